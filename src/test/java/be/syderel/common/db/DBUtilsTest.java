/*
 * Compiles one INSERT into an in-memory SQLite table, binds it twice through the DBUtils helpers
 * and reads both rows back. It checks that a blank string and nulls become SQL NULL, a Boolean is
 * stored as 1, a Date as its milliseconds, and a non-blank string keeps its spaces.
 */
package be.syderel.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

	@Test
	public void bindsValuesNullsAndBlankStringsAsNull() {
		// A null cursor factory with create opens an in-memory database.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (s TEXT, b INTEGER, d INTEGER, n INTEGER)");
		SQLiteStatement st = db.compileStatement("INSERT INTO t VALUES (?, ?, ?, ?)");
		DBUtils.bindStringOrNull(st, "  ", 1);
		DBUtils.bindBooleanOrNull(st, Boolean.TRUE, 2);
		DBUtils.bindDateOrNull(st, new Date(1000), 3);
		DBUtils.bindIntegerOrNull(st, null, 4);
		st.executeInsert();
		// The same statement is reused, and every column is bound again before the second insert.
		DBUtils.bindStringOrNull(st, " x ", 1);
		DBUtils.bindBooleanOrNull(st, null, 2);
		DBUtils.bindDateOrNull(st, null, 3);
		DBUtils.bindLongOrNull(st, 5L, 4);
		st.executeInsert();

		// Ordering by rowid gives the rows in insert order.
		Cursor c = db.rawQuery("SELECT s, b, d, n FROM t ORDER BY rowid", null);
		c.moveToFirst();
		assertTrue(c.isNull(0));
		assertEquals(1, c.getLong(1));
		assertEquals(1000, c.getLong(2));
		assertTrue(c.isNull(3));
		c.moveToNext();
		assertEquals(" x ", c.getString(0));
		assertTrue(c.isNull(1) && c.isNull(2));
		assertEquals(5, c.getLong(3));
		c.close();
		db.close();
	}
}
