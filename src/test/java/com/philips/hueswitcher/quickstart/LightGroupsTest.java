/*
 * Checks the light groups screen and the colour generator against TestBridge. Each test sets the
 * static bridge handle first, then builds activities with the intents the app uses. It acts
 * through list clicks, dialogs and seek-bar callbacks, then waits with TestBridge.idleUntil until
 * the bridge's light state or stored preferences show the effect.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The light groups screen as the "Manage Light Groups" route of HueSwitcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LightGroupsTest {

    private TestBridge tb;
    private HueSwitcher activity;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        // Set before any activity is built, since activities read the bridge from this static
        // field.
        BridgeConnectionActivity.bridge = tb.connect();
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    private ManageGroupsFragment screen() {
        return (ManageGroupsFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void controlsTheSelectedGroupInPriorityOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HueSwitcher.class)
                .putExtra("roomnumber", "Manage Light Groups");
        activity = Robolectric.buildActivity(HueSwitcher.class, intent).setup().get();
        TestBridge.settle();
        ListView groups = (ListView) screen().getView().findViewById(R.id.groupsListView);
        // Row 0 is always All Lights; other groups follow, sorted by priority.
        assertEquals("All Lights", groups.getItemAtPosition(0));
        assertEquals("Living room", groups.getItemAtPosition(1));

        // a long press gives "Reading" (group 3) priority 1, which puts it first after all lights
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 3, 3);
        Spinner priority = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.groupPrioritySpinner);
        priority.setSelection(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        // Priority is stored under the group's ID, "3", not under its list row.
        assertEquals(1, activity.getSharedPreferences("grouppriorities", 0).getInt("3", 0));
        assertEquals("Reading", groups.getItemAtPosition(1));

        // Row 1 is now Reading because of the new priority, so the switch below acts on Reading.
        shadowOf(groups).performItemClick(1);
        Switch on = (Switch) screen().getView().findViewById(R.id.groupOnSwitch);
        assertTrue(on.isChecked());
        on.performClick();
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the request to the bridge is sent asynchronously.
                return !tb.get("/lights/3/state").getAsJsonObject().get("on").getAsBoolean();
            }
        });
        // Light 1 going off as well shows Reading holds lights 1 and 3.
        assertFalse(tb.get("/lights/1/state").getAsJsonObject().get("on").getAsBoolean());

        SeekBar brightness = (SeekBar) screen().getView().findViewById(R.id.groupBrightnessSeekBar);
        brightness.setProgress(77);
        // Only the stop-tracking callback sends the brightness; setProgress alone does not reach
        // the bridge.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tb.get("/lights/1/state").getAsJsonObject().get("bri").getAsInt() == 77;
            }
        });
        // Setting brightness turned light 3 back on, so a brightness change also switches the
        // group on.
        assertTrue(tb.get("/lights/3/state").getAsJsonObject().get("on").getAsBoolean());
    }

    private JsonArray xy(String light) {
        return tb.get("/lights/" + light + "/state").getAsJsonObject().getAsJsonArray("xy");
    }

    @Test
    public void colourGeneratorAppliesASavedListToTheChosenGroup() throws Exception {
        // One stored colour list, red then blue as hex, with a trailing comma.
        RuntimeEnvironment.getApplication().getSharedPreferences("autoSceneColors", 0).edit()
                .putInt("autoScenes_size_new", 1).putString("StatusNew_0", "0xFF0000,0x0000FF,").commit();
        ColorGeneratorChooseGroup chooseGroup = Robolectric.buildActivity(ColorGeneratorChooseGroup.class).setup().get();
        shadowOf((ListView) chooseGroup.findViewById(R.id.groupsListAddSwitch)).performItemClick(1);
        // Tapping row 1 starts the colour chooser with group ID "1" as lightgroup.
        Intent chooseColors = shadowOf(chooseGroup).getNextStartedActivity();
        assertEquals("1", chooseColors.getStringExtra("lightgroup"));

        ColorGeneratorChooseColors screen = Robolectric.buildActivity(ColorGeneratorChooseColors.class, chooseColors).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.colorListsListView)).performItemClick(0);
        // the living room's two lights take the list's colours in turn
        final float[] red = PHUtilities.calculateXYFromRGB(255, 0, 0, "LCT015");
        final float[] blue = PHUtilities.calculateXYFromRGB(0, 0, 255, "LCT015");
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Math.abs(xy("1").get(0).getAsFloat() - red[0]) < 1e-4
                        && Math.abs(xy("2").get(1).getAsFloat() - blue[1]) < 1e-4;
            }
        });
    }

    @Test
    public void createsACustomColourListFromTheGroupsLights() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorGeneratorChooseColors.class)
                .putExtra("lightgroup", "1");
        ColorGeneratorChooseColors screen = Robolectric.buildActivity(ColorGeneratorChooseColors.class, intent).setup().get();
        screen.findViewById(R.id.createColorListButton).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ListView colours = (ListView) editor.findViewById(R.id.customLavaListView);
        // seeded with the colours the two lights show now
        assertEquals(2, colours.getAdapter().getCount());
        String first = (String) colours.getAdapter().getItem(0);
        String second = (String) colours.getAdapter().getItem(1);

        editor.findViewById(R.id.customLavaAddColor).performClick();
        assertEquals(3, colours.getAdapter().getCount());
        // Moving row 1 up swaps the two seeded colours; row 2, the added colour, is then removed.
        colours.getAdapter().getView(1, null, colours).findViewById(R.id.customLavaColorUp).performClick();
        colours.getAdapter().getView(2, null, colours).findViewById(R.id.customLavaColorRemove).performClick();
        editor.findViewById(R.id.save_color_gen_colors).performClick();

        SharedPreferences saved = screen.getSharedPreferences("autoSceneColors", 0);
        assertEquals(1, saved.getInt("autoScenes_size_new", 0));
        // The saved list is the swapped order, second then first, each stored as "0x" plus its
        // item from the fourth character on, comma-terminated.
        assertEquals("0x" + second.substring(3) + ",0x" + first.substring(3) + ",", saved.getString("StatusNew_0", null));
        assertEquals(1, ((ListView) screen.findViewById(R.id.colorListsListView)).getAdapter().getCount());
    }
}
