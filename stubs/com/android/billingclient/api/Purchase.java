// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.Purchase).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/**
 * An owned product, known by its SKU.
 */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** The answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
