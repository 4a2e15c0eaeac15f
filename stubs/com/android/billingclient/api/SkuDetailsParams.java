// Stand-in for Play Billing Library 1.x (com.android.billingclient.api.SkuDetailsParams).
// The billing service is not rebuilt; see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Which SKUs, of which type, BillingClient.querySkuDetailsAsync is asked about.
 */
public class SkuDetailsParams {

    final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<String> skusList = new ArrayList<String>();

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<String>(skusList);
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}
