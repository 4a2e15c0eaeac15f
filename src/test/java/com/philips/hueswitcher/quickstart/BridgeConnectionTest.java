package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridge;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The launcher's jobs against the bridge stand-in: find and pair, type an IP, switch to and
 * forget a known bridge, reconnect, the shop link and the push-notification link, and what the
 * screen says when nothing is found or the bridge does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeConnectionTest {

    private TestBridge tb;

    @Before
    public void startBridge() throws Exception {
        tb = TestBridge.start();
    }

    @After
    public void stopBridge() {
        BridgeConnectionController.getInstance().stopDiscovery();
        if (BridgeConnectionActivity.bridge != null) {
            BridgeConnectionActivity.bridge.disconnect();
            BridgeConnectionActivity.bridge = null;
        }
        tb.stop();
    }

    /** The stand-in is found, a tap asks for its link button and no pairing happens until it is pressed. */
    @Test
    public void findsBridgeAndPairsOnceTheLinkButtonIsPressed() throws Exception {
        BridgeConnectionActivity activity = launch(new Intent());
        ListView list = (ListView) activity.findViewById(R.id.bridge_discovery_result_list);
        TestBridge.idleUntil(shown(list));
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        TestBridge.idleUntil(shown(activity.findViewById(R.id.pushlink_image)));
        assertEquals("Press the link button to authenticate", status(activity));

        // the app asks again each second, and stays on this screen while the button is not pressed
        Thread.sleep(1500);
        TestBridge.settle();
        assertNull(nextStarted());
        assertTrue(KnownBridges.getAll().isEmpty());

        tb.standIn.pressLinkButton();
        TestBridge.idleUntil(started(HueSwitcher.class));
        KnownBridge known = KnownBridges.getAll().get(0);
        assertEquals("127.0.0.1", known.getIpAddress());
        assertEquals(TestBridge.BRIDGE_ID, known.getUniqueId());
        assertTrue(BridgeConnectionActivity.bridge.isConnected());
        assertFalse(activity.getSharedPreferences("amazonBridgeAd", 0).getBoolean("showAd", true));
    }

    /** A typed IP is connected to, and the dialog offers it again next time. */
    @Test
    public void connectsToTypedIpAndOffersItAgain() throws Exception {
        tb.standIn.pressLinkButton();
        // saved empty, it fails as a wrong address does
        final BridgeConnectionActivity empty = launch(new Intent());
        assertEquals("", openManualIpDialog(empty).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSaveText).performClick();
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(empty).startsWith("Could not connect.");
            }
        });

        EditText ip = openManualIpDialog(launch(new Intent()));
        ip.setText("127.0.0.1");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSaveText).performClick();
        TestBridge.idleUntil(started(HueSwitcher.class));
        assertEquals("127.0.0.1", KnownBridges.getAll().get(0).getIpAddress());

        nextStarted();
        assertEquals("127.0.0.1", openManualIpDialog(launch(new Intent().putExtra("haltsearch", true))).getText().toString());
    }

    /** Drawer position 0 lists the known bridges without searching; a tap drops the current bridge for the chosen one. */
    @Test
    public void switchesToKnownBridgeFromTheDrawer() throws Exception {
        Bridge current = tb.connect();
        BridgeConnectionActivity.bridge = current;
        TestBridge.openFromDrawer(0);
        BridgeConnectionActivity activity = Robolectric.buildActivity(BridgeConnectionActivity.class, nextStarted()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.bridge_discovery_result_list);
        assertEquals("Tap a Hue Bridge below to connect, long hold to remove from list", status(activity));
        assertEquals(1, list.getCount());

        shadowOf(list).performItemClick(0);
        TestBridge.idleUntil(started(HueSwitcher.class));
        assertFalse(current.isConnected());
        assertNotSame(current, BridgeConnectionActivity.bridge);
        assertTrue(BridgeConnectionActivity.bridge.isConnected());
    }

    /** A long press names the bridge, and Remove drops it from the store and the list. */
    @Test
    public void longPressForgetsKnownBridge() throws Exception {
        tb.rememberBridge();
        BridgeConnectionActivity activity = launch(new Intent().putExtra("haltsearch", true));
        ListView list = (ListView) activity.findViewById(R.id.bridge_discovery_result_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Name: Stand-in bridge\nUnique ID: " + TestBridge.BRIDGE_ID,
                ((TextView) dialog.findViewById(R.id.textViewYesNo)).getText().toString());

        dialog.findViewById(R.id.buttonNo).performClick();
        assertTrue(KnownBridges.getAll().isEmpty());
        assertEquals(0, list.getCount());
    }

    /** A long press on a bridge the search found offers no stored bridge to remove. */
    @Test
    public void longPressOnAFoundBridgeForgetsNothing() throws Exception {
        tb.rememberBridge();
        BridgeConnectionActivity activity = launch(new Intent().putExtra("haltsearch", true));
        final ListView list = (ListView) activity.findViewById(R.id.bridge_discovery_result_list);
        activity.findViewById(R.id.bridge_discovery_button).performClick();
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() instanceof BridgeDiscoveryResultAdapter && list.getCount() == 1;
            }
        });
        Dialog before = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** A screen that finds the bridge lost goes through the "reconnecting" route back to the main screen. */
    @Test
    public void reconnectsToLastBridgeWhenItIsLost() throws Exception {
        Bridge lost = tb.connect();
        lost.disconnect();
        BridgeConnectionActivity.bridge = lost;
        Robolectric.buildActivity(FCMNotificationHandler.class, new Intent().putExtra("reconnecting", "reconnecting")).setup();
        assertEquals("Reconnecting", ShadowToast.getTextOfLatestToast());

        launch(nextStarted());
        TestBridge.idleUntil(started(HueSwitcher.class));
        assertNotSame(lost, BridgeConnectionActivity.bridge);
        assertTrue(BridgeConnectionActivity.bridge.isConnected());
    }

    /** When no bridge answers, the screen says so and offers the shop link. */
    @Test
    public void nothingFoundOffersTheShopLink() throws Exception {
        tb.standIn.stop();
        final BridgeConnectionActivity activity = launch(new Intent());
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(activity).startsWith("Could not find Hue Bridge.");
            }
        });
        assertFalse(activity.findViewById(R.id.bridge_discovery_result_list).isShown());

        activity.findViewById(R.id.no_bridge_button).performClick();
        Intent shop = nextStarted();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertTrue(shop.getDataString().startsWith("https://www.amazon.com/"));
    }

    /** A known bridge that does not answer: the screen asks to go back and try again. */
    @Test
    public void unreachableBridgeAsksToTryAgain() throws Exception {
        tb.rememberBridge();
        tb.standIn.stop();
        final BridgeConnectionActivity activity = launch(new Intent());
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status(activity).startsWith("Could not connect.");
            }
        });
        assertNull(nextStarted());
    }

    /** A push notification's link opens once. */
    @Test
    public void pushNotificationOpensItsLink() {
        Intent push = new Intent().putExtra("loadamazonad", "yes").putExtra("link", "https://example.com/offer");
        FCMNotificationHandler handler = Robolectric.buildActivity(FCMNotificationHandler.class, push).setup().get();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());
        assertNull(handler.getIntent().getStringExtra("loadamazonad"));
    }

    private static BridgeConnectionActivity launch(Intent intent) {
        return Robolectric.buildActivity(BridgeConnectionActivity.class, intent).setup().get();
    }

    private static EditText openManualIpDialog(BridgeConnectionActivity activity) {
        activity.findViewById(R.id.manual_ip_entry_button).performClick();
        return (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialog);
    }

    private static String status(BridgeConnectionActivity activity) {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Callable<Boolean> shown(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown();
            }
        };
    }

    private static Callable<Boolean> started(final Class<?> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && screen.getName().equals(next.getComponent().getClassName());
            }
        };
    }
}
