// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads.MobileAds, pre-20 API).
// The ad service is not rebuilt: initialising only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize: stand-in, no ad service");
    }
}
