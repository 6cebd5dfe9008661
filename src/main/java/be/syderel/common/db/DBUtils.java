/*
 * Static helpers that bind Java values to a 1-based parameter index of a prepared SQLite
 * statement. A null wrapper becomes SQL NULL, booleans become 1 or 0, and dates become their
 * milliseconds since the epoch.
 */
package be.syderel.common.db;

import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public class DBUtils
{
	public static void bindBoolean(SQLiteStatement ss, boolean val, int index)
	{
		ss.bindLong(index, val ? 1 : 0);
	}

	public static void bindBooleanOrNull(SQLiteStatement ss, Boolean val,
			int index)
	{
		if (val == null)
			ss.bindNull(index);
		else
			ss.bindLong(index, val.booleanValue() ? 1 : 0);
	}

	public static void bindDateOrNull(SQLiteStatement ss, Date val, int index)
	{
		if (val == null)
			ss.bindNull(index);
		else
			ss.bindLong(index, val.getTime());
	}

	public static void bindDoubleOrNull(SQLiteStatement ss, Double val, int index)
	{
		if (val == null)
			ss.bindNull(index);
		else
			ss.bindDouble(index, val.doubleValue());

	}

	public static void bindIntegerOrNull(SQLiteStatement ss, Integer val, int index)
	{
		if (val == null)
			ss.bindNull(index);
		else
			ss.bindLong(index, val.longValue());

	}

	public static void bindLongOrNull(SQLiteStatement ss, Long val, int index)
	{
		if (val == null)
			ss.bindNull(index);
		else
			ss.bindLong(index, val.longValue());
	}

	public static void bindStringOrNull(SQLiteStatement ss, String val,
			int index)
	{
		// A blank or whitespace-only string is stored as NULL rather than as text. A string with
		// other characters is bound untrimmed, so " a " keeps its spaces.
		if (val == null || val.trim().length() == 0)
		{
			ss.bindNull(index);
		}
		else
			ss.bindString(index, val);
	}

}
