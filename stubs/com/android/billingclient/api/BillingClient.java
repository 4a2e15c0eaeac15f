// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.BillingClient).
// The billing service is not rebuilt: this client connects, owns no purchase, returns the asked
// SKUs' details with a price text, and every purchase flow ends cancelled, so the app stays
// unpaid. Only tests (src/test) may add owned SKUs, through ownedSkusSetByTests.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing client stand-in: answers unpaid. Listeners are called on the main thread, as the
 * service's answers would be.
 */
public class BillingClient {

    /**
     * Test seam: the SKUs the stand-in reports as owned. The app never writes it; it is empty
     * unless a test adds to it, so the app's purchase checks see no purchase.
     */
    public static final List<String> ownedSkusSetByTests = new ArrayList<String>();

    /** The price text each SKU's details show. */
    private static final String PRICE = "$0.99";

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        Log.d("BillingClient", "endConnection");
    }

    /** The owned purchases: none, unless a test set some. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (String sku : ownedSkusSetByTests) {
            purchases.add(new Purchase(sku));
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<Purchase> purchases = queryPurchases(skuType).getPurchasesList();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(BillingResponse.OK, purchases);
            }
        });
    }

    /** Answers the details of every asked SKU, each with the same price text. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, PRICE));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    /** No store can be shown here: the flow ends cancelled, with no purchase. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.d("BillingClient", "launchBillingFlow " + params.skuDetails.getSku() + ": cancelled, stand-in takes no payment");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.USER_CANCELED;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Response codes. */
    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponse() {
        }
    }

    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
