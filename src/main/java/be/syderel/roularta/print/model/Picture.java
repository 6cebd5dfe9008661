/*
 * Mutable holder for one article image. DetailedArticleXmlParser fills url, credits and legend
 * from the picture element's attributes and sets offlineLocation when the image is cached.
 */
package be.syderel.roularta.print.model;

public class Picture {
	private Integer id;
	private Integer artikelId;
	private String  url;
	private String  credits;
	private String  legend;
	/**
	 * Starts as an empty string, so a picture that was never given a location returns an empty
	 * string, not null.
	 */
	private String  offlineLocation = "";
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getLegend() {
		return legend;
	}
	public void setLegend(String legend) {
		this.legend = legend;
	}
	public Integer getArtikelId() {
		return artikelId;
	}
	public void setArtikelId(Integer artikelId) {
		this.artikelId = artikelId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getOfflineLocation() {
		return offlineLocation;
	}
	public void setOfflineLocation(String offlineLocation) {
		this.offlineLocation = offlineLocation;
	}
}
