/*
 * Drives lava effects end to end through the light groups screen of HueSwitcher, the LavaService
 * it starts and the bridge that TestBridge serves. A test picks a group and a drop-down entry. It
 * reads the service start the app queued, then runs that start on a controller, advancing the main
 * looper until light states on the bridge change. The services list holds each controller a test
 * created so tearDown can destroy them. Static state (the bridge handle, the audio source, the
 * owned billing SKUs and the running flag of LavaService) is set per test and reset afterwards.
 */
package com.philips.hueswitcher.quickstart;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Lavas as the light groups screen starts them: the screen's LavaService start is run as Android
 * would run it, with the fake clock advanced so the effect's timers fire against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LavaTest {

    /**
     * Bridge for this test; its REST paths such as /lights/1/state are read back to check what the
     * effects sent.
     */
    private TestBridge tb;
    private HueSwitcher activity;
    /**
     * Every service controller a test built, in creation order; assertStopped removes the last
     * one, so the service it checks must be the most recently added.
     */
    private final List<ServiceController<LavaService>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        // The app reads its bridge from this static field, so it must be set before any activity
        // is built.
        BridgeConnectionActivity.bridge = tb.connect();
        // no getting-started tips: a tip left open would block the tips of later tests
        RuntimeEnvironment.getApplication().getSharedPreferences("firstinstruc", 0).edit()
                .putBoolean("stopshowingtips", true).commit();
        // Opened only after the tips flag is committed, so the screen starts without a tip dialog.
        activity = openGroupsScreen();
    }

    @After
    public void tearDown() {
        // LavaService runs timers and a recording thread until it is destroyed.
        for (ServiceController<LavaService> service : services) {
            // Destroying each remaining controller ends its timers and recording thread before the
            // next test's bridge starts.
            service.destroy();
        }
        // Both the audio source and the owned-SKU set are static and would carry into later tests
        // if not cleared here.
        ShadowAudioRecord.clearSource();
        BillingClient.ownedSkusSetByTests.clear();
        tb.stop();
    }

    private HueSwitcher openGroupsScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HueSwitcher.class)
                .putExtra("roomnumber", "Manage Light Groups");
        HueSwitcher hueSwitcher = Robolectric.buildActivity(HueSwitcher.class, intent).setup().get();
        // Lets the screen's first bridge requests finish, so the group list is filled before a
        // test taps a row.
        TestBridge.settle();
        return hueSwitcher;
    }

    private ManageGroupsFragment screen() {
        return (ManageGroupsFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a group row and picks an entry of the "Choose Lava" drop-down. */
    private void pick(int groupRow, String entry) {
        ListView groups = (ListView) screen().getView().findViewById(R.id.groupsListView);
        // Selecting the group row first matters: the spinner listener below acts on the group
        // chosen here.
        shadowOf(groups).performItemClick(groupRow);
        Spinner lavas = (Spinner) screen().getView().findViewById(R.id.chooseLavaSpinner);
        // Calls the listener directly for every position whose label equals the entry; an entry
        // not in the list selects nothing and the test goes on without error.
        for (int i = 0; i < lavas.getCount(); i++) {
            if (entry.equals(lavas.getItemAtPosition(i))) {
                lavas.getOnItemSelectedListener().onItemSelected(lavas, null, i, i);
            }
        }
        // Runs work the selection posted to the main looper, such as queueing the service start
        // and writing the lava preferences.
        shadowOf(getMainLooper()).idle();
    }

    private Intent nextStartedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Runs the next start request the app sent, as Android would deliver it to LavaService. */
    private LavaService runNextStartedService() {
        // Takes the oldest queued service intent, so each call consumes one start; startId 1
        // matches a first delivery.
        ServiceController<LavaService> service =
                Robolectric.buildService(LavaService.class, nextStartedService()).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    private JsonElement light(String id, String key) {
        return tb.get("/lights/" + id + "/state").getAsJsonObject().get(key);
    }

    /** Advances the fake clock in steps, letting the stand-in answer, until the condition holds. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 steps of 100 ms fake time, up to 30 s in all; the real 10 ms sleep gives
        // background threads time to reach the bridge between steps.
        for (int step = 0; step < 300 && !condition.call(); step++) {
            shadowOf(getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checked once more so that running out of steps fails the test instead of passing
        // silently.
        assertTrue(condition.call());
    }

    private SharedPreferences lavaPrefs() {
        return activity.getSharedPreferences("lava", 0);
    }

    @Test
    public void syncedAndMixedLavasChangeTheGroupsLights() throws Exception {
        pick(1, "Sunset Synced");
        // The intent is only peeked here and is started by hand below, after the seed colour is
        // read.
        Intent start = nextStartedService();
        assertEquals("1", start.getStringExtra("groupID"));
        assertEquals(1, start.getIntExtra("toggleService", 0));
        // Speed 40 and brightness 100 are the values the screen sends for this lava; the test sets
        // neither.
        assertEquals(40, start.getIntExtra("lavaSpeed", 0));
        assertEquals(100, start.getIntExtra("lavaBrightness", 0));
        assertEquals("Sunset Synced", lavaPrefs().getString("currentlava", null));
        assertEquals(1, lavaPrefs().getInt("groupPositioninList", 0));
        // Each lava start adds one to the app rater's lava count, which starts from 0 in a fresh
        // test.
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("lava_count", 0));

        // Colour before the effect runs, so the wait below can tell a real change from two lights
        // that already match.
        final JsonElement seed = light("1", "xy");
        // Started by hand with the intent read above; nextStartedService already consumed it from
        // the queue.
        services.add(Robolectric.buildService(LavaService.class, start).create().startCommand(0, 1));
        assertTrue(LavaService.isRunning());
        // synced: one group request gives both lights the same colour
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both lights must share a colour and that colour must differ from the seed; equal
                // colours alone could be the starting state.
                return light("1", "xy").equals(light("2", "xy")) && !light("1", "xy").equals(seed);
            }
        });
        final JsonElement synced = light("1", "xy");

        // The synced service is destroyed first, so the mixed lava below is the only effect
        // writing to the lights.
        services.remove(0).destroy();
        pick(1, "Ocean Mixed");
        runNextStartedService();
        // mixed: each light of the group gets its own request
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !light("1", "xy").equals(synced) && !light("2", "xy").equals(synced);
            }
        });
    }

    @Test
    public void musicLavaAsksForTheMicrophoneAndFollowsTheSound() throws Exception {
        // Fixed seed 7 makes the fake microphone data the same on each run.
        final Random random = new Random(7);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    // Samples lie in -10000..9999, a steady loud signal for the music effect to
                    // follow.
                    audioData[offsetInShorts + i] = (short) (random.nextInt(20000) - 10000);
                }
                try {
                    // The short sleep paces reads so the recording thread does not spin; an
                    // interrupt is restored rather than swallowed.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports every requested sample as read, so the reader never sees a short or
                // failed read.
                return sizeInShorts;
            }
        });
        String[] microphone = {Manifest.permission.RECORD_AUDIO};

        // denied: nothing starts and the lava is cleared
        pick(1, "Rainbow Music");
        // The first pick asks for the microphone under the activity's first audio request code.
        assertEquals(HueSwitcher.MY_PERMISSIONS_REQUEST_RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(252, microphone, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Null means no service start was queued after the denial.
        assertNull(nextStartedService());
        assertEquals("none", lavaPrefs().getString("currentlava", null));

        // granted: the music request (253) shows the music instructions once, then the lava starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A fresh screen is opened because the denied flow cleared the lava and changed the first
        // screen's state.
        activity = openGroupsScreen();
        pick(1, "Rainbow Music");
        activity.onRequestPermissionsResult(HueSwitcher.MY_PERMISSIONS_REQUEST_RECORD_AUDIO2, microphone,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Dismissing the music instructions dialog is what lets the start go out; the 300 ms idle
        // then runs the posted start.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        shadowOf(getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        runNextStartedService();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once either light moves off its value, light 1 from 200 or light 2 from
                // 120, showing the sound drives brightness.
                return light("1", "bri").getAsInt() != 200 || light("2", "bri").getAsInt() != 120;
            }
        });
    }

    @Test
    public void specialLavaRunsTheEffectOfItsName() throws Exception {
        // Row 2 is the group holding light 3; ct 500 is what the warm temperature effect is
        // expected to set there.
        pick(2, activity.getString(R.string.warm_temp_synced));
        runNextStartedService();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return light("3", "ct").getAsInt() == 500;
            }
        });

        // strobe on All Lights (group "0") flashes one light of the bridge at a time
        services.remove(0).destroy();
        pick(0, activity.getString(R.string.strobe));
        runNextStartedService();
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the lights that are on; exactly one on at a time shows the strobe moving
                // through lights 1 to 3 singly.
                int on = 0;
                for (String id : new String[]{"1", "2", "3"}) {
                    on += light(id, "on").getAsBoolean() ? 1 : 0;
                }
                return on == 1;
            }
        });
    }

    @Test
    public void everyStopPlaceStopsTheLavaAndClearsItsPreferences() throws Exception {
        // the light groups screen: acting while a lava runs offers the stop dialog
        LavaService service = startWarmTemp();
        // Kept so the check below can show the screen was replaced after the stop.
        ManageGroupsFragment before = screen();
        shadowOf((ListView) before.getView().findViewById(R.id.groupsListView)).performItemClick(1);
        // In this dialog buttonNo is the choice that stops the lava.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        shadowOf(getMainLooper()).idle();
        assertStopped(service);
        assertNotSame(before, screen());

        // the notification's "Stop Lava" action
        service = startWarmTemp();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Action 0 of the foreground notification is the stop action; its saved intent is handed
        // to FCMNotificationHandler as the system would.
        Intent stopAction = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(FCMNotificationHandler.class, stopAction).setup();
        assertStopped(service);

        // the connection screen's stop button
        service = startWarmTemp();
        // Only created, not resumed: the stop button must work on a freshly created connection
        // screen.
        Robolectric.buildActivity(BridgeConnectionActivity.class).create().get()
                .findViewById(R.id.stop_lava_button).performClick();
        assertStopped(service);

        // leaving the app
        service = startWarmTemp();
        // Back from the groups screen offers the stop dialog; buttonNo again stops.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertStopped(service);
    }

    private LavaService startWarmTemp() {
        pick(2, activity.getString(R.string.warm_temp_synced));
        LavaService service = runNextStartedService();
        // The screen stores the picked group's row, 2 here, which assertStopped expects to be
        // reset to 0.
        assertEquals(2, lavaPrefs().getInt("groupPositioninList", 0));
        return service;
    }

    /** The stop request went out, the preferences are reset, and the service stops on it. */
    private void assertStopped(LavaService service) {
        assertEquals("none", lavaPrefs().getString("currentlava", null));
        // Default -1 proves 0 was written, not just absent.
        assertEquals(0, lavaPrefs().getInt("groupPositioninList", -1));
        Intent stop = nextStartedService();
        // Skips queued starts for other services until one targets LavaService.
        while (stop != null && !LavaService.class.getName().equals(stop.getComponent().getClassName())) {
            stop = nextStartedService();
        }
        // Default 1 means reading 0 proves the stop intent set toggleService to 0 itself.
        assertEquals(0, stop.getIntExtra("toggleService", 1));
        // Delivered to the running instance with startId 2, as a second start would arrive, so
        // stopSelf matches the latest start.
        service.onStartCommand(stop, 0, 2);
        assertFalse(LavaService.isRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Removes the controller for this service, the last one added by startWarmTemp.
        services.remove(services.size() - 1).destroy();
    }

    @Test
    public void notificationOpensTheLavaScreen() throws Exception {
        LavaService service = startWarmTemp();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The content intent opens FCMNotificationHandler, which hands on to
        // BridgeConnectionActivity with gotolava set, which then starts HueSwitcher.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        FCMNotificationHandler handler = Robolectric.buildActivity(FCMNotificationHandler.class, content).setup().get();
        Intent toConnection = shadowOf(handler).getNextStartedActivity();
        assertTrue(toConnection.getBooleanExtra("gotolava", false));
        BridgeConnectionActivity connection = Robolectric.buildActivity(BridgeConnectionActivity.class, toConnection).create().get();
        Intent toMain = shadowOf(connection).getNextStartedActivity();
        activity = Robolectric.buildActivity(HueSwitcher.class, toMain).setup().get();
        assertNotNull(screen());
    }

    @Test
    public void unknownOrUncolouredLavaNamesRunNothing() throws Exception {
        // the screen writes the built-in lavas; a name in no list, or listed without its colour
        // string, finds no effect
        activity.getSharedPreferences("specialLavaInfo", 0).edit().remove(activity.getString(R.string.strobe)).commit();
        // All light states before the starts; the final check compares the whole object.
        JsonElement lightsBefore = tb.get("/lights");
        for (String name : new String[]{"No Such Lava", activity.getString(R.string.strobe)}) {
            Intent start = new Intent(activity, LavaService.class).putExtra("groupID", "0").putExtra("lavaName", name)
                    .putExtra("lavaSpeed", 40).putExtra("lavaBrightness", 100).putExtra("toggleService", 1);
            // Group "0" with a name that finds no effect; the service still starts, so only the
            // lights show that nothing ran.
            services.add(Robolectric.buildService(LavaService.class, start).create().startCommand(0, 1));
            // the service still counts as running, with its notification
            assertTrue(LavaService.isRunning());
        }
        // Ten fake seconds gives any effect timer many chances to fire before the lights are
        // compared.
        shadowOf(getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        TestBridge.settle();
        assertEquals(lightsBefore, tb.get("/lights"));
    }

    @Test
    public void creatingLavasNeedsItsPurchase() throws Exception {
        // unpaid: both create entries show the upgrade offer instead of the editor
        for (String entry : new String[]{activity.getString(R.string.create_synced_lava), activity.getString(R.string.create_music_lava)}) {
            pick(0, entry);
            Dialog shown = ShadowDialog.getLatestDialog();
            // The check-price button marks the upgrade dialog, so its presence means the editor
            // did not open.
            assertNotNull(shown.findViewById(R.id.buttonCheckPrice));
            shown.dismiss();
        }

        // paid for synced and mixed lavas: the app's purchase sync records it, and the editor opens
        BillingClient.ownedSkusSetByTests.add(activity.getString(R.string.unlock_synced_mixed_lava_sku_string));
        activity = openGroupsScreen();
        pick(0, activity.getString(R.string.create_mixed_lava));
        Dialog editor = ShadowDialog.getLatestDialog();
        assertNotNull(editor.findViewById(R.id.customLavaListView));
        editor.findViewById(R.id.save_color_gen_colors).performClick();
        // the saved colour list is now a mixed lava in the drop-down
        String mixed = activity.getSharedPreferences("mixedLavaInfo", 0).getString("mixedLavaList", "");
        // New mixed lavas are appended to the comma-separated list under the next free numbered
        // name.
        assertTrue(mixed.endsWith(",Mixed Lava 1"));
        // Saving without edits stores the editor's starting colour list under the lava's name.
        assertEquals("seq,#888888,#888888", activity.getSharedPreferences("mixedLavaInfo", 0).getString("Mixed Lava 1", null));
        Spinner lavas = (Spinner) screen().getView().findViewById(R.id.chooseLavaSpinner);
        boolean listed = false;
        for (int i = 0; i < lavas.getCount(); i++) {
            listed |= "Mixed Lava 1".equals(lavas.getItemAtPosition(i));
        }
        assertTrue(listed);

        // music lavas are another purchase
        editor.dismiss();
        pick(0, activity.getString(R.string.create_music_lava));
        // Owning the synced and mixed SKU does not unlock music lavas; the upgrade dialog still
        // shows.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonCheckPrice));
    }
}
