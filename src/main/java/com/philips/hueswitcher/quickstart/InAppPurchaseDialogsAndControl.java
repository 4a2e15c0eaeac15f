/*
 * Connects to Google Play Billing, keeps a purchased flag per in-app item in the "ads" preferences
 * in step with what Play reports, and shows the upsell dialogs that start purchases. The host
 * builds the object and then calls initializeBillingClient. That call syncs owned purchases
 * through syncGooglePlayPurchasesWithAppMemory and loads price details into the four SkuDetails
 * fields. When the premium details arrive, premiumUpgradeAdCalculator may pop the premium dialog,
 * based on a launch counter and timestamps kept in the "removeAdsAd" preferences. The four show…Ad
 * methods fill one shared layout and hand their price button to launchBillingFlow, and finished
 * purchases return through onPurchasesUpdated into the same sync routine.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the billing client's purchase listener in initializeBillingClient, so results of
 * flows started by launchBillingFlow arrive at onPurchasesUpdated.
 */
public class InAppPurchaseDialogsAndControl implements PurchasesUpdatedListener {

    /**
     * Null until initializeBillingClient runs; endConnection, getBillingClient, launchBillingFlow
     * and queryPurchases all use it, so that call must come first.
     */
    private BillingClient mBillingClient = null;
    /**
     * Set by makeButtonForAppSettings and passed by premiumUpgradeAdCalculator into showPremiumAd;
     * if it is still null, the App Settings click throws inside a try and is only logged.
     */
    private Button buttonForAppSettings = null;

    /**
     * The "ads" preferences, keyed by the product id strings plus "removeAds"; assigned only in
     * initializeBillingClient, which must run before premiumUpgradeAdCalculator or any sync reads
     * it.
     */
    private SharedPreferences sp;
    /**
     * While true, premiumUpgradeAdCalculator does nothing, so a second premium dialog is not
     * stacked; the premium dialog sets it after a successful show and clears it from its buttons,
     * cancel and dismiss.
     */
    private boolean currentlyShowingPremiumUpgradeAd = false;

    private Context context;
    private Activity activity;

    /**
     * Fetched again with getInstance just before each event is logged.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stay null until querySkuDetailsAsync answers with a matching id; until then the dialogs keep
     * the layout's default price text and launchBillingFlow shows an error toast.
     */
    private SkuDetails premiumUpgradeSku, removeAdsNoLavasSku, editSyncedMixedLavasSku, editMusicLavasSku;
    /**
     * Product ids read from string resources; they are sent to Play and also serve as boolean keys
     * in sp.
     */
    private String premiumUpgradeSkuString, removeAdsNoLavasSkuString, editSyncedMixedLavasSkuString, editMusicLavasSkuString;

    /**
     * Only reads the four product ids; no billing work happens until initializeBillingClient.
     * context backs preferences, dialogs, toasts and the restart intent, while activity is the
     * host for the purchase screen.
     */
    InAppPurchaseDialogsAndControl(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        premiumUpgradeSkuString = context.getString(R.string.premium_upgrade_sku_string);
        removeAdsNoLavasSkuString = context.getString(R.string.remove_ads_no_lava_creation_access_sku_string);
        editSyncedMixedLavasSkuString = context.getString(R.string.unlock_synced_mixed_lava_sku_string);
        editMusicLavasSkuString = context.getString(R.string.unlock_music_lava_sku_string);

    }

