/*
 * Callback told when a consent form fails to load, with the FormError.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public interface FormErrorListener {
    void onConsentFormLoadFailure(
            @RecentlyNonNull FormError error);
}
