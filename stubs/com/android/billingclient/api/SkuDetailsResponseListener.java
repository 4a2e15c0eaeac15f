// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.SkuDetailsResponseListener).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
