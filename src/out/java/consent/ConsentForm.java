/*
 * Consent form contract: show takes an activity and a LoadCallback whose onError receives a
 * FormError.
 */
package consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

public abstract interface ConsentForm {

    public abstract interface LoadCallback {
        void onError(FormError error);
    }
    public abstract void show(@RecentlyNonNull Activity activity, @RecentlyNonNull LoadCallback callback);
}
