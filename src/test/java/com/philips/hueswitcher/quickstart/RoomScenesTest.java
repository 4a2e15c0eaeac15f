/*
 * Exercises HueSwitcher's room scene screens and All Scenes under Robolectric against a TestBridge
 * that holds the seed scenes. Tests store a room's scene list and priorities straight into
 * SharedPreferences, launch HueSwitcher with a roomnumber extra, and wait for the scene list to
 * reach an expected row count before acting on rows. Checks then read the bridge's light and scene
 * state or the stored room lists. Multi-screen flows follow each started activity with next(), and
 * bridge changes are awaited with TestBridge.idleUntil because they land after the click returns.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Rooms and All Scenes in HueSwitcher, against the bridge stand-in's seed scenes. */
@RunWith(RobolectricTestRunner.class)
public class RoomScenesTest {

    /**
     * Seed scene ids, used as keys in room lists and priority files. The first test stores all
     * four in a room but expects rows only for the other three, leaving out OLD_VERSION_1.
     */
    private static final String RELAX = "Kq4nRt7vWx2mZp1";
    private static final String CONCENTRATE = "Hm8sLc3yBd6fTg0";
    private static final String SUNSET = "Nv2jQe5wUa9rYc7";
    private static final String OLD_VERSION_1 = "oldbright-on-0";

    private TestBridge tb;
    /**
     * Application context whose preference files the screens read.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        BridgeConnectionActivity.bridge = tb.connect();
        app = RuntimeEnvironment.getApplication();
        // no getting-started tips over the screens
        app.getSharedPreferences("firstinstruc", 0).edit().putBoolean("stopshowingtips", true).commit();
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    /** Stores the room's scene list as SelectSceneList does. */
    private void roomHolds(String room, String... sceneIDs) {
        // Writes to the file named room plus "sceneIDs1": Status_size holds the count, and
        // Status_0, Status_1 and onward hold the ids in order.
        SharedPreferences.Editor editor = app.getSharedPreferences(room + "sceneIDs1", 0).edit().putInt("Status_size", sceneIDs.length);
        for (int i = 0; i < sceneIDs.length; i++) {
            editor.putString("Status_" + i, sceneIDs[i]);
        }
        // commit writes synchronously, so the list is stored before any activity opened afterwards
        // reads it.
        editor.commit();
    }

