// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.SkuDetails).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

/**
 * A product's details: its SKU and price text.
 */
public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
