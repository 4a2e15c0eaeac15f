/*
 * Drives HueSwitcher's lights screen and bridge settings screen under Robolectric against a
 * TestBridge that setUp starts and tearDown stops for each test. Each test opens a screen by its
 * drawer position, acts on its views, then waits through waitForBridge or TestBridge.idleUntil
 * until the bridge or the screen shows the expected value, because the changes land after the
 * click returns. The settings helpers find a row by the label in textView5 and read or edit the
 * value in textView6, so they depend on those ids in the row layout. The static
 * BridgeConnectionActivity.bridge must point at this test's bridge before any screen opens.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Controlling a light and the bridge settings, through the screens HueSwitcher's drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class LightsAndBridgeSettingsTest {

    /**
     * The bridge for the running test; each test gets a newly started one from setUp.
     */
    private TestBridge tb;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        // The screens reach the bridge through this static field, so it is set before any screen
        // is opened.
        BridgeConnectionActivity.bridge = tb.connect();
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    /** The screen HueSwitcher shows after a tap on the drawer's row. */
    private static Fragment openFromDrawer(int position) {
        // Reads whichever fragment sits in the container of the activity returned after the drawer
        // tap, which is the screen for that position.
        return TestBridge.openFromDrawer(position).getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Waits until the bridge value at path, turned into text by String.valueOf, equals expected.
     * JSON strings keep their quotes, so a name is given as "\"Attic bridge\"", while booleans and
     * numbers are bare, as in "false" or "100".
     */
    private void waitForBridge(final String path, final String expected) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(tb.get(path)).equals(expected);
            }
        });
    }

    /**
     * Sets the progress and then calls the listener's onStopTrackingTouch directly, as the end of
     * a touch would, because setProgress alone raises no stop-tracking event.
     */
    private static void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void lightsScreenSwitchesDimsAndColoursTheChosenLight() throws Exception {
        View screen = openFromDrawer(2).getView();
        ListView lights = (ListView) screen.findViewById(R.id.lightsListView);
        // Three lights are listed, and position 0 is the light the later checks read at /lights/1.
        assertEquals(3, lights.getAdapter().getCount());
        lights.performItemClick(null, 0, 0);
        Switch onSwitch = (Switch) screen.findViewById(R.id.lightOnSwitch);
        // Light 1 starts on, so the first click below turns it off.
        assertTrue(onSwitch.isChecked());

        onSwitch.performClick();
        waitForBridge("/lights/1/state/on", "false");
        // Light 1 was just switched off; setting brightness 100 also turns it back on, which the
        // assertion after the wait checks.
        release((SeekBar) screen.findViewById(R.id.lightBrightnessSeekBar), 100);
        waitForBridge("/lights/1/state/bri", "100");
        assertEquals("true", String.valueOf(tb.get("/lights/1/state/on")));
        // hue 240 is blue, low in y
        release((SeekBar) screen.findViewById(R.id.lightColorSeekBar), 240);
        // The hue is sent as an xy colour point, so the check only asks for y under 0.1 rather
        // than an exact pair.
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tb.get("/lights/1/state/xy").getAsJsonArray().get(1).getAsDouble() < 0.1;
            }
        });
        // Light 2 keeps its name and its off state, which shows that only the chosen light was
        // changed.
        assertEquals("\"Living room 2\"", String.valueOf(tb.get("/lights/2/name")));
        assertEquals("false", String.valueOf(tb.get("/lights/2/state/on")));

        // chosen again, the light shows its state now, not the one the list was filled with
        onSwitch.performClick();
        waitForBridge("/lights/1/state/on", "false");
        // Lets queued SDK work finish before the row is tapped again, so the screen reads light
        // 1's current state when it is chosen.
        TestBridge.awaitSdkWorker();
        lights.performItemClick(null, 0, 0);
        assertFalse(onSwitch.isChecked());
        // The brightness of 100 set earlier is shown again once the light is chosen anew.
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.lightBrightnessSeekBar)).getProgress());
    }

    @Test
    public void groupDropDownFollowsGroupPrioritiesAndListsOnlyThatGroupsLights() throws Exception {
        // Group priorities are stored in the grouppriorities file, keyed by group id, with the
        // priority number as the value. The spinner order asserted below follows from these two
        // entries.
        RuntimeEnvironment.getApplication().getSharedPreferences("grouppriorities", 0)
                .edit().putInt("3", 1).putInt("1", 20).commit();
        View screen = openFromDrawer(2).getView();
        Spinner groups = (Spinner) screen.findViewById(R.id.lightGroupSpinner);
        List<Object> order = new ArrayList<>();
        // Collects the spinner items in display order; the list's toString gives the bracketed
        // form that is compared next.
        for (int i = 0; i < groups.getCount(); i++) {
            order.add(groups.getItemAtPosition(i));
        }
        assertEquals("[All Lights, Reading, Bedroom, Living room]", order.toString());

        groups.setSelection(1);
        // Runs layout so the list reflects the new selection before its adapter is read.
        TestBridge.layOut();
        ListView lights = (ListView) screen.findViewById(R.id.lightsListView);
        // With spinner position 1 chosen, only that group's two lights are listed.
        assertEquals(2, lights.getAdapter().getCount());
        assertEquals("Living room 1", lights.getAdapter().getItem(0));
        assertEquals("Bedroom", lights.getAdapter().getItem(1));
        // a colour temperature light has no colour to set
        lights.performItemClick(null, 1, 1);
        assertTrue(screen.findViewById(R.id.lightBrightnessSeekBar).isEnabled());
        assertFalse(screen.findViewById(R.id.lightColorSeekBar).isEnabled());
    }

    /** The bridge settings screen once its rows have come in. */
    private ListView openBridgeSettings() throws Exception {
        // Drawer position 6 opens bridge settings. Its rows are filled after the screen hears from
        // the bridge, so the helper waits for a non-empty adapter before it returns.
        final ListView rows = (ListView) openFromDrawer(6).getView().findViewById(R.id.bridgeSettingsListView);
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() > 0;
            }
        });
        return rows;
    }

    /**
     * Builds each row through the adapter instead of reading the list's children, so rows scrolled
     * out of view are still found. A label that is missing fails the test with an AssertionError.
     */
    private static int row(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((TextView) row.findViewById(R.id.textView5)).getText().toString().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String value(ListView rows, String name) {
        View row = rows.getAdapter().getView(row(rows, name), null, rows);
        return ((TextView) row.findViewById(R.id.textView6)).getText().toString();
    }

    /** Taps the row and saves the text in the editor it opens. */
    private static void edit(ListView rows, String name, String text) {
        int position = row(rows, name);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // Treats the latest dialog shown as the editor the tap opened; if the tap opened none,
        // this would pick up an earlier dialog or null.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editTextDialog)).setText(text);
        editor.findViewById(R.id.buttonSaveText).performClick();
    }

    @Test
    public void bridgeSettingsChangeTheBridgeName() throws Exception {
        final ListView rows = openBridgeSettings();
        // The bridge starts with this name, so the row shows it before any edit.
        assertEquals("Stand-in bridge", value(rows, "Bridge Name"));
        edit(rows, "Bridge Name", "Attic bridge");
        waitForBridge("/config/name", "\"Attic bridge\"");
        // Once the bridge holds the new name, the row is polled as well, so the test also covers
        // the screen picking up the change.
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value(rows, "Bridge Name").equals("Attic bridge");
            }
        });
    }

    private static List<String> editableRows(ListView rows) {
        List<String> editable = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // A row counts as editable only when its value text has exactly this ARGB colour, so
            // the test depends on the screen using the same value for highlighted rows.
            if (((TextView) row.findViewById(R.id.textView6)).getCurrentTextColor() == 0xFF3385FF) {
                editable.add(((TextView) row.findViewById(R.id.textView5)).getText().toString());
            }
        }
        return editable;
    }

    @Test
    public void networkRowsAreEditableOnlyWithDhcpOff() throws Exception {
        ListView rows = openBridgeSettings();
        // With DHCP on, the IP, mask and gateway rows are not highlighted.
        assertEquals("[Bridge Name, Current Bridge ZigBee Channel, Portal State]", editableRows(rows).toString());
        // a row that is not highlighted opens no editor
        Dialog before = ShadowDialog.getLatestDialog();
        int ip = row(rows, "IP Address");
        rows.performItemClick(rows.getAdapter().getView(ip, null, rows), ip, ip);
        // Comparing by identity: if the latest dialog is still the same object, the tap opened no
        // new one.
        assertTrue(ShadowDialog.getLatestDialog() == before);

        BridgeConnection connection = new BridgeConnection("127.0.0.1", null);
        connection.getConnectionOptions().setUserName(TestBridge.SEED_USER);
        connection.send("PUT", "/config", "{\"dhcp\":false}");
        // Connects again and reopens the screen, so the rows are built from the changed config.
        BridgeConnectionActivity.bridge = tb.connect();
        rows = openBridgeSettings();
        assertEquals("[Bridge Name, IP Address, Net Mask, Gateway, Current Bridge ZigBee Channel, Portal State]",
                editableRows(rows).toString());
    }

    @Test
    public void aChannelTheBridgeRefusesLeavesTheRowAndSaysSo() throws Exception {
        final ListView rows = openBridgeSettings();
        // Clears earlier toasts so the wait below ends only on a toast raised by this edit.
        ShadowToast.reset();
        edit(rows, "Current Bridge ZigBee Channel", "12");
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The bridge refuses channel 12, so an error toast appears, and both the row and the
        // bridge keep channel 15.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to Complete the Request"));
        assertEquals("15", value(rows, "Current Bridge ZigBee Channel"));
        assertEquals("15", String.valueOf(tb.get("/config/zigbeechannel")));
    }
}