    private static List<String> roomList(String room) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(room + "sceneIDs1", 0);
        List<String> ids = new ArrayList<>();
        // Reads the same layout back; a room with nothing stored gives size 0 and so an empty
        // list.
        for (int i = 0; i < prefs.getInt("Status_size", 0); i++) {
            ids.add(prefs.getString("Status_" + i, null));
        }
        return ids;
    }

    private static HueSwitcher open(Intent intent) throws Exception {
        HueSwitcher activity = Robolectric.buildActivity(HueSwitcher.class, intent).setup().get();
        TestBridge.settle();
        return activity;
    }

    private static HueSwitcher open(String roomnumber) throws Exception {
        // The roomnumber extra names the screen to show, for example roomonescenes.
        return open(new Intent().putExtra("roomnumber", roomnumber));
    }

    /** The screen's scene list once all its rows have arrived. */
    private static ListView rows(HueSwitcher activity, final int count) throws Exception {
        final ListView list = (ListView) activity.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.switchListView);
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter can still be null before the screen sets it, so that is checked
                // before the count; the wait ends only at exactly count rows.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    private static View row(ListView list, int position) {
        // Each call builds a new row view from the adapter rather than taking the one on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.lightSwitchTextView)).getText().toString());
        }
        return names;
    }

    private static int lightState(TestBridge tb, String light, String key) {
        // Reads one integer field of the light's state, such as bri.
        return tb.get("/lights/" + light + "/state").getAsJsonObject().get(key).getAsInt();
    }

    /** The activity the given one started last, built as Android would start it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last activity started is of the given class. The new activity is then
        // built from that same intent and run through setup, so it receives the extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void roomListsVersionTwoScenesByPriorityAndRecallsOne() throws Exception {
        roomHolds("roomone", RELAX, OLD_VERSION_1, SUNSET, CONCENTRATE);
        // With Sunset at 1 and Relax at 20, the rows come out Sunset, Concentrate, Relax;
        // Concentrate has no entry and lands between the two.
        app.getSharedPreferences("scenepriorities", 0).edit().putInt(SUNSET, 1).putInt(RELAX, 20).commit();

        ListView list = rows(open("roomonescenes"), 3);
        assertEquals(Arrays.asList("Sunset", "Concentrate", "Relax"), names(list));

        // Row 0 is Sunset, so this recalls it. The wait ends once light 3 is off, after which
        // light 1 is at brightness 180.
        row(list, 0).findViewById(R.id.switchListViewElement2).performClick();
        final TestBridge bridge = tb;
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bridge.get("/lights/3/state").getAsJsonObject().get("on").getAsBoolean();
            }
        });
        assertEquals(180, lightState(tb, "1", "bri"));
    }

    @Test
    public void brightnessDragSendsNewestValueAndReleaseSendsLast() throws Exception {
        roomHolds("roomone", RELAX);
        SeekBar seekBar = (SeekBar) row(rows(open("roomonescenes"), 1), 0).findViewById(R.id.lightSwitchSeekBar);
        // Taken from the shadow so the test can call the callbacks in a set order with chosen
        // values.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();

        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 100, true);  // the first event of a touch is not sent
        drag.onProgressChanged(seekBar, 150, true);  // starts a send
        drag.onProgressChanged(seekBar, 180, true);  // while it is pending: it carries this value
        final TestBridge bridge = tb;
        // Light 2 ending at 180 rather than 150 shows that the pending send carried the newest
        // value.
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lightState(bridge, "2", "bri") == 180;
            }
        });
        // Relax's lights are exactly group 1's, so the group took it
        assertEquals(180, lightState(tb, "1", "bri"));

        drag.onProgressChanged(seekBar, 60, true);
        // Releasing the bar sends the last value, 60, which both lights must reach.
        drag.onStopTrackingTouch(seekBar);
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lightState(bridge, "1", "bri") == 60 && lightState(bridge, "2", "bri") == 60;
            }
        });
    }

    @Test
    public void touchWithoutMovingKeepsTheShownBrightness() throws Exception {
        roomHolds("roomone", RELAX);
        SeekBar seekBar = (SeekBar) row(rows(open("roomonescenes"), 1), 0).findViewById(R.id.lightSwitchSeekBar);
        SeekBar.OnSeekBarChangeListener touch = shadowOf(seekBar).getOnSeekBarChangeListener();
        touch.onStartTrackingTouch(seekBar);
        // A touch with no progress events between start and stop.
        touch.onStopTrackingTouch(seekBar);
        TestBridge.awaitSdkWorker();
        // The light stays on at the brightness the bar already shows.
        assertTrue(tb.get("/lights/1/state").getAsJsonObject().get("on").getAsBoolean());
        assertEquals(seekBar.getProgress(), lightState(tb, "1", "bri"));
    }

    @Test
    public void priorityEditRestartsTheRoomItShows() throws Exception {
        roomHolds("roomfour", RELAX, SUNSET);
        HueSwitcher.currentFragmentStatic = "roomtwoscenes";  // left by an earlier drawer pick
        HueSwitcher activity = open("roomfourscenes");
        // Row 1 is Sunset; its long click opens the priority dialog.
        row(rows(activity, 2), 1).findViewById(R.id.switchListViewElement2).performLongClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.groupPrioritySpinner)).setSelection(3);
        // Saving stores spinner position 3 as Sunset's priority.
        dialog.findViewById(R.id.buttonYes).performClick();

        assertEquals(3, app.getSharedPreferences("scenepriorities", 0).getInt(SUNSET, 0));
        // The activity restarts with the room it shows, roomfourscenes, not with the roomtwoscenes
        // value left in currentFragmentStatic.
        assertEquals("roomfourscenes", shadowOf(activity).getNextStartedActivity().getStringExtra("roomnumber"));
    }

    @Test
    public void placeholderRowOfAnEmptyRoomOpensNoEditor() throws Exception {
        // A room with no scenes shows a single placeholder row holding the open-options text.
        ListView list = rows(open("roomtwoscenes"), 1);
        assertEquals(Arrays.asList(app.getString(R.string.open_options_scene)), names(list));

        Dialog before = ShadowDialog.getLatestDialog();
        row(list, 0).findViewById(R.id.switchListViewElement2).performLongClick();
        // Still the same dialog object, so the long click opened nothing.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void removeSceneFromRoomAndDeleteItFromBridge() throws Exception {
        roomHolds("roomone", RELAX, SUNSET);
        final ListView list = rows(open("roomonescenes"), 2);
        row(list, 1).findViewById(R.id.switchListViewElement2).performLongClick();
        // The first buttonNo removes Sunset from room one's list only.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals(Arrays.asList(RELAX), roomList("roomone"));

        // A second dialog follows, and its buttonNo deletes the scene from the bridge.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        final TestBridge bridge = tb;
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A deleted scene reads back as null here, and the wait also needs the list to
                // drop to one row.
                return bridge.get("/scenes/" + SUNSET) == null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(Arrays.asList("Relax"), names(list));
    }

    @Test
    public void addExistingSceneFromTheMenu() throws Exception {
        HueSwitcher activity = open("roomthreescenes");
        rows(activity, 1);
        // The add_switch menu item starts NewSwitchOne.
        shadowOf(activity).clickMenuItem(R.id.add_switch);

        NewSwitchOne one = next(activity, NewSwitchOne.class);
        one.findViewById(R.id.selectSceneButton).performClick();
        SelectSceneList select = next(one, SelectSceneList.class);
        ListView scenes = (ListView) select.findViewById(R.id.scenesListAddSwitch);
        int sunset = 0;
        // Searches for Sunset's position because the list order is not fixed. If Sunset were
        // absent, getItem would run past the end and the test would fail with an exception.
        while (!"Sunset".equals(scenes.getAdapter().getItem(sunset))) {
            sunset++;
        }
        scenes.performItemClick(null, sunset, sunset);

        // Picking the scene stores its id in room three's list and returns to HueSwitcher, which
        // then shows it.
        assertEquals(Arrays.asList(SUNSET), roomList("roomthree"));
        assertEquals(Arrays.asList("Sunset"), names(rows(next(select, HueSwitcher.class), 1)));
    }

    @Test
    public void createNewSceneFromAGroupsLights() throws Exception {
        HueSwitcher activity = open("roomfivescenes");
        rows(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.add_switch);

        NewSwitchOne one = next(activity, NewSwitchOne.class);
        ((EditText) one.findViewById(R.id.editTextSwitchName)).setText("Evening");
        one.findViewById(R.id.saveSwitchNameButton).performClick();
        NewSwitchTwo two = next(one, NewSwitchTwo.class);
        ListView groups = (ListView) two.findViewById(R.id.groupsListAddSwitch);
        assertEquals("Living room", groups.getAdapter().getItem(1));
        // Position 1 is Living room, whose lights 1 and 2 end up in the new scene.
        groups.performItemClick(null, 1, 1);

        final NewSwitchThree three = next(two, NewSwitchThree.class);
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // NewSwitchThree finishes itself after creating the scene, and that ends the wait.
                return three.isFinishing();
            }
        });
        List<String> room = roomList("roomfive");
        assertEquals(1, room.size());
        // The new scene's id is read from room five's list and then looked up on the bridge.
        JsonObject scene = tb.get("/scenes/" + room.get(0)).getAsJsonObject();
        assertEquals("Evening", scene.get("name").getAsString());
        assertEquals(2, scene.get("version").getAsInt());
        assertEquals("[\"1\",\"2\"]", scene.get("lights").toString());

        assertEquals(Arrays.asList("Evening"), names(rows(next(three, HueSwitcher.class), 1)));
    }

    @Test
    public void allScenesListsEveryVersionTwoScene() throws Exception {
        // Sunset (one light on, one off) answers first and so builds the list
        app.getSharedPreferences("scenepriorities", 0).edit().putInt(SUNSET, 1).commit();
        // Opened without a roomnumber extra; drawer position 3 then switches to All Scenes.
        HueSwitcher activity = open(new Intent());
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, 3, 3);
        TestBridge.settle();

        // Three rows, one for each version 2 scene; the old-version scene is not listed.
        ListView list = rows(activity, 3);
        List<String> names = names(list);
        assertTrue(names.containsAll(Arrays.asList("Relax", "Concentrate", "Sunset")));

        // each light is a dot (a white disc and its colour on top), the light that is off a black one
        final List<Integer> drawn = new ArrayList<>();
        // The first child of Sunset's dot container does the drawing.
        ViewGroup dots = (ViewGroup) row(list, names.indexOf("Sunset")).findViewById(R.id.sceneSquareStarter);
        ((SceneSquareView) dots.getChildAt(0)).onDraw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                drawn.add(paint.getColor() & 0xFFFFFF); // the colour without its alpha
            }
        });
        // Two lights at two circles each give 4 draws; the last one is the colour of the second
        // light, which is off and therefore black.
        assertEquals(4, drawn.size());
        assertEquals(0x000000, (int) drawn.get(3));

        // removing a scene here edits the All Scenes list, never a room's
        roomHolds("roomone", RELAX, SUNSET);
        row(list, names.indexOf("Sunset")).findViewById(R.id.switchListViewElement2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        // Room one's stored list is unchanged after the removal.
        assertEquals(Arrays.asList(RELAX, SUNSET), roomList("roomone"));
    }

    @Test
    public void renameRoomRefusesEmptyNameThenSaves() throws Exception {
        HueSwitcher activity = open("roomonescenes");
        TextView title = (TextView) activity.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.roomName);
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.editTextDialog);

        name.setText("");
        dialog.findViewById(R.id.buttonSaveText).performClick();
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals("Please Enter a Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Kitchen");
        ((Spinner) dialog.findViewById(R.id.roomIconSpinner)).setSelection(12);
        // The name and icon position 12 go to ROOM_ONE_NAME and ROOM_ONE_ICON in the default
        // preferences, and the title updates to the new name.
        dialog.findViewById(R.id.buttonSaveText).performClick();
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Kitchen", prefs.getString("ROOM_ONE_NAME", null));
        assertEquals(12, prefs.getInt("ROOM_ONE_ICON", 0));
        assertEquals("Kitchen", title.getText().toString());
    }
}
