/*
 * Converts the current row of an Android database Cursor into model objects by reading fixed
 * column positions, so each method depends on the column order of the query that produced the
 * cursor. No method moves the cursor, so the caller must position it on a row first. Every method
 * returns a new object even when the cursor is empty, and in that case the object keeps its
 * default field values. Reading a column the row lacks, or reading before the cursor is on a row,
 * raises a cursor exception such as the declared CursorIndexOutOfBoundsException.
 */
package be.syderel.roularta.print.utils;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.model.Rubriek;

/**
 * This class is used to convert the Cursors returned by the Database into real objects of
 * the model package
 * 
 */
public class DatabaseModelUtils 
{
	public static Publication getPublicationFromDatabase(Cursor c) throws CursorIndexOutOfBoundsException
	{
		Publication publication = new Publication();
		
		if(c.getCount() > 0)
		{		
			publication.setId(c.getInt(0));
			publication.setEditionCode(c.getString(1));
			publication.setYear(c.getString(2));
			publication.setNr(c.getString(3)); 
			publication.setCoverUrl(c.getString(4));
			publication.setDate(c.getString(5));
			publication.setKey(c.getString(6));
			publication.setPublication(c.getString(7));
			// Boolean.parseBoolean gives true only for the text "true" in any case, so a stored
			// "1" gives false here, unlike columns 10 and 11 below.
			publication.setBought(Boolean.parseBoolean(c.getString(8)));
			
			// Only the exact string "1" sets the flag; "0" or any other text sets it false.
			if(c.getString(10).equals("1")){
				publication.setStoredOffline(true);
			}else{
				publication.setStoredOffline(false);
			}
			
			if(c.getString(11).equals("1")){
				publication.setDemo(true);
			}else{
				publication.setDemo(false);
			}
			
			// Column 9 is a semicolon separated list.
			String[] pubLijst = c.getString(9).split(";");
			// Entries are added in column order, e.g. "a;b" adds "a" then "b"; an empty column
			// adds one empty string, because split then returns the whole input.
			for(int i = 0; i < pubLijst.length; i++){
				publication.addPublicatieInZelfdePublication(pubLijst[i]);
			}
		}
		
		return publication;
	}
	
	public static Rubriek getRubriekenEnArtikelsFromDatabase(Cursor c) throws CursorIndexOutOfBoundsException
	{
		Rubriek rubriek = new Rubriek();
		
		if(c.getCount() > 0)
		{		
			rubriek.setId(c.getInt(0));
			rubriek.setNaam(c.getString(1));
			rubriek.setNiveau(c.getString(2)); 
			// The parent gets only its id and stays a placeholder, not a rubriek loaded from the
			// database; column 4 is not read.
			Rubriek parentRubriek = new Rubriek();
			parentRubriek.setId(c.getInt(3));
			rubriek.setParentRubriek(parentRubriek);
			Artikel artikel = new Artikel();
			artikel.setArtikelId(c.getInt(5));
			artikel.setKaderParentId(c.getString(6));
			artikel.setPagina(c.getInt(7));
			artikel.setTitel(c.getString(8));
			artikel.setInleiding(c.getString(9));
			artikel.setStatus(c.getString(10));
			// Links the article and the rubriek to each other in both directions.
			artikel.setRubriek(rubriek);
			rubriek.addArtikel(artikel);
		}
		
		return rubriek;
	}
	
	public static Artikel getArtikelsFromDatabase(Cursor c) throws CursorIndexOutOfBoundsException
	{
		// Reads the same columns as getRubriekenEnArtikelsFromDatabase, plus the rubriek key code
		// in column 12 and the first-article flag in column 11, but returns the article; its
		// rubriek is reached through the article.
		Rubriek rubriek = new Rubriek();
		Artikel artikel = new Artikel();
		
		if(c.getCount() > 0)
		{		
			rubriek.setId(c.getInt(0));
			rubriek.setNaam(c.getString(1));
			rubriek.setNiveau(c.getString(2)); 
			Rubriek parentRubriek = new Rubriek();
			parentRubriek.setId(c.getInt(3));
			rubriek.setParentRubriek(parentRubriek);
			rubriek.setKeyCode(c.getString(12));
			
			artikel.setArtikelId(c.getInt(5));
			artikel.setKaderParentId(c.getString(6));
			artikel.setPagina(c.getInt(7));
			artikel.setTitel(c.getString(8));
			artikel.setInleiding(c.getString(9));
			artikel.setStatus(c.getString(10));
			artikel.setRubriek(rubriek);
			String eersteArtikel = c.getString(11);
			// A null column counts as the first article in its rubriek; otherwise only "1" means
			// true.
			if(eersteArtikel != null){
				artikel.setEersteArtikelInRubriek(eersteArtikel.equals("1"));
			}else{
				artikel.setEersteArtikelInRubriek(true);
			}
			
			rubriek.addArtikel(artikel);
		}
		
		// With an empty cursor the returned article has no rubriek set.
		return artikel;
	}

	public static DetailedArtikel getDetailArtikelFromDatabase(Cursor c) throws CursorIndexOutOfBoundsException
	{
		DetailedArtikel artikel = new DetailedArtikel();
		
		if(c.getCount() > 0)
		{		
			artikel.setId(c.getInt(0));
			artikel.setTitle(c.getString(1));
			artikel.setCategory(c.getString(2));
			artikel.setBodyHtml(c.getString(3));
			artikel.setArtikelId(c.getInt(4));
			artikel.setDate(c.getString(5));
		}
		
		return artikel;
	}
	
	public static Picture getPictureFromDatabase(Cursor c) throws CursorIndexOutOfBoundsException
	{
		Picture picture = new Picture();
		
		if(c.getCount() > 0)
		{		
			picture.setId(c.getInt(0));
			picture.setUrl(c.getString(1));
			picture.setCredits(c.getString(2));
			picture.setLegend(c.getString(3));
			picture.setArtikelId(c.getInt(4));
			picture.setOfflineLocation(c.getString(5));
		}
		
		return picture;
	}
	
	public static Credentials getCredentialsFromDatabase(Cursor c) throws CursorIndexOutOfBoundsException
	{
		Credentials credentials = new Credentials();
		
		if(c.getCount() > 0)
		{
			Log.i("DatabaseModelUtils", " status: " + c.getString(2));
			// Column 0 is not read, so the returned credentials carry no row id.
			credentials.setCredentials(c.getString(1));
			credentials.setStatus(c.getString(2));
		}
		
		return credentials;
	}
}
