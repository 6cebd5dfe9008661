/*
 * Home screen that loads the tab category data once per application and routes the user to the
 * current publication. onCreate relaxes StrictMode, starts a ServerDataController request when
 * Application has no result yet, and builds a MainMenu that the options and context menus delegate
 * to; the handler rebuilds MainMenu once the request succeeds. Each onResume clears the shared
 * PublicationUtils list, calls readPublications and rebinds the buttons. The content and
 * read-this-issue buttons both call checkIfWeBoughtAndRedirect, which looks up the first
 * publication of that list in the local database to decide between the buy screen and the covers
 * list.
 */
package be.syderel.roularta.print;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.Def;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.control.MainMenu;
import be.syderel.roularta.be.control.ServerDataController;
import be.syderel.roularta.be.control.WebserviceMess;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.utils.DateUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

public class HomeActivity extends AbstractPublicationActivity {

	private MainMenu mainMenu;
	private Button btn_menu;
	
	private Application app;
	private TabCategoryEntry result;
	
	/**
	 * Receives the ServerDataController reply on the main thread; only MESS_ID_GET_TAB_CATEGORY is
	 * handled.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			WebserviceMess resMess = (WebserviceMess)msg.obj;
			if(resMess != null){
				switch(resMess.getMessId())
				{
					case DefMessage.MESS_ID_GET_TAB_CATEGORY:
						// A successful result is stored in Application, so later onCreate calls
						// skip the request, and the menu is rebuilt with the loaded data.
						if(resMess.getErrorCode() == Def.RST_CODE_OK){
							result = (TabCategoryEntry)resMess.getData();
							app.setResult(result);
							mainMenu = new MainMenu(HomeActivity.this, result);
						}else if(!isFinishing()){
							showErrorDialog();
						}
						break;
				}
			}
		}
	};
	
	/**
	 * error handler
	 */
	private void showErrorDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Error loading, verify your network connection");
		dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog != null && !isFinishing()){
					dialog.dismiss();
				}				
			}
		});
		dialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.print_home);

		// Permits everything on the UI thread, including network and disk access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		initAds();

		initImageView(AppSettings.GROUP_CODE);

		app = (Application)getApplication();
		if(app.getResult() == null){
			WebserviceMess mess = new WebserviceMess();
			mess.setMessId(DefMessage.MESS_ID_GET_TAB_CATEGORY);
			ServerDataController task = new ServerDataController(this, handler, mess);
			task.execute();
		}
		// Built right away, possibly with a null result until the handler replaces it.
		mainMenu = new MainMenu(this, app.getResult());
		
		btn_menu = (Button)findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Registering only for the duration of the click opens the menu on a tap without
				// leaving it attached to long presses.
				registerForContextMenu(btn_menu);
				openContextMenu(btn_menu);
				unregisterForContextMenu(btn_menu);
				
			}
		});
		
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Menu handling is delegated to MainMenu; the super call still supplies the return value.
		mainMenu.onNewActivitySelected(item);

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		mainMenu.createContextMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		mainMenu.createMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		mainMenu.onNewActivitySelected(item);

		return super.onOptionsItemSelected(item);
	}


	/**
	 * With an empty or null shared list it only shows the home_error toast.
	 */
	private void checkIfWeBoughtAndRedirect(boolean isBuyMagazinePageRedirect) {

		DBAdapter db = null;
		Cursor c = null;

		if (PublicationUtils.publicationList != null
				&& PublicationUtils.publicationList.size() > 0) {

			// Only the first entry of the shared list is considered.
			Publication publication = PublicationUtils.publicationList.get(0);

			try {
				db = new DBAdapter(this);
				db.open();

				c = db.getPublication(publication);

				// No matching row means not bought: the read button goes to BuyMagazineActivity
				// with the formatted date and key, the content button goes to CoversListActivity
				// with visible=false.
				if (c.getCount() <= 0) {

					if (isBuyMagazinePageRedirect) {
						Intent mainIntent = new Intent(HomeActivity.this,
								BuyMagazineActivity.class);
						mainIntent.putExtra("datum", DateUtils
								.maakDatumVoorPublicatieLijst(publication
										.getDate()));
						mainIntent.putExtra("keyCode", publication.getKey());
						startActivity(mainIntent);
					} else {
						Intent i = new Intent(HomeActivity.this,
								CoversListActivity.class);

						String datumVoorPublicatieLijst = DateUtils
								.maakDatumVoorPublicatieLijst(publication
										.getDate());

						i.putExtra("keyCode", datumVoorPublicatieLijst);
						i.putExtra("editionCode", publication.getEditionCode());
						i.putExtra("visible", false); // Deze publicatie is niet
														// aangekocht door de
														// gebruiker.

						startActivity(i);
					}
				} else {
					// A matching row means bought, so the covers list opens with visible=true.
					Intent i = new Intent(HomeActivity.this,
							CoversListActivity.class);

					String datumVoorPublicatieLijst = DateUtils
							.maakDatumVoorPublicatieLijst(publication.getDate());

					i.putExtra("keyCode", datumVoorPublicatieLijst);
					i.putExtra("editionCode", publication.getEditionCode());
					i.putExtra("visible", true); // Deze publicatie is
													// aangekocht.

					startActivity(i);
				}

			} finally {
				// The cursor is closed only when the query was reached.
				if (c != null) {
					c.close();
				}
				db.close();
			}
		} else {
			Toast.makeText(this, getString(R.string.home_error),
					Toast.LENGTH_LONG).show();
		}
	}
	private View.OnClickListener inhoudOnclick() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				checkIfWeBoughtAndRedirect(false);
			}
		};
	}

	private void initComponents() {
		initHelpButton();
		initDemoButton();
		initInhoudButton();
		initDitNummerLezenButton();
	}

	private void initDemoButton() {
		ImageButton demoButton = (ImageButton) findViewById(R.id.homeDemo);
		demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent mainIntent = new Intent(HomeActivity.this,
						DemoActivity.class);
				HomeActivity.this.startActivity(mainIntent);
			}
		});
	}

	private void initDitNummerLezenButton() {
		ImageButton ditNummerButton = (ImageButton) findViewById(R.id.homeDitNummer);
		ditNummerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkIfWeBoughtAndRedirect(true);
			}
		});
	}

	private void initHelpButton() {
		ImageButton helpButton = (ImageButton) findViewById(R.id.top_question);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent mainIntent = new Intent(HomeActivity.this,
						HelpActivity.class);
				HomeActivity.this.startActivity(mainIntent);
			}
		});
	}

	private void initInhoudButton() {
		ImageButton inhoudButton = (ImageButton) findViewById(R.id.homeInhoud);
		inhoudButton.setOnClickListener(inhoudOnclick());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the shared list, so the buttons show home_error until the list is filled again.
		PublicationUtils.removePublicationList();

		readPublications(publicationUrl);
		// Listeners are attached again on every resume, after the publication read has been
		// started.
		initComponents();

	}

}
