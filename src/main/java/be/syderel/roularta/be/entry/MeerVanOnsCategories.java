package be.syderel.roularta.be.entry;

import java.util.ArrayList;

/**
 * The "Nos Apps" page: its description and its categories in document order.
 */
public class MeerVanOnsCategories {
	String description;
	ArrayList<MeerVanOnsCategory> listCategory = new ArrayList<MeerVanOnsCategory>();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addCategory(String name) {
		listCategory.add(new MeerVanOnsCategory(name));
	}

	public ArrayList<MeerVanOnsCategory> getListCategory() {
		return listCategory;
	}
}
