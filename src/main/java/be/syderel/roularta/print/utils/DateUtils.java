/*
 * Converts dates between three forms: the written "day month year" form in Dutch or French, the
 * compact yyyyMMdd form, and a "dd.MM.yyyy - HH:mm" display form made from web feed dates. Every
 * call reads the static DefMessage.LANG, so the two written-form methods reverse each other only
 * while that value stays the same. All parsing works by splitting on spaces or cutting at fixed
 * positions, with no date parser, so input outside the expected shape is not checked.
 */
package be.syderel.roularta.print.utils;

import be.syderel.roularta.be.common.DefMessage;

/**
 * This class provides utility methods to build dates within the application
 * 
 */

public class DateUtils 
{
	/**
	 * Turns a written date into yyyyMMdd, e.g. "5 maart 2013" becomes "20130305". Dutch month
	 * names are used when DefMessage.LANG is "NL" and French names otherwise.
	 */
	public static String maakDatumVoorPublicatieLijst(String datumUitXml)
	{
		String datumVoorPublicationLijst = null;
		
		if(DefMessage.LANG.equals("NL")) {
	
			// Needs at least three space-separated parts; fewer makes the index below throw
			// ArrayIndexOutOfBoundsException. The year is taken first so that the result builds up
			// as year, month, day.
			String[] splitDatum = datumUitXml.split(" ");
			
			datumVoorPublicationLijst = splitDatum[2];
			
			String maand = splitDatum[1];

			// equals is case-sensitive, and a name that matches no branch appends nothing, e.g. "5
			// Maart 2013" gives "201305".
			if(maand.equals("januari")) {
				datumVoorPublicationLijst += "01";
			}else if(maand.equals("februari")) {
				datumVoorPublicationLijst += "02";
			}else if(maand.equals("maart")) {
				datumVoorPublicationLijst += "03";
			}else if(maand.equals("april")) {
				datumVoorPublicationLijst += "04";
			}else if(maand.equals("mei")) {
				datumVoorPublicationLijst += "05";
			}else if(maand.equals("juni")) {
				datumVoorPublicationLijst += "06";
			}else if(maand.equals("juli")) {
				datumVoorPublicationLijst += "07";
			}else if(maand.equals("augustus")) {
				datumVoorPublicationLijst += "08";
			}else if(maand.equals("september")) {
				datumVoorPublicationLijst += "09";
			}else if(maand.equals("oktober")) {
				datumVoorPublicationLijst += "10";
			}else if(maand.equals("november")) {
				datumVoorPublicationLijst += "11";
			}else if(maand.equals("december")) {
				datumVoorPublicationLijst += "12";
			}
			
			String dag = "";

			// Pads a one-digit day, so "5" becomes "05" while "12" stays as it is.
			if(splitDatum[0].length() == 1) {
				dag = "0" + splitDatum[0];
			}else {
				dag = splitDatum[0];
			}
			
			datumVoorPublicationLijst += dag;

		}else {
			
			// The French branch follows the same steps; accented names such as "février" and
			// "août" must match exactly, accents included.
			String[] splitDatum = datumUitXml.split(" ");
			
			datumVoorPublicationLijst = splitDatum[2];
			
			String maand = splitDatum[1];
		
				if(maand.equals("janvier")) {
				datumVoorPublicationLijst += "01";
			}else if(maand.equals("février")) {
				datumVoorPublicationLijst += "02";
			}else if(maand.equals("mars")) {
				datumVoorPublicationLijst += "03";
			}else if(maand.equals("avril")) {
				datumVoorPublicationLijst += "04";
			}else if(maand.equals("mai")) {
				datumVoorPublicationLijst += "05";
			}else if(maand.equals("juin")) {
				datumVoorPublicationLijst += "06";
			}else if(maand.equals("juillet")) {
				datumVoorPublicationLijst += "07";
			}else if(maand.equals("août")) {
				datumVoorPublicationLijst += "08";
			}else if(maand.equals("septembre")) {	
				datumVoorPublicationLijst += "09";
			}else if(maand.equals("octobre")) {
				datumVoorPublicationLijst += "10";
			}else if(maand.equals("novembre")) {
				datumVoorPublicationLijst += "11";
			}else if(maand.equals("décembre")) {
				datumVoorPublicationLijst += "12";
			}
			
			String dag = "";

			if(splitDatum[0].length() == 1) {
				dag = "0" + splitDatum[0];
			}else {
				dag = splitDatum[0];
			}
			
			datumVoorPublicationLijst += dag;
		}
		
		return datumVoorPublicationLijst;
	}
	
