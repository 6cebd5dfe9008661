package be.syderel.common.location;

import android.location.Location;

import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;

public class LocationHelper
{
	/**
	 * GeoPoint works in microdegrees, so degrees are scaled by one million.
	 */
	public static final double MILLION = 1E6;
	public static final String CLASSTAG = LocationHelper.class.getSimpleName();
	private static final DecimalFormat DEC_FORMAT = new DecimalFormat("###.##");
	public static final GeoPoint GENAPPE_CENTER=getGeoPoint(50.61f, 4.45f);

	public static GeoPoint getGeoPoint(float lat, float lon)
	{
		// The cast truncates toward zero; float input keeps only about seven significant digits,
		// so the last microdegree digits can differ from the written decimal.
		int mlat = (int) (lat * MILLION);
		int mlon = (int) (lon * MILLION);
		return new GeoPoint(mlat, mlon);
	}
	public static GeoPoint getGeoPoint(Location loc)
	{
		// Truncates toward zero, e.g. latitude 50.1234567 becomes 50123456.
		int lat=(int) (loc.getLatitude() * MILLION);
		int lon=(int) (loc.getLongitude() * MILLION);
		return new GeoPoint(lat, lon);
	}
	/**
	 * Formats a geographical coordinate (latitude/longitude) as a string.
	 * 
	 * @param geoPoint
	 *            The degrees to be formatted.
	 * @param isLatitude
	 *            Whether its a latitude (true) or longitude (false).
	 * @return The absolute degrees as a string with at most 2 decimals,
	 *         followed by the hemisphere letter.
	 */
	public static String parsePoint(double geoPoint, boolean isLatitude)
	{

		// Rounds to at most two decimals with the default locale's separator.
		String result = DEC_FORMAT.format(geoPoint);
		int index=result.indexOf("-");
		if (index != -1)
			result=result.substring(1, result.length());
		if (isLatitude)
		{
			if (geoPoint < 0)
				result += "S";
			else
				result += "N";
		}
		else
		{
			if (geoPoint < 0)
				result += "W";
			else
				result += "E";
		}
		return result;
	}

}
