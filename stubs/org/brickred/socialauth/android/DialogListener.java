// Stands in for org.brickred.socialauth.android.DialogListener of SocialAuth Android (not served by a
// registry): the answer to SocialAuthAdapter.authorize.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
