/*
 * Builds the app settings screen. onCreateView inflates the layout and measures the screen width.
 * It widens margins on large screens, draws the dividers and creates a billing helper unless one
 * was injected. It then loads the "ads" preferences into sp and wires each settings row. The order
 * matters: rootview, sp and inAppPurchaseDialogsAndControl must be set before the setUp methods
 * run, because the purchase rows call the helper's SKU getters and read sp. onResume sends the
 * user to FCMNotificationHandler to reconnect when the bridge is missing or disconnected;
 * otherwise it makes sure the billing helper exists and logs an analytics event.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppSettingsFragment extends Fragment {
    /**
     * Screen width in pixels, set in onCreateView and later passed to PrivacyPolicyDialog so the
     * dialog can size itself.
     */
    private int width;
    private CheckBox rateCheckBox;
    private CheckBox shareCheckBox;
    private CheckBox privacyPolicyCheckBox;
    /**
     * Stays null until onCreateView or onResume creates it, unless
     * setInAppPurchaseDialogsAndControl supplies one first.
     */
    private InAppPurchaseDialogsAndControl inAppPurchaseDialogsAndControl = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private CheckBox premiumUpgradeCheckBox;
    private CheckBox removeAdsCheckBox;
    private CheckBox syncedAndMixedLavaCheckBox;
    private CheckBox musicLavaCheckBox;
    /**
     * The "ads" preferences, which hold the purchase flags read by all four purchase rows.
     */
    private SharedPreferences sp;
    /**
     * The inflated layout; every findViewById in the setUp methods depends on it being assigned
     * first.
     */
    private View rootview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching (false), because the fragment framework adds the returned
        // view to the container itself.
        rootview = inflater.inflate(R.layout.app_settings_fragment, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full display width in pixels. Example: 1600 px at density 2.0 is 800 dp, so the
        // wide-screen margins apply; 1080 px at density 2.625 is about 411 dp, so they don't.
        width = metrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;
        // If the screen width is at least 560 dp (e.g. tablets), re-adjust the margins.
        if (width / density >= 560) {
            adjustMarginsForLargerDisplays();
        }

        setUpScrollViewDividers();
        // Skips creation when an instance was already injected through
        // setInAppPurchaseDialogsAndControl, so the same helper is reused.
        if (inAppPurchaseDialogsAndControl == null) {
            inAppPurchaseDialogsAndControl = new InAppPurchaseDialogsAndControl(getActivity(), getActivity());
            inAppPurchaseDialogsAndControl.initializeBillingClient();
        }
        // Must be assigned before the setUp calls below, since each purchase row reads its
        // ownership flag from sp.
        sp = getActivity().getSharedPreferences("ads", 0);
        setUpPremiumUpgradeButtons();
        setUpRemoveAdsButtons();
        setUpSyncedAndMixedLavaButtons();
        setUpMusicLavaButtons();
        setUpShareButtons();
        setUpRateButtons();
        setUpPrivacyPolicyButtons();
        setUpAppVersion();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reconnect if the bridge is null
        if (BridgeConnectionActivity.bridge == null) {
            // The "reconnecting" extra goes to FCMNotificationHandler, which is started to
            // re-establish the bridge.
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
            return;
        }
        // if bridge is not null, but has been disconnected
        if (!BridgeConnectionActivity.bridge.isConnected()) {
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
            return;
        }
        // Exceptions from creating or initializing the billing helper are only logged, so a
        // billing failure does not stop the analytics logging below.
        try {
            if (inAppPurchaseDialogsAndControl == null) {
                inAppPurchaseDialogsAndControl = new InAppPurchaseDialogsAndControl(getActivity(), getActivity());
                inAppPurchaseDialogsAndControl.initializeBillingClient();
            }
        } catch (Exception e) {
            Log.w("Exception", e);
        }
        // Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs the "app_settings_onresume" event with item_id "119" each time the screen resumes
        // with a connected bridge.
        Bundle params = new Bundle();
        params.putString("item_id", "119");
        mFirebaseAnalytics.logEvent("app_settings_onresume", params);
    }

    /**
     * Lets the host supply a shared helper; it only prevents a new one from being created if it is
     * called before onCreateView.
     */
    public void setInAppPurchaseDialogsAndControl(InAppPurchaseDialogsAndControl inAppPurchaseDialogsAndControl) {
        this.inAppPurchaseDialogsAndControl = inAppPurchaseDialogsAndControl;
    }

    private void setUpPremiumUpgradeButtons() {
        // Premium ownership is read from the "removeAds" flag. It is captured once as a final
        // value, so the row reflects the state at view creation until onCreateView runs again.
        final boolean premiumUpgradeOwned = sp.getBoolean("removeAds", false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When premium is already owned the click only shows a toast; otherwise it opens
                // the premium offer with a new, unattached Button and Dialog built on the
                // activity.
                if (premiumUpgradeOwned) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.already_purchased),
                            Toast.LENGTH_SHORT).show();
                } else {
                    inAppPurchaseDialogsAndControl.
                            showPremiumAd(new Button(getActivity()), false, new Dialog(getActivity()));
                }
                // A click on a CheckBox toggles it, so the box is reset to the ownership value; it
                // acts as an indicator, not a toggle.
                premiumUpgradeCheckBox.setChecked(premiumUpgradeOwned);
            }
        };
        // The same listener serves the checkbox and its surrounding row layout, so tapping either
        // one behaves the same.
        premiumUpgradeCheckBox = rootview.findViewById(R.id.premium_upgrade_checkbox);
        premiumUpgradeCheckBox.setChecked(premiumUpgradeOwned);
        premiumUpgradeCheckBox.setOnClickListener(onClickListener);
        LinearLayout premiumUpgradeLL = rootview.findViewById(R.id.premium_upgrade_ll);
        premiumUpgradeLL.setOnClickListener(onClickListener);
    }

    private void setUpRemoveAdsButtons() {
        final boolean premiumUpgradeOwned = sp.getBoolean("removeAds", false);
        // The key for this flag comes from the billing helper, which therefore must be non-null
        // here.
        final boolean removeAdsOwned =
                sp.getBoolean(inAppPurchaseDialogsAndControl.getRemoveAdsNoLavasSkuString(), false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: own purchase first, then premium (which also covers this
                // item), and only then the offer is shown.
                if (removeAdsOwned) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.already_purchased), Toast.LENGTH_SHORT).show();
                } else if (premiumUpgradeOwned) {
                    Toast.makeText(getActivity(), "Premium Upgrade purchased", Toast.LENGTH_SHORT).show();
                } else {
                    inAppPurchaseDialogsAndControl.showRemoveAdsAd();

                }
                // Restores the tick after the click toggle: it is ticked if either the item itself
                // or premium is owned.
                removeAdsCheckBox.setChecked(premiumUpgradeOwned || removeAdsOwned);
            }
        };
        removeAdsCheckBox = rootview.findViewById(R.id.remove_ads_checkbox);
        removeAdsCheckBox.setChecked(removeAdsOwned || premiumUpgradeOwned);
        removeAdsCheckBox.setOnClickListener(onClickListener);
        LinearLayout removeAdsLL = rootview.findViewById(R.id.remove_ads_ll);
        removeAdsLL.setOnClickListener(onClickListener);
    }

    private void setUpSyncedAndMixedLavaButtons() {
        final boolean premiumUpgradeOwned = sp.getBoolean("removeAds", false);
        // Same pattern as the remove-ads row, keyed by the helper's synced/mixed lavas SKU string.
        final boolean syncedAndMixedLavaOwned =
                sp.getBoolean(inAppPurchaseDialogsAndControl.getEditSyncedMixedLavasSkuString(), false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (syncedAndMixedLavaOwned) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.already_purchased),
                            Toast.LENGTH_SHORT).show();
                } else if (premiumUpgradeOwned) {
                    Toast.makeText(getActivity(), "Premium Upgrade purchased",
                            Toast.LENGTH_SHORT).show();
                } else {
                    inAppPurchaseDialogsAndControl.showSyncedAndMixedLavasAd();

                }
                // Ticked when either premium or this item is owned, undoing the toggle from the
                // click.
                syncedAndMixedLavaCheckBox.setChecked(premiumUpgradeOwned || syncedAndMixedLavaOwned);
            }
        };
        syncedAndMixedLavaCheckBox = rootview.findViewById(R.id.mixed_and_synced_lavas_checkbox);
        syncedAndMixedLavaCheckBox.setChecked(premiumUpgradeOwned || syncedAndMixedLavaOwned);
        syncedAndMixedLavaCheckBox.setOnClickListener(onClickListener);
        LinearLayout lavasReplayLL = rootview.findViewById(R.id.mixed_and_synced_lavas_ll);
        lavasReplayLL.setOnClickListener(onClickListener);
    }

    private void setUpMusicLavaButtons() {
        final boolean premiumUpgradeOwned = sp.getBoolean("removeAds", false);
        // Same pattern again, keyed by the helper's music lavas SKU string.
        final boolean musicLavaOwned =
                sp.getBoolean(inAppPurchaseDialogsAndControl.getEditMusicLavasSkuString(), false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicLavaOwned) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.already_purchased),
                            Toast.LENGTH_SHORT).show();
                } else if (premiumUpgradeOwned) {
                    Toast.makeText(getActivity(), "Premium Upgrade purchased",
                            Toast.LENGTH_SHORT).show();
                } else {
                    inAppPurchaseDialogsAndControl.showMusicLavasAd();

                }
                // Resets the box to the captured ownership state after the click.
                musicLavaCheckBox.setChecked(premiumUpgradeOwned || musicLavaOwned);
            }
        };
        musicLavaCheckBox = rootview.findViewById(R.id.music_lavas_checkbox);
        musicLavaCheckBox.setChecked(premiumUpgradeOwned || musicLavaOwned);
        musicLavaCheckBox.setOnClickListener(onClickListener);
        LinearLayout lavasReplayLL = rootview.findViewById(R.id.music_lavas_ll);
        lavasReplayLL.setOnClickListener(onClickListener);
    }


    private void setUpScrollViewDividers() {
        // Create gradient drawable colors from transparent, to blue, to transparent
        int[] colors = new int[]{0, Color.BLUE, Color.BLUE, 0};
        // One drawable instance is shared by all four dividers below.
        GradientDrawable dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        // Set gradient drawable layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        // Convert 30 DP around the gradient divider to pixels
        int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // Example: at density 2.0, 30 dp becomes 60 px above and below each divider.
        layoutParams.topMargin = layoutParams.bottomMargin = marginPixels;
        // Set gradient divider attributes
        ImageView settingsDivider1 = rootview.findViewById(R.id.settings_divider_1);
        settingsDivider1.setImageDrawable(dividerDrawable);
        // The same params object is reused for every divider, so each one gets identical size and
        // margins.
        settingsDivider1.setLayoutParams(layoutParams);
        ImageView settingsDivider2 = rootview.findViewById(R.id.settings_divider_2);
        settingsDivider2.setImageDrawable(dividerDrawable);
        settingsDivider2.setLayoutParams(layoutParams);
        ImageView settingsDivider3 = rootview.findViewById(R.id.settings_divider_3);
        settingsDivider3.setImageDrawable(dividerDrawable);
        settingsDivider3.setLayoutParams(layoutParams);
        ImageView settingsDivider6 = rootview.findViewById(R.id.settings_divider_6);
        settingsDivider6.setImageDrawable(dividerDrawable);
        settingsDivider6.setLayoutParams(layoutParams);
    }

    private void setUpRateButtons() {
        View.OnClickListener rateButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the store link from the play_store_link string resource with ACTION_VIEW,
                // leaving it to the system to choose a handler.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getActivity().getString(R.string.play_store_link)));
                getActivity().startActivity(intent);
                // Unticks the box right away so this action row never stays checked.
                rateCheckBox.setChecked(false);
            }
        };
        rateCheckBox = rootview.findViewById(R.id.rate_checkbox);
        rateCheckBox.setOnClickListener(rateButtonListener);
        LinearLayout rateLL = rootview.findViewById(R.id.rate_ll);
        rateLL.setOnClickListener(rateButtonListener);
    }

    private void setUpShareButtons() {
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android share
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.philips.hueswitcher.quickstart");
                share.setType("text/plain");
                // Wraps the send intent in a system chooser with no title, so the user picks the
                // target app each time.
                share = Intent.createChooser(share, null);
                startActivity(share);
                // Unticks after the share is started, keeping the row as a plain button.
                shareCheckBox.setChecked(false);
            }
        };
        shareCheckBox = rootview.findViewById(R.id.share_checkbox);
        shareCheckBox.setOnClickListener(shareListener);
        LinearLayout shareLL = rootview.findViewById(R.id.share_ll);
        shareLL.setOnClickListener(shareListener);
    }

    private void setUpPrivacyPolicyButtons() {
        View.OnClickListener privacyPolicyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params = new Bundle();
                params.putString("item_id", "059");
                mFirebaseAnalytics.logEvent("privacy_pol_clicked", params);
                // Passes the pixel width measured in onCreateView, so that method must have run
                // first.
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(getActivity(), width);
                privacyPolicyDialog.showPrivacyPolicyDialog();
                // Unticks so the row keeps acting as a button.
                privacyPolicyCheckBox.setChecked(false);
            }
        };
        privacyPolicyCheckBox = rootview.findViewById(R.id.privacy_policy_checkbox);
        privacyPolicyCheckBox.setOnClickListener(privacyPolicyListener);
        LinearLayout privacyPolicyLL = rootview.findViewById(R.id.privacy_policy_ll);
        privacyPolicyLL.setOnClickListener(privacyPolicyListener);
    }

    private void setUpAppVersion() {
        // This checkbox only exists to match the other rows; its listener just keeps it unticked.
        final CheckBox dummyCheckBox = rootview.findViewById(R.id.app_version_checkbox);
        View.OnClickListener appVersionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dummyCheckBox.setChecked(false);
            }
        };
        dummyCheckBox.setOnClickListener(appVersionListener);
        LinearLayout appVersionLL = rootview.findViewById(R.id.app_version_ll);
        appVersionLL.setOnClickListener(appVersionListener);
        TextView appVersion = rootview.findViewById(R.id.app_version_textview);
        try {
            // Shows the versionName from the package manager, formatted into the label text.
            appVersion.setText(
                    String.format(
                            "Hue Switcher Version: %s",
                            getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName
                    )
            );
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo declares this checked exception; if it is thrown, the label keeps the
            // text from the layout.
            e.printStackTrace();
        }

    }

    /**
     * Runs only when the screen is at least 560 dp wide. It replaces the layout params of the
     * title and the scroll content with fixed dp margins converted to pixels for the current
     * density.
     */
    private void adjustMarginsForLargerDisplays() {
        // SettingsTitle
        TextView textView = rootview.findViewById(R.id.app_settings_title);
        LinearLayout.LayoutParams settingsTitleLLLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                getResources().getDisplayMetrics());
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                getResources().getDisplayMetrics());
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        // Title margins are 35 dp left, 12 dp top, 25 dp right and 30 dp bottom; at density 2.0
        // that is 70, 24, 50 and 60 px.
        settingsTitleLLLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        textView.setLayoutParams(settingsTitleLLLayoutParams);

        // ScrollView LL
        LinearLayout settingsLL = rootview.findViewById(R.id.scroll_view_ll);
        // These are FrameLayout params, so they must match the type of parent that holds
        // scroll_view_ll, or the layout will reject them.
        FrameLayout.LayoutParams settingsScrollViewLayoutParams =
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left, right and bottom margins for the scroll view content
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                getResources().getDisplayMetrics());
        rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                getResources().getDisplayMetrics());
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        // The top margin is 0, so the content starts right below the title, whose own 30 dp bottom
        // margin sets the gap.
        settingsScrollViewLayoutParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
        settingsLL.setLayoutParams(settingsScrollViewLayoutParams);
    }

}
