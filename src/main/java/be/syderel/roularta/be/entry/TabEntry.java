/*
 * Plain holder for one publication's string attributes, each set by its own setter. Edition code,
 * publication key and last update can be set but have no getter in this class. Number, cover, date
 * and title have both a getter and a setter.
 */
package be.syderel.roularta.be.entry;

/**
 * One publication of a publications list. Attributes missing from the XML stay null.
 */
public class TabEntry {
	String editionCode;
	String nr;
	String cover;
	/**
	 * Kept as the raw text and not parsed into a date.
	 */
	String date;
	String publicationKey;
	String lastUpdate;
	String title;

	public void setEditionCode(String editionCode) {
		this.editionCode = editionCode;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPublicationKey(String publicationKey) {
		this.publicationKey = publicationKey;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
