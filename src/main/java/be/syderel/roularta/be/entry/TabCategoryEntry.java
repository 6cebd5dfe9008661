/*
 * Holds a list of tab feeds, three Feed lists each paired with a logo string, and a category
 * counter. Every list stays null until its setter runs.
 */
package be.syderel.roularta.be.entry;

import java.util.ArrayList;

public class TabCategoryEntry {
	/**
	 * Getters hand back the stored lists themselves, so a caller that changes a returned list
	 * changes this object.
	 */
	ArrayList<TabFeed> listTab;
	ArrayList<Feed> knack;
	ArrayList<Feed> knack_weekend;
	ArrayList<Feed> knack_focus;
	/**
	 * The count is not derived from listTab or any other list. It only moves through
	 * addNbCategory, one at a time, or setNbCategory, so callers must keep it in step themselves.
	 */
	int nbCategory = 0;
	String knack_logo = "";
	String knack_weekend_logo = "";
	String knack_focus_logo = "";
	
	
	public void addNbCategory() {
		this.nbCategory++;
	}

	public ArrayList<TabFeed> getListTab() {
		return listTab;
	}
	
	public int getNbCategory() {
		return nbCategory;
	}

	public void setNbCategory(int nbCategory) {
		this.nbCategory = nbCategory;
	}
	
	public void setListTab(ArrayList<TabFeed> listTab) {
		this.listTab = listTab;
	}
	
	public String getKnack_logo() {
		return knack_logo;
	}

	public void setKnack_logo(String knack_logo) {
		this.knack_logo = knack_logo;
	}

	public String getKnack_weekend_logo() {
		return knack_weekend_logo;
	}

	public void setKnack_weekend_logo(String knack_weekend_logo) {
		this.knack_weekend_logo = knack_weekend_logo;
	}

	public String getKnack_focus_logo() {
		return knack_focus_logo;
	}

	public void setKnack_focus_logo(String knack_focus_logo) {
		this.knack_focus_logo = knack_focus_logo;
	}
	
	public ArrayList<Feed> getKnack() {
		return knack;
	}

	public void setKnack(ArrayList<Feed> knack) {
		this.knack = knack;
	}

	public ArrayList<Feed> getKnack_weekend() {
		return knack_weekend;
	}

	public void setKnack_weekend(ArrayList<Feed> knack_weekend) {
		this.knack_weekend = knack_weekend;
	}

	public ArrayList<Feed> getKnack_focus() {
		return knack_focus;
	}

	public void setKnack_focus(ArrayList<Feed> knack_focus) {
		this.knack_focus = knack_focus;
	}

}
