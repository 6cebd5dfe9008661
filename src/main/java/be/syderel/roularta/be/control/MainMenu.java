/*
 * Menu items use fixed ids 50 to 54, and onNewActivitySelected maps those same ids back to
 * screens, so the two create methods and the dispatcher must agree on the numbers. DefMessage.LANG
 * picks the language of the labels, and item 54 comes from the first tab of the TabCategoryEntry
 * given at construction.
 */
package be.syderel.roularta.be.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.be.entry.TabFeed;
import be.syderel.roularta.be.ui.MeerVanOnsActivity;
import be.syderel.roularta.be.ui.PreferencesActivity;
import be.syderel.roularta.print.HomeActivity;
import be.syderel.roularta.print.MijnNummersTabActivity;
import be.syderel.roularta.sport.fr.R;

/**
 * Builds the options menu and the context menu, and starts the screen for the chosen item.
 */
public class MainMenu {

	private Context context;
	private TabCategoryEntry tabCategoryEntry;
	Application app;
	public MainMenu (Context context, TabCategoryEntry tabCategoryEntry) {
		this.context = context;
		this.tabCategoryEntry = tabCategoryEntry;
	}
	/**
	 * Adds five items in the order 53, 52, 54, 50, 51. The tab list must hold at least one entry,
	 * because get(0) throws on an empty list.
	 */
	public ContextMenu createContextMenu(ContextMenu menu)
	{
		// LANG "NL" gets the Dutch labels; any other value gets the French ones.
		if (DefMessage.LANG.equals("NL"))
		{
			menu.add(Menu.NONE, 53, Menu.NONE, "Huidig Nummer").setIcon(R.drawable.print_menu_huidig);
			menu.add(Menu.NONE, 52, Menu.NONE, "Mijn Nummers").setIcon(R.drawable.print_menu_mijn);
		}
		else
		{
			menu.add(Menu.NONE, 53, Menu.NONE, "N° courant").setIcon(R.drawable.print_menu_huidig);
			menu.add(Menu.NONE, 52, Menu.NONE, "Kiosque").setIcon(R.drawable.print_menu_mijn);
		}
		// Item 54 shows the name and logo of the first tab.
		menu.add(Menu.NONE, 54, Menu.NONE, tabCategoryEntry.getListTab().get(0).getName()).setIcon(tabCategoryEntry.getListTab().get(0).getLogoD());
		if (DefMessage.LANG.equals("NL"))
		{
			menu.add(Menu.NONE, 50, Menu.NONE, "Meer van ons").setIcon(R.drawable.roularta_icon);
			menu.add(Menu.NONE, 51, Menu.NONE, "Instellingen").setIcon(R.drawable.menu_settings);
		}
		else
		{
			menu.add(Menu.NONE, 50, Menu.NONE, "Nos Apps").setIcon(R.drawable.roularta_icon);
			menu.add(Menu.NONE, 51, Menu.NONE, "Préférences").setIcon(R.drawable.menu_settings);
		}
		return menu;
	}
	/**
	 * Builds the same five items as createContextMenu, for the options menu; a change to an id or
	 * label has to be made in both methods.
	 */
	public Menu createMenu(Menu menu)
	{
		if (DefMessage.LANG.equals("NL"))
		{
			menu.add(Menu.NONE, 53, Menu.NONE, "Huidig Nummer").setIcon(R.drawable.print_menu_huidig);
			menu.add(Menu.NONE, 52, Menu.NONE, "Mijn Nummers").setIcon(R.drawable.print_menu_mijn);
		}
		else
		{
			menu.add(Menu.NONE, 53, Menu.NONE, "N° courant").setIcon(R.drawable.print_menu_huidig);
			menu.add(Menu.NONE, 52, Menu.NONE, "Kiosque").setIcon(R.drawable.print_menu_mijn);
		}
		menu.add(Menu.NONE, 54, Menu.NONE, tabCategoryEntry.getListTab().get(0).getName()).setIcon(tabCategoryEntry.getListTab().get(0).getLogoD());
		if (DefMessage.LANG.equals("NL"))
		{
			menu.add(Menu.NONE, 50, Menu.NONE, "Meer van ons").setIcon(R.drawable.roularta_icon);
			menu.add(Menu.NONE, 51, Menu.NONE, "Instellingen").setIcon(R.drawable.menu_settings);
		}
		else
		{
			menu.add(Menu.NONE, 50, Menu.NONE, "Nos Apps").setIcon(R.drawable.roularta_icon);
			menu.add(Menu.NONE, 51, Menu.NONE, "Préférences").setIcon(R.drawable.menu_settings);
		}
		return menu;
	}

	/**
	 * Compares the id with each of 50 to 54 and starts the matching activity. It returns true for
	 * every item, including ids it does not handle, which marks the selection as consumed.
	 */
	public boolean onNewActivitySelected(MenuItem item)
	{
		Intent intent;
		if(item.getItemId() == 50)
		{
			intent = new Intent(context, MeerVanOnsActivity.class);
			context.startActivity(intent);
		}
		if(item.getItemId() == 51)
		{
			intent = new Intent(context, PreferencesActivity.class);
			context.startActivity(intent);
		}
		if(item.getItemId() == 52)
		{
			intent = new Intent(context, MijnNummersTabActivity.class);
			context.startActivity(intent);
		}
		if(item.getItemId() == 53)
		{
			intent = new Intent(context, HomeActivity.class);
			context.startActivity(intent);
		}
		if(item.getItemId() == 54)
		{
			// Item 54 opens a fixed external package: its launch intent when that app is
			// installed, otherwise a view intent on a market URI for the same package.
			Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("be.syderel.levif.be");
			if (LaunchIntent != null) {
				context.startActivity(LaunchIntent);
			}
			else {
				context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=be.syderel.levif.be")));
			}
		}
		return true;
	}
}
