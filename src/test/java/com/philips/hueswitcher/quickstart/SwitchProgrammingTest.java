package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Programming the accessories from the accessories screen (drawer position 5): a dimmer switch, a
 * Hue Tap, a motion sensor and a daylight sensor, Back to the list, and the press checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchProgrammingTest {

    private TestBridge tb;
    private ActivityController<HueSwitcher> controller;
    private HueSwitcher activity;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        // The connected SDK bridge goes into BridgeConnectionActivity's static field before
        // HueSwitcher is built.
        BridgeConnectionActivity.bridge = tb.connect();
        controller = Robolectric.buildActivity(HueSwitcher.class).setup();
        activity = controller.get();
        activity.onNavigationDrawerItemSelected(5);
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sensorList().getAdapter().getCount() == 5;
            }
        });
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    private Fragment screen() {
        // Looked up on each call because navigating, opening an accessory or pressing Back
        // replaces the fragment in the container.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private ListView sensorList() {
        // Re-read on each call, since the list belongs to whichever fragment is current and its
        // view can be rebuilt after Back.
        return (ListView) screen().getView().findViewById(R.id.bridgeSettingsListView);
    }

    /** Taps the accessory row of this type and waits for the screen it opens. */
    private Fragment open(String type, final Class<?> screenClass) throws Exception {
        // Each row view is built anew from the adapter so its type label in textView6 can be read,
        // and the first row whose label equals type is clicked.
        for (int i = 0; i < sensorList().getAdapter().getCount(); i++) {
            View row = sensorList().getAdapter().getView(i, null, sensorList());
            if (((TextView) row.findViewById(R.id.textView6)).getText().toString().equals(type)) {
                sensorList().performItemClick(null, i, i);
                TestBridge.idleUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Needs both the fragment class and its view, since the new fragment can
                        // be in the container before its view exists.
                        return screenClass.isInstance(screen()) && screen().getView() != null;
                    }
                });
                return screen();
            }
        }
        // No row with that label fails with the type as the message.
        throw new AssertionError(type);
    }

    private Dialog waitForDialog(final int viewId) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The latest dialog counts only when it is showing and contains viewId, which
                // tells the press-selection dialog and the action dialog apart.
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void waitForToast(final String text) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Opens the press selections of a dimmer switch or Hue Tap screen. */
    private Dialog presses(Fragment switchScreen) throws Exception {
        switchScreen.getView().findViewById(R.id.programSwitchButton).performClick();
        // Only the press-selection dialog holds firstButtonCheckBox.
        return waitForDialog(R.id.firstButtonCheckBox);
    }

    /**
     * Chooses one press's action: its kind, the list row (group or scene), a brightness and a
     * touch on the picker at a fraction of its width, where given.
     */
    private void chooseAction(Dialog presses, int pressActionTV, int kind, int row, String brightness, float touchX) throws Exception {
        presses.findViewById(pressActionTV).performClick();
        // Tapping the press label opens the action dialog, which is recognised by its radio group.
        Dialog action = waitForDialog(R.id.pressActionRadioGroup);
        ((RadioGroup) action.findViewById(R.id.pressActionRadioGroup)).check(kind);
        if (brightness != null) {
            ((EditText) action.findViewById(R.id.brightnessET)).setText(brightness);
        }
        // A negative touchX skips the colour picker; the dimmer tests pass -1.
        if (touchX >= 0) {
            View picker = ((LinearLayout) action.findViewById(R.id.pressColorLL)).getChildAt(0);
            // The touch lands at touchX times 0.4 of the width, at a fixed height of 0.2 of it:
            // with a width of 1000 and touchX 0.5, x is 200 and y is 200.
            float x = touchX * ProgramHueTapFragment.width * 0.4f;
            float y = ProgramHueTapFragment.width * 0.2f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make one tap.
            picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        ((ListView) action.findViewById(R.id.pressActionListView)).performItemClick(null, row, row);
        action.findViewById(R.id.buttonYes).performClick();
        // Yes must have closed the action dialog.
        assertFalse(action.isShowing());
    }

    private void check(Dialog presses, int... boxes) {
        // Only ticks boxes; boxes that are not listed keep their current state.
        for (int box : boxes) {
            ((CheckBox) presses.findViewById(box)).setChecked(true);
        }
    }

    /** The rule the stand-in holds under this name. */
    private JsonObject rule(String name) {
        // Scans every rule and returns the first whose name matches, or null when none does, which
        // the motion test uses to see a removal.
        for (Map.Entry<String, JsonElement> rule : tb.get("/rules").getAsJsonObject().entrySet()) {
            if (rule.getValue().getAsJsonObject().get("name").getAsString().equals(name)) {
                return rule.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject firstAction(JsonObject rule) {
        // Only the first action is checked; any further actions are ignored.
        return rule.getAsJsonArray("actions").get(0).getAsJsonObject();
    }

    @Test
    public void programsADimmerSwitchToCycleTwoActions() throws Exception {
        Dialog presses = presses(open("Dimmer Switch", ProgramDimmerSwitchFragment.class));
        // press 1: Living room (row 1, after All Lights) at 50%; press 2: the first scene
        chooseAction(presses, R.id.firstPressActionTV, R.id.pressBrightRadioButton, 1, "50", -1);
        // Row 0 of the scene list is the first scene, whose identifier is compared at the end.
        chooseAction(presses, R.id.secondPressActionTV, R.id.pressSceneRadioButton, 0, null, -1);
        // The press label shows the chosen group and kind, here as name, dash, kind.
        assertEquals("Living room - Brightness", ((TextView) presses.findViewById(R.id.firstPressActionTV)).getText().toString());
        check(presses, R.id.firstButtonCheckBox, R.id.secondButtonCheckBox);
        presses.findViewById(R.id.buttonYes).performClick();
        waitForToast("Dimmer Switch updated successfully");
        assertFalse(presses.isShowing());

        // the helper status sensor, the schedule that resets it, and the rules that step it
        assertEquals("Dimmer Switch 2 SceneCycle", tb.get("/sensors/6/name").getAsString());
        assertEquals("Dimmer Switch 2 Reset", tb.get("/schedules/4/name").getAsString());
        // The reset schedule writes to the new helper sensor's state, under the seed user's API
        // path.
        assertEquals("/api/" + TestBridge.SEED_USER + "/sensors/6/state", tb.get("/schedules/4/command/address").getAsString());
        // The reset timer rule's first action addresses the reset schedule itself.
        assertEquals("/schedules/4", firstAction(rule("Dimmer Switch 2 reset timer")).get("address").getAsString());
        JsonObject first = firstAction(rule("Dimmer Switch 2 On 1"));
        assertEquals("/groups/1/action", first.get("address").getAsString());
        // The 50 entered in the brightness field arrives as 127, about half of the bridge's
        // brightness scale.
        assertEquals(127, first.getAsJsonObject("body").get("bri").getAsInt());
        // The expected scene identifier comes from the SDK's copy of the bridge state, taking the
        // same first scene as row 0.
        String sceneID = BridgeConnectionActivity.bridge.getBridgeState().getScenes().get(0).getIdentifier();
        assertEquals(sceneID, firstAction(rule("Dimmer Switch 2 On 2")).getAsJsonObject("body").get("scene").getAsString());
    }

    @Test
    public void programsAHueTapToCycleTwoActions() throws Exception {
        Dialog presses = presses(open("Hue Tap", ProgramHueTapFragment.class));
        // press 1: Bedroom at the middle of the colour temperature slider; press 2: All Lights red
        chooseAction(presses, R.id.firstPressActionTV, R.id.cTRadioButton, 2, null, 0.5f);
        // Row 0 is All Lights, and a touch at 0.99 of the picker's width chooses the colour.
        chooseAction(presses, R.id.secondPressActionTV, R.id.colorRadioButton, 0, null, 0.99f);
        check(presses, R.id.firstButtonCheckBox, R.id.secondButtonCheckBox);
        presses.findViewById(R.id.buttonYes).performClick();
        waitForToast("Hue Tap updated successfully");

        JsonObject first = rule("Hue Tap 3 On 1");
        // The conditions array is searched as text, so it does not matter which condition holds
        // the value.
        assertTrue(first.getAsJsonArray("conditions").toString().contains("\"value\":\"34\""));
        assertEquals("/groups/2/action", firstAction(first).get("address").getAsString());
        int ct = firstAction(first).getAsJsonObject("body").get("ct").getAsInt();
        // Strictly inside 153..500, so a middle slider touch must give neither end of the range.
        assertTrue(ct > 153 && ct < 500);
        JsonObject second = firstAction(rule("Hue Tap 3 On 2"));
        assertEquals("/groups/0/action", second.get("address").getAsString());
        // The far-right touch must yield an x chromaticity above 0.6.
        assertTrue(second.getAsJsonObject("body").getAsJsonArray("xy").get(0).getAsDouble() > 0.6);
        // The Hue Tap also gets the helper sensor at the next free number, 6.
        assertEquals("Hue Tap 3 SceneCycle", tb.get("/sensors/6/name").getAsString());
    }

    @Test
    public void programsAMotionSensor() throws Exception {
        Fragment motion = open("Motion Sensor", ProgramMotionSensorFragment.class);
        Spinner groups = (Spinner) motion.getView().findViewById(R.id.motionGroupSpinner);
        final ListView rules = (ListView) motion.getView().findViewById(R.id.motionRulesListView);

        // Living room has no motion rule yet: add one
        groups.setSelection(1);
        // settle rather than idleUntil, because the expected count of zero would already hold
        // before anything loads.
        TestBridge.settle();
        assertEquals(0, rules.getAdapter().getCount());
        motion.getView().findViewById(R.id.motionAddRuleButton).performClick();
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rules.getAdapter().getCount() == 1;
            }
        });
        assertEquals(activity.getString(R.string.motion_on_rule_added), ShadowToast.getTextOfLatestToast());
        JsonObject added = rule("Motion Sensor 4 On 1");
        // The new rule's first condition watches the motion sensor's presence state.
        assertEquals("/sensors/4/state/presence", added.getAsJsonArray("conditions").get(0).getAsJsonObject().get("address").getAsString());
        assertTrue(firstAction(added).getAsJsonObject("body").get("on").getAsBoolean());

        // the new rule is removed on confirmation at once, before the next heartbeat
        rules.performItemClick(null, 0, 0);
        // The removal confirmation is recognised by its yes/no text view.
        Dialog confirm = waitForDialog(R.id.textViewYesNo);
        assertTrue(((TextView) confirm.findViewById(R.id.textViewYesNo)).getText().toString().contains("Name: Motion Sensor 4 On 1"));
        // Clicking buttonNo removes the rule here, and the wait below sees the list become empty.
        confirm.findViewById(R.id.buttonNo).performClick();
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rules.getAdapter().getCount() == 0;
            }
        });
        assertNull(rule("Motion Sensor 4 On 1"));

        // Bedroom's rule is listed
        groups.setSelection(2);
        TestBridge.settle();
        // The rule list's items are the rule names themselves.
        assertEquals("Motion hall", rules.getAdapter().getItem(0));
    }

    @Test
    public void configuresADaylightSensorFromTheDevicePosition() throws Exception {
        Fragment daylight = open("Daylight Sensor", ProgramDaylightSensorFragment.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.374);
        here.setLongitude(-4.8952);
        // The last known GPS position is set before the tap, so the screen can read it once
        // permission is granted.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // the permission is asked for through the activity, which keeps the answer for the screen
        daylight.getView().findViewById(R.id.daylightSetPositionButton).performClick();
        // Request code 1 is what is handed back to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not answer permission requests itself, so the grant is set on the
        // shadow application and the result is delivered by hand.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The activity goes through onPause and onResume before the update toast is awaited.
        controller.pause().resume();
        waitForToast("Daylight Sensor updated successfully");

        // 52.374 becomes three zero-padded integer digits, four decimals and the hemisphere
        // letter: 052.3740N.
        assertEquals("052.3740N", tb.get("/sensors/1/config/lat").getAsString());
        // The negative longitude -4.8952 becomes its absolute value with W: 004.8952W.
        assertEquals("004.8952W", tb.get("/sensors/1/config/long").getAsString());
        assertTrue(tb.get("/sensors/1/config/configured").getAsBoolean());
    }

    @Test
    public void backReturnsToTheAccessoryList() throws Exception {
        String[] types = {"Dimmer Switch", "Hue Tap", "Motion Sensor", "Daylight Sensor"};
        // All four types are opened and left in turn within one activity, so each Back must
        // restore a usable list.
        for (String type : types) {
            open(type, Fragment.class);
            assertFalse(screen() instanceof ProgramSwitchesFragment);
            activity.onBackPressed();
            TestBridge.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // After Back the list fragment must be current again and have reloaded all
                    // five rows.
                    return screen() instanceof ProgramSwitchesFragment && sensorList().getAdapter().getCount() == 5;
                }
            });
        }
    }

    @Test
    public void pressesMustBeARunFromTheFirst() throws Exception {
        Dialog presses = presses(open("Dimmer Switch", ProgramDimmerSwitchFragment.class));
        chooseAction(presses, R.id.firstPressActionTV, R.id.pressBrightRadioButton, 0, "20", -1);
        // Presses 1 and 3 are ticked with 2 left out, a run that does not go on from the first
        // press.
        check(presses, R.id.firstButtonCheckBox, R.id.thirdButtonCheckBox);
        presses.findViewById(R.id.buttonYes).performClick();
        TestBridge.settle();
        assertEquals(activity.getString(R.string.please_select_sequential), ShadowToast.getTextOfLatestToast());
        // the progress dialog is closed, the selections stay open, nothing reached the bridge
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(presses.isShowing());
        assertEquals(3, tb.get("/rules").getAsJsonObject().size());
    }

    @Test
    public void everyUsedPressNeedsAnAction() throws Exception {
        Dialog presses = presses(open("Hue Tap", ProgramHueTapFragment.class));
        // Press 1 is ticked without any action chosen for it.
        check(presses, R.id.firstButtonCheckBox);
        presses.findViewById(R.id.buttonYes).performClick();
        TestBridge.settle();
        assertEquals(activity.getString(R.string.please_make_all_dimmer_selections), ShadowToast.getTextOfLatestToast());
        assertTrue(presses.isShowing());
        assertEquals(3, tb.get("/rules").getAsJsonObject().size());
        // Still five sensors, so no helper sensor was created either.
        assertEquals(5, tb.get("/sensors").getAsJsonObject().size());
    }
}
