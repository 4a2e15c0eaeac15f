/*
 * Robolectric tests that drive the accessories screen against a TestBridge server started afresh
 * for each test. setUp stores the SDK bridge connected to it in BridgeConnectionActivity.bridge
 * before the activity is built, then opens drawer position 5 and waits until the sensor list holds
 * five rows. Bridge answers come back asynchronously, so the helpers poll with
 * TestBridge.idleUntil until the expected fragment, dialog or toast appears. The tests then check
 * the screen's text and read the bridge's resulting state directly with tb.get.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The accessories screen as HueSwitcher opens it from the drawer (position 5): the sensor list,
 * deleting a sensor, and the bridge's rules with their enable, disable and delete buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessoriesTest {

    /**
     * Started in setUp and stopped in tearDown, so each test sees the same five sensors and three
     * rules.
     */
    private TestBridge tb;
    private HueSwitcher activity;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        // Set before the activity is built, because the screens read this static to decide whether
        // a bridge is connected.
        BridgeConnectionActivity.bridge = tb.connect();
        activity = Robolectric.buildActivity(HueSwitcher.class).setup().get();
        // Position 5 is expected to place a ProgramSwitchesFragment in R.id.container, which
        // waitForRows checks for.
        activity.onNavigationDrawerItemSelected(5);
        waitForRows(5);
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    private ListView sensorList() {
        // Looked up anew on each call, so it follows whichever fragment the container holds at
        // that moment.
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.bridgeSettingsListView);
    }

    private void waitForRows(final int rows) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment type is checked too, since the container may still hold another
                // fragment while the switch is pending.
                return activity.getFragmentManager().findFragmentById(R.id.container) instanceof ProgramSwitchesFragment
                        && sensorList().getAdapter().getCount() == rows;
            }
        });
    }

    /** The row's type label, e.g. "Dimmer Switch". */
    private String rowType(int position) {
        // Builds the row with no view to recycle, so the label read is the adapter's current text
        // for that position.
        return ((TextView) sensorList().getAdapter().getView(position, null, sensorList()).findViewById(R.id.textView6)).getText().toString();
    }

    private int rowOf(String type) {
        for (int i = 0; i < sensorList().getAdapter().getCount(); i++) {
            if (rowType(i).equals(type)) {
                return i;
            }
        }
        // Fails with the label as the message when no row carries it.
        throw new AssertionError(type);
    }

    /** Waits for a newly shown dialog holding the given view. */
    private Dialog waitForDialog(final int viewId) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The latest dialog alone is checked, so a dialog holding the view but covered by
                // a newer one is not found.
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the list of all rules with the screen's button. */
    private ListView allRules() throws Exception {
        activity.findViewById(R.id.button4).performClick();
        return (ListView) waitForDialog(R.id.customListViewDialog).findViewById(R.id.customListViewDialog);
    }

    /** Taps a rule in a rule list and waits for its detail dialog. */
    private Dialog openRule(ListView rules, String ruleID) throws Exception {
        for (int i = 0; i < rules.getAdapter().getCount(); i++) {
            // The trailing newline keeps ids apart: "Identifier: 1\n" does not match a row holding
            // "Identifier: 12\n".
            if (((String) rules.getAdapter().getItem(i)).contains("Identifier: " + ruleID + "\n")) {
                // The click goes through the list's item listener with no row view, using the
                // position as the id.
                rules.performItemClick(null, i, i);
                return waitForDialog(R.id.enable234);
            }
        }
        throw new AssertionError(ruleID);
    }

    private void waitForToast(final String text) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compared as text.equals(...), so it stays false and keeps polling while no toast
                // has been shown yet.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private String status(String ruleID) {
        // Read from the bridge itself, so the assertion checks what was written, not what the
        // screen displays.
        return tb.get("/rules/" + ruleID + "/status").getAsString();
    }

    @Test
    public void listsAccessoriesAndRefreshesOnPull() throws Exception {
        // The five sensors are expected in this label order.
        assertEquals("Daylight Sensor", rowType(0));
        assertEquals("Dimmer Switch", rowType(1));
        assertEquals("Hue Tap", rowType(2));
        assertEquals("Motion Sensor", rowType(3));
        assertEquals("Temperature Sensor", rowType(4));

        // a sensor added elsewhere shows after a pull on the list
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).send("POST", "/sensors",
                "{\"name\":\"Porch status\",\"type\":\"CLIPGenericStatus\",\"modelid\":\"x\",\"swversion\":\"1\",\"uniqueid\":\"u6\",\"manufacturername\":\"m\"}");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshbridge2);
        // SwipeRefreshLayout offers no public way to trigger its listener, so the field is read by
        // reflection and onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForRows(6);
        // A CLIPGenericStatus sensor is expected under the label "Sensor Variable", as the sixth
        // row.
        assertEquals("Sensor Variable", rowType(5));
        // The refresh indicator must be cleared once the reload has finished.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aPullTheBridgeDoesNotAnswerEmptiesTheList() throws Exception {
        // With the bridge server gone, the refetch fails and the list must empty rather than keep
        // its old rows.
        tb.standIn.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshbridge2);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForRows(0);
    }

    @Test
    public void deletesAnAccessoryOnLongPress() throws Exception {
        int row = rowOf("Temperature Sensor");
        sensorList().getOnItemLongClickListener().onItemLongClick(sensorList(), null, row, row);
        // On this dialog buttonNo performs the deletion; the test expects the Temperature Sensor
        // to be id 5.
        waitForDialog(R.id.textViewYesNo).findViewById(R.id.buttonNo).performClick();
        waitForRows(4);
        assertNull(tb.get("/sensors/5"));
    }

    @Test
    public void listsAllRulesAndOneAccessorysRules() throws Exception {
        ListView rules = allRules();
        // The bridge starts with three rules, and all three must be listed.
        assertEquals(3, rules.getAdapter().getCount());
        Dialog detail = openRule(rules, "2");
        ListView properties = (ListView) detail.findViewById(R.id.customListViewDialog234);
        // A rule's properties begin with its name.
        assertEquals("Name: Motion hall", properties.getAdapter().getItem(0));

        // a sensor of another type lists only the rules that name it
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).send("POST", "/rules",
                "{\"name\":\"Too warm\",\"conditions\":[{\"address\":\"/sensors/5/state/temperature\",\"operator\":\"gt\",\"value\":\"2500\"}],"
                        + "\"actions\":[{\"address\":\"/groups/1/action\",\"method\":\"PUT\",\"body\":{\"on\":false}}]}");
        int row = rowOf("Temperature Sensor");
        sensorList().performItemClick(null, row, row);
        // A Temperature Sensor tap shows this toast and still opens a list of the rules naming
        // that sensor.
        assertEquals("Temperature Sensor coming soon!", ShadowToast.getTextOfLatestToast());
        rules = (ListView) waitForDialog(R.id.customListViewDialog).findViewById(R.id.customListViewDialog);
        // Only the rule whose condition names /sensors/5 is listed, though the bridge now holds
        // four rules.
        assertEquals(1, rules.getAdapter().getCount());
        assertTrue(((String) rules.getAdapter().getItem(0)).contains("Name: Too warm"));
    }

    @Test
    public void enablesAndDisablesARule() throws Exception {
        ListView rules = allRules();
        Dialog detail = openRule(rules, "3");
        // Rule 3 starts other than enabled, so enabling asks for confirmation before anything is
        // sent.
        detail.findViewById(R.id.enable234).performClick();
        waitForDialog(R.id.textViewYesNo).findViewById(R.id.buttonNo).performClick();
        waitForToast(activity.getString(R.string.rule_now_enabled));
        assertEquals("enabled", status("3"));

        detail.findViewById(R.id.disable234).performClick();
        waitForDialog(R.id.textViewYesNo).findViewById(R.id.buttonNo).performClick();
        waitForToast(activity.getString(R.string.rule_now_disabled));
        assertEquals("disabled", status("3"));

        // a second after the list's rules are fetched again, every row still opens its own rule
        TestBridge.awaitSdkWorker();
        // Waits out the SDK worker and a second of main-looper time, so the list's rules have been
        // fetched again before the rows are reopened.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ListView properties = (ListView) openRule(rules, "1").findViewById(R.id.customListViewDialog234);
        assertEquals("Name: Dimmer on", properties.getAdapter().getItem(0));
    }

    @Test
    public void deletesARule() throws Exception {
        Dialog detail = openRule(allRules(), "1");
        detail.findViewById(R.id.delete234).performClick();
        waitForDialog(R.id.textViewYesNo).findViewById(R.id.buttonNo).performClick();
        waitForToast("Sensor Rule deleted from Bridge");
        assertNull(tb.get("/rules/1"));
        // The rule's detail dialog closes once the delete succeeds.
        assertFalse(detail.isShowing());
    }

    @Test
    public void enablingAnEnabledRuleSendsNothing() throws Exception {
        Dialog detail = openRule(allRules(), "1");
        int dialogs = ShadowDialog.getShownDialogs().size();
        detail.findViewById(R.id.enable234).performClick();
        // An already enabled rule gets only this toast: no confirmation dialog opens and no
        // request changes the rule.
        assertEquals("Rule already enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("enabled", status("1"));
    }

    @Test
    public void anErrorBodyIsShownAndChangesNothing() throws Exception {
        Dialog detail = openRule(allRules(), "3");
        // the rule goes from the bridge while its dialog is open
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).send("DELETE", "/rules/3", null);
        detail.findViewById(R.id.enable234).performClick();
        waitForDialog(R.id.textViewYesNo).findViewById(R.id.buttonNo).performClick();
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bridge's error array is shown after the prefix; String.valueOf keeps the
                // check from failing while no toast exists yet.
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error enabling Rule, [{\"error\"");
            }
        });
        // On an error answer the dialog stays open.
        assertTrue(detail.isShowing());
    }

    @Test
    public void anUnreachableBridgeGivesUnableToProcess() throws Exception {
        // Stopping the server makes the rules request fail, which must end in the unable_request
        // toast.
        tb.standIn.stop();
        activity.findViewById(R.id.button4).performClick();
        waitForToast(activity.getString(R.string.unable_request));
    }
}
