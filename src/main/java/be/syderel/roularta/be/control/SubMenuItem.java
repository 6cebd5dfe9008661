/*
 * Menu row inflated from menu_item that shows a feed name in upper case. It hands clicks, with
 * itself as the view, to the listener given in init, so that listener can read the Feed from
 * getTag(). The context must be a ListActivity, because the constructor casts it, and init must
 * run before a click reaches onClick.
 */
package be.syderel.roularta.be.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syderel.roularta.be.entry.Feed;
import be.syderel.roularta.be.ui.ListActivity;
import be.syderel.roularta.sport.fr.R;

public class SubMenuItem extends LinearLayout implements android.view.View.OnClickListener{
	TextView txtmenu ;
	View.OnClickListener itemonclick;
	ListActivity act;
	Feed feed;
	public SubMenuItem(Context context) {
		super(context);
		act = (ListActivity)context;
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.menu_item, this, true);
		txtmenu = (TextView)layout.findViewById(R.id.txtmenu);
	}
	public void init(Feed feed,View.OnClickListener onclick)
	{
		String name = feed.getName();
		name = name.toUpperCase();
		txtmenu.setText(name);
		this.itemonclick = onclick;
		this.setTag(feed);
		this.setOnClickListener(this);
	}
	@Override
	public void setSelected(boolean selected) {
		txtmenu.setSelected(selected);
	}
	@Override
	public void onClick(View v) {
		itemonclick.onClick(v);
	}
}
