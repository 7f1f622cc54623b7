// Stand-in for the in-app billing library's record of a purchase (the billing service is not rebuilt).
// The billing stand-in makes one only for a product that a test itself marked as owned.
package com.dorveto.iab;

import java.util.Date;

/**
 * Nests a purchase as TransactionDetails, then PurchaseInfo, then PurchaseData; every field is
 * final and set only through a constructor.
 */
public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public static class PurchaseInfo {
        public final String responseData;
        public final String signature;
        public final PurchaseData purchaseData;

        public PurchaseInfo(String responseData, String signature, PurchaseData purchaseData) {
            this.responseData = responseData;
            this.signature = signature;
            this.purchaseData = purchaseData;
        }
    }

    public static class PurchaseData {
        public final String productId;
        public final Date purchaseTime;
        public final String developerPayload;

        public PurchaseData(String productId, Date purchaseTime, String developerPayload) {
            this.productId = productId;
            this.purchaseTime = purchaseTime;
            this.developerPayload = developerPayload;
        }
    }
}
