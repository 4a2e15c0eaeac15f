// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.PurchasesUpdatedListener).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
