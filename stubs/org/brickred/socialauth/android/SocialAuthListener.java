// Stands in for org.brickred.socialauth.android.SocialAuthListener of SocialAuth Android (not served by
// a registry): the answer to a share such as SocialAuthAdapter.updateStatus.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError e);
}
