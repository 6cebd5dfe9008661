/*
 * Holds one full article: two ids, its texts and an ordered list of pictures. The list starts
 * empty and grows only through addPicture or through the list the getter returns. id has a setter
 * only. kenArtikelIdToeAanPicture copies an id that the caller passes in onto every picture.
 */
package be.syderel.roularta.print.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Een volledig artikel met zijn foto's.
 */
public class DetailedArtikel {
	private Integer       id;
	private String        title;
	private String        category;
	private String        date;
	private String        bodyHtml;
	private Integer       artikelId;
	private List<Picture> pictureList = new ArrayList<Picture>();

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getBodyHtml() {
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		this.bodyHtml = bodyHtml;
	}

	public Integer getArtikelId() {
		return artikelId;
	}

	public void setArtikelId(Integer artikelId) {
		this.artikelId = artikelId;
	}

	public void addPicture(Picture picture) {
		pictureList.add(picture);
	}

	public List<Picture> getPictureList() {
		return pictureList;
	}

	/**
	 * Null als het artikel geen foto's heeft.
	 */
	public Picture getFirstPicture() {
		// Pictures keep the order they were added in, so this is the first picture added.
		return pictureList.isEmpty() ? null : pictureList.get(0);
	}

	/**
	 * Zet het artikelId op elke foto van dit artikel.
	 */
	public void kenArtikelIdToeAanPicture(Integer artikelId) {
		// The id passed in is used, not this article's artikelId field. With an empty list,
		// nothing changes.
		for (Picture picture : pictureList) {
			picture.setArtikelId(artikelId);
		}
	}
}
