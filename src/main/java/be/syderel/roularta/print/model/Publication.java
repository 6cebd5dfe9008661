/*
 * Mutable holder for one publication's attributes plus a list of related publication names.
 * PublicationsXmlParser sets the fields from each publication element's attributes and text. For
 * entries whose editionCode matches its own, it calls addPublicatieInZelfdePublication once per
 * entry of the parsed list, including the entry itself. The three flags start false and change
 * only through their setters.
 */
package be.syderel.roularta.print.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Bevat de informatie van een publicatie
 * 
 */
public class Publication {
	private String  editionCode;
	private String  year;
	private String  nr;
	private String  coverUrl;
	private String  date;
	private String  key;
	private String  publication;
	private Integer id;
	
	/**
	 * List ofpublicaties dat bij deze zelfde publicatie horen
	 */
	private List<String> publicatiesInZelfdePublication;
	private boolean      bought       = false;
	private boolean      storedOffline = false;
	private boolean      demo          = false;
	
	/*
	 * getters en setters
	 */
	public String getEditionCode() {
		return editionCode;
	}
	public void setEditionCode(String editionCode) {
		this.editionCode = editionCode;
	}

	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getNr() {
		return nr;
	}
	public void setNr(String nr) {
		this.nr = nr;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getPublication() {
		return publication;
	}
	public void setPublication(String publication) {
		this.publication = publication;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public List<String> getPublicatiesInZelfdePublication() {
		return publicatiesInZelfdePublication;
	}
	public void setPublicatiesInZelfdePublication(List<String> publicatiesInZelfdePublication) {
		this.publicatiesInZelfdePublication = publicatiesInZelfdePublication;
	}
	
	/**
	 * Creates the list on first use, so a fresh object needs no setter call before adding;
	 * duplicates and null values are kept as given.
	 */
	public void addPublicatieInZelfdePublication(String publicatie)
	{
		if(this.publicatiesInZelfdePublication==null)
			this.publicatiesInZelfdePublication = new ArrayList<String>();
			
		this.publicatiesInZelfdePublication.add(publicatie);
	}
	
	/**
	 * Joins the names with a separator after each one: a list of "A" and "B" gives "A;B;". A null
	 * or empty list gives the empty string; a null entry appears as "null;" through string
	 * concatenation.
	 */
	public String getPublicatieInZelfdePublicationAlsCsvLijst()
	{
		String publicatieInZelfdePublicationAlsCsvLijst = "";
		
		if(this.publicatiesInZelfdePublication == null)
			return publicatieInZelfdePublicationAlsCsvLijst;
		
		for(String string : publicatiesInZelfdePublication)
			publicatieInZelfdePublicationAlsCsvLijst += string + ";";
		
		return publicatieInZelfdePublicationAlsCsvLijst; 
	}
	
	public boolean isBought() {
		return bought;
	}
	public void setBought(boolean bought) {
		this.bought = bought;
	}
	public void setStoredOffline(boolean storedOffline) {
		this.storedOffline = storedOffline;
	}
	/**
	 * Read with getStoredOffline and getDemo rather than an is-prefix, unlike isBought.
	 */
	public boolean getStoredOffline() {
		return storedOffline;
	}
	public boolean getDemo() {
		return demo;
	}
	public void setDemo(boolean demo) {
		this.demo = demo;
	}	
}