	/**
	 * This is the reverse of maakDatumVoorPublicatieLijst: "20130305" becomes "5 maart 2013" in
	 * Dutch or "5 mars 2013" in French.
	 */
	public static String maakXmlDatumVoorPublicatieLijst(String datum)
	{
		String resultaat = null;
		
		if(DefMessage.LANG.equals("NL")) {
	
			// Needs at least eight characters, or substring throws
			// StringIndexOutOfBoundsException; any characters after the eighth are ignored.
			String jaar = datum.substring(0, 4);
			String maand = datum.substring(4, 6);
			String dag = datum.substring(6,8);
			String maandVoorLijst = "";
			
			// A code outside "01" to "12" leaves the month name empty, e.g. "20131305" gives "5
			// 2013" with two spaces.
			if(maand.equals("01")) {
				maandVoorLijst = "januari";
			}else if(maand.equals("02")) {
				maandVoorLijst = "februari";
			}else if(maand.equals("03")) {
				maandVoorLijst = "maart";
			}else if(maand.equals("04")) {
				maandVoorLijst = "april";
			}else if(maand.equals("05")) {
				maandVoorLijst = "mei";
			}else if(maand.equals("06")) {
				maandVoorLijst = "juni";
			}else if(maand.equals("07")) {
				maandVoorLijst = "juli";
			}else if(maand.equals("08")) {
				maandVoorLijst = "augustus";
			}else if(maand.equals("09")) {
				maandVoorLijst = "september";
			}else if(maand.equals("10")) {
				maandVoorLijst = "oktober";
			}else if(maand.equals("11")) {
				maandVoorLijst = "november";
			}else if(maand.equals("12")) {
				maandVoorLijst = "december";
			}
			
			// Removes one leading zero, so "05" becomes "5" and "10" stays as it is.
			if(dag.startsWith("0")) {
				dag = dag.substring(1,2);
			}
			
			resultaat = dag + " " + maandVoorLijst + " " + jaar;
		
		}else{
			
			String jaar = datum.substring(0, 4);
			String maand = datum.substring(4, 6);
			String dag = datum.substring(6,8);
			String maandVoorLijst = "";
			
			if(maand.equals("01")) {
				maandVoorLijst = "janvier";
			}else if(maand.equals("02")) {
				maandVoorLijst = "février";
			}else if(maand.equals("03")) {
				maandVoorLijst = "mars";
			}else if(maand.equals("04")) {
				maandVoorLijst = "avril";
			}else if(maand.equals("05")) {
				maandVoorLijst = "mai";
			}else if(maand.equals("06")) {
				maandVoorLijst = "juin";
			}else if(maand.equals("07")) {
				maandVoorLijst = "juillet";
			}else if(maand.equals("08")) {
				maandVoorLijst = "août";
			}else if(maand.equals("09")) {
				maandVoorLijst = "septembre";
			}else if(maand.equals("10")) {
				maandVoorLijst = "octobre";
			}else if(maand.equals("11")) {
				maandVoorLijst = "novembre";
			}else if(maand.equals("12")) {
				maandVoorLijst = "décembre";
			}
			
			if(dag.startsWith("0")) {
				dag = dag.substring(1,2);
			}
			
			resultaat = dag + " " + maandVoorLijst + " " + jaar;
		}
		
		return resultaat;
	}
	
