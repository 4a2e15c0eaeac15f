/*
 * Builds a settings screen for picking how many rooms to show and for renaming, and choosing an
 * icon for, twelve fixed room slots, all stored in the default SharedPreferences. onCreate loads
 * the XML preferences and registers the change listener. onCreateView then adds two categories in
 * code, one shared icon adapter and one clickable entry per room. Clicking an entry opens a dialog
 * filled from the saved name and icon index, and Save writes both back and updates that entry
 * directly. The icon index links the adapter's label list, its row icons and getIcon, so all three
 * must keep the same order.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Listens to changes in its preferences from onCreate until onDestroy. onSharedPreferenceChanged
 * only reaches preferences that findPreference can locate by key. The room, go-back and category
 * entries built in onCreateView are given no key, so only the X_ROOMS list can be reached that
 * way.
 */
public class ManageRoomsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    //Shared Preferences
    private SharedPreferences sp;

    //preference screen
    PreferenceScreen screen;

    //store room name in new variable
    String newRoomName = "0";
    /**
     * Cached icon index for room one, in the range 0 to 19 and matching the adapter's order. It is
     * read from ROOM_ONE_ICON in onCreateView and read again on each click, so the spinner opens
     * on the last saved choice. The default 0 maps to the house icon.
     */
    int mRoomOneIconPosition = 0;
    int mRoomTwoIconPosition = 0;
    int mRoomThreeIconPosition = 0;
    int mRoomFourIconPosition = 0;
    int mRoomFiveIconPosition = 0;
    int mRoomSixIconPosition = 0;
    int mRoomSevenIconPosition = 0;
    int mRoomEightIconPosition = 0;
    int mRoomNineIconPosition = 0;
    int mRoomTenIconPosition = 0;
    int mRoomElevenIconPosition = 0;
    /**
     * The same pattern runs through all twelve fields. Each mirrors its ROOM_<N>_ICON key and is
     * only read to preselect that room's spinner. Save writes the spinner position straight to
     * preferences and does not update the field, which is refreshed on the next click.
     */
    int mRoomTwelveIconPosition = 0;

    //room preference buttons
    private Preference button1;
    /**
     * Each buttonN is the entry shown for room N under Edit Rooms. It is kept as a field so the
     * Save handler inside that room's dialog can change its title and icon in place after writing
     * to preferences, without rebuilding the screen.
     */
    private Preference button2;
    private Preference button3;
    private Preference button4;
    private Preference button5;
    private Preference button6;
    private Preference button7;
    private Preference button8;
    private Preference button9;
    private Preference button10;
    private Preference button11;
    private Preference button12;

    /**
     * One adapter instance is shared by all twelve room dialogs, so items, layouts and icon
     * mapping are the same for every room. A spinner's position in this adapter is the value
     * stored under each ROOM_<N>_ICON key.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Display height in pixels, read in onCreateView together with width.
     */
    private int height;
    /**
     * Display width in pixels. Dialog title widths and the gap between icon and text in spinner
     * rows are scaled from it. It is assigned in onCreateView before the adapter is built or any
     * dialog can open.
     */
    private int width;

    //firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs before onCreateView, which depends on screen being set here. Adding the XML preferences
     * first is what gives getPreferenceScreen a screen to return. The categories added later in
     * code are appended to that same screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.manage_rooms);

        // Get a reference to the preferences
        screen = getPreferenceScreen();

        // Register preference change listener
        screen.getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Pairs with the registration in onCreate, so change callbacks stop reaching this fragment
     * once it is destroyed. The listener is removed before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        // Unregister the listener registered in onCreate
        screen.getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Holds the spinner from the dialog most recently opened for each room. It is reassigned on
     * every click, and that room's Save handler reads the selected position from this field rather
     * than from a local variable.
     */
    Spinner room1IconSpinner;
    Spinner room2IconSpinner;
    Spinner room3IconSpinner;
    Spinner room4IconSpinner;
    Spinner room5IconSpinner;
    Spinner room6IconSpinner;
    Spinner room7IconSpinner;
    Spinner room8IconSpinner;
    Spinner room9IconSpinner;
    Spinner room10IconSpinner;
    Spinner room11IconSpinner;
    Spinner room12IconSpinner;


    //create and view the preferences layout
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class inflates the list view that displays the preference screen. Everything
        // added to screen below appears in it, and it is the view returned at the end of this
        // method.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        //get theme and shared preferences
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The activity theme is set before the dialogs and spinner rows below are created with the
        // activity as their context.
        getActivity().setTheme(R.style.PreferencesTheme);

        //get the pixel dimensions of the device for resizing views
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the full display size in pixels. With a 1080-pixel-wide display, width becomes
        // 1080, and later sizes are derived from it, such as a dialog title 918 pixels wide (1080
        // * 0.85).
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        //create Category
        PreferenceCategory manageCategory = new PreferenceCategory(screen.getContext());
        // This category is added in code after the XML preferences loaded in onCreate, so it is
        // appended to the screen after them.
        manageCategory.setTitle("Manage Rooms");
        screen.addPreference(manageCategory);

        //go back button
        Preference goBackPreference = new Preference(screen.getContext());
        goBackPreference.setTitle("Go Back");
        goBackPreference.setSummary(" ");
        manageCategory.addPreference(goBackPreference);
        // Ends the hosting activity rather than only leaving this fragment. Returning true tells
        // the preference framework the click was handled.
        goBackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //close the hosting activity
                getActivity().finish();
                return true;
            }
        });

        //make a list preference to choose the number of ROOMS to show in the side bar
        ListPreference prefRoomNum = new ListPreference(screen.getContext());

        //set key, title, and summary
        prefRoomNum.setKey("X_ROOMS");
        // The choice is persistent under key X_ROOMS, so it is saved in this screen's
        // SharedPreferences and shown again when the screen is rebuilt. ListPreference stores the
        // entry value as a string such as "4", so code that reads the count must parse it.
        prefRoomNum.setPersistent(true);
        prefRoomNum.setTitle("How many rooms?");
        prefRoomNum.setSummary("Set the number of rooms shown in the left side bar. " +
                "Rooms let you categorize the Scenes stored on the Hue Bridge into your device's memory.");
        //set the values
        CharSequence[] roomNums = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        // The labels shown and the values stored are identical, giving thirteen choices from 0 to
        // 12. Index i in both arrays pairs one label with one value, so any new choice must be
        // inserted into both arrays at the same index.
        CharSequence[] roomNumValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        prefRoomNum.setEntries(roomNums);
        prefRoomNum.setEntryValues(roomNumValues);

        //add it to the manage category
        manageCategory.addPreference(prefRoomNum);

        // Second category, which holds the twelve room entries added later in this method, below
        // the Manage Rooms category.
        PreferenceCategory editCategory = new PreferenceCategory(screen.getContext());
        editCategory.setTitle("Edit Rooms");
        screen.addPreference(editCategory);

        //make drop down for room icons
        ArrayList<String> items = new ArrayList<String>();
        items.add("Home");
        items.add("Bathroom");
        items.add("Bedroom");
        items.add("Car Port");
        items.add("Dining");
        items.add("Driveway");
        items.add("Entry Way");
        items.add("Garage");
        items.add("Garden");
        items.add("Gym");
        items.add("Hallway");
        items.add("Kids Room");
        items.add("Kitchen");
        items.add("Living Room");
        items.add("Nursery");
        items.add("Office");
        items.add("Other");
        items.add("Recreation");
        items.add("Terrace");
        items.add("Toilet");

        // Both overrides restyle the row that super.getView returns and put the matching icon on
        // its left. The closed spinner draws its selected row through getView, and the open list
        // draws its rows through getDropDownView.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.lava_lamp_spinner, items) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                // Drop-down rows are built through super.getView, so they use the same
                // lava_lamp_spinner layout as the closed spinner. That layout must contain
                // android.R.id.text1, or findViewById returns null and the styling calls below
                // throw.
                View mView = super.getView(position, convertView, parent);
                final TextView mTextView = (TextView) mView.findViewById(android.R.id.text1);

                // The first row's pass replaces the background of the parent list with the shaped
                // drawable. Later passes over position 0, for example after scrolling, set the
                // same background again.
                if (position == 0) {
                    parent.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinnerdropdownshape, null));
                }

                // Text settings are reapplied on every call because convertView may be a recycled
                // row carrying earlier styling. The size 16 is in scaled pixels. 0xE6FFFFFF is
                // white with alpha 0xE6 out of 0xFF, so the text is slightly translucent.
                mTextView.setTextSize(16);
                mTextView.setTypeface(Typeface.create("sans-serif-light", 0));
                mTextView.setTextColor(0xE6FFFFFF);

                //set the icons resources. set the color. set on left
                if (position == 0) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_house, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    // The icon is set as the left compound drawable. Every position from 0 to 19
                    // has a branch, so a recycled row always gets its previous icon replaced.
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 1) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bathroom, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 2) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bedroom, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 3) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_carport, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 4) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_dining, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 5) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_driveway, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 6) {
                    // Position 6 is labelled Entry Way but uses the frontdoor drawable. Label and
                    // resource names also differ for Kids Room and Living Room, so match by
                    // position, not by name.
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_frontdoor, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 7) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garage, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 8) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garden, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 9) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_gym, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 10) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_hallway, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 11) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kids_bedroom, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 12) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kitchen, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 13) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_living, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 14) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_nursery, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 15) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_office, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 16) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_other, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 17) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_recreation, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 18) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_terrace, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 19) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_toilet, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                }


                // The gap between icon and text scales with display width. Three percent of 1080
                // pixels is 32.4, which the int cast truncates to 32 pixels.
                mTextView.setCompoundDrawablePadding((int) (width * 0.03));
                return mView;
            }

            // Draws the closed spinner's selected row with the same text style and icon as the
            // drop-down rows. Unlike getDropDownView, it leaves the parent's background alone.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View myView = super.getView(position, convertView, parent);

                // Same text1 lookup as in the drop-down rows. The styling below repeats
                // getDropDownView step for step, so a change to one usually belongs in both.
                final TextView mTextView = (TextView) myView.findViewById(android.R.id.text1);
                mTextView.setTextSize(16);
                mTextView.setTypeface(Typeface.create("sans-serif-light", 0));
                mTextView.setTextColor(0xE6FFFFFF);

                //set the icons resources. set the color. set on left
                if (position == 0) {
                    // The icon branches match getDropDownView position for position. The closed
                    // row decodes and tints its own bitmap each time it is drawn.
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_house, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 1) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bathroom, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 2) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bedroom, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 3) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_carport, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 4) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_dining, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 5) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_driveway, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 6) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_frontdoor, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 7) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garage, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 8) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garden, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 9) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_gym, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 10) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_hallway, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 11) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kids_bedroom, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 12) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kitchen, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 13) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_living, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 14) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_nursery, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 15) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_office, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 16) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_other, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 17) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_recreation, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 18) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_terrace, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                } else if (position == 19) {
                    Bitmap newIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_toilet, null);
                    BitmapDrawable d = new BitmapDrawable(getResources(), newIcon);
                    d.setColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
                    mTextView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                }

                // Uses the same width-based padding as the drop-down rows, so the closed row is
                // spaced like the open list.
                mTextView.setCompoundDrawablePadding((int) (width * 0.03));
                return myView;
            }
        };

        // ArrayAdapter inflates this layout in its own getDropDownView. Because the override above
        // builds drop-down rows through getView, the rows shown in the open list use the
        // lava_lamp_spinner layout instead.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //make 12 preferences
        //room one preference
        String roomOneName = sp.getString("ROOM_ONE_NAME", "Room One");
        //get the icon choice for the room
        mRoomOneIconPosition = sp.getInt("ROOM_ONE_ICON", 0);
        // Each room entry reads its saved name and icon index once, when the screen is built. The
        // defaults "Room One" and 0, the house icon, apply until a name is first saved.
        button1 = new Preference(screen.getContext());
        button1.setTitle(roomOneName);
        button1.setSummary("Edit Room One");
        // getIcon falls back to a platform icon for any index outside 0 to 19, so any stored value
        // still yields a drawable for the entry.
        button1.setIcon(getIcon(mRoomOneIconPosition));
        editCategory.addPreference(button1);
        // Each click builds a fresh Dialog, so nothing from a cancelled edit carries over. The
        // name and icon are read again from preferences, not from the entry's title, so the dialog
        // always starts from the saved state.
        button1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_ONE_NAME", "Room One");
                mRoomOneIconPosition = sp.getInt("ROOM_ONE_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                // The window feature must be requested before setContentView, or Dialog throws.
                // The transparent window background leaves only the custom layout's own drawing
                // visible.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                // Fixes the title at 85 percent of the display width, 918 pixels on a 1080-pixel
                // display, so the dialog content is sized from the screen rather than from the
                // title text.
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                // The field starts with the saved name, so pressing Save without edits writes the
                // same name and icon again.
                editText.setText(mText);

                // The adapter must be set before setSelection, because the selection indexes into
                // the adapter's items. A stored index of 12, for example, opens the spinner on
                // Kitchen.
                room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room1IconSpinner.setAdapter(adapter);
                room1IconSpinner.setSelection(mRoomOneIconPosition);


                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                // Save accepts any non-empty text, including whitespace only. An empty field
                // leaves preferences untouched and keeps the dialog open.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_ONE_NAME", editText.getText().toString()).commit();
                            // Name and icon are committed in two separate synchronous writes, and
                            // each write notifies onSharedPreferenceChanged with its own key. The
                            // icon index comes from the spinner field assigned when this dialog
                            // opened.
                            sp.edit().putInt("ROOM_ONE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button1.setTitle(newRoomName);
                            //set the new icon
                            button1.setIcon(getIcon(room1IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            // There is no dismiss here, so the user can correct the name and press
                            // Save again in the same dialog.
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                // Cancel only closes the dialog. Typed text and spinner changes are dropped
                // because nothing has been written yet.
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // show returns at once, and the writes happen later in the button handlers.
                // Returning true marks the click as consumed.
                dialog.show();
                return true;
            }
        });

        //room two preference
        String roomTwoName = sp.getString("ROOM_TWO_NAME", "Room Two");
        // Room two repeats room one's pattern with ROOM_TWO_NAME and ROOM_TWO_ICON. The blocks
        // differ only in key names, default titles, the spinner field and the button field. A key
        // must therefore match in three places per block: the initial read, the read on click and
        // the save.
        mRoomTwoIconPosition = sp.getInt("ROOM_TWO_ICON", 0);
        button2 = new Preference(screen.getContext());
        button2.setTitle(roomTwoName);
        button2.setSummary("Edit Room Two");
        button2.setIcon(getIcon(mRoomTwoIconPosition));
        editCategory.addPreference(button2);
        button2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_TWO_NAME", "Room Two");
                mRoomTwoIconPosition = sp.getInt("ROOM_TWO_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room2IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room2IconSpinner.setAdapter(adapter);
                room2IconSpinner.setSelection(mRoomTwoIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_TWO_NAME", editText.getText().toString()).commit();
                            // Writes the position of room2IconSpinner. When a block is copied for
                            // another room, this field must change along with the keys, or the
                            // save would read another room's spinner.
                            sp.edit().putInt("ROOM_TWO_ICON", room2IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button2.setTitle(newRoomName);
                            // The entry's icon is rebuilt through getIcon from the index just
                            // stored, so the list matches preferences without rebuilding the
                            // screen.
                            button2.setIcon(getIcon(room2IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room three preference
        String roomThreeName = sp.getString("ROOM_THREE_NAME", "Room Three");
        // Room three reads ROOM_THREE_NAME, default "Room Three", and ROOM_THREE_ICON, default 0.
        // The default title string is repeated inside the click handler, so both copies must
        // change together for a room that was never saved to show the same name in the list and in
        // the dialog.
        mRoomThreeIconPosition = sp.getInt("ROOM_THREE_ICON", 0);
        button3 = new Preference(screen.getContext());
        button3.setTitle(roomThreeName);
        button3.setSummary("Edit Room Three");
        button3.setIcon(getIcon(mRoomThreeIconPosition));
        editCategory.addPreference(button3);
        button3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_THREE_NAME", "Room Three");
                mRoomThreeIconPosition = sp.getInt("ROOM_THREE_ICON", 0);

                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room3IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room3IconSpinner.setAdapter(adapter);
                // room3IconSpinner is overwritten each time this entry is clicked, so it always
                // refers to the spinner of the dialog most recently opened for room three.
                room3IconSpinner.setSelection(mRoomThreeIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_THREE_NAME", editText.getText().toString()).commit();
                            sp.edit().putInt("ROOM_THREE_ICON", room3IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button3.setTitle(newRoomName);
                            button3.setIcon(getIcon(room3IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room four preference
        String roomFourName = sp.getString("ROOM_FOUR_NAME", "Room Four");
        // Room four keeps the same order: the icon index is read before setIcon, because getIcon
        // turns that index into the entry's drawable.
        mRoomFourIconPosition = sp.getInt("ROOM_FOUR_ICON", 0);
        button4 = new Preference(screen.getContext());
        button4.setTitle(roomFourName);
        button4.setSummary("Edit Room Four");
        button4.setIcon(getIcon(mRoomFourIconPosition));
        editCategory.addPreference(button4);
        button4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_FOUR_NAME", "Room Four");
                mRoomFourIconPosition = sp.getInt("ROOM_FOUR_ICON", 0);

                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room4IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room4IconSpinner.setAdapter(adapter);
                room4IconSpinner.setSelection(mRoomFourIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_FOUR_NAME", editText.getText().toString()).commit();
                            // commit writes synchronously on the calling thread, here the UI
                            // thread, so preferences already hold the new icon index when the
                            // entry's icon is changed below.
                            sp.edit().putInt("ROOM_FOUR_ICON", room4IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button4.setTitle(newRoomName);
                            //set the new icon
                            button4.setIcon(getIcon(room4IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room five preference
        String roomFiveName = sp.getString("ROOM_FIVE_NAME", "Room Five");
        // Room five uses ROOM_FIVE_NAME and ROOM_FIVE_ICON, with the same defaults pattern of its
        // spelled-out title and index 0.
        mRoomFiveIconPosition = sp.getInt("ROOM_FIVE_ICON", 0);
        button5 = new Preference(screen.getContext());
        button5.setTitle(roomFiveName);
        button5.setSummary("Edit Room Five");
        button5.setIcon(getIcon(mRoomFiveIconPosition));
        editCategory.addPreference(button5);
        button5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_FIVE_NAME", "Room Five");
                mRoomFiveIconPosition = sp.getInt("ROOM_FIVE_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room5IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room5IconSpinner.setAdapter(adapter);
                room5IconSpinner.setSelection(mRoomFiveIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_FIVE_NAME", editText.getText().toString()).commit();
                            // newRoomName is a single field shared by all twelve Save handlers.
                            // After any save it holds the most recently saved name, whichever room
                            // that was.
                            sp.edit().putInt("ROOM_FIVE_ICON", room5IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button5.setTitle(newRoomName);
                            //set the new icon
                            button5.setIcon(getIcon(room5IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room six preference
        String roomSixName = sp.getString("ROOM_SIX_NAME", "Room Six");
        // Room six uses ROOM_SIX_NAME and ROOM_SIX_ICON. Its entry is the sixth child of the Edit
        // Rooms category, following the order in which entries are added.
        mRoomSixIconPosition = sp.getInt("ROOM_SIX_ICON", 0);
        button6 = new Preference(screen.getContext());
        button6.setTitle(roomSixName);
        button6.setSummary("Edit Room Six");
        button6.setIcon(getIcon(mRoomSixIconPosition));
        editCategory.addPreference(button6);
        button6.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_SIX_NAME", "Room Six");
                mRoomSixIconPosition = sp.getInt("ROOM_SIX_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room6IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room6IconSpinner.setAdapter(adapter);
                // The spinner belongs to this dialog's layout, so each dialog gets its own spinner
                // even though all twelve share one adapter. Opening another room's dialog leaves
                // room6IconSpinner unchanged.
                room6IconSpinner.setSelection(mRoomSixIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_SIX_NAME", editText.getText().toString()).commit();
                            sp.edit().putInt("ROOM_SIX_ICON", room6IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button6.setTitle(newRoomName);
                            //set the new icon
                            button6.setIcon(getIcon(room6IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room seven preference
        String roomSevenName = sp.getString("ROOM_SEVEN_NAME", "Room Seven");
        // Room seven uses ROOM_SEVEN_NAME and ROOM_SEVEN_ICON. Like every room entry, it is
        // created without a key and found only through the button7 field.
        mRoomSevenIconPosition = sp.getInt("ROOM_SEVEN_ICON", 0);
        button7 = new Preference(screen.getContext());
        button7.setTitle(roomSevenName);
        button7.setSummary("Edit Room Seven");
        button7.setIcon(getIcon(mRoomSevenIconPosition));
        editCategory.addPreference(button7);
        button7.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_SEVEN_NAME", "Room Seven");
                mRoomSevenIconPosition = sp.getInt("ROOM_SEVEN_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room7IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room7IconSpinner.setAdapter(adapter);
                room7IconSpinner.setSelection(mRoomSevenIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check calls toString on the Editable, so a single space counts as a
                        // name and is stored exactly as typed.
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_SEVEN_NAME", editText.getText().toString()).commit();
                            sp.edit().putInt("ROOM_SEVEN_ICON", room7IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button7.setTitle(newRoomName);
                            //set the new icon
                            button7.setIcon(getIcon(room7IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room eight preference
        String roomEightName = sp.getString("ROOM_EIGHT_NAME", "Room Eight");
        // Room eight uses ROOM_EIGHT_NAME and ROOM_EIGHT_ICON, read from the same default
        // SharedPreferences the dialog later writes to.
        mRoomEightIconPosition = sp.getInt("ROOM_EIGHT_ICON", 0);
        button8 = new Preference(screen.getContext());
        button8.setTitle(roomEightName);
        button8.setSummary("Edit Room Eight");
        button8.setIcon(getIcon(mRoomEightIconPosition));
        editCategory.addPreference(button8);
        button8.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_EIGHT_NAME", "Room Eight");
                mRoomEightIconPosition = sp.getInt("ROOM_EIGHT_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room8IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room8IconSpinner.setAdapter(adapter);
                room8IconSpinner.setSelection(mRoomEightIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_EIGHT_NAME", editText.getText().toString()).commit();
                            // Each sp.edit call starts its own Editor, so the name write finishes
                            // before the icon write begins. Listeners hear about the two keys one
                            // after the other.
                            sp.edit().putInt("ROOM_EIGHT_ICON", room8IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button8.setTitle(newRoomName);
                            //set the new icon
                            button8.setIcon(getIcon(room8IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room nine preference
        String roomNineName = sp.getString("ROOM_NINE_NAME", "Room Nine");
        // Room nine uses ROOM_NINE_NAME and ROOM_NINE_ICON. Its initial icon index is also stored
        // in mRoomNineIconPosition before the entry is built.
        mRoomNineIconPosition = sp.getInt("ROOM_NINE_ICON", 0);
        button9 = new Preference(screen.getContext());
        button9.setTitle(roomNineName);
        button9.setSummary("Edit Room Nine");
        button9.setIcon(getIcon(mRoomNineIconPosition));
        editCategory.addPreference(button9);
        button9.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_NINE_NAME", "Room Nine");
                mRoomNineIconPosition = sp.getInt("ROOM_NINE_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room9IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room9IconSpinner.setAdapter(adapter);
                // setSelection runs after setAdapter. With a stored index of 4, for example, the
                // spinner opens on Dining with its tinted dining icon.
                room9IconSpinner.setSelection(mRoomNineIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_NINE_NAME", editText.getText().toString()).commit();
                            sp.edit().putInt("ROOM_NINE_ICON", room9IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button9.setTitle(newRoomName);
                            //set the new icon
                            button9.setIcon(getIcon(room9IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room ten preference
        String roomTenName = sp.getString("ROOM_TEN_NAME", "Room Ten");
        // Room ten uses ROOM_TEN_NAME and ROOM_TEN_ICON, with "Room Ten" shown until a name is
        // saved.
        mRoomTenIconPosition = sp.getInt("ROOM_TEN_ICON", 0);
        button10 = new Preference(screen.getContext());
        button10.setTitle(roomTenName);
        button10.setSummary("Edit Room Ten");
        button10.setIcon(getIcon(mRoomTenIconPosition));
        editCategory.addPreference(button10);
        button10.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_TEN_NAME", "Room Ten");
                mRoomTenIconPosition = sp.getInt("ROOM_TEN_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room10IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room10IconSpinner.setAdapter(adapter);
                room10IconSpinner.setSelection(mRoomTenIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_TEN_NAME", editText.getText().toString()).commit();
                            // The index written is the spinner's current position, 0 to 19, the
                            // same range getIcon maps below. For example, 17 is stored and drawn
                            // as Recreation.
                            sp.edit().putInt("ROOM_TEN_ICON", room10IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button10.setTitle(newRoomName);
                            //set the new icon
                            button10.setIcon(getIcon(room10IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room eleven preference
        String roomElevenName = sp.getString("ROOM_ELEVEN_NAME", "Room Eleven");
        // Room eleven uses ROOM_ELEVEN_NAME and ROOM_ELEVEN_ICON, and follows the same read, build
        // and click pattern as the other rooms.
        mRoomElevenIconPosition = sp.getInt("ROOM_ELEVEN_ICON", 0);
        button11 = new Preference(screen.getContext());
        button11.setTitle(roomElevenName);
        button11.setSummary("Edit Room Eleven");
        button11.setIcon(getIcon(mRoomElevenIconPosition));
        editCategory.addPreference(button11);
        button11.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_ELEVEN_NAME", "Room Eleven");
                mRoomElevenIconPosition = sp.getInt("ROOM_ELEVEN_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room11IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room11IconSpinner.setAdapter(adapter);
                // The stored index for room eleven preselects the spinner row. A never-saved room
                // reads 0 and opens on Home.
                room11IconSpinner.setSelection(mRoomElevenIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_ELEVEN_NAME", editText.getText().toString()).commit();
                            sp.edit().putInt("ROOM_ELEVEN_ICON", room11IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button11.setTitle(newRoomName);
                            //set the new icon
                            button11.setIcon(getIcon(room11IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        //room twelve preference
        String roomTwelveName = sp.getString("ROOM_TWELVE_NAME", "Room Twelve");
        // Room twelve uses ROOM_TWELVE_NAME and ROOM_TWELVE_ICON. It is the last entry, making
        // twelve under Edit Rooms, which matches the largest X_ROOMS value.
        mRoomTwelveIconPosition = sp.getInt("ROOM_TWELVE_ICON", 0);
        button12 = new Preference(screen.getContext());
        button12.setTitle(roomTwelveName);
        button12.setSummary("Edit Room Twelve");
        button12.setIcon(getIcon(mRoomTwelveIconPosition));
        editCategory.addPreference(button12);
        button12.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                //get the room name preference as a string
                final String mText = sp.getString("ROOM_TWELVE_NAME", "Room Twelve");
                mRoomTwelveIconPosition = sp.getInt("ROOM_TWELVE_ICON", 0);
                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.custom_edit_room_dialog);

                TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                title.setWidth((int) (width * 0.85));

                final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                editText.setText(mText);

                room12IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                room12IconSpinner.setAdapter(adapter);
                room12IconSpinner.setSelection(mRoomTwelveIconPosition);

                Button dialogButton = (Button) dialog.findViewById(R.id.buttonSaveText);

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editText.getText().toString().isEmpty()) {
                            //saving to shared pref
                            sp.edit().putString("ROOM_TWELVE_NAME", editText.getText().toString()).commit();
                            // Same two-step commit as the other rooms. Until this runs, room
                            // twelve's icon key is absent and reads fall back to 0.
                            sp.edit().putInt("ROOM_TWELVE_ICON", room12IconSpinner.getSelectedItemPosition()).commit();
                            //change title
                            newRoomName = editText.getText().toString();
                            //set the new title
                            button12.setTitle(newRoomName);
                            //set the new icon
                            button12.setIcon(getIcon(room12IconSpinner.getSelectedItemPosition()));
                            //dismiss
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Button dialogCancel = (Button) dialog.findViewById(R.id.buttonCancelText);

                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        // Returns the view the base class inflated. All preferences added above are displayed
        // through it.
        return rootView;
    }

    /**
     * Runs each time the screen becomes visible, so one analytics event is logged per resume, not
     * once per creation.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Initialize Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        //log the screen visit
        Bundle bundle = new Bundle();
        // The event carries a fixed item id under the standard ITEM_ID parameter and is logged
        // under the name manage_rooms_onresume.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "009");
        mFirebaseAnalytics.logEvent("manage_rooms_onresume", bundle);

        // Refresh every preference, including those inside groups
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            // Walks the top-level preferences and, for groups, only their direct children. A group
            // nested inside a category would itself be passed to updatePreference, not its
            // contents.
            Preference preference = getPreferenceScreen().getPreference(i);
            if (preference instanceof PreferenceGroup) {
                PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
                for (int j = 0; j < preferenceGroup.getPreferenceCount(); j++) {
                    Preference singlePref = preferenceGroup.getPreference(j);
                    // Children may have null keys, as the go-back and room entries do.
                    // updatePreference does not depend on the key it is given.
                    updatePreference(singlePref, singlePref.getKey());
                }
            } else {
                updatePreference(preference, preference.getKey());
            }
        }
    }

    /**
     * Called after each change to these SharedPreferences while the listener is registered,
     * including both commits of every room Save. findPreference returns null for keys that no
     * preference on this screen carries, and updatePreference then returns at once.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        Preference preference = findPreference(key);
        updatePreference(preference, key);
    }

    /**
     * Only EditTextPreference entries change, taking their current text as their title. A
     * ListPreference such as X_ROOMS, or a plain room entry, passes through unchanged. A null
     * preference is accepted, so callers can pass findPreference results directly.
     */
    private void updatePreference(Preference preference, String key) {
        if (preference == null) return;

        if (preference instanceof EditTextPreference) {
            EditTextPreference listPreference = (EditTextPreference) preference;
            // If the text was never set, getText returns null and the title is cleared.
            listPreference.setTitle(listPreference.getText());
        }
    }

    /**
     * Maps a stored icon index to a drawable in the same order as the adapter's labels: 0 is
     * house, 13 is living, 19 is toilet. A new drawable is loaded on each call and, unlike the
     * spinner rows, it is not tinted.
     */
    private Drawable getIcon(int number) {
        // This platform icon is loaded first and is replaced by any matching branch below. It is
        // kept only for numbers outside 0 to 19, such as -1 or 20.
        Drawable ic = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_manage, null);

        if (number == 0) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_house, null);
        } else if (number == 1) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_bathroom, null);
        } else if (number == 2) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_bedroom, null);
        } else if (number == 3) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_carport, null);
        } else if (number == 4) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_dining, null);
        } else if (number == 5) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_driveway, null);
        } else if (number == 6) {
            // Index 6 uses the frontdoor drawable, which the adapter labels Entry Way.
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_frontdoor, null);
        } else if (number == 7) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_garage, null);
        } else if (number == 8) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_garden, null);
        } else if (number == 9) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_gym, null);
        } else if (number == 10) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_hallway, null);
        } else if (number == 11) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_kids_bedroom, null);
        } else if (number == 12) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_kitchen, null);
        } else if (number == 13) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_living, null);
        } else if (number == 14) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_nursery, null);
        } else if (number == 15) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_office, null);
        } else if (number == 16) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_other, null);
        } else if (number == 17) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_recreation, null);
        } else if (number == 18) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_terrace, null);
        } else if (number == 19) {
            ic = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_toilet, null);
        }

        // For 20, no branch matches and the platform manage icon is returned.
        return ic;
    }
} // ManageRoomsFragment
