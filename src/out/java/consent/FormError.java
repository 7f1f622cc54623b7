/*
 * Holds a consent form failure's numeric code and message.
 */
package consent;

import androidx.annotation.RecentlyNonNull;

public final class FormError {
    public final int code;
    public final String message;
    public FormError(int code, @RecentlyNonNull String message) {
        this.code = code;
        this.message = message;
    }
}
