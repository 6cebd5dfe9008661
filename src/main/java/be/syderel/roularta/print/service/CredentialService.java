/*
 * Wraps the credentials table behind three calls, each opening its own DBAdapter and closing it in
 * a finally block so a failing query still releases the connection. getCredentials returns null
 * when no row exists, while the other two only write.
 */
package be.syderel.roularta.print.service;

import android.content.Context;
import android.database.Cursor;

import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.utils.DatabaseModelUtils;

public class CredentialService {

	private Context ctx;

	public CredentialService(Context ctx) {
		this.ctx = ctx;
	}

	public Credentials getCredentials() {
		Credentials credentials = null;
		DBAdapter db = new DBAdapter(this.ctx);
		Cursor c = null;
		try {
			db.open();
			c = db.getCredentials();
			c.moveToFirst();
			// An empty cursor skips the conversion and the method returns null.
			if (c.getCount() > 0) {
				// Only the first row is converted, so any further rows are ignored.
				credentials = DatabaseModelUtils.getCredentialsFromDatabase(c);
			}
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
		return credentials;
	}

	/**
	 * Update de credentials
	 */
	public void updateCredentials(String status) {
		DBAdapter db = new DBAdapter(this.ctx);
		try {
			db.open();
			db.updateCredentials(status);
		} finally {
			db.close();
		}
	}

	/**
	 * Verwijder de credentials uit de database
	 */
	public void deleteCredential() {
		DBAdapter db = new DBAdapter(this.ctx);
		try {
			db.open();
			db.removeCredentials();
		} finally {
			db.close();
		}
	}

}
