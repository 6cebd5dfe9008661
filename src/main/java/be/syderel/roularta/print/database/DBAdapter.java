/*
 * Keeps downloaded magazine data (publications, sections, articles, article details and pictures)
 * and one credentials row in a local SQLite database, and returns query results as Cursors for
 * callers to read. A caller constructs a DBAdapter and calls open() before any other method,
 * because every read and write goes through the db handle that open() sets; close() releases it.
 * The insert methods share one ContentValues field, clearing and refilling it each time, so one
 * instance should not run inserts from several threads at once. The nested DatabaseHelper creates
 * all six tables, and when the version number changes it drops and recreates them, discarding
 * every stored row.
 */
package be.syderel.roularta.print.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.DetailedArtikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.model.Rubriek;

public class DBAdapter {
	/**
	 * Name of the integer primary key column in every table. It is public so callers can find that
	 * column by name in the returned Cursors.
	 */
	public static final String KEY_ROWID = "id";

	private static final String TAG = "DBAdapter";

	/**
	 * Passed to SQLiteOpenHelper as the database file name. Changing it makes the helper open a
	 * different file, which starts empty.
	 */
	private static final String DATABASE_NAME = "&groupCode=";
	private static final String DB_PUBLICATION = "publication";
	private static final String DB_RUBRIEK = "rubriek";
	private static final String DB_ARTIKEL = "artikel";
	private static final String DB_DETAIL_ARTIKEL = "detail_artikel";
	private static final String DB_PICTURE = "picture";
	private static final String DB_CREDENTIALS = "credentials";
	/**
	 * When this is higher than the version stored in the file, the next open runs onUpgrade, which
	 * drops every table. Tables are only ever created in onCreate, so any change to a CREATE
	 * statement below reaches existing installs only if this number is raised.
	 */
	private static final int DATABASE_VERSION = 68;

	private static final String COL_PUB_EDITIONCODE = "edition_code";
	private static final String COL_PUB_YEAR = "year";
	private static final String COL_PUB_NR = "nr";
	private static final String COL_PUB_COVER_URL = "cover_url";
	private static final String COL_PUB_DATE = "date";
	private static final String COL_PUB_KEY = "key";
	private static final String COL_PUB_PUBLICATION = "publication";
	private static final String COL_PUB_BOUGHT = "bought";
	private static final String COL_PUB_PUBS_INZELFDE = "pubs_in_zelfde";
	private static final String COL_PUB_OFFLINE = "offline";
	private static final String COL_PUB_DEMO = "demo";

	private static final String COL_RUB_NAAM = "naam";
	private static final String COL_RUB_NIVEAU = "niveau";
	private static final String COL_RUB_PARENT_RUBRIEK_ID = "parent_rubriek_id";
	private static final String COL_RUB_KEYCODE = "keycode";

	private static final String COL_ART_ID = "artikel_id";
	private static final String COL_ART_KADER_PARENT_ID = "kader_parent_id";
	private static final String COL_ART_PAGINA = "pagina";
	private static final String COL_ART_TITEL = "titel";
	private static final String COL_ART_INLEIDING = "inleiding";
	private static final String COL_ART_STATUS = "status";
	private static final String COL_ART_RUBRIEK_ID = "rubriek_id";
	private static final String COL_ART_EERSTE_ARTIKEL = "eerste_artikel";
	private static final String COL_ART_KEYCODE = "keycode";

	private static final String COL_DET_TITEL = "titel";
	private static final String COL_DET_CATEGORY = "categorie";
	private static final String COL_DET_BODY = "body";
	private static final String COL_DET_ARTIKEL_ID = "artikel_id";
	private static final String COL_DET_DATE = "date";

	private static final String COL_PIC_URL = "url";
	private static final String COL_PIC_CREDITS = "credits";
	private static final String COL_PIC_LEGEND = "legend";
	private static final String COL_PIC_DET_ARTIKEL_ID = "artikel_id";
	private static final String COL_PIC_OFFLINE = "offline_path";

