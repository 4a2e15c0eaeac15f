/*
 * Launches the HueSwitcher activity under Robolectric against a TestBridge and checks the drawer's
 * rows and open state, the screens its rows place in the container, and the dialog shown on back.
 * Each test builds the activity with start(), which runs the full lifecycle and then calls
 * TestBridge.settle, and reads the current screen from the fragment in R.id.container. setUp also
 * marks the getting-started tips as stopped in the firstinstruc preferences.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** HueSwitcher as the program opens it: the drawer, its first screen, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private TestBridge tb;

    @Before
    public void setUp() throws Exception {
        tb = TestBridge.start();
        BridgeConnectionActivity.bridge = tb.connect();
        // no getting-started tips over the screens
        RuntimeEnvironment.getApplication().getSharedPreferences("firstinstruc", 0).edit().putBoolean("stopshowingtips", true).commit();
    }

    @After
    public void tearDown() {
        tb.stop();
    }

    private HueSwitcher start() throws Exception {
        // setup() takes the activity through create, start and resume, and settle follows so that
        // work begun during launch has run before the tests inspect views.
        HueSwitcher activity = Robolectric.buildActivity(HueSwitcher.class, new Intent()).setup().get();
        TestBridge.settle();
        return activity;
    }

    private static Fragment screen(HueSwitcher activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static View drawerPanel(HueSwitcher activity) {
        return activity.findViewById(R.id.navigation_drawer);
    }

    @Test
    public void drawerOpensHomeThenTheChosenScreens() throws Exception {
        // as ManageRoomsFragment and the room dialog store them
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("X_ROOMS", "3").putString("ROOM_TWO_NAME", "Kitchen").commit();
        HueSwitcher activity = start();

        // first start: Manage Light Groups, with the drawer open until the user has learned it
        assertTrue(screen(activity) instanceof ManageGroupsFragment);
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawerLayout.isDrawerOpen(drawerPanel(activity)));

        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Eight fixed rows plus one per room; X_ROOMS is "3", so 8 + 3 = 11 rows.
        assertEquals(8 + 3, drawer.getCount());
        // Room rows start after the 8 fixed rows at position 8, so position 9 is room two, which
        // shows its stored name Kitchen.
        assertEquals("Kitchen", ((TextView) drawer.getAdapter().getView(9, null, drawer)).getText().toString());

        drawer.performItemClick(null, 9, 9);
        TestBridge.settle();
        assertTrue(screen(activity) instanceof HueSwitcher.RoomFragmentTwo);
        // Picking the room also sets the shared static currentFragmentStatic to that room's key.
        assertEquals("roomtwoscenes", HueSwitcher.currentFragmentStatic);

        // Drawer position 3 is All Scenes.
        drawer.performItemClick(null, 3, 3);
        TestBridge.settle();
        assertTrue(screen(activity) instanceof HueSwitcher.AllScenesFragment);

        // once learned, the drawer stays shut on start
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("navigation_drawer_learned", true).commit();
        // A second activity, built after the flag is set, starts with the drawer closed.
        HueSwitcher again = start();
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerOpen(drawerPanel(again)));
    }

    @Test
    public void backAsksAndThenGoesHome() throws Exception {
        HueSwitcher activity = start();
        // Back shows a confirmation dialog instead of leaving at once.
        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.closing_hue_switcher),
                ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).getText().toString());
        // buttonNo here starts a CATEGORY_HOME intent and dismisses the dialog, as the checks
        // below assert.
        dialog.findViewById(R.id.buttonNo).performClick();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(dialog.isShowing());
    }
}
