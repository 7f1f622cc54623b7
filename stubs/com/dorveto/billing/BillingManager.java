// Stand-in for the in-app billing client (an outside service that is not rebuilt). It answers UNPAID:
// product details come from a small sample catalogue, no product is owned, a purchase never completes
// (the handler hears BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE), restore finds nothing and consuming
// has nothing to consume. The licence key is kept but nothing is ever verified against it, so nothing
// passes. Only a test's own call (ownForTest / completePurchasesForTest) may set it otherwise.
// The screens call the client under several names (ProActivity, SaleProActivity, PurchaseSuccessActivity
// and SettingsFragment each use their own); the names of one job stay together below.
package com.dorveto.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorveto.iab.SkuDetails;
import com.dorveto.iab.TransactionDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Every BillingManager instance shares one static set of owned products and the one
 * completePurchasesForTest flag, so resetForTest should run between tests; the list and detail
 * calls hand back fresh objects built from that shared state.
 */
public class BillingManager {
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;

    /** Products owned: empty unless a test owns one itself. */
    private static final Set<String> owned = new LinkedHashSet<>();
    /** Whether a purchase completes: false unless a test says so. */
    public static boolean completePurchasesForTest = false;

    public static void ownForTest(String... productIds) {
        for (String id : productIds) owned.add(id);
    }

    public static void resetForTest() {
        owned.clear();
        completePurchasesForTest = false;
    }

    public interface BillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);
        void onPurchaseHistoryRestored();
        void onBillingError(int errorCode, Throwable error);
        void onBillingInitialized();
    }

    private final Context context;
    private final String licenseKey;
    private final BillingHandler handler;
    private boolean initialized = false;

    public BillingManager(Context context, String licenseKey, BillingHandler handler) {
        this.context = context;
        this.licenseKey = licenseKey;
        this.handler = handler;
    }

    public static boolean isServiceAvailable(Context context) {
        return true;
    }

    // connect
    public void initialize() {
        initialized = true;
        handler.onBillingInitialized();
    }
    public void startConnection() { if (!initialized) initialize(); }
    public void connect() { startConnection(); }
    public boolean isInitialized() { return initialized; }
    public boolean isReady() { return initialized; }

    // owned products
    public boolean loadOwnedPurchases() { return !owned.isEmpty(); }
    public List<String> listOwnedProducts() { return new ArrayList<>(owned); }
    public boolean consumePurchase(String productId) { return owned.remove(productId); }
    public boolean isPurchased(String productId) { return owned.contains(productId); }
    public boolean isSubscribed(String productId) { return isPurchased(productId); }
    public boolean isLifetimePurchased(String productId) { return isPurchased(productId); }

    public TransactionDetails getPurchase(String productId) {
        if (!isPurchased(productId)) return null;
        return new TransactionDetails(new TransactionDetails.PurchaseInfo("{}", "",
                new TransactionDetails.PurchaseData(productId, new Date(), "")));
    }
    public TransactionDetails getSubscriptionTransactionDetails(String productId) { return getPurchase(productId); }

    // product details: a sample catalogue, priced by the plan its id names
    public SkuDetails getSkuDetails(String productId, String type) {
        String id = productId.toLowerCase();
        if (id.contains("year")) return new SkuDetails(productId, "USD", 29.99, "$29.99", "P1Y", "", "$14.99");
        if (id.contains("month")) return new SkuDetails(productId, "USD", 4.99, "$4.99", "P1M", "", "$2.99");
        if (id.contains("week")) return new SkuDetails(productId, "USD", 1.99, "$1.99", "P1W", "", "$0.99");
        return new SkuDetails(productId, "USD", 49.99, "$49.99", "", "", "$49.99");
    }
    public SkuDetails fetchSkuDetails(String productId, String type) { return getSkuDetails(productId, type); }
    public SkuDetails findSkuDetails(String productId) { return getSkuDetails(productId, "inapp"); }
    public SkuDetails getPurchaseDetails(String productId) { return getSkuDetails(productId, "inapp"); }

    public List<SkuDetails> getSkuDetails(List<String> productIds, String type) {
        List<SkuDetails> list = new ArrayList<>();
        for (String id : productIds) list.add(getSkuDetails(id, type));
        return list;
    }
    public List<SkuDetails> querySkuDetails(List<String> productIds, String type) { return getSkuDetails(productIds, type); }
    public List<SkuDetails> getPurchaseDetailsList(List<String> productIds) { return getSkuDetails(productIds, "inapp"); }

    // purchase: never completes unless a test says so
    public boolean purchase(Activity activity, String productId, String developerPayload, Bundle extraParams) {
        if (!completePurchasesForTest) {
            handler.onBillingError(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, null);
            return false;
        }
        owned.add(productId);
        handler.onProductPurchased(productId, getPurchase(productId));
        return true;
    }
    public boolean launchBillingFlow(Activity activity, String productId, String developerPayload, Bundle extraParams) {
        return purchase(activity, productId, developerPayload, extraParams);
    }
    public boolean launchPurchaseFlow(Activity activity, String productId, String developerPayload, Bundle extraParams) {
        return purchase(activity, productId, developerPayload, extraParams);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
