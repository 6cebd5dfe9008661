// Stands in for org.brickred.socialauth.android.SocialAuthError of SocialAuth Android (not served by a
// registry): a failed sign-in or share.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
