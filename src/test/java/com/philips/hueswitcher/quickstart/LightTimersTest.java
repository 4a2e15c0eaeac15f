/*
 * Tests the light timers screen and EditLightTimer against schedules on TestBridge. The helpers
 * open the timers list from the drawer and wait until it shows the expected number of rows. They
 * read each row's text and weekday colours, and build the editor from the intent the app started.
 * Saving waits until the editor finishes and returns the intent it started back to the list. Tests
 * then read /schedules on the bridge to check the name, localtime, status and command the editor
 * wrote.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Light timers: the timers screen in HueSwitcher and EditLightTimer as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LightTimersTest {

    /**
     * Weekday label views in Sunday-first order, so days() strings line up with the seven
     * characters in the assertions.
     */
    private static final int[] DAYS = {R.id.daysSuntextView2, R.id.daysMontextView2, R.id.daysTuetextView2,
            R.id.daysWedtextView2, R.id.daysThurtextView2, R.id.daysFritextView2, R.id.daysSattextView2};
    /**
     * Checkbox IDs in the same Sunday-first order as DAYS.
     */
    private static final int[] DAY_BOXES = {R.id.checkBoxSun, R.id.checkBoxMon, R.id.checkBoxTue, R.id.checkBoxWed,
            R.id.checkBoxThu, R.id.checkBoxFri, R.id.checkBoxSat};

    private TestBridge tb;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        BridgeConnectionActivity.bridge = tb.connect();
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    private static ListView timerList(Activity activity) {
        return (ListView) activity.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.light_timers_lv);
    }

    /** Waits until the list shows this many rows (scene timers come in after their scene is fetched). */
    private static ListView waitForRows(final Activity activity, final int count) throws Exception {
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Count-based: reaching the expected number of rows shows every scene timer has
                // come in.
                return timerList(activity).getAdapter().getCount() == count;
            }
        });
        return timerList(activity);
    }

    private static int row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by title, since the order they come in is not fixed.
            if (text(list, i, R.id.textView1).equals(title)) {
                return i;
            }
        }
        // A missing title fails at once instead of returning an invalid row.
        throw new AssertionError("no timer " + title);
    }

    private static String text(ListView list, int row, int id) {
        // A fresh view from the adapter, so the text reflects current data and not a possibly
        // stale view on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** The row's weekdays, Sunday first, as 1 for a day shown active (white) and 0 for a dimmed one. */
    private static String days(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        StringBuilder days = new StringBuilder();
        for (int day : DAYS) {
            // Only opaque white counts as an active day; any other colour gives 0.
            days.append(((TextView) view.findViewById(day)).getCurrentTextColor() == 0xFFFFFFFF ? 1 : 0);
        }
        return days.toString();
    }

    /** EditLightTimer as the app starts it with this intent. */
    private static EditLightTimer editor(Intent intent) {
        // Confirms the app aimed its intent at EditLightTimer before building it.
        assertEquals(EditLightTimer.class.getName(), intent.getComponent().getClassName());
        EditLightTimer editor = Robolectric.buildActivity(EditLightTimer.class, intent).setup().get();
        TestBridge.layOut();
        return editor;
    }

    private static void select(EditLightTimer editor, int spinnerId, String label) {
        Spinner spinner = (Spinner) editor.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(label)) {
                // Layout runs after the selection so that controls depending on the chosen action
                // are in place.
                spinner.setSelection(i);
                TestBridge.layOut();
                return;
            }
        }
        // An absent label fails instead of leaving the previous choice selected.
        throw new AssertionError("no choice " + label);
    }

    /** Saves (unless already clicked) and waits until the editor has gone back to the timers screen; returns that intent. */
    private static Intent save(final EditLightTimer editor, boolean click) throws Exception {
        if (click) {
            editor.findViewById(R.id.buttonSaveTimer).performClick();
        }
        TestBridge.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor finishes only after its bridge work is done, so this also waits for
                // the save.
                return editor.isFinishing();
            }
        });
        // The intent the editor started on finishing, which should reopen the timers screen.
        return shadowOf(editor).getNextStartedActivity();
    }

    /** A task that holds the SDK's worker thread until the latch opens. */
    private static Runnable await(final CountDownLatch latch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the single SDK worker, so tasks posted after this one wait until the
                    // latch opens.
                    latch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    @Test
    public void timersScreenListsOnlyHsLSSchedulesWithTheirTimeAndDays() throws Exception {
        // Two rows are expected, Morning and Evening.
        ListView list = waitForRows(TestBridge.openFromDrawer(4), 2);
        int morning = row(list, "Morning");
        assertEquals("07:30", text(list, morning, R.id.textView2));
        // Monday to Friday active, read Sunday first.
        assertEquals("0111110", days(list, morning));
        int evening = row(list, "Evening");
        assertEquals("20:00", text(list, evening, R.id.textView2));
        // Evening's schedule has a 4 s transition.
        assertEquals("Transition: 4.0s", text(list, evening, R.id.transTextView1));
        assertEquals("1111111", days(list, evening));
    }

    @Test
    public void newTimerIsWrittenInTheListedFormatAndShownOnReturn() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(4);
        shadowOf(activity).clickMenuItem(R.id.add_switch);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("newSchedule", false));
        EditLightTimer editor = editor(started);

        ((EditText) editor.findViewById(R.id.editTextTimerName)).setText("Wake");
        TimePicker time = (TimePicker) editor.findViewById(R.id.timerTimePicker);
        time.setCurrentHour(6);
        time.setCurrentMinute(45);
        for (int day : new int[]{R.id.checkBoxSun, R.id.checkBoxMon, R.id.checkBoxWed}) {
            ((CheckBox) editor.findViewById(day)).setChecked(true);
        }
        select(editor, R.id.timerActionSpinner, "Light Group: Living room");
        ((SeekBar) editor.findViewById(R.id.seekBarTimerBrightness)).setProgress(100);
        ((SeekBar) editor.findViewById(R.id.seekBarTimerColor)).setProgress(147);
        ((SeekBar) editor.findViewById(R.id.seekBarTimerTransition)).setProgress(10);
        // The SDK's worker is held between the POST and the state reload, and the editor has to wait.
        CountDownLatch posted = new CountDownLatch(1);
        CountDownLatch reload = new CountDownLatch(1);
        // Queued first, so the save's POST cannot run until posted opens.
        BridgeConnection.handler().post(await(posted));
        editor.findViewById(R.id.buttonSaveTimer).performClick();
        // Queued after the POST, so it blocks the reload that would follow.
        BridgeConnection.handler().post(await(reload));
        posted.countDown();
        TestBridge.settle();
        // The POST has reached the bridge once posted opens.
        assertFalse(tb.get("/schedules/4") == null);
        // The editor still waits for the reload behind the second latch, so it must not have
        // finished.
        assertFalse(editor.isFinishing());
        reload.countDown();
        Intent back = save(editor, false);

        JsonObject saved = tb.get("/schedules/4").getAsJsonObject();
        // The bridge name carries the hsLS prefix that the list filters on; the list shows only
        // "Wake".
        assertEquals("\"hsLSWake\"", saved.get("name").toString());
        // The day part W81 comes from the checked Sunday, Monday and Wednesday; the time follows
        // as T06:45:00.
        assertEquals("\"W81/T06:45:00\"", saved.get("localtime").toString());
        assertEquals("\"enabled\"", saved.get("status").toString());
        // Progress 100 gives bri 100, colour progress 147 gives ct 300, and transition progress 10
        // gives transitiontime 10, in tenths of a second.
        assertEquals("{\"address\":\"/api/" + TestBridge.SEED_USER + "/groups/1/action\",\"method\":\"PUT\","
                + "\"body\":{\"on\":true,\"bri\":100,\"ct\":300,\"transitiontime\":10}}", saved.get("command").toString());

        assertEquals("light_timers", back.getStringExtra("roomnumber"));
        // Three rows: the two seeded timers plus Wake.
        ListView list = waitForRows(Robolectric.buildActivity(HueSwitcher.class, back).setup().get(), 3);
        int wake = row(list, "Wake");
        assertEquals("06:45", text(list, wake, R.id.textView2));
        assertEquals("1101000", days(list, wake));
        // transitiontime 10 at 100 ms each reads back as 1.0 s.
        assertEquals("Transition: 1.0s", text(list, wake, R.id.transTextView1));
    }

    @Test
    public void editedTimerLoadsItsScheduleAndIsPutBack() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(4);
        ListView list = waitForRows(activity, 2);
        int morning = row(list, "Morning");
        list.performItemClick(null, morning, morning);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Clicking a row passes the schedule ID, "1" for Morning, to the editor.
        assertEquals("1", started.getStringExtra("lightTimerID"));
        EditLightTimer editor = editor(started);

        assertEquals("Morning", ((EditText) editor.findViewById(R.id.editTextTimerName)).getText().toString());
        TimePicker time = (TimePicker) editor.findViewById(R.id.timerTimePicker);
        assertEquals(7, (int) time.getCurrentHour());
        assertEquals(30, (int) time.getCurrentMinute());
        StringBuilder days = new StringBuilder();
        for (int day : DAY_BOXES) {
            days.append(((CheckBox) editor.findViewById(day)).isChecked() ? 1 : 0);
        }
        assertEquals("0111110", days.toString());
        // The action spinner is preselected from the command's scene.
        assertEquals("Scene: Concentrate", ((Spinner) editor.findViewById(R.id.timerActionSpinner)).getSelectedItem());
        assertTrue(((CheckBox) editor.findViewById(R.id.checkBoxTimerEnabled)).isChecked());

        time.setCurrentHour(8);
        time.setCurrentMinute(0);
        ((CheckBox) editor.findViewById(R.id.checkBoxFri)).setChecked(false);
        select(editor, R.id.timerActionSpinner, "Scene: Relax");
        ((CheckBox) editor.findViewById(R.id.checkBoxTimerEnabled)).setChecked(false);
        save(editor, true);

        JsonObject saved = tb.get("/schedules/1").getAsJsonObject();
        assertEquals("\"hsLSMorning\"", saved.get("name").toString());
        // Unchecking Friday leaves Monday to Thursday, giving W120; the time is 08:00.
        assertEquals("\"W120/T08:00:00\"", saved.get("localtime").toString());
        assertEquals("\"disabled\"", saved.get("status").toString());
        // A scene command targets group 0 and sends only the scene ID.
        assertEquals("{\"address\":\"/api/" + TestBridge.SEED_USER + "/groups/0/action\",\"method\":\"PUT\","
                + "\"body\":{\"scene\":\"Kq4nRt7vWx2mZp1\"}}", saved.get("command").toString());
        // An edit updates schedule 1 in place; no new schedule 4 is created.
        assertNull(tb.get("/schedules/4"));

        // a group timer whose time alone is edited keeps its colour
        editor = editor(new Intent(activity, EditLightTimer.class).putExtra("lightTimerID", "2"));
        ((TimePicker) editor.findViewById(R.id.timerTimePicker)).setCurrentHour(21);
        save(editor, true);
        JsonObject body = tb.get("/schedules/2").getAsJsonObject().getAsJsonObject("command").getAsJsonObject("body");
        // Only the hour changed, so the colour stored in timer 2's body is written back unchanged.
        assertEquals("[0.5019,0.4152]", body.get("xy").toString());
    }

    @Test
    public void longPressDeletesTheTimerFromTheBridgeAndTheList() throws Exception {
        HueSwitcher activity = TestBridge.openFromDrawer(4);
        ListView list = waitForRows(activity, 2);
        int evening = row(list, "Evening");
        list.getOnItemLongClickListener().onItemLongClick(list, null, evening, evening);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Evening", ((TextView) dialog.findViewById(R.id.textViewYesNo)).getText().toString());
        // In this dialog buttonNo is the choice that deletes.
        dialog.findViewById(R.id.buttonNo).performClick();

        waitForRows(activity, 1);
        assertNull(tb.get("/schedules/2"));
        // The same ListView now holds only Morning at row 0.
        assertEquals("Morning", text(list, 0, R.id.textView1));
    }

    @Test
    public void aRunningLavaLocksTheTimers() throws Exception {
        // lavaName "none" runs no effect but still marks the service as running, which is all this
        // test needs.
        Intent lava = new Intent().putExtra("groupID", "1").putExtra("lavaName", "none").putExtra("toggleService", 1);
        Robolectric.buildService(LavaService.class, lava).create().startCommand(0, 1);
        try {
            assertTrue(LavaService.isRunning());
            HueSwitcher activity = TestBridge.openFromDrawer(4);
            ListView list = waitForRows(activity, 2);
            int evening = row(list, "Evening");

            list.performItemClick(null, evening, evening);
            // No editor is started while a lava runs; the stop-lava dialog shows instead.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(activity.getString(R.string.stop_lava_continue),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogTitle)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();

            list.getOnItemLongClickListener().onItemLongClick(list, null, evening, evening);
            assertEquals(activity.getString(R.string.stop_lava_continue),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogTitle)).getText().toString());
            // The long press also shows the dialog, so timer 2 is still on the bridge.
            assertFalse(tb.get("/schedules/2") == null);
        } finally {
            // isRunning is read statically, so a stop start (toggleService 0) is sent even on
            // failure to keep later tests from seeing a running lava.
            Robolectric.buildService(LavaService.class, new Intent().putExtra("toggleService", 0)).create().startCommand(0, 2);
        }
    }
}
