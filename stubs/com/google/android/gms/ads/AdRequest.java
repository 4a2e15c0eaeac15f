// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads.AdRequest, pre-20 API).
// The ad service is not rebuilt: a request carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, made with {@code new AdRequest.Builder().build()}.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
