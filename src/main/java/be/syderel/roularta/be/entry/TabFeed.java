package be.syderel.roularta.be.entry;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One tab of the news menu: its name, logo URL, the loaded logo and its feeds in document order.
 */
public class TabFeed {
	String name;
	String logo;
	Drawable logoD;
	ArrayList<Feed> listFeed = new ArrayList<Feed>();

	public TabFeed(String name, String logo) {
		this.name = name;
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public Drawable getLogoD() {
		return logoD;
	}

	public void setLogoD(Drawable logoD) {
		this.logoD = logoD;
	}

	public void addFeed(String name, String url) {
		listFeed.add(new Feed(name, url));
	}

	public ArrayList<Feed> getListFeed() {
		return listFeed;
	}
}
