package com.philips.hueswitcher.quickstart;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The side bar of HueSwitcher. Positions 0 to 7 are the fixed screens and 8 to 19 the rooms, of
 * which as many are listed as the default-preferences key X_ROOMS says, each with its
 * ROOM_&lt;N&gt;_NAME and ROOM_&lt;N&gt;_ICON. It also owns the options menu and hands its items to
 * HueSwitcher.inflateSwitchGroup.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity hosting this fragment.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
        void inflateSwitchGroup(MenuItem item);
    }

    /**
     * Set once the user has opened the drawer. Until then the drawer opens on every start, so the
     * user learns where it is.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Remember the position of the selected item across recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Nothing but ManageRoomsFragment writes X_ROOMS, so every room shows until it does.
     */
    private static final String DEFAULT_ROOMS = "12";

    // the labels of positions 0 to 7, in the order HueSwitcher.onNavigationDrawerItemSelected maps them
    private static final int[] SCREENS = {R.string.bridge_connection, R.string.manage_light_groups,
            R.string.lights, R.string.all_scenes, R.string.light_timers, R.string.accessories,
            R.string.bridge_settings, R.string.app_settings};

    // the word in each room's keys and default name, e.g. ROOM_ONE_NAME = "Room One"
    private static final String[] ROOMS = {"One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve"};

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    private ArrayAdapter<String> mAdapter;
    private SharedPreferences mPrefs;

    /**
     * Manage Light Groups is the home screen.
     */
    private int mCurrentSelectedPosition = 1;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    // Kept in a field: SharedPreferences holds its listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener mRoomsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // a room renamed or its icon changed, or the number of rooms
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUserLearnedDrawer = mPrefs.getBoolean(PREF_USER_LEARNED_DRAWER, false);
        mFromSavedInstanceState = savedInstanceState != null;
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundColor(0xFF202020);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>()) {

            @Override
            public int getCount() {
                return SCREENS.length + Integer.parseInt(mPrefs.getString("X_ROOMS", DEFAULT_ROOMS));
            }

            @Override
            public String getItem(int position) {
                if (position < SCREENS.length) {
                    return getString(SCREENS[position]);
                }
                String room = ROOMS[position - SCREENS.length];
                return mPrefs.getString("ROOM_" + room.toUpperCase(Locale.US) + "_NAME", "Room " + room);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                if (position < SCREENS.length) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    String room = ROOMS[position - SCREENS.length];
                    int icon = mPrefs.getInt("ROOM_" + room.toUpperCase(Locale.US) + "_ICON", 0);
                    tv.setCompoundDrawablesWithIntrinsicBounds(((HueSwitcher) getActivity()).getIcon(icon), null, null, null);
                    tv.setCompoundDrawablePadding(tv.getPaddingLeft());
                }
                return tv;
            }
        };
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        mPrefs.registerOnSharedPreferenceChangeListener(mRoomsListener);
        return mDrawerListView;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * HueSwitcher calls it only with a connected bridge, so the first screen and the options menu
     * come only then.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // the action bar's home button opens and closes the drawer
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    mPrefs.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
            }
        });

        setHasOptionsMenu(true);

        // A restored activity keeps its screen, and a "roomnumber" extra picks the screen itself.
        if (!mFromSavedInstanceState && getActivity().getIntent().getStringExtra("roomnumber") == null) {
            selectItem(mCurrentSelectedPosition);
        }

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        mDrawerListView.setItemChecked(position, true);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPrefs.unregisterOnSharedPreferenceChangeListener(mRoomsListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.add_switch, Menu.NONE, R.string.add_switch);
        menu.add(Menu.NONE, R.id.premium_upgrade_menu_item, Menu.NONE, R.string.premium_upgrade);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            } else {
                mDrawerLayout.openDrawer(mFragmentContainerView);
            }
            return true;
        }
        if (item.getItemId() == R.id.add_switch || item.getItemId() == R.id.premium_upgrade_menu_item) {
            mCallbacks.inflateSwitchGroup(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
