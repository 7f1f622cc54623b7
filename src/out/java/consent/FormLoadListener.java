/*
 * Callback handed the loaded ConsentForm when loading succeeds.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public interface FormLoadListener {
    void onConsentFormLoadSuccess(
            @RecentlyNonNull ConsentForm form);
}
