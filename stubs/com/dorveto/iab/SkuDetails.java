// Stand-in for the in-app billing library's product details (the billing service is not rebuilt).
// The billing stand-in (com.dorveto.billing.BillingManager) makes these from its sample catalogue.
package com.dorveto.iab;

/**
 * Holds one product's details in final fields; hasFreeTrial is worked out at construction and is
 * true only for a non-empty trial period.
 */
public class SkuDetails {
    public final String productId;
    public final String currency;
    public final Double price;
    public final String priceText;
    public final String subscriptionPeriod;
    public final String subscriptionFreeTrialPeriod;
    public final boolean hasFreeTrial;
    public final String introductoryPriceText;

    public SkuDetails(String productId, String currency, Double price, String priceText, String subscriptionPeriod,
                      String subscriptionFreeTrialPeriod, String introductoryPriceText) {
        this.productId = productId;
        this.currency = currency;
        this.price = price;
        this.priceText = priceText;
        this.subscriptionPeriod = subscriptionPeriod;
        this.subscriptionFreeTrialPeriod = subscriptionFreeTrialPeriod;
        this.hasFreeTrial = subscriptionFreeTrialPeriod != null && !subscriptionFreeTrialPeriod.isEmpty();
        this.introductoryPriceText = introductoryPriceText;
    }
}
