/*
 * Holds process-wide static lists of articles, offline articles, detailed articles, rubrieken and
 * pictures, which callers fill one item at a time and reset as a whole. Each add method creates
 * its list on first use, and each remove method sets the field back to null, so a list is null
 * both before the first add and after a reset. Readers of the public fields must therefore handle
 * null. Nothing here synchronizes access to the shared lists.
 */
package be.syderel.roularta.print.utils;

import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.model.Rubriek;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a utility class to build the different artikel lists for the different 
 * conditions (offline/online). 
 * 
 */
public class ArtikelUtils 
{
	public static List<Artikel> articleList;
	public static List<Artikel> offlineArticleList;
	public static List<DetailedArtikel> detailArticleList;
	public static List<Rubriek> rubriekList;
	public static List<Picture> pictureList;
	/**
	 * Not changed anywhere in this class: it starts false and only other code can set it.
	 */
	public static boolean OFFLINE_DOWNLOAD_DONE = false;
	
	public static void addDetailedArtikelToList(DetailedArtikel artikel)
	{
		if(detailArticleList == null)
		{
			detailArticleList = new ArrayList<DetailedArtikel>();
		}
		detailArticleList.add(artikel);
	}
	
	public static void removeDetailedArtikelList()
	{
		// Drops the reference rather than clearing the list, so the next add starts a new list
		// while any reference a caller kept still sees the old items.
		detailArticleList = null;
	}
	
	public static void addArtikelToList(Artikel artikel)
	{
		if(articleList == null)
		{
			articleList = new ArrayList<Artikel>();
		}
		articleList.add(artikel);
	}
	
	public static void removeArtikelList()
	{
		articleList = null;
	}
	
	public static void addOfflineArtikelToList(Artikel artikel)
	{
		if(offlineArticleList == null)
		{
			offlineArticleList = new ArrayList<Artikel>();
		}
		offlineArticleList.add(artikel);
	}
	
	public static void removeOfflineArtikelList()
	{
		offlineArticleList = null;
	}
	
	public static void addRubriekToList(Rubriek rubriek)
	{
		if(rubriekList == null)
		{
			rubriekList = new ArrayList<Rubriek>();
		}
		rubriekList.add(rubriek);
	}
	
	public static void removeRubriekList()
	{
		rubriekList = null;
	}
	
	public static void addPictureToList(Picture picture)
	{
		if(pictureList == null)
		{
			pictureList = new ArrayList<Picture>();
		}
		pictureList.add(picture);
	}
	
	public static void removePictureList()
	{
		pictureList = null;
	}
}