	private static final String CRE_SECURE_CODE = "secure_code";
	private static final String CRE_STATUS = "status";

	/**
	 * SQLite stores the boolean columns as integers 0 and 1, which is why the filters below
	 * compare bought, offline and demo with 0 or 1. The column names in these statements must be
	 * kept in step with the COL_ constants by hand.
	 */
	private static final String PUBLICATION_CREATE = "create table publication ( id integer primary key, edition_code text, year text, nr text, cover_url text, date text, key text, publication text, bought boolean, pubs_in_zelfde text, offline boolean, demo boolean  );";
	private static final String RUBRIEK_CREATE = "create table rubriek ( id integer primary key, naam text, niveau text, parent_rubriek_id integer, keycode text  );";
	/**
	 * Because rubriek_id is declared not null, inserting an article whose rubriek id is null is
	 * rejected, and insertArtikel then returns -1.
	 */
	private static final String ARTIKEL_CREATE = "create table artikel ( id integer primary key, artikel_id integer, kader_parent_id integer, pagina text, titel text, inleiding text, status text, rubriek_id integer not null, eerste_artikel boolean, keycode text  );";
	private static final String DET_ARTIKEL_CREATE = "create table detail_artikel ( id integer primary key, titel text, categorie text, body text, artikel_id integer, date text  );";
	private static final String PICTURE_CREATE = "create table picture ( id integer primary key, url text, credits text, legend text, artikel_id integer, offline_path text  );";
	private static final String CREDENTIALS_CREATE = "create table credentials ( id integer primary key, secure_code text, status text  );";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Stays null until open() is called. Calling any data method before that throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase db;
	/**
	 * Scratch buffer reused by every insert method. Each one clears it first so that columns from
	 * a previous insert do not carry over.
	 */
	ContentValues initialValues;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
		initialValues = new ContentValues();
	}

	/**
	 * getWritableDatabase runs onCreate the first time, or onUpgrade when the stored version is
	 * older, and it can throw SQLException. Returning this lets a caller write new
	 * DBAdapter(ctx).open().
	 */
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The db field still refers to the closed database afterwards, so open() must be called
		// again before any further use.
		DBHelper.close();
	}

	public boolean deleteAllFreeUnDownloadedPublications() {
		int doneDelete = 0;
		// Publications that are bought or stored offline are kept.
		doneDelete = db.delete(DB_PUBLICATION, COL_PUB_BOUGHT + " = 0 AND "
				+ COL_PUB_OFFLINE + " = 0", null);
		// Returns true only when at least one row matched. An empty table gives false rather than
		// an error.
		return doneDelete > 0;
	}

	/**
	 * Removes every publication row, including the bought and offline ones that
	 * deleteAllFreeUnDownloadedPublications keeps.
	 */
	public boolean deleteAllPublications() {
		int doneDelete = 0;
		doneDelete = db.delete(DB_PUBLICATION, null, null);
		return doneDelete > 0;
	}

	/**
	 * Deletes all publications that are NOT stored offline on the device
	 */
	public boolean deleteAllOnlinePublications() {
		int doneDelete = 0;
		doneDelete = db.delete(DB_PUBLICATION, COL_PUB_OFFLINE + " = 0", null);
		return doneDelete > 0;
	}

	/**
	 * Each call adds a new row without checking the key, so inserting the same publication twice
	 * leaves two rows. The result is the new row id, or -1 if the insert failed.
	 */
	public long insertPublication(Publication publication) {
		initialValues.clear();
		initialValues.put(COL_PUB_EDITIONCODE, publication.getEditionCode());
		initialValues.put(COL_PUB_YEAR, publication.getYear());
		initialValues.put(COL_PUB_NR, publication.getNr());
		initialValues.put(COL_PUB_COVER_URL, publication.getCoverUrl());
		initialValues.put(COL_PUB_DATE, publication.getDate());
		initialValues.put(COL_PUB_KEY, publication.getKey());
		initialValues.put(COL_PUB_PUBLICATION, publication.getPublication());
		initialValues.put(COL_PUB_BOUGHT, publication.isBought());
		initialValues.put(COL_PUB_PUBS_INZELFDE,
				publication.getPublicatieInZelfdePublicationAlsCsvLijst());
		initialValues.put(COL_PUB_OFFLINE, publication.getStoredOffline());
		initialValues.put(COL_PUB_DEMO, publication.getDemo());
		return db.insert(DB_PUBLICATION, null, initialValues);
	}

	/**
	 * nr is a text column, so the descending order compares strings. For example, nr "9" is listed
	 * before nr "10".
	 */
	public Cursor getAllBoughtPublications() {
		return db.query(DB_PUBLICATION, new String[] { KEY_ROWID,
				COL_PUB_EDITIONCODE, COL_PUB_YEAR, COL_PUB_NR, COL_PUB_COVER_URL,
				COL_PUB_DATE, COL_PUB_KEY, COL_PUB_PUBLICATION, COL_PUB_BOUGHT,
				COL_PUB_PUBS_INZELFDE, COL_PUB_OFFLINE, COL_PUB_DEMO },
				COL_PUB_BOUGHT + " = 1", null, null, null, COL_PUB_NR + " DESC ");
	}

	/**
	 * Only rows with both flags set to 1 are returned, in the same text order of nr.
	 */
	public Cursor getAllBoughtAndOfflinePublications() {
		return db.query(DB_PUBLICATION, new String[] { KEY_ROWID,
				COL_PUB_EDITIONCODE, COL_PUB_YEAR, COL_PUB_NR, COL_PUB_COVER_URL,
				COL_PUB_DATE, COL_PUB_KEY, COL_PUB_PUBLICATION, COL_PUB_BOUGHT,
				COL_PUB_PUBS_INZELFDE, COL_PUB_OFFLINE, COL_PUB_DEMO }, COL_PUB_BOUGHT
				+ " = 1 AND " + COL_PUB_OFFLINE + " = 1", null, null, null,
				COL_PUB_NR + " DESC ");
	}

	/**
	 * Matches unbought rows whose date text equals datum exactly. String.valueOf turns a null
	 * datum into the literal string "null", which only a row holding that text would match.
	 */
	public Cursor getAllFreePublications(String datum) {
		return db.query(DB_PUBLICATION, new String[] { KEY_ROWID,
				COL_PUB_EDITIONCODE, COL_PUB_YEAR, COL_PUB_NR, COL_PUB_COVER_URL,
				COL_PUB_DATE, COL_PUB_KEY, COL_PUB_PUBLICATION, COL_PUB_BOUGHT,
				COL_PUB_PUBS_INZELFDE, COL_PUB_OFFLINE, COL_PUB_DEMO }, COL_PUB_BOUGHT
				+ " = 0 AND " + COL_PUB_DATE + " = ?",
				new String[] { String.valueOf(datum) }, null,
				null, COL_PUB_NR + " DESC ");
	}

	/**
	 * Filters on the demo flag alone, with true becoming 1 and false 0. The bought column is not
	 * checked here.
	 */
	public Cursor getAllFreePublications(boolean demo) {
		int intDemo = 0;
		if (demo) {
			intDemo = 1;
		}
		return db.query(DB_PUBLICATION, new String[] { KEY_ROWID,
				COL_PUB_EDITIONCODE, COL_PUB_YEAR, COL_PUB_NR, COL_PUB_COVER_URL,
				COL_PUB_DATE, COL_PUB_KEY, COL_PUB_PUBLICATION, COL_PUB_BOUGHT,
				COL_PUB_PUBS_INZELFDE, COL_PUB_OFFLINE, COL_PUB_DEMO }, COL_PUB_DEMO
				+ " =" + intDemo, null, null, null, COL_PUB_NR + " DESC ");
	}

	/**
	 * Looks up by key among bought rows only. A row that has the same key but bought = 0 gives an
	 * empty Cursor.
	 */
	public Cursor getPublication(Publication publication) {
		return db.query(DB_PUBLICATION, new String[] { KEY_ROWID,
				COL_PUB_EDITIONCODE, COL_PUB_YEAR, COL_PUB_NR, COL_PUB_COVER_URL,
				COL_PUB_DATE, COL_PUB_KEY, COL_PUB_PUBLICATION, COL_PUB_BOUGHT,
				COL_PUB_PUBS_INZELFDE, COL_PUB_OFFLINE, COL_PUB_DEMO }, COL_PUB_KEY
				+ " = ? AND " + COL_PUB_BOUGHT + " = 1",
				new String[] { String.valueOf(publication.getKey()) }, null, null, null);
	}

	/**
	 * Updates every row with this key, bought or not, and writes only the offline flag. It returns
	 * false when no row has that key.
	 */
	public boolean updatePublicationStoredOffline(Publication publication) {
		ContentValues args = new ContentValues();
		args.put(COL_PUB_OFFLINE, publication.getStoredOffline());
		return db.update(DB_PUBLICATION, args, COL_PUB_KEY + "= ? ",
				new String[] { String.valueOf(publication.getKey()) }) > 0;
	}

	/**
	 * Removes only the sections with this keycode. Their articles are cleared separately with
	 * deleteAllArtikels.
	 */
	public boolean deleteAllRubrieken(String keyCode) {
		int doneDelete = 0;
		doneDelete = db.delete(DB_RUBRIEK, COL_RUB_KEYCODE + " = ? ",
				new String[] { String.valueOf(keyCode) });
		return doneDelete > 0;
	}

	public long insertRubriek(Rubriek rubriek) {
		initialValues.clear();
		// getNaam() must not be null here. When there is no parent, parent_rubriek_id is left
		// unset and is stored as NULL.
		initialValues.put(COL_RUB_NAAM, rubriek.getNaam().toString());
		initialValues.put(COL_RUB_NIVEAU, rubriek.getNiveau());
		Rubriek parentRubriek = rubriek.getParentRubriek();
		if (parentRubriek != null) {
			initialValues.put(COL_RUB_PARENT_RUBRIEK_ID, parentRubriek.getId());
		}
		initialValues.put(COL_RUB_KEYCODE, rubriek.getKeyCode());
		return db.insert(DB_RUBRIEK, null, initialValues);
	}

	/**
	 * The left join yields one row for each section and article pair, plus one row with null
	 * article columns for a section that has no articles. Ordering by r.id and then a.id keeps
	 * each section's rows together. Only the section's keycode is filtered, and r.id and a.id
	 * share the column name id, so callers should read those two columns by position.
	 */
	public Cursor getAllRubrieken(String keyCode) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("rubriek r left join artikel a on r.id = a.rubriek_id");
		return builder
				.query(db,
						new String[] { "r.id", "r.naam", "r.niveau",
								"r.parent_rubriek_id", "a.id", "a.artikel_id",
								"a.kader_parent_id", "a.pagina", "a.titel",
								"a.inleiding", "a.status", "a.eerste_artikel",
								"r.keycode" }, " (r.keycode = ?) ",
						new String[] { String.valueOf(keyCode) }, null, null, "r.id, a.id");
	}

	/**
	 * Deletes all artikels with the given keycode.
	 * 
	 * @param keyCode
	 *          Keycode of rubriek
	 * @return boolean when removal succeeded
	 */
	public boolean deleteAllArtikels(String keyCode) {
		int doneDelete = 0;
		doneDelete = db.delete(DB_ARTIKEL, COL_ART_KEYCODE + " = ? ",
				new String[] { String.valueOf(keyCode) });
		return doneDelete > 0;
	}

	/**
	 * getRubriek() must not be null, or this throws before anything is inserted.
	 */
	public long insertArtikel(Artikel artikel) {
		initialValues.clear();
		initialValues.put(COL_ART_ID, artikel.getArtikelId());
		initialValues.put(COL_ART_KADER_PARENT_ID, artikel.getKaderParentId());
		initialValues.put(COL_ART_PAGINA, artikel.getPagina());
		initialValues.put(COL_ART_TITEL, artikel.getTitel());
		initialValues.put(COL_ART_INLEIDING, artikel.getInleiding());
		initialValues.put(COL_ART_STATUS, artikel.getStatus());
		initialValues.put(COL_ART_RUBRIEK_ID, artikel.getRubriek().getId());
		initialValues.put(COL_ART_EERSTE_ARTIKEL, artikel.isEersteArtikelInRubriek());
		initialValues.put(COL_ART_KEYCODE, artikel.getKeyCode());
		return db.insert(DB_ARTIKEL, null, initialValues);
	}

	/**
	 * Returns every article regardless of keycode, in no set order. The keycode column is not
	 * selected.
	 */
	public Cursor getAllArtikels() {
		return db.query(DB_ARTIKEL, new String[] { KEY_ROWID, COL_ART_ID,
				COL_ART_KADER_PARENT_ID, COL_ART_PAGINA, COL_ART_TITEL,
				COL_ART_INLEIDING, COL_ART_STATUS, COL_ART_RUBRIEK_ID,
				COL_ART_EERSTE_ARTIKEL }, null, null, null, null, null);
	}

	public boolean deleteAllDetailedArtikels() {
		int doneDelete = 0;
		doneDelete = db.delete(DB_DETAIL_ARTIKEL, null, null);
		return doneDelete > 0;
	}

	/**
	 * The id is written straight into the WHERE text. A null Integer gives "artikel_id = null",
	 * which SQL never treats as true, so nothing is deleted and the method returns false.
	 */
	public boolean deleteDetailedArtikel(Integer artikelId) {
		int doneDelete = 0;
		doneDelete = db.delete(DB_DETAIL_ARTIKEL, COL_DET_ARTIKEL_ID + " = "
				+ artikelId, null);
		return doneDelete > 0;
	}

	public long insertDetailedArtikel(DetailedArtikel artikel) {
		initialValues.clear();
		initialValues.put(COL_DET_TITEL, artikel.getTitle());
		initialValues.put(COL_DET_CATEGORY, artikel.getCategory());
		initialValues.put(COL_DET_BODY, artikel.getBodyHtml());
		initialValues.put(COL_DET_ARTIKEL_ID, artikel.getArtikelId());
		initialValues.put(COL_DET_DATE, artikel.getDate());
		return db.insert(DB_DETAIL_ARTIKEL, null, initialValues);
	}

	/**
	 * Every row returned shares the same artikel_id, so the ordering clause does not fix their
	 * order among themselves.
	 */
	public Cursor getDetailedArticle(Integer articleId) {
		return db.query(DB_DETAIL_ARTIKEL, new String[] { KEY_ROWID, COL_DET_TITEL,
				COL_DET_CATEGORY, COL_DET_BODY, COL_DET_ARTIKEL_ID, COL_DET_DATE },
				COL_DET_ARTIKEL_ID + "=" + articleId, null, null, null, COL_DET_ARTIKEL_ID
						+ " asc");
	}

	public boolean deleteAllPictures() {
		int doneDelete = 0;
		doneDelete = db.delete(DB_PICTURE, null, null);
		return doneDelete > 0;
	}

	public boolean deletePicture(Integer artikelId) {
		int doneDelete = 0;
		// Removes all pictures of one article, not a single picture. A null id matches nothing, as
		// in deleteDetailedArtikel.
		doneDelete = db.delete(DB_PICTURE, COL_PIC_DET_ARTIKEL_ID + " = " + artikelId,
				null);
		return doneDelete > 0;
	}

	/**
	 * Maps the picture to a DB row and inserts it
	 */
	public long insertPicture(Picture picture) {
		initialValues.clear();
		initialValues.put(COL_PIC_URL, picture.getUrl());
		initialValues.put(COL_PIC_CREDITS, picture.getCredits());
		initialValues.put(COL_PIC_LEGEND, picture.getLegend());
		initialValues.put(COL_PIC_DET_ARTIKEL_ID, picture.getArtikelId());
		initialValues.put(COL_PIC_OFFLINE, picture.getOfflineLocation());
		return db.insert(DB_PICTURE, null, initialValues);
	}

	/**
	 * Returns every picture row stored for the article, including its offline_path, which is null
	 * when none was set.
	 */
	public Cursor getPictures(Integer articleId) {
		return db.query(DB_PICTURE, new String[] { KEY_ROWID, COL_PIC_URL,
				COL_PIC_CREDITS, COL_PIC_LEGEND, COL_PIC_DET_ARTIKEL_ID, COL_PIC_OFFLINE },
				COL_PIC_DET_ARTIKEL_ID + "=" + articleId, null, null, null, COL_PIC_DET_ARTIKEL_ID
						+ " asc");
	}

	/**
	 * Inserts credentials.
	 */
	public long insertCredentials(String secureCode) {
		// only one row of credentials needed to keep track of status of the token,
		// so remove first always
		db.delete(DB_CREDENTIALS, null, null);

		// The status column is left NULL here. updateCredentials fills it in later.
		initialValues.clear();
		initialValues.put(CRE_SECURE_CODE, secureCode);
		return db.insert(DB_CREDENTIALS, null, initialValues);
	}

	/**
	 * Updates the credentials
	 */
	public boolean updateCredentials(String status) {
		ContentValues args = new ContentValues();
		args.put(CRE_STATUS, status);
		// With no WHERE clause this updates every row, and insertCredentials keeps that to at most
		// one. It returns false when no credentials row exists yet, so the status is stored only
		// after insertCredentials has run.
		return db.update(DB_CREDENTIALS, args, null, null) > 0;
	}

	public void removeCredentials() {
		// Clears the table, so a later getCredentials returns an empty Cursor and
		// updateCredentials returns false.
		db.delete(DB_CREDENTIALS, null, null);
	}

	public Cursor getCredentials() {
		// Returns at most one row while the table is written only through insertCredentials.
		return db.query(DB_CREDENTIALS, new String[] { KEY_ROWID, CRE_SECURE_CODE,
				CRE_STATUS }, null, null, null, null, null);
	}

	/**
	 * Opens the file named by DATABASE_NAME and compares its stored version with DATABASE_VERSION
	 * to decide whether onCreate or onUpgrade runs.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the file has no tables yet. No foreign keys are declared, so the
			// order in which the tables are created does not matter.
			db.execSQL(PUBLICATION_CREATE);
			db.execSQL(RUBRIEK_CREATE);
			db.execSQL(ARTIKEL_CREATE);
			db.execSQL(DET_ARTIKEL_CREATE);
			db.execSQL(PICTURE_CREATE);
			db.execSQL(CREDENTIALS_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Drops all six tables, including bought, offline and credentials data, whatever the
			// old version was. IF EXISTS keeps the upgrade from failing when a table is missing,
			// and onCreate then rebuilds an empty schema.
			db.execSQL("DROP TABLE IF EXISTS " + DB_PUBLICATION + " ");
			db.execSQL("DROP TABLE IF EXISTS " + DB_ARTIKEL + " ");
			db.execSQL("DROP TABLE IF EXISTS " + DB_DETAIL_ARTIKEL + " ");
			db.execSQL("DROP TABLE IF EXISTS " + DB_PICTURE + " ");
			db.execSQL("DROP TABLE IF EXISTS " + DB_RUBRIEK + " ");
			db.execSQL("DROP TABLE IF EXISTS " + DB_CREDENTIALS + " ");
			onCreate(db);
		}
	}
}
