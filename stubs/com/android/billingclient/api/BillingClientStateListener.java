// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.BillingClientStateListener).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}
