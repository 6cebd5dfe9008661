/*
 * Groups writes to the publication table, each opening one DBAdapter for the whole batch and
 * closing it in finally. The list arguments must be non-null, since each loop iterates them
 * directly.
 */
package be.syderel.roularta.print.service;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Publication;

import java.util.List;

public class PublicationService {

	private Context ctx;

	public PublicationService(Context ctx) {
		this.ctx = ctx;
	}

	public void verwijderAllePublications() {
		DBAdapter db = new DBAdapter(this.ctx);
		try {
			db.open();
			db.deleteAllPublications();
		} finally {
			db.close();
		}
	}

	public void verwijderAlleNietOfflineOpgeslagenPublications() {
		DBAdapter db = new DBAdapter(this.ctx);
		try {
			db.open();
			db.deleteAllOnlinePublications();
		} finally {
			db.close();
		}
	}

	public void insertPublicationLijst(final List<Publication> publicatieLijst) {
		DBAdapter db = new DBAdapter(this.ctx);
		try {
			db.open();
			// Inserts every element without checking for existing rows, whereas
			// voegOnlinePublicationsToe skips publications already present.
			for (Publication publication : publicatieLijst) {
				db.insertPublication(publication);
			}
		} finally {
			db.close();
		}
	}

	public void voegOnlinePublicationsToe(final List<Publication> publicatieLijst) {
		DBAdapter db = new DBAdapter(this.ctx);
		Cursor c = null;
		try {
			db.open();
			for (Publication publication : publicatieLijst) {
				// Closes the previous lookup's cursor before the next query, and the last one is
				// closed in finally.
				if (c != null) {
					c.close();
				}
				c = db.getPublication(publication);
				// Only publications without a matching row are inserted, so a list of four with
				// one already stored inserts three.
				if (c.getCount() == 0) {
					db.insertPublication(publication);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	public void updatePublicationStoredOffline(final List<Publication> publicationList) {
		DBAdapter db = new DBAdapter(this.ctx);
		try {
			db.open();
			for (Publication publication : publicationList) {
				// Writes each publication's current stored-offline flag as set on the object.
				db.updatePublicationStoredOffline(publication);
			}
		} finally {
			db.close();
		}
	}
}
