// Stand-in for Play Billing Library 1.x
// (com.android.billingclient.api.PurchaseHistoryResponseListener).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList);
}
