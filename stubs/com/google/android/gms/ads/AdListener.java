// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener, pre-20 API).
// The ad service is not rebuilt: the app overrides these callbacks; each does nothing here.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad; subclasses override the ones they need.
 */
public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
