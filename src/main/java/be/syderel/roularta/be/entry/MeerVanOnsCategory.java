/*
 * Groups App entries under a category name; the constructor starts an empty list, and addApp
 * appends each new App in call order, while setListApp replaces the list wholesale.
 */
package be.syderel.roularta.be.entry;

import java.util.ArrayList;

public class MeerVanOnsCategory {
	String name;
	ArrayList<App> listApp;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public ArrayList<App> getListApp() {
		return listApp;
	}

	public void setListApp(ArrayList<App> listApp) {
		this.listApp = listApp;
	}

	public MeerVanOnsCategory(String name) {
		this.name = name;
		listApp = new ArrayList<App>();
	}
	
	public void addApp(String name, String url, String cover){
		listApp.add(new App(name, url, cover));
	}
}
