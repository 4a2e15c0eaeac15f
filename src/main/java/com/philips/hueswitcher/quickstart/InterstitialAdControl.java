package com.philips.hueswitcher.quickstart;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Handles Interstitial (Pop Up) Ads by loading, tracking when to show them, and showing
 */
class InterstitialAdControl {
    private Context context;
    private SharedPreferences sp;
    /**
     * Static, so every setUpAd call, from any instance, replaces the single shared ad and its
     * listener.
     */
    private static InterstitialAd mInterstitialAd;
    private int loadAdInterstitialRequests = 0;
    /**
     * After five failed loads in a row, the listener stops retrying. The count resets only in
     * onAdOpened, so later loads come only from showAd or onAdClosed.
     */
    private final int loadAdInterstitialMaxRequests = 5;//CONFIGURABLE



    InterstitialAdControl(Context context){
        this.context = context;

        //Create/Open Shared Preferences to track/count button clicks
        sp = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }


    //Initial setup and listeners
    void setUpAd(){



        //If this is the first time opening the app, set up how many button clicks are ad free before displaying ads
        if (sp.getBoolean("firstTimeOpeningApp", true)) {
            sp.edit().putBoolean("firstTimeOpeningApp", false).apply();//Turn this to false so doesn't enter this if statement after first time opening app.
            int numberAdFreeInitially = Integer.parseInt(context.getString(R.string.first_ad_free_clicks));//Get preset/constant defining how many clicks are ad free
            // The counter starts negative to give an ad-free period. If first_ad_free_clicks were
            // 10 and clicks_between_interstitial_ads 3, the first ad could show after 13 clicks.
            sp.edit().putInt("showAdCounter", 0 - numberAdFreeInitially).commit();//This subtracts the buttonClick preset number so can show an ad free period of how many times the button is originally clicked without showing ads.
        }


        //Initial Setup Ad stuff
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //loadAd() when an ad is closed (to load the next ad)
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                //When the ad fails to load, increment the counter of the number of failures in a row and retry the load.
                loadAdInterstitialRequests++;
                Log.w("HueSwitcher", "onAdFailedToLoad, Number of Times: " + Integer.toString(loadAdInterstitialRequests));
                // Each failure triggers at most one new load, and only while under the cap.
                if (loadAdInterstitialRequests < loadAdInterstitialMaxRequests) {
                    loadAd();
                }
            }

            @Override
            public void onAdOpened() {
                //Reset counter to zero once the interstitial ad is opened
                sp.edit().putInt("showAdCounter", 0).commit();
                loadAdInterstitialRequests = 0;

                super.onAdOpened();
            }
        });

        //Initial loading of advertisement
        loadAd();
    }



    //Show the ad if conditions are acceptable
    void showAd(int tmp){

        boolean globalWarmAndBrightThemePurchased = false;
        boolean noLavaCreationAccessOneTime = false;

        //Check if they have purchased global warm and bright theme or no lava creation access one time purchase
        if (sp.getBoolean("removeAds", false)) {// Have they purchased global warm and bright theme?
            globalWarmAndBrightThemePurchased = true;

        } else if (sp.getBoolean(context.getString(R.string.remove_ads_no_lava_creation_access_sku_string), false)) {
            //Have they purchased no lava creation access one time purchase?
            noLavaCreationAccessOneTime = true;

        }

        //showAdCounter is increased by tmp
        Log.w("HueSwitcher", "showAdCounter: " + Integer.toString(sp.getInt("showAdCounter", 0) + tmp));


        //If they haven't purchased either of the purchases which remove ads, check if the number of clicks has passed a certain threshold and then display ad
        if (!globalWarmAndBrightThemePurchased && !noLavaCreationAccessOneTime) {

            // The sum is stored only below the threshold. At or above it the stored value is left
            // as is, so each later click checks again until onAdOpened resets it to 0.
            if (sp.getInt("showAdCounter", 0) + tmp >= Integer.parseInt(context.getString(R.string.clicks_between_interstitial_ads))) {

                if (mInterstitialAd.isLoaded()) {//Check if the interstitialAd is loaded. If it is, display the ad. If not, retry loading.
                    //Only show the ad if enough minutes have passed since the last one was shown
                    long lastTimeAdShownLong = sp.getLong("lastTimeIntAdShown", 0);
                    long minutesBetweenInterstitialAds = Long.parseLong(context.getString(R.string.minutes_between_interstitial_ads), 10);
                    // Minutes are converted to milliseconds; 5 minutes gives 300000 ms. With no
                    // stored time the default 0 means the first ad is never held back by time.
                    if (System.currentTimeMillis() >= lastTimeAdShownLong + 60 * minutesBetweenInterstitialAds * 1000) {
                        // The time is written before show(), so the cooldown starts even if the ad
                        // then fails to open.
                        sp.edit().putLong("lastTimeIntAdShown", System.currentTimeMillis()).commit();
                        mInterstitialAd.show();
                    } else {
                        // The remaining time uses integer division, so it is rounded toward whole
                        // minutes.
                        Log.w("HueSwitcher", "Tried to show Interstitial Ad but " + minutesBetweenInterstitialAds + " minutes haven't passed since last one shown, " + (minutesBetweenInterstitialAds - (System.currentTimeMillis() - lastTimeAdShownLong) / 60000) + " minutes left");
                    }
                } else {
                    loadAd();
                }
            } else {
                //Add the given number to the number clicked so far.
                sp.edit().putInt("showAdCounter", sp.getInt("showAdCounter", 0) + tmp).commit();
            }

    }
    }


    //Load the Interstitial Ads
    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            // A failed load request is only logged and is not counted against the retry cap.
            Log.w("Exception", e);
        }
    }




}