    void initializeBillingClient() {

        // Mode 0 is MODE_PRIVATE. This is assigned before the connection starts, so every callback
        // below finds it set.
        sp = context.getSharedPreferences("ads", 0);

        mBillingClient = BillingClient.newBuilder(context).setListener(this).build(); // listens for when a user purchases something from within the activity
        // The connection is asynchronous; purchases and prices are only read once
        // onBillingSetupFinished reports success.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Any other response code leaves the stored flags and the SkuDetails fields as
                // they were.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // Reads Play's cached list of owned in-app purchases synchronously; the
                    // "1".."4" codes passed to the sync only label its log tag.
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResult.getPurchasesList() != null) {
                        syncGooglePlayPurchasesWithAppMemory(purchasesResult.getPurchasesList(), "1");
                    } else {
                        // When the cached list is null, the purchase history is fetched first, and
                        // then the cache is read again and synced under code "2"; the history list
                        // itself is not used.
                        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(int responseCode, List<Purchase> purchasesList) {
                                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                                if (purchasesResult.getPurchasesList() != null) {
                                    syncGooglePlayPurchasesWithAppMemory(purchasesResult.getPurchasesList(), "2");
                                }
                            }
                        });
                    }

                    // All four products are requested in a single details query.
                    List<String> skuList = new ArrayList<String>();
                    skuList.add(premiumUpgradeSkuString);
                    skuList.add(removeAdsNoLavasSkuString);
                    skuList.add(editSyncedMixedLavasSkuString);
                    skuList.add(editMusicLavasSkuString);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                        // Each result is matched to its field by product id, so
                                        // the order of results does not matter and ids outside the
                                        // four are ignored.
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            // The automatic premium dialog is evaluated only here,
                                            // so if Play returns no details for the premium id,
                                            // premiumUpgradeAdCalculator never runs.
                                            if (sku.equals(premiumUpgradeSkuString)) {
                                                premiumUpgradeSku = skuDetails;
                                                premiumUpgradeAdCalculator(); // showPremiumAd needs the premiumUpgradeSku to be set in order to display the price on the button
                                            } else if (sku.equals(removeAdsNoLavasSkuString)) {
                                                removeAdsNoLavasSku = skuDetails;
                                            } else if (sku.equals(editSyncedMixedLavasSkuString)) {
                                                editSyncedMixedLavasSku = skuDetails;
                                            } else if (sku.equals(editMusicLavasSkuString)) {
                                                editMusicLavasSku = skuDetails;
                                            }
                                        }
                                    }
                                }
                            });

                }
            }

            // Leaves all state as it is; no reconnect is started from here.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Needs initializeBillingClient to have run, or mBillingClient is null.
     */
    void endConnection() {
        mBillingClient.endConnection();
    }
    BillingClient getBillingClient() {
        return mBillingClient;
    }

    /**
     * These getters let other code read the purchase flags in sp with the same keys the sync
     * writes.
     */
    String getRemoveAdsNoLavasSkuString() {
        return removeAdsNoLavasSkuString;
    }
    String getEditSyncedMixedLavasSkuString() {
        return editSyncedMixedLavasSkuString;
    }
    String getEditMusicLavasSkuString() {
        return editMusicLavasSkuString;
    }

    /**
     * Decides whether to pop the premium dialog. The counter is bumped once per call, which
     * happens when the premium details arrive, not strictly once per launch. After the fourth
     * counted call, it needs 48 hours since the first recorded launch, 48 hours since the last
     * show or dismissal, and no purchase flag set.
     */
    private void premiumUpgradeAdCalculator() {
        if (!currentlyShowingPremiumUpgradeAd) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("removeAdsAd", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // The stored count climbs 1, 2, 3 and then stops being written. For example, a stored
            // 3 yields 4 here, which is not saved, so every later call also computes 4 and passes
            // the check below.
            long launch_count = sharedPreferences.getLong("launch_count", 0) + 1;
            if (launch_count < 4) {
                editor.putLong("launch_count", launch_count).commit();
            }
            // CHECK TO SEE IF AN AD HAS BEEN SHOWN RECENTLY IN ORDER TO AVOID SHOWING TO MANY ADS
            long currentTimeMillis = System.currentTimeMillis();
            long adLastShownTimeMillis = sharedPreferences.getLong("adLastShownTime", 0) + 172800000; // ADD 48 hours TO AN AD'S SHOW TIME
            // With no stored time the threshold is 0 + 48 hours after the epoch, so this passes.
            // If the dialog was last shown at T, a call at T+47h returns here and a call at T+49h
            // goes on.
            if (currentTimeMillis <= adLastShownTimeMillis) {
                return;
            }

            // WE DON'T WANT TO SHOW THE AD IF USER HAS ALREADY PURCHASED STUFF
            boolean alreadyPurchasedSomething = false;
            // The chain stops at the first flag found. A premium purchase is stored under
            // "removeAds", not under its own id, which is why that key is checked here.
            if (sp.getBoolean(removeAdsNoLavasSkuString, false)) {
                alreadyPurchasedSomething = true;
            } else if (sp.getBoolean("removeAds", false)) {
                alreadyPurchasedSomething = true;
            } else if (sp.getBoolean(editSyncedMixedLavasSkuString, false)) {
                alreadyPurchasedSomething = true;
            } else if (sp.getBoolean(editMusicLavasSkuString, false)) {
                alreadyPurchasedSomething = true;
            }

            Long date_firstlaunch = sharedPreferences.getLong("date_firstlaunch", 0);
            // Zero means no first launch is recorded yet, so the first call that gets past the
            // 48-hour check stamps the current time.
            if (date_firstlaunch == 0) {
                date_firstlaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstlaunch).commit();
            }

            // Example: the first launch is stamped at T and the fourth counted call comes at T+1
            // day, so nothing is shown. A later call after T+2 days shows the dialog and records
            // the time.
            if (launch_count >= 4 && !alreadyPurchasedSomething) {

                long currentTime = System.currentTimeMillis();
                if (currentTime >= date_firstlaunch + 172800000) {
                    // A fresh Dialog that is never shown is passed as the caller, so the App
                    // Settings handler's dismiss on it has no visible effect.
                    showPremiumAd(buttonForAppSettings, true, new Dialog(context));
                    // Starts the 48-hour quiet period checked above, and uses commit so it is
                    // written before returning.
                    editor.putLong("adLastShownTime", System.currentTimeMillis()).commit();
                }

            }
        }
    }
    /**
     * Must be called before the premium details arrive for the automatic dialog's App Settings
     * button to have something to click.
     */
    void makeButtonForAppSettings(Button buttonForAppSettings) {
        this.buttonForAppSettings = buttonForAppSettings;
    }
    /**
     * Builds and shows the premium upsell. When appSettingsButtonShouldBeShown is true, the "maybe
     * later" button becomes "App Settings", which clicks appSettingsButton and dismisses
     * callerDialog. Every closing path clears currentlyShowingPremiumUpgradeAd, and the two
     * postponing buttons store a new last-shown time.
     */
    void showPremiumAd(final Button appSettingsButton, boolean appSettingsButtonShouldBeShown, final Dialog callerDialog) {

        final Dialog premiumAd = new Dialog(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        // Ninety percent of the screen width in pixels; for example, 1080 px gives 972.
        int textviewWidth = (int) (widthPixels * 0.9);
        premiumAd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumAd.setContentView(R.layout.remove_ads_popup_layout);
        // getWindow can return null; the caught exception only leaves the default background.
        try {
            premiumAd.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }


        TextView title = premiumAd.findViewById(R.id.textView10);
        title.setText(R.string.premium_upgrade);
        title.setWidth(textviewWidth);

        TextView body = premiumAd.findViewById(R.id.textView3);
        body.setWidth(textviewWidth); // fixed width keeps the text from wrapping around the "Check Price" button
        body.setText(R.string.premium_upgrade_text2);

        Button checkPrice = premiumAd.findViewById(R.id.buttonCheckPrice);
        // Without loaded details, the button keeps the label from the layout.
        if (premiumUpgradeSku != null && premiumUpgradeSku.getPrice() != null) {
            checkPrice.setText("Current Price: " + premiumUpgradeSku.getPrice());
        }
        checkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With null details this shows an error toast instead; the analytics event is
                // logged either way.
                launchBillingFlow(premiumUpgradeSku);

                // LOG ANALYTICS EVENT
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "057");
                mFirebaseAnalytics.logEvent("remove_ads_check", bundle);
            }
        });

        Button buttonMaybeLater = premiumAd.findViewById(R.id.button_maybe_later);
        if (appSettingsButtonShouldBeShown) {
            buttonMaybeLater.setText("App Settings");
            buttonMaybeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each step has its own try so that a failure to click the settings button
                    // still lets the caller dialog and this dialog close.
                    try {
                        appSettingsButton.performClick();
                    } catch (Exception e) {
                        Log.w("Exception", e);
                    }
                    try {
                        callerDialog.dismiss();
                    } catch (Exception e) {
                        Log.w("Exception", e);
                    }

                    currentlyShowingPremiumUpgradeAd = false;

                    SharedPreferences sharedPreferences = context.getSharedPreferences("removeAdsAd", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Postponing counts as a show, so the automatic dialog waits another 48 hours;
                    // apply writes asynchronously.
                    editor.putLong("adLastShownTime", System.currentTimeMillis()).apply();
                    premiumAd.dismiss();

                }
            });
        } else {
            buttonMaybeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Plain postponement: clears the flag and restarts the 48-hour wait without
                    // touching any other button.
                    currentlyShowingPremiumUpgradeAd = false;

                    SharedPreferences sharedPreferences = context.getSharedPreferences("removeAdsAd", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("adLastShownTime", System.currentTimeMillis()).apply();
                    premiumAd.dismiss();

                }
            });
        }

        Button buttonDontShowAgain = premiumAd.findViewById(R.id.button_dont_show_again);
        buttonDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentlyShowingPremiumUpgradeAd = false;

                SharedPreferences sharedPreferences = context.getSharedPreferences("removeAdsAd", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // push the last shown time about 100 years ahead
                editor.putLong("adLastShownTime", System.currentTimeMillis() + 3153600000000L).apply();
                premiumAd.dismiss();

            }
        });

        // Cancel (back press or outside touch) and dismiss both clear the flag, so any way of
        // closing lets the calculator run again.
        premiumAd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                currentlyShowingPremiumUpgradeAd = false;
            }
        });
        premiumAd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentlyShowingPremiumUpgradeAd = false;
            }
        });

        // If show throws, the flag stays false and the "shown" event is not logged.
        try {
            premiumAd.show();

            // This is the width in dp. For example, 1080 px at density 3.0 is 360 dp, which is at
            // most 560, so the dialog is widened to the full screen width. 1600 px at density 2.0
            // is 800 dp, which keeps the default width.
            float ratio = widthPixels / displayMetrics.density;
            if (ratio <= 560.0f) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(premiumAd.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                premiumAd.getWindow().setAttributes(params);
            }

            // Set only after show succeeded, so a failed show does not block later automatic
            // dialogs.
            currentlyShowingPremiumUpgradeAd = true;

            // LOG ANALYTICS EVENT

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "057");
            mFirebaseAnalytics.logEvent("remove_ads_shown", bundle);

        } catch (Exception e) {
            Log.w("Exception", e);
        }

    }
    /**
     * Same layout and sizing as showPremiumAd, offering the remove-ads-only item. Its "maybe
     * later" button is hidden, and the "don't show again" button is relabelled to close the dialog
     * without storing any timestamp or touching currentlyShowingPremiumUpgradeAd.
     */
    void showRemoveAdsAd() {

        final Dialog premiumAd = new Dialog(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        int sharedTextViewWidthWith90Percent = (int) (widthPixels * 0.9);
        premiumAd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumAd.setContentView(R.layout.remove_ads_popup_layout);
        try {
            premiumAd.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }


        TextView title = premiumAd.findViewById(R.id.textView10);
        title.setWidth(sharedTextViewWidthWith90Percent);
        title.setText(R.string.remove_ads_upgrade);

        TextView body = premiumAd.findViewById(R.id.textView3);
        body.setWidth(sharedTextViewWidthWith90Percent); // fixed width keeps the text from wrapping around the "Check Price" button
        body.setText(R.string.remove_ads_ad_text);


        Button checkPrice = premiumAd.findViewById(R.id.buttonCheckPrice);
        if (removeAdsNoLavasSku != null && removeAdsNoLavasSku.getPrice() != null) {
            checkPrice.setText("Current Price: " + removeAdsNoLavasSku.getPrice());
        }
        checkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the error toast instead if removeAdsNoLavasSku has not loaded yet.
                launchBillingFlow(removeAdsNoLavasSku);

                // LOG ANALYTICS EVENT
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "358");
                mFirebaseAnalytics.logEvent("remove_ads_only_check", bundle);
            }
        });

        Button buttonMaybeLater = premiumAd.findViewById(R.id.button_maybe_later);
        buttonMaybeLater.setVisibility(View.GONE);

        Button buttonDontShowAgain = premiumAd.findViewById(R.id.button_dont_show_again);
        buttonDontShowAgain.setText(R.string.maybe_later);
        buttonDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premiumAd.dismiss();
            }
        });


        try {
            premiumAd.show();

            float ratio = widthPixels / displayMetrics.density;
            if (ratio <= 560.0f) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(premiumAd.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                premiumAd.getWindow().setAttributes(params);
            }

            // LOG ANALYTICS EVENT
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "357");
            mFirebaseAnalytics.logEvent("remove_ads_only_shown", bundle);

        } catch (Exception e) {
            Log.w("Exception", e);
        }

    }
    /**
     * Same pattern, offering the synced and mixed lava item. Unlike showRemoveAdsAd, it sets
     * currentlyShowingPremiumUpgradeAd after showing, which makes premiumUpgradeAdCalculator skip
     * while that flag is true. Its close button only dismisses.
     */
    void showSyncedAndMixedLavasAd() {

        final Dialog premiumAd = new Dialog(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        int sharedTextViewWidthWith90Percent = (int) (widthPixels * 0.9);
        premiumAd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumAd.setContentView(R.layout.remove_ads_popup_layout);
        try {
            premiumAd.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }


        TextView title = premiumAd.findViewById(R.id.textView10);
        title.setWidth(sharedTextViewWidthWith90Percent);
        title.setText(R.string.synced_mixed_ad_title);

        TextView body = premiumAd.findViewById(R.id.textView3);
        body.setWidth(sharedTextViewWidthWith90Percent); // fixed width keeps the text from wrapping around the "Check Price" button
        body.setText(R.string.unlock_synced_and_mixed_lava_editing_creation_from_the_choose_lava_menu);


        Button checkPrice = premiumAd.findViewById(R.id.buttonCheckPrice);
        if (editSyncedMixedLavasSku != null && editSyncedMixedLavasSku.getPrice() != null) {
            checkPrice.setText("Current Price: " + editSyncedMixedLavasSku.getPrice());
        }
        checkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No analytics event is logged for this click.
                launchBillingFlow(editSyncedMixedLavasSku);
            }
        });

        Button buttonMaybeLater = premiumAd.findViewById(R.id.button_maybe_later);
        buttonMaybeLater.setVisibility(View.GONE);

        Button buttonDontShowAgain = premiumAd.findViewById(R.id.button_dont_show_again);
        buttonDontShowAgain.setText(R.string.maybe_later);
        buttonDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                premiumAd.dismiss();
            }
        });


        try {
            premiumAd.show();

            float ratio = widthPixels / displayMetrics.density;
            if (ratio <= 560.0f) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(premiumAd.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                premiumAd.getWindow().setAttributes(params);
            }

            // Set only when show succeeded; this dialog has no cancel or dismiss listener of its
            // own.
            currentlyShowingPremiumUpgradeAd = true;

            // LOG ANALYTICS EVENT
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "157");
            mFirebaseAnalytics.logEvent("unlock_sync_mix_shown", bundle);

        } catch (Exception e) {
            Log.w("Exception", e);
        }

    }
    /**
     * Same pattern as showSyncedAndMixedLavasAd, offering the music lava item from
     * editMusicLavasSku. It also sets currentlyShowingPremiumUpgradeAd after a successful show.
     */
    void showMusicLavasAd() {

        final Dialog premiumAd = new Dialog(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        int sharedTextViewWidthWith90Percent = (int) (widthPixels * 0.9);
        premiumAd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumAd.setContentView(R.layout.remove_ads_popup_layout);
        try {
            premiumAd.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        } catch (NullPointerException e) {
            Log.w("NullPointerException", e);
        }


        TextView title = premiumAd.findViewById(R.id.textView10);
        title.setWidth(sharedTextViewWidthWith90Percent);
        title.setText(R.string.music_lava_editing);

        TextView body = premiumAd.findViewById(R.id.textView3);
        body.setWidth(sharedTextViewWidthWith90Percent); // fixed width keeps the text from wrapping around the "Check Price" button
        body.setText(R.string.unlock_music_lava_editing_creation_from_the_choose_lava_menu);


        Button checkPrice = premiumAd.findViewById(R.id.buttonCheckPrice);
        if (editMusicLavasSku != null && editMusicLavasSku.getPrice() != null) {
            checkPrice.setText("Current Price: " + editMusicLavasSku.getPrice());
        }
        checkPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the error toast instead if editMusicLavasSku has not loaded yet.
                launchBillingFlow(editMusicLavasSku);
            }
        });

        Button buttonMaybeLater = premiumAd.findViewById(R.id.button_maybe_later);
        buttonMaybeLater.setVisibility(View.GONE);

        Button buttonDontShowAgain = premiumAd.findViewById(R.id.button_dont_show_again);
        buttonDontShowAgain.setText(R.string.maybe_later);
        buttonDontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                premiumAd.dismiss();

            }
        });


        try {
            premiumAd.show();

            float ratio = widthPixels / displayMetrics.density;
            if (ratio <= 560.0f) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(premiumAd.getWindow().getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                premiumAd.getWindow().setAttributes(params);
            }

            currentlyShowingPremiumUpgradeAd = true;

            // LOG ANALYTICS EVENT
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "157");
            mFirebaseAnalytics.logEvent("unlock_sync_mix_shown", bundle);

        } catch (Exception e) {
            Log.w("Exception", e);
        }

    }
    /**
     * Opens Play's purchase screen over activity, and the outcome arrives later at
     * onPurchasesUpdated. Null details mean prices never loaded, so a toast is posted through the
     * main looper, which lets this run from a non-UI thread.
     */
    private void launchBillingFlow(SkuDetails skuDetails) {

        if (skuDetails != null) {
            BillingFlowParams purchaseFlowRequest;
            purchaseFlowRequest = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            mBillingClient.launchBillingFlow(activity, purchaseFlowRequest);
        } else {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Something went wrong, try closing and reloading the App", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    /**
     * Only a successful update with a list is synced, under code "3"; cancellations and errors are
     * dropped here.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            syncGooglePlayPurchasesWithAppMemory(purchases, "3");
        }
    }
    /**
     * Re-reads Play's cached purchases on demand and syncs them under code "4". Any exception,
     * including a null client before initializeBillingClient, is only logged.
     */
    void queryPurchases() {

        try {
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchasesResult.getPurchasesList() != null) {
                syncGooglePlayPurchasesWithAppMemory(purchasesResult.getPurchasesList(), "4");
            }
        } catch (Exception e) {
            Log.w("Exception", e);
        }

    }
    /**
     * For each purchase, sets that item's flag in sp if it is not already set. The notification is
     * raised only when at least one flag newly flips, so re-syncing items already recorded is
     * silent, and an empty list does nothing. Example: a list with premium already flagged and
     * music not sets the music flag and raises one notification. purchaseHistoryCode only labels
     * the log tag, e.g. "PurchaseHistory1".
     */
    private void syncGooglePlayPurchasesWithAppMemory(List<Purchase> purchasesList, String purchaseHistoryCode) {

        boolean showPurchaseNotification = false;

        for (Purchase purchase : purchasesList) {

            Log.w("PurchaseHistory"+ purchaseHistoryCode, purchase.getSku().toString());

            // REMOVE ALL ADS UPGRADE
            if (purchase.getSku().equals(premiumUpgradeSkuString)) {
                // The premium item is recorded under "removeAds", the key
                // premiumUpgradeAdCalculator also checks.
                if (!sp.getBoolean("removeAds", false)) {
                    showPurchaseNotification = true;
                    // commit writes synchronously, so the flag is stored before the posted toast
                    // and restart run.
                    sp.edit().putBoolean("removeAds", true).commit();
                }

            // REMOVE ADS ONLY UPGRADE
            } else if (purchase.getSku().equals(removeAdsNoLavasSkuString)) {
                if (!sp.getBoolean(removeAdsNoLavasSkuString, false)) {
                    showPurchaseNotification = true;
                    sp.edit().putBoolean(removeAdsNoLavasSkuString, true).commit();
                }

            } else if (purchase.getSku().equals(editSyncedMixedLavasSkuString)) {
                if (!sp.getBoolean(editSyncedMixedLavasSkuString, false)) {
                    showPurchaseNotification = true;
                    sp.edit().putBoolean(editSyncedMixedLavasSkuString, true).commit();
                }

            } else if (purchase.getSku().equals(editMusicLavasSkuString)) {
                if (!sp.getBoolean(editMusicLavasSkuString, false)) {
                    showPurchaseNotification = true;
                    sp.edit().putBoolean(editMusicLavasSkuString, true).commit();

                }

            }

        }

        // Posted to the main looper because this can run from billing callbacks. It marks the
        // navigation drawer as learned, shows the toast and starts HueSwitcher once, however many
        // flags flipped.
        if (showPurchaseNotification) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("navigation_drawer_learned", true).commit();
                    Toast.makeText(context, "Upgrade Complete", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, HueSwitcher.class);
                    context.startActivity(intent);
                }
            });
        }

    }
}
