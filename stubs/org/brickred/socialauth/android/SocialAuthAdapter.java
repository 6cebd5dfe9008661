// Stands in for org.brickred.socialauth.android.SocialAuthAdapter of SocialAuth Android (not served by a
// registry): plain sign-in: authorize completes at once for the provider, updateStatus keeps the status
// and sends nothing.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter");

		private final String id;

		Provider(String id) {
			this.id = id;
		}

		public String getProviderId() {
			return id;
		}
	}

	private final DialogListener listener;
	private Provider currentProvider;
	private String status;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context context, Provider provider) {
		currentProvider = provider;
		Bundle values = new Bundle();
		values.putString("provider", provider.getProviderId());
		listener.onComplete(values);
	}

	/** The provider of the last authorize, or null before any. */
	public Provider getCurrentProvider() {
		return currentProvider;
	}

	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
		status = message;
		if (listener != null) listener.onExecute(currentProvider.getProviderId(), 200);
	}

	/** The last status given to updateStatus (it is not posted anywhere). */
	public String getStatus() {
		return status;
	}
}