	/**
	 * Cuts the feed date by fixed positions, which assume a two-digit day. For example, "Sun, 30
	 * Sep 2012 14:16:00 GMT" gives "30.09.2012 - 14:16"; seconds and zone are dropped. A string
	 * too short for these positions returns "".
	 */
	public static String maakDatumVoorWebfeed(String pubDate)
	{
		
		/*
		 * 	Dit is het formaat van de webfeeds: Sun, 30 Sep 2012 14:16:00 GMT
		 */

		String resultaat = "";
		
		if(DefMessage.LANG.equals("NL")) {
		
			// Only StringIndexOutOfBoundsException is caught, so a null pubDate still throws
			// NullPointerException to the caller.
			try {
				String datumDag = pubDate.substring(5, 7);
				
				String datumMaand = pubDate.substring(8, 11);
				
				String datumJaar = pubDate.substring(12, 16);
				
				String datumUur = pubDate.substring(17, 22);
				
				resultaat = datumDag + "." + zetMaandOpNaarNummer(datumMaand) + "." + datumJaar + " - " + datumUur;
				
			}catch(StringIndexOutOfBoundsException ex){
				
				resultaat = "";
			}
			
		}else{
			
			// Cuts the same positions and uses the same month mapping as the Dutch branch, so the
			// output is the same for both languages.
			try {
				String datumDag = pubDate.substring(5, 7);
				
				String datumMaand = pubDate.substring(8, 11);
				
				String datumJaar = pubDate.substring(12, 16);
				
				String datumUur = pubDate.substring(17, 22);
				
				resultaat = datumDag + "." + zetMaandOpNaarNummer(datumMaand) + "." + datumJaar + " - " + datumUur;
				
			}catch(StringIndexOutOfBoundsException ex){
				
				resultaat = "";
			}
		}
		
		return resultaat;
	}
	
	/**
	 * Maps English three-letter month abbreviations, ignoring case, to "01" through "12". Any text
	 * that matches none of the first eleven gives "12".
	 */
	private static String zetMaandOpNaarNummer(String maand)
	{
		String resultaat = "";
		
		// Both branches test the same English abbreviations, so the language setting does not
		// change the result.
		if(DefMessage.LANG.equals("NL")) {
		
			if(maand.equalsIgnoreCase("Jan")) {
				resultaat = "01";
			}else if(maand.equalsIgnoreCase("Feb")) {
				resultaat = "02";
			}else if(maand.equalsIgnoreCase("Mar")) {
				resultaat = "03";
			}else if(maand.equalsIgnoreCase("Apr")) {
				resultaat = "04";
			}else if(maand.equalsIgnoreCase("May")) {
				resultaat = "05";
			}else if(maand.equalsIgnoreCase("Jun")) {
				resultaat = "06";
			}else if(maand.equalsIgnoreCase("Jul")) {
				resultaat = "07";
			}else if(maand.equalsIgnoreCase("Aug")) {
				resultaat = "08";
			}else if(maand.equalsIgnoreCase("Sep")) {
				resultaat = "09";
			}else if(maand.equalsIgnoreCase("Oct")) {
				resultaat = "10";
			}else if(maand.equalsIgnoreCase("Nov")) {
				resultaat = "11";
			}else {
				resultaat = "12";
			}
			
		}else{
			
			if(maand.equalsIgnoreCase("Jan")) {
				resultaat = "01";
			}else if(maand.equalsIgnoreCase("Feb")) {
				resultaat = "02";
			}else if(maand.equalsIgnoreCase("Mar")) {
				resultaat = "03";
			}else if(maand.equalsIgnoreCase("Apr")) {
				resultaat = "04";
			}else if(maand.equalsIgnoreCase("May")) {
				resultaat = "05";
			}else if(maand.equalsIgnoreCase("Jun")) {
				resultaat = "06";
			}else if(maand.equalsIgnoreCase("Jul")) {
				resultaat = "07";
			}else if(maand.equalsIgnoreCase("Aug")) {
				resultaat = "08";
			}else if(maand.equalsIgnoreCase("Sep")) {
				resultaat = "09";
			}else if(maand.equalsIgnoreCase("Oct")) {
				resultaat = "10";
			}else if(maand.equalsIgnoreCase("Nov")) {
				resultaat = "11";
			}else {
				resultaat = "12";
			}
		}
		
		return resultaat;
	}
}
