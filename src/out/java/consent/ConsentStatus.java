/*
 * Builder captures the application context, a test-id list and a debug geography value. build
 * decides canRequestAds and creates a ConsentStatus that copies the builder's debugGeography into
 * a final field.
 */
package consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzct;

import java.util.ArrayList;

public final class ConsentStatus {
    public final boolean canRequestAds;
    public final int debugGeography;

    public ConsentStatus(boolean canRequestAds, Builder builder) {
        this.canRequestAds = canRequestAds;
        this.debugGeography = builder.debugGeography;
    }

    public static final class Builder {
        public final ArrayList testDeviceIds;
        public final Context context;
        public int debugGeography;

        public Builder(@RecentlyNonNull Context context) {
            this.testDeviceIds = new ArrayList();
            this.debugGeography = 0;
            this.context = context.getApplicationContext();
        }

        @RecentlyNonNull
        public final ConsentStatus build() {
            boolean canRequestAds = true;
            // When zzct.zza(true) returns true, ads are allowed without the id check; otherwise
            // the string zzcl.zza gives for the application context must be in testDeviceIds.
            if (!zzct.zza(true)) {
                String deviceId = zzcl.zza(this.context);
                if (!this.testDeviceIds.contains(deviceId)) {
                    canRequestAds = false;
                }
            }
            return new ConsentStatus(canRequestAds, this);
        }
    }
}
