/*
 * Holds one section: its id, name, level text, key code, an optional parent section and its
 * articles in the order they were added. The article list starts empty and no method replaces it.
 * The getter returns the list itself, so articles added through the getter and through addArtikel
 * go into the same list.
 */
package be.syderel.roularta.print.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Een rubriek van een publicatie (niveau "1" of "2") met zijn artikels.
 */
public class Rubriek {
	private Integer       id;
	private String        naam;
	private String        niveau;
	/**
	 * Null until set, and null for a top-level section. Following parents walks up the section
	 * tree.
	 */
	private Rubriek       parentRubriek;
	private String        keyCode;
	private List<Artikel> artikels = new ArrayList<Artikel>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNaam() {
		return naam;
	}

	public void setNaam(String naam) {
		this.naam = naam;
	}

	public String getNiveau() {
		return niveau;
	}

	public void setNiveau(String niveau) {
		this.niveau = niveau;
	}

	public Rubriek getParentRubriek() {
		return parentRubriek;
	}

	public void setParentRubriek(Rubriek parentRubriek) {
		this.parentRubriek = parentRubriek;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public List<Artikel> getArtikels() {
		return artikels;
	}

	public void addArtikel(Artikel artikel) {
		artikels.add(artikel);
	}
}
