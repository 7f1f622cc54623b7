/*
 * Wraps a ConsentStatus taken from StatusBuilder's consentInfo at construction; reassigning that
 * builder field later does not change the holder.
 */
package consent;

public final class ConsentHolder {
    public final ConsentStatus status;

    public ConsentHolder(StatusBuilder statusBuilder) {
        this.status = statusBuilder.consentInfo;
    }

    public static final class StatusBuilder {
        public ConsentStatus consentInfo;
    }
}
