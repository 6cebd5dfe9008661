/*
 * Keeps two process-wide static lists, one of publication date strings and one of Publication
 * objects; each add method creates its list on first use and each remove method drops it.
 * getPublicationOpBasisVanDatum searches the publication list one entry at a time for an exact
 * date string.
 */
package be.syderel.roularta.print.utils;

import be.syderel.roularta.print.model.Publication;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a utility class to build the different publication lists for the different 
 * conditions (offline/online). 
 * 
 */
public class PublicationUtils 
{
	public static List<String> publicationDateList;
	public static List<Publication> publicationList;
	
	public static void addPublicationDateToList(String date)
	{
		if(publicationDateList == null)
		{
			publicationDateList = new ArrayList<String>();
		}
		
		publicationDateList.add(date);
	}
	
	public static void removePublicationDateList()
	{
		publicationDateList = null;
	}
	
	public static void addPublicationToList(Publication pub)
	{
		if(publicationList == null)
		{
			publicationList = new ArrayList<Publication>();
		}
		
		publicationList.add(pub);
	}
	
	public static void removePublicationList()
	{
		publicationList = null;
	}
	
	public static Publication getPublicationOpBasisVanDatum(String datum)
	{
		Publication publication = null;
		// If the list was never filled or has been removed, the result is null.
		if(publicationList != null)
		{
			for(Publication publicationUitLijst : publicationList)
			{
				// The loop does not stop at a match, so when two publications share a date the
				// later one in the list is returned; no match returns null.
				if(publicationUitLijst.getDate().equals(datum))
				{
					publication = publicationUitLijst;
				}
			}
		}
		
		return publication;
	}
}
