/*
 * Robolectric tests that build HueSwitcher, usually reach App Settings through
 * TestBridge.openFromDrawer(7), and then check views, dialogs, toasts, started intents and the
 * "ads", "removeAdsAd" and "apprater" preference files. Each test gets a fresh bridge connection
 * from setUp, and tearDown empties the static owned-SKU set and stops the bridge so no purchase or
 * connection carries into the next test. Purchases are seeded by adding SKUs to
 * BillingClient.ownedSkusSetByTests before a start, so HueSwitcher restores them while it starts.
 * Analytics calls are checked through ShadowLog entries under the "FirebaseAnalytics" tag.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * App Settings in HueSwitcher, the four upgrades, restoring purchases, the premium
 * prompt, share, rate, privacy policy and the app version. The billing stand-in answers unpaid;
 * only {@link #startPaid} sets it to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    /**
     * Parallel to UPGRADE_BOXES and to upgradeKeys(): index i means the same upgrade in all three,
     * in the order premium, remove ads, mixed and synced lavas, music lavas, and the loop in
     * eachUpgradeShowsItsPriceAndTheFlowEndsUnpaid also indexes its titles by that i.
     */
    private static final int[] UPGRADE_ROWS = {R.id.premium_upgrade_ll, R.id.remove_ads_ll,
            R.id.mixed_and_synced_lavas_ll, R.id.music_lavas_ll};
    private static final int[] UPGRADE_BOXES = {R.id.premium_upgrade_checkbox, R.id.remove_ads_checkbox,
            R.id.mixed_and_synced_lavas_checkbox, R.id.music_lavas_checkbox};
    /**
     * In milliseconds, 3600 * 1000L = 3,600,000; the long literal keeps later products such as 99
     * * 365 * 24 * HOURS_1 (about 3.1e12) from overflowing int.
     */
    private static final long HOURS_1 = 3600 * 1000L;
    /**
     * One hour more than 48, so subtracting it from a stored timestamp puts that timestamp just
     * past a 48-hour wait.
     */
    private static final long HOURS_49 = 49 * HOURS_1;

    private TestBridge tb;

    @Before
    public void setUp() throws Exception {
        // The connected bridge is stored in the static BridgeConnectionActivity.bridge so
        // HueSwitcher starts with a bridge already set.
        tb = TestBridge.start();
        BridgeConnectionActivity.bridge = tb.connect();
        // no getting-started tips over the screens
        RuntimeEnvironment.getApplication().getSharedPreferences("firstinstruc", 0).edit().putBoolean("stopshowingtips", true).commit();
    }

    @After
    public void tearDown() {
        // The owned-SKU set is static, so without this a paid SKU from one test would still count
        // as owned in the next.
        BillingClient.ownedSkusSetByTests.clear();
        tb.stop();
    }

    private static HueSwitcher start() throws Exception {
        // setup() runs create, start and resume; settle() runs afterwards so work queued during
        // startup (such as the purchase restore) has finished before a test reads state.
        HueSwitcher activity = Robolectric.buildActivity(HueSwitcher.class, new Intent()).setup().get();
        TestBridge.settle();
        return activity;
    }

    private static Fragment screen(HueSwitcher activity) {
        // The fragment in the main container tells which screen is showing, e.g.
        // AppSettingsFragment after drawer position 7.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    private static String sku(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The keys the four upgrades are stored under in the "ads" preferences. */
    private static String[] upgradeKeys() {
        // Premium is kept under the literal "removeAds" while the other three use their SKU
        // strings; flags() reads each key with default false, so an absent key counts as not
        // owned.
        return new String[]{"removeAds", sku(R.string.remove_ads_no_lava_creation_access_sku_string),
                sku(R.string.unlock_synced_mixed_lava_sku_string), sku(R.string.unlock_music_lava_sku_string)};
    }

    private static boolean[] flags() {
        String[] keys = upgradeKeys();
        boolean[] flags = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            flags[i] = prefs("ads").getBoolean(keys[i], false);
        }
        return flags;
    }

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The trailing space makes this an exact event-name match: "remove_ads" would not
            // match a line starting "logEvent remove_ads_shown ".
            if (item.msg.startsWith("logEvent " + event + " ")) {
                return true;
            }
        }
        return false;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensAppSettingsWithNothingOwned() throws Exception {
        // Drawer position 7 is App Settings; the tips flag set in setUp keeps a tip dialog from
        // covering it.
        HueSwitcher activity = TestBridge.openFromDrawer(7);

        assertTrue(screen(activity) instanceof AppSettingsFragment);
        for (int box : UPGRADE_BOXES) {
            assertFalse(((CheckBox) activity.findViewById(box)).isChecked());
        }
        assertTrue(logged("app_settings_onresume"));
    }

    @Test
    public void eachUpgradeShowsItsPriceAndTheFlowEndsUnpaid() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(7);
        int[] titles = {R.string.premium_upgrade, R.string.remove_ads_upgrade, R.string.synced_mixed_ad_title,
                R.string.music_lava_editing};

        for (int i = 0; i < UPGRADE_ROWS.length; i++) {
            // A row click opens an offer dialog whose price button carries the price from the SKU
            // details; clicking it launches the billing flow, which ends unpaid because no SKU is
            // owned.
            activity.findViewById(UPGRADE_ROWS[i]).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(titles[i]), text(offer, R.id.textView10));
            Button checkPrice = (Button) offer.findViewById(R.id.buttonCheckPrice);
            assertEquals("Current Price: $0.99", checkPrice.getText().toString());
            checkPrice.performClick();
            TestBridge.settle();
            // Dismissed so that only the next row's offer is open when getLatestDialog() is read
            // on the following pass.
            offer.dismiss();
            // the box shows what is owned, not the click
            assertFalse(((CheckBox) activity.findViewById(UPGRADE_BOXES[i])).isChecked());
        }
        // the flow was launched each time (no "Something went wrong") and ended without a purchase
        assertNull(ShadowToast.getTextOfLatestToast());
        // Each event is written at least once over the four price clicks.
        assertTrue(logged("remove_ads_check") && logged("remove_ads_only_check"));
        // No flag is written because every flow ended without a purchase.
        assertEquals("[false, false, false, false]", Arrays.toString(flags()));
    }

    @Test
    public void withoutSkuDetailsThePriceButtonSaysSomethingWentWrong() throws Exception {
        HueSwitcher activity = start();
        // a controller whose billing client never connected has no details to buy with
        new InAppPurchaseDialogsAndControl(activity, activity).showMusicLavasAd();
        Dialog offer = ShadowDialog.getLatestDialog();
        // With no SKU details the button keeps the plain check_price label instead of "Current
        // Price: ...".
        assertEquals(activity.getString(R.string.check_price), text(offer, R.id.buttonCheckPrice));

        offer.findViewById(R.id.buttonCheckPrice).performClick();
        TestBridge.settle();
        assertEquals("Something went wrong, try closing and reloading the App", ShadowToast.getTextOfLatestToast());
    }

    /** Sets the billing stand-in to paid for these SKUs and starts HueSwitcher, which restores them. */
    private static HueSwitcher startPaid(String... skus) throws Exception {
        // SKUs must be added before start(), since the restore runs during startup.
        for (String sku : skus) {
            BillingClient.ownedSkusSetByTests.add(sku);
        }
        return start();
    }

    @Test
    public void restoreWritesEachOwnedUpgradeUnderItsKeyAndRestartsOnce() throws Exception {
        HueSwitcher activity = startPaid(sku(R.string.premium_upgrade_sku_string),
                sku(R.string.remove_ads_no_lava_creation_access_sku_string),
                sku(R.string.unlock_synced_mixed_lava_sku_string), sku(R.string.unlock_music_lava_sku_string));

        // The four flags are in upgradeKeys() order, so all four owned reads as four trues.
        assertEquals("[true, true, true, true]", Arrays.toString(flags()));
        // premium is stored as "removeAds", not under its SKU
        assertFalse(prefs("ads").contains(sku(R.string.premium_upgrade_sku_string)));
        // The restore also marks the navigation drawer as learned.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("navigation_drawer_learned", false));
        assertEquals("Upgrade Complete", ShadowToast.getTextOfLatestToast());
        // A restore that found new purchases restarts HueSwitcher; the intent it started names
        // that class.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HueSwitcher.class.getName(), restart.getComponent().getClassName());

        // restored again on the next start: nothing new, so no toast and no restart
        ShadowToast.reset();
        HueSwitcher again = start();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void ownedUpgradesAreTickedAndNotOfferedAgain() throws Exception {
        // paid for remove-ads only (restored as HueSwitcher starts): its own row says so
        BillingClient.ownedSkusSetByTests.add(sku(R.string.remove_ads_no_lava_creation_access_sku_string));
        // The restore runs on the start that openFromDrawer performs, so the remove-ads box is
        // already ticked when the screen appears.
        HueSwitcher activity = TestBridge.openFromDrawer(7);
        assertTrue(((CheckBox) activity.findViewById(R.id.remove_ads_checkbox)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.music_lavas_checkbox)).isChecked());
        // Kept to prove that a click on an owned row opens no new offer dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.remove_ads_ll).performClick();
        assertEquals(activity.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());

        // premium owns every row: the other rows say so, without an offer
        BillingClient.ownedSkusSetByTests.add(sku(R.string.premium_upgrade_sku_string));
        // A second openFromDrawer starts a new HueSwitcher, which restores premium as well.
        activity = TestBridge.openFromDrawer(7);
        for (int box : UPGRADE_BOXES) {
            assertTrue(((CheckBox) activity.findViewById(box)).isChecked());
        }
        activity.findViewById(R.id.music_lavas_ll).performClick();
        // With premium owned, a row for another upgrade names premium in its toast instead of the
        // generic already-purchased text.
        assertEquals("Premium Upgrade purchased", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.premium_upgrade_checkbox).performClick();
        assertEquals(activity.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
        // A CheckBox click toggles it, so staying ticked shows the click handler puts the owned
        // state back.
        assertTrue(((CheckBox) activity.findViewById(R.id.premium_upgrade_checkbox)).isChecked());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Starts HueSwitcher once, and moves the premium prompt's first launch two days back. */
    private static long firstLaunchTwoDaysAgo() throws Exception {
        // The first start stamps date_firstlaunch and counts launch 1; moving the stamp back 49
        // hours ends the 48-hour wait after first launch, and the original stamp is returned for
        // later resets.
        start();
        SharedPreferences nag = prefs("removeAdsAd");
        long firstLaunch = nag.getLong("date_firstlaunch", 0);
        nag.edit().putLong("date_firstlaunch", firstLaunch - HOURS_49).commit();
        return firstLaunch;
    }

    @Test
    public void premiumPromptLeadsToAppSettings() throws Exception {
        firstLaunchTwoDaysAgo();
        // Starts 2 and 3 only count; start 4 below is the first that may show the prompt.
        for (int i = 0; i < 2; i++) {
            start();
        }
        HueSwitcher activity = start();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.premium_upgrade), text(prompt, R.id.textView10));
        assertEquals("Current Price: $0.99", text(prompt, R.id.buttonCheckPrice));
        assertTrue(logged("remove_ads_shown"));
        // In this prompt the maybe-later button is labelled "App Settings" and leads there.
        assertEquals("App Settings", text(prompt, R.id.button_maybe_later));

        prompt.findViewById(R.id.button_maybe_later).performClick();
        // The fragment replacement is queued, so it is run now before screen() reads the
        // container.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(screen(activity) instanceof AppSettingsFragment);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void premiumPromptWaitsForFourStartsTwoDaysAndNoPurchase() throws Exception {
        SharedPreferences nag = prefs("removeAdsAd");
        long firstLaunch = firstLaunchTwoDaysAgo();
        // the second and third starts only count
        start();
        start();
        // Three starts so far: the helper's and the two above.
        assertEquals(3, nag.getLong("launch_count", 0));
        assertNull(ShadowDialog.getLatestDialog());
        // the fourth shows it; "Don't show again" puts it off for about a century
        start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        long shownAt = nag.getLong("adLastShownTime", 0);
        assertTrue(shownAt >= firstLaunch);
        prompt.findViewById(R.id.button_dont_show_again).performClick();
        // "Don't show again" moves adLastShownTime more than 99 years (99 * 365 * 24 * 3,600,000
        // ms) past the showing.
        assertTrue(nag.getLong("adLastShownTime", 0) > shownAt + 99 * 365 * 24 * HOURS_1);
        assertFalse(prompt.isShowing());

        // not within 48 hours of the last showing, nor of the first launch
        nag.edit().putLong("adLastShownTime", shownAt).commit();
        // adLastShownTime is back at the recent showing, so this start stays inside the 48-hour
        // wait after a showing.
        start();
        // The last showing is now 49 hours back but the first launch is at its original recent
        // stamp, so the next start still shows nothing.
        nag.edit().putLong("adLastShownTime", shownAt - HOURS_49).putLong("date_firstlaunch", firstLaunch).commit();
        start();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        // Both stamps are now more than 48 hours back, so the next start shows a new prompt.
        nag.edit().putLong("date_firstlaunch", firstLaunch - HOURS_49).commit();
        start();
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // any purchase ends the prompt
        nag.edit().putLong("adLastShownTime", shownAt - HOURS_49).commit();
        Dialog last = ShadowDialog.getLatestDialog();
        startPaid(sku(R.string.unlock_music_lava_sku_string));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void premiumMenuItemOffersTheUpgradeAtOnce() throws Exception {
        HueSwitcher activity = start();
        // The menu item shows the offer at once, with none of the launch-count or 48-hour waits.
        shadowOf(activity).clickMenuItem(R.id.premium_upgrade_menu_item);

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.premium_upgrade), text(offer, R.id.textView10));
        offer.findViewById(R.id.button_maybe_later).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(screen(activity) instanceof AppSettingsFragment);
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(7);
        activity.findViewById(R.id.share_ll).performClick();

        // The share intent is wrapped in a chooser; the ACTION_SEND text carries the store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.play_store_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(7);
        CheckBox box = (CheckBox) activity.findViewById(R.id.rate_checkbox);
        box.performClick();

        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.play_store_link), rate.getDataString());
        // The box is used as a button: it is unticked again after the store page is opened.
        assertFalse(box.isChecked());
    }

    @Test
    public void ratingPromptComesWeeklyAndSureOpensTheStore() throws Exception {
        SharedPreferences rater = prefs("apprater");
        // the first start only stamps the dates
        start();
        assertNull(ShadowDialog.getLatestDialog());
        int adCounter = prefs("ads").getInt("showAdCounter", 0);

        // Eight days back is past the weekly interval, so the next start shows the rating prompt.
        rater.edit().putLong("date_lastshown", rater.getLong("date_lastshown", 0) - 8 * 24 * HOURS_1).commit();
        HueSwitcher activity = start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_hue_switcher_app_settings), text(prompt, R.id.textViewDialogTitle));
        // lowered by 7, then the home screen counted its own opening
        assertEquals(adCounter - 7 + 1, prefs("ads").getInt("showAdCounter", 0));

        prompt.findViewById(R.id.buttonYes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // "Sure" opens app_store_url, not the play_store_link used by the settings row.
        assertEquals(activity.getString(R.string.app_store_url), store.getDataString());
        assertFalse(prompt.isShowing());

        // rated: never again
        rater.edit().putLong("date_lastshown", rater.getLong("date_lastshown", 0) - 8 * 24 * HOURS_1).commit();
        start();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptFollowsLavaSelectionsAtMostTwice() throws Exception {
        HueSwitcher activity = start();
        SharedPreferences rater = prefs("apprater");
        // The counter lives in "apprater", so the AppRater instance can be created here directly.
        AppRater appRater = new AppRater();
        // within two days of the first launch: the twelfth selection
        for (int i = 0; i < 11; i++) {
            appRater.lava_selected(activity, activity, activity.width);
        }
        assertNull(ShadowDialog.getLatestDialog());
        appRater.lava_selected(activity, activity, activity.width);
        Dialog first = ShadowDialog.getLatestDialog();
        // Showing the prompt resets lava_count to 0, so counting starts over for the next prompt.
        assertEquals(0, rater.getLong("lava_count", -1));
        first.findViewById(R.id.buttonNo).performClick();
        assertFalse(first.isShowing());

        // two days on: the seventh selection
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - 49 * HOURS_1).commit();
        for (int i = 0; i < 6; i++) {
            appRater.lava_selected(activity, activity, activity.width);
        }
        assertSame(first, ShadowDialog.getLatestDialog());
        appRater.lava_selected(activity, activity, activity.width);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        second.dismiss();

        // asked twice: no more
        for (int i = 0; i < 12; i++) {
            appRater.lava_selected(activity, activity, activity.width);
        }
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyPolicyShowsThePolicyWithOnlyClose() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(7);
        activity.findViewById(R.id.privacy_policy_ll).performClick();

        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        assertEquals(activity.getString(R.string.privacy_policy), text(policy, R.id.textViewDialogTitle));
        assertEquals(activity.getString(R.string.priv_policy_text), text(policy, R.id.textViewYesNo));
        // The policy dialog hides both Yes and No, leaving Cancel as its only button.
        assertEquals(View.GONE, policy.findViewById(R.id.buttonYes).getVisibility());
        assertEquals(View.GONE, policy.findViewById(R.id.buttonNo).getVisibility());
        assertTrue(logged("privacy_pol_clicked"));
        // The policy is shown in the dialog, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        policy.findViewById(R.id.buttonCancel).performClick();
        assertFalse(policy.isShowing());
    }

    @Test
    public void appVersionRowShowsTheVersionName() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(7);
        TextView version = (TextView) activity.findViewById(R.id.app_version_textview);
        // The row joins a fixed label with the app's version name, here 1.0.
        assertEquals("Hue Switcher Version: 1.0", version.getText().toString());
    }
}
