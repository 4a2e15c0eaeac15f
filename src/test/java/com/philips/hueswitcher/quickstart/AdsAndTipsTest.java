package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Getting-started tips, the banner ad and the interstitial ad with its counters, and
 * the two purchase flags that hide the ads. Only {@link #startPaid} sets the billing stand-in to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndTipsTest {

    private TestBridge tb;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        BridgeConnectionActivity.bridge = tb.connect();
        // no getting-started tips over the screens, but in the test of the tips
        tips().edit().putBoolean("stopshowingtips", true).commit();
    }

    @After
    public void tearDown() {
        BillingClient.ownedSkusSetByTests.clear();
        tb.stop();
    }

    private static ActivityController<HueSwitcher> startController(Intent intent) throws Exception {
        ActivityController<HueSwitcher> controller = Robolectric.buildActivity(HueSwitcher.class, intent).setup();
        TestBridge.settle();
        return controller;
    }

    private static HueSwitcher start() throws Exception {
        return startController(new Intent()).get();
    }

    /**
     * Sets the billing stand-in to paid for this SKU, starts HueSwitcher, which restores it, and
     * opens the HueSwitcher that the restore restarts.
     */
    private static HueSwitcher startPaid(String sku) throws Exception {
        BillingClient.ownedSkusSetByTests.add(sku);
        Intent restart = shadowOf(start()).getNextStartedActivity();
        return startController(restart).get();
    }

    private static SharedPreferences tips() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("firstinstruc", 0);
    }

    private static SharedPreferences ads() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ads", 0);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void openFromDrawer(HueSwitcher activity, int position) throws Exception {
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
        activity.getFragmentManager().executePendingTransactions();
        TestBridge.settle();
    }

    private static int failedLoads() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HueSwitcher")) {
            if (item.msg.startsWith("onAdFailedToLoad")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void tipsShowFromTheSecondScreenOnAndStopOnRequest() throws Exception {
        SharedPreferences tips = tips();
        tips.edit().clear().commit();
        // the guard against a second tip is static: a tip that another test class left open
        // in this JVM still holds it
        Field showing = GettingStartedDialog.class.getDeclaredField("dialogCurrentlyShowing");
        showing.setAccessible(true);
        showing.setBoolean(null, false);
        // the home screen's tip is the very first call: it is only marked
        HueSwitcher activity = start();
        assertTrue(tips.getBoolean("skippedGroupsOnce", false));
        assertNull(ShadowDialog.getLatestDialog());

        openFromDrawer(activity, 4);
        Dialog timersTip = ShadowDialog.getLatestDialog();
        assertEquals("Schedule Control", ((TextView) timersTip.findViewById(R.id.textViewDialogTitle)).getText().toString());
        timersTip.findViewById(R.id.buttonYes).performClick();
        assertTrue(tips.getBoolean("instrucshown4", false));
        assertFalse(timersTip.isShowing());
        openFromDrawer(activity, 4);
        assertSame(timersTip, ShadowDialog.getLatestDialog());

        openFromDrawer(activity, 3);
        Dialog scenesTip = ShadowDialog.getLatestDialog();
        assertEquals("Scene Control", ((TextView) scenesTip.findViewById(R.id.textViewDialogTitle)).getText().toString());
        scenesTip.findViewById(R.id.buttonNo).performClick();
        assertTrue(tips.getBoolean("stopshowingtips", false));
        openFromDrawer(activity, 1);
        assertSame(scenesTip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerShowsUnpaidAndHidesWithEitherAdsPurchase() throws Exception {
        View banner = start().findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((TextView) banner).getText().toString());

        // a lava upgrade leaves the ads
        assertEquals(View.VISIBLE, startPaid(string(R.string.unlock_music_lava_sku_string)).findViewById(R.id.ad_view).getVisibility());

        String[] adsPurchases = {string(R.string.premium_upgrade_sku_string),
                string(R.string.remove_ads_no_lava_creation_access_sku_string)};
        for (String sku : adsPurchases) {
            ads().edit().clear().commit();
            BillingClient.ownedSkusSetByTests.clear();
            assertEquals(View.GONE, startPaid(sku).findViewById(R.id.ad_view).getVisibility());
        }
    }

    @Test
    public void screensCountTowardsTheInterstitialAfterAnAdFreeStart() throws Exception {
        HueSwitcher activity = start();
        int adFree = Integer.parseInt(string(R.string.first_ad_free_clicks));

        assertFalse(ads().getBoolean("firstTimeOpeningApp", true));
        // the ad-free allowance, then the home screen counted once
        assertEquals(-adFree + 1, ads().getInt("showAdCounter", 0));
        openFromDrawer(activity, 4);
        assertEquals(-adFree + 2, ads().getInt("showAdCounter", 0));
        // a later start keeps counting
        start();
        assertEquals(-adFree + 3, ads().getInt("showAdCounter", 0));
    }

    @Test
    public void interstitialCounterStopsAtTheThresholdAndAsksForAnAd() throws Exception {
        ActivityController<HueSwitcher> controller = startController(new Intent());
        int threshold = Integer.parseInt(string(R.string.clicks_between_interstitial_ads));
        // the first load fails and is retried four times
        assertEquals(5, failedLoads());

        InterstitialAdControl control = new InterstitialAdControl(controller.get());
        ads().edit().putInt("showAdCounter", threshold - 2).commit();
        control.showAd(1);
        assertEquals(threshold - 1, ads().getInt("showAdCounter", 0));
        // at the threshold the count stays and a new load is asked for, with no more retries
        control.showAd(1);
        TestBridge.settle();
        assertEquals(threshold - 1, ads().getInt("showAdCounter", 0));
        assertEquals(6, failedLoads());

        // coming back above the threshold sets it two below, then the home screen counts once
        ads().edit().putInt("showAdCounter", threshold + 5).commit();
        controller.pause().resume();
        TestBridge.settle();
        assertEquals(threshold - 1, ads().getInt("showAdCounter", 0));
    }

    @Test
    public void purchaseFlagsStopTheInterstitial() throws Exception {
        String[] adsPurchases = {string(R.string.premium_upgrade_sku_string),
                string(R.string.remove_ads_no_lava_creation_access_sku_string)};
        for (String sku : adsPurchases) {
            ads().edit().clear().commit();
            BillingClient.ownedSkusSetByTests.clear();
            HueSwitcher activity = startPaid(sku);
            ads().edit().putInt("showAdCounter", 0).commit();
            int loads = failedLoads();

            new InterstitialAdControl(activity).showAd(1);
            openFromDrawer(activity, 4);
            assertEquals(0, ads().getInt("showAdCounter", 0));
            assertEquals(loads, failedLoads());
        }
    }
}
