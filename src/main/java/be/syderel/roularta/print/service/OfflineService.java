/*
 * Reverts publications marked as stored offline. For each flagged publication in the shared
 * PublicationUtils.publicationList it clears the flag, loads the article rows for its key, deletes
 * each article's picture files from storage and writes the flags of the whole list back through
 * PublicationService. Each helper opens and closes its own DBAdapter.
 */
package be.syderel.roularta.print.service;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.Picture;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.print.utils.PublicationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineService {

	private Context ctx;

	public OfflineService(Context ctx) {
		this.ctx = ctx;
	}

	public void zetOfflineMagazineOnline() {
		// haal voor alle publications het artikels op
		// verwijder foto's.
		for (Publication publication : PublicationUtils.publicationList) {
			// Publications that are not flagged offline are left untouched.
			if (publication.getStoredOffline()) {
				publication.setStoredOffline(false);
				List<Artikel> listArtikels = haalArtikelsOpUitDatabase(publication.getKey());
				verwijderPicturesUitLijstVanArtikels(listArtikels);
				// Writes the entire list once per flagged publication, so with three flagged
				// publications the full list is written three times.
				updatePublications();
			}
		}
	}

	private void updatePublications() {
		PublicationService publicationService = new PublicationService(this.ctx);
		publicationService.updatePublicationStoredOffline(PublicationUtils.publicationList);
	}

	private List<Artikel> haalArtikelsOpUitDatabase(final String keyCode) {
		List<Artikel> listArtikels = new ArrayList<Artikel>();
		DBAdapter db = null;
		Cursor c = null;
		db = new DBAdapter(this.ctx);
		try {
			db.open();
			// Each row returned by getAllRubrieken for the key is converted to an Artikel.
			c = db.getAllRubrieken(keyCode);
			c.moveToFirst();
			// An empty cursor gives an empty list.
			for (int i = 0; i < c.getCount(); i++) {
				listArtikels.add(DatabaseModelUtils.getArtikelsFromDatabase(c));
				c.moveToNext();
			}
			return listArtikels;
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	private void verwijderPicturesUitLijstVanArtikels(List<Artikel> listArtikels) {
		if (listArtikels != null && listArtikels.size() > 0) {
			DBAdapter db = null;
			Cursor c = null;
			db = new DBAdapter(this.ctx);
			try {
				db.open();
				for (Artikel artikel : listArtikels) {
					// Closes the previous article's cursor before querying the next, so at most
					// one cursor is open and the last one is closed in finally.
					if (c != null) {
						c.close();
					}
					c = db.getPictures(artikel.getArtikelId());
					if (c.getCount() > 0) {
						c.moveToFirst();
						for (int i = 0; i < c.getCount(); i++) {
							Picture picture = DatabaseModelUtils.getPictureFromDatabase(c);
							verwijderPicture(picture);
							c.moveToNext();
						}
					}
				}
			} finally {
				if (c != null) {
					c.close();
				}
				db.close();
			}
		}
	}

	private boolean verwijderPicture(final Picture picture) {
		File file = new File(picture.getOfflineLocation());
		// The result of delete, false when the file could not be removed, is ignored by the
		// caller.
		return file.delete();
	}

}
