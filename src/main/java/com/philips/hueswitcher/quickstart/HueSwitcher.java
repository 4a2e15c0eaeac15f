package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateCacheType;
import com.philips.lighting.hue.sdk.wrapper.connection.HeartbeatManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import java.util.ArrayList;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import java.util.List;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.DomainType;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import java.util.Map;
import android.widget.EditText;
import android.widget.Spinner;
import java.util.Iterator;
import java.util.Set;

/*
 * Hosts every screen in R.id.container and handles drawer and group-management callbacks. It also
 * controls the bridge heartbeat and ads for the app's lifetime in the foreground.
 */
/*
 * Activity that receives callbacks from the navigation drawer and group-management fragments.
 */
/*
 * Activity that hosts the navigation drawer and group management callbacks. It also handles
 * permission results for request codes 1, 252 and 253.
 */
/*
 * Hosts the room fragments, which cast getActivity() to this class to look up room icons, so they
 * must be attached to a HueSwitcher.
 */
/*
 * The activity receives the callbacks from both the navigation drawer and group management
 * fragments.
 */
/*
 * Hosts the room fragments and receives callbacks from the navigation drawer and the group
 * management fragment.
 */
/*
 * Activity that hosts the room fragments and receives navigation drawer and group-management
 * callbacks. The fragments cast getActivity() to this class to reach getIcon and
 * getRoomIconsSpinnerAdapter.
 */
/*
 * Room fragments cast getActivity() to this class to reach getIcon and getRoomIconsSpinnerAdapter,
 * so they must be hosted by it.
 */
/*
 * Activity hosting the room fragments; it implements the drawer and group-management callbacks and
 * supplies room icons to its fragments.
 */
/*
 * Activity hosting the room fragments. The fragments cast getActivity() to this class to call
 * getIcon and getRoomIconsSpinnerAdapter.
 */
/*
 * Hosts the room fragments. RoomFragmentThree casts its activity to this class to look up room
 * icons.
 */
/*
 * Activity hosting the room fragments; it implements the navigation drawer and group management
 * callbacks.
 */
/*
 * Hosts the room fragments and receives callbacks from the navigation drawer and manage-groups
 * fragments.
 */
/*
 * Activity that hosts the room fragments. RoomFragmentOne casts getActivity() to this class to
 * reach getIcon and getRoomIconsSpinnerAdapter, so it must be hosted here.
 */
/**
 * Main screen hosting a navigation drawer and a single content container (R.id.container) whose
 * fragment is swapped by drawer selections or by the "roomnumber" intent extra. Billing, ads,
 * inventory and the drawer are only set up while a bridge exists and is connected.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    public static long lastSensorUpdateTime;
    public static String sensorID;
    /**
     * Starts at -1, which is not a valid list position.
     */
    public static int sensorChosenPosition = -1;
    public static String sensorName;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Overwritten with a room key when drawer positions 8 to 19 are chosen. This initial value
     * matches none of those keys.
     */
    public static String currentFragmentStatic = "77777799";
	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
    private CharSequence mTitle;
    public static int GPS_PERMISSION_RESULTS;
    /**
     * Static, so the value is shared by every instance. 1 means granted, 2 means denied, and 3
     * means the music permission flow has finished.
     */
    public static int MIC_PERMISSION_RESULTS;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 252;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO2 = 253;
    public static boolean isColorGeneratorRunning;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InAppPurchaseDialogsAndControl inAppPurchaseDialogsAndControl;

    /**
     * Both row builders read this to size the icon-to-text padding. It is 0 until something
     * assigns it.
     */
    int width;
    int height;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get access to device's stored data
        SharedPreferences settings = getSharedPreferences("ads", Context.MODE_PRIVATE);

        // if this is the first time the app has been open after being installed
        if (settings.getBoolean("firstTimeAppOpen",  true)) {

            // record that the app is not the first time open
            SharedPreferences.Editor settingsEdit = settings.edit();
            // The flag is written synchronously with commit() before the event is logged, so the
            // first-open event is sent at most once per install, even if logging fails later.
            settingsEdit.putBoolean("firstTimeAppOpen",  false);
            settingsEdit.commit();

            // log an event for when the user has a bridge when they first open the app
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bridgeBundle = new Bundle();

            // get what bridge model the user has
            try {
                // The bridge can still be null or lack a configuration here. The exception is
                // caught so the event is still logged, just without "bridge_model".
                bridgeBundle.putString("bridge_model", BridgeConnectionActivity.bridge.getBridgeConfiguration().getModelIdentifier());
            } catch (Exception e) {
                Log.w("Exception", e);
            }

            mFirebaseAnalytics.logEvent("user_has_bridge_first_open", bridgeBundle);
        }

        // Runs on every onCreate, unlike the first-open event above.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle mFirebaseAnalyticsBundle = new Bundle();
        mFirebaseAnalyticsBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "001");
        mFirebaseAnalytics.logEvent("hueswitcher_class_oncreate", mFirebaseAnalyticsBundle);

        // Must come before the findViewById calls for the ad view, drawer and drawer layout, or
        // they return null.
        setContentView(R.layout.activity_main2);
        context = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // Pops the top back stack entry, if any. FragmentManager runs this asynchronously.
        getFragmentManager().popBackStack();

        // Without a connected bridge, none of the setup below runs. mNavigationDrawerFragment
        // stays null and inAppPurchaseDialogsAndControl stays null, and drawer position 7 then
        // passes that null on.
        if(BridgeConnectionActivity.bridge != null){
            if(BridgeConnectionActivity.bridge.isConnected()){

                // Set up in app purchase components
                inAppPurchaseDialogsAndControl = new InAppPurchaseDialogsAndControl(this, this);
                inAppPurchaseDialogsAndControl.initializeBillingClient();
                // This button is never added to a layout. It is handed to the purchase controller,
                // which can click it to open App Settings bound to this controller.
                Button makeThisHiddenButton = new Button(this);
                makeThisHiddenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager manager = getFragmentManager();
                        AppSettingsFragment settingsFragment = new AppSettingsFragment();
                        settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
                        manager.beginTransaction().replace(R.id.container, settingsFragment).commit();
                    }
                });
                inAppPurchaseDialogsAndControl.makeButtonForAppSettings(makeThisHiddenButton);

                // set up ads, if enabled
                SharedPreferences sharedpreferences = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
                mAdView = (AdView) this.findViewById(R.id.ad_view);
                // Either stored flag hides the banner. Both live in the same "ads" preferences
                // file as "firstTimeAppOpen".
                if(sharedpreferences.getBoolean("removeAds",  false) || sharedpreferences.getBoolean(getString(R.string.remove_ads_no_lava_creation_access_sku_string),  false)) {
                    mAdView.setVisibility(View.GONE);
                } else {
                    final InterstitialAdControl interstitialAdControl = new InterstitialAdControl(this);
                    interstitialAdControl.setUpAd();
                    MobileAds.initialize(this, getString(R.string.app_ad_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }

                // if it has been two weeks since the last inventory check, or no inventory has been done (which returns 1L for the value) then perform an inventory check again
                final SharedPreferences preferences = getSharedPreferences("inventory", Activity.MODE_PRIVATE);
                final SharedPreferences.Editor editor = preferences.edit();
                // 1209600000 ms is 14 days (14 × 24 × 3600 × 1000). The default of 1L makes the
                // first-ever check always pass, because the current time is far past 1 ms plus 14
                // days.
                if(System.currentTimeMillis() > (preferences.getLong("inventoryLastCheckTime", 1L) + 1209600000L)) {
                    // Reads bridge state on a background thread rather than the UI thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {

                            // The check time is saved before any data is gathered. A failed
                            // inventory is therefore not retried until the next 14-day window, and
                            // apply() writes it asynchronously.
                            editor.putLong("inventoryLastCheckTime", System.currentTimeMillis());
                            editor.apply();

                            // perform inventory

                            Bundle bundle = new Bundle();

                            // get number of light groups
                            try {bundle.putInt("number_of_groups", BridgeConnectionActivity.bridge.getBridgeState().getGroups().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get number of lights
                            try {bundle.putInt("number_of_lights", BridgeConnectionActivity.bridge.getBridgeState().getLights().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get number of sensors
                            try {bundle.putInt("number_of_sensors", BridgeConnectionActivity.bridge.getBridgeState().getSensors().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get number of scenes
                            try {bundle.putInt("number_of_scenes", BridgeConnectionActivity.bridge.getBridgeState().getScenes().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get number of rules
                            try {bundle.putInt("number_of_rules", BridgeConnectionActivity.bridge.getBridgeState().getRules().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get number of schedules
                            try {bundle.putInt("number_schedules_false", BridgeConnectionActivity.bridge.getBridgeState().getSchedules().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get number of timers
                            try {bundle.putInt("number_timers_false", BridgeConnectionActivity.bridge.getBridgeState().getTimers().size());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // get zigbee channel
                            try {bundle.putInt("zigbee_channel", BridgeConnectionActivity.bridge.getBridgeState().getBridgeConfiguration().getNetworkConfiguration().getZigbeeChannel());} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // whether or not dhcp is enabled
                            try {if(BridgeConnectionActivity.bridge.getBridgeState().getBridgeConfiguration().getNetworkConfiguration().getDhcp()){bundle.putInt("dhcp_enabled", 1);} else {bundle.putInt("dhcp_enabled", 0);}} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // api_version, parsed from the software version
                            try {bundle.putInt("api_version", Integer.parseInt(BridgeConnectionActivity.bridge.getBridgeState().getBridgeConfiguration().getSwVersion().replaceAll("[^\\d]", "")));} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // local_time
                            try {bundle.putLong("local_time", Long.parseLong(BridgeConnectionActivity.bridge.getBridgeState().getBridgeConfiguration().getTimeConfiguration().getLocalTime().toString().replaceAll("[^\\d]", "")));} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // software_version, parsed from the model identifier
                            try {bundle.putInt("software_version", Integer.parseInt(BridgeConnectionActivity.bridge.getBridgeState().getBridgeConfiguration().getModelIdentifier().replaceAll("[^\\d]", "")));} catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // Each statistic above has its own try, so one failure only drops that
                            // key. The event is skipped only if every key failed.
                            if(!bundle.isEmpty()) {
                                // Uses the activity captured in context. The task can still run
                                // after the activity is gone.
                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.logEvent("anonymous_usage_data", bundle);
                            }

                            // do it all again but for lights; a failure while logging stops the loop
                            try {
                                for (LightPoint light : BridgeConnectionActivity.bridge.getBridgeState().getLights()) {

                                    Bundle lightBundle = new Bundle();

                                    // get light type
                                    try {lightBundle.putString("light_type", light.getLightType().toString());} catch (Exception ex) {Log.w("lightPropExcep", ex);}

                                    // get light manufacturer
                                    try {lightBundle.putString("light_manufacturer", light.getLightConfiguration().getManufacturerName());} catch (Exception ex) {Log.w("lightPropExcep", ex);}

                                    // get light model number from its manufacturer info
                                    try {lightBundle.putString("light_model_num", light.getInfo().getManufacturer().getManufacturer());} catch (Exception ex) {Log.w("lightPropExcep", ex);}

                                    // get supported features of light
                                    try {

                                        // Produces keys light_feature_0, light_feature_1, and so
                                        // on, in iteration order. If iteration throws partway
                                        // through, the features already added stay in the bundle.
                                        int i = 0;
                                        for (String feature : light.getInfo().getSupportedFeatures()) {
                                            lightBundle.putString("light_feature_" + Integer.toString(i), feature);
                                            i++;
                                        }

                                    } catch (Exception ex) {Log.w("lightPropExcep", ex);}

                                    // get model identifier of light configuration
                                    try {lightBundle.putString("light_unique_id", light.getConfiguration().getModelIdentifier());} catch (Exception ex) {Log.w("lightPropExcep", ex);}

                                    // The light event is sent only if at least one property was
                                    // read for this light.
                                    if(!lightBundle.isEmpty()) {
                                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                        mFirebaseAnalytics.logEvent("light_properties", lightBundle);
                                    }

                                }

                            } catch (Exception ex) {Log.w("E_Inventory", ex);}

                            // do it all again but for sensors; a failure while logging stops the loop
                            try {
                                for (Sensor sensor : BridgeConnectionActivity.bridge.getBridgeState().getSensors()) {

                                    Bundle sensorBundle = new Bundle();

                                    // get sensor type
                                    try {sensorBundle.putString("sensor_type", sensor.getSensorType());} catch (Exception ex) {Log.w("sensorPropExcep", ex);}

                                    // get sensor name
                                    try {sensorBundle.putString("sensor_name", sensor.getInfo().getProductName());} catch (Exception ex) {Log.w("sensorPropExcep", ex);}

                                    // get sensor manufacturer
                                    try {sensorBundle.putString("sensor_manufacturer", sensor.getInfo().getManufacturer().getManufacturer());} catch (Exception ex) {Log.w("sensorPropExcep", ex);}

                                    // The sensor event is sent only if at least one property was
                                    // read for this sensor.
                                    if(!sensorBundle.isEmpty()) {
                                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                        mFirebaseAnalytics.logEvent("sensor_properties", sensorBundle);
                                    }

                                }

                            } catch (Exception ex) {Log.w("E_Inventory", ex);}

                        }
                    });
                }

                // The drawer fragment comes from the inflated layout, not from a transaction, so
                // setContentView must already have run.
                mNavigationDrawerFragment = (NavigationDrawerFragment)getFragmentManager().findFragmentById(R.id.navigation_drawer);
                mTitle = getTitle();
                mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.drawer_layout));
                new AppRater().appLaunched(this, this, width);

                FragmentManager manager = getFragmentManager();

                // get extras from the intent that called this activity
                Bundle bundle = getIntent().getExtras();
                if(bundle != null) {
                    // The default "1" is used when the key is absent and matches none of the keys
                    // below, so the container is left unchanged.
                    String extra = bundle.getString("roomnumber", "1");
                    Log.w("getstring extra", extra);

                    if(extra != null) {
                        // These room keys are the same strings drawer positions 8 to 19 store in
                        // currentFragmentStatic. The other four keys are compared as exact,
                        // case-sensitive text.
                        if (extra.equals("roomonescenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentOne()).commit();
                        } else if (extra.equals("roomtwoscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentTwo()).commit();
                        } else if (extra.equals("roomthreescenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentThree()).commit();
                        } else if (extra.equals("roomfourscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentFour()).commit();
                        } else if (extra.equals("roomfivescenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentFive()).commit();
                        } else if (extra.equals("roomsixscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentSix()).commit();
                        } else if (extra.equals("roomsevenscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentSeven()).commit();
                        } else if (extra.equals("roomeightscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentEight()).commit();
                        } else if (extra.equals("roomninescenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentNine()).commit();
                        } else if (extra.equals("roomtenscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentTen()).commit();
                        } else if (extra.equals("roomelevenscenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentEleven()).commit();
                        } else if (extra.equals("roomtwelvescenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new RoomFragmentTwelve()).commit();
                        } else if (extra.equals("light_timers")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new LightTimerFragment()).commit();
                        } else if (extra.equals("All Scenes")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new AllScenesFragment()).commit();
                        } else if (extra.equals("Manage Light Groups")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new ManageGroupsFragment()).commit();
                        } else if (extra.equals("Manage Lights")) {
                            Log.w("getstring extra", extra);
                            manager.beginTransaction().replace(R.id.container, new ManageLightsFragment()).commit();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager manager = getFragmentManager();
        if(position == 0){// switch to View Hue Bridge Connection screen

            // Position 0 leaves this activity instead of swapping a fragment. "haltsearch" is
            // passed as true to BridgeConnectionActivity.
            Intent intent = new Intent(this, BridgeConnectionActivity.class);
            intent.putExtra("haltsearch", true);
            startActivity(intent);

        }else if (position == 1) {// switch to Manage Light Groups screen
            manager.beginTransaction().replace(R.id.container, new ManageGroupsFragment()).commit();
        } else if (position == 2) {// switch to Lights Screen
            manager.beginTransaction().replace(R.id.container, new ManageLightsFragment()).commit();
        } else if (position == 3) {// switch to Display Scenes screen
            // newInstance receives position + 1, here 4.
            manager.beginTransaction().replace(R.id.container, AllScenesFragment.newInstance(position + 1)).commit();
        } else if (position == 4) {// switch to Timers Options screen
            manager.beginTransaction().replace(R.id.container, new LightTimerFragment()).commit();
        }
        else if (position == 5) {// switch to Program Switches screen
            manager.beginTransaction().replace(R.id.container, new ProgramSwitchesFragment()).commit();
        }else if (position == 6) {// this is the Bridge Settings case
            manager.beginTransaction().replace(R.id.container, new BridgeSettingsFragment()).commit();
        }else if (position == 7) {// this is the App Settings case
            AppSettingsFragment settingsFragment = new AppSettingsFragment();
            // This is null if onCreate skipped setup because no bridge was connected.
            settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
            manager.beginTransaction().replace(R.id.container, settingsFragment).commit();
        }
        else if (position == 8){// this is the room one case
            currentFragmentStatic = "roomonescenes";
            // Each room fragment receives position + 1, so room one gets 9 and room twelve gets
            // 20.
            manager.beginTransaction().replace(R.id.container, RoomFragmentOne.newInstance(position + 1)).commit();
        }
        else if (position == 9) {// this is the room two case
            currentFragmentStatic = "roomtwoscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentTwo.newInstance(position + 1)).commit();
        }
        else if (position == 10) {// this is the room three case
            currentFragmentStatic = "roomthreescenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentThree.newInstance(position + 1)).commit();
        }
        else if (position == 11) {// this is the room four case
            currentFragmentStatic = "roomfourscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentFour.newInstance(position + 1)).commit();
        }
        else if (position == 12) {// this is the room five case
            currentFragmentStatic = "roomfivescenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentFive.newInstance(position + 1)).commit();
        }
        else if(position == 13) {// this is the room six case
            currentFragmentStatic = "roomsixscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentSix.newInstance(position + 1)).commit();
        }
        else if (position == 14) {// this is the room seven case
            currentFragmentStatic = "roomsevenscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentSeven.newInstance(position + 1)).commit();
        }
        else if (position == 15) {// this is the room eight case
            currentFragmentStatic = "roomeightscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentEight.newInstance(position + 1)).commit();
        }
        else if (position == 16) {// this is the room nine case
            currentFragmentStatic = "roomninescenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentNine.newInstance(position + 1)).commit();
        }
        else if (position == 17) {// this is the room ten case
            currentFragmentStatic = "roomtenscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentTen.newInstance(position + 1)).commit();
        }
        else if (position == 18) {// this is the room eleven case
            currentFragmentStatic = "roomelevenscenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentEleven.newInstance(position + 1)).commit();
        }
        else if (position == 19) {// this is the room twelve case
            currentFragmentStatic = "roomtwelvescenes";
            manager.beginTransaction().replace(R.id.container, RoomFragmentTwelve.newInstance(position + 1)).commit();
        }
    }


	/**
	 * Only sections 1 to 3 set a title. Any other number leaves mTitle at its previous value.
	 */
	public void onSectionAttached(int number)
	{
		switch (number)
		{
			case 1 :
				mTitle = getString(R.string.title_section1);
				break;
			case 2 :
				mTitle = getString(R.string.title_section2);
				break;
			case 3 :
				mTitle = getString(R.string.title_section3);
				break;
		}
	}

	/**
	 * The action bar shows whatever title onSectionAttached stored last.
	 */
	public void restoreActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	/**
	 * Each branch checks a distinct fragment class, so at most one editor starts. If the container
	 * holds none of them, add_switch does nothing.
	 */
	@Override
	public void inflateSwitchGroup(MenuItem item)
	{

		final Fragment fragment = getFragmentManager().findFragmentById(R.id.container);

		if (item.getItemId() == R.id.add_switch)
		{
			if (fragment instanceof RoomFragmentOne)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				// OR-ing in getFlags keeps any flags already set. NO_HISTORY keeps the editor off
				// the back stack once the user leaves it.
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomone");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentTwo)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomtwo");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentThree)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomthree");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentFour)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomfour");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentFive)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomfive");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentSix)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomsix");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentSeven)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomseven");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentEight)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomeight");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentNine)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomnine");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentTen)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomten");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentEleven)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomeleven");
				startActivity(startIntent);
			}
			if (fragment instanceof RoomFragmentTwelve)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startIntent.putExtra("roomnumber", "roomtwelve");
				startActivity(startIntent);
			}
			if (fragment instanceof LightTimerFragment)
			{
				// Timers open EditLightTimer with newSchedule set, not the switch editor used for
				// rooms.
				final Intent startIntent = new Intent(this, EditLightTimer.class);
				startIntent.putExtra("newSchedule", true);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				startActivity(startIntent);
			}
			if (fragment instanceof AllScenesFragment)
			{
				final Intent startIntent = new Intent(this, NewSwitchOne.class);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | startIntent.getFlags());
				// The scenes list is passed as the literal room value "All Scenes" rather than a
				// "room..." key.
				startIntent.putExtra("roomnumber", "All Scenes");
				startActivity(startIntent);
			}
		}
		else if (item.getItemId() == R.id.premium_upgrade_menu_item)
		{
			// Button whose click opens the app settings
			Button continueButtonPressed = new Button(this);
			continueButtonPressed.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View paramAnonymousView)
				{
					FragmentManager fragmentManager = getFragmentManager();
					AppSettingsFragment settingsFragment = new AppSettingsFragment();
					settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
					fragmentManager.beginTransaction().replace(R.id.container, settingsFragment).commit();
				}
			});

			// On the continue click, the premium upgrade item swaps in the settings screen. This
			// dialog is always cancelable.
			inAppPurchaseDialogsAndControl.showPremiumAd(continueButtonPressed, true,
					new Dialog(context));
		}
	}

	/**
	 * The continue button opens AppSettingsFragment with the shared billing helper. The caller
	 * chooses the dialog and whether it can be cancelled.
	 */
	@Override
	public void showPremiumAd(boolean cancelable, Dialog dialog)
	{
		Button continueButtonPressed = new Button(this);
		continueButtonPressed.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View paramAnonymousView)
			{
				FragmentManager fragmentManager = getFragmentManager();
				AppSettingsFragment settingsFragment = new AppSettingsFragment();
				settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
				fragmentManager.beginTransaction().replace(R.id.container, settingsFragment).commit();
			}
		});

		inAppPurchaseDialogsAndControl.showPremiumAd(continueButtonPressed, cancelable, dialog);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.w("HueSwitcher", "onResume");

		// Only act when connected to the bridge
		if (BridgeConnectionActivity.bridge != null)
		{
			if (BridgeConnectionActivity.bridge.isConnected())
			{
				try
				{
					HeartbeatManager hm = BridgeConnectionActivity.bridge
							.getBridgeConnection(BridgeConnectionType.LOCAL).getHeartbeatManager();

					// All heartbeats are stopped first so that only one FULL_CONFIG heartbeat
					// runs, every 5000 ms. Resuming repeatedly therefore does not stack
					// heartbeats.
					hm.stopAllHeartbeats();
					hm.startHeartbeat(BridgeStateCacheType.FULL_CONFIG, 5000);
					BridgeConnectionActivity.setHeartBeatRunning(true);
				} catch (Exception e)
				{
					// Heartbeat failures are logged and swallowed so billing and ad setup below
					// still run.
					Log.w("ConcHeartBeat", e);
				}

				try
				{
					// The billing client is created once per activity instance. Later resumes
					// reuse it together with the settings button registered below.
					if (inAppPurchaseDialogsAndControl == null)
					{
						inAppPurchaseDialogsAndControl = new InAppPurchaseDialogsAndControl(this, this);
						inAppPurchaseDialogsAndControl.initializeBillingClient();

						Button continueButtonPressed = new Button(this);
						continueButtonPressed.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View paramAnonymousView)
							{
								FragmentManager fragmentManager = getFragmentManager();
								AppSettingsFragment settingsFragment = new AppSettingsFragment();
								settingsFragment.setInAppPurchaseDialogsAndControl(inAppPurchaseDialogsAndControl);
								fragmentManager.beginTransaction().replace(R.id.container, settingsFragment).commit();
							}
						});
						inAppPurchaseDialogsAndControl.makeButtonForAppSettings(continueButtonPressed);
					}

				} catch (Exception e)
				{
					Log.w("Exception", e);
				}

				SharedPreferences adsPrefs = getSharedPreferences("ads", MODE_PRIVATE);
				boolean adsRemoved = (adsPrefs.getBoolean("removeAds", false));
				boolean premiumAdsRemoved = adsPrefs.getBoolean(getString(R.string.remove_ads_no_lava_creation_access_sku_string), false);

				// Either purchase flag hides the banner. The counter below is updated only while
				// ads are shown.
				if (adsRemoved || premiumAdsRemoved)
				{
					mAdView = (AdView) findViewById(R.id.ad_view);
					mAdView.setVisibility(View.GONE);
				}
				else
				{

					// The incremented counter is written back only once it reaches the threshold.
					// It is then reset to the threshold minus two. For example, if
					// clicks_between_interstitial_ads is "10", 8 is stored. That string must parse
					// as an integer, and this step sits outside any try block.
					int showAdCounter = adsPrefs.getInt("showAdCounter", 0);
					showAdCounter++;

					if (showAdCounter >= Integer.parseInt(context.getString(R.string.clicks_between_interstitial_ads)))
					{
						adsPrefs.edit().putInt("showAdCounter", Integer.parseInt(context.getString(R.string.clicks_between_interstitial_ads)) - 2)
								.apply();
					}
				}
			}
		}
	}

	/**
	 * The heartbeat and billing teardown each sit in their own try block, so a missing bridge or
	 * failed stop still reaches endConnection. Only an exception thrown while logging returns
	 * early.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{

			BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
					.getHeartbeatManager()
					.stopHeartbeat(BridgeStateCacheType.FULL_CONFIG);
			BridgeConnectionActivity.setHeartBeatRunning(false);
			Log.w("HEARTBEATLocal", " onDestroy");

		} catch (Exception e)
		{
			try
			{
				Log.w("HEARTException", e);
			} catch (Exception f)
			{

				{
					Log.w("Exception", f);
					return;
				}
			}
		}
		try
		{
			inAppPurchaseDialogsAndControl.endConnection();

		} catch (Exception e)
		{
			Log.w("Exception", e);
		}

	}

	/**
	 * setIntent makes later getIntent calls see this intent. Only "Manage Light Groups" changes
	 * the screen. A missing extra defaults to "1", and every other value is ignored.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		setIntent(intent);

		FragmentManager fragmentManager = getFragmentManager();

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String fragment = extras.getString("roomnumber", "1");
			Log.w("getstring extra", fragment);

			if (fragment != null && fragment.equals("Manage Light Groups"))
			{
				Log.w("getstring extra", fragment);
				fragmentManager.beginTransaction().replace(R.id.container, new ManageGroupsFragment()).commit();
			}
		}

	}

	/**
	 * popBackStack is only queued, so the lookup below still sees the fragment that was on screen
	 * when back was pressed. The four programming screens then return to ProgramSwitchesFragment
	 * instead of showing the exit dialog.
	 */
	@Override

	public void onBackPressed()
	{
		getFragmentManager().popBackStack();

		Fragment fragment = getFragmentManager().findFragmentById(R.id.container);

		// When coming from a sensor or switch programming screen, go back to the switches list
		if (fragment instanceof ProgramDaylightSensorFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else if (fragment instanceof ProgramDimmerSwitchFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else if (fragment instanceof ProgramMotionSensorFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else if (fragment instanceof ProgramHueTapFragment)
		{
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
					.replace(R.id.container, new ProgramSwitchesFragment())
					.commit();
		}
		else
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.custom_yes_no_dialog);

			TextView title = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
			title.setText(R.string.closing_hue_switcher);
			// The title is sized to 85% of width. For example, a width of 1000 gives 850.
			title.setWidth((int) (width * 0.85));

			TextView yesNo = (TextView) dialog.findViewById(R.id.textViewYesNo);
			yesNo.setText(R.string.are_you_sure);
			yesNo.setTextSize(18);
			yesNo.setAllCaps(false);
			yesNo.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

			// In this dialog the view with id buttonNo acts as the confirm button and buttonCancel
			// as the decline button. buttonYes is hidden below.
			Button yes = (Button) dialog.findViewById(R.id.buttonNo);
			yes.setText(R.string.yes);
			yes.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// A running lava service is sent zeroed extras with toggleService 0. The
					// stored lava selection is reset to position 0 and "none".
					if (LavaService.isRunning() == true)
					{
						Intent startIntent = new Intent(getApplicationContext(), LavaService.class);
						startIntent.putExtra("groupID", "0");
						startIntent.putExtra("lavaName", "0");
						startIntent.putExtra("lavaSpeed", 0);
						startIntent.putExtra("lavaBrightness", 0);
						startIntent.putExtra("toggleService", 0);
						getApplicationContext().startService(startIntent);
						SharedPreferences prefs = getSharedPreferences("lava", MODE_PRIVATE);
						SharedPreferences.Editor lavaEditor = prefs.edit();
						lavaEditor.putInt("groupPositioninList", 0);
						lavaEditor.putString("currentlava", "none");
						lavaEditor.apply();
					}

					// Exiting sends the user to the home screen rather than calling finish(), so
					// this activity is not destroyed here.
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					HueSwitcher.this.startActivity(home);
					dialog.dismiss();
				}

			});

			Button no = (Button) dialog.findViewById(R.id.buttonCancel);
			no.setText(R.string.dont_exit);
			no.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});

			Button yes2 = (Button) dialog.findViewById(R.id.buttonYes);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * 0.85),
					0);
			// INVISIBLE alone would keep the button's space. The zero-height params collapse it
			// vertically while keeping the 85% width.
			yes2.setVisibility(View.INVISIBLE);
			yes2.setLayoutParams(params);

			dialog.show();
		}
	}

	/**
	 * Indexes 0 to 19 map to room icons. Any other value, including negatives, returns the
	 * ic_menu_manage default.
	 */
	Drawable getIcon(int i)
	{
		Drawable d = ResourcesCompat.getDrawable(getResources(),
				android.R.drawable.ic_menu_manage, null);

		if (i == 0) { d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_house, null); }
		else if (i == 1)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_bathroom, null);
		}
		else if (i == 2)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_bedroom, null);
		}
		else if (i == 3)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_carport, null);
		}
		else if (i == 4)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_dining, null);
		}
		else if (i == 5)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_driveway, null);
		}
		else if (i == 6)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_frontdoor, null);
		}
		else if (i == 7)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_garage, null);
		}
		else if (i == 8)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_garden, null);
		}
		else if (i == 9)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_gym, null);
		}
		else if (i == 10)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_hallway, null);
		}
		else if (i == 11)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_kids_bedroom,
					null);
		}
		else if (i == 12)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_kitchen, null);
		}
		else if (i == 13)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_living, null);
		}
		else if (i == 14)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_nursery, null);
		}
		else if (i == 15)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_office, null);
		}
		else if (i == 16)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_other, null);
		}
		else if (i == 17)
		{
			d = ResourcesCompat
					.getDrawable(getResources(), R.drawable.ic_action_recreation, null);
		}
		else if (i == 18)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_terrace, null);
		}
		else if (i == 19)
		{
			d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_action_toilet, null);
		}

		return d;
	}


    /* ADD Room Custom Spinner */
    public ArrayAdapter getRoomIconsSpinnerAdapter() {

        // Item text comes from each entry's toString. The index noted beside each add is the
        // position the icon chains below test.
        ArrayList spinnerArray = new ArrayList();
        spinnerArray.add("Home"); //0
        spinnerArray.add("Bathroom"); //1
        spinnerArray.add("Bedroom"); //2
        spinnerArray.add("Car Port"); //3
        spinnerArray.add("Dining"); //4
        spinnerArray.add("Driveway"); //5
        spinnerArray.add("Entry Way"); //6
        spinnerArray.add("Garage"); //7
        spinnerArray.add("Garden"); //8
        spinnerArray.add("Gym"); //9
        spinnerArray.add("Hallway"); //10
        spinnerArray.add("Kids Room"); //11
        spinnerArray.add("Kitchen"); //12
        spinnerArray.add("Living Room"); //13
        spinnerArray.add("Nursery"); //14
        spinnerArray.add("Office"); //15
        spinnerArray.add("Other"); //16
        spinnerArray.add("Recreation"); //17
        spinnerArray.add("Terrace"); //18
        spinnerArray.add("Toilet"); //19

        // Builds the room-type spinner adapter. Both the selected view and the dropdown rows get
        // the same text style and a grey-tinted room icon on the left.
        final ArrayAdapter roomIconsAdapter = new ArrayAdapter(this, R.layout.lava_lamp_spinner, spinnerArray) {

            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                // Dropdown rows are built by super.getView, so they inflate
                // R.layout.lava_lamp_spinner, the same layout as the closed spinner, and may be
                // recycled from convertView.
                View v = super.getView(position, convertView, parent);

                if (position==0) {//"Home"
                    // This sets the background of the whole dropdown list, not of this row, and it
                    // runs only when row 0 is bound.
                    parent.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.spinnerdropdownshape, null));
                }

                // An ArrayAdapter made without a field id needs the layout root to be a TextView.
                // findViewById returns that root only if it carries android.R.id.text1; otherwise
                // tv is null and the next line throws.
                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                // The single-argument setTextSize takes scaled pixels (sp), so the size follows
                // the user's font scale.
                tv.setTextSize(16);
                tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                // Alpha 0xe6 is 230 of 255, so the text is white at about 90% opacity.
                tv.setTextColor(0xe6ffffff);

                // Icons are picked by position, so this chain must follow the order of
                // spinnerArray exactly. Reordering or inserting a name means editing this chain
                // and the one in getView.
                if (position==0) {//"Home"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_house, null);
                    // Each bind decodes a fresh bitmap and wraps it in its own BitmapDrawable, so
                    // the filter below touches only this row. If the resource cannot be decoded as
                    // a bitmap, decodeResource returns null and no icon shows.
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    // MULTIPLY scales each colour channel by 0xbf/0xff, about 0.75, so a white
                    // icon pixel draws as 0xbfbfbf grey while transparent pixels stay transparent.
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==1) {//"Bathroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bathroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==2) {//"Bedroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==3) {//"Car Port"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_carport, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==4) {//"Dining"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_dining, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==5) {//"Driveway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_driveway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==6) {//"Entry Way"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_frontdoor, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==7) {//"Garage"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garage, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==8) {//"Garden"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garden, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==9) {//"Gym"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_gym, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==10) {//"Hallway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_hallway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==11) {//"Kids Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kids_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==12) {//"Kitchen"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kitchen, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==13) {//"Living Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_living, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==14) {//"Nursery"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_nursery, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==15) {//"Office"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_office, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==16) {//"Other"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_other, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==17) {//"Recreation"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_recreation, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==18) {//"Terrace"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_terrace, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==19) {//"Toilet"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_toilet, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                // Padding is in pixels and truncated toward zero: a width of 1080 gives 32 (from
                // 32.4). While width is still 0, the icon sits flush against the text.
                tv.setCompoundDrawablePadding((int) (width * 0.03));

                return v;
            }

            // Styles the collapsed spinner's selected item the same way as the dropdown rows, but
            // leaves the parent's background alone.
            public View getView(int position, View convertView, ViewGroup parent) {


                View v = super.getView(position, convertView, parent);


                TextView tv = (TextView) v.findViewById(android.R.id.text1);
                tv.setTextSize(16);
                tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                tv.setTextColor(0xe6ffffff);

                // This is the same position-to-icon table as in getDropDownView, and the two must
                // be kept in step.
                if (position==0) {//"Home"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_house, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==1) {//"Bathroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bathroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==2) {//"Bedroom"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==3) {//"Car Port"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_carport, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==4) {//"Dining"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_dining, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==5) {//"Driveway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_driveway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==6) {//"Entry Way"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_frontdoor, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==7) {//"Garage"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garage, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==8) {//"Garden"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_garden, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==9) {//"Gym"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_gym, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==10) {//"Hallway"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_hallway, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==11) {//"Kids Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kids_bedroom, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==12) {//"Kitchen"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_kitchen, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==13) {//"Living Room"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_living, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==14) {//"Nursery"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_nursery, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==15) {//"Office"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_office, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==16) {//"Other"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_other, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==17) {//"Recreation"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_recreation, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==18) {//"Terrace"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_terrace, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else if (position==19) {//"Toilet"
                    Drawable drawable = null;
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_toilet, null);
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    drawable.setColorFilter(0xffbfbfbf, PorterDuff.Mode.MULTIPLY);
                    tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

                tv.setCompoundDrawablePadding((int)(width * 0.03));

                return v;
            }
        };

        roomIconsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return roomIconsAdapter;
    }
    /* END ADD Room Custom Spinner */


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        Log.w("requestCode", Integer.toString(requestCode));

        // Request code 1 is the location permission. An empty grantResults, as on a cancelled
        // request, is handled as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.gps, Toast.LENGTH_LONG).show();

                // 1 here means granted and 2 means denied, the same codes used for the microphone
                // result.
                GPS_PERMISSION_RESULTS = 1;


            } else {


                Toast.makeText(this, "The Daylight Sensor requires GPS position", Toast.LENGTH_LONG).show();


                GPS_PERMISSION_RESULTS = 2;

            }


        } else if (requestCode == 252) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                MIC_PERMISSION_RESULTS = 1;


            } else {

                //audio permission denied:-

                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();

                // commit() writes at once rather than in the background, so "currentlava" is
                // already "none" when MIC_PERMISSION_RESULTS turns 2.
                SharedPreferences.Editor editor = getSharedPreferences("lava", Context.MODE_PRIVATE).edit();
                editor.putString("currentlava", "none");
                editor.commit();


                MIC_PERMISSION_RESULTS = 2;


            }
        }
        else if (requestCode == 253) {

            // Request code 253 is the music path. After a grant it may show a once-per-12-hours
            // explanation before it reports 3.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                SharedPreferences sp = getSharedPreferences("lava", Context.MODE_PRIVATE);
                // Check for music pop-up explain
                if (sp.getBoolean(this.getString(R.string.music_lava) + getString(R.string.pop_up_explain), true)) {
                    // If the user has allowed an explanation to show
                    // Check the last time the explanation popped up
                    if (System.currentTimeMillis() >= sp.getLong("musiclastshown", 0) + (1000 * 60 * 60 * 12 )) {
                        // Make note of the last time the explanation was shown
                        SharedPreferences.Editor editor = sp.edit();
                        // The time is saved before the dialog is shown, so closing the dialog in
                        // any way still counts as a showing.
                        editor.putLong("musiclastshown", System.currentTimeMillis());
                        editor.apply();
                        //custom dialog
                        final Dialog dialog = new Dialog(this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // getWindow() can be null here. The dialog then just keeps its default
                        // background and the flow goes on.
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
                        } catch (NullPointerException e) {
                            Log.w("NullPointerException", e);
                        }
                        dialog.setContentView(R.layout.custom_yes_no_dialog);

                        TextView text = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        text.setText(R.string.lava_instructions);
                        // For example, a width of 1080 px gives a title 918 px wide.
                        text.setWidth((int) (width * .85));

                        // Width MATCH_PARENT with height 0. Applied to the Yes button, this gives
                        // it no height, so only No and Cancel take space.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0
                        );

                        TextView text2 = (TextView) dialog.findViewById(R.id.textViewYesNo);
                        text2.setTextSize(15);
                        text2.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        text2.setAllCaps(false);
                        text2.setGravity(2);
                        text2.setText(getString(R.string.music_lava_instructions_top) + "\n\n" +
                                getString(R.string.music_lava_instructions_one));
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonYes);
                        dialogButton.setLayoutParams(params);
                        Button dialogButton2 = (Button) dialog.findViewById(R.id.buttonNo);
                        dialogButton2.setText(R.string.dontshowagain);
                        dialogButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Remember not to show the explanation again
                                SharedPreferences.Editor prefsEditor = getApplicationContext().getSharedPreferences("lava", Context.MODE_PRIVATE).edit();
                                prefsEditor.putBoolean(HueSwitcher.this.getString(R.string.music_lava) + getString(R.string.pop_up_explain), false);
                                prefsEditor.apply();
                                MIC_PERMISSION_RESULTS = 3;
                                dialog.dismiss();

                            }
                        });
                        Button dialogButton3 = (Button) dialog.findViewById(R.id.buttonCancel);
                        dialogButton3.setText(R.string.back);
                        dialogButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MIC_PERMISSION_RESULTS = 3;
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Back key or outside touch also sets 3, so every way out of the dialog,
                        // like both buttons, ends in 3.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MIC_PERMISSION_RESULTS = 3;
                            }
                        });
                        dialog.show();
                        // On narrower screens let the dialog fill the width
                        float dpWidth = width / getResources().getDisplayMetrics().density;
                        if (dpWidth <= 560) {
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            // Window attributes are copied and changed after show(), so they
                            // override whatever size the dialog window was given when it was
                            // shown.
                            lp.copyFrom(dialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(lp);
                        }

                    } else {
                        // The explanation was shown less than 12 hours ago, so the flow ends with
                        // no dialog.
                        MIC_PERMISSION_RESULTS = 3;
                    }

                } else {
                    // The user chose "don't show again", so the flow ends with no dialog.
                    MIC_PERMISSION_RESULTS = 3;
                }

            } else {
                //audio permission denied:-

                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "This Lava requires the microphone, have you enabled the microphone permission " +
                        "and stopped other apps from using it?", Toast.LENGTH_LONG).show();

                // This denial branch does the same as the one for request code 252: it clears the
                // current lava with commit() and reports 2.
                SharedPreferences.Editor editor = getSharedPreferences("lava", Context.MODE_PRIVATE).edit();
                editor.putString("currentlava", "none");
                editor.commit();


                MIC_PERMISSION_RESULTS = 2;


            }
        }
    }




    /**
     * Maps a mirek and brightness pair to an opaque ARGB colour. Brightness above 200 picks the
     * saturated palette, 101 to 200 a lighter one, and 100 or less the palest. Band edges overlap,
     * so the first matching test wins: mirek 2500 falls in the first band, not the second.
     */
    public static int hueTranslatorARGB(int mirek, int brightness) {
        int color;
        if (brightness > 200) {
            if (0 <= mirek && mirek <= 2500) {
                color = 0xffff0000; // opaque red
            } else if (2500 <= mirek && mirek <= 5000) {
                color = 0xffff8800;
            } else if (5000 <= mirek && mirek <= 10000) {
                color = 0xfff49b42;
            } else if (10000 <= mirek && mirek <= 15000) {
                color = 0xfffff03b;
            } else if (15000 <= mirek && mirek <= 20000) {
                color = 0xff3cff40;
            } else if (20000 <= mirek && mirek <= 25000) {
                color = 0xff47ff41;
            } else if (25000 <= mirek && mirek <= 30000) {
                color = 0xff05ff55;
            } else if (30000 <= mirek && mirek <= 35000) {
                color = 0xff17ff99;
            } else if (35000 <= mirek && mirek <= 40000) {
                color = 0xff33fff0;
            } else if (40000 <= mirek && mirek <= 45000 || 45000 <= mirek && mirek <= 50000) {
                color = 0xff0000ff;
            } else if (50000 <= mirek && mirek <= 55000) {
                color = 0xffcb1aff;
            } else if (55000 <= mirek && mirek <= 60000) {
                color = 0xffff25cf;
            } else {
                color = 0xffff0000;
            }
        } else if (100 < brightness) {
            if (0 <= mirek && mirek <= 2500) {
                color = 0xffff8080;
            } else if (2500 <= mirek && mirek <= 5000) {
                color = 0xffffcf99;
            } else if (5000 <= mirek && mirek <= 10000) {
                color = 0xfff9cc9f;
            } else if (10000 <= mirek && mirek <= 15000) {
                color = 0xfffff799;
            } else if (15000 <= mirek && mirek <= 20000) {
                color = 0xff99ff9b;
            } else if (20000 <= mirek && mirek <= 25000) {
                color = 0xff9cff99;
            } else if (25000 <= mirek && mirek <= 30000) {
                color = 0xff99ffb9;
            } else if (30000 <= mirek && mirek <= 35000) {
                color = 0xff99ffd3;
            } else if (35000 <= mirek && mirek <= 40000) {
                color = 0xff99fff8;
            } else if (40000 <= mirek && mirek <= 45000 || 45000 <= mirek && mirek <= 50000) {
                color = 0xff9999ff;
            } else if (50000 <= mirek && mirek <= 55000) {
                color = 0xffe799ff;
            } else if (55000 <= mirek && mirek <= 60000) {
                color = 0xffff99e9;
            } else {
                color = 0xffff9999;
            }
        } else {
            if (0 <= mirek && mirek <= 2500) {
                color = 0xffffe6e6;
            } else if (2500 <= mirek && mirek <= 5000) {
                color = 0xffffe7cc;
            } else if (5000 <= mirek && mirek <= 10000) {
                color = 0xfffce6cf;
            } else if (10000 <= mirek && mirek <= 15000) {
                color = 0xfffffbcc;
            } else if (15000 <= mirek && mirek <= 20000) {
                color = 0xffccffcd;
            } else if (20000 <= mirek && mirek <= 25000) {
                color = 0xffceffcc;
            } else if (25000 <= mirek && mirek <= 30000) {
                color = 0xffccffdc;
            } else if (30000 <= mirek && mirek <= 35000) {
                color = 0xffccffe9;
            } else if (35000 <= mirek && mirek <= 40000) {
                color = 0xffccfffc;
            } else if (40000 <= mirek && mirek <= 45000 || 45000 <= mirek && mirek <= 50000) {
                color = 0xffccccff;
            } else if (50000 <= mirek && mirek <= 55000) {
                color = 0xfff3ccff;
            } else if (55000 <= mirek && mirek <= 60000) {
                color = 0xffffccf4;
            } else {
                color = 0xffffe6e6;
            }
        }
        return color;
    }


    /*
     * Lists every scene of version 2 or higher, ordered by stored priority. Each row shows the
     * scene name plus one colour and one brightness per light, fetched from the bridge one scene
     * at a time.
     */
	/*
	 * Static nested class, so the framework can recreate the fragment through its no-argument
	 * constructor without an enclosing activity instance.
	 */
    /**
     * Lists scenes under the room label "All Scenes". The section number passed to newInstance is
     * stored in the fragment arguments under ARG_SECTION_NUMBER.
     */
    public static class AllScenesFragment extends Fragment {

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        private Bridge bridge;

        //Firebase and Analytics
        private FirebaseAnalytics mFirebaseAnalytics;
        private View rootView;

        private String roomNameForAdapter = "All Scenes";

        private String roomNameForAdapterPrefs = "All ScenessceneIDs1";

        /**
         * Scenes in display order. The rebuild below uses this list as the sort key.
         */
        private List<Scene> allScenes99 = new ArrayList<>();

        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists: index i of each
         * describes the same shown row.
         */
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        /**
         * The holders collect every answered scene in arrival order. The shown lists are rebuilt
         * from them.
         */
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();

        private CustomAdapterRooms3 customerAdapterRooms2;

        private ListView lv2;

        private int adCounterInt;

        /**
         * False until the first response builds the adapter. After that, responses only update the
         * lists and notify.
         */
        private boolean customAdapterCreated = false;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static AllScenesFragment newInstance(int sectionNumber) {
            // Arguments go in a Bundle rather than a constructor, so the section number is still
            // there when the system recreates the fragment.
            AllScenesFragment fragment = new AllScenesFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


        public static final String TAG = "HueSwitcher";
        private int width;
        private int height;
        /**
         * IDs already added to the holders. Used to ignore repeat responses for the same scene.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.all_scenes_layout, container, false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            TextView roomName = (TextView) rootView.findViewById(R.id.roomName);


                // The title is always the all_scenes string, whatever the prefs hold.
                roomName.setText(R.string.all_scenes);

            Typeface custom_font = Typeface.create("sans-serif-light", Typeface.NORMAL);
            roomName.setTypeface(custom_font);
            // The unit is sp, the TextView default.
            roomName.setTextSize(24);

            // Padding is a share of the screen size. On a 1080 x 1920 display this is 54 left, 19
            // top and 43 right, in pixels.
            roomName.setPadding((int) (width * 0.05), (int) (height * 0.01), (int) (width * 0.04), 0);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The bridge comes from a static field. If it is missing or not connected, allScenes99
            // stays empty and the placeholder row is shown.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                bridge = BridgeConnectionActivity.bridge;

                List<Scene> allScenes = bridge.getBridgeState().getScenes();

                if (allScenes != null) {
                    // Collect the scenes ordered by their stored priority (1..31, default 14)
                    SharedPreferences prefsTemp = getActivity().getSharedPreferences("scenepriorities", 0);
                    // Makes 31 passes over all scenes and adds those whose stored priority equals
                    // the pass number. Scenes with the same priority keep the bridge list order. A
                    // stored value outside 1..31 means the scene is never listed.
                    for (int scenePriority = 1;scenePriority<32;scenePriority++) {
                        for (Scene scene : allScenes) {
                            try {
                                // Only scenes with an identifier and version 2 or higher are
                                // listed. The same version test is repeated when the requests are
                                // made.
                                if (scene.getIdentifier() != null && scene.getVersion() >= 2) {
                                    // Scenes with no stored priority count as 14, so they sort
                                    // after 13 and before 15.
                                    int priorityNum = prefsTemp.getInt(scene.getIdentifier(), 14);
                                    if (priorityNum == scenePriority) {
                                        allScenes99.add(scene);
                                    }
                                }
                            } catch (NullPointerException e) {
                                Log.w("NPEAllScenes", e);
                            }
                        }
                    }
                }
            }

                // The else of this check is the placeholder path. It runs when the bridge is
                // missing, disconnected, or has no scene that passed the filter.
                if (allScenes99.size() > 0) {
                    for (Scene scene : allScenes99) {
                        String sceneID = scene.getIdentifier();
                        if (scene.getVersion()>=2) {
                            try {
                                // Requests are only sent while the fragment is attached, because
                                // getActivity() is used to post results.
                                if (isAdded()) {
                                    // The scene is looked up again by identifier. If that gives
                                    // null, the next line throws, the catch at the end of the loop
                                    // skips this scene, and the rest still get requests.
                                    final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneID);

                                    final String sceneAddress = "/scenes/" + phSceneFinal.getIdentifier();

                                    // One GET per scene, each with its own callback. Nothing waits
                                    // for the others, which is why the arrival-order handling
                                    // below is needed.
                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(sceneAddress,
                                            new RequestCallback() {
                                                @Override
                                                public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                                                    SceneJSONParser sceneObj = new SceneJSONParser();

                                                    // Parsing is tried up to three times before falling back to a placeholder scene
                                                    boolean sceneParsed = false;
                                                    try {
                                                        // Gson fills a SceneJSONParser from the response
                                                        // body. The retries and the fallback below mean
                                                        // sceneObj is always set before it is used.
                                                        sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                        sceneParsed = true;
                                                    } catch (IllegalStateException | JsonSyntaxException e) {
                                                        Log.w("Exception", e);
                                                        sceneParsed = false;
                                                        try {
                                                            sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                            sceneParsed = true;
                                                        } catch (IllegalStateException | JsonSyntaxException e2) {
                                                            Log.w("Exception", e2);
                                                            sceneParsed = false;
                                                            try {
                                                                sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                                sceneParsed = true;
                                                            } catch (IllegalStateException | JsonSyntaxException e3) {
                                                                Log.w("Exception", e3);
                                                                sceneParsed = false;
                                                            }
                                                        }
                                                    }

                                                    if (sceneParsed == false) {
                                                        // The fallback only needs a name. Later code tests
                                                        // for this name and skips all per-light work.
                                                        sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                    }

                                                    final SceneJSONParser sceneObjFinal = sceneObj;

                                                    if (getActivity()!=null) {
                                                        // All changes to the lists, adapter and views are
                                                        // posted to the main looper.
                                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // Checked again inside the runnable because the
                                                                    // fragment may detach between the post and the run.
                                                                    if (getActivity()!=null) {

                                                                        Log.w("getGroupIDScene", sceneObjFinal.toString());

                                                                        ArrayList<Object> set = new ArrayList<>();
                                                                        ArrayList<String> setKeys = new ArrayList<>();

                                                                        // If getLightStates() returns null, this throws, the
                                                                        // catch at the end of run() logs it, and this
                                                                        // response adds no row.
                                                                        for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                            set.add(entry.getValue());
                                                                            setKeys.add(entry.getKey());
                                                                        }


                                                                        // Responses can come back in any order. The first
                                                                        // one to arrive builds the adapter and the list
                                                                        // view. Every later one takes the else branch, which
                                                                        // re-sorts all rows into allScenes99 order.
                                                                        if (customAdapterCreated == false) {

                                                                            ArrayList<String> set0 = new ArrayList<>();
                                                                            ArrayList<Integer> sceneBrightnessesSet = new ArrayList<>();

                                                                            // Declared once for the whole loop, so a light keeps
                                                                            // its own value only because every branch below
                                                                            // assigns it.
                                                                            int colorBall1 = -1;

                                                                            // "Scene not found" is the name given to the
                                                                            // fallback object above, so it works as a marker. A
                                                                            // real scene with this exact name would take the
                                                                            // same path. Change the strings at the fallback and
                                                                            // at both checks together.
                                                                            if (sceneObjFinal.getName().equals("Scene not found") == false) {
                                                                                if (set.size() != 0) {
                                                                                    for (String lightKey : setKeys) {
                                                                                        if (sceneObjFinal.getLightStates().get(lightKey) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(lightKey).isOn() == true) {
                                                                                                // -1 means "not set" for xy, ct, hue, sat and
                                                                                                // brightness. The colour is taken from the first
                                                                                                // source present: xy first, then ct, then hue and
                                                                                                // sat, else the fixed colour -199466.
                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightKey).getXY()[1] != -1) {

                                                                                                    float[] xyColorScene = new float[2];
                                                                                                    xyColorScene[0] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[0];
                                                                                                    xyColorScene[1] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[1];

                                                                                                    try {
                                                                                                        colorBall1 = PHUtilities.colorFromXY(xyColorScene, "1");
                                                                                                    } catch (Exception e) {
                                                                                                        colorBall1 = -1;
                                                                                                    }
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getCt() != -1) {

                                                                                                    // Blend from warm to white according to the colour temperature
                                                                                                    float alphaPercentageCt = 1 - (((float) ((float) sceneObjFinal.getLightStates().get(lightKey).getCt() - 153)) / 153 / 2.27f);


                                                                                                    float alpha1 = Color.alpha(-18612);
                                                                                                    float r1 = Color.red(-18612);
                                                                                                    float g1 = Color.green(-18612);
                                                                                                    float b1 = Color.blue(-18612);

                                                                                                    float a2 = Color.alpha(-1);
                                                                                                    float r2 = Color.red(-1);
                                                                                                    float g2 = Color.green(-1);
                                                                                                    float b2 = Color.blue(-1);

                                                                                                    // Each channel, alpha included, moves in a straight
                                                                                                    // line from -18612 at factor 0 to -1 at factor 1.
                                                                                                    float alpha = alpha1 + ((a2 - alpha1) * alphaPercentageCt);

                                                                                                    float red = r1 + ((r2 - r1) * alphaPercentageCt);

                                                                                                    float green = g1 + ((g2 - g1) * alphaPercentageCt);

                                                                                                    float blue = b1 + ((b2 - b1) * alphaPercentageCt);

                                                                                                    // The casts truncate, so a channel worked out as
                                                                                                    // 127.9 becomes 127.
                                                                                                    int pixel = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    colorBall1 = pixel;
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1 && sceneObjFinal.getLightStates().get(lightKey).getSat() != -1) {

                                                                                                    if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1) {
                                                                                                        colorBall1 = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightKey).getHue(), sceneObjFinal.getLightStates().get(lightKey).getSat());
                                                                                                    } else {
                                                                                                        colorBall1 = -1;
                                                                                                    }
                                                                                                } else {
                                                                                                    colorBall1 = -199466;
                                                                                                }
                                                                                                int colorScene = Color.rgb(Color.red(colorBall1), Color.green(colorBall1), Color.blue(colorBall1));

                                                                                                // Color.rgb above forces alpha to ff, so toHexString
                                                                                                // always gives eight digits and substring(2, 8)
                                                                                                // drops only the alpha pair. For example, 0xFF12AB34
                                                                                                // becomes "ff12ab34" and then "0x12ab34". An alpha
                                                                                                // below 0x10 would give fewer than eight digits and
                                                                                                // make substring throw.
                                                                                                set0.add("0x" + Integer.toHexString(colorScene).substring(2, 8));

                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getBrightness() != -1) {
                                                                                                    // The brightness is shifted up by 30, so 0 becomes
                                                                                                    // 30 and 254 becomes 284. 1 is used for lights with
                                                                                                    // no brightness or that are off.
                                                                                                    sceneBrightnessesSet.add(sceneObjFinal.getLightStates().get(lightKey).getBrightness() + 30);
                                                                                                } else {
                                                                                                    sceneBrightnessesSet.add(1);
                                                                                                }
                                                                                            } else {
                                                                                                set0.add("0x000000");
                                                                                                sceneBrightnessesSet.add(1);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    // A scene with no light states adds only brightness
                                                                                    // 1 and no colour in this branch.
                                                                                    sceneBrightnessesSet.add(1);
                                                                                }
                                                                            } else {

                                                                                // The fallback scene gets a single brightness of 1
                                                                                // and no colours here. The later-response branch
                                                                                // also adds 0x000000.
                                                                                sceneBrightnessesSet.add(1);
                                                                            }


                                                                            Integer[] sceneBrightnessesSetInteger = new Integer[sceneBrightnessesSet.size()];
                                                                            sceneBrightnessesSet.toArray(sceneBrightnessesSetInteger);

                                                                            String[] set0string = new String[set0.size()];
                                                                            set0.toArray(set0string);

                                                                            // foundSceneIDs keeps a scene from being added twice
                                                                            // if it is answered more than once. The shown lists
                                                                            // and the holders get the same entry, so at any
                                                                            // index i the four lists describe one scene.
                                                                            if (phSceneFinal!=null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                sceneBrightnesses.add(sceneBrightnessesSetInteger);
                                                                                sceneColors.add(set0string);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(set0string);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesSetInteger);
                                                                            }

                                                                            if (getActivity()!=null) {

                                                                                // The adapter gets the live list objects. From here
                                                                                // on they are only cleared and refilled in place,
                                                                                // never replaced, which is what notifyDataSetChanged
                                                                                // relies on.
                                                                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);

                                                                                customAdapterCreated = true;

                                                                                customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {

                                                                                    @Override
                                                                                    public void deleteScene(int position) {
                                                                                        // Only the four shown lists lose the row. The
                                                                                        // holders and foundSceneIDs keep it, and the rebuild
                                                                                        // after the next response copies from the holders.
                                                                                        sceneBrightnesses.remove(position);
                                                                                        sceneColors.remove(position);
                                                                                        sceneIDs3.remove(position);
                                                                                        result.remove(position);
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }

                                                                                    @Override
                                                                                    public void updateSeekBarBrightness(int position, int newProgress) {
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }
                                                                                });

                                                                                lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                                                                                // The ends are 0, so the divider fades out at both
                                                                                // edges.
                                                                                int colorsDivider2[] = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                GradientDrawable horizontalGradient2 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider2);
                                                                                lv2.setDivider(horizontalGradient2);
                                                                                lv2.setDividerHeight(3);
                                                                                lv2.setHeaderDividersEnabled(true);
                                                                                lv2.setAdapter(customerAdapterRooms2);
                                                                                // On a 1080 x 1920 display this is 21 left and right
                                                                                // and 57 top, in pixels.
                                                                                lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                            }
                                                                        } else {

                                                                            ArrayList<String> set0 = new ArrayList<>();
                                                                            ArrayList<Integer> sceneBrightnessesSet = new ArrayList<>();

                                                                            if (sceneObjFinal.getName().equals("Scene not found") == false) {
                                                                                Log.w("get(0)000", Integer.toString(set.size()));
                                                                                if (set.size() != 0) {
                                                                                    Log.w("get(0)111", ".get(0)1111");
                                                                                    for (String lightKey : setKeys) {
                                                                                        if (sceneObjFinal.getLightStates().get(lightKey) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(lightKey).isOn() == true) {

                                                                                                // Declared per light, so a failed colorFromXY leaves
                                                                                                // -1 for this light.
                                                                                                int colorBall1 = -1;
                                                                                                Log.w(".getXY()[0]", sceneObjFinal.getName() + " - " + lightKey + ": " + Double.toString(sceneObjFinal.getLightStates().get(lightKey).getXY()[0]));
                                                                                                Log.w(".getXY()[1]", sceneObjFinal.getName() + " - " + lightKey + ": " + Double.toString(sceneObjFinal.getLightStates().get(lightKey).getXY()[1]));
                                                                                                Log.w(".getCt()", sceneObjFinal.getName() + " - " + lightKey + ": " + Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getCt()));
                                                                                                Log.w(".getHue()", sceneObjFinal.getName() + " - " + lightKey + ": " + Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getHue()));
                                                                                                Log.w(".getSat()", sceneObjFinal.getName() + " - " + lightKey + ": " + Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getSat()));
                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightKey).getXY()[1] != -1) {

                                                                                                    float[] xyColorScene = new float[2];
                                                                                                    xyColorScene[0] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[0];
                                                                                                    xyColorScene[1] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[1];

                                                                                                    try {

                                                                                                        colorBall1 = PHUtilities.colorFromXY(xyColorScene, "1");
                                                                                                    } catch (Exception e) {

                                                                                                    }
                                                                                                    Log.w("Color Scene Ball XY=", Integer.toHexString(colorBall1));
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getCt() != -1) {
                                                                                                    Log.w("phLightState.getCt()", Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getCt()));

                                                                                                    // Same ct blend as the first branch: factor 1 at ct
                                                                                                    // 153, close to 0 at ct 500.
                                                                                                    float alphaPercentageCt = 1 - (((float) ((float) sceneObjFinal.getLightStates().get(lightKey).getCt() - 153)) / 153 / 2.27f);


                                                                                                    float alpha1 = Color.alpha(-18612);
                                                                                                    float r1 = Color.red(-18612);
                                                                                                    float g1 = Color.green(-18612);
                                                                                                    float b1 = Color.blue(-18612);

                                                                                                    float a2 = Color.alpha(-1);
                                                                                                    float r2 = Color.red(-1);
                                                                                                    float g2 = Color.green(-1);
                                                                                                    float b2 = Color.blue(-1);

                                                                                                    float alpha = alpha1 + ((a2 - alpha1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(alpha), "=alpha");
                                                                                                    float red = r1 + ((r2 - r1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(red), "=red");
                                                                                                    float green = g1 + ((g2 - g1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(green), "=green");
                                                                                                    float blue = b1 + ((b2 - b1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(blue), "=blue");

                                                                                                    int pixel = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    colorBall1 = pixel;
                                                                                                    Log.w("Color Scene BallCT=", Integer.toHexString(colorBall1));
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1 && sceneObjFinal.getLightStates().get(lightKey).getSat() != -1) {

                                                                                                    if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1) {
                                                                                                        Log.w("phLightState.getHue()2", Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getHue()));
                                                                                                        colorBall1 = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightKey).getHue(), sceneObjFinal.getLightStates().get(lightKey).getSat());
                                                                                                    } else {
                                                                                                        colorBall1 = -1;
                                                                                                    }
                                                                                                } else {
                                                                                                    colorBall1 = -199466;
                                                                                                    Log.w("Color Scene BallNONE=", Integer.toHexString(colorBall1));
                                                                                                }
                                                                                                int colorScene = Color.rgb(Color.red(colorBall1), Color.green(colorBall1), Color.blue(colorBall1));
                                                                                                Log.w("toHexString(RGB2)=", Integer.toHexString(colorScene));
                                                                                                Log.w("set0.add(", "0x" + Integer.toHexString(colorScene).substring(2, 8));
                                                                                                // Same rule as the first branch: colorScene is
                                                                                                // opaque, so the hex string has eight digits and the
                                                                                                // first two are dropped.
                                                                                                set0.add("0x" + Integer.toHexString(colorScene).substring(2, 8));

                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getBrightness() != -1) {
                                                                                                    sceneBrightnessesSet.add(sceneObjFinal.getLightStates().get(lightKey).getBrightness() + 30);
                                                                                                } else {
                                                                                                    sceneBrightnessesSet.add(1);
                                                                                                }
                                                                                                Log.w("sceneBrightnesses.", "if{sceneBrightnesses.add(sceneBrightnessesSet);");
                                                                                            } else {
                                                                                                // A light that is off is shown as 0x000000 with
                                                                                                // brightness 1, so each light adds one entry to both
                                                                                                // arrays.
                                                                                                set0.add("0x000000");
                                                                                                sceneBrightnessesSet.add(1);
                                                                                                Log.w("sceneBrightnesses.", " else{sceneBrightnesses.add(sceneBrightnessesSet);");
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    Log.w("(phScene.getLight", "States()!=null");
                                                                                } else {
                                                                                    // No light states: one black entry, so the row still
                                                                                    // has something to draw.
                                                                                    set0.add("0x000000");
                                                                                    sceneBrightnessesSet.add(1);
                                                                                    Log.w("sceneBrightnesses.", "phScene.getLightStates()==null/add(sceneBrightnessesSet)0;");
                                                                                    Log.w("(phScene.getLight", "States()==null");
                                                                                }
                                                                            } else {

                                                                                set0.add("0x000000");
                                                                                sceneBrightnessesSet.add(1);
                                                                                Log.w("sceneBrightnesses.", "phScene.getLightStates()==null/add(sceneBrightnessesSet)1;");
                                                                                Log.w("(phScene.getLight", "States()==null");
                                                                            }


                                                                            Integer[] sceneBrightnessesSetInteger = new Integer[sceneBrightnessesSet.size()];
                                                                            sceneBrightnessesSet.toArray(sceneBrightnessesSetInteger);

                                                                            String[] set0string = new String[set0.size()];
                                                                            set0.toArray(set0string);

                                                                            if (phSceneFinal!=null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(set0string);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesSetInteger);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                // The four shown lists are cleared and refilled in
                                                                                // place, never reassigned, after being handed to the
                                                                                // adapter. The holders keep every response in
                                                                                // arrival order, and the shown lists are rebuilt
                                                                                // from them below.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();

                                                                                // Rebuild the shown lists in priority order from the collected holders
                                                                                for (Scene scene : allScenes99) {
                                                                                    int count1 = 0;

                                                                                    // count1 is the index of the match in
                                                                                    // sceneIDs3Holder. The four holder lists are
                                                                                    // appended together, so the same index picks the
                                                                                    // name, colours and brightnesses of one scene.
                                                                                    for (String s1 : sceneIDs3Holder) {
                                                                                        if (scene.getIdentifier().equals(s1)) {
                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(count1));
                                                                                            sceneColors.add(sceneColorsHolder.get(count1));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(count1));
                                                                                            result.add(resultHolder.get(count1));
                                                                                            break;
                                                                                        }
                                                                                        count1++;
                                                                                    }
                                                                                }
                                                                            }

                                                                            // The adapter exists here because only the
                                                                            // first-response branch can reach this point with
                                                                            // customAdapterCreated false, and it has already
                                                                            // built the adapter.
                                                                            if (getActivity()!=null) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    // Any failure while building this scene's row is
                                                                    // only logged. The row is left out and the other
                                                                    // responses are not affected.
                                                                    Log.w("exception", e);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                // A failure for one scene skips just that scene. The loop goes on
                                // with the next one.
                                Log.w("exception", e);
                            }
                        }
                    }
            } else {
                if (getActivity()!=null) {
                    Log.w("ASSSSbridge.getScene", "sceneIDs2.size()==0");

                    // Placeholder row: ID "0", one black colour, brightness 1, and the
                    // open_options_scene text. No list listener is set on this path, unlike the
                    // normal path.
                    Integer[] sceneBrightnessesSetInteger = {1};
                    customAdapterCreated = true;
                    String[] set0string = {"0x000000"};
                    sceneBrightnesses.add(sceneBrightnessesSetInteger);
                    sceneColors.add(set0string);
                    sceneIDs3.add("0");
                    result.add(getActivity().getString(R.string.open_options_scene));
                    customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);

                    customAdapterCreated = true;
                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                    int colorsDivider2[] = {0, 0xFF0000FF, 0xFF0000FF, 0};
                    GradientDrawable horizontalGradient2 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider2);
                    lv2.setDivider(horizontalGradient2);
                    lv2.setDividerHeight(3);
                    lv2.setHeaderDividersEnabled(true);
                    lv2.setAdapter(customerAdapterRooms2);
                    lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                }
            }

            return rootView;

        }

		@Override
		public void onResume() {
			super.onResume();

			// The null test must stay before isConnected(), which would otherwise be called on a
			// null bridge. A missing and a disconnected bridge both open the same reconnect
			// screen.
			if (BridgeConnectionActivity.bridge == null){
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
			} else
			if (!BridgeConnectionActivity.bridge.isConnected()){
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
			} else
			{
			// The ad, getting-started dialog and analytics run only with a connected bridge, and
			// again on every resume.
			InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
			interstitialAdControl.showAd(1);

			GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 3, width);
			gettingStartedDialog.showGettingStarted();

			mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
			Bundle bundle = new Bundle();
			// The item ID is fixed, so every resume of this screen logs the same value.
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "005");
			mFirebaseAnalytics.logEvent("all_scenes_onresume", bundle);
		}
		}
    }






    // Fragment for the twelfth room: shows the room's name and icon, lets the user edit them
    // in a dialog, and fills the scene list from the bridge state and saved priorities.
	public static class RoomFragmentTwelve extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "2";
		public static final String TAG = "HueSwitcher";
        /**
         * roomNameForAdapter and roomNameForAdapterPrefs are both passed to the adapter. The
         * second one is also the name of the preferences file read for this room's saved scene
         * IDs.
         */
		private String roomNameForAdapter = "roomtwelvescenes";
		private String roomNameForAdapterPrefs = "roomtwelvesceneIDs1";
		private int adCounterInt;
		private TextView roomNameText;
		private ListView lv2;
		private int width;
		private int height;
		private View rootView;
		private Bridge bridge;
		private FirebaseAnalytics mFirebaseAnalytics;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists. The same index
         * is the same visible row, in priority order.
         */
		private ArrayList<String> result = new ArrayList<>();
		private ArrayList<String> sceneIDs = new ArrayList<>();
		private ArrayList<String> sceneIDs2 = new ArrayList<>();
		private ArrayList<String> sceneIDs3 = new ArrayList<>();
		private ArrayList<String[]> sceneColors = new ArrayList<>();
		private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
		private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
		private List<Scene> truncatedScenes99 = new ArrayList<>();
        /**
         * The holders collect every scene received so far, in arrival order. The visible lists are
         * rebuilt from them. They are appended together, so their indexes stay aligned.
         */
		private ArrayList<String> resultHolder = new ArrayList<>();
		private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
		private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
		private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        /**
         * This flag decides whether a response creates the adapter or re-sorts the lists for an
         * adapter that already exists.
         */
		private boolean customAdapterCreated = false;
        /**
         * These are the IDs already added from a response. A scene whose response arrives twice is
         * counted once.
         */
		private ArrayList<String> foundSceneIDs = new ArrayList<>();
		private CustomAdapterRooms3 customerAdapterRooms2;

		/**
		 * The section number goes in the arguments bundle, which the framework keeps when it
		 * recreates the fragment, unlike constructor parameters.
		 */
		public static RoomFragmentTwelve newInstance(int sectionNumber) {
			RoomFragmentTwelve fragment = new RoomFragmentTwelve();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);


		}



        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2,
                    container, false);

            // Without a connected bridge, the inflated layout is returned with no room name, no
            // icon and no list.
            if ((BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // This local String shadows the TextView field, which is why the field is reached
                // through this.roomNameText.
                String roomNameText = prefs.getString("ROOM_TWELVE_NAME", "Room Twelve");

                this.roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                this.roomNameText.setText(roomNameText);
                this.roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                this.roomNameText.setTextSize(24);
                // The padding scales with the screen. For example, on a 1080 x 1920 display it is
                // 21px at the sides and 26px at the top.
                this.roomNameText.setPadding((int)(width*.02),(int)(height*.014),(int)(width*.02),0);

                // The saved icon index defaults to 0. getIcon can return null, and in that case
                // the text keeps no top drawable.
                Drawable iconLeft = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_TWELVE_ICON", 0));
                if (iconLeft!=null) {
                    this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null,iconLeft, null, null);
                }

                this.roomNameText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The preferences are read again on every click, so the dialog shows the
                        // name and icon from the last save.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        final String roomNameText = prefs.getString("ROOM_TWELVE_NAME", "Room Twelve");
                        final int iconSpinnerPosition = prefs.getInt("ROOM_TWELVE_ICON", 0);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The transparent window background means only the custom layout draws the
                        // dialog's shape.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);

                        final TextView customTextView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The title spans 85% of the screen width, for example 918px on a screen
                        // 1080px wide.
                        customTextView.setWidth((int)(width*.85));
                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomNameText);
                        final Spinner room1IconSpinner = (Spinner)dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner position and the saved icon index use the same numbering.
                        room1IconSpinner.setSelection(iconSpinnerPosition);

                        Button button2 = (Button) dialog.findViewById(R.id.buttonSaveText);
                        button2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // An empty name is refused with a toast, and the dialog stays
                                // open.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // The name and the icon are committed separately. The icon is
                                    // read back from the preferences just after it is committed.
                                    prefs.edit().putString("ROOM_TWELVE_NAME", editText.getText().toString()).commit();
                                    prefs.edit().putInt("ROOM_TWELVE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    String roomNameText = editText.getText().toString();

                                    Drawable iconLeft = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_TWELVE_ICON", 0));
                                    if (iconLeft!=null) {
                                        // RoomFragmentTwelve.this is needed here because the local
                                        // String roomNameText shadows the TextView field.
                                        RoomFragmentTwelve.this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null,iconLeft, null, null);
                                    }
                                    RoomFragmentTwelve.this.roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        Button button3 = (Button) dialog.findViewById(R.id.buttonCancelText);
                        button3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                if ((BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())) {
                    this.bridge = BridgeConnectionActivity.bridge;
                    List <Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();

                    // The saved scene IDs for this room are stored as "Status_size" plus
                    // "Status_0" up to "Status_<size-1>". A missing entry is read as null. A size
                    // of 0 leads to the placeholder row below.
                    prefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();

                    int size = prefs.getInt("Status_size", 0);
                    for(int i = 0; i < size; i++) {
                        sceneIDs.add(prefs.getString("Status_" + i, null));
                    }

                    // This maps each scene ID to a priority int. An ID without a stored priority
                    // is read as 14.
                    final SharedPreferences preferences = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();

                    // This orders the saved IDs by their priority in "scenepriorities", from 1 to
                    // 31. An ID with no stored priority counts as 14. For example, B=1, A=3 and C
                    // unset give B, A, C. An ID whose priority is outside 1 to 31 is dropped, and
                    // the contains check drops duplicate saved IDs.
                    for (int j=1;j<32;j++) {
                        for (String scene:sceneIDs) {
                            if ((!sceneIDsTruncator.contains(scene))&&(preferences.getInt(scene, 14)==j)){
                                sceneIDsTruncator.add(scene);
                            }
                        }
                    }

                    // This keeps only bridge scenes whose ID was saved for this room, in the same
                    // priority order. Saved IDs that the bridge no longer has are dropped. Scenes
                    // with equal priority keep the bridge's list order.
                    for (int j=1;j<32;j++) {
                        for (Scene scene:scenes) {
                            if ((sceneIDsTruncator.contains(scene.getIdentifier()))&&(preferences.getInt(scene.getIdentifier(), 14)==j)){
                                truncatedScenes99.add(scene);
                            }
                        }
                    }

                    if (truncatedScenes99.size()>0) {
                        for (final Scene scene : truncatedScenes99) {
                            final String sceneID = scene.getIdentifier();

                            // Only scenes with version 2 or higher are requested. Older scenes
                            // produce no row.
                            if (scene.getVersion() >= 2) {
                                try {
                                    // No request is started once the fragment is detached.
                                    if (isAdded()) {

                                        // The scene is looked up again in the bridge state by its
                                        // ID. Its name and ID are what the list rows show.
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneID);

                                        // This does a GET of /scenes/<id> on the local bridge
                                        // connection. The body is parsed into SceneJSONParser
                                        // inside the callback.
                                        final String route = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(route,
                                                new RequestCallback() {
                                                    @Override
                                                    public void onCallback(List<HueError> errorList, HueHTTPResponse response) {

                                                        SceneJSONParser sceneObjtemp = new SceneJSONParser();
                                                        boolean completed = false;

                                                        // Parsing is tried up to three times with the same
                                                        // body. If all three attempts fail, a placeholder
                                                        // object named "Scene not found" is used instead.
                                                        try {
                                                            Gson gson = new Gson();
                                                            sceneObjtemp = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                            completed = true;
                                                        } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                            Log.w("Exception", exception2);

                                                            try {
                                                                Gson gson = new Gson();
                                                                sceneObjtemp = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                                completed = true;
                                                            } catch (IllegalStateException | JsonSyntaxException exception3) {
                                                                Log.w("Exception", exception3);

                                                                try {
                                                                    Gson gson = new Gson();
                                                                    sceneObjtemp = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                                    completed = true;
                                                                } catch (IllegalStateException | JsonSyntaxException exception4) {
                                                                    Log.w("Exception", exception4);
                                                                    completed = false;
                                                                }
                                                            }
                                                        }

                                                        if (completed == false) {
                                                            // Code later on recognises this placeholder by its
                                                            // name and shows a single black entry with
                                                            // brightness 1. A bridge scene that really has this
                                                            // name is shown the same way.
                                                            sceneObjtemp = (new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class));
                                                        }

                                                        //for thread interaction
                                                        if (getActivity() != null) {
                                                            // sceneObjtemp is reassigned above, so the anonymous
                                                            // Runnable cannot capture it. This final copy is
                                                            // what the Runnable captures instead.
                                                            final SceneJSONParser sceneObjFinal = sceneObjtemp;

                                                            // The view updates run through the main looper.
                                                            // getActivity() is checked again inside run(),
                                                            // because the fragment can be detached between the
                                                            // post and the run.
                                                            Handler threadHandler = new Handler(getActivity().getMainLooper());
                                                            threadHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    try {
                                                                        if (getActivity()!=null) {

                                                                            ArrayList<SceneJSONParser.LightStates> lightStates = new ArrayList<SceneJSONParser.LightStates>();
                                                                            ArrayList<String> stateLightIDArray = new ArrayList<String>();

                                                                            // The colors and brightnesses are built in this
                                                                            // map's iteration order. Every branch below adds
                                                                            // exactly one color and one brightness, so the two
                                                                            // arrays always have the same length and their
                                                                            // indexes line up per light.
                                                                            for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                                lightStates.add(entry.getValue());
                                                                                stateLightIDArray.add(entry.getKey());
                                                                            }

                                                                            // The first response to arrive on the main thread
                                                                            // creates the adapter with only its own scene. Every
                                                                            // later response takes the else branch.
                                                                            if (!customAdapterCreated) {
                                                                                final ArrayList<String> sceneColors2 = new ArrayList<String>();
                                                                                final ArrayList<Integer> sceneBrightnesses55 = new ArrayList<Integer>();

                                                                                if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                                    if (lightStates.size() > 0) {
                                                                                        for (String lightID : stateLightIDArray) {
                                                                                            // A light ID whose map value is null adds no entry
                                                                                            // at all, so such a light does not appear in the
                                                                                            // arrays.
                                                                                            if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                                if (sceneObjFinal.getLightStates().get(lightID).isOn()) {
                                                                                                    // White is kept if colorFromXY throws, because the
                                                                                                    // exception is swallowed.
                                                                                                    int argb = Color.WHITE;
                                                                                                    float alpha, red = 0.0f, green = 0.0f, blue = 0.0f;

                                                                                                    //check if xy is detectable
                                                                                                    if ((sceneObjFinal.getLightStates().get(lightID).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(lightID).getXY()[1] != -1)) {

                                                                                                        float x = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[0];
                                                                                                        float[] xyWrapper = new float[2];
                                                                                                        xyWrapper[0] = x;
                                                                                                        xyWrapper[1] = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[1];

                                                                                                        //calculate color from xy
                                                                                                        try {
                                                                                                            argb = PHUtilities.colorFromXY(xyWrapper, "1");
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                    //else use color temperature to calculate color (clientside)
                                                                                                    else if (sceneObjFinal.getLightStates().get(lightID).getCt() != -1) {

                                                                                                        float calculationCustom = (float) sceneObjFinal.getLightStates().get(lightID).getCt();
                                                                                                        // The color temperature is mapped to a blend factor.
                                                                                                        // ct 153 gives 1.0. ct 500 gives 1 - (347 / 153 /
                                                                                                        // 2.27), about 0.001. Each channel below moves
                                                                                                        // linearly from the value of -18612 at factor 0 to
                                                                                                        // the value of -1 at factor 1.
                                                                                                        float calculationCustom2 = 1 - ((calculationCustom - 153) / 153 / 2.27f);

                                                                                                        alpha = (float) (Color.alpha(-18612) + ((Color.alpha(-1) - Color.alpha(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(alpha), "=alpha");

                                                                                                        red = (float) (Color.red(-18612) + ((Color.red(-1) - Color.red(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(red), "=red");

                                                                                                        green = (float) (Color.green(-18612) + ((Color.green(-1) - Color.green(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(green), "=green");

                                                                                                        blue = (float) (Color.blue(-18612) + ((Color.blue(-1) - Color.blue(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(blue), "=blue");

                                                                                                        argb = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    }
                                                                                                    //else use hue/sat to calculate (clientside)
                                                                                                    else if ((sceneObjFinal.getLightStates().get(lightID).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightID).getSat() != -1)) {
                                                                                                        if (sceneObjFinal.getLightStates().get(lightID).getHue() != -1) {
                                                                                                            argb = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightID).getHue(), sceneObjFinal.getLightStates().get(lightID).getSat());
                                                                                                        }
                                                                                                    }
                                                                                                    else {
                                                                                                        argb = 0xFFFCF4D6;
                                                                                                    }
                                                                                                    // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                                    // always gives eight digits, and substring(2, 8)
                                                                                                    // drops the alpha pair. For example, 0xFFFCF4D6
                                                                                                    // becomes "0xfcf4d6".
                                                                                                    String colorHex = "0x" + Integer.toHexString(Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb))).substring(2, 8);
                                                                                                    sceneColors2.add(colorHex);

                                                                                                    if (sceneObjFinal.getLightStates().get(lightID).getBrightness() != -1) {
                                                                                                        // The shown brightness is the scene brightness plus
                                                                                                        // 30, so 100 becomes 130. A missing brightness, a
                                                                                                        // light that is off, and the placeholder scene all
                                                                                                        // use 1.
                                                                                                        sceneBrightnesses55.add(sceneObjFinal.getLightStates().get(lightID).getBrightness() + 30);
                                                                                                    } else {
                                                                                                        sceneBrightnesses55.add(1);
                                                                                                    }
                                                                                                } else {
                                                                                                    // A light that is off is shown as black with
                                                                                                    // brightness 1.
                                                                                                    sceneColors2.add("0x000000");
                                                                                                    sceneBrightnesses55.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        // A scene with no light states still gets one black
                                                                                        // entry, so its arrays are never empty.
                                                                                        sceneColors2.add("0x000000");
                                                                                        sceneBrightnesses55.add(1);
                                                                                    }
                                                                                } else {
                                                                                    sceneColors2.add("0x000000");
                                                                                    sceneBrightnesses55.add(1);
                                                                                }

                                                                                Integer[] sceneBrightnesses7 = new Integer[sceneBrightnesses55.size()];
                                                                                sceneBrightnesses55.toArray(sceneBrightnesses7);

                                                                                String[] theColors = new String[sceneColors2.size()];
                                                                                sceneColors2.toArray(theColors);

                                                                                // foundSceneIDs keeps a scene from being added
                                                                                // twice. The scene goes into both the visible lists
                                                                                // and the holders, so a later re-sort still includes
                                                                                // it.
                                                                                if ((phSceneFinal != null) && (!foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {
                                                                                    sceneBrightnesses.add(sceneBrightnesses7);
                                                                                    sceneColors.add(theColors);
                                                                                    sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                    result.add(phSceneFinal.getName());
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(theColors);
                                                                                    sceneBrightnessesHolder.add(sceneBrightnesses7);
                                                                                }

                                                                                if (getActivity() != null) {
                                                                                    customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                    customAdapterCreated = true;

                                                                                    customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                        @Override
                                                                                        public void deleteScene(int pos) {
                                                                                            sceneBrightnesses.remove(pos);
                                                                                            sceneColors.remove(pos);
                                                                                            sceneIDs3.remove(pos);
                                                                                            result.remove(pos);

                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }

                                                                                        @Override
                                                                                        public void updateSeekBarBrightness(int group,int baseValue) {
                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }
                                                                                    });

                                                                                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                                                                                    // The divider fades from transparent at both ends to
                                                                                    // opaque blue in the middle, and it is 3px high.
                                                                                    int[] colorsDivider = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider);
                                                                                    lv2.setDivider(gradientDrawable);
                                                                                    lv2.setDividerHeight(3);
                                                                                    lv2.setHeaderDividersEnabled(true);

                                                                                    lv2.setAdapter(customerAdapterRooms2);
                                                                                    // The list padding is 2% of the width at the sides
                                                                                    // and 3% of the height at the top, for example 21px
                                                                                    // and 57px on a 1080 x 1920 display.
                                                                                    lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);
                                                                                }

                                                                            } else {
                                                                                // This branch runs for every response after the
                                                                                // adapter exists. It builds the same color and
                                                                                // brightness arrays as the branch above, stores them
                                                                                // only in the holders, and then re-sorts the visible
                                                                                // lists.
                                                                                final ArrayList<String> sceneColors2 = new ArrayList<String>();
                                                                                final ArrayList<Integer> sceneBrightnesses55 = new ArrayList<Integer>();

                                                                                if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                                    if (lightStates.size() != 0) {
                                                                                        for (String lightID : stateLightIDArray) {

                                                                                            if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                                if (sceneObjFinal.getLightStates().get(lightID).isOn()) {
                                                                                                    int argb = Color.WHITE;
                                                                                                    float alpha, red = 0.0f, green = 0.0f, blue = 0.0f;

                                                                                                    //check if xy is detectable
                                                                                                    if ((sceneObjFinal.getLightStates().get(lightID).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(lightID).getXY()[1] != -1)) {

                                                                                                        float x = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[0];
                                                                                                        float[] xyWrapper = new float[2];
                                                                                                        xyWrapper[0] = x;
                                                                                                        xyWrapper[1] = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[1];

                                                                                                        //calculate color from xy
                                                                                                        try {
                                                                                                            argb = PHUtilities.colorFromXY(xyWrapper, "1");
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                    //else use color temperature to calculate color (clientside)
                                                                                                    else if (sceneObjFinal.getLightStates().get(lightID).getCt() != -1) {

                                                                                                        float calculationCustom = (float) sceneObjFinal.getLightStates().get(lightID).getCt();
                                                                                                        float calculationCustom2 = 1 - ((calculationCustom - 153) / 153 / 2.27f);

                                                                                                        alpha = (float) (Color.alpha(-18612) + ((Color.alpha(-1) - Color.alpha(-18612)) * calculationCustom2));
                                                                                                        red = (float) (Color.red(-18612) + ((Color.red(-1) - Color.red(-18612)) * calculationCustom2));
                                                                                                        green = (float) (Color.green(-18612) + ((Color.green(-1) - Color.green(-18612)) * calculationCustom2));
                                                                                                        blue = (float) (Color.blue(-18612) + ((Color.blue(-1) - Color.blue(-18612)) * calculationCustom2));

                                                                                                        argb = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    }
                                                                                                    //else use hue/sat to calculate (clientside)
                                                                                                    else if ((sceneObjFinal.getLightStates().get(lightID).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightID).getSat() != -1)) {
                                                                                                        if (sceneObjFinal.getLightStates().get(lightID).getHue() != -1) {
                                                                                                            argb = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightID).getHue(), sceneObjFinal.getLightStates().get(lightID).getSat());
                                                                                                        }
                                                                                                    }
                                                                                                    else {
                                                                                                        argb = 0xFFFCF4D6;
                                                                                                    }
                                                                                                    String colorHex = "0x" + Integer.toHexString(Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb))).substring(2, 8);
                                                                                                    sceneColors2.add(colorHex);

                                                                                                    if (sceneObjFinal.getLightStates().get(lightID).getBrightness() != -1) {
                                                                                                        sceneBrightnesses55.add(sceneObjFinal.getLightStates().get(lightID).getBrightness() + 30);
                                                                                                    }
                                                                                                    else {
                                                                                                        sceneBrightnesses55.add(1);
                                                                                                    }
                                                                                                }
                                                                                                else {
                                                                                                    sceneColors2.add("0x000000");
                                                                                                    sceneBrightnesses55.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    else {
                                                                                        sceneColors2.add("0x000000");
                                                                                        sceneBrightnesses55.add(1);
                                                                                    }
                                                                                }
                                                                                else {
                                                                                    sceneColors2.add("0x000000");
                                                                                    sceneBrightnesses55.add(1);                                                                                                        }

                                                                                Integer[] sceneBrightnesses7 = new Integer[sceneBrightnesses55.size()];
                                                                                sceneBrightnesses55.toArray(sceneBrightnesses7);

                                                                                String[] theColors = new String[sceneColors2.size()];
                                                                                sceneColors2.toArray(theColors);

                                                                                if ((phSceneFinal!=null) &&(!foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {
                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(theColors);
                                                                                    sceneBrightnessesHolder.add(sceneBrightnesses7);
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                    // Later arrivals rebuild the four visible lists from
                                                                                    // the holders in truncatedScenes99 order, because
                                                                                    // the GET callbacks can finish in any order. The
                                                                                    // lists are cleared and refilled in place, so they
                                                                                    // stay the same list objects that were handed to the
                                                                                    // adapter's constructor.
                                                                                    sceneBrightnesses.clear();
                                                                                    sceneColors.clear();
                                                                                    sceneIDs3.clear();
                                                                                    result.clear();
                                                                                    int counter10;

                                                                                    // Scenes whose response has not arrived yet have no
                                                                                    // holder entry and are skipped. With priorities B=1,
                                                                                    // A=3 and only A's response in so far, the list
                                                                                    // shows just A; once B arrives it becomes B, A.
                                                                                    for (Scene scene:truncatedScenes99) {
                                                                                        counter10=0;
                                                                                        // counter10 is the index into the holder lists. The
                                                                                        // four holders are appended together, so one index
                                                                                        // addresses the same scene in all of them. The break
                                                                                        // stops at the first matching ID.
                                                                                        for (String nextID: sceneIDs3Holder) {
                                                                                            if (scene.getIdentifier().equals(nextID)) {
                                                                                                sceneBrightnesses.add(sceneBrightnessesHolder.get(counter10));
                                                                                                sceneColors.add(sceneColorsHolder.get(counter10));
                                                                                                sceneIDs3.add(sceneIDs3Holder.get(counter10));
                                                                                                result.add(resultHolder.get(counter10));
                                                                                                break;
                                                                                            }
                                                                                            counter10++;
                                                                                        }
                                                                                    }
                                                                                }

                                                                                if (getActivity() != null) {
                                                                                    // The visible lists have just been refilled in
                                                                                    // place, so the list is redrawn from the same
                                                                                    // adapter.
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Log.w("exception", e);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                    }
                                }
                                catch (Exception e) {
                                    Log.w("exception", e);
                                }
                            }
                        }
                    }
                    else {
                        // This path runs when no saved scene matches the bridge. It shows a single
                        // placeholder row with ID "0", the open_options_scene text, a black color
                        // and brightness 1.
                        if (getActivity() != null) {
                            Integer[] sceneBrightnesses7 = {1};
                            customAdapterCreated = true;

                            String[] theColors = {"0x000000"};
                            sceneBrightnesses.add(sceneBrightnesses7);
                            sceneColors.add(theColors);
                            // "0" is a placeholder ID for the options row and does not refer to a
                            // bridge scene.
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;

                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                            int[] colorsDivider = {0, 0xFF0000FF, 0xFF0000FF, 0};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider);
                            lv2.setDivider(gradientDrawable);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);

                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int)(width*.02), (int)(height*.03), (int)(width*.02), 0);
                        }
                    }
                }
            }
            return rootView;
        }


        /**
         * Fragments need an empty public constructor so the framework can recreate them after a
         * configuration change or process death.
         */
        public RoomFragmentTwelve() {
        }



        @Override
        public void onResume() {
            super.onResume();
            // Without a connected bridge, hand over to the reconnect flow.
            if (BridgeConnectionActivity.bridge == null) {
                Intent toHome = new Intent(getActivity(), FCMNotificationHandler.class);
                toHome.putExtra("reconnecting", "reconnecting");
                startActivity(toHome);
                // Returning here skips the ad, the getting started dialog, analytics and the view
                // update while reconnecting.
                return;
            } else if (!BridgeConnectionActivity.bridge.isConnected()) {
                Intent toHome = new Intent(getActivity(), FCMNotificationHandler.class);
                toHome.putExtra("reconnecting", "reconnecting");
                startActivity(toHome);
                return;
            }

            InterstitialAdControl adControl = new InterstitialAdControl(getActivity());
            adControl.showAd(1);

            GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
            gettingStartedDialog.showGettingStarted();



            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "021");
            mFirebaseAnalytics.logEvent("room_twelve_onresume", bundle);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Unset preferences fall back to the name "Room Twelve" and icon index 0.
            String roomNamePref = prefs.getString("ROOM_TWELVE_NAME", "Room Twelve");
            int roomIconPref = prefs.getInt("ROOM_TWELVE_ICON", 0);

            // If no view is held, the saved name and icon are not applied.
            if (rootView != null) {

                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomNamePref);

                // Throws ClassCastException if the host activity is not a HueSwitcher.
                Drawable left = ((HueSwitcher) getActivity()).getIcon(roomIconPref);
                // The drawable goes in the top slot, above the name, and the other three slots are
                // cleared.
                roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, left, null, null);
            }

        }
	}





    /**
     * This fragment shows one room: a tappable header with the room's name and icon, and its
     * assigned scenes as rows of per-light colour swatches, sorted by saved priority.
     */
    public static class RoomFragmentEleven extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        public static final String TAG = "HueSwitcher";

        private View rootView;
        private Bridge bridge;
        private ListView lv2;

        private TextView roomNameText;
        private CustomAdapterRooms3 customerAdapterRooms2;

        private String roomNameForAdapter = "roomelevenscenes";

        private String roomNameForAdapterPrefs = "roomelevensceneIDs1";


        private ArrayList<String> result = new ArrayList<>();

        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();

        private ArrayList<String> sceneIDs3 = new ArrayList<>();

        private ArrayList<String[]> sceneColors = new ArrayList<>();

        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();

        /**
         * These are the room's scene IDs in priority order. The Scene objects in that order are
         * kept in truncatedScenes99.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();

        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

        private ArrayList<String> resultHolder = new ArrayList<>();

        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();

        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();

        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();

        /**
         * This stays false until the adapter exists. It picks between building the list and
         * merging into it.
         */
        private boolean customAdapterCreated = false;

        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        private FirebaseAnalytics mFirebaseAnalytics;

        private int height;
        private int width;

        private int adCounterInt;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static RoomFragmentEleven newInstance(int sectionNumber) {
            RoomFragmentEleven fragment = new RoomFragmentEleven();
            Bundle args = new Bundle();
            // Arguments set here are kept by the framework and restored with the fragment when it
            // is recreated.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Needed for framework re-instantiation. Use newInstance to supply the section number.
         */
        public RoomFragmentEleven() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }




        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.fragment_main2, container, false);

            // When no bridge is connected, the bare layout is returned with no name, icon or list
            // set up.
            if ((BridgeConnectionActivity.bridge != null) && (BridgeConnectionActivity.bridge.isConnected())) {

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                SharedPreferences savedRoomPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = savedRoomPrefs.getString("ROOM_ELEVEN_NAME", "Room Eleven");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);

                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // The padding is 2% of the screen width at the sides and 1.4% of the height on
                // top. On 1080x1920 that is 21 px and 26 px.
                roomNameText.setPadding((int) (width * .02), (int) (height * .014), (int) (width * .02), 0);

                // The host activity must be a HueSwitcher for this cast. When getIcon returns
                // null, the header shows no icon.
                Drawable img = ((HueSwitcher) getActivity()).getIcon(savedRoomPrefs.getInt("ROOM_ELEVEN_ICON", 0));
                if (img != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                }

                // Tapping the room name opens a dialog for changing the name and icon.
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences savedRoomPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String roomName = savedRoomPrefs.getString("ROOM_ELEVEN_NAME", "Room Eleven");
                        int roomIconPosition = savedRoomPrefs.getInt("ROOM_ELEVEN_ICON", 0);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background lets only the custom layout's own
                        // drawing show.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);


                        TextView dialogTitleText = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The title is 85% of the screen width, 918 px on a 1080 px screen.
                        dialogTitleText.setWidth((int) (width * .85));

                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomName);

                        final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner starts at the stored icon index, which is 0 when none was
                        // saved.
                        room1IconSpinner.setSelection(roomIconPosition);


                        Button okButton = (Button) dialog.findViewById(R.id.buttonSaveText);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is rejected with a toast, and the dialog stays
                                // open.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences savedRoomPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                                    // Each commit writes synchronously, so the name is stored even
                                    // if saving the icon fails.
                                    savedRoomPrefs.edit().putString("ROOM_ELEVEN_NAME", editText.getText().toString()).commit();
                                    savedRoomPrefs.edit().putInt("ROOM_ELEVEN_ICON", room1IconSpinner.getSelectedItemPosition()).commit();


                                    editText.getText().toString();

                                    Drawable img = ((HueSwitcher) getActivity()).getIcon(savedRoomPrefs.getInt("ROOM_ELEVEN_ICON", 0));
                                    if (img != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancelText);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                        dialog.show();
                    }
                });

                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    // This room's scene list is kept in its own preferences file as Status_size
                    // plus Status_0 to Status_(size-1).
                    SharedPreferences prefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();
                    // Without a saved list the size is 0 and the room has no scenes.
                    int size = prefs.getInt("Status_size", 0);

                    for (int i = 0; i < size; i++) {
                        sceneIDs.add(prefs.getString("Status_" + i, null));
                    }

                    SharedPreferences scenePrefs = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);

                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();

                    // Order the room's scenes by their saved priority (1..31)
                    for (int i = 1; i < 32; i++) {
                        for (String id : sceneIDs) {
                            if (!sceneIDsTruncator.contains(id)) {
                                int val = scenePrefs.getInt(id, 14);
                                if (val == i) {
                                    sceneIDsTruncator.add(id);


                                }
                            }

                        }


                    }
                    // This second pass collects the bridge's Scene objects in the same priority
                    // order. An ID saved for the room that the bridge no longer has is dropped
                    // here. For example, A at 3, B unset and C at 40 give [A, B].
                    for (int i = 1; i < 32; i++) {
                        for (Scene scene : scenes) {
                            if (sceneIDsTruncator.contains(scene.getIdentifier())) {
                                int val = scenePrefs.getInt(scene.getIdentifier(), 14);
                                if (val == i) {
                                    truncatedScenes99.add(scene);

                                }

                            }

                        }
                    }
                    // With no scenes to show, a single placeholder row with ID "0" and the
                    // open-options text is shown instead, and no bridge requests are made.
                    if (truncatedScenes99.size() > 0) {


                        for (Scene scene : truncatedScenes99) {
                            final String id = scene.getIdentifier();


                            // Only scenes of version 2 or higher are requested and listed. Older
                            // scenes never get a row.
                            if (scene.getVersion() >= 2) {

                                try {
                                    // The request is only sent while the fragment is attached,
                                    // since the callback needs the activity.
                                    if (isAdded()) {
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, id);
                                        final String path = "/scenes/" + phSceneFinal.getIdentifier();

                                        // This fetches the scene's full JSON from /scenes/<id>
                                        // over the local connection. The reply is handled in this
                                        // callback, and all view changes are posted to the main
                                        // looper below.
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(path, new RequestCallback() {
                                            @Override
                                            public void onCallback(List<HueError> list, HueHTTPResponse hueHTTPResponse) {

                                                SceneJSONParser sceneJSONParser = new SceneJSONParser();
                                                boolean error = true;


                                                try {
                                                    sceneJSONParser = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                    error = false;
                                                } catch (IllegalStateException | JsonSyntaxException exception) {
                                                    Log.w("Exception", exception);
                                                    try {
                                                        sceneJSONParser = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                        error = false;
                                                    } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                        Log.w("Exception", exception2);
                                                        try {
                                                            sceneJSONParser = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                            error = false;
                                                        } catch (
                                                                IllegalStateException | JsonSyntaxException exception3) {
                                                            Log.w("Exception", exception3);
                                                            error = true;
                                                        }
                                                    }
                                                }
                                                // When all parse attempts fail, a parser named
                                                // "Scene not found" stands in. The row code below
                                                // checks that name and shows a single dark swatch
                                                // for it.
                                                if (error) {

                                                    sceneJSONParser = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }

                                                // The fragment may have been detached by the time
                                                // the reply arrives. In that case nothing is posted.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = sceneJSONParser;

                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());

                                                    Runnable myRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {


                                                            try {
                                                                // This is checked again on the main thread, because
                                                                // the activity can go away between the post and the
                                                                // run.
                                                                if (getActivity() != null) {

                                                                    ArrayList<SceneJSONParser.LightStates> lightsInScene = new ArrayList<SceneJSONParser.LightStates>();
                                                                    ArrayList<String> lightIDs = new ArrayList<String>();

                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                        lightsInScene.add(entry.getValue());
                                                                        lightIDs.add(entry.getKey());

                                                                    }

                                                                    // The first response to arrive builds the adapter
                                                                    // with its one scene. Every later response goes
                                                                    // through the merge branch below, which rebuilds the
                                                                    // list in priority order.
                                                                    if (!customAdapterCreated) {


                                                                        ArrayList<String> sceneColorsLocal = new ArrayList<String>();
                                                                        ArrayList<Integer> sceneBrightnessesLocal = new ArrayList<Integer>();


                                                                        if (!(sceneObjFinal.getName().equals("Scene not found"))) {


                                                                            if (lightsInScene.size() > 0) {

                                                                                for (String s : lightIDs) {
                                                                                    if (sceneObjFinal.getLightStates().get(s) != null) {

                                                                                        if (sceneObjFinal.getLightStates().get(s).isOn()) {
                                                                                            int colorLight = Color.WHITE;
                                                                                            // A value of -1 marks a field the light state does
                                                                                            // not set. The colour is taken from xy first, then
                                                                                            // ct, then hue and sat, and otherwise from a fixed
                                                                                            // fallback colour.
                                                                                            if (!((sceneObjFinal.getLightStates().get(s).getXY()[0] == -1) || (sceneObjFinal.getLightStates().get(s).getXY()[1] == -1))) {

                                                                                                float[] xyArray = new float[2];
                                                                                                xyArray[0] = (float) sceneObjFinal.getLightStates().get(s).getXY()[0];
                                                                                                xyArray[1] = (float) sceneObjFinal.getLightStates().get(s).getXY()[1];
                                                                                                try {
                                                                                                    // Any exception from the conversion leaves the
                                                                                                    // swatch white rather than dropping the light.
                                                                                                    colorLight = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                } catch (Exception e) {
                                                                                                    colorLight = Color.WHITE;
                                                                                                }

                                                                                            } else if (!(sceneObjFinal.getLightStates().get(s).getCt() == -1)) {
                                                                                                // Blend from warm white towards white by colour temperature
                                                                                                float modifier = (1.0f - ((sceneObjFinal.getLightStates().get(s).getCt() - 153.0f) / (153.0f) / 2.27f));


                                                                                                float a = Color.alpha(0xffffb74c) + (((Color.alpha(Color.WHITE) - Color.alpha(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(a), "=alpha");
                                                                                                float r = Color.red(0xffffb74c) + (((Color.red(Color.WHITE) - Color.red(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(r), "=red");
                                                                                                float g = Color.green(0xffffb74c) + (((Color.green(Color.WHITE) - Color.green(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(g), "=green");
                                                                                                float b = Color.blue(0xffffb74c) + (((Color.blue(Color.WHITE) - Color.blue(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(b), "=blue");
                                                                                                colorLight = Color.argb((int) (a), (int) (r), (int) (g), (int) (b));


                                                                                            } else if (!((sceneObjFinal.getLightStates().get(s).getHue() == -1) || (sceneObjFinal.getLightStates().get(s).getSat() == -1))) {

                                                                                                if (sceneObjFinal.getLightStates().get(s).getHue() != -1) {
                                                                                                    colorLight = hueTranslatorARGB(sceneObjFinal.getLightStates().get(s).getHue(), sceneObjFinal.getLightStates().get(s).getSat());
                                                                                                }

                                                                                            } else {
                                                                                                colorLight = 0xfffcf4d6;
                                                                                            }

                                                                                            // Color.rgb always yields an opaque 0xffRRGGBB
                                                                                            // value, so toHexString always gives 8 digits and
                                                                                            // substring(2, 8) drops only the alpha. For example
                                                                                            // 0xffffdba5 becomes "ffffdba5", then "0xffdba5".
                                                                                            sceneColorsLocal.add("0x" + Integer.toHexString((Color.rgb(Color.red(colorLight), Color.green(colorLight), Color.blue(colorLight)))).substring(2, 8));
                                                                                            if (sceneObjFinal.getLightStates().get(s).getBrightness() != -1) {
                                                                                                // Stored brightness is the scene value plus 30, so a
                                                                                                // bri of 100 is kept as 130. A missing brightness is
                                                                                                // stored as 1.
                                                                                                sceneBrightnessesLocal.add(sceneObjFinal.getLightStates().get(s).getBrightness() + 30);
                                                                                            } else {
                                                                                                sceneBrightnessesLocal.add(1);
                                                                                            }


                                                                                        } else {
                                                                                            // A light that is off still takes a slot, shown
                                                                                            // black at brightness 1, so the swatch count matches
                                                                                            // the light count.
                                                                                            sceneColorsLocal.add("0x000000");
                                                                                            sceneBrightnessesLocal.add(1);

                                                                                        }
                                                                                    }
                                                                                }


                                                                            } else {
                                                                                // A scene with no lights, or one that could not be
                                                                                // read, still gets one black swatch. The colour
                                                                                // array is never empty.
                                                                                sceneColorsLocal.add("0x000000");
                                                                                sceneBrightnessesLocal.add(1);

                                                                            }
                                                                        } else {
                                                                            sceneColorsLocal.add("0x000000");
                                                                            sceneBrightnessesLocal.add(1);

                                                                        }
                                                                        Integer[] sceneBrightnessesAdapterArray = new Integer[sceneBrightnessesLocal.size()];
                                                                        sceneBrightnessesLocal.toArray(sceneBrightnessesAdapterArray);

                                                                        String[] sceneColorsAdapterArray = new String[sceneColorsLocal.size()];
                                                                        sceneColorsLocal.toArray(sceneColorsAdapterArray);


                                                                        if (!(phSceneFinal == null)) {


                                                                            // foundSceneIDs lets each scene's response be merged
                                                                            // once, even if its callback fires more than once.
                                                                            if (!(foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {
                                                                                sceneBrightnesses.add(sceneBrightnessesAdapterArray);
                                                                                sceneColors.add(sceneColorsAdapterArray);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                // The holder lists keep every scene received so far,
                                                                                // in arrival order. The merge branch rebuilds the
                                                                                // displayed lists from them.
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(sceneColorsAdapterArray);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesAdapterArray);

                                                                            }


                                                                        }
                                                                        if (getActivity() != null) {

                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;


                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                @Override
                                                                                public void deleteScene(int position) {

                                                                                    // result, sceneIDs3, sceneColors and
                                                                                    // sceneBrightnesses are index-aligned, so a row has
                                                                                    // to be removed at the same position from all four.
                                                                                    sceneBrightnesses.remove(position);
                                                                                    sceneColors.remove(position);
                                                                                    sceneIDs3.remove(position);
                                                                                    result.remove(position);

                                                                                    customerAdapterRooms2.notifyDataSetChanged();


                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int newBrightness) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();


                                                                                }
                                                                            });


                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent at both ends to
                                                                            // blue in the middle and is 3 px high.
                                                                            int[] colors2 = {0, Color.BLUE, Color.BLUE, 0};
                                                                            lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                                                                    colors2));
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);
                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // The list padding is 2% of the width at the sides
                                                                            // and 3% of the height on top, 21 px and 57 px on
                                                                            // 1080x1920.
                                                                            lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);


                                                                        }
                                                                    } else {
                                                                        // The per-light colour and brightness rules match
                                                                        // the first-response branch above.
                                                                        ArrayList<String> sceneColorsLocal = new ArrayList<String>();
                                                                        ArrayList<Integer> sceneBrightnessesLocal = new ArrayList<Integer>();


                                                                        if (!(sceneObjFinal.getName().equals("Scene not found"))) {

                                                                            if (!(lightsInScene.size() == 0)) {

                                                                                for (String s : lightIDs) {
                                                                                    if (sceneObjFinal.getLightStates().get(s) != null) {

                                                                                        if (sceneObjFinal.getLightStates().get(s).isOn()) {
                                                                                            int colorLight = Color.WHITE;
                                                                                            if (!((sceneObjFinal.getLightStates().get(s).getXY()[0] == -1) || (sceneObjFinal.getLightStates().get(s).getXY()[1] == -1))) {

                                                                                                float[] xyArray = new float[2];
                                                                                                xyArray[0] = (float) sceneObjFinal.getLightStates().get(s).getXY()[0];
                                                                                                xyArray[1] = (float) sceneObjFinal.getLightStates().get(s).getXY()[1];
                                                                                                try {
                                                                                                    colorLight = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                } catch (Exception e) {
                                                                                                    colorLight = Color.WHITE;
                                                                                                }

                                                                                            } else if (!(sceneObjFinal.getLightStates().get(s).getCt() == -1)) {
                                                                                                float modifier = (1.0f - ((sceneObjFinal.getLightStates().get(s).getCt() - 153.0f) / (153.0f) / 2.27f));


                                                                                                float a = Color.alpha(0xffffb74c) + (((Color.alpha(Color.WHITE) - Color.alpha(0xffffb74c)) * modifier));
                                                                                                float r = Color.red(0xffffb74c) + (((Color.red(Color.WHITE) - Color.red(0xffffb74c)) * modifier));
                                                                                                float g = Color.green(0xffffb74c) + (((Color.green(Color.WHITE) - Color.green(0xffffb74c)) * modifier));
                                                                                                float b = Color.blue(0xffffb74c) + (((Color.blue(Color.WHITE) - Color.blue(0xffffb74c)) * modifier));
                                                                                                colorLight = Color.argb((int) (a), (int) (r), (int) (g), (int) (b));


                                                                                            } else if (!((sceneObjFinal.getLightStates().get(s).getHue() == -1) || (sceneObjFinal.getLightStates().get(s).getSat() == -1))) {

                                                                                                if (sceneObjFinal.getLightStates().get(s).getHue() != -1) {
                                                                                                    colorLight = hueTranslatorARGB(sceneObjFinal.getLightStates().get(s).getHue(), sceneObjFinal.getLightStates().get(s).getSat());
                                                                                                }

                                                                                            } else {
                                                                                                colorLight = 0xfffcf4d6;
                                                                                            }

                                                                                            sceneColorsLocal.add("0x" + Integer.toHexString((Color.rgb(Color.red(colorLight), Color.green(colorLight), Color.blue(colorLight)))).substring(2, 8));
                                                                                            if (sceneObjFinal.getLightStates().get(s).getBrightness() != -1) {
                                                                                                sceneBrightnessesLocal.add(sceneObjFinal.getLightStates().get(s).getBrightness() + 30);
                                                                                            } else {
                                                                                                sceneBrightnessesLocal.add(1);
                                                                                            }


                                                                                        } else {
                                                                                            sceneColorsLocal.add("0x000000");
                                                                                            sceneBrightnessesLocal.add(1);

                                                                                        }
                                                                                    }
                                                                                }


                                                                            } else {
                                                                                sceneColorsLocal.add("0x000000");
                                                                                sceneBrightnessesLocal.add(1);

                                                                            }
                                                                        } else {
                                                                            sceneColorsLocal.add("0x000000");
                                                                            sceneBrightnessesLocal.add(1);

                                                                        }


                                                                        Integer[] sceneBrightnessesAdapterArray = new Integer[sceneBrightnessesLocal.size()];
                                                                        sceneBrightnessesLocal.toArray(sceneBrightnessesAdapterArray);

                                                                        String[] sceneColorsAdapterArray = new String[sceneColorsLocal.size()];
                                                                        sceneColorsLocal.toArray(sceneColorsAdapterArray);


                                                                        if (!(phSceneFinal == null)) {


                                                                            if (!(foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {


                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(sceneColorsAdapterArray);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesAdapterArray);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                // The four displayed lists are cleared and refilled
                                                                                // in place, not replaced, because the adapter was
                                                                                // built from these same list objects.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();

                                                                                // Rebuild the displayed lists in priority order from the holders
                                                                                for (Scene scene : truncatedScenes99) {

                                                                                    // This counter tracks the position inside
                                                                                    // sceneIDs3Holder, so the other three holder lists
                                                                                    // are read at the same index. It is reset for each
                                                                                    // scene, and the break stops it at the match.
                                                                                    int temSceneIDs3HolderIterator = 0;


                                                                                    for (String sceneIDThree : sceneIDs3Holder) {

                                                                                        if (scene.getIdentifier().equals(sceneIDThree)) {

                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(temSceneIDs3HolderIterator));
                                                                                            sceneColors.add(sceneColorsHolder.get(temSceneIDs3HolderIterator));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(temSceneIDs3HolderIterator));
                                                                                            result.add(resultHolder.get(temSceneIDs3HolderIterator));


                                                                                            break;

                                                                                        }
                                                                                        temSceneIDs3HolderIterator++;
                                                                                    }


                                                                                }

                                                                            }


                                                                        }
                                                                        if (getActivity() != null) {

                                                                            customerAdapterRooms2.notifyDataSetChanged();

                                                                        }

                                                                    }

                                                                }

                                                            } catch (Exception e) {
                                                                // Any exception while building or merging a row is
                                                                // logged here, so one bad scene response does not
                                                                // end the main-thread task with a crash.
                                                                Log.w("exception", e);

                                                            }
                                                        }
                                                    };

                                                    mainHandler.post(myRunnable);
                                                }

                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // An exception for one scene is logged and the loop goes on to
                                    // request the remaining scenes.
                                    Log.w("exception", e);
                                }

                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            // The placeholder row uses the same four-list shape as real rows: one
                            // black swatch at brightness 1.
                            Integer[] sceneBrightnessesAdapterArray = new Integer[1];
                            sceneBrightnessesAdapterArray[0] = 1;
                            customAdapterCreated = true;
                            String[] sceneColorsAdapterArray = new String[1];
                            sceneColorsAdapterArray[0] = "0x000000";
                            sceneBrightnesses.add(sceneBrightnessesAdapterArray);
                            sceneColors.add(sceneColorsAdapterArray);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));


                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors2 = {0, Color.BLUE, Color.BLUE, 0};
                            lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                    colors2));
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);


                        }

                    }


                }

            }


            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();

            // A missing bridge and a disconnected bridge both start FCMNotificationHandler with
            // the "reconnecting" extra. The ad, overlay, analytics and room label below run only
            // when a connected bridge exists.
            if (BridgeConnectionActivity.bridge == null) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            } else if (!BridgeConnectionActivity.bridge.isConnected()) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            } else {

                InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());

                interstitialAdControl.showAd(1);

                GettingStartedDialog gettingStartedOverlay = new GettingStartedDialog(getActivity(), 6, width);
                gettingStartedOverlay.showGettingStarted();

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                Bundle bundle11 = new Bundle();
                // Every resume of this room logs the same fixed item id, "020".
                bundle11.putString(FirebaseAnalytics.Param.ITEM_ID, "020");

                mFirebaseAnalytics.logEvent("room_eleven_onresume", bundle11);

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Eleven" until a name is saved under this key.
                String roomName = pref.getString("ROOM_ELEVEN_NAME", "Room Eleven");

                // With no stored view there is nothing to label, so the name and icon are left as
                // they are. The ad and analytics calls above still run.
                if (rootView != null) {
                    roomNameText = ((TextView) rootView.findViewById(R.id.roomName));
                    roomNameText.setText(roomName);

                    // Icon index 0 is used when no icon has been saved for this room.
                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(pref.getInt("ROOM_ELEVEN_ICON", 0));
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }
            }
        }
    }




	/**
     * Fragment for the tenth room: shows its scenes, ordered by saved priority.
     */
    public static class RoomFragmentTen extends Fragment {

        public static final String TAG = "HueSwitcher";
        private View rootView;
        private Bridge bridge;
        private TextView roomNameText;
        private String roomNameForAdapter = "roomtenscenes";
        private String roomNameForAdapterPrefs = "roomtensceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private ListView lv2;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists, so index i in
         * each describes the same row. The four Holder lists are parallel in the same way and also
         * hold scenes that are not shown yet. Any add or remove must touch every list of a group.
         */
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private int height;
        private int width;
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private int adCounterInt;

        private List<Scene> truncatedScenes99 = new ArrayList<>();

        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();

        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
    	/**
    	 * This is set once the first scene reply has built the adapter. From then on replies are
    	 * merged into the existing lists.
    	 */
        private boolean customAdapterCreated = false;

        private FirebaseAnalytics mFirebaseAnalytics;

    	/**
    	 * This holds IDs already placed in the Holder lists. It is used to skip repeated replies.
    	 */
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        /**
         * This is the bundle key under which the section number is stored, not the section number
         * itself.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        /**
         * The section number is passed through setArguments, so it is kept when the framework
         * recreates the fragment.
         */
        public static RoomFragmentTen newInstance(int sectionNumber) {
            RoomFragmentTen fragment = new RoomFragmentTen();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

    
		@Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_main2, container, false) ;
			
		     if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())
		     {
	            String roomName = "";
	            
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				width = displaymetrics.widthPixels;
				height = displaymetrics.heightPixels;
				
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				
		    	// The default name "Room Ten" is used until the user saves a name in the edit
		    	// dialog.
		    	roomName = preferences.getString("ROOM_TEN_NAME", "Room Ten");
		    	
		    	roomNameText = (TextView) rootView.findViewById(R.id.roomName);
	
		        roomNameText.setText(roomName);
		        
		        roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		        roomNameText.setTextSize((float) 24);
		        // Padding is 2% of screen width on each side and 1.4% of height on top. For
		        // example, 1080 × 1920 gives 21 px and 26 px.
		        roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014), (int) (width * 0.02), 0);
		        
				// getIcon may return null, in which case the text is shown without an icon.
				Drawable image = ((HueSwitcher) getActivity()).getIcon(preferences.getInt("ROOM_TEN_ICON", 0));
				
				if (image != null)
				{
					roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);		
				}
				
		    	roomNameText.setOnClickListener(new View.OnClickListener(){
		
					@Override
					public void onClick(View v) {
						String roomName = "";
						
						int roomIconPosition = 0;
						
						SharedPreferences preferences;
						
						preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
						
						roomName = preferences.getString("ROOM_TEN_NAME", "Room Ten");
						
						roomIconPosition = preferences.getInt("ROOM_TEN_ICON", 0);
						
						final Dialog dialog = new Dialog(getActivity());
			    	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    	    dialog.setContentView(R.layout.custom_edit_room_dialog);
			    	    
			    	    TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
			    	    // The dialog title is sized to 85% of the screen width measured in
			    	    // onCreateView.
			    	    dialogTitle.setWidth((int) (width * 0.85));
			    	    
			    	    final EditText editText = (EditText)dialog.findViewById(R.id.editTextDialog);
			    	    editText.setText(roomName);
			    	    
			    	    final Spinner room4Hue1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
						ArrayAdapter roomIconsSpinnerAdapter = ((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter();
						room4Hue1IconSpinner.setAdapter(roomIconsSpinnerAdapter);
			    	    
						// ROOM_TEN_ICON stores a position in the spinner adapter. The same value
						// is passed to getIcon, so both must use one ordering.
						room4Hue1IconSpinner.setSelection(roomIconPosition);
						
			    	 	
					    Button saveButton = (Button)dialog.findViewById(R.id.buttonSaveText);
					    saveButton.setOnClickListener(new View.OnClickListener()
					    {
					        @Override
					        public void onClick(View v) 
					        {
					            // Only an empty name is rejected. A name made only of spaces is
					            // saved.
					            if (!editText.getText().toString().isEmpty())
					            {
					            	 String selectedRoomIconText = "";
								        
							         SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
							         
								     // commit writes synchronously, so the icon read back a few
								     // lines below is the value just saved.
								     preferences.edit().putString("ROOM_TEN_NAME", editText.getText().toString()).commit();
								     preferences.edit().putInt("ROOM_TEN_ICON", room4Hue1IconSpinner.getSelectedItemPosition()).commit();

								     selectedRoomIconText = editText.getText().toString();
								     
								     Drawable image1 = ((HueSwitcher) getActivity()).getIcon(preferences.getInt("ROOM_TEN_ICON", 0));
								     
								     
									 if (image1 != null)
								     {
									     roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, image1, null, null);
								     }
								     
								     roomNameText.setText(editText.getText().toString());
							         
							         dialog.dismiss();
					            }
					            else
					            {
								    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
					            }
					        }
					    });
					 	
					    Button cancelButton = (Button)dialog.findViewById(R.id.buttonCancelText);
					    cancelButton.setOnClickListener(new View.OnClickListener()
					    {
					        @Override
					        public void onClick(View v) 
					        {
					        	dialog.dismiss();
					        }
					    });
					    
					    dialog.show();
					}
		    	});	
				
			    if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())
		    	{
			    	bridge = BridgeConnectionActivity.bridge;
			    	
					List<Scene> sceneList = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
					
					SharedPreferences sharedpreferences = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
			    	
			    	// These lists are cleared here because they are fields and would otherwise
			    	// keep rows from an earlier view.
			    	sceneIDs.clear();
					
					int size = 0;
					// Scene IDs for this room are stored as Status_size plus one key per index,
					// Status_0 to Status_(size-1). A missing size gives an empty list.
					size = sharedpreferences.getInt("Status_size", 0);
					 
					for(int i=0;i<size;i++) 
					{
						sceneIDs.add(sharedpreferences.getString("Status_" + i, null));
					}
					
					SharedPreferences prefsPriorities = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
					
					sceneColors.clear();
			        sceneBrightnesses.clear();
			        result.clear();
			        sceneIDs2.clear();
			        
			        // Order the saved scene IDs, then the bridge's scenes, by their saved priority (default 14)
			        for (int i = 1; i < 32; i++)
			        {
				    	// Only priorities 1 to 31 are matched, so an ID saved with a priority
				    	// outside that range is never shown. An ID with no saved priority counts
				    	// as 14. The contains check keeps each ID in sceneIDsTruncator once.
				    	for (String idIterator : sceneIDs)
				    	{
				    		if (!(sceneIDsTruncator.contains(idIterator)) && prefsPriorities.getInt(idIterator, 14) == i)
				    		{
			    				sceneIDsTruncator.add(idIterator);
				    		}
				    	}
			        }
				    
				    for (int i = 1; i < 32; i++)
			        {
				    	for (Scene sceneIterator : sceneList) 
				    	{
				    		// A scene is picked up only if its ID was saved for this room and it
				    		// still exists on the bridge. Saved IDs missing from the bridge drop
				    		// out here.
				    		if (sceneIDsTruncator.contains(sceneIterator.getIdentifier()) && prefsPriorities.getInt(sceneIterator.getIdentifier(), 14) == i)
				    		{
			    				truncatedScenes99.add(sceneIterator);
				    		}
				    	}
			        }
				    
			        if (truncatedScenes99.size() > 0) {
			      		for (Scene scene : truncatedScenes99) {
			                final String identifier = scene.getIdentifier();
			                // Only scenes with version 2 or higher are requested from the bridge
			                // and can be shown.
			                if (scene.getVersion().intValue() >= 2) {
			                	try {
			                		// isAdded is checked before each request so that no request is
			                		// started for a fragment that is no longer attached.
			                		if (isAdded())
			                		{
			                		final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, identifier);
			                		
			                		final String apiPath = "/scenes/" + phSceneFinal.getIdentifier();                  	
			                		
									BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(apiPath, new RequestCallback() {
										@Override
					                    public void onCallback(List<HueError> errors, HueHTTPResponse response) {
											
					                    	boolean exceptionOccurred = false;
					                    	
											SceneJSONParser sceneObjTemp = new SceneJSONParser();
											try {	
												// The same body is parsed up to three times. Only if
												// all three attempts fail is the reply replaced by a
												// scene named "Scene not found", which is shown as a
												// single black swatch.
												sceneObjTemp = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
											}
											catch (IllegalStateException | JsonSyntaxException exception) {
												Log.w("Exception", exception);
												try {	
													sceneObjTemp = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
												}
												catch (IllegalStateException | JsonSyntaxException exception2) {
													Log.w("Exception", exception2);
													try {	
														sceneObjTemp = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
													}
													catch (IllegalStateException | JsonSyntaxException exception3) {
														Log.w("Exception", exception3);
														exceptionOccurred = true;
													}
												}
											}
											if (exceptionOccurred) sceneObjTemp = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
											
											// The fragment can be detached before the reply
											// arrives. The check is repeated inside run() because
											// the post itself runs later.
											if (getActivity() != null) {
											
												final SceneJSONParser sceneObjFinal = sceneObjTemp;
						                    	
						                    	// doGet replies on a non-UI thread, so list and
						                    	// adapter changes are posted to the main looper.
						                    	new Handler(getActivity().getMainLooper()).post(new Runnable() {
						
													@Override
						                            public void run() {
														try {
						                            	if (getActivity() != null) {
						                            	ArrayList<SceneJSONParser.LightStates> lightStatesArray = new ArrayList<SceneJSONParser.LightStates>();
						                            	ArrayList<String> lightIds = new ArrayList<String>();
						                            	
						                            	for (Map.Entry<String, SceneJSONParser.LightStates> value : sceneObjFinal.getLightStates().entrySet())
						                            	{
						                            		lightStatesArray.add(value.getValue());
						                            		lightIds.add(value.getKey());
						                            	}
						                            	Integer[] brightnesses;
						                            	// The first reply to arrive builds the adapter and
						                            	// appends its scene directly. Every later reply goes
						                            	// through the holder lists and the priority-ordered
						                            	// rebuild below. Replies can come back in any order,
						                            	// so only that rebuild keeps the rows in priority
						                            	// order.
						                            	if (!customAdapterCreated) {
						
						                    				ArrayList<String> colors = new ArrayList<String>();
						                            		ArrayList<Integer> brightnesses1 = new ArrayList<Integer>();
						                            		
						                            			if (!(sceneObjFinal.getName().equals("Scene not found"))) {
							                            			if (lightStatesArray.size() > 0)
							                            			{					               	
								                            			for (String lightId : lightIds)
								                            			{
								                            				int currentColor = -199466;
				            	
								                            				// This if has no braces and governs the whole
								                            				// if/else below. A null light state adds neither a
								                            				// colour nor a brightness, which keeps colors and
								                            				// brightnesses1 the same length.
								                            				if (sceneObjFinal.getLightStates().get(lightId) != null)
			            	
								                            				if (sceneObjFinal.getLightStates().get(lightId).isOn()) {
								                            				
								                            					// A value of -1 marks a field the scene does not
								                            					// set. xy is used first, then ct, then hue with sat.
								                            					// If none is set, the starting value -199466 is
								                            					// kept.
								                            					if (sceneObjFinal.getLightStates().get(lightId).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightId).getXY()[1] != -1)
								                            					{
										                            				float[] xy = new float[2];
																					xy[0] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[0];
																					xy[1] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[1];
																					
																					// White is preloaded so that a conversion error in
																					// colorFromXY, which is swallowed, still leaves a
																					// usable swatch.
																					currentColor = 0xffffffff;
																					try {
																					currentColor = PHUtilities.colorFromXY(xy, "1");
																					} catch (Exception e) {}
											
												            					}
								                            					else if (sceneObjFinal.getLightStates().get(lightId).getCt() != -1) {
								                            						// Blend from warm orange to white by colour temperature
								                            						float temperature = sceneObjFinal.getLightStates().get(lightId).getCt();
								                            						// ct is mapped onto a 0..1 blend factor, 1 meaning
								                            						// white and 0 meaning the warm colour. For example,
								                            						// ct 153 gives 1 - 0 = 1, so the swatch is white. Ct
								                            						// 326 gives 1 - (173 / 153) / 2.27 ≈ 0.50, about
								                            						// halfway. Ct 500 gives 1 - 2.268 / 2.27 ≈ 0.001,
								                            						// almost exactly 0xffffb74c.
								                            						float invertedTemperature = 1 - ((float) (temperature - 153) / 153) / 2.27f;
								                            						
								                            						float leftALPHA = (float) Color.alpha(0xffffb74c);
												                        			float rightALPHA = (float) Color.alpha(0xffffffff);
												                        			float rangeALPHA = rightALPHA - leftALPHA;
												                        			float openingALPHA= leftALPHA + rangeALPHA * invertedTemperature;
												                        			Log.w(Double.toString(openingALPHA), "=alpha");
	
												                        			float leftRED = (float) Color.red(0xffffb74c);
												                        			float rightRED = (float) Color.red(0xffffffff);
												                        			float rangeRED = rightRED - leftRED;
												                        			float openingRED = leftRED + rangeRED * invertedTemperature;
												                        			Log.w(Double.toString(openingRED), "=red");
												                        			
												                        			float leftGREEN = (float) Color.green(0xffffb74c);
												                        			float rightGREEN = (float) Color.green(0xffffffff);
												                        			float rangeGREEN = rightGREEN - leftGREEN;
												                        			float openingGREEN = leftGREEN + rangeGREEN * invertedTemperature;
												                        			Log.w(Double.toString(openingGREEN), "=green");
												                        			
												                        			float leftBLUE = (float) Color.blue(0xffffb74c);
												                        			float rightBLUE = (float) Color.blue(0xffffffff);
												                        			float rangeBLUE = rightBLUE - leftBLUE;
												                        			float openingBLUE = leftBLUE + rangeBLUE * invertedTemperature;
												                        			Log.w(Double.toString(openingBLUE), "=blue");
												                        			
												                        			currentColor = Color.argb((int) openingALPHA, (int) openingRED, (int) openingGREEN, (int) openingBLUE);
								                            						}
								                            					else if ((sceneObjFinal.getLightStates().get(lightId).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightId).getSat() != -1)) {
								                            					
								                            						if (sceneObjFinal.getLightStates().get(lightId).getHue() != -1) {
													                        			currentColor = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightId).getHue(), sceneObjFinal.getLightStates().get(lightId).getSat());
								                            						}
								                            						else currentColor = 0xffffffff;
								                            					}
					            	
								                            				// Color.rgb always sets alpha to 0xff, so
								                            				// toHexString always yields eight digits and
								                            				// substring(2, 8) drops the alpha. For example,
								                            				// 0xffffb74c becomes "ffffb74c", then "ffb74c",
								                            				// stored as "0xffb74c".
								                            				colors.add("0x" + Integer.toHexString(Color.rgb(Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor))).substring(2, 8));
					            	
								                            				if (sceneObjFinal.getLightStates().get(lightId).getBrightness() != -1) {
								                            					// Brightness is shifted up by 30 before it is
								                            					// stored. For example, bri 254 is stored as 284. A
								                            					// light with no brightness, a light that is off, and
								                            					// a scene with no usable light states all store 1.
								                            					brightnesses1.add(sceneObjFinal.getLightStates().get(lightId).getBrightness() + 30);
								                            				}
								                            				else {
								                            					brightnesses1.add(1);
								                            				}
								                            				
								                            				}
								                            				else {
								                            					// A light that is off is shown as black.
								                            					colors.add("0x000000");
								                            					brightnesses1.add(1);
								                            				}
								                            			}
								                            			}
								                            			else {
								                            				colors.add("0x000000");
								                            				brightnesses1.add(1);
								                            			}
							                            			}
						                            			else {
						                            				// A scene with no light states, or one that fell
						                            				// back to "Scene not found", gets exactly one black
						                            				// entry, so its arrays are never empty.
						                            				colors.add("0x000000");
						                            				brightnesses1.add(1);
						                            			}
						                            			brightnesses = new Integer[brightnesses1.size()];
						                            			brightnesses1.toArray(brightnesses);
				            	
						                            			String[] colors2 = new String[colors.size()];
						                            			colors.toArray(colors2);
						                        				
					                            		// foundSceneIDs keeps a scene from being added twice
					                            		// when more than one reply arrives for the same ID.
					                            		if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
						            	                			sceneBrightnesses.add(brightnesses);
						                                    		sceneColors.add(colors2);
						                                			sceneIDs3.add(phSceneFinal.getIdentifier());
																	result.add(phSceneFinal.getName());
																	
																    foundSceneIDs.add(phSceneFinal.getIdentifier());
						            	                			resultHolder.add(phSceneFinal.getName());
						            	                			sceneIDs3Holder.add(phSceneFinal.getIdentifier());
					                                    			sceneColorsHolder.add(colors2);
					                                    			
					                                    			sceneBrightnessesHolder.add(brightnesses);
					                            			
					                            		}
					                            		if (getActivity() != null) {
															// This adapter is built over the four shown lists.
															// Later replies change those lists and refresh it
															// through notifyDataSetChanged.
															customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
	
															customAdapterCreated = true;
	
															customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
																@Override
														    	public void deleteScene(int position) {
																	sceneBrightnesses.remove(position);
																	sceneColors.remove(position);
																	sceneIDs3.remove(position);
																	result.remove(position);
														    		customerAdapterRooms2.notifyDataSetChanged();
														    	}
	
																@Override
																public void updateSeekBarBrightness(int position, int brightness) {
																	customerAdapterRooms2.notifyDataSetChanged();
																}
																
															});
					                                    			
										                    		lv2 = (ListView) rootView.findViewById(R.id.switchListView);
												                    // The divider fades from transparent to blue and
												                    // back to transparent across the row width.
												                    int[] intColors = {Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
										                    		GradientDrawable gradD = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intColors);
										                            lv2.setDivider(gradD);
										                            lv2.setDividerHeight(3);
										        	                lv2.setHeaderDividersEnabled(true);
							            	                
					        	                			lv2.setAdapter(customerAdapterRooms2);
					        	                			
					        	                				// List padding is 2% of width on each side and 3% of
					        	                				// height on top. For example, 1080 × 1920 gives 21
					        	                				// px and 57 px.
					        	                				lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
					        	            	            	}
					                            			}
						                            	else {
						                            		ArrayList<String> colors = new ArrayList<String>();
						                            		ArrayList<Integer> brightnesses1 = new ArrayList<Integer>();
						                            		
						                            			if (!(sceneObjFinal.getName().equals("Scene not found"))) {
							                            			if (lightStatesArray.size() != 0)
							                            			{
								                            			for (String lightId : lightIds)
								                            			{
								                            				int currentColor = -199466;
								                            				
								                            				if (sceneObjFinal.getLightStates().get(lightId) != null)
								                            				
								                            				if (sceneObjFinal.getLightStates().get(lightId).isOn()) {
								                            				
								                            					if (sceneObjFinal.getLightStates().get(lightId).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightId).getXY()[1] != -1)
								                            					{
										                            				float[] xy = new float[2];
																					xy[0] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[0];
																					xy[1] = (float) sceneObjFinal.getLightStates().get(lightId).getXY()[1];
																					
																					currentColor = 0xffffffff;
																					try {
																					currentColor = PHUtilities.colorFromXY(xy, "1");
																					} catch (Exception e) {}
								                            					}
								                            					else if (sceneObjFinal.getLightStates().get(lightId).getCt() != -1) {
								                            						// Blend from warm orange to white by colour temperature
								                            						float temperature = sceneObjFinal.getLightStates().get(lightId).getCt();
								                            						float invertedTemperature = 1 - ((float) (temperature - 153) / 153) / 2.27f;
								                            						
								                            						currentColor = Color.argb(
								                            								(int) (Color.alpha(0xffffb74c) + (Color.alpha(0xffffffff) - Color.alpha(0xffffb74c)) * invertedTemperature),
								                            								(int) (Color.red(0xffffb74c) + (Color.red(0xffffffff) - Color.red(0xffffb74c)) * invertedTemperature),
								                            								(int) (Color.green(0xffffb74c) + (Color.green(0xffffffff) - Color.green(0xffffb74c)) * invertedTemperature),
								                            								(int) (Color.blue(0xffffb74c) + (Color.blue(0xffffffff) - Color.blue(0xffffb74c)) * invertedTemperature));
								                            					}
								                            					else if ((sceneObjFinal.getLightStates().get(lightId).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightId).getSat() != -1)) {
								                            					
								                            						if (sceneObjFinal.getLightStates().get(lightId).getHue() != -1) {
													                        			currentColor = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightId).getHue(), sceneObjFinal.getLightStates().get(lightId).getSat());
								                            						}
								                            						else currentColor = 0xffffffff;
								                            					}
								                            					
								                            				colors.add("0x" + Integer.toHexString(Color.rgb(Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor))).substring(2, 8));
								                            				
								                            				if (sceneObjFinal.getLightStates().get(lightId).getBrightness() != -1) {
								                            					brightnesses1.add(sceneObjFinal.getLightStates().get(lightId).getBrightness() + 30);
								                            				}
								                            				else {
								                            					brightnesses1.add(1);
								                            				}
								                            				
								                            				}
								                            				else {
								                            					colors.add("0x000000");
								                            					brightnesses1.add(1);
								                            				}
								                            			}
							                            			}
							                            			else {
							                            				colors.add("0x000000");
							                            				brightnesses1.add(1);
							                            			}
						                            			}
						                            			else {
						                            				colors.add("0x000000");
						                            				brightnesses1.add(1);
						                            			}
						                            			brightnesses = new Integer[brightnesses1.size()];
						                            			brightnesses1.toArray(brightnesses);
						                            			
						                            			String[] colors2 = new String[colors.size()];
						                            			colors.toArray(colors2);
						                            			
						                            		if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
						                            			resultHolder.add(phSceneFinal.getName());
						                            			sceneIDs3Holder.add(phSceneFinal.getIdentifier());
						                            			sceneColorsHolder.add(colors2);
						                            			sceneBrightnessesHolder.add(brightnesses);
						                            			foundSceneIDs.add(phSceneFinal.getIdentifier());
						                            			
						                            			sceneBrightnesses.clear();
						                            			sceneColors.clear();
						                            			sceneIDs3.clear();
						                            			result.clear();
						                            			
						                            			// Rebuild the shown lists from everything loaded so far, in priority order
						                            			for (Scene orderedScene : truncatedScenes99) {
						                            				int holderIndex = 0;
						                            				for (String holderId : sceneIDs3Holder) {
						                            					if (orderedScene.getIdentifier().equals(holderId)) {
						                            						sceneBrightnesses.add(sceneBrightnessesHolder.get(holderIndex));
						                            						sceneColors.add(sceneColorsHolder.get(holderIndex));
						                            						sceneIDs3.add(sceneIDs3Holder.get(holderIndex));
						                            						result.add(resultHolder.get(holderIndex));
						                            						break;
						                            					}
						                            					holderIndex++;
						                            				}
						                            			}
						                            		}
						            	                	if (getActivity() != null) customerAdapterRooms2.notifyDataSetChanged();
						                            	}
						                            	}
														} catch (Exception e) {
															Log.w("exception", e);
														}
						                            }
						                    	});
											}
					                    }
									});
			                		}
			                } catch (Exception e) {
			                	Log.w("exception", e);
			                }
			                
			            }
			      	}
			        }
			        else if (getActivity() != null) {
			        			// When no saved scene matches, a single placeholder row is shown
			        			// with ID "0", a black swatch, brightness 1 and the open-options
			        			// text.
			        			Integer[] brightnesses = {1};
			                	
			                	customAdapterCreated = true;
			            		String[] colors = {"0x000000"};
				                sceneBrightnesses.add(brightnesses);
							    sceneColors.add(colors);
							    sceneIDs3.add("0");
				                result.add(getActivity().getString(R.string.open_options_scene));
			                	customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
			                	customAdapterCreated = true;
			        		
					    		lv2 = (ListView) rootView.findViewById(R.id.switchListView);
			                    int[] intColors = {Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
					    		GradientDrawable gradD = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intColors);
			                    lv2.setDivider(gradD);
			                    lv2.setDividerHeight(3);
			        	        lv2.setHeaderDividersEnabled(true);
			        	                
					    		lv2.setAdapter(customerAdapterRooms2);
			        	                
			                		lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
			        }
				}
		    }
            
            return rootView;
        }

        /**
         * Android re-creates fragments through a public no-argument constructor, so this must
         * stay.
         */
        public RoomFragmentTen() {
        }

        @Override
        public void onResume() {

            super.onResume();

            // Without a connected bridge, hand over to the reconnect flow
            if (BridgeConnectionActivity.bridge == null) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            }
            else if (!BridgeConnectionActivity.bridge.isConnected()) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
            }
            else {

                new InterstitialAdControl(getActivity()).showAd(1);
                new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "019");
                mFirebaseAnalytics.logEvent("room_ten_onresume", bundle);

                android.content.SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // If nothing is stored, the name falls back to "Room Ten" and the icon ID to 0.
                String  roomName = sharedPref.getString("ROOM_TEN_NAME", "Room Ten");
                int roomIconID = sharedPref.getInt("ROOM_TEN_ICON", 0);

                // Name and icon are only updated once rootView is set. Until then the stored
                // values are read but not shown.
                if (rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomName);

                    // This cast assumes the fragment is hosted by HueSwitcher. Any other host
                    // activity throws ClassCastException here.
                    HueSwitcher hueSwitcher = (HueSwitcher) getActivity();
                    Drawable roomIcon = hueSwitcher.getIcon(roomIconID);

                    // The icon goes in the top slot, above the room name, at its intrinsic size.
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, roomIcon, null, null);
                }
            }
        }
    }


    /*
     * Shows room nine's header and its scenes, ordered by saved priority, with a colour swatch and
     * brightness values per light. The header can be tapped to rename the room or change its icon,
     * and the scene list is filled in asynchronously from the bridge.
     */
    /**
     * Static nested so the framework can recreate the fragment through its no-argument constructor
     * without an outer activity instance.
     */
    public static class RoomFragmentNine extends Fragment {

        public static final String TAG = "HueSwitcher";

        private Bridge bridge;
        private View rootView;
        private TextView roomNameText;
        /**
         * These two keys are passed to CustomAdapterRooms3 and name this room's saved scene data.
         * roomNameForAdapterPrefs is also the preferences file read for the scene IDs.
         */
        private String roomNameForAdapter = "roomninescenes";
        private String roomNameForAdapterPrefs = "roomninesceneIDs1";
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        /**
         * Filled in priority order across views and never cleared in this class. The contains
         * check keeps entries unique.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        private CustomAdapterRooms3 customerAdapterRooms2;
        /**
         * The holders accumulate every fetched scene in arrival order and are the source for
         * reordering the shown lists.
         */
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private boolean customAdapterCreated = false;
        private ListView lv2;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();
        private int adCounterInt;
        private FirebaseAnalytics mFirebaseAnalytics;
        private int width;
        private int height;

        /**
         * This is the Bundle key, not the section number itself.
         */
        private static final String ARG_SECTION_NUMBER = "2";

        /**
         * Use this factory instead of the constructor. The section number goes into the arguments
         * Bundle, which Android restores when it re-creates the fragment.
         */
        public static RoomFragmentNine newInstance(int sectionNumber) {
            RoomFragmentNine fragment = new RoomFragmentNine();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public RoomFragmentNine() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2,
                    container, false);
            // When no connected bridge is available, the inflated layout is returned with only its
            // static content. The room name, icon and scene list are set up only while connected.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                width = displaymetrics.widthPixels;
                height = displaymetrics.heightPixels;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName;
                roomName = prefs.getString("ROOM_NINE_NAME", "Room Nine");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24f);
                // Padding scales with the screen. On 1080x1920 it is 21 px at the sides and 26 px
                // at the top.
                roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014), (int) (width * 0.02), 0);
                // The icon index is the spinner position saved by the edit dialog, with 0 when
                // nothing is saved. A null drawable leaves the view without a top icon.
                Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_NINE_ICON", 0));
                if (icon != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Spinner room1IconSpinner;
                        final EditText editText;
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String roomName = prefs.getString("ROOM_NINE_NAME", "Room Nine");

                        int roomIcon = prefs.getInt("ROOM_NINE_ICON", 0);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);
                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The dialog title spans 85% of the screen width, for example 918 px on a
                        // 1080 px wide screen.
                        dialogTitle.setWidth((int) (width*.85));
                        editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomName);
                        room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner position doubles as the saved icon index, so the spinner
                        // adapter's item order must match getIcon's indexing.
                        room1IconSpinner.setSelection(roomIcon);
                        Button buttonSave = (Button) dialog.findViewById(R.id.buttonSaveText);
                        buttonSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is rejected with a toast and the dialog stays
                                // open. Otherwise the name and the spinner position are saved, and
                                // the header is updated without reloading the fragment.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    prefs.edit().putString("ROOM_NINE_NAME", editText.getText().toString()).commit();
                                    prefs.edit().putInt("ROOM_NINE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    String roomName = editText.getText().toString();
                                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_NINE_ICON", 0));
                                    // If the chosen index has no drawable, the previously shown
                                    // icon stays in place.
                                    if (icon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancelText);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> totalScenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    // The scene lists are cleared before they are filled, so each view creation
                    // starts from the stored IDs.
                    SharedPreferences settings = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                    int size = 0;
                    sceneIDs.clear();
                    // The room's scene IDs are stored as a count under "Status_size" plus one
                    // entry per index under "Status_<i>". A missing entry reads as null.
                    size = settings.getInt("Status_size", 0);
                    for (int i = 0; i < size; i++) {
                        sceneIDs.add(settings.getString("Status_" + i, null));
                    }
                    SharedPreferences positions = getActivity().getSharedPreferences("scenepriorities", 0);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    // Order the room's scene IDs by their saved priority
                    for (int j = 1; j < 32; j++) {
                        for (int i = 0; i < sceneIDs.size(); i++) {
                            // The contains check keeps each scene ID at most once, even if the
                            // room's saved list repeats it.
                            if (!sceneIDsTruncator.contains(sceneIDs.get(i))) {
                                if (positions.getInt(sceneIDs.get(i), 14) == j) {
                                    sceneIDsTruncator.add(sceneIDs.get(i));

                                }
                            }
                        }
                    }

                    // This builds the Scene list in the same priority order. Ties follow the
                    // bridge's scene order, and saved IDs the bridge no longer reports drop out
                    // here.
                    for (int j = 1; j < 32; j++) {
                        for (int i = 0; i < totalScenes.size(); i++) {
                            if (sceneIDsTruncator.contains(totalScenes.get(i).getIdentifier()) && positions.getInt(totalScenes.get(i).getIdentifier(), 14) == j) {

                                truncatedScenes99.add(totalScenes.get(i));
                            }
                        }
                    }

                    if (truncatedScenes99.size() > 0) {
                        for (final Scene s : truncatedScenes99) {
                            final String providedSceneId = s.getIdentifier();
                            // Only scenes with version 2 or higher are fetched. Others get no
                            // request and never appear in the list.
                            if (s.getVersion() >= 2) {
                                try {
                                    // No request is started while the fragment is not attached to
                                    // its activity.
                                    if (this.isAdded()) {
                                        // If the bridge state has no resource for this ID,
                                        // building the path throws. The catch below logs it, and
                                        // that scene is skipped.
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, providedSceneId);

                                        // The bridge request path is "/scenes/<id>", sent over the
                                        // local connection.
                                        String body = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(body, new RequestCallback() {

                                            @Override
                                            public void onCallback(List<HueError> errorList, HueHTTPResponse response) {
                                                // This stays false unless all three parse attempts
                                                // on the response body fail.
                                                boolean isNotExecuted = false;
                                                SceneJSONParser output = new SceneJSONParser();
                                                try {
                                                    output = (new Gson()).fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException e1) {
                                                    Log.w("Exception", e1);
                                                    try {
                                                        output = (new Gson()).fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException e2) {
                                                        Log.w("Exception", e2);
                                                        try {
                                                            output = (new Gson()).fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException e3) {
                                                            Log.w("Exception", e3);
                                                            isNotExecuted = true;
                                                        }
                                                    }
                                                }

                                                if (isNotExecuted) {
                                                    // Used once all parse attempts fail. The name must
                                                    // match the "Scene not found" checks below, which
                                                    // turn it into a single black entry with brightness
                                                    // 1.
                                                    output = (new Gson()).fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }
                                                // A null activity means the fragment is detached, so
                                                // the parsed result is dropped.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = output;
                                                    // List and adapter changes are posted to the main
                                                    // looper, so they happen on the main thread
                                                    // whichever thread delivers the callback.
                                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (getActivity() != null) {
                                                                    ArrayList<SceneJSONParser.LightStates> sceneStates = new ArrayList<SceneJSONParser.LightStates>();
                                                                    ArrayList<String> sceneState = new ArrayList<String>();
                                                                    // Keys and values are collected in the same
                                                                    // iteration order, so sceneState and sceneStates
                                                                    // line up entry for entry.
                                                                    Iterator it = sceneObjFinal.getLightStates().entrySet().iterator();
                                                                    while (it.hasNext()) {
                                                                        Map.Entry pairs = (Map.Entry) it.next();
                                                                        sceneStates.add((SceneJSONParser.LightStates) pairs.getValue());
                                                                        sceneState.add((String) pairs.getKey());
                                                                    }
                                                                    // This flag is read and set only inside runnables on
                                                                    // the main looper, so the first runnable to run
                                                                    // builds the adapter. Every later one takes the else
                                                                    // branch and reuses it.
                                                                    if (!customAdapterCreated) {
                                                                        ArrayList<String> stringColors = new ArrayList<String>();
                                                                        ArrayList<Integer> stringBrightness = new ArrayList<Integer>();

                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            // A scene with no light states still gets one black
                                                                            // entry with brightness 1, so every row has at least
                                                                            // one colour.
                                                                            if (sceneStates.size() > 0) {
                                                                                for (String state : sceneState) {
                                                                                    // Lights whose state entry is null add nothing, so
                                                                                    // the colour and brightness arrays can be shorter
                                                                                    // than the number of lights in the scene.
                                                                                    if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)) != null) {
                                                                                        if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).isOn()) {
                                                                                            int color = 0;
                                                                                            // A value of -1 marks a missing field. Colour is
                                                                                            // taken from xy first, then ct, then hue and sat,
                                                                                            // and otherwise falls back to 0xFFFCF4D6.
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0] != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1] != -1) {
                                                                                                float[] xyFloat = new float[]{(float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0], (float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1]};
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xyFloat, "1");
                                                                                                } catch (Exception e) {
                                                                                                    // If the xy conversion throws, -1 is used, which the
                                                                                                    // formatting below renders as white.
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt() != -1) {
                                                                                                float defaultColor = ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt();
                                                                                                // Blend between a warm white and white by color temperature
                                                                                                float degree = 1 - ((defaultColor - 153) / 153 / 2.27f);
                                                                                                // Linear blend from 0xFFFFB74C toward white by
                                                                                                // degree. For ct 153, degree is 1 and the result is
                                                                                                // white. For ct 326, degree is about 0.50, giving
                                                                                                // green 219 and blue 165. For ct 500, degree is
                                                                                                // about 0.001, which leaves the warm colour
                                                                                                // 0xFFFFB74C. Degree stays within 0 to 1 only for ct
                                                                                                // from 153 to about 500.
                                                                                                float alpha = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(alpha), "=alpha");
                                                                                                float red = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(red), "=red");
                                                                                                float green = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(green), "=green");
                                                                                                float blue = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(blue), "=blue");
                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat() != -1) {
                                                                                                if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1) {
                                                                                                    color = hueTranslatorARGB(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue(), ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                color = 0xFFFCF4D6;
                                                                                            }
                                                                                            // Color.rgb forces alpha to FF, so toHexString
                                                                                            // always yields eight digits "ffRRGGBB".
                                                                                            // substring(2, 8) drops the alpha. For example,
                                                                                            // 0xFFFCF4D6 becomes "0xfcf4d6", and the -1 fallback
                                                                                            // becomes "0xffffff", which is white.
                                                                                            stringColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() != -1) {
                                                                                                // Stored brightness is the light's value plus 30, so
                                                                                                // 0 becomes 30 and 254 becomes 284. Lights that are
                                                                                                // off, or have no brightness, get 1 instead.
                                                                                                stringBrightness.add(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() + 30);
                                                                                            } else {
                                                                                                stringBrightness.add(1);
                                                                                            }

                                                                                        } else {
                                                                                            stringColors.add("0x000000");
                                                                                            stringBrightness.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                stringColors.add("0x000000");
                                                                                stringBrightness.add(1);
                                                                            }
                                                                        } else {
                                                                            stringColors.add("0x000000");
                                                                            stringBrightness.add(1);
                                                                        }
                                                                        // Each branch above adds to both lists together, so
                                                                        // the colour and brightness arrays always have equal
                                                                        // length.
                                                                        Integer[] arrayBrightness = new Integer[stringBrightness.size()];
                                                                        stringBrightness.toArray(arrayBrightness);
                                                                        String[] arrayColor = new String[stringColors.size()];
                                                                        stringColors.toArray(arrayColor);
                                                                        if (phSceneFinal != null) {
                                                                            // foundSceneIDs keeps a scene from being added twice
                                                                            // if its callback runs more than once.
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                // sceneBrightnesses, sceneColors, sceneIDs3 and
                                                                                // result are parallel lists indexed by row. The
                                                                                // holders mirror them, so every add here must go to
                                                                                // all eight lists.
                                                                                sceneBrightnesses.add(arrayBrightness);
                                                                                sceneColors.add(arrayColor);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(arrayColor);
                                                                                sceneBrightnessesHolder.add(arrayBrightness);
                                                                            }

                                                                        }
                                                                        if (getActivity() != null) {
                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;
                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {

                                                                                @Override
                                                                                public void deleteScene(int position) {
                                                                                    // Removes the same position from all four parallel
                                                                                    // lists, so their indices stay aligned with the
                                                                                    // adapter rows.
                                                                                    sceneBrightnesses.remove(position);
                                                                                    sceneColors.remove(position);
                                                                                    sceneIDs3.remove(position);
                                                                                    result.remove(position);
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int position2) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });

                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent to blue and
                                                                            // back, and is drawn 3 px high.
                                                                            int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                                            lv2.setDivider(gradientDrawable);
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);
                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // On 1080x1920 this gives 21 px side padding and 57
                                                                            // px top padding.
                                                                            lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                        }

                                                                    } else {
                                                                        // This repeats the colour and brightness derivation
                                                                        // from the first-run branch. The two must stay in
                                                                        // step, or rows built first and rows built later
                                                                        // will disagree.
                                                                        ArrayList<String> stringColors = new ArrayList<String>();
                                                                        ArrayList<Integer> stringBrightness = new ArrayList<Integer>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (sceneStates.size() != 0) {
                                                                                for (String state : sceneState) {
                                                                                    if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)) != null) {
                                                                                        if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).isOn()) {
                                                                                            int color = 0;
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0] != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1] != -1) {
                                                                                                float[] xyFloat = new float[]{(float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0], (float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1]};
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xyFloat, "1");
                                                                                                } catch (Exception e) {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt() != -1) {
                                                                                                float defaultColor = ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt();
                                                                                                float degree = 1 - ((defaultColor - 153) / 153 / 2.27f);
                                                                                                float alpha = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * degree;
                                                                                                float red = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * degree;
                                                                                                float green = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * degree;
                                                                                                float blue = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * degree;
                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat() != -1) {
                                                                                                if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1) {
                                                                                                    color = hueTranslatorARGB(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue(), ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                color = 0xFFFCF4D6;
                                                                                            }
                                                                                            stringColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() != -1) {
                                                                                                stringBrightness.add(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() + 30);
                                                                                            } else {
                                                                                                stringBrightness.add(1);
                                                                                            }
                                                                                        } else {
                                                                                            stringColors.add("0x000000");
                                                                                            stringBrightness.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                stringColors.add("0x000000");
                                                                                stringBrightness.add(1);
                                                                            }
                                                                        } else {
                                                                            stringColors.add("0x000000");
                                                                            stringBrightness.add(1);
                                                                        }
                                                                        Integer[] arrayBrightness = new Integer[stringBrightness.size()];
                                                                        stringBrightness.toArray(arrayBrightness);
                                                                        String[] arrayColor = new String[stringColors.size()];
                                                                        stringColors.toArray(arrayColor);
                                                                        if (phSceneFinal != null) {
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(arrayColor);
                                                                                sceneBrightnessesHolder.add(arrayBrightness);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                // The adapter was built over these same list
                                                                                // objects. They are emptied and refilled in place,
                                                                                // never reassigned, and then notifyDataSetChanged is
                                                                                // called.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();
                                                                                // Rebuild the shown lists in priority order from the holders
                                                                                for (Scene s2 : truncatedScenes99) {
                                                                                    // index is the position in sceneIDs3Holder, which
                                                                                    // lines up with the other three holder lists.
                                                                                    int index = 0;
                                                                                    for (String s3 : sceneIDs3Holder) {
                                                                                        if (s2.getIdentifier().equals(s3)) {
                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(index));
                                                                                            sceneColors.add(sceneColorsHolder.get(index));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(index));
                                                                                            result.add(resultHolder.get(index));
                                                                                            break;
                                                                                        }
                                                                                        index++;
                                                                                    }
                                                                                }
                                                                            }

                                                                        }
                                                                        if (getActivity() != null) {
                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                        }
                                                                    }

                                                                }
                                                            } catch (Exception e) {
                                                                Log.w("exception", e);
                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    Log.w("exception", e);
                                }
                            }
                        }
                    } else {
                        // When no saved scene matches, a single placeholder row is shown: ID "0",
                        // black, brightness 1, labelled with open_options_scene.
                        if (getActivity() != null) {
                            Integer[] arrayBrightness = new Integer[1];
                            arrayBrightness[0] = 1;
                            customAdapterCreated = true;
                            String[] arrayColor = new String[1];
                            arrayColor[0] = "0x000000";
                            sceneBrightnesses.add(arrayBrightness);
                            sceneColors.add(arrayColor);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            lv2.setDivider(gradientDrawable);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);

                            lv2.setPadding((int) (width * 0.02), (int) (height * .03), (int) (width * 0.02), 0);
                        }
                    }

                }

            }
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Without a connected bridge, hand over to the reconnect flow
            if( BridgeConnectionActivity.bridge == null ){

                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting", "reconnecting");
                startActivity(i);


            }else if (BridgeConnectionActivity.bridge.isConnected() == false) {
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting", "reconnecting");
                startActivity(i);
            } else {

                // The ad and getting-started steps run on every resume, but only while the bridge
                // is connected.
                new InterstitialAdControl(getActivity()).showAd(1);

                new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "018");
                mFirebaseAnalytics.logEvent("room_nine_onresume", bundle);

                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Nine" until the user saves a name under ROOM_NINE_NAME.
                String roomNameFetched = shared.getString("ROOM_NINE_NAME", "Room Nine");

                // The name text and icon are refreshed only while a root view is held; otherwise
                // the resume skips them.
                if (rootView != null){

                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomNameFetched);

                    Drawable FLROOM_NINE_SYMBOL;

                    // The cast requires the host activity to be a HueSwitcher, or it throws
                    // ClassCastException. With no icon saved, index 0 is used.
                    FLROOM_NINE_SYMBOL = (((HueSwitcher)getActivity()).getIcon(shared.getInt("ROOM_NINE_ICON", 0)));

                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, FLROOM_NINE_SYMBOL, null, null);

                }

            }
        }
    }

    /*
     * Shows room eight: its name and icon from default preferences, and its scenes. The scenes are
     * read from the "roomeightsceneIDs1" preferences, ordered by "scenepriorities", and coloured
     * from each scene's light states fetched from the bridge.
     */
    /**
     * 8th room page fragment
     */
    public static class RoomFragmentEight extends Fragment {
        public static final String TAG = "HueSwitcher";
        private static final String ARG_SECTION_NUMBER = "2";
        private Bridge bridge;
        private FirebaseAnalytics mFirebaseAnalytics;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists handed to the
         * adapter by reference. Index i in each describes the same row, so every add, remove or
         * clear must touch all four together.
         */
        private ArrayList<String> result = new ArrayList<String>();
        private int height;
        private int adCounterInt;

        private View rootView;
        private ListView lv2;
        private String roomNameForAdapter = "roomeightscenes";
        private String roomNameForAdapterPrefs = "roomeightsceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private TextView roomNameText;


        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        /**
         * Scenes to fetch, already in priority order. The rebuild in the else branch below uses
         * this order for the rows.
         */
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        private int width;

        /**
         * The holder lists keep every fetched scene in arrival order. They are the source the
         * visible lists are rebuilt from when a later response forces a re-sort.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        /**
         * false until the first adapter is built, whether from a scene response or from the
         * empty-list row.
         */
        private boolean customAdapterCreated = false;
        /**
         * IDs already turned into a row. This keeps a scene from being listed twice if its
         * response is handled more than once.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        /**
         * The section number goes into the arguments bundle rather than a field, so it survives
         * when the framework recreates the fragment.
         */
        public static RoomFragmentEight newInstance(int sectionNumber) {
            RoomFragmentEight fragment = new RoomFragmentEight();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflated without attaching. The fragment manager adds the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.fragment_main2, container,
                    false);



            // Everything is filled in only when a bridge is connected. Otherwise the inflated
            // layout is returned with no name, icon or list set.
            if(BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()){

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

                //sp tin gia name ka icon, eftia8hkan san SharedPreferences sto setting dialog
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(getActivity());
                String mRoomName = prefs.getString("ROOM_EIGHT_NAME", "Room Eight");
                roomNameText = (TextView)rootView.findViewById(R.id.roomName);
                roomNameText.setText(mRoomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // Padding is 2% of screen width on the sides and 1.4% of height on top. On 1080 x
                // 1920 that is 21 px and 26 px.
                roomNameText.setPadding((int)(width * 0.020),(int)(height *0.014),(int)(width * 0.020),0);
                // The icon index saved by the dialog. Index 0 is used when none was saved, and a
                // null drawable leaves the text without an icon.
                Drawable topDrawable = ((HueSwitcher)getActivity()).getIcon(prefs.getInt("ROOM_EIGHT_ICON", 0));
                if(null != topDrawable) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                }

                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SharedPreferences prefs =
                                PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String mRoomName = prefs.getString("ROOM_EIGHT_NAME", "Room Eight");
                        int mRoomIcon = prefs.getInt("ROOM_EIGHT_ICON", 0);

                        // custom dialog
                        final Dialog dialog = new Dialog(getActivity());
                        // No title and a transparent window background, so only the custom
                        // layout's own drawing is visible.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);

                        // set the custom dialog components - title, name, icon spinner and buttons
                        TextView titleDialog = (TextView)dialog.findViewById(R.id.textViewDialogTitle);
                        // The title is 85% of screen width, for example 918 px on a 1080 px wide
                        // screen.
                        titleDialog.setWidth((int) (width * 0.85));
                        final EditText editText = (EditText)dialog.findViewById(R.id.editTextDialog);
                        editText.setText(mRoomName);

                        final Spinner room1IconSpinner = (Spinner)dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher)getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner's positions are used directly as icon indices, so its order
                        // must match what getIcon expects.
                        room1IconSpinner.setSelection(mRoomIcon);

                        Button saveButton = (Button)dialog.findViewById(R.id.buttonSaveText);
                        saveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An empty name is rejected with a toast and nothing is saved.
                                // Name and icon are only ever stored together.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences prefs =
                                            PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // Each commit writes synchronously. The view is updated from
                                    // the saved icon index and the typed name.
                                    prefs.edit().putString("ROOM_EIGHT_NAME", editText.getText().toString()).commit();
                                    prefs.edit().putInt("ROOM_EIGHT_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    String mRoomNameSaved = editText.getText().toString();

                                    Drawable topDrawable = ((HueSwitcher)getActivity()).getIcon(prefs.getInt("ROOM_EIGHT_ICON", 0));
                                    if(null != topDrawable) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancelText);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });


                if (null == BridgeConnectionActivity.bridge || !BridgeConnectionActivity.bridge.isConnected()) {
                    // no connected own access point so abort and exit.


                } else{

                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();


                    SharedPreferences prefs2 = getActivity().getSharedPreferences(
                            roomNameForAdapterPrefs, Context.MODE_PRIVATE);




                    sceneIDs.clear();
                    // The saved scene list is stored as a count under "Status_size" and entries
                    // "Status_0" up to "Status_<size-1>". A missing file gives size 0, which leads
                    // to the single options row below. A missing entry adds null.
                    int size = prefs2.getInt("Status_size", 0);

                    for(int i = 0; i<size; i++)
                    {
                        String sceneName = prefs2.getString("Status_" + i, null);
                        sceneIDs.add(sceneName);

                    }


                    SharedPreferences prefs99 = getActivity()
                            .getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);

                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    // order the scenes by saved priority 1 to 31; a scene without one counts as 14
                    for(int kj =1;kj<32;kj++){

                        for (String thisID : sceneIDs) {

                            if(!sceneIDsTruncator.contains(thisID) && (prefs99
                                    .getInt(thisID, 14) == kj)) {


                                sceneIDsTruncator.add(thisID);



                            }
                        }
                    }
                    // Second pass walks the bridge's own scene list in the same priority order.
                    // truncatedScenes99 therefore holds only saved IDs that still exist on the
                    // bridge. Ties within one priority follow the bridge's list order.
                    for(int kj =1;kj<32;kj++){

                        for (Scene thisiScen : scenes) {

                                if(sceneIDsTruncator.contains(thisiScen.getIdentifier()) && (prefs99
                                        .getInt(thisiScen.getIdentifier(), 14) == kj)){

                                    truncatedScenes99.add(thisiScen);

                            }
                        }
                    }





                    // Empty means no saved scene survived both passes, so the else branch shows
                    // the single options row instead.
                    if(truncatedScenes99.size()>0){
                        for (final Scene thisScene : truncatedScenes99) {
                            final String id = thisScene.getIdentifier();


                            // Only scenes with version 2 or higher are fetched. Older ones never
                            // produce a row even though they passed the priority filter.
                            if(thisScene.getVersion()>=2) {
                                try {

                                    // Requests are only sent while the fragment is attached. A
                                    // detached fragment skips the scene.
                                    if (isAdded()) {

                                        //get normal scene


                                        Scene pHSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, id);





                                        String url = "/scenes/" + pHSceneFinal.getIdentifier();


                                            // The request is asynchronous, and responses may come
                                            // back in any order. All list and adapter changes are
                                            // posted to the main looper so they happen on the UI
                                            // thread.
                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(url, new RequestCallback() {


                                                @Override
                                                public void onCallback(List<HueError> pErrorList, HueHTTPResponse hr) {


                                                    SceneJSONParser openJson = new SceneJSONParser();
                                                    boolean parseOk = true;

                                                    // Each of the three attempts parses the same body.
                                                    // If all of them throw, parseOk is false and the
                                                    // object named "Scene not found" below is used
                                                    // instead. An empty body makes Gson return null,
                                                    // which throws below and is caught at the end of the
                                                    // runnable.
                                                    try {
                                                        openJson = new Gson().fromJson(hr.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exc) {
                                                        Log.w("Exception", exc);
                                                        try{
                                                            openJson = new Gson().fromJson(hr.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException exc2) {
                                                            Log.w("Exception", exc2);
                                                            try {
                                                                openJson = new Gson().fromJson(hr.getBody(), SceneJSONParser.class);
                                                            } catch (IllegalStateException | JsonSyntaxException exc3) {
                                                                Log.w("Exception", exc3);
                                                                parseOk = false;
                                                            }
                                                        }
                                                    }

                                                    if (!parseOk) {

                                                        openJson = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                    }




                                                    final SceneJSONParser sceneObjFinal = openJson;


                                                    // By the time the response arrives the fragment may
                                                    // be detached, and then nothing is posted. The check
                                                    // is repeated inside the runnable because detaching
                                                    // can also happen between posting and running.
                                                    if(getActivity() != null){
                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());

                                                        Runnable myRunnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {

                                                                    if (getActivity() != null) {
                                                                        ArrayList<SceneJSONParser.LightStates> responseVal = new ArrayList<SceneJSONParser.LightStates>();
                                                                        ArrayList<String> responseID = new ArrayList<String>();
                                                                        // Swatches follow the map's iteration order, and
                                                                        // responseID and responseVal stay aligned with each
                                                                        // other.
                                                                        Set<Map.Entry<String, SceneJSONParser.LightStates>> set = sceneObjFinal.getLightStates().entrySet();

                                                                        for (Map.Entry<String, SceneJSONParser.LightStates> me : set) {


                                                                            responseVal.add(me.getValue());
                                                                            responseID.add(me.getKey());
                                                                        }

                                                                        // The first response to arrive creates the adapter
                                                                        // with just its own scene. Every later response
                                                                        // takes the else branch, which reorders and only
                                                                        // notifies. customAdapterCreated must be set before
                                                                        // the next posted runnable runs, or a second adapter
                                                                        // would replace the first.
                                                                        if (customAdapterCreated == false) {


                                                                            ArrayList<String> myList = new ArrayList<String>();
                                                                            ArrayList<Integer> myList2 = new ArrayList<Integer>();

                                                                            if (!sceneObjFinal.getName().equals("Scene not found")) {

                                                                                if (responseVal.size() > 0) {
                                                                                    for (String myLIghtStateID : responseID) {


                                                                                        if (sceneObjFinal.getLightStates().get(myLIghtStateID) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(myLIghtStateID).isOn()) {
                                                                                                int color = 0;
                                                                                                // A value of -1 means the field is absent. Colour is
                                                                                                // taken from xy first, then ct, then hue and
                                                                                                // saturation, else the fixed warm 0xfffcf4d6. If
                                                                                                // colorFromXY throws, the swatch stays white.
                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0] != -1.0 && sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1] != -1.0) {
                                                                                                    float[] xy = {(float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0], (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1]};
                                                                                                    color = Color.WHITE;
                                                                                                    try{
                                                                                                        color = PHUtilities.colorFromXY(xy, "1");
                                                                                                    } catch ( Exception exce) {

                                                                                                    }


                                                                                                } else if (sceneObjFinal.getLightStates().get(myLIghtStateID).getCt() != -1) {


                                                                                                    // Maps colour temperature onto a blend from
                                                                                                    // 0xffffb74c (warm end) to white. normalized = (ct -
                                                                                                    // 153) / 153 / 2.27, and fixed = 1 - normalized is
                                                                                                    // the weight of white. For ct 153, fixed is 1 and
                                                                                                    // the result is pure white. For ct 326, fixed is
                                                                                                    // about 0.502, giving about ff, db, a5. For ct 500,
                                                                                                    // fixed is about 0.0009, which is almost exactly
                                                                                                    // ffb74c. Only ct from 153 to about 500 keeps every
                                                                                                    // channel between the two ends.
                                                                                                    int leftLimitHEX = 0xffffffff;
                                                                                                    int rightLimitHEX = 0xffffb74c;
                                                                                                    float leftLimitVal = 153;
                                                                                                    float cTVal = (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getCt();
                                                                                                    float normalizedCTVal = (cTVal - leftLimitVal) / leftLimitVal / 2.27f;
                                                                                                    double fixedCTVal = 1 - normalizedCTVal;
                                                                                                    float redRatio = Color.red(rightLimitHEX) + ((Color.red(leftLimitHEX) - Color.red(rightLimitHEX)) * (float) fixedCTVal);
                                                                                                    Log.w(Double.toString(Color.alpha(rightLimitHEX) + ((Color.alpha(leftLimitHEX) - Color.alpha(rightLimitHEX)) * (float) fixedCTVal)), "=alpha");
                                                                                                    Log.w(Double.toString(redRatio), "=red");
                                                                                                    Log.w(Double.toString(Color.green(rightLimitHEX) + ((Color.green(leftLimitHEX) - Color.green(rightLimitHEX)) * (float) fixedCTVal)), "=green");
                                                                                                    Log.w(Double.toString(Color.blue(rightLimitHEX) + ((Color.blue(leftLimitHEX) - Color.blue(rightLimitHEX)) * (float) fixedCTVal)), "=blue");

                                                                                                    color = Color.argb((int) (Color.alpha(rightLimitHEX) + ((Color.alpha(leftLimitHEX) - Color.alpha(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.red(rightLimitHEX) + ((Color.red(leftLimitHEX) - Color.red(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.green(rightLimitHEX) + ((Color.green(leftLimitHEX) - Color.green(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.blue(rightLimitHEX) + ((Color.blue(leftLimitHEX) - Color.blue(rightLimitHEX)) * (float) fixedCTVal)));

                                                                                                } else if ((sceneObjFinal.getLightStates().get(myLIghtStateID).getHue()) != -1 && sceneObjFinal.getLightStates().get(myLIghtStateID).getSat() != -1) {

                                                                                                    color = 0xffffff;

                                                                                                    if (sceneObjFinal.getLightStates().get(myLIghtStateID).getHue() != -1) {
                                                                                                        color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(myLIghtStateID).getHue(), sceneObjFinal.getLightStates().get(myLIghtStateID).getSat());
                                                                                                    }
                                                                                                } else {

                                                                                                    color = 0xfffcf4d6;
                                                                                                }

                                                                                                // Color.rgb forces alpha to ff, so toHexString
                                                                                                // always gives eight digits and substring(2, 8)
                                                                                                // keeps just RRGGBB. For example 0xffffb74c becomes
                                                                                                // "ffffb74c", then "ffb74c", then "0xffb74c".
                                                                                                // Without the forced alpha, a colour with a zero
                                                                                                // alpha byte would print fewer digits and the
                                                                                                // substring would cut the wrong part or throw.
                                                                                                myList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color
                                                                                                        .blue(color))).substring(2, 8));

                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() != -1) {

                                                                                                    // Brightness is shown with 30 added, so bri 254
                                                                                                    // becomes 284. A light that is on but has no
                                                                                                    // brightness gets 1.
                                                                                                    myList2.add((int) sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() + 30);
                                                                                                } else {
                                                                                                    myList2.add(1);
                                                                                                }
                                                                                            } else {
                                                                                                // A light that is off shows a black swatch with
                                                                                                // brightness 1, keeping both arrays the same length.
                                                                                                myList.add("0x000000");

                                                                                                myList2.add(1);

                                                                                            }
                                                                                        }

                                                                                    }
                                                                                } else {
                                                                                    // A scene with no light states, or one that failed
                                                                                    // to parse, still gets one black swatch so its row
                                                                                    // is never empty.
                                                                                    myList.add("0x000000");

                                                                                    myList2.add(1);
                                                                                }
                                                                            } else {
                                                                                myList.add("0x000000");

                                                                                myList2.add(1);
                                                                            }
                                                                            // intArray and stringcol are built from the same
                                                                            // loop, so swatch i's colour and brightness come
                                                                            // from the same light.
                                                                            final Integer intArray[] = new Integer[myList2.size()];
                                                                            myList2.toArray(intArray);


                                                                            final String stringcol[] = new String[myList.size()];
                                                                            myList.toArray(stringcol);


                                                                            // pHSceneFinal comes from the bridge state cache, so
                                                                            // the row name is the cached name while the colours
                                                                            // come from this HTTP response.
                                                                            if ((pHSceneFinal != null) && !foundSceneIDs.contains(pHSceneFinal.getIdentifier())) {




                                                                                sceneBrightnesses.add(intArray);
                                                                                sceneColors.add(stringcol);
                                                                                sceneIDs3.add(pHSceneFinal.getIdentifier());
                                                                                result.add(pHSceneFinal.getName());
                                                                                foundSceneIDs.add(pHSceneFinal.getIdentifier());


                                                                                resultHolder.add(pHSceneFinal.getName());
                                                                                sceneIDs3Holder.add(pHSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(stringcol);
                                                                                sceneBrightnessesHolder.add(intArray);
                                                                            }



                                                                            if (getActivity() != null) {
                                                                                // The adapter receives the live lists, not copies.
                                                                                // deleteScene removes index pos from all four lists,
                                                                                // so they stay aligned with the adapter's positions.
                                                                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                customAdapterCreated = true;

                                                                                customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                    @Override
                                                                                    public void deleteScene(int pos) {
                                                                                        sceneBrightnesses.remove(pos);
                                                                                        sceneColors.remove(pos);
                                                                                        sceneIDs3.remove(pos);
                                                                                        result.remove(pos);
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }

                                                                                    @Override
                                                                                    public void updateSeekBarBrightness(int position, int progressBrightness) {
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }
                                                                                });


                                                                                lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                                // The divider fades from transparent to blue and
                                                                                // back across the row, 3 px high.
                                                                                int[] colors = {0, 0xff0000ff, 0xff0000ff, 0};
                                                                                lv2.setDivider(new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT, colors));
                                                                                lv2.setDividerHeight(3);
                                                                                lv2.setHeaderDividersEnabled(true);
                                                                                lv2.setAdapter(customerAdapterRooms2);







                                                                                // List padding is 2% of width on the sides and 3% of
                                                                                // height on top, for example 21 px and 57 px on 1080
                                                                                // x 1920.
                                                                                lv2.setPadding((int) (width * 0.020), (int) (height * 0.030), (int) (width * 0.020), 0);

                                                                            }
                                                                        }
                                                                        else {

                                                                            ArrayList<String> myList = new ArrayList<String>();
                                                                            ArrayList<Integer> myList2 = new ArrayList<Integer>();

                                                                            if (!sceneObjFinal.getName().equals("Scene not found")) {

                                                                                if (responseVal.size() != 0) {
                                                                                    for (String myLIghtStateID : responseID) {


                                                                                        if (sceneObjFinal.getLightStates().get(myLIghtStateID) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(myLIghtStateID).isOn()) {
                                                                                                int color = 0;
                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0] != -1.0 && sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1] != -1.0) {
                                                                                                    float[] xy = {(float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0], (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1]};
                                                                                                    color = Color.WHITE;
                                                                                                    try{
                                                                                                        color = PHUtilities.colorFromXY(xy, "1");
                                                                                                    } catch ( Exception exce) {

                                                                                                    }


                                                                                                } else if (sceneObjFinal.getLightStates().get(myLIghtStateID).getCt() != -1) {


                                                                                                    int leftLimitHEX = 0xffffffff;
                                                                                                    int rightLimitHEX = 0xffffb74c;
                                                                                                    float leftLimitVal = 153;
                                                                                                    float cTVal = (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getCt();
                                                                                                    float normalizedCTVal = (cTVal - leftLimitVal) / leftLimitVal / 2.27f;
                                                                                                    double fixedCTVal = 1 - normalizedCTVal;



                                                                                                    color = Color.argb((int) (Color.alpha(rightLimitHEX) + ((Color.alpha(leftLimitHEX) - Color.alpha(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.red(rightLimitHEX) + ((Color.red(leftLimitHEX) - Color.red(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.green(rightLimitHEX) + ((Color.green(leftLimitHEX) - Color.green(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.blue(rightLimitHEX) + ((Color.blue(leftLimitHEX) - Color.blue(rightLimitHEX)) * (float) fixedCTVal)));

                                                                                                } else if ((sceneObjFinal.getLightStates().get(myLIghtStateID).getHue()) != -1 && sceneObjFinal.getLightStates().get(myLIghtStateID).getSat() != -1) {

                                                                                                    color = 0xffffff;

                                                                                                    if (sceneObjFinal.getLightStates().get(myLIghtStateID).getHue() != -1) {
                                                                                                        color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(myLIghtStateID).getHue(), sceneObjFinal.getLightStates().get(myLIghtStateID).getSat());
                                                                                                    }
                                                                                                } else {

                                                                                                    color = 0xfffcf4d6;
                                                                                                }
                                                                                                myList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color
                                                                                                        .blue(color))).substring(2, 8));
                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() != -1) {

                                                                                                    myList2.add((int) sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() + 30);
                                                                                                } else {
                                                                                                    myList2.add(1);
                                                                                                }
                                                                                            } else {
                                                                                                myList.add("0x000000");

                                                                                                myList2.add(1);

                                                                                            }
                                                                                        }

                                                                                    }
                                                                                } else {
                                                                                    myList.add("0x000000");

                                                                                    myList2.add(1);
                                                                                }
                                                                            } else {
                                                                                myList.add("0x000000");

                                                                                myList2.add(1);
                                                                            }
                                                                            final Integer intArray[] = new Integer[myList2.size()];
                                                                            myList2.toArray(intArray);


                                                                            final String stringcol[] = new String[myList.size()];
                                                                            myList.toArray(stringcol);


                                                                            // Later responses land here. This scene is added to
                                                                            // the holders, and the four visible lists are
                                                                            // cleared and refilled in the order of
                                                                            // truncatedScenes99. That keeps rows sorted by
                                                                            // priority whatever order the bridge answers in.
                                                                            // Scenes whose responses have not arrived yet are
                                                                            // simply absent until they do.
                                                                            if ((pHSceneFinal != null) && !foundSceneIDs.contains(pHSceneFinal.getIdentifier())) {


                                                                                resultHolder.add(pHSceneFinal.getName());
                                                                                sceneIDs3Holder.add(pHSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(stringcol);
                                                                                sceneBrightnessesHolder.add(intArray);
                                                                                foundSceneIDs.add(pHSceneFinal.getIdentifier());
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();


                                                                                // For each scene in priority order, find its index
                                                                                // in sceneIDs3Holder and copy the entries at that
                                                                                // same index from all four holders. break stops at
                                                                                // the first match, so each scene yields at most one
                                                                                // row.
                                                                                for(Scene myscene : truncatedScenes99) {

                                                                                    int j =0;
                                                                                    for(String myStringID : sceneIDs3Holder){

                                                                                        int pos = j;
                                                                                        if(myscene.getIdentifier().equals(myStringID)){

                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(pos));
                                                                                            sceneColors.add(sceneColorsHolder.get(pos));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(pos));
                                                                                            result.add(resultHolder.get(pos));
                                                                                            break;
                                                                                        }
                                                                                        j++;

                                                                                    }
                                                                                }
                                                                            }



                                                                            // The lists were refilled in place, so notifying is
                                                                            // enough. The adapter already holds these same list
                                                                            // objects.
                                                                            if (getActivity() != null) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {

                                                                    Log.w("exception",e);


                                                                }

                                                            }
                                                        };
                                                        mainHandler.post(myRunnable);

                                                    }
                                                }
                                            });
                                    }
                                } catch (Exception e) {

                                    Log.w("exception", e);

                                }
                            }
                        }

                    }
                    else{


                        // With no matching scene, one row is shown: id "0", a black swatch,
                        // brightness 1, and the options prompt as its text.
                        if(getActivity() != null) {
                            Integer intArray[] = {1};
                            customAdapterCreated = true;

                            String stringcol[] = { "0x" + "000000"};
                            sceneBrightnesses.add(intArray);
                            sceneColors.add(stringcol);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, 0xff0000ff, 0xff0000ff, 0};
                            lv2.setDivider(new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT, colors));
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);

                            lv2.setPadding((int) (width * 0.020), (int) (height * 0.030), (int) (width * 0.020), 0);

                        }
                    }


                }





            }




            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // With no bridge at all, the resume only starts the reconnect flow. Everything else is
            // in the else branch and is skipped.
            if (BridgeConnectionActivity.bridge == null) {
                Intent dare = new Intent(getActivity(), FCMNotificationHandler.class);
                dare.putExtra("reconnecting", "reconnecting");
                startActivity(dare);
            } else {
                // A bridge that exists but is not connected also goes to the reconnect flow. The
                // early return skips the ad, the guide, analytics and the room label.
                if(!BridgeConnectionActivity.bridge.isConnected()){
                    Intent dare = new Intent(getActivity(), FCMNotificationHandler.class);
                    dare.putExtra("reconnecting", "reconnecting");
                    startActivity(dare);
                    return;
                }
                InterstitialAdControl interstitialAdOnResume = new InterstitialAdControl(getActivity());
                interstitialAdOnResume.showAd(1);
                GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
                gettingStartedDialog.showGettingStarted();
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle params = new Bundle();
                String name = "017";
                params.putString("item_id", name);
                mFirebaseAnalytics.logEvent("room_eight_onresume", params);
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Without saved preferences the page shows "Room Eight" and icon index 0.
                String roomEightName = settings.getString("ROOM_EIGHT_NAME", "Room Eight");
                int icon8 = settings.getInt("ROOM_EIGHT_ICON", 0);
                // The stored name and icon are read every time, but they are applied only when
                // rootView is set.
                if (rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomEightName);
                    // The cast requires this fragment to be hosted by HueSwitcher. Any other
                    // activity throws ClassCastException here.
                    Drawable imgIcon = ((HueSwitcher) getActivity()).getIcon(icon8);
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, imgIcon, null, null);
                }
            }
        }
    }






    /*
     * Fragment showing the name, icon and scenes of room seven.
     */
    /*
     * This fragment shows room seven's header and, on each resume, either redirects to
     * reconnection or shows ads, the getting-started dialog and analytics.
     */
    /**
     * 7th room page fragment
     */
    public static class RoomFragmentSeven extends Fragment {

        private TextView roomNameText;
        private View rootView;
        private ListView lv2;
        private CustomAdapterRooms3 customerAdapterRooms2;
        /**
         * Both names are handed to CustomAdapterRooms3 when the adapter is built, so they must
         * match what the adapter reads and writes.
         */
        private String roomNameForAdapter = "roomsevenscenes";
        private String roomNameForAdapterPrefs = "roomsevensceneIDs1";
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists: index i in each
         * describes the same row, and deleteScene removes one position from all four.
         */
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        /**
         * Saved scene IDs in priority order. Each ID is added at most once.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        /**
         * Bridge scenes in priority order. This order drives both the requests and every rebuild
         * of the shown rows.
         */
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        /**
         * The holders keep every scene parsed so far in arrival order. The shown lists are rebuilt
         * from them because responses can arrive in any order.
         */
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        /**
         * False until the first parsed response (or the empty-room placeholder) builds the
         * adapter. Later responses only refill the lists and notify.
         */
        private boolean customAdapterCreated = false;
        /**
         * Guards against adding a scene twice when more than one response carries the same ID.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<>();
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "2";
        private FirebaseAnalytics mFirebaseAnalytics;
        private Bridge bridge;
        private int width;
        private int height;
        private int adCounterInt;
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static RoomFragmentSeven newInstance(int sectionNumber) {
            RoomFragmentSeven fragment = new RoomFragmentSeven();
            Bundle args = new Bundle();
            // ARG_SECTION_NUMBER is the key in the arguments bundle. The section number passed in
            // is the value stored under it.
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Android recreates fragments through a public no-argument constructor, so this one must
         * stay.
         */
        public RoomFragmentSeven() {

        }

        public static final String TAG = "HueSwitcher";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The layout is inflated first so a view is returned even when no bridge is connected.
            // In that case it has no name, icon or rows.
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);

            if(BridgeConnectionActivity.bridge != null){
                if(BridgeConnectionActivity.bridge.isConnected()) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                    SharedPreferences roomSevenPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String roomName = roomSevenPrefs.getString("ROOM_SEVEN_NAME", "Room Seven");
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomName);
                    roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    roomNameText.setTextSize(24);
                    // Padding scales with the screen. At 1080x1920 this gives 21 px left and right
                    // and 26 px on top.
                    roomNameText.setPadding((int) (width * .02), (int) (height * .014), (int) (width * .02), 0);
                    int roomNameIcon = roomSevenPrefs.getInt("ROOM_SEVEN_ICON", 0);
                    // The stored value is the spinner position chosen in the edit dialog, with 0
                    // when nothing has been saved yet. The icon is only attached when getIcon
                    // returns non-null.
                    Drawable iconIcon = ((HueSwitcher) getActivity()).getIcon(roomNameIcon);

                    if (iconIcon != null) {
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, iconIcon, null, null);
                    }
                    // Tapping the name opens an edit dialog. It re-reads the preferences so the
                    // dialog shows the last saved name and icon, not the ones from creation.
                    roomNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences roomOnePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            String roomNameNew = roomOnePrefs.getString("ROOM_SEVEN_NAME", "Room Seven");
                            int roomNameIcon = roomOnePrefs.getInt("ROOM_SEVEN_ICON", 0);
                            final Dialog saveDialog = new Dialog(getActivity());
                            saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            saveDialog.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            saveDialog.setContentView(R.layout.custom_edit_room_dialog);
                            TextView txtDelete = (TextView) saveDialog.findViewById(R.id.textViewDialogTitle);

                            // The title is 85% of the screen width, for example 918 px on a 1080
                            // px wide screen.
                            txtDelete.setWidth((int)(width * .85));
                            final EditText text = (EditText) saveDialog.findViewById(R.id.editTextDialog);
                            text.setText(roomNameNew);
                            final Spinner room1IconSpinner = (Spinner) saveDialog.findViewById(R.id.roomIconSpinner);
                            room1IconSpinner.setAdapter(((HueSwitcher)getActivity()).getRoomIconsSpinnerAdapter());
                            // The stored icon value is used directly as a spinner position, so the
                            // spinner's item order must stay aligned with getIcon's numbering.
                            room1IconSpinner.setSelection(roomNameIcon);
                            Button saveText = (Button) saveDialog.findViewById(R.id.buttonSaveText);
                            saveText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty name is refused with a toast and the dialog stays
                                    // open. Only the empty string is refused; a name of spaces is
                                    // saved as typed.
                                    if (!text.getText().toString().isEmpty()) {
                                        SharedPreferences roomSevenPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        // Name and icon are written in two separate synchronous
                                        // commits. The icon is then read back from preferences to
                                        // redraw the header.
                                        roomSevenPrefs.edit().putString("ROOM_SEVEN_NAME", text.getText().toString()).commit();
                                        roomSevenPrefs.edit().putInt("ROOM_SEVEN_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                        final String roomSevenString = text.getText().toString();
                                        int roomNameIcon = roomSevenPrefs.getInt("ROOM_SEVEN_ICON", 0);
                                        Drawable iconIcon = ((HueSwitcher) getActivity()).getIcon(roomNameIcon);
                                        if (iconIcon != null) {
                                            roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, iconIcon, null, null);
                                        }
                                        roomNameText.setText(text.getText().toString());
                                        saveDialog.dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                            Button cancelText = (Button) saveDialog.findViewById(R.id.buttonCancelText);
                            cancelText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveDialog.dismiss();
                                }
                            });
                            saveDialog.show();
                        }
                    });
                if (BridgeConnectionActivity.bridge != null) {
                    if (BridgeConnectionActivity.bridge.isConnected()) {
                        bridge = BridgeConnectionActivity.bridge;


                        // Scenes come from the bridge's cached state. Only these can match saved
                        // IDs.
                        final List<Scene> scenesToUse = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                        SharedPreferences prefs2 = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                        sceneIDs.clear();
                        // A missing Status_i entry adds null, which then matches no bridge scene.
                        int size = prefs2.getInt("Status_size", 0);
                        for (int i = 0; i < size; i++) {
                            sceneIDs.add(prefs2.getString("Status_" + i, null));
                        }

                        SharedPreferences prefs4 = getActivity().getSharedPreferences("scenepriorities", 0);
                        sceneColors.clear();
                        sceneBrightnesses.clear();
                        result.clear();
                        sceneIDs2.clear();
                        // Order the saved scene IDs by their priority in the scenepriorities file.
                        // An ID with no entry counts as 14, and one outside 1..31 is never picked.
                        // Example: C=2, A=3, B unset gives C, A, B.
                        int currentPriorityFound = 14;
                        // order the saved scene IDs by their priority (1..31, default 14)
                        for(int j = 1; j < 32; j++){
                            for (String sceneString : sceneIDs) {
                                if (!sceneIDsTruncator.contains(sceneString)) {
                                    currentPriorityFound = prefs4.getInt(sceneString, 14);
                                    if (currentPriorityFound == j) {
                                        sceneIDsTruncator.add(sceneString);
                                    }
                                }
                            }
                        }
                        // The same priority pass over the bridge scenes. Saved IDs the bridge no
                        // longer knows drop out here, so they get no request and no row.
                        for(int i = 1; i < 32; i++){
                            for(Scene scene: scenesToUse){
                                if(sceneIDsTruncator.contains(scene.getIdentifier())){
                                    int priorityScene2 = prefs4.getInt(scene.getIdentifier(), 14);
                                    if(priorityScene2 == i){
                                        truncatedScenes99.add(scene);
                                    }
                                }
                            }
                        }
                        // With no matching scenes, the else branch below shows a single
                        // placeholder row instead.
                        if (truncatedScenes99.size() > 0) {
                            for (Scene scene : truncatedScenes99) {
                                String phSceneIdentifier = scene.getIdentifier();
                                // Only scenes of version 2 or higher are requested. Others get no
                                // row.
                                if(scene.getVersion().intValue() >= 2) {
                                    try {
                                        // The fragment may already be detached by the time this
                                        // loop runs. A detached fragment sends no requests.
                                        if (isAdded()) {
                                            // Looked up again by ID from the bridge state. If that
                                            // returns null, the next line throws and the outer
                                            // catch skips this scene.
                                            Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, phSceneIdentifier);
                                            // A GET on /scenes/<id> returns the scene with its
                                            // per-light states, which the cached Scene is not
                                            // relied on for.
                                            String url = "/scenes/" + phSceneFinal.getIdentifier();

                                            // The callback runs later and may be off the main
                                            // thread. Responses for different scenes can arrive in
                                            // any order, which is why rows are rebuilt by
                                            // priority.
                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(url, new RequestCallback() {
                                                @Override
                                                public void onCallback(List<HueError> errorResponse, HueHTTPResponse response) {

                                                    boolean successful = true;
                                                    SceneJSONParser parsedScene = new SceneJSONParser();
                                                    // parsing is attempted up to three times
                                                    try {
                                                        Gson gson = new Gson();
                                                        parsedScene = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exception) {
                                                        Log.w("Exception", exception);
                                                        try {
                                                            Gson gson = new Gson();
                                                            parsedScene = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException exception1) {
                                                            Log.w("Exception", exception1);
                                                            try {
                                                                Gson gson = new Gson();
                                                                parsedScene = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                            } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                                Log.w("Exception", exception2);
                                                                successful = false;

                                                            }
                                                        }
                                                    }
                                                    if (successful == false) {
                                                        Gson gson = new Gson();
                                                        // This name is the marker that the checks below
                                                        // compare against, so the strings must stay
                                                        // identical.
                                                        parsedScene = gson.fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                    }

                                                    // The fragment may have been detached while the
                                                    // request was in flight. Its result is then dropped.
                                                    if (getActivity() != null) {
                                                        final SceneJSONParser sceneJson = parsedScene;
                                                        // Views and the adapter are only touched on the main
                                                        // thread.
                                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    // Checked again because the runnable runs later than
                                                                    // the post.
                                                                    if (getActivity() != null) {
                                                                        ArrayList<SceneJSONParser.LightStates> lightStateList = new ArrayList();
                                                                        ArrayList<String> IDList = new ArrayList<String>();
                                                                        // IDList and lightStateList are filled in the same
                                                                        // order from one walk of the map.
                                                                        Set<Map.Entry<String, SceneJSONParser.LightStates>> sceneMap = sceneJson.getLightStates().entrySet();
                                                                        for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneMap) {
                                                                            lightStateList.add(entry.getValue());
                                                                            IDList.add(entry.getKey());
                                                                        }
                                                                            // The first response to arrive builds the adapter.
                                                                            // Every later one takes the else branch, which
                                                                            // rebuilds the lists in priority order.
                                                                            if (customAdapterCreated == false) {
                                                                                int argbColor = -1;
                                                                                ArrayList<String> sceneColors1 = new ArrayList<String>();
                                                                                ArrayList<Integer> brightness = new ArrayList<Integer>();
                                                                                // One color and one brightness per light with a
                                                                                // non-null state. -1 in a field means it is absent.
                                                                                // An on light uses xy, else ct, else hue and sat,
                                                                                // else a default. An off light is black with
                                                                                // brightness 1.
                                                                                if (!sceneJson.getName().equals("Scene not found")) {

                                                                                    if (lightStateList.size() > 0) {
                                                                                        for (String x : IDList) {
                                                                                            if(sceneJson.getLightStates().get(x) != null) {
                                                                                                if (sceneJson.getLightStates().get(x).isOn()) {
                                                                                                    if (sceneJson.getLightStates().get(x).getXY()[0] != -1.0 && sceneJson.getLightStates().get(x).getXY()[1] != -1.0) {
                                                                                                        float[] xys = new float[]{(float) sceneJson.getLightStates().get(x).getXY()[0], (float) sceneJson.getLightStates().get(x).getXY()[1]};
                                                                                                        argbColor = -1;
                                                                                                        try {
                                                                                                            // If the conversion throws, argbColor stays -1,
                                                                                                            // which as ARGB is 0xFFFFFFFF and shows as white.
                                                                                                            argbColor = PHUtilities.colorFromXY(xys, "1");
                                                                                                        } catch (Exception exception) {

                                                                                                        }
                                                                                                    } else if (sceneJson.getLightStates().get(x).getCt() != -1) {
                                                                                                        // blend between warm and white depending on the color temperature
                                                                                                        float fractionUp = 1 - ((sceneJson.getLightStates().get(x).getCt() - 153.0f) / 153.0f) / 2.27f;
                                                                                                        // Both alphas are 0xFF, so a stays 255 for any
                                                                                                        // fraction.
                                                                                                        float a = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(a), "=alpha");
                                                                                                        float r = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(r), "=red");
                                                                                                        float g = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(g), "=green");
                                                                                                        float b = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(b), "=blue");
                                                                                                        argbColor = Color.argb((int) a, (int) r, (int) g, (int) b);
                                                                                                    } else if (sceneJson.getLightStates().get(x).getHue() != -1 && sceneJson.getLightStates().get(x).getSat() != -1) {
                                                                                                        if (sceneJson.getLightStates().get(x).getHue() != -1) {
                                                                                                            argbColor = HueSwitcher.hueTranslatorARGB(sceneJson.getLightStates().get(x).getHue(), sceneJson.getLightStates().get(x).getSat());
                                                                                                        } else {
                                                                                                            argbColor = -1;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // default color
                                                                                                        argbColor = 0xFFFCF4D6;
                                                                                                    }

                                                                                                    // Color.rgb always sets alpha 0xFF, so the hex
                                                                                                    // string always has 8 digits and substring(2, 8)
                                                                                                    // keeps RRGGBB. Example: -1 gives "ffffffff" and
                                                                                                    // then "0xffffff"; 0xFFFFB74C gives "0xffb74c".
                                                                                                    sceneColors1.add("0x" + Integer.toHexString(Color.rgb(Color.red(argbColor), Color.green(argbColor), Color.blue(argbColor))).substring(2, 8));
                                                                                                    if (sceneJson.getLightStates().get(x).getBrightness() != -1) {
                                                                                                        // 30 is added to the light's brightness, so 100
                                                                                                        // becomes 130. A missing brightness becomes 1, the
                                                                                                        // same value used for off lights.
                                                                                                        brightness.add(sceneJson.getLightStates().get(x).getBrightness() + 30);
                                                                                                    } else {
                                                                                                        brightness.add(1);
                                                                                                    }

                                                                                                } else {
                                                                                                    argbColor = -1;
                                                                                                    sceneColors1.add("0x000000");
                                                                                                    brightness.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        } else {
                                                                                            // With no light states, the scene still gets one
                                                                                            // black entry so its arrays are never empty.
                                                                                            sceneColors1.add("0x000000");
                                                                                            brightness.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        // A scene that failed to parse gets one black entry
                                                                                        // as well.
                                                                                        sceneColors1.add("0x000000");
                                                                                        brightness.add(1);
                                                                                    }

                                                                                // The arrays hold one entry per light whose state is
                                                                                // non-null, in map order.
                                                                                Integer[] brightnessARRAY = new Integer[brightness.size()];
                                                                                brightness.toArray(brightnessARRAY);
                                                                                String[] sceneColorsARRAY = new String[sceneColors1.size()];
                                                                                sceneColors1.toArray(sceneColorsARRAY);

                                                                                // phSceneFinal is the scene of the loop iteration
                                                                                // that sent this request. The same arrays go into
                                                                                // both the shown lists and the holders.
                                                                                if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                    sceneBrightnesses.add(brightnessARRAY);
                                                                                    sceneColors.add(sceneColorsARRAY);
                                                                                    sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                    result.add(phSceneFinal.getName());
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(sceneColorsARRAY);
                                                                                    sceneBrightnessesHolder.add(brightnessARRAY);
                                                                                }

                                                                                if (getActivity() != null) {


                                                                                    // The adapter is given the same list objects that
                                                                                    // later callbacks clear and refill before calling
                                                                                    // notifyDataSetChanged.
                                                                                    customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                    customAdapterCreated = true;

                                                                                    // deleteScene removes the position from the four
                                                                                    // shown lists only. The holders and foundSceneIDs
                                                                                    // keep the entry.
                                                                                    customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                        @Override
                                                                                        public void deleteScene(int position) {
                                                                                            sceneBrightnesses.remove(position);
                                                                                            sceneColors.remove(position);
                                                                                            sceneIDs3.remove(position);
                                                                                            result.remove(position);
                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }

                                                                                        @Override
                                                                                        public void updateSeekBarBrightness(int position, int progressPosition) {
                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }
                                                                                    });

                                                                                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                                    // Divider fades transparent to blue to transparent
                                                                                    // across the row, 3 px high.
                                                                                    int[] colors1 = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors1);
                                                                                    lv2.setDivider(gd);
                                                                                    lv2.setDividerHeight(3);
                                                                                    lv2.setHeaderDividersEnabled(true);
                                                                                    lv2.setAdapter(customerAdapterRooms2);
                                                                                    // At 1080x1920 this gives 21 px left and right and
                                                                                    // 57 px on top.
                                                                                    lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);
                                                                                }
                                                                            } else {
                                                                                // Later responses: same per-light color and
                                                                                // brightness rules as the first branch.
                                                                                int argbColor = -1;
                                                                                ArrayList<String> sceneColors1 = new ArrayList<String>();
                                                                                ArrayList<Integer> brightness = new ArrayList<Integer>();
                                                                                if (!sceneJson.getName().equals("Scene not found")) {

                                                                                    if (lightStateList.size() != 0) {
                                                                                        for (String x : IDList) {

                                                                                            if(sceneJson.getLightStates().get(x) != null) {
                                                                                                if (sceneJson.getLightStates().get(x).isOn()) {

                                                                                                    if (sceneJson.getLightStates().get(x).getXY()[0] != -1.0 && sceneJson.getLightStates().get(x).getXY()[1] != -1.0) {
                                                                                                        float[] xys = new float[]{(float) sceneJson.getLightStates().get(x).getXY()[0], (float) sceneJson.getLightStates().get(x).getXY()[1]};
                                                                                                        argbColor = -1;
                                                                                                        try {
                                                                                                            argbColor = PHUtilities.colorFromXY(xys, "1");
                                                                                                        } catch (Exception exception) {

                                                                                                        }
                                                                                                    } else if (sceneJson.getLightStates().get(x).getCt() != -1) {
                                                                                                        // blend between warm and white depending on the color temperature
                                                                                                        float fractionUp = 1 - ((sceneJson.getLightStates().get(x).getCt() - 153.0f) / 153.0f) / 2.27f;
                                                                                                        float a = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * fractionUp;
                                                                                                        float r = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * fractionUp;
                                                                                                        float gr = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * fractionUp;
                                                                                                        float b = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * fractionUp;
                                                                                                        argbColor = Color.argb((int) a, (int) r, (int) gr, (int) b);
                                                                                                    } else if (sceneJson.getLightStates().get(x).getHue() != -1 && sceneJson.getLightStates().get(x).getSat() != -1) {

                                                                                                        if (sceneJson.getLightStates().get(x).getHue() != -1) {
                                                                                                            argbColor = HueSwitcher.hueTranslatorARGB(sceneJson.getLightStates().get(x).getHue(), sceneJson.getLightStates().get(x).getSat());
                                                                                                        } else {
                                                                                                            argbColor = -1;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // default color
                                                                                                        argbColor = 0xFFFCF4D6;
                                                                                                    }
                                                                                                    sceneColors1.add("0x" + Integer.toHexString(Color.rgb(Color.red(argbColor), Color.green(argbColor), Color.blue(argbColor))).substring(2, 8));
                                                                                                    if (sceneJson.getLightStates().get(x).getBrightness() != -1) {
                                                                                                        brightness.add(sceneJson.getLightStates().get(x).getBrightness() + 30);
                                                                                                    } else {
                                                                                                        brightness.add(1);
                                                                                                    }
                                                                                                } else {
                                                                                                    argbColor = -1;
                                                                                                    sceneColors1.add("0x000000");
                                                                                                    brightness.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        sceneColors1.add("0x000000");
                                                                                        brightness.add(1);
                                                                                    }
                                                                                } else {
                                                                                    sceneColors1.add("0x000000");
                                                                                    brightness.add(1);
                                                                                }

                                                                                Integer[] brightnessARRAY = new Integer[brightness.size()];
                                                                                brightness.toArray(brightnessARRAY);
                                                                                String[] sceneColorsARRAY = new String[sceneColors1.size()];
                                                                                sceneColors1.toArray(sceneColorsARRAY);

                                                                                // A new scene is appended to the holders, then the
                                                                                // four shown lists are cleared and refilled in
                                                                                // truncatedScenes99 order. Example: with C=2 and
                                                                                // B=14, responses B then C show [B], then [C, B].
                                                                                if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {

                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(sceneColorsARRAY);
                                                                                    sceneBrightnessesHolder.add(brightnessARRAY);
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                    sceneBrightnesses.clear();
                                                                                    sceneColors.clear();
                                                                                    sceneIDs3.clear();
                                                                                    result.clear();

                                                                                    // rebuild the shown lists in priority order from the holders
                                                                                    for (Scene scene2 : truncatedScenes99) {
                                                                                        // count is the index into the holders for the
                                                                                        // matching ID. The loop stops at the first match.
                                                                                        int count = 0;
                                                                                        for (String sceneID : sceneIDs3Holder) {
                                                                                            if (scene2.getIdentifier().equals(sceneID)) {

                                                                                                sceneBrightnesses.add(sceneBrightnessesHolder.get(count));
                                                                                                sceneColors.add(sceneColorsHolder.get(count));
                                                                                                sceneIDs3.add(sceneIDs3Holder.get(count));
                                                                                                result.add(resultHolder.get(count));
                                                                                                break;
                                                                                            } else {
                                                                                                count++;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (getActivity() != null) {

                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            }
                                                                        }
                                                                } catch (Exception e) {
                                                                    Log.w("exception", e);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        Log.w("exception", e);
                                    }
                                }
                            }

                        }
                        else{
                            // Placeholder row with ID "0", a black swatch, brightness 1 and the
                            // open_options_scene text.
                            if(getActivity() != null) {
                                Integer[] brightnessARRAY = {1};
                                customAdapterCreated = true;
                                String[] sceneColorsARRAY = {"0x000000"};
                                sceneBrightnesses.add(brightnessARRAY);
                                sceneColors.add(sceneColorsARRAY);
                                sceneIDs3.add("0");
                                result.add(getActivity().getString(R.string.open_options_scene));

                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                customAdapterCreated = true;
                                lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);
                                lv2.setDivider(gd);
                                lv2.setDividerHeight(3);
                                lv2.setHeaderDividersEnabled(true);
                                lv2.setAdapter(customerAdapterRooms2);
                                lv2.setPadding((int)(width * .02), (int)(height * .03), (int)(width * .02), 0);
                            }

                        }
                    }

                }

            }
            }
            // Returned in every case, filled only when a bridge was connected.
            return rootView;
        }

        @Override
        public void onResume() {
            // The Fragment lifecycle requires super.onResume() to be called, or the framework
            // throws SuperNotCalledException.
            super.onResume();
            // Both a missing and a disconnected bridge open the same reconnect screen. Ads,
            // analytics and the header update run only while the static bridge is connected.
            if (BridgeConnectionActivity.bridge == null){
                Intent reconnectingIntent = new Intent(getActivity(), FCMNotificationHandler.class);
                reconnectingIntent.putExtra("reconnecting", "reconnecting");
                startActivity(reconnectingIntent);
            }else if (BridgeConnectionActivity.bridge.isConnected() == false){
                Intent reconnectingIntent = new Intent(getActivity(), FCMNotificationHandler.class);
                reconnectingIntent.putExtra("reconnecting", "reconnecting");
                startActivity(reconnectingIntent);
            }else {
                //ADS
                @SuppressWarnings("ConstantConditions") InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
                interstitialAdControl.showAd(1);

                new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                Bundle bundleTracker = new Bundle();
                bundleTracker.putString(FirebaseAnalytics.Param.ITEM_ID, "016");
                mFirebaseAnalytics.logEvent("room_seven_onresume", bundleTracker);

                // Getting room name from sharedPreferences, and setting the icon and text on the Top Textview
                @SuppressWarnings("ConstantConditions") final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Seven" when the user has never renamed this room.
                String roomNameString = prefs.getString("ROOM_SEVEN_NAME", "Room Seven");
                // The header is only updated once a root view is set. Without one, the name is
                // read but not shown.
                if (rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomNameString);
                    // The cast requires this fragment to be hosted by HueSwitcher, or it throws
                    // ClassCastException. If no icon has been saved, the index defaults to 0.
                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_SEVEN_ICON", 0));
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }

            }
        }
    }




/*
 * Fragment for room six. It shows a header with the saved name and icon, which can be edited by
 * tapping it. Below is the room's saved scenes in priority order, each row carrying one color
 * swatch and one brightness per light.
 */
    /**
     * Static nested with a public no-argument constructor, so Android can re-create the fragment
     * itself after a configuration change.
     */
    public static class RoomFragmentSix extends Fragment {
        private static final String ARG_SECTION_NUMBER = "2";
        public static final String TAG = "HueSwitcher";
        private TextView roomNameText;
        private String roomNameForAdapter = "roomsixscenes";
    /**
     * Preferences file holding this room's saved scene IDs; it is also handed to the adapter.
     */
        private String roomNameForAdapterPrefs = "roomsixsceneIDs1";
        private ArrayList<String> result = new ArrayList<>();

        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2= new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
    /**
     * sceneIDs3, result, sceneColors and sceneBrightnesses are parallel: index i in each describes
     * the same row. Every add, remove and clear must touch all four.
     */
        private ArrayList<String[]> sceneColors = new ArrayList<>();
    /**
     * One brightness array per row, with one entry per light, aligned with that row's colors
     * array.
     */
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private Bridge bridge;
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
    /**
     * The holders keep every parsed scene in response arrival order, index-aligned with each
     * other. The display lists are rebuilt from them, so all four must always be appended to
     * together.
     */
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private CustomAdapterRooms3 customerAdapterRooms2;
        private boolean customAdapterCreated = false;
        private View rootView;
        private FirebaseAnalytics mFirebaseAnalytics;
        private ListView lv2;
        private int adCounterInt;
        private int height;
        private int width;
    /**
     * Scene IDs that already have a row; a second response for the same ID adds nothing.
     */
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        /**
         * Arguments set here survive recreation, because the framework rebuilds fragments with the
         * no-arg constructor and restores the bundle. The section number is stored under the key
         * "2", not as the value 2.
         */
        public static RoomFragmentSix newInstance(int sectionNumber) {
            RoomFragmentSix fragment = new RoomFragmentSix();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main2, container,false);
        // Without a connected bridge only the bare layout is returned, with no name, icon or list.
        if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected() == true) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;


            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String roomName = sharedPrefs.getString("ROOM_SIX_NAME", "Room Six");
            int icon = sharedPrefs.getInt("ROOM_SIX_ICON",0);
            roomNameText = (TextView) rootView.findViewById(R.id.roomName);
            roomNameText.setText(roomName);
            roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            roomNameText.setTextSize(24);
            // Padding scales with the screen. On 1080 x 1920, 2% of the width is 21 px and 1.4% of
            // the height is 26 px, since the casts truncate.
            roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014),(int) (width * 0.02),0);
            // When getIcon returns null, the header shows no icon.
            Drawable room1Icon = ((HueSwitcher) getActivity()).getIcon(icon);
            if (room1Icon != null) {
                roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, room1Icon, null, null);

            }
            roomNameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Preferences are read again here so the dialog opens with the last saved name
                    // and icon, not the values from view creation.
                    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String roomName = sharedPrefs.getString("ROOM_SIX_NAME", "Room Six");
                    int icon = sharedPrefs.getInt("ROOM_SIX_ICON",0);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.custom_edit_room_dialog);
                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                    // The title width is 85% of the screen width, for example 918 px on a 1080 px
                    // wide screen.
                    dialogTitle.setWidth((int) (width * 0.85));
                    // set the custom dialog components - text, icon spinner and buttons
                    final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                    editText.setText(roomName);
                    final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                    room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                    // The spinner position is stored as the icon index and getIcon reads it back.
                    // The spinner adapter's item order and getIcon's indices must therefore match.
                    room1IconSpinner.setSelection(icon);

                    Button dialogButtonSave = (Button) dialog.findViewById(R.id.buttonSaveText);
                    // if button is clicked, save the name and icon and close the custom dialog
                    dialogButtonSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty name is refused with a toast and the dialog stays open. A
                            // name of only spaces passes this check.
                            if (!editText.getText().toString().isEmpty()) {
                                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                // commit writes synchronously, so the icon index read back just
                                // below is the one being saved.
                                sharedPrefs.edit().putString("ROOM_SIX_NAME", editText.getText().toString()).commit();
                                sharedPrefs.edit().putInt("ROOM_SIX_ICON",room1IconSpinner.getSelectedItemPosition()).commit();
                                String newRoomName1 = editText.getText().toString();
                                Drawable room1Icon = ((HueSwitcher) getActivity()).getIcon(sharedPrefs.getInt("ROOM_SIX_ICON",0));
                                if (room1Icon != null) {
                                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, room1Icon, null, null);
                                }
                                roomNameText.setText(editText.getText().toString());

                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonCancelText);
                    // if button is clicked, close the custom dialog
                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected() == true) {

                bridge = BridgeConnectionActivity.bridge;

                // Show the scenes currently available on the bridge in a List View
                final List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                // The room's scene list is saved as "Status_size" plus "Status_0" to
                // "Status_{n-1}". With no saved size the loop runs zero times.
                SharedPreferences prefs2 = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                sceneIDs.clear();
                int size2 = prefs2.getInt("Status_size", 0);

                for (int k = 0; k < size2; k++) {
                    sceneIDs.add(prefs2.getString("Status_" + k, null));
                }

                // One file maps each scene ID to its priority, keyed by the ID alone.
                SharedPreferences prefs5 = getActivity().getSharedPreferences("scenepriorities", 0);
                sceneColors.clear();
                sceneBrightnesses.clear();
                result.clear();
                sceneIDs2.clear();
                // Order the saved scene IDs by their priority (1 to 31)
                int currentPriority = 1;
                // Priorities run from 1 to 31, because 32 is exclusive. A saved ID whose priority
                // falls outside that range is never shown.
                int maxPriority = 32;

                while (currentPriority < maxPriority) {
                    for (String sceneID : sceneIDs) {
                        if (sceneIDsTruncator.contains(sceneID) == false) {

                            // A scene with no saved priority counts as 14. Within one priority
                            // level the saved order is kept, and the contains check takes each ID
                            // only once.
                            if (prefs5.getInt(sceneID, 14) == currentPriority) {
                                sceneIDsTruncator.add(sceneID);
                            }

                        }
                    }
                    currentPriority = currentPriority + 1;
                }

                int currentPriority1 = 1;
                int maxPriority2 = 32;

                // The second pass maps the ordered IDs to the bridge's Scene objects, again level
                // by level. IDs missing from the bridge's scene list are dropped. Within one
                // level, the bridge's list order decides, not the saved order.
                while (currentPriority1 < maxPriority2) {
                    for (Scene scene: scenes) {
                        if (sceneIDsTruncator.contains((scene).getIdentifier()) && (prefs5.getInt(((scene).getIdentifier()), 14)) == currentPriority1) {
                            truncatedScenes99.add(scene);
                        }
                    }
                    currentPriority1 = currentPriority1 + 1;
                }

                // With no matching scenes, no requests are made and the list gets a single
                // placeholder row instead.
                if (truncatedScenes99.size() > 0) {
                    for (Scene scene : truncatedScenes99) {

                        final String sceneID = scene.getIdentifier();
                        // Only scenes of version 2 or higher are requested; older ones get no row.
                        if (scene.getVersion() >= 2) {

                            try {
                                // Requests are only sent while the fragment is attached to its
                                // activity.
                                if (isAdded() == true) {
                                    final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneID);

                                    // The per-light states come from the JSON body of GET
                                    // /scenes/<id> on the local connection, parsed into
                                    // SceneJSONParser.
                                    String uri = "/scenes/" + phSceneFinal.getIdentifier();

                                    // Nothing in this callback touches views or lists directly;
                                    // that work is posted to the main looper.
                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(uri, new RequestCallback() {
                                        @Override
                                        public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                                            SceneJSONParser sceneObj = new SceneJSONParser();

                                            boolean fail = false;

                                            //retry parsing if the first attempt doesn't work
                                            try {
                                                Gson gson3 = new Gson();
                                                sceneObj = gson3.fromJson(response.getBody(), SceneJSONParser.class);
                                            } catch (IllegalStateException | JsonSyntaxException exception) {
                                                Log.w("Exception", exception);

                                                try {
                                                    Gson gson3 = new Gson();
                                                    sceneObj = gson3.fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                    Log.w("Exception", exception2);

                                                    try {
                                                        Gson gson3 = new Gson();
                                                        sceneObj = gson3.fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exception3) {
                                                        Log.w("Exception", exception3);
                                                        // Only after the third failed parse is the
                                                        // placeholder name used.
                                                        fail = true;
                                                    }
                                                }
                                            }

                                            if (fail == true) {
                                                // "Scene not found" acts as a marker name. The
                                                // checks below turn it into a single black swatch
                                                // with brightness 1.
                                                sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                            }

                                            // If the fragment has already lost its activity, the
                                            // response is dropped and no row is added.
                                            if (getActivity() != null) {
                                                final SceneJSONParser sceneObjFinal = sceneObj;
                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                Runnable myRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Checked again because the activity can go away
                                                            // between posting and running.
                                                            if (getActivity() != null) {

                                                                ArrayList<SceneJSONParser.LightStates> sceneLightStatesToCheck = new ArrayList<SceneJSONParser.LightStates>();
                                                                ArrayList<String> lightIdentifiers1 = new ArrayList<String>();
                                                                // Flattens the light-state map into values and keys
                                                                // in the map's iteration order. A row's swatches
                                                                // follow this order.
                                                                Iterator it = sceneObjFinal.getLightStates().entrySet().iterator();
                                                                while (it.hasNext()) {
                                                                    Map.Entry pair = (Map.Entry) it.next();
                                                                    sceneLightStatesToCheck.add((SceneJSONParser.LightStates) pair.getValue());
                                                                    lightIdentifiers1.add((String) pair.getKey());
                                                                }
                                                                // The first response to arrive creates the adapter
                                                                // with its own scene. Every later response goes to
                                                                // the else branch, which re-sorts the lists and
                                                                // notifies the adapter.
                                                                if (customAdapterCreated == false) {

                                                                    ArrayList<String> sceneLightColors = new ArrayList<String>();
                                                                    ArrayList<Integer> sceneLightBrightness = new ArrayList<Integer>();
                                                                    if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                        // A scene with no light states still gets one black
                                                                        // swatch, so each row has at least one entry.
                                                                        if (sceneLightStatesToCheck.size() > 0) {

                                                                            for (String lightID : lightIdentifiers1) {
                                                                                if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                    // A light that is off contributes a black swatch
                                                                                    // with brightness 1.
                                                                                    if ((sceneObjFinal.getLightStates().get(lightID)).isOn() == true) {
                                                                                        int color =  Color.WHITE;
                                                                                        // Color source precedence is xy first, then color
                                                                                        // temperature, then hue with saturation, then a
                                                                                        // fixed default. A value of -1 marks a field the
                                                                                        // scene JSON did not carry.
                                                                                        if (((sceneObjFinal.getLightStates().get(lightID)).getXY()[0])!= -1 && ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1])!= -1) {
                                                                                            float x = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[0]),
                                                                                                    y = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1]);

                                                                                            // The same identifier "1" is passed for every light,
                                                                                            // so the xy conversion does not vary from light to
                                                                                            // light. Any exception from the conversion falls
                                                                                            // back to white.
                                                                                            final String lightIDT1 = "1";
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(new float[]{x,y}, lightIDT1);
                                                                                            } catch (Exception ex) {
                                                                                                color =  Color.WHITE;
                                                                                            }

                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getCt() != -1)) {

                                                                                            // blend from a warm tone towards white according to the color temperature
                                                                                            float kelvin = (sceneObjFinal.getLightStates().get(lightID)).getCt();
                                                                                            float red;
                                                                                            float green;
                                                                                            float blue;
                                                                                            float alpha;

                                                                                            float warmestKelvin = 153;
                                                                                            // Blend factor for the color temperature: 1 - ((ct -
                                                                                            // 153) / 153) / 2.27. A ct of 153 gives 1 (white). A
                                                                                            // ct of 326 gives about 0.50. A ct of 500 gives
                                                                                            // about 0.001, which is almost exactly 0xffffb74c.
                                                                                            // Each channel below moves from the warm color
                                                                                            // toward white by this factor.
                                                                                            float alphaValue2 = 1.0f - ((kelvin - warmestKelvin) / warmestKelvin) / 2.27f;
                                                                                            // Both endpoints have alpha 0xff, so alpha comes out
                                                                                            // as 255 for any factor.
                                                                                            alpha = ((float) Color.alpha(0xffffb74c)) + ((((float) Color.alpha(0xffffffff)) - ((float) Color.alpha(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(alpha), "=alpha");
                                                                                            // Worked example for ct 326 (factor about 0.502).
                                                                                            // Red stays 255. Green is 183 + 72 * 0.502 = 219 and
                                                                                            // blue is 76 + 179 * 0.502 = 165, so the swatch is
                                                                                            // about 0xffdba5. The int casts truncate rather than
                                                                                            // round.
                                                                                            red = ((float) Color.red(0xffffb74c)) + ((((float) Color.red(0xffffffff)) - ((float) Color.red(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(red), "=red");
                                                                                            green = ((float) Color.green(0xffffb74c)) + ((((float) Color.green(0xffffffff)) - ((float) Color.green(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(green), "=green");
                                                                                            blue = ((float) Color.blue(0xffffb74c)) + ((((float) Color.blue(0xffffffff)) - ((float) Color.blue(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(blue), "=blue");

                                                                                             color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1
                                                                                                && ((sceneObjFinal.getLightStates().get(lightID)).getSat()) != -1) {

                                                                                            if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1) {

                                                                                                color = hueTranslatorARGB(((sceneObjFinal.getLightStates().get(lightID)).getHue()), ((sceneObjFinal.getLightStates().get(lightID)).getSat()));
                                                                                            }

                                                                                        } else {
                                                                                            color = 0xfffcf4d6;
                                                                                        }

                                                                                    // Color.rgb forces alpha to 0xff, so toHexString
                                                                                    // always yields eight digits "ffRRGGBB" and
                                                                                    // substring(2, 8) keeps exactly RRGGBB. A color
                                                                                    // whose alpha had a leading zero would give a
                                                                                    // shorter string and shift the substring. Example:
                                                                                    // 0xffdba5 becomes "ffffdba5" and is stored as
                                                                                    // "0xffdba5".
                                                                                    sceneLightColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                        if ((sceneObjFinal.getLightStates().get(lightID)).getBrightness() != -1) {
                                                                                            // Brightness is offset by 30 for display, so a
                                                                                            // stored value of 0 shows as 30 and 254 as 284. A
                                                                                            // missing brightness (-1) is stored as 1, the same
                                                                                            // value used for lights that are off.
                                                                                            sceneLightBrightness.add((sceneObjFinal.getLightStates().get(lightID)).getBrightness() + 30);
                                                                                        } else {
                                                                                            sceneLightBrightness.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        sceneLightColors.add("0x000000");
                                                                                        sceneLightBrightness.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {

                                                                            sceneLightColors.add("0x000000");
                                                                            sceneLightBrightness.add(1);
                                                                        }
                                                                    } else {

                                                                        sceneLightColors.add("0x000000");
                                                                        sceneLightBrightness.add(1);
                                                                    }
                                                                    // There is one array entry per light with a non-null
                                                                    // state, so the arrays can be shorter than the map.
                                                                    Integer[] sceneLightBrightnessStrings = new Integer[sceneLightBrightness.size()];
                                                                    sceneLightBrightness.toArray(sceneLightBrightnessStrings);
                                                                    String[] sceneLightColorStrings = new String[sceneLightColors.size()];
                                                                    sceneLightColors.toArray(sceneLightColorStrings);
                                                                    // If the bridge cache has no such scene, no row is
                                                                    // added, but the adapter is still created below.
                                                                    if (phSceneFinal != null) {
                                                                        if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            sceneBrightnesses.add(sceneLightBrightnessStrings);
                                                                            sceneColors.add(sceneLightColorStrings);
                                                                            sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                            result.add(phSceneFinal.getName());
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                            resultHolder.add(phSceneFinal.getName());
                                                                            sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            sceneColorsHolder.add(sceneLightColorStrings);
                                                                            sceneBrightnessesHolder.add(sceneLightBrightnessStrings);
                                                                        }
                                                                    }

                                                                    if (getActivity() != null) {
                                                                        // The else branch clears and refills these same list
                                                                        // objects and then calls notifyDataSetChanged. The
                                                                        // adapter must therefore keep reading the lists it
                                                                        // is given here.
                                                                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                        customAdapterCreated = true;
                                                                        customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                            // Removes the same index from all four parallel
                                                                            // lists so they stay aligned.
                                                                            public void deleteScene(int position) {
                                                                                sceneBrightnesses.remove(position);
                                                                                sceneColors.remove(position);
                                                                                sceneIDs3.remove(position);
                                                                                result.remove(position);
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }

                                                                            @Override
                                                                            public void updateSeekBarBrightness(int position, int progressChange) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        });
                                                                        lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                        // Style the ListView and set the adapter
                                                                        int[] galaxy = new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
                                                                        // The divider is a horizontal gradient that fades
                                                                        // from transparent to blue and back, 3 px high.
                                                                        Drawable dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, galaxy);
                                                                        lv2.setDivider(dividerDrawable);
                                                                        lv2.setDividerHeight(3);
                                                                        lv2.setHeaderDividersEnabled(true);
                                                                        lv2.setAdapter(customerAdapterRooms2);
                                                                        // The list uses the same side padding as the header
                                                                        // and 3% of the height on top, for example 57 px on
                                                                        // a 1920 px tall screen.
                                                                        lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                    }
                                                                } else {

                                                                    ArrayList<String> sceneLightColors = new ArrayList<String>();
                                                                    ArrayList<Integer> sceneLightBrightness = new ArrayList<Integer>();
                                                                    if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                        if (sceneLightStatesToCheck.size() != 0) {
                                                                            for (String lightID : lightIdentifiers1) {
                                                                                if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                    if ((sceneObjFinal.getLightStates().get(lightID)).isOn() == true) {
                                                                                        int color =  Color.WHITE;
                                                                                        if (((sceneObjFinal.getLightStates().get(lightID)).getXY()[0])!= -1 && ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1])!= -1) {
                                                                                            float x = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[0]),
                                                                                                    y = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1]);

                                                                                            final String lightIDT1 = "1";
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(new float[]{x, y}, lightIDT1);
                                                                                            } catch (Exception ex) {
                                                                                                color = Color.WHITE;
                                                                                            }
                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getCt() != -1)) {
                                                                                            // blend from a warm tone towards white according to the color temperature
                                                                                            float kelvin = (sceneObjFinal.getLightStates().get(lightID)).getCt();
                                                                                            float red;
                                                                                            float green;
                                                                                            float blue;
                                                                                            float alpha;
                                                                                            float warmestKelvin = 153;
                                                                                            float alphaValue2 = 1.0f - ((kelvin - warmestKelvin) / warmestKelvin) / 2.27f;
                                                                                            alpha = ((float) Color.alpha(0xffffb74c)) + ((((float) Color.alpha(0xffffffff)) - ((float) Color.alpha(0xffffb74c))) * alphaValue2);
                                                                                            red = ((float) Color.red(0xffffb74c)) + ((((float) Color.red(0xffffffff)) - ((float) Color.red(0xffffb74c))) * alphaValue2);
                                                                                            green = ((float) Color.green(0xffffb74c)) + ((((float) Color.green(0xffffffff)) - ((float) Color.green(0xffffb74c))) * alphaValue2);
                                                                                            blue = ((float) Color.blue(0xffffb74c)) + ((((float) Color.blue(0xffffffff)) - ((float) Color.blue(0xffffb74c))) * alphaValue2);
                                                                                            color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1
                                                                                                && ((sceneObjFinal.getLightStates().get(lightID)).getSat()) != -1) {

                                                                                            if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1) {
                                                                                                color = hueTranslatorARGB(((sceneObjFinal.getLightStates().get(lightID)).getHue()), ((sceneObjFinal.getLightStates().get(lightID)).getSat()));
                                                                                            }
                                                                                        } else {
                                                                                            color = 0xfffcf4d6;
                                                                                        }

                                                                                    sceneLightColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                        if ((sceneObjFinal.getLightStates().get(lightID)).getBrightness() != -1) {
                                                                                            sceneLightBrightness.add((sceneObjFinal.getLightStates().get(lightID)).getBrightness() + 30);
                                                                                        } else {
                                                                                            sceneLightBrightness.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        sceneLightColors.add("0x000000");
                                                                                        sceneLightBrightness.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            sceneLightColors.add("0x000000");
                                                                            sceneLightBrightness.add(1);
                                                                        }
                                                                    } else {
                                                                        sceneLightColors.add("0x000000");
                                                                        sceneLightBrightness.add(1);
                                                                    }
                                                                    Integer[] sceneLightBrightnessStrings = new Integer[sceneLightBrightness.size()];
                                                                    sceneLightBrightness.toArray(sceneLightBrightnessStrings);
                                                                    String[] sceneLightColorStrings = new String[sceneLightColors.size()];
                                                                    sceneLightColors.toArray(sceneLightColorStrings);
                                                                    if (phSceneFinal != null) {
                                                                        if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            resultHolder.add(phSceneFinal.getName());
                                                                            sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            sceneColorsHolder.add(sceneLightColorStrings);
                                                                            sceneBrightnessesHolder.add(sceneLightBrightnessStrings);
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                            // The four display lists are rebuilt in the order of
                                                                            // truncatedScenes99, which is priority order,
                                                                            // whatever order the bridge responses arrive in.
                                                                            // With priority order A, B, C and responses arriving
                                                                            // C then A, the list reads C after the first
                                                                            // response and A, C after the second. Scenes with no
                                                                            // holder entry yet get no row.
                                                                            sceneBrightnesses.clear();
                                                                            sceneColors.clear();
                                                                            sceneIDs3.clear();
                                                                            result.clear();

                                                                            // rebuild the lists in priority order from the holders
                                                                            for (Scene sceneFirst : truncatedScenes99) {

                                                                                int currentIndex = 0;

                                                                                // The first matching holder index wins, and the
                                                                                // break copies each scene at most once. currentIndex
                                                                                // must advance with the loop so it indexes all four
                                                                                // holder lists at the same position.
                                                                                for (String scene : sceneIDs3Holder) {
                                                                                    if (sceneFirst.getIdentifier().equals(scene) == true) {
                                                                                        sceneBrightnesses.add(sceneBrightnessesHolder.get(currentIndex));
                                                                                        sceneColors.add(sceneColorsHolder.get(currentIndex));
                                                                                        sceneIDs3.add(sceneIDs3Holder.get(currentIndex));
                                                                                        result.add(resultHolder.get(currentIndex));
                                                                                        break;
                                                                                    }
                                                                                    currentIndex = currentIndex + 1;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    if (getActivity() != null) {
                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                    }

                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            // Any failure while building the row is logged and
                                                            // swallowed; that scene simply gets no row.
                                                            Log.w("exception", ex);
                                                        }
                                                    }
                                                };
                                                mainHandler.post(myRunnable);
                                            }
                                        }});
                                }
                            } catch (Exception ex) {
                                // A failure for one scene, such as a lookup that returns nothing,
                                // is logged and the loop goes on with the next scene.
                                Log.w("exception", ex);
                            }
                        }

                    }
                } else {


                    // The placeholder row has ID "0", a black swatch, brightness 1 and the
                    // open_options_scene label. It is the only row, and it has no delete or
                    // brightness listener.
                    if (getActivity() != null) {
                        String[] sceneLightColorStrings = new String[]{"0x000000"};
                        Integer[] sceneLightBrightnessStrings = new Integer[]{1};
                        customAdapterCreated = true;
                        sceneBrightnesses.add(sceneLightBrightnessStrings);
                        sceneColors.add(sceneLightColorStrings);
                        sceneIDs3.add("0");
                        result.add(getActivity().getString(R.string.open_options_scene));
                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                        customAdapterCreated = true;
                        lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                        // Style the ListView and set the adapter
                        int[] galaxy = new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
                        Drawable dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, galaxy);
                        lv2.setDivider(dividerDrawable);
                        lv2.setDividerHeight(3);
                        lv2.setHeaderDividersEnabled(true);
                        lv2.setAdapter(customerAdapterRooms2);
                        lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);

                    }
                }
            }
        }
    return rootView;
}
        public RoomFragmentSix() {
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // Without a connected bridge, hand over to the reconnection flow
            if (BridgeConnectionActivity.bridge == null){
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting","reconnecting");
                startActivity(i);

            }else if(!BridgeConnectionActivity.bridge.isConnected()) {
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting","reconnecting");
                startActivity(i);

            }else{
                InterstitialAdControl myAds3 = new InterstitialAdControl(getActivity());
                myAds3.showAd(1);

                // This width is the fragment's own field, not HueSwitcher's. A static nested class
                // cannot reach the outer instance field.
                GettingStartedDialog gs = new GettingStartedDialog(getActivity(), 6, width);
                gs.showGettingStarted();

                // Logs an analytics event on every resume that reaches this branch.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "015");
                mFirebaseAnalytics.logEvent("room_six_onresume", bundle);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Falls back to "Room Six" until a custom name is saved.
                String roomNameSetting = prefs.getString("ROOM_SIX_NAME", "Room Six");
                // The room name and icon are only applied when rootView is set; otherwise this
                // resume leaves the label untouched.
                if(rootView != null) {
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomNameSetting);

                    // The cast assumes the fragment is hosted by HueSwitcher; any other activity
                    // throws ClassCastException. Without a saved icon, index 0 is passed to
                    // getIcon.
                    final Drawable rt = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_SIX_ICON", 0));
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, rt, null, null);
                }

            }
        }
    }



    /*
     * Fragment for the fifth room: shows its name and icon, lets the user edit
     * them in a dialog, and fills its scene list from the bridge.
     */
    /**
     * Room page that shows the room's saved name and icon, or opens the reconnect flow when no
     * usable bridge is available.
     */
    public static class RoomFragmentFive extends Fragment {

        /**
         * Our connection to the bridge.
         */
        private Bridge bridge;
        /**
         * The bundle key is the string "2", and newInstance stores the section number under it.
         */
        private static final String ARG_SECTION_NUMBER = "2";
        public RoomFragmentFive() {
        }
        private View rootView;
        public static RoomFragmentFive newInstance(int sectionNumber) {
            RoomFragmentFive fragment = new RoomFragmentFive();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        private ListView lv2;
        private FirebaseAnalytics mFirebaseAnalytics;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are kept parallel: index i in each
         * describes the same list row.
         */
        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        /**
         * The holder lists collect every scene fetched so far, in arrival order and with a shared
         * index. The shown lists are rebuilt from them.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        /**
         * This is set once the first response has built the adapter. It decides whether a response
         * creates the list or only updates it.
         */
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        private CustomAdapterRooms3 customerAdapterRooms2;

        private int width;
        private TextView roomNameText;
        /**
         * This name is passed to CustomAdapterRooms3 along with the preferences file name below.
         * The saved scene IDs are read from that same file.
         */
        private String roomNameForAdapter = "roomfivescenes";
        private String roomNameForAdapterPrefs = "roomfivesceneIDs1";
        private int adCounterInt;
        public static final String TAG = "HueSwitcher";

        private int height;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(
                    R.layout.fragment_main2, container, false);
            // Without a connected bridge, the fragment returns the bare layout with no name, icon
            // or scenes.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()  ) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

                String roomName = settings.getString("ROOM_FIVE_NAME", "Room Five");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // Padding is a share of the screen size. On a 1080 by 1920 screen this gives 21
                // pixels at the sides and 26 at the top.
                roomNameText.setPadding((int)(width*.02),(int)(height*.014),(int)(width*.02),0);
                // The cast requires the host activity to be a HueSwitcher. A null icon leaves the
                // name without a drawable.
                Drawable d = ((HueSwitcher) getActivity()).getIcon(settings.getInt("ROOM_FIVE_ICON", 0));
                if (d != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                }
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and icon are read from preferences again on each click, so the
                        // dialog shows values saved since the view was built.
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        final String currentRoomName = settings.getString("ROOM_FIVE_NAME", "Room Five");
                        int oldSelection = settings.getInt("ROOM_FIVE_ICON", 0);
                        final Dialog d = new Dialog(getActivity());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        d.setContentView(R.layout.custom_edit_room_dialog);
                        TextView title = (TextView) d.findViewById(R.id.textViewDialogTitle);
                        // The title width is 85% of the screen width, for example 918 pixels on a
                        // 1080-pixel screen.
                        title.setWidth((int) (width*.85));
                        final EditText editText = (EditText) d.findViewById(R.id.editTextDialog);
                        editText.setText(currentRoomName);
                        final Spinner room1IconSpinner = (Spinner) d.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The icon is saved as a spinner position, so a saved value only matches
                        // its icon while the adapter keeps the same order.
                        room1IconSpinner.setSelection(oldSelection);
                        Button okButton = (Button) d.findViewById(R.id.buttonSaveText);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an empty name is rejected; a name made of spaces is
                                // accepted. The dialog stays open after the toast.
                                if(!editText.getText().toString().isEmpty()) {
                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    settings.edit().putString("ROOM_FIVE_NAME", editText.getText().toString()).commit();
                                    // The icon is read back from preferences below, so it must be
                                    // committed before that read.
                                    settings.edit().putInt("ROOM_FIVE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    editText.getText().toString();
                                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(settings.getInt("ROOM_FIVE_ICON", 0));
                                    if (icon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    d.dismiss();
                                }else{
                                    Toast.makeText(getActivity(),"Please Enter a Name",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        Button cancelButton = (Button) d.findViewById(R.id.buttonCancelText);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        d.show();
                    }

                });
                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    SharedPreferences prefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();
                    // Saved scene IDs are stored as a count under "Status_size" plus one string
                    // per index under "Status_0", "Status_1" and so on. A missing count reads as
                    // 0, which gives an empty list.
                    int size = prefs.getInt("Status_size", 0);
                    for(int i=0;i<size;i++) {
                        sceneIDs.add(prefs.getString("Status_" + i, null));
                    }
                    SharedPreferences prefs2 = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    // Order the saved scene IDs by their priority (1 to 31, default 14).
                    for (int i = 1; i < 32; i++) {
                        // The contains check stops an ID that is saved more than once from
                        // entering the order twice. An ID whose priority is outside 1 to 31 never
                        // enters.
                        for (String sceneID : sceneIDs) {
                            if (!sceneIDsTruncator.contains(sceneID)) {
                                if (prefs2.getInt(sceneID, 14) == i) {
                                    sceneIDsTruncator.add(sceneID);

                                }
                            }
                        }
                    }
                    // This second pass maps the ordered IDs onto the bridge's Scene objects, again
                    // by priority. truncatedScenes99 ends up holding only the saved scenes the
                    // bridge still has, in priority order. Saved IDs the bridge no longer knows
                    // drop out here.
                    for (int i = 1; i < 32; i++) {
                        for (Scene scene : scenes) {
                            if (sceneIDsTruncator.contains(scene.getIdentifier())) {
                                if (prefs2.getInt(scene.getIdentifier(), 14) == i) {
                                    truncatedScenes99.add(scene);
                                }
                            }
                        }
                    }
                    if (truncatedScenes99.size() > 0) {
                        for (Scene scene : truncatedScenes99) {
                            final String identifier = scene.getIdentifier();
                            // Only scenes with version 2 or above have their details fetched.
                            // Older ones are skipped and never appear in the list.
                            if (scene.getVersion() >= 2) {
                                try {
                                    // isAdded keeps requests from starting once the fragment has
                                    // left its activity.
                                    if (isAdded()) {
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, identifier);
                                        final String resourceLink = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(resourceLink, new RequestCallback() {
                                            @Override

                                            public void onCallback(List<HueError> errorList, HueHTTPResponse response) {
                                                boolean jsonmatch = true;
                                                SceneJSONParser sceneJsonParser = new SceneJSONParser();
                                                // Parsing is tried up to three times before falling back to a placeholder scene.
                                                try {
                                                    sceneJsonParser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException exception) {
                                                    Log.w("Exception", exception);

                                                    try {
                                                        sceneJsonParser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exception1) {
                                                        Log.w("Exception", exception1);
                                                        try {
                                                            sceneJsonParser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                            Log.w("Exception", exception2);
                                                            jsonmatch = false;
                                                        }
                                                    }
                                                }
                                                // If all three parses fail, a placeholder named
                                                // "Scene not found" is used instead, and it later
                                                // becomes a single black entry.
                                                if (!jsonmatch) {
                                                    sceneJsonParser = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }
                                                // The response may arrive after the fragment is
                                                // detached. In that case nothing is posted.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = sceneJsonParser;
                                                    // Posting to the main looper keeps list and view
                                                    // changes on the UI thread, whichever thread
                                                    // delivers the callback.
                                                    Handler h = new Handler(getActivity().getMainLooper());
                                                    h.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // This is checked again because the fragment can
                                                                // detach between posting and running.
                                                                if (getActivity() != null) {

                                                                    ArrayList<SceneJSONParser.LightStates> lightStates = new ArrayList<>();
                                                                    ArrayList<String> whichlights = new ArrayList<>();
                                                                    Map<String, SceneJSONParser.LightStates> sceneLightStates = sceneObjFinal.getLightStates();
                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneLightStates.entrySet()) {
                                                                        lightStates.add(entry.getValue());
                                                                        whichlights.add(entry.getKey());
                                                                    }
                                                                    // The first response to arrive builds the adapter.
                                                                    // Every later one takes the else branch and only
                                                                    // updates the lists, because the requests can finish
                                                                    // in any order.
                                                                    if (!customAdapterCreated) {
                                                                        ArrayList<String> rgbArray = new ArrayList<>();
                                                                        ArrayList<Integer> briArray = new ArrayList<>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStates.size() > 0) {
                                                                                for (String whichlight : whichlights) {
                                                                                    if (sceneObjFinal.getLightStates().get(whichlight) != null) {
                                                                                        if (sceneObjFinal.getLightStates().get(whichlight).isOn()) {
                                                                                            int rgbColor = 0xFFFCF4D6;
                                                                                            // -1 marks a missing value. xy takes precedence,
                                                                                            // then ct, then hue with sat. With none of them the
                                                                                            // colour stays 0xFFFCF4D6.
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(whichlight).getXY()[1] != -1) {
                                                                                                float[] whichxy = new float[2];
                                                                                                whichxy[0] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[0];
                                                                                                whichxy[1] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[1];
                                                                                                rgbColor = Color.WHITE;
                                                                                                try {
                                                                                                    // If colorFromXY throws, the colour stays
                                                                                                    // Color.WHITE.
                                                                                                    rgbColor = PHUtilities.colorFromXY(whichxy,"1");
                                                                                                } catch (Exception ex) {
                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(whichlight).getCt() != -1) {
                                                                                                // Blend a warm colour towards white according to the colour temperature.
                                                                                                float bri = (sceneObjFinal.getLightStates().get(whichlight).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                // For example, ct 153 gives bri 0, so the result is
                                                                                                // ci (white). ct 500 gives bri of about 0.999, which
                                                                                                // is almost exactly cf. For the green channel at bri
                                                                                                // 0.5: 183 + (255 − 183) × 0.5 = 219.
                                                                                                int ci = Color.WHITE;
                                                                                                int cf = 0xFFFFB74C;
                                                                                                float a = (Color.alpha(cf) + ((Color.alpha(ci) - Color.alpha(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(a), "=alpha");
                                                                                                float r = (Color.red(cf) + ((Color.red(ci) - Color.red(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(r), "=red");
                                                                                                float g = (Color.green(cf) + ((Color.green(ci) - Color.green(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(g), "=green");
                                                                                                float b = (Color.blue(cf) + ((Color.blue(ci) - Color.blue(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(b), "=blue");
                                                                                                rgbColor = Color.argb((int) a, (int) r, (int) g, (int) b);
                                                                                            } else {
                                                                                                    if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1 && sceneObjFinal.getLightStates().get(whichlight).getSat() != -1) {
                                                                                                    if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1) {
                                                                                                        rgbColor = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(whichlight).getHue(), sceneObjFinal.getLightStates().get(whichlight).getSat());

                                                                                                    } else {
                                                                                                        rgbColor = Color.WHITE;
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            int red = Color.red(rgbColor);
                                                                                            int green = Color.green(rgbColor);
                                                                                            int blue = Color.blue(rgbColor);

                                                                                            // Only RGB is kept and alpha is dropped. For
                                                                                            // example, 0xFFFFB74C becomes "0xffb74c", with two
                                                                                            // lowercase hex digits per channel.
                                                                                            java.lang.String hexColor = java.lang.String.format("0x%02x%02x%02x", red, green, blue);
                                                                                            rgbArray.add(hexColor);
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getBrightness() != -1) {
                                                                                                // Brightness is stored with 30 added, so 100 becomes
                                                                                                // 130. A missing brightness stores 1.
                                                                                                briArray.add(sceneObjFinal.getLightStates().get(whichlight).getBrightness() + 30);
                                                                                            } else {
                                                                                                briArray.add(Integer.valueOf(1));
                                                                                            }
                                                                                        } else {
                                                                                            // A light that is off is stored as black with
                                                                                            // brightness 1.
                                                                                            rgbArray.add("0x000000");
                                                                                            briArray.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                // A scene with no light states, like the
                                                                                // placeholder, becomes one black entry, so the row
                                                                                // still has one colour and one brightness.
                                                                                rgbArray.add("0x000000");
                                                                                briArray.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            rgbArray.add("0x000000");
                                                                            briArray.add(Integer.valueOf(1));
                                                                        }
                                                                        // The colour and brightness arrays always have the
                                                                        // same length: one entry per light with a non-null
                                                                        // state, or the single black entry.
                                                                        Integer[] whichBrightness = new Integer[briArray.size()];
                                                                        briArray.toArray(whichBrightness);
                                                                        String[] whichRGBArray = new String[rgbArray.size()];
                                                                        rgbArray.toArray(whichRGBArray);
                                                                        // A null scene adds nothing to the lists, but the
                                                                        // adapter is still created below.
                                                                        if (phSceneFinal != null) {
                                                                            // foundSceneIDs stops a scene from being listed
                                                                            // twice if a response for the same identifier is
                                                                            // handled again.
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                sceneBrightnesses.add(whichBrightness);
                                                                                sceneColors.add(whichRGBArray);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(whichRGBArray);
                                                                                sceneBrightnessesHolder.add(whichBrightness);
                                                                            }
                                                                        }
                                                                        if (getActivity() != null) {
                                                                            // The adapter is created once with the four shown
                                                                            // lists. Later responses change those lists and call
                                                                            // notifyDataSetChanged.
                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;
                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                @Override
                                                                                public void deleteScene(int position) {
                                                                                    // The four shown lists are parallel, so a row is
                                                                                    // removed from all of them at the same position.
                                                                                    sceneBrightnesses.remove(position);
                                                                                    sceneColors.remove(position);
                                                                                    sceneIDs3.remove(position);
                                                                                    result.remove(position);
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int seekBarBrightness) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });
                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent at both ends to
                                                                            // opaque blue in the middle, and is drawn 3 pixels
                                                                            // high.
                                                                            int[] colors = { 0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);

                                                                            lv2.setDivider(gradientDrawable);
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);
                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // On a 1080 by 1920 screen this gives 21 pixels at
                                                                            // the sides and 57 at the top.
                                                                            lv2.setPadding((int) (width*.02), (int) (height* .03), (int) (width * .02), 0);
                                                                        }
                                                                    } else {

                                                                        ArrayList<String> rgbArray = new ArrayList<>();
                                                                        ArrayList<Integer> briArray = new ArrayList<>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStates.size() != 0) {
                                                                                for (String whichlight : whichlights) {
                                                                                    if (sceneObjFinal.getLightStates().get(whichlight) != null) {
                                                                                        if (sceneObjFinal.getLightStates().get(whichlight).isOn()) {
                                                                                            int rgbColor = 0xFFFCF4D6;
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(whichlight).getXY()[1] != -1) {
                                                                                                float[] whichxy = new float[2];
                                                                                                whichxy[0] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[0];
                                                                                                whichxy[1] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[1];
                                                                                                rgbColor = Color.WHITE;
                                                                                                try {
                                                                                                    rgbColor = PHUtilities.colorFromXY(whichxy,"1");
                                                                                                } catch (Exception ex) {
                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(whichlight).getCt() != -1) {
                                                                                                // This uses the same ct blend as the branch that
                                                                                                // creates the adapter. Keep the two in step so a row
                                                                                                // looks the same whichever response built it.
                                                                                                float bri = (sceneObjFinal.getLightStates().get(whichlight).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                int ci = Color.WHITE;
                                                                                                int cf = 0xFFFFB74C;
                                                                                                float a = (Color.alpha(cf) + ((Color.alpha(ci) - Color.alpha(cf)) * (float) (1 - bri)));

                                                                                                float r = (Color.red(cf) + ((Color.red(ci) - Color.red(cf)) * (float) (1 - bri)));

                                                                                                float g = (Color.green(cf) + ((Color.green(ci) - Color.green(cf)) * (float) (1 - bri)));

                                                                                                float b = (Color.blue(cf) + ((Color.blue(ci) - Color.blue(cf)) * (float) (1 - bri)));

                                                                                                rgbColor = Color.argb((int) a, (int) r, (int) g, (int) b);
                                                                                            } else {
                                                                                                if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1 && sceneObjFinal.getLightStates().get(whichlight).getSat() != -1) {
                                                                                                    if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1) {
                                                                                                        rgbColor = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(whichlight).getHue(), sceneObjFinal.getLightStates().get(whichlight).getSat());

                                                                                                    } else {
                                                                                                        rgbColor = Color.WHITE;
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            int red = Color.red(rgbColor);
                                                                                            int green = Color.green(rgbColor);
                                                                                            int blue = Color.blue(rgbColor);

                                                                                            java.lang.String hexColor = java.lang.String.format("0x%02x%02x%02x", red, green, blue);
                                                                                            rgbArray.add(hexColor);
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getBrightness() != -1) {
                                                                                                briArray.add(sceneObjFinal.getLightStates().get(whichlight).getBrightness() + 30);
                                                                                            } else {
                                                                                                briArray.add(Integer.valueOf(1));
                                                                                            }
                                                                                        } else {
                                                                                            rgbArray.add("0x000000");
                                                                                            briArray.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                rgbArray.add("0x000000");
                                                                                briArray.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            rgbArray.add("0x000000");
                                                                            briArray.add(Integer.valueOf(1));
                                                                        }
                                                                        Integer[] whichBrightness = new Integer[briArray.size()];
                                                                        briArray.toArray(whichBrightness);
                                                                        String[] whichRGBArray = new String[rgbArray.size()];
                                                                        rgbArray.toArray(whichRGBArray);
                                                                        if (phSceneFinal != null) {
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(whichRGBArray);
                                                                                sceneBrightnessesHolder.add(whichBrightness);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                // The four shown lists are cleared and refilled
                                                                                // rather than reassigned, so they stay the same
                                                                                // objects that were handed to the
                                                                                // CustomAdapterRooms3 constructor.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();
                                                                                // Rebuild the shown lists in priority order from the collected scenes.
                                                                                for (Scene truncScene : truncatedScenes99) {
                                                                                    int s = 0;
                                                                                    for (String foundSceneID : sceneIDs3Holder) {
                                                                                        if (truncScene.getIdentifier().equals(foundSceneID)) {
                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(s));
                                                                                            sceneColors.add(sceneColorsHolder.get(s));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(s));
                                                                                            result.add(resultHolder.get(s));
                                                                                            break;
                                                                                        }
                                                                                        s++;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        if (getActivity() != null) {
                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                        }
                                                                    }

                                                                }
                                                            } catch (Exception ex) {
                                                                // Any failure while building a row is logged and
                                                                // that response is dropped. Rows from other
                                                                // responses are unaffected.
                                                                Log.w("exception", ex);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    Log.w("exception", ex);
                                }
                            }
                        }

                    }else{
                        // No saved scene matched the bridge, so the list shows one placeholder
                        // row: ID "0", black, brightness 1, with the open_options_scene text. No
                        // delete listener is set on this adapter.
                        if (getActivity() != null) {
                            Integer[] whichBrightness = {1};
                            customAdapterCreated = true;
                            String[] whichRGBArray = {"0x000000"};
                            sceneBrightnesses.add(whichBrightness);
                            sceneColors.add(whichRGBArray);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));
                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;
                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            lv2.setDivider(gradientDrawable);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int) (width*.02), (int) (height*.03), (int) (width*.02), 0);
                        }
                    }
                }
            }
            return rootView;
        }

        /**
         * Runs on every return to the foreground, so while connected the ad, the getting-started
         * dialog and the analytics event fire on each resume.
         */
        @Override
        public void onResume() {
            super.onResume();

            // Without a connected bridge, hand over to the reconnect flow.
            if ((BridgeConnectionActivity.bridge)==null){
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting",
                        "reconnecting");
                startActivity(intent);

            } else {
                // Checked only after the null test, since calling isConnected on a null bridge
                // would throw; a bridge that exists but is disconnected gets the same reconnect
                // intent.
                if (!BridgeConnectionActivity.bridge.isConnected()){

                    Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                    intent.putExtra("reconnecting",
                            "reconnecting");
                    startActivity(intent);
                }else{

                    InterstitialAdControl interstitialAdControl = new
                            InterstitialAdControl
                                    (getActivity());
                    interstitialAdControl.showAd(1);

                    GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity
                            (), 6, width);

                    gettingStartedDialog.showGettingStarted();

                    // Obtain the FirebaseAnalytics instance.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "014");
                    mFirebaseAnalytics.logEvent("room_five_onresume", bundle);

                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences
                            (getActivity());
                    String preferences1 = "ROOM_FIVE_NAME";
                    // A room that was never renamed shows "Room Five".
                    String roomWalloNames = sharedPrefs.getString(preferences1, "Room Five");

                    final String preferences2 = "ROOM_FIVE_ICON";

                    // With no saved icon, icon index 0 is used.
                    int iconNumber = sharedPrefs.getInt(preferences2, 0);

                    // When there is no view, the saved name and icon are read but never shown.
                    if (rootView != null) {

                        roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                        roomNameText.setText(roomWalloNames);
                        // The cast assumes the host activity is a HueSwitcher; any other host
                        // throws ClassCastException here.
                        Drawable image = ((HueSwitcher)getActivity()).getIcon(iconNumber);
                        // Places the room icon above the name, with no drawable on the other three
                        // sides.
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, image,
                                null, null);


                    }
                }
            }
        }
    }


    /*
     * Fragment showing the scenes of the fourth room.
     */
    /**
     * Fourth room screen. Every resume checks the bridge connection before any ad, analytics or
     * label work.
     */
    public static class RoomFragmentFour extends Fragment {

        public static final String TAG = "HueSwitcher";

        /**
         * The fragment argument representing the section number for a fragment.
         */

        private static final String ARG_SECTION_NUMBER = "2";

        /**
         * Our connection to the bridge.
         */
        private Bridge bridge;

        /*
         * Both names are passed to CustomAdapterRooms3. The second is also the preferences file
         * read below for this room's stored scene order.
         */
        /**
         * Preference key names used for this room's scene data.
         */
        private String roomNameForAdapter = "roomfourscenes";

        private String roomNameForAdapterPrefs = "roomfoursceneIDs1";

        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel: index i of each
         * describes one displayed row.
         */
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        /**
         * sceneIDsTruncator holds the stored IDs in priority order; truncatedScenes99 holds the
         * matching bridge scenes in the order rows should appear.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

        /**
         * The holders mirror the displayed lists for every scene accepted so far, in arrival
         * order, and are the source when the displayed lists are rebuilt.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

        private CustomAdapterRooms3 customerAdapterRooms2;

        private ListView lv2;

        /**
         * Set once the adapter exists; later responses then update it instead of creating another.
         */
        private boolean customAdapterCreated = false;

        private int adCounterInt;

        private TextView roomNameText;

        private View rootView;

        private int width, height;

        /**
         * IDs already given a row, so that each scene gets at most one.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        private FirebaseAnalytics mFirebaseAnalytics;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static RoomFragmentFour newInstance(int sectionNumber){
            RoomFragmentFour fragment = new RoomFragmentFour();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


        }


        /**
         * Builds the room view: a header with name and icon, then one row per scene of this room.
         * Each scene needs its own bridge request, and rows are filled in as the responses come
         * back.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the framework adds the returned view to container
            // itself.
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            //only do the rest of the creation if there is a bridge connected
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

                SharedPreferences appInfo = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = appInfo.getString("ROOM_FOUR_NAME", "Room Four");


                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);

                roomNameText.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // Padding scales with the screen: on 1080 × 1920 pixels this is 21 left and right
                // and 26 on top, with the casts truncating.
                roomNameText.setPadding((int) (width*0.02),(int) (height*0.014),(int) (width*0.02),0);


                Drawable icon;
                // getIcon may return null, in which case the title shows no icon.
                icon = ((HueSwitcher)getActivity()).getIcon(appInfo.getInt("ROOM_FOUR_ICON", 0));
                if(icon != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }


                // Opens a dialog to rename the room and pick its icon; both are stored under the
                // ROOM_FOUR_ keys read above.
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        SharedPreferences appInfo = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String roomName = appInfo.getString("ROOM_FOUR_NAME", "Room Four");
                        int roomIcon = appInfo.getInt("ROOM_FOUR_ICON", 0);

                        final Dialog dialog = new Dialog(getActivity());
                        // This must come before setContentView; Android rejects window feature
                        // requests once content is set.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background means only the layout's own background
                        // is drawn, without the default dialog frame.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);

                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The title is 85% of the screen width, for example 918 px on a 1080 px
                        // wide screen.
                        dialogTitle.setWidth((int) (width*0.85));
                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomName);

                        final Spinner spin = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        spin.setAdapter(((HueSwitcher)getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner position is the stored icon index. The same index is saved
                        // back and passed to getIcon, so the spinner adapter's order and getIcon's
                        // numbering must agree.
                        spin.setSelection(roomIcon);
                        Button buttonOK = (Button) dialog.findViewById(R.id.buttonSaveText);
                        buttonOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an empty name is rejected; a name made of spaces is saved
                                // as is.
                                if(!editText.getText().toString().isEmpty()) {
                                    SharedPreferences appInfo = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // commit writes synchronously, and the icon index is read back
                                    // from the same preferences right after.
                                    appInfo.edit().putString("ROOM_FOUR_NAME", editText.getText().toString()).commit();
                                    appInfo.edit().putInt("ROOM_FOUR_ICON", spin.getSelectedItemPosition()).commit();

                                    String roomName = editText.getText().toString();
                                    Drawable icon = ((HueSwitcher)getActivity()).getIcon(appInfo.getInt("ROOM_FOUR_ICON", 0));
                                    // A null icon leaves the previous icon in place.
                                    if(icon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancelText);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });


                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;

                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    // This room's scene order is stored as a list under the keys Status_size and
                    // Status_0 to Status_(size-1). A missing index is read as null and never
                    // matches a bridge scene.
                    SharedPreferences lvSortedScenes2 = getActivity().getSharedPreferences(roomNameForAdapterPrefs,Context.MODE_PRIVATE);

                    sceneIDs.clear();
                    // A size of 0 leaves no IDs, which leads to the placeholder row.
                    int size = lvSortedScenes2.getInt("Status_size",0);
                    for(int i=0;i<size;i=i+1){
                        sceneIDs.add(lvSortedScenes2.getString("Status_"+i,null));

                    }


                    // Priorities are stored per scene ID in the "scenepriorities" file.
                    SharedPreferences scenePriorities = getActivity().getSharedPreferences("scenepriorities",Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();

                    // Takes the stored IDs in ascending priority from 1 to 31, in stored order
                    // within one priority. A scene with no stored priority counts as 14, and one
                    // whose priority is outside 1..31 is left out entirely. The contains check
                    // keeps a repeated stored ID from being added twice.
                    for(int k=1;k<32;k=k+1) {
                        for (String l : sceneIDs) {
                            if (!sceneIDsTruncator.contains(l) && scenePriorities.getInt(l, 14) == k) {
                                sceneIDsTruncator.add(l);
                            }
                        }
                    }

                    // Picks the matching Scene objects from the bridge state in the same priority
                    // order, in bridge order within one priority. IDs not present on the bridge
                    // drop out here. This list is the reference order used whenever the rows are
                    // rebuilt.
                    for(int h=1;h<32;h=h+1){
                        for(Scene rgh: scenes){
                            if(sceneIDsTruncator.contains(rgh.getIdentifier()) && scenePriorities.getInt(rgh.getIdentifier(),14) == h){
                                truncatedScenes99.add(rgh);
                            }
                        }

                    }

                    if (truncatedScenes99.size() > 0) {

                        for (final Scene scene : truncatedScenes99) {




                            final String sceneIdentity = scene.getIdentifier();

                            // Only scenes with version 2 or above are fetched; lower-version
                            // scenes never get a row.
                            if (scene.getVersion() >= 2) {
                                try {
                                    // Skips the request once the fragment is no longer attached.
                                    if (isAdded()) {
                                        // Re-reads the scene from the cached bridge state by ID.
                                        // The row shows this object's name and ID.
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneIdentity);
                                        String endPoint = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(endPoint, new RequestCallback() {
                                            @Override
                                            public void onCallback(List<HueError> list, HueHTTPResponse hueHTTPResponse) {
                                                //Deal with scene retrieval results
                                                SceneJSONParser sceneObj = new SceneJSONParser();
                                                boolean worked = true;
                                                // The body is parsed up to three times. Only when
                                                // all three attempts throw does worked become false,
                                                // and the scene then gets the "Scene not found" name
                                                // that the rendering below checks for.
                                                try {
                                                    sceneObj = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | com.google.gson.JsonSyntaxException e) {
                                                    Log.w("Exception", e);
                                                    try {
                                                        sceneObj = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | com.google.gson.JsonSyntaxException e2) {
                                                        Log.w("Exception", e2);
                                                        try {
                                                            sceneObj = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | com.google.gson.JsonSyntaxException e3) {
                                                            Log.w("Exception", e3);
                                                            worked = false;
                                                        }
                                                    }
                                                }
                                                if (!worked) {
                                                    // The sentinel name is compared by string in both
                                                    // rendering branches, so changing it here means
                                                    // changing it there too. A scene that really has
                                                    // this name is also rendered as a single black
                                                    // swatch.
                                                    sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }

                                                // The response can arrive after the fragment has
                                                // been detached. This check guards getMainLooper,
                                                // and the one inside the runnable covers detachment
                                                // between post and run.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = sceneObj;

                                                    // Posting to the main looper keeps the list
                                                    // mutations and notifyDataSetChanged on the UI
                                                    // thread, where views may be touched.
                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());

                                                    Runnable myRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {


                                                            try {


                                                                if (getActivity() != null) {



                                                                    ArrayList<SceneJSONParser.LightStates> lightState = new ArrayList<SceneJSONParser.LightStates>();
                                                                    ArrayList<String> lightID = new ArrayList<String>();
                                                                    // lightID and lightState are filled in the same
                                                                    // loop, so index i of each refers to the same map
                                                                    // entry. Their order follows the map's iteration
                                                                    // order, which sets the swatch order in the row.
                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                        lightState.add(entry.getValue());
                                                                        lightID.add(entry.getKey());
                                                                    }

                                                                    // Only the first response to arrive builds the
                                                                    // adapter, and it appends straight to the displayed
                                                                    // lists. Every later response goes to the else
                                                                    // branch, which re-sorts the displayed lists into
                                                                    // priority order from the holders. The adapter is
                                                                    // bound to these list objects, so they are changed
                                                                    // in place and never reassigned.
                                                                    if (!customAdapterCreated) {
                                                                        ArrayList<String> trial = new ArrayList<String>();
                                                                        ArrayList<Integer> trial2 = new ArrayList<Integer>();
                                                                        //if the scene has been found on the bridge the following code will execute
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            // An empty light-state map gives one black swatch
                                                                            // with brightness 1 instead of no swatches.
                                                                            if (lightState.size() > 0) {
                                                                                //loops through the light states
                                                                                for (String j : lightID) {
                                                                                    //runs only if the light state isn't empty (the lamp requested was in the scene)
                                                                                    if (sceneObjFinal.getLightStates().get(j) != null) {

                                                                                        //runs if the lamp is supposed to be on
                                                                                        if (sceneObjFinal.getLightStates().get(j).isOn()) {

                                                                                            int color;
                                                                                            //gets the x and y values of the colour object

                                                                                            if (sceneObjFinal.getLightStates().get(j).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(j).getXY()[1] != -1) {
                                                                                                float[] xy = new float[2];

                                                                                                xy[0] = (float) sceneObjFinal.getLightStates().get(j).getXY()[0];
                                                                                                xy[1] = (float) sceneObjFinal.getLightStates().get(j).getXY()[1];

                                                                                                color = Color.WHITE;
                                                                                                try {
                                                                                                    // The second argument is the lamp model identifier
                                                                                                    // passed to the SDK. If conversion throws, the
                                                                                                    // colour stays white.
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {

                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(j).getCt() != -1) {

                                                                                                //blends an incandescent colour towards white according to the colour temperature
                                                                                                float percentage = (sceneObjFinal.getLightStates().get(j).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                percentage = 1 - percentage;
                                                                                                int oldColour = 0xFFFFB74C;
                                                                                                int newColour = 0xFFFFFFFF;
                                                                                                // Both colours have alpha 0xFF, so alpha stays 255
                                                                                                // while percentage is in range. The int casts below
                                                                                                // round each channel down.
                                                                                                float alpha = Color.alpha(oldColour) + (Color.alpha(newColour) - Color.alpha(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(alpha), "=alpha");
                                                                                                float red = Color.red(oldColour) + (Color.red(newColour) - Color.red(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(red), "=red");
                                                                                                float green = Color.green(oldColour) + (Color.green(newColour) - Color.green(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(green), "=green");
                                                                                                float blue = Color.blue(oldColour) + (Color.blue(newColour) - Color.blue(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(blue), "=blue");

                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                            }

                                                                                            else if (sceneObjFinal.getLightStates().get(j).getHue() != -1 && sceneObjFinal.getLightStates().get(j).getSat() != -1) {
                                                                                                if (sceneObjFinal.getLightStates().get(j).getHue() != -1) {
                                                                                                    int hue = sceneObjFinal.getLightStates().get(j).getHue();
                                                                                                    int sat = sceneObjFinal.getLightStates().get(j).getSat();
                                                                                                    color = hueTranslatorARGB(hue, sat);
                                                                                                } else {
                                                                                                    color = Color.WHITE;
                                                                                                }

                                                                                            } else {
                                                                                                // The lamp is on but reports no xy, ct or hue/sat,
                                                                                                // so it is shown in a fixed warm white.
                                                                                                color = 0xFFFCF4D6;
                                                                                            }

                                                                                            // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                            // always gives eight digits and substring(2, 8)
                                                                                            // drops only the alpha pair. For 0xFFFCF4D6 this
                                                                                            // gives "fffcf4d6", then "fcf4d6", stored as
                                                                                            // "0xfcf4d6". Without the rgb step, a colour whose
                                                                                            // alpha is below 0x10 would give fewer digits and
                                                                                            // the slice would shift.
                                                                                            trial.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));

                                                                                            if (sceneObjFinal.getLightStates().get(j).getBrightness() != -1) {
                                                                                                // Brightness is shifted up by 30 for display, so a
                                                                                                // bridge value of 254 becomes 284 and 1 becomes 31.
                                                                                                // Absent brightness and lamps that are off both use
                                                                                                // 1, which stays below any shifted non-negative
                                                                                                // value.
                                                                                                int brightness = sceneObjFinal.getLightStates().get(j).getBrightness() + 30;

                                                                                                trial2.add(brightness);
                                                                                            } else {

                                                                                                trial2.add(1);
                                                                                            }
                                                                                        }
                                                                                        //pushes black with minimal brightness if the lamp is off in the scene
                                                                                        else {

                                                                                            // Lamps that are off still get a swatch, which keeps
                                                                                            // the colour and brightness arrays the same length.
                                                                                            trial.add("0x000000");


                                                                                            trial2.add(1);

                                                                                        }


                                                                                    }
                                                                                }
                                                                            } else {


                                                                                trial.add("0x000000");

                                                                                trial2.add(1);


                                                                            }
                                                                        } else {
                                                                            trial.add("0x000000");

                                                                            trial2.add(1);
                                                                        }

                                                                        // Colour and brightness entries are added in
                                                                        // lockstep in every branch above, so index i of each
                                                                        // array belongs to the same lamp.
                                                                        Integer[] arrayList2 = new Integer[trial2.size()];
                                                                        trial2.toArray(arrayList2);
                                                                        String[] arrayList = new String[trial.size()];
                                                                        trial.toArray(arrayList);
                                                                        // foundSceneIDs stops a second response for the same
                                                                        // scene from adding a duplicate row. The holders
                                                                        // record every accepted scene so that later
                                                                        // responses can rebuild the display in priority
                                                                        // order.
                                                                        if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            sceneBrightnesses.add(arrayList2);
                                                                            sceneColors.add(arrayList);
                                                                            sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                            result.add(phSceneFinal.getName());
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(arrayList);
                                                                        sceneBrightnessesHolder.add(arrayList2);
                                                                        }



                                                                        if (getActivity() != null) {

                                                                            // The adapter receives the same list objects this
                                                                            // fragment holds, so the later clear and add calls
                                                                            // followed by notifyDataSetChanged are what refresh
                                                                            // the list.
                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;

                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {


                                                                                @Override
                                                                                public void deleteScene(int positionverify) {
                                                                                    // The four displayed lists are parallel, so the same
                                                                                    // index is removed from each to keep rows aligned.
                                                                                    // The holders and foundSceneIDs keep the entry.
                                                                                    sceneBrightnesses.remove(positionverify);
                                                                                    sceneColors.remove(positionverify);
                                                                                    sceneIDs3.remove(positionverify);
                                                                                    result.remove(positionverify);
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position3, int seekBarBrightnessInt) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });


                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent at both ends to
                                                                            // blue in the middle, and is 3 px high.
                                                                            int[] colors = {0, Color.BLUE, Color.BLUE, 0};


                                                                            // build the GradientDrawable
                                                                            GradientDrawable myGrad = new GradientDrawable(
                                                                                GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                                            lv2.setDivider(myGrad);
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);

                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // On 1080 × 1920 pixels this is 21 left and right
                                                                            // and 57 on top.
                                                                            lv2.setPadding((int) (width*0.02),(int) (height*0.03),(int) (width*0.02),0);

                                                                        }


                                                                    }else{
                                                                        ArrayList<String> trial = new ArrayList<String>();
                                                                        ArrayList<Integer> trial2 = new ArrayList<Integer>();
                                                                        //if the scene has been found on the bridge the following code will execute
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightState.size() != 0) {
                                                                                //loops through the light states
                                                                                for (String j : lightID) {
                                                                                    //runs only if the light state isn't empty (the lamp requested was in the scene)
                                                                                    if (sceneObjFinal.getLightStates().get(j) != null) {

                                                                                        //runs if the lamp is supposed to be on
                                                                                        if (sceneObjFinal.getLightStates().get(j).isOn()) {

                                                                                            int color;
                                                                                            //gets the x and y values of the colour object

                                                                                            if (sceneObjFinal.getLightStates().get(j).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(j).getXY()[1] != -1) {
                                                                                                float[] xy = new float[2];

                                                                                                xy[0] = (float) sceneObjFinal.getLightStates().get(j).getXY()[0];
                                                                                                xy[1] = (float) sceneObjFinal.getLightStates().get(j).getXY()[1];

                                                                                                color = Color.WHITE;
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {

                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(j).getCt() != -1) {

                                                                                                //blends an incandescent colour towards white according to the colour temperature
                                                                                                float percentage = (sceneObjFinal.getLightStates().get(j).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                percentage = 1 - percentage;
                                                                                                int oldColour = 0xFFFFB74C;
                                                                                                int newColour = 0xFFFFFFFF;
                                                                                                float alpha = Color.alpha(oldColour) + (Color.alpha(newColour) - Color.alpha(oldColour)) * percentage;
                                                                                                float red = Color.red(oldColour) + (Color.red(newColour) - Color.red(oldColour)) * percentage;
                                                                                                float green = Color.green(oldColour) + (Color.green(newColour) - Color.green(oldColour)) * percentage;
                                                                                                float blue = Color.blue(oldColour) + (Color.blue(newColour) - Color.blue(oldColour)) * percentage;

                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                            }

                                                                                            else if (sceneObjFinal.getLightStates().get(j).getHue() != -1 && sceneObjFinal.getLightStates().get(j).getSat() != -1) {
                                                                                                if (sceneObjFinal.getLightStates().get(j).getHue() != -1) {
                                                                                                    int hue = sceneObjFinal.getLightStates().get(j).getHue();
                                                                                                    int sat = sceneObjFinal.getLightStates().get(j).getSat();
                                                                                                    color = hueTranslatorARGB(hue, sat);
                                                                                                } else {
                                                                                                    color = Color.WHITE;
                                                                                                }

                                                                                            } else {
                                                                                                color = 0xFFFCF4D6;
                                                                                            }

                                                                                            trial.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));

                                                                                            if (sceneObjFinal.getLightStates().get(j).getBrightness() != -1) {
                                                                                                int brightness = sceneObjFinal.getLightStates().get(j).getBrightness() + 30;

                                                                                                trial2.add(brightness);
                                                                                            } else {

                                                                                                trial2.add(1);
                                                                                            }
                                                                                        }
                                                                                        //pushes black with minimal brightness if the lamp is off in the scene
                                                                                        else {

                                                                                            trial.add("0x000000");

                                                                                            trial2.add(1);

                                                                                        }


                                                                                    }
                                                                                }
                                                                            } else {


                                                                                trial.add("0x000000");

                                                                                trial2.add(1);


                                                                            }
                                                                        } else {
                                                                            trial.add("0x000000");

                                                                            trial2.add(1);
                                                                        }

                                                                        Integer[] arrayList2 = new Integer[trial2.size()];
                                                                        trial2.toArray(arrayList2);
                                                                        String[] arrayList = new String[trial.size()];
                                                                        trial.toArray(arrayList);
                                                                        // A newly accepted scene is added only to the
                                                                        // holders here. The displayed lists are then cleared
                                                                        // and refilled by walking truncatedScenes99, so rows
                                                                        // always follow priority order whatever order the
                                                                        // responses arrived in. Scenes still waiting for a
                                                                        // response are simply absent.
                                                                        if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(arrayList);
                                                                        sceneBrightnessesHolder.add(arrayList2);
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                            //rebuild the displayed lists from the holders in scene priority order
                                                                            sceneBrightnesses.clear();
                                                                            sceneColors.clear();
                                                                            sceneIDs3.clear();
                                                                            result.clear();

                                                                            // counter tracks the holder index of poi, and break
                                                                            // takes the first match. A scene with no holder
                                                                            // entry adds nothing. Each rebuild costs scenes ×
                                                                            // holders comparisons.
                                                                            for (Scene ghj : truncatedScenes99) {
                                                                                int counter = 0;
                                                                                for (String poi : sceneIDs3Holder) {
                                                                                    if (ghj.getIdentifier().equals(poi)) {
                                                                                        sceneBrightnesses.add(sceneBrightnessesHolder.get(counter));
                                                                                        sceneColors.add(sceneColorsHolder.get(counter));
                                                                                        sceneIDs3.add(sceneIDs3Holder.get(counter));
                                                                                        result.add(resultHolder.get(counter));

                                                                                        break;
                                                                                    }
                                                                                    counter = counter + 1;
                                                                                }

                                                                            }
                                                                        }

                                                                        if (getActivity() != null) {
                                                                            // This also runs when the response was a duplicate
                                                                            // and nothing changed.
                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // Any failure while building a row is logged and
                                                                // that scene gets no row; the other scenes are
                                                                // unaffected.
                                                                Log.w("exception", e);
                                                            }
                                                        }

                                                    };
                                                    mainHandler.post(myRunnable);

                                                }


                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // A failure while looking up or requesting one scene skips
                                    // only that scene.
                                    Log.w("exception", e);
                                }
                            }

                        }
                    }else{

                        if (getActivity() != null) {
                            // No scene passed the filtering, so one placeholder row is shown
                            // instead: ID "0", a black swatch with brightness 1, labelled with the
                            // open_options_scene string.
                            Integer[] arrayList2 = {1};

                                customAdapterCreated = true;
                                String[] arrayList = {"0x000000"};
                                sceneBrightnesses.add(arrayList2);
                                sceneColors.add(arrayList);
                                sceneIDs3.add("0");
                                result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, Color.BLUE, Color.BLUE, 0};


                            // build the GradientDrawable
                            GradientDrawable myGrad = new GradientDrawable(
                                GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            lv2.setDivider(myGrad);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);

                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int) (width*0.02),(int) (height*0.03),(int) (width*0.02),0);

                        }

                    }
                }

            }

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The static bridge is checked for null before isConnected is called on it. A missing
            // bridge and a disconnected one both open the same reconnect screen with the
            // "reconnecting" extra.
            if (BridgeConnectionActivity.bridge == null) {
                Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                i.putExtra("reconnecting", "reconnecting");
                startActivity(i);
            } else {
                if (BridgeConnectionActivity.bridge.isConnected()) {
                    // The ad, the getting-started dialog and analytics run only while the bridge
                    // is connected.
                    InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
                    interstitialAdControl.showAd(1);
                    GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
                    gettingStartedDialog.showGettingStarted();
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "013");
                    mFirebaseAnalytics.logEvent("room_four_onresume", bundle);
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // Without a saved name the label falls back to "Room Four".
                    String roomNameFromPrefsString = sharedPref.getString("ROOM_FOUR_NAME", "Room Four");
                    // The name and icon are only applied while a root view is held; otherwise the
                    // label update is skipped.
                    if (rootView != null) {
                        roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                        roomNameText.setText(roomNameFromPrefsString);
                        // The cast assumes this fragment is hosted by HueSwitcher; any other host
                        // activity throws ClassCastException. A room with no saved icon asks for
                        // icon index 0.
                        Drawable icon = ((HueSwitcher) getActivity()).getIcon(sharedPref.getInt("ROOM_FOUR_ICON", 0));
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                    }
                } else {
                    // Same reconnect intent as the null-bridge branch; keep the two in step if the
                    // extra changes.
                    Intent i = new Intent(getActivity(), FCMNotificationHandler.class);
                    i.putExtra("reconnecting", "reconnecting");
                    startActivity(i);
                }
            }
        }
    }




    // Shows the scenes of the third room, lets the user rename the room and pick
    // its icon, and builds the scene list from the bridge.
	/**
	 * Fragment that shows Hue room three.
	 */
    public static class RoomFragmentThree extends Fragment {
    /**
     * The fragment argument representing the section number for this fragment.
     */
    private static final String ARG_SECTION_NUMBER = "2";
    public static final String TAG = "HueSwitcher";

    private CustomAdapterRooms3 customerAdapterRooms2;
    private ListView lv2;
    private Bridge bridge;
    private View rootView;

    private TextView roomNameText;
        /**
         * Screen size in pixels, taken in onCreateView and used for padding and the dialog width.
         */
    private int width;
    private int height;
    private String roomNameForAdapter = "roomthreescenes";
        /**
         * Name of the preferences file this room's saved scene IDs are read from; it is also
         * handed to the adapter.
         */
    private String roomNameForAdapterPrefs = "roomthreesceneIDs1";
    private ArrayList<String> result = new ArrayList<String>();
        /**
         * sceneIDs holds the saved IDs as read from preferences. The rows shown use sceneIDs3
         * together with result, sceneColors and sceneBrightnesses, all at matching indices.
         */
    private ArrayList<String> sceneIDs = new ArrayList<String>();
    private ArrayList<String> sceneIDs2= new ArrayList<String>();
    private ArrayList<String> sceneIDs3= new ArrayList<String>();
    private ArrayList<String[]> sceneColors = new ArrayList<>();
    private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        /**
         * Saved scene IDs in priority order, each at most once.
         */
    private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        /**
         * Bridge scenes in that same priority order; rows are shown in this order.
         */
    private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        /**
         * The holder lists gather every row in arrival order; the shown lists are rebuilt from
         * them.
         */
    private ArrayList<String> resultHolder = new ArrayList<String>();
    private ArrayList<String> sceneIDs3Holder= new ArrayList<String>();
    private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
    private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();



    private FirebaseAnalytics mFirebaseAnalytics;
        /**
         * Stays false until the first scene response creates the adapter, and decides between
         * building the list and merging into it. The empty-room path also sets it.
         */
    private boolean customAdapterCreated = false;
    private int adCounterInt;
        /**
         * IDs that already have a row, so repeated responses add nothing.
         */
    private ArrayList<String> foundSceneIDs = new ArrayList<String>();


    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RoomFragmentThree newInstance(int sectionNumber) {
        RoomFragmentThree fragment = new RoomFragmentThree();
        Bundle args = new Bundle();
        // Arguments survive the system recreating the fragment, unlike constructor values, so the
        // section number is kept in the bundle.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate((R.layout.fragment_main2), container, false);
            // Without a connected bridge, the inflated layout is returned as is, with no room name
            // or scene list filled in.
            if(BridgeConnectionActivity.bridge!=null){
                if(BridgeConnectionActivity.bridge.isConnected()){

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    width = displaymetrics.widthPixels;
                    height = displaymetrics.heightPixels;

                    final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String roomName=settings.getString("ROOM_THREE_NAME", "Room Three");
                    roomNameText = (TextView)rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomName);
                    roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    roomNameText.setTextSize(24);
                    // Side padding is 2% of screen width and top padding 1.4% of height. On a 1080
                    // × 1920 screen that is 21 px and 26 px after truncation.
                    roomNameText.setPadding((int)(width*.02), (int) (height*.014),(int)(width*.02), 0);
                    // This is the icon index saved by the edit dialog, default 0. When getIcon
                    // returns null, the name shows without an icon.
                    Drawable empireDrawable1 =((HueSwitcher)(getActivity())).getIcon(settings.getInt("ROOM_THREE_ICON", 0));
                    if(empireDrawable1!=null){
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, empireDrawable1, null, null);
                    }
                    roomNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read again on every click so the dialog shows the latest saved name
                            // and icon, not the ones from view creation.
                            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            String roomName=settings.getString("ROOM_THREE_NAME", "Room Three");
                            int roomIconInt=settings.getInt("ROOM_THREE_ICON", 0);
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent);
                            dialog.setContentView(R.layout.custom_edit_room_dialog);

                            TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                            // The title is 85% of the screen width, for example 918 px on a screen
                            // 1080 px wide.
                            textViewTitle.setWidth((int)(width * .85));
                            final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);

                            editText.setText(roomName);
                            final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                            room1IconSpinner.setAdapter(((HueSwitcher)(getActivity())).getRoomIconsSpinnerAdapter());
                            // The spinner position is what gets stored as ROOM_THREE_ICON and
                            // later passed to getIcon, so spinner order and icon indices must
                            // match.
                            room1IconSpinner.setSelection(roomIconInt);
                            Button buttonOk = (Button) dialog.findViewById(R.id.buttonSaveText);
                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(editText.getText().toString()!=null){
                                        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        // Saved under the same keys onCreateView reads, so the new
                                        // name and icon survive recreating the view.
                                        settings.edit().putString("ROOM_THREE_NAME", editText.getText().toString()).commit();
                                        settings.edit().putInt("ROOM_THREE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                        editText.getText().toString();

                                        // Updates the header in place from the values just saved,
                                        // without rebuilding the view.
                                        Drawable empireDrawable1 =((HueSwitcher)(getActivity())).getIcon(settings.getInt("ROOM_THREE_ICON", 0));
                                        if(empireDrawable1!=null){
                                            roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, empireDrawable1, null, null);
                                        }
                                        roomNameText.setText(editText.getText().toString());
                                        dialog.dismiss();
                                    }
                                    else{
                                        Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Despite its name, this is the cancel button; it closes the dialog
                            // without saving.
                            Button buttonSaveText = (Button) dialog.findViewById(R.id.buttonCancelText);
                            buttonSaveText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }); 
                    if((BridgeConnectionActivity.bridge!=null)&&(BridgeConnectionActivity.bridge.isConnected())) {

                        bridge=BridgeConnectionActivity.bridge;
                        List <Scene> allScenes= BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                        // This preferences file holds the room's scene list: "Status_size" is the
                        // count and "Status_0" up to "Status_(n-1)" are the IDs. A missing size
                        // gives an empty list.
                        SharedPreferences statusPrefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                        sceneIDs.clear();
                        int statusSize=statusPrefs.getInt("Status_size",0);
                        for(int i=0;i<statusSize;i++){
                            sceneIDs.add(statusPrefs.getString("Status_"+i,null));
                        }
                        // The same variable now reads the priority file, which is keyed by scene
                        // ID.
                        statusPrefs = getActivity().getSharedPreferences("scenepriorities", 0);
                        sceneColors.clear();
                        sceneBrightnesses.clear();
                        result.clear();
                        sceneIDs2.clear();

                        // Order the saved scene IDs and the bridge scenes by their stored priority
                        for(int priority=1;priority<32;priority++) {

                            // Each saved ID is placed once, at its priority from
                            // "scenepriorities". An ID with no stored priority counts as 14, and
                            // an ID stored outside 1–31 is never placed. For example, A = 3, B
                            // unset and C = 2 gives C, A, B.
                            for (String sceneID : sceneIDs) {
                                if(!sceneIDsTruncator.contains(sceneID)){
                                    if(statusPrefs.getInt(sceneID, 14)==priority){
                                        sceneIDsTruncator.add(sceneID);
                                    }
                                }
                            }
                        }
                        for(int priority=1;priority<32;priority++) {
                            for (Scene hi : allScenes) {
                                // This second pass keeps only bridge scenes whose ID was placed
                                // above, again in priority order. Saved IDs no longer on the
                                // bridge drop out, and within one priority the bridge's list order
                                // decides.
                                if(sceneIDsTruncator.contains(hi.getIdentifier())&&(statusPrefs.getInt(hi.getIdentifier(),14)==priority)) {
                                    truncatedScenes99.add(hi);
                                }
                            }
                        }
                        // With no matching scenes, a single prompt row is shown at once instead of
                        // waiting on requests.
                        if(truncatedScenes99.size()>0) {
                            for (Scene scene : truncatedScenes99) {
                                final String phScene = scene.getIdentifier();

                                // Only scenes of version 2 or higher are requested; older ones get
                                // no row.
                                if (scene.getVersion() >= 2) {
                                    try {
                                        if (isAdded()) {
                                            // The scene is looked up again by ID. Its name and ID
                                            // are the ones shown when the response arrives.
                                            final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, phScene);

                                            // Local GET for this one scene. The body is parsed
                                            // into SceneJSONParser to read its light states.
                                            final String SCENES = "/scenes/" + phSceneFinal.getIdentifier();

                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
                                                    .doGet(SCENES, new RequestCallback() {

                                                        @Override
                                                        public void onCallback(
                                                                List<HueError> errors,
                                                                HueHTTPResponse response) {

                                                            SceneJSONParser sceneObj=new SceneJSONParser();
                                                            boolean error=false;
                                                            try{
                                                                sceneObj = new Gson().fromJson(response.getBody(),
                                                                        SceneJSONParser.class);
                                                            }
                                                            catch (IllegalStateException|JsonSyntaxException e) {
                                                                Log.w("Exception",e);
                                                                try{
                                                                    sceneObj = new Gson().fromJson(response.getBody(),
                                                                            SceneJSONParser.class);
                                                                }
                                                                catch (IllegalStateException|JsonSyntaxException e2) {
                                                                    Log.w("Exception",e2);
                                                                    try{
                                                                        sceneObj = new Gson().fromJson(response.getBody(),
                                                                                SceneJSONParser.class);
                                                                    }
                                                                    catch (IllegalStateException|JsonSyntaxException e3) {
                                                                        Log.w("Exception",e3);
                                                                        error=true;
                                                                    }
                                                                }
                                                            }
                                                            // Reached only when every parse attempt threw. This
                                                            // object carries just the name checked below, which
                                                            // turns the row into a single dark entry.
                                                            if(error){
                                                                sceneObj=new Gson().fromJson("{\"name\":\"Scene not found\"}",SceneJSONParser.class);
                                                            }
                                                            if(getActivity()!=null) {
                                                                final SceneJSONParser sceneObjFinal = sceneObj;
                                                                // The row update is posted to the main looper, so
                                                                // the lists, the adapter and the ListView are only
                                                                // touched on the main thread.
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try{
                                                                            // The fragment can be detached between posting and
                                                                            // running; in that case this response is dropped.
                                                                            if(getActivity()!=null) {
                                                                                ArrayList<Object> guest=new ArrayList<Object>();
                                                                                ArrayList<String> guestKeys=new ArrayList<String>();
                                                                                for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                                    guest.add(entry.getValue());
                                                                                    guestKeys.add(entry.getKey());
                                                                                }
                                                                                // The first response to arrive creates the adapter
                                                                                // with its own row. Every later response takes the
                                                                                // else branch and re-sorts all rows by priority.
                                                                                if(customAdapterCreated==false) {
                                                                                    ArrayList<String> bulbColors = new ArrayList<String>();
                                                                                    ArrayList<Integer> bulbBrightness = new ArrayList<Integer>();
                                                                                    // The fallback object from a failed parse is
                                                                                    // recognised by its name alone. A real scene with
                                                                                    // exactly this name is therefore also drawn as a
                                                                                    // single dark entry.
                                                                                    if (sceneObjFinal.getName().equals("Scene not found")) {
                                                                                        bulbColors.add("0x000000");
                                                                                        bulbBrightness.add(1);
                                                                                    }
                                                                                    else {
                                                                                        // A scene with no light states still produces one
                                                                                        // black entry, so a row never has empty arrays.
                                                                                        if (guest.size() > 0) {
                                                                                            for (String key : guestKeys) {
                                                                                                if (sceneObjFinal.getLightStates().get(key) != null) {
                                                                                                    if (sceneObjFinal.getLightStates().get(key).isOn()) {
                                                                                                        int color = -199466;
                                                                                                        // Colour sources are tried in a fixed order: xy
                                                                                                        // first, then ct, then hue with sat. A value of -1
                                                                                                        // means the scene did not set that field. A light
                                                                                                        // that is on but sets none of them keeps the
                                                                                                        // starting colour.
                                                                                                        if ((sceneObjFinal.getLightStates().get(key).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(key).getXY()[1] != -1)) {
                                                                                                            float[] xyArray = {(float) sceneObjFinal.getLightStates().get(key).getXY()[0], (float) sceneObjFinal.getLightStates().get(key).getXY()[1]};
                                                                                                            // Opaque white is kept if the SDK conversion throws.
                                                                                                            color = -1;
                                                                                                            try {
                                                                                                                color = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                            } catch (Exception e) {

                                                                                                            }
                                                                                                        } else if (sceneObjFinal.getLightStates().get(key).getCt() != -1) {
                                                                                                            //coldest color is 6500K with hex FFFFFF - warmest is 2000K with hex FFB74C
                                                                                                            int coldestColor = -1;
                                                                                                            int warmestColor = -18612;
                                                                                                            // Turns the colour temperature into a 0–1 blend
                                                                                                            // factor between the two colours named above. At ct
                                                                                                            // 153, mired is 0 and proportionOfRange is 1, which
                                                                                                            // is pure coldest. At ct of about 500.3 (153 + 2.27
                                                                                                            // × 153) the factor is 0, which is pure warmest. For
                                                                                                            // ct 366: (366 − 153) / 153 ≈ 1.392, then 1.392 /
                                                                                                            // 2.27 ≈ 0.613, so the factor is about 0.387.
                                                                                                            float mired = ((sceneObjFinal.getLightStates().get(key).getCt()) - 153.0f) / 153.0f;
                                                                                                            float proportionOfRange = (float) (1 - mired / 2.270f);
                                                                                                            // Each channel is blended linearly from warmest
                                                                                                            // toward coldest. Here -1 is 0xFFFFFFFF and -18612
                                                                                                            // is 0xFFFFB74C. With a factor of 0.387, red stays
                                                                                                            // 255, green is 183 + 72 × 0.387 ≈ 210 and blue is
                                                                                                            // 76 + 179 × 0.387 ≈ 145 after truncation. A ct
                                                                                                            // outside about 153–500 pushes the factor outside
                                                                                                            // 0–1, so the result lies past the two end colours.
                                                                                                            float alpha = Color.alpha(warmestColor) + ((Color.alpha(coldestColor) - Color.alpha(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(alpha), "=alpha");
                                                                                                            float red = Color.red(warmestColor) + ((Color.red(coldestColor) - Color.red(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(red), "=red");
                                                                                                            float green = Color.green(warmestColor) + ((Color.green(coldestColor) - Color.green(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(green), "=green");
                                                                                                            float blue = Color.blue(warmestColor) + ((Color.blue(coldestColor) - Color.blue(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(blue), "=blue");
                                                                                                            color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                                        } else if ((sceneObjFinal.getLightStates().get(key).getHue() != -1) && (sceneObjFinal.getLightStates().get(key).getSat() != -1)) {
                                                                                                            if (sceneObjFinal.getLightStates().get(key).getHue() != -1) {
                                                                                                                color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(key).getHue(), sceneObjFinal.getLightStates().get(key).getSat());
                                                                                                            } else {
                                                                                                                color = -1;
                                                                                                            }
                                                                                                        }
                                                                                                        // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                                        // always gives eight digits and substring(2, 8)
                                                                                                        // keeps exactly rrggbb. For example, 0xFFFFD291
                                                                                                        // becomes "ffffd291" and then "0xffd291".
                                                                                                        bulbColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                                        if (sceneObjFinal.getLightStates().get(key).getBrightness() != -1) {
                                                                                                            // Brightness is raised by 30 for display. A missing
                                                                                                            // value (-1) becomes 1, the same as an off light.
                                                                                                            bulbBrightness.add(sceneObjFinal.getLightStates().get(key).getBrightness() + 30);
                                                                                                        } else {
                                                                                                            bulbBrightness.add(1);
                                                                                                        }

                                                                                                    } else {
                                                                                                        // An off light still gets an entry, black at
                                                                                                        // brightness 1, so the arrays hold one entry for
                                                                                                        // every non-null light state.
                                                                                                        bulbColors.add("0x000000");
                                                                                                        bulbBrightness.add(1);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            bulbColors.add("0x000000");
                                                                                            bulbBrightness.add(1);
                                                                                        }
                                                                                    }
                                                                                    Integer[] arr = new Integer[bulbBrightness.size()];
                                                                                    bulbBrightness.toArray(arr);
                                                                                    String[] arr2 = new String[bulbColors.size()];
                                                                                    bulbColors.toArray(arr2);
                                                                                    // foundSceneIDs stops a second response for the same
                                                                                    // scene from adding a duplicate row. The four shown
                                                                                    // lists stay parallel: index i in sceneIDs3, result,
                                                                                    // sceneColors and sceneBrightnesses describes one
                                                                                    // row. The holder lists collect every row in arrival
                                                                                    // order for re-sorting later.
                                                                                    if((phSceneFinal!=null)&&(!foundSceneIDs.contains(phSceneFinal.getIdentifier()))){
                                                                                        sceneBrightnesses.add(arr);
                                                                                        sceneColors.add(arr2);
                                                                                        sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                        result.add(phSceneFinal.getName());
                                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                        resultHolder.add(phSceneFinal.getName());
                                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                        sceneColorsHolder.add(arr2);
                                                                                        sceneBrightnessesHolder.add(arr);
                                                                                    }
                                                                                    if(getActivity()!=null) {
                                                                                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                        customAdapterCreated=true;

                                                                                        customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                            @Override
                                                                                            public void deleteScene(int viewPosition) {
                                                                                                // Removes the row at the same index from all four
                                                                                                // parallel lists to keep them aligned.
                                                                                                sceneBrightnesses.remove(viewPosition);
                                                                                                sceneColors.remove(viewPosition);
                                                                                                sceneIDs3.remove(viewPosition);
                                                                                                result.remove(viewPosition);
                                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                                            }
                                                                                            @Override
                                                                                            public void updateSeekBarBrightness(int viewPosition,int progressValue) {
                                                                                                // Only redraws the list; the seek bar value is not
                                                                                                // stored here.
                                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                                            }
                                                                                        });
                                                                                        int[] col = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                        lv2=((ListView)rootView.findViewById(R.id.switchListView));
                                                                                        lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, col));
                                                                                        lv2.setDividerHeight(3);
                                                                                        lv2.setHeaderDividersEnabled(true);
                                                                                        lv2.setAdapter(customerAdapterRooms2);
                                                                                        lv2.setPadding((int)(width*.02), (int) (height*.03),(int)(width*.02), 0);
                                                                                    }
                                                                                }
                                                                                else{
                                                                                    ArrayList<String> bulbColors = new ArrayList<String>();
                                                                                    ArrayList<Integer> bulbBrightness = new ArrayList<Integer>();
                                                                                    if (sceneObjFinal.getName().equals("Scene not found")) {
                                                                                        bulbColors.add("0x000000");
                                                                                        bulbBrightness.add(1);
                                                                                    }
                                                                                    else {
                                                                                        if (guest.size() != 0) {
                                                                                            for (String key : guestKeys) {
                                                                                                if (sceneObjFinal.getLightStates().get(key) != null) {
                                                                                                    if (sceneObjFinal.getLightStates().get(key).isOn()) {
                                                                                                        int color = -199466;
                                                                                                        if ((sceneObjFinal.getLightStates().get(key).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(key).getXY()[1] != -1)) {
                                                                                                            float[] xyArray = {(float) sceneObjFinal.getLightStates().get(key).getXY()[0], (float) sceneObjFinal.getLightStates().get(key).getXY()[1]};
                                                                                                            color = -1;
                                                                                                            try {
                                                                                                                color = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                            } catch (Exception e) {

                                                                                                            }
                                                                                                        } else if (sceneObjFinal.getLightStates().get(key).getCt() != -1) {
                                                                                                            //coldest color is 6500K with hex FFFFFF - warmest is 2000K with hex FFB74C
                                                                                                            int coldestColor = -1;
                                                                                                            int warmestColor = -18612;
                                                                                                            float mired = ((sceneObjFinal.getLightStates().get(key).getCt()) - 153.0f) / 153.0f;
                                                                                                            float proportionOfRange = (float) (1 - mired / 2.270f);
                                                                                                            float alpha = Color.alpha(warmestColor) + ((Color.alpha(coldestColor) - Color.alpha(warmestColor)) * proportionOfRange);
                                                                                                            float red = Color.red(warmestColor) + ((Color.red(coldestColor) - Color.red(warmestColor)) * proportionOfRange);
                                                                                                            float green = Color.green(warmestColor) + ((Color.green(coldestColor) - Color.green(warmestColor)) * proportionOfRange);
                                                                                                            float blue = Color.blue(warmestColor) + ((Color.blue(coldestColor) - Color.blue(warmestColor)) * proportionOfRange);
                                                                                                            color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                                        } else if ((sceneObjFinal.getLightStates().get(key).getHue() != -1) && (sceneObjFinal.getLightStates().get(key).getSat() != -1)) {
                                                                                                            if (sceneObjFinal.getLightStates().get(key).getHue() != -1) {
                                                                                                                color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(key).getHue(), sceneObjFinal.getLightStates().get(key).getSat());
                                                                                                            } else {
                                                                                                                color = -1;
                                                                                                            }
                                                                                                        }
                                                                                                        bulbColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                                        if (sceneObjFinal.getLightStates().get(key).getBrightness() != -1) {
                                                                                                            bulbBrightness.add(sceneObjFinal.getLightStates().get(key).getBrightness() + 30);
                                                                                                        } else {
                                                                                                            bulbBrightness.add(1);
                                                                                                        }

                                                                                                    } else {
                                                                                                        bulbColors.add("0x000000");
                                                                                                        bulbBrightness.add(1);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            bulbColors.add("0x000000");
                                                                                            bulbBrightness.add(1);
                                                                                        }
                                                                                    }
                                                                                    Integer[] arr = new Integer[bulbBrightness.size()];
                                                                                    bulbBrightness.toArray(arr);
                                                                                    String[] arr2 = new String[bulbColors.size()];
                                                                                    bulbColors.toArray(arr2);
                                                                                    // New rows go into the holders only. The shown lists
                                                                                    // are then cleared and refilled in truncatedScenes99
                                                                                    // order, so rows end up in priority order whatever
                                                                                    // order the responses arrive in. For example, with A
                                                                                    // at priority 1 and C at priority 2, responses for C
                                                                                    // then A give the rows A, C.
                                                                                    if((phSceneFinal!=null)&&(!foundSceneIDs.contains(phSceneFinal.getIdentifier()))){
                                                                                        resultHolder.add(phSceneFinal.getName());
                                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                        sceneColorsHolder.add(arr2);
                                                                                        sceneBrightnessesHolder.add(arr);
                                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                        sceneBrightnesses.clear();
                                                                                        sceneColors.clear();
                                                                                        sceneIDs3.clear();
                                                                                        result.clear();

                                                                                        // Rebuild the shown lists in priority order from the holders
                                                                                        for (Scene hi : truncatedScenes99) {
                                                                                            // i is the index into the holder lists. The first
                                                                                            // matching ID wins, and scenes whose response has
                                                                                            // not arrived yet are skipped.
                                                                                            int i = 0;
                                                                                            for (String sceneID : sceneIDs3Holder) {
                                                                                                if (hi.getIdentifier().equals(sceneID)) {
                                                                                                    sceneBrightnesses.add(sceneBrightnessesHolder.get(i));
                                                                                                    sceneColors.add(sceneColorsHolder.get(i));
                                                                                                    sceneIDs3.add(sceneIDs3Holder.get(i));
                                                                                                    result.add(resultHolder.get(i));
                                                                                                    break;
                                                                                                }
                                                                                                i++;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    if(getActivity()!=null) {
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }catch(Exception e){
                                                                            // Any exception while building or re-sorting is
                                                                            // logged, and the update for that scene is dropped.
                                                                            Log.w("exception",e);
                                                                        }
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        // A failure looking up the scene or starting the request
                                        // is logged and only that scene is skipped; the other
                                        // scenes still load.
                                        Log.w("exception", e);
                                    }
                                }
                            }
                        }
                        else {
                            if(getActivity()!=null) {
                                // This is one row with ID "0", black colour and brightness 1,
                                // showing the open-options text.
                                final Integer[] arr = {1};
                                customAdapterCreated=true;
                                final String[] arr2 = {"0x000000"};
                                sceneBrightnesses.add(arr);
                                sceneColors.add(arr2);
                                sceneIDs3.add("0");
                                result.add(getActivity().getString(R.string.open_options_scene));
                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                customAdapterCreated=true;
                                int[] col = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                lv2 = ((ListView) rootView.findViewById(R.id.switchListView));
                                lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, col));
                                lv2.setDividerHeight(3);
                                lv2.setHeaderDividersEnabled(true);
                                lv2.setAdapter(customerAdapterRooms2);
                                lv2.setPadding((int) (width * 0.02), (int) (height * .03), (int) (width * 0.02), 0);
                            }
                        }
                    }
                }

            }

            return (rootView);
        }

		@Override
		public void onResume() {

			// Android requires the super call in lifecycle methods, or it throws
			// SuperNotCalledException.
			super.onResume();

			//Check to see if the app is connected to a bridge.  If not, start the reconnect handler and stop here.
			if (BridgeConnectionActivity.bridge == null) {
				// The null check must come before isConnected() below, which would otherwise throw
				// on a missing bridge.
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
				// Returning here skips the ad, the analytics event and the name refresh while no
				// bridge is connected.
				return;

			} else if (!BridgeConnectionActivity.bridge.isConnected()) {
				Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
				intent.putExtra("reconnecting", "reconnecting");
				startActivity(intent);
				return;
			}

			//Showing an interstitial ad and also showing dialog pop-up of getting started information
			InterstitialAdControl iAdControl = new InterstitialAdControl(getActivity());
			iAdControl.showAd(1);
			GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 6, width);
			gettingStartedDialog.showGettingStarted();

			//Logs the event of resuming this room to firebase
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "012");
			mFirebaseAnalytics.logEvent("room_three_onresume", bundle);

			//Show the saved room name and icon
			SharedPreferences saveData = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// "Room Three" is shown until the user saves a name.
			String roomName = saveData.getString("ROOM_THREE_NAME", "Room Three");

			// The name and icon are refreshed only when a view exists; without this guard,
			// findViewById would throw on null.
			if (rootView != null) {
				roomNameText = (TextView) rootView.findViewById(R.id.roomName);
				roomNameText.setText(roomName);
				//setting the icon drawable to what the room is set to in saved preferences.
				Drawable icon = ((HueSwitcher) getActivity()).getIcon(saveData.getInt("ROOM_THREE_ICON", 0));
				roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
		}
}


	/* ******************************************************
	* *********ROOM FRAGMENT TWO*************
	********************************************************* */

    //Fragment showing the scenes assigned to room two
	public static class RoomFragmentTwo extends Fragment {

		private int width, height;

		private static final String ARG_SECTION_NUMBER = "2";

		public static final String TAG = "HueSwitcher";

		private CustomAdapterRooms3 customerAdapterRooms2;

		private TextView roomNameText;

		private ListView lv2;

		private int adCounterInt;
		private View rootView;
		// Local Bridge object
		private Bridge bridge;

		private FirebaseAnalytics mFirebaseAnalytics;

        /**
         * The prefs name is the file the saved scene ids are read from below. Both names are
         * passed to the adapter.
         */
		private String roomNameForAdapter = "roomtwoscenes";
		private String roomNameForAdapterPrefs = "roomtwosceneIDs1";

		private ArrayList<String> result = new ArrayList<>();
		private ArrayList<String> sceneIDs = new ArrayList<>();
		private ArrayList<String> sceneIDs2 = new ArrayList<>();
		private ArrayList<String> sceneIDs3 = new ArrayList<>();
		private ArrayList<String[]> sceneColors = new ArrayList<>();
		private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();

		private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
		private List<Scene> truncatedScenes99 = new ArrayList<>();

		private ArrayList<String> resultHolder = new ArrayList<>();
		private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
		private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
		private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();

		private boolean customAdapterCreated = false;

		private ArrayList<String> foundSceneIDs = new ArrayList<>();

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static RoomFragmentTwo newInstance(int sectionNumber) {
			RoomFragmentTwo fragment = new RoomFragmentTwo();
			Bundle args = new Bundle();
			// The number is stored under the key "2", so readers must use ARG_SECTION_NUMBER
			// rather than a literal.
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			// The arguments bundle is kept when Android recreates the fragment, so the section
			// number survives.
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            // Without a connected bridge, the inflated layout is returned with no name, icon or
            // list set up.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                this.width = metrics.widthPixels;
                this.height = metrics.heightPixels;
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = defaultPrefs.getString("ROOM_TWO_NAME", "Room Two");
                this.roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                this.roomNameText.setText(roomName);
                this.roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                this.roomNameText.setTextSize(24.0F);
                // Padding is a share of the screen size. On a 1080 x 1920 screen that is 21 px at
                // the sides and 26 px at the top.
                this.roomNameText.setPadding((int) (this.width * 0.02), (int) (this.height * 0.014),
                        (int) (this.width * 0.02), 0);
                // The icon index defaults to 0. When getIcon returns null, the room name is shown
                // without an icon.
                Drawable roomIcon = ((HueSwitcher) getActivity()).getIcon(defaultPrefs.getInt("ROOM_TWO_ICON", 0));
                if (roomIcon != null) {
                    this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, roomIcon, null, null);
                }
                //tapping the room name opens a dialog to rename the room and change its icon
                this.roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences dialogPrefs = PreferenceManager.getDefaultSharedPreferences(RoomFragmentTwo.this.getActivity());
                        String currentName = dialogPrefs.getString("ROOM_TWO_NAME", "Room Two");
                        int currentIcon = dialogPrefs.getInt("ROOM_TWO_ICON", 0);
                        final Dialog dialog = new Dialog(RoomFragmentTwo.this.getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);
                        ((TextView) dialog.findViewById(R.id.textViewDialogTitle))
                                .setWidth((int) (RoomFragmentTwo.this.width * 0.85));
                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(currentName);
                        final Spinner roomIconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        roomIconSpinner.setAdapter(((HueSwitcher) RoomFragmentTwo.this.getActivity())
                                .getRoomIconsSpinnerAdapter());
                        // The saved icon value is the spinner position, and the same number is
                        // later passed to getIcon.
                        roomIconSpinner.setSelection(currentIcon);
                        ((Button) dialog.findViewById(R.id.buttonSaveText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View saveView) {
                                // An empty name is rejected with a toast and the dialog stays
                                // open. Name and icon are written with commit, which is
                                // synchronous, before the header is updated from them.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences savePrefs = PreferenceManager.getDefaultSharedPreferences(RoomFragmentTwo.this.getActivity());
                                    savePrefs.edit().putString("ROOM_TWO_NAME", editText.getText().toString()).commit();
                                    savePrefs.edit().putInt("ROOM_TWO_ICON", roomIconSpinner.getSelectedItemPosition()).commit();
                                    editText.getText().toString();
                                    Drawable newIcon = ((HueSwitcher) RoomFragmentTwo.this.getActivity())
                                            .getIcon(savePrefs.getInt("ROOM_TWO_ICON", 0));
                                    if (newIcon != null) {
                                        RoomFragmentTwo.this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, newIcon, null, null);
                                    }
                                    RoomFragmentTwo.this.roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(RoomFragmentTwo.this.getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        ((Button) dialog.findViewById(R.id.buttonCancelText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View cancelView) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    SharedPreferences roomScenePrefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();
                    // The room's scene ids are stored as "Status_size" plus "Status_0" to
                    // "Status_<size-1>" in the roomtwosceneIDs1 preferences file. A missing index
                    // yields null.
                    int savedSceneCount = roomScenePrefs.getInt("Status_size", 0);
                    for (int index = 0; index < savedSceneCount; index++) {
                        sceneIDs.add(roomScenePrefs.getString("Status_" + index, null));
                    }
                    SharedPreferences priorityPrefs = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    //order saved scene ids by priority (default priority is 14)
                    for (int priority = 1; priority < 32; priority++) {
                        for (String sceneId : sceneIDs) {
                            if (!sceneIDsTruncator.contains(sceneId) && priorityPrefs.getInt(sceneId, 14) == priority) {
                                sceneIDsTruncator.add(sceneId);
                            }
                        }
                    }
                    // truncatedScenes99 holds the bridge's Scene objects in the same priority
                    // order, with ties in bridge order. Saved ids the bridge does not list drop
                    // out here. This list fixes the display order used when responses are merged.
                    for (int priority = 1; priority < 32; priority++) {
                        for (Scene scene : scenes) {
                            if (sceneIDsTruncator.contains(scene.getIdentifier())
                                    && priorityPrefs.getInt(scene.getIdentifier(), 14) == priority) {
                                truncatedScenes99.add(scene);
                            }
                        }
                    }
                    if (truncatedScenes99.size() > 0) {
                        for (Scene scene : truncatedScenes99) {
                            String identifier = scene.getIdentifier();
                            // Only scenes of version 2 or higher are requested. Version 1 scenes
                            // in the saved list are skipped and get no list entry.
                            if (scene.getVersion().intValue() >= 2) {
                                try {
                                    // Requests are sent only while the fragment is attached, since
                                    // the callback needs the activity.
                                    if (isAdded()) {
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState()
                                                .getResource(DomainType.SCENE, identifier);
                                        // The light states come from the bridge's /scenes/<id>
                                        // resource over the local connection, not from the cached
                                        // bridge state.
                                        String sceneDetailsUrl = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
                                                .doGet(sceneDetailsUrl, new RequestCallback() {
                                            @Override
                                            public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                                                // The response body is parsed into SceneJSONParser
                                                // with Gson. Parse errors are logged and not
                                                // rethrown, so one bad body does not stop the other
                                                // scenes.
                                                SceneJSONParser parser = new SceneJSONParser();
                                                boolean parsed = true;
                                                try {
                                                    parser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException e1) {
                                                    Log.w("Exception", e1);
                                                    try {
                                                        parser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException e2) {
                                                        Log.w("Exception", e2);
                                                        try {
                                                            parser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException e3) {
                                                            Log.w("Exception", e3);
                                                            parsed = false;
                                                        }
                                                    }
                                                }
                                                if (!parsed) {
                                                    // When the body cannot be parsed, a parser whose
                                                    // only content is the name "Scene not found" is
                                                    // used. The branches below check for that exact name
                                                    // and show one black entry. A real scene with that
                                                    // name is treated the same way.
                                                    parser = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }
                                                // The fragment may have been detached by the time
                                                // the bridge answers. Without an activity there is
                                                // no main looper to post to, so the response is
                                                // dropped.
                                                if (RoomFragmentTwo.this.getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = parser;
                                                    // The lists and adapter are only changed inside this
                                                    // runnable, on the main thread, where Android
                                                    // requires views to be touched. It checks
                                                    // getActivity again because the fragment can detach
                                                    // between posting and running.
                                                    new Handler(RoomFragmentTwo.this.getActivity().getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (RoomFragmentTwo.this.getActivity() != null) {
                                                                    ArrayList lightStatesList = new ArrayList<>();
                                                                    ArrayList<String> lightIds = new ArrayList<>();
                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                        lightStatesList.add(entry.getValue());
                                                                        lightIds.add((String) entry.getKey());
                                                                    }
                                                                    // The first response handled builds the adapter and
                                                                    // the ListView. Every later one takes the else
                                                                    // branch, which only adds to the holders, reorders
                                                                    // and notifies.
                                                                    if (!RoomFragmentTwo.this.customAdapterCreated) {
                                                                        ArrayList<String> colorList = new ArrayList<>();
                                                                        ArrayList<Integer> brightnessList = new ArrayList<>();
                                                                        // Every scene yields matching color and brightness
                                                                        // arrays. There is one entry per light that has a
                                                                        // state, and off lights show as black at brightness
                                                                        // 1. A single black entry is used when the scene has
                                                                        // no light states or its details could not be
                                                                        // parsed.
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStatesList.size() > 0) {
                                                                                for (String lightId : lightIds) {
                                                                                    SceneJSONParser.LightStates lightState = (SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(lightId);
                                                                                    if (lightState != null) {
                                                                                        if (lightState.isOn()) {
                                                                                            int color;
                                                                                            // -1 in xy, ct, hue or sat marks a value absent from
                                                                                            // the scene JSON. Color sources are tried in this
                                                                                            // order: xy, then color temperature, then hue and
                                                                                            // saturation, then a fixed fallback. If colorFromXY
                                                                                            // throws, color stays -1, which is opaque white.
                                                                                            if (lightState.getXY()[0] != -1.0 && lightState.getXY()[1] != -1.0) {
                                                                                                float[] xy = {(float) lightState.getXY()[0], (float) lightState.getXY()[1]};
                                                                                                color = -1;
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {}
                                                                                            } else if (lightState.getCt() != -1) {
                                                                                                //mix between a warm color (-18612) and white (-1) by color temperature
                                                                                                float percentage = 1.0F - (lightState.getCt() - 153.0F) / 153.0F / 2.27F;
                                                                                                float alpha = Color.alpha(-18612) + (Color.alpha(-1) - Color.alpha(-18612)) * percentage;
                                                                                                Log.w(Double.toString(alpha), "=alpha");
                                                                                                float red = Color.red(-18612) + (Color.red(-1) - Color.red(-18612)) * percentage;
                                                                                                Log.w(Double.toString(red), "=red");
                                                                                                float green = Color.green(-18612) + (Color.green(-1) - Color.green(-18612)) * percentage;
                                                                                                Log.w(Double.toString(green), "=green");
                                                                                                float blue = Color.blue(-18612) + (Color.blue(-1) - Color.blue(-18612)) * percentage;
                                                                                                Log.w(Double.toString(blue), "=blue");
                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                            } else if (lightState.getHue() != -1 && lightState.getSat() != -1) {
                                                                                                if (lightState.getHue() != -1) {
                                                                                                    color = HueSwitcher.hueTranslatorARGB(lightState.getHue(), lightState.getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                //fallback color when no color information is present
                                                                                                color = -199466;
                                                                                            }
                                                                                            // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                            // always yields eight digits and substring(2, 8)
                                                                                            // keeps just RRGGBB. Example: pure red gives
                                                                                            // 0xffff0000, then "ffff0000", then "ff0000", which
                                                                                            // is stored as "0xff0000". A color with a zero alpha
                                                                                            // byte would print only six digits and the substring
                                                                                            // would throw.
                                                                                            colorList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (lightState.getBrightness() != -1) {
                                                                                                // Brightness is stored shifted up by 30, so bri 100
                                                                                                // becomes 130. Lights with no brightness value get
                                                                                                // 1, as do lights that are off.
                                                                                                brightnessList.add(Integer.valueOf(lightState.getBrightness() + 30));
                                                                                                continue;
                                                                                            }
                                                                                            brightnessList.add(Integer.valueOf(1));
                                                                                            continue;
                                                                                        }
                                                                                        colorList.add("0x000000");
                                                                                        brightnessList.add(Integer.valueOf(1));
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                colorList.add("0x000000");
                                                                                brightnessList.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            colorList.add("0x000000");
                                                                            brightnessList.add(Integer.valueOf(1));
                                                                        }
                                                                        Integer[] brightnessArray = new Integer[brightnessList.size()];
                                                                        brightnessList.toArray(brightnessArray);
                                                                        String[] colorArray = new String[colorList.size()];
                                                                        colorList.toArray(colorArray);
                                                                        if (phSceneFinal != null
                                                                                && !RoomFragmentTwo.this.foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            // result, sceneIDs3, sceneColors and
                                                                            // sceneBrightnesses are parallel lists handed to the
                                                                            // adapter, so each add here must happen in all four,
                                                                            // and in the holders, or positions drift apart.
                                                                            // foundSceneIDs keeps a scene from being added twice
                                                                            // if its response is handled more than once.
                                                                            RoomFragmentTwo.this.sceneBrightnesses.add(brightnessArray);
                                                                            RoomFragmentTwo.this.sceneColors.add(colorArray);
                                                                            RoomFragmentTwo.this.sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.result.add(phSceneFinal.getName());
                                                                            RoomFragmentTwo.this.foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.resultHolder.add(phSceneFinal.getName());
                                                                            RoomFragmentTwo.this.sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.sceneColorsHolder.add(colorArray);
                                                                            RoomFragmentTwo.this.sceneBrightnessesHolder.add(brightnessArray);
                                                                        }
                                                                        if (RoomFragmentTwo.this.getActivity() != null) {
                                                                            RoomFragmentTwo.this.customerAdapterRooms2 = new CustomAdapterRooms3(RoomFragmentTwo.this.getActivity(),
                                                                                    RoomFragmentTwo.this.sceneIDs3,
                                                                                    RoomFragmentTwo.this.result,
                                                                                    RoomFragmentTwo.this.sceneColors,
                                                                                    RoomFragmentTwo.this.sceneBrightnesses,
                                                                                    RoomFragmentTwo.this.roomNameForAdapter,
                                                                                    RoomFragmentTwo.this.roomNameForAdapterPrefs);
                                                                            RoomFragmentTwo.this.customAdapterCreated = true;
                                                                            RoomFragmentTwo.this.customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                @Override
                                                                                public void deleteScene(int position) {
                                                                                    // The same position is removed from all four
                                                                                    // displayed lists before notifying, so they stay
                                                                                    // aligned.
                                                                                    RoomFragmentTwo.this.sceneBrightnesses.remove(position);
                                                                                    RoomFragmentTwo.this.sceneColors.remove(position);
                                                                                    RoomFragmentTwo.this.sceneIDs3.remove(position);
                                                                                    RoomFragmentTwo.this.result.remove(position);
                                                                                    RoomFragmentTwo.this.customerAdapterRooms2.notifyDataSetChanged();
                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int progress) {
                                                                                    RoomFragmentTwo.this.customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });
                                                                            RoomFragmentTwo.this.lv2 = (ListView) RoomFragmentTwo.this.rootView.findViewById(R.id.switchListView);
                                                                            int[] dividerColors = {0, Color.BLUE, Color.BLUE, 0};
                                                                            RoomFragmentTwo.this.lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, dividerColors));
                                                                            RoomFragmentTwo.this.lv2.setDividerHeight(3);
                                                                            RoomFragmentTwo.this.lv2.setHeaderDividersEnabled(true);
                                                                            RoomFragmentTwo.this.lv2.setAdapter(RoomFragmentTwo.this.customerAdapterRooms2);
                                                                            // Top padding is 3% of the screen height, for
                                                                            // example 57 px on a 1920 px tall screen.
                                                                            RoomFragmentTwo.this.lv2.setPadding((int) (RoomFragmentTwo.this.width * 0.02),
                                                                                    (int) (RoomFragmentTwo.this.height * 0.03),
                                                                                    (int) (RoomFragmentTwo.this.width * 0.02),
                                                                                    0);
                                                                        }
                                                                    } else {
                                                                        ArrayList<String> colorList = new ArrayList<>();
                                                                        ArrayList<Integer> brightnessList = new ArrayList<>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStatesList.size() != 0) {
                                                                                for (String lightId : lightIds) {
                                                                                    SceneJSONParser.LightStates lightState = (SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(lightId);
                                                                                    if (lightState != null) {
                                                                                        if (lightState.isOn()) {
                                                                                            int color;
                                                                                            if (lightState.getXY()[0] != -1.0 && lightState.getXY()[1] != -1.0) {
                                                                                                float[] xy = {(float) lightState.getXY()[0], (float) lightState.getXY()[1]};
                                                                                                color = -1;
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {}
                                                                                            } else if (lightState.getCt() != -1) {
                                                                                                // Same color temperature mapping as in the
                                                                                                // first-response branch.
                                                                                                float percentage = 1.0F - (lightState.getCt() - 153.0F) / 153.0F / 2.27F;
                                                                                                color = Color.argb((int) (Color.alpha(-18612) + (Color.alpha(-1) - Color.alpha(-18612)) * percentage),
                                                                                                        (int) (Color.red(-18612) + (Color.red(-1) - Color.red(-18612)) * percentage),
                                                                                                        (int) (Color.green(-18612) + (Color.green(-1) - Color.green(-18612)) * percentage),
                                                                                                        (int) (Color.blue(-18612) + (Color.blue(-1) - Color.blue(-18612)) * percentage));
                                                                                            } else if (lightState.getHue() != -1 && lightState.getSat() != -1) {
                                                                                                if (lightState.getHue() != -1) {
                                                                                                    color = HueSwitcher.hueTranslatorARGB(lightState.getHue(), lightState.getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                color = -199466;
                                                                                            }
                                                                                            colorList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (lightState.getBrightness() != -1) {
                                                                                                brightnessList.add(Integer.valueOf(lightState.getBrightness() + 30));
                                                                                                continue;
                                                                                            }
                                                                                            brightnessList.add(Integer.valueOf(1));
                                                                                            continue;
                                                                                        }
                                                                                        colorList.add("0x000000");
                                                                                        brightnessList.add(Integer.valueOf(1));
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                colorList.add("0x000000");
                                                                                brightnessList.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            colorList.add("0x000000");
                                                                            brightnessList.add(Integer.valueOf(1));
                                                                        }
                                                                        Integer[] brightnessArray = new Integer[brightnessList.size()];
                                                                        brightnessList.toArray(brightnessArray);
                                                                        String[] colorArray = new String[colorList.size()];
                                                                        colorList.toArray(colorArray);
                                                                        if (phSceneFinal != null
                                                                                && !RoomFragmentTwo.this.foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            RoomFragmentTwo.this.resultHolder.add(phSceneFinal.getName());
                                                                            RoomFragmentTwo.this.sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.sceneColorsHolder.add(colorArray);
                                                                            RoomFragmentTwo.this.sceneBrightnessesHolder.add(brightnessArray);
                                                                            RoomFragmentTwo.this.foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.sceneBrightnesses.clear();
                                                                            RoomFragmentTwo.this.sceneColors.clear();
                                                                            RoomFragmentTwo.this.sceneIDs3.clear();
                                                                            RoomFragmentTwo.this.result.clear();
                                                                            //rebuild the displayed lists in priority order from the holders
                                                                            for (Scene orderedScene : RoomFragmentTwo.this.truncatedScenes99) {
                                                                                Iterator<String> holderIterator = RoomFragmentTwo.this.sceneIDs3Holder.iterator();
                                                                                int holderIndex = 0;
                                                                                while (holderIterator.hasNext()) {
                                                                                    String holderId = holderIterator.next();
                                                                                    if (orderedScene.getIdentifier().equals(holderId)) {
                                                                                        RoomFragmentTwo.this.sceneBrightnesses.add(RoomFragmentTwo.this.sceneBrightnessesHolder.get(holderIndex));
                                                                                        RoomFragmentTwo.this.sceneColors.add(RoomFragmentTwo.this.sceneColorsHolder.get(holderIndex));
                                                                                        RoomFragmentTwo.this.sceneIDs3.add(RoomFragmentTwo.this.sceneIDs3Holder.get(holderIndex));
                                                                                        RoomFragmentTwo.this.result.add(RoomFragmentTwo.this.resultHolder.get(holderIndex));
                                                                                        break;
                                                                                    }
                                                                                    holderIndex++;
                                                                                }
                                                                            }
                                                                        }
                                                                        if (RoomFragmentTwo.this.getActivity() != null) {
                                                                            RoomFragmentTwo.this.customerAdapterRooms2.notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // Any failure while building one scene's entry is
                                                                // logged and swallowed, leaving the entries already
                                                                // built intact.
                                                                Log.w("exception", e);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    Log.w("exception", e);
                                }
                            }
                        }
                    } else if (getActivity() != null) {
                        //no scenes assigned yet: show a single placeholder entry
                        Integer[] placeholderBrightness = {1};
                        customAdapterCreated = true;
                        String[] placeholderColor = {"0x000000"};
                        sceneBrightnesses.add(placeholderBrightness);
                        sceneColors.add(placeholderColor);
                        sceneIDs3.add("0");
                        result.add(getActivity().getString(R.string.open_options_scene));
                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors,
                                sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                        customAdapterCreated = true;
                        this.lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                        this.lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                new int[]{0, Color.BLUE, Color.BLUE, 0}));
                        this.lv2.setDividerHeight(3);
                        this.lv2.setHeaderDividersEnabled(true);
                        this.lv2.setAdapter(customerAdapterRooms2);
                        this.lv2.setPadding((int) (this.width * 0.02), (int) (this.height * 0.03), (int) (this.width * 0.02), 0);
                    }
                }
            }
            return rootView;
        }

		@Override
		public void onResume(){
			super.onResume();

			// A missing bridge and a disconnected bridge both send the user to
			// FCMNotificationHandler with the "reconnecting" extra, so nothing below runs without
			// a live connection.
			if (BridgeConnectionActivity.bridge == null){
				Intent connectIntent = new Intent(getActivity(), FCMNotificationHandler.class);
				connectIntent.putExtra("reconnecting", "reconnecting");
				startActivity(connectIntent);
			}else if (!BridgeConnectionActivity.bridge.isConnected()){
				Intent connectIntent = new Intent(getActivity(), FCMNotificationHandler.class);
				connectIntent.putExtra("reconnecting", "reconnecting");
				startActivity(connectIntent);
			}else{

				// The ad, the first-run dialog and the analytics event run on every resume that
				// finds the bridge connected.
				InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
				interstitialAdControl.showAd(1);

				//show first-run dialog box
				GettingStartedDialog dialog = new GettingStartedDialog(getActivity(), 6, width);
				dialog.showGettingStarted();

				mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "011");
				mFirebaseAnalytics.logEvent("room_two_onresume", bundle);

				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String tempRoomText = sharedPref.getString("ROOM_TWO_NAME", "Room Two");
				
				// The name and icon are refreshed only once a view exists; otherwise the
				// preferences read above go unused on this resume.
				if(rootView != null){
					roomNameText = (TextView)rootView.findViewById(R.id.roomName);

					roomNameText.setText(tempRoomText);

					// An unset icon falls back to index 0, and an unset name to "Room Two".
					int currentRoomTwoIcon = sharedPref.getInt("ROOM_TWO_ICON", 0);
					// The cast assumes this fragment is always hosted by HueSwitcher; any other
					// host activity throws ClassCastException here.
					Drawable roomIcon = ((HueSwitcher) getActivity()).getIcon(currentRoomTwoIcon);
					roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, roomIcon, null, null);
				}
			}
		}						
	}

     /**
      * Page for the first room. The name and icon come from the default preferences under
      * ROOM_ONE_NAME and ROOM_ONE_ICON. The saved scenes are listed in priority order, one row per
      * scene, with per-light colours and brightnesses fetched from the bridge.
      */
	public static class RoomFragmentOne extends Fragment{
		public static final String TAG = "HueSwitcher";
		private static final String ARG_SECTION_NUMBER = "2";
		
		// Local Bridge object
		private Bridge bridge;
		
		// Counter for Interstitial Advert display
		private int adCounterInt;

		//custom array adapter for the list view
		private CustomAdapterRooms3 customerAdapterRooms2;
		
		private FirebaseAnalytics mFirebaseAnalytics;

		//List view for holding scene buttons
		private ListView lv2;

		private String roomNameForAdapter = "roomonescenes";

		private String roomNameForAdapterPrefs = "roomonesceneIDs1";

		private TextView roomNameText;

		private int width;
		private int height;

		//view for getting root
		private View rootView;

		//list to hold a subset of scene names
		private ArrayList<String> result = new ArrayList<String>();

		//lists to hold scene ids
		private ArrayList<String> 	sceneIDs = new ArrayList<String>();

		private ArrayList<String> 	sceneIDs2 = new ArrayList<String>();

		private ArrayList<String> 	sceneIDs3 = new ArrayList<String>();

         /**
          * One array per row with one hex colour per listed light, index-aligned with
          * sceneBrightnesses, sceneIDs3 and result.
          */
		private ArrayList<String[]>	sceneColors = new ArrayList<String[]>();

		private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();

		//temp array for truncating scene ids
		private ArrayList<String>	sceneIDsTruncator = new ArrayList<String>();

		//temp array to hold scenes that have been truncated
		private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

         /*
          * The holder lists receive every scene in arrival order and are never cleared here. The
          * visible lists are rebuilt from them.
          */
		//holder arrays for making adapter refresh
		private ArrayList<String> resultHolder = new ArrayList<String>();

		private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();

		private ArrayList<String[]>	sceneColorsHolder = new ArrayList<String[]>();

		private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

		//boolean value to determine when adapter is created
		private boolean customAdapterCreated = false;

         /**
          * IDs already turned into a row, used to skip repeats.
          */
		private ArrayList<String> foundSceneIDs = new ArrayList<String>();

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static RoomFragmentOne newInstance(int sectionNumber) {
			// Use this factory instead of the constructor so the section number is stored in the
			// arguments Bundle, which Android restores when it re-creates the fragment.
			RoomFragmentOne fragment = new RoomFragmentOne();

			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

		}


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            // Without a connected bridge, the inflated layout is returned unpopulated, and
            // onResume then sends the user to reconnect.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = prefs.getString("ROOM_ONE_NAME", "Room One");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24.0f);
                // Padding scales with the screen. On a 1080 by 1920 display that is 21 px at the
                // sides and 26 px on top.
                roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014), (int) (width * 0.02), 0);
                // getIcon may return null, in which case the name is shown without an icon.
                Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_ONE_ICON", 0));
                if (icon != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }

                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences dialogPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String currentName = dialogPrefs.getString("ROOM_ONE_NAME", "Room One");
                        int currentIcon = dialogPrefs.getInt("ROOM_ONE_ICON", 0);

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // The dialog has no title bar and a transparent window background, so only
                        // the custom layout is visible.
                        dialog.setContentView(R.layout.custom_edit_room_dialog);
                        ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).setWidth((int) (width * 0.85));

                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(currentName);

                        final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        room1IconSpinner.setSelection(currentIcon);

                        ((Button) dialog.findViewById(R.id.buttonSaveText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is refused with a toast, and the dialog stays
                                // open. Name and icon are committed in two separate edits, and the
                                // icon is stored as the spinner position.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences savePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    savePrefs.edit().putString("ROOM_ONE_NAME", editText.getText().toString()).commit();
                                    savePrefs.edit().putInt("ROOM_ONE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    // Reads back the value just committed, so the shown icon
                                    // matches what is stored.
                                    Drawable newIcon = ((HueSwitcher) getActivity()).getIcon(savePrefs.getInt("ROOM_ONE_ICON", 0));
                                    if (newIcon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, newIcon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        ((Button) dialog.findViewById(R.id.buttonCancelText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

                bridge = BridgeConnectionActivity.bridge;
                List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();

                // This room's saved scene IDs live in their own preferences file, as "Status_size"
                // plus "Status_0" to "Status_{size-1}". A missing or zero size gives an empty
                // list, and a missing index key puts null in the list.
                SharedPreferences sceneIDPrefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                // The lists are fields and onCreateView can run again on the same fragment
                // instance, so they are emptied before being refilled.
                sceneIDs.clear();
                int size = sceneIDPrefs.getInt("Status_size", 0);
                for (int index = 0; index < size; index++) {
                    sceneIDs.add(sceneIDPrefs.getString("Status_" + index, null));
                }

                SharedPreferences priorityPrefs = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                sceneColors.clear();
                sceneBrightnesses.clear();
                result.clear();
                sceneIDs2.clear();

                // order the saved scene IDs by their stored priority
                for (int priority = 1; priority < 32; priority++) {
                    for (String sceneID : sceneIDs) {
                        if (!sceneIDsTruncator.contains(sceneID) && priorityPrefs.getInt(sceneID, 14) == priority) {
                            sceneIDsTruncator.add(sceneID);
                        }
                    }
                }
                // Maps the ordered IDs onto Scene objects from the bridge state, again by
                // priority. Saved IDs the bridge no longer has drop out here. Within one priority,
                // order follows the bridge's scene list, not the saved order.
                for (int priority = 1; priority < 32; priority++) {
                    for (Scene scene : scenes) {
                        if (sceneIDsTruncator.contains(scene.getIdentifier())
                                && priorityPrefs.getInt(scene.getIdentifier(), 14) == priority) {
                            truncatedScenes99.add(scene);
                        }
                    }
                }

                if (truncatedScenes99.size() > 0) {
                    for (Scene scene : truncatedScenes99) {
                        String identifier = scene.getIdentifier();
                        // Only scenes with version 2 or higher are requested and shown. Older
                        // scenes get no row at all.
                        if (scene.getVersion() >= 2) {
                            try {
                                // Scenes are requested only while the fragment is attached. An
                                // exception for one scene is logged by the catch below, and the
                                // loop moves on to the next scene.
                                if (isAdded()) {
                                    final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, identifier);
                                    String path = "/scenes/" + phSceneFinal.getIdentifier();
                                    // The request is asynchronous and each scene gets its own
                                    // callback. Rows therefore appear one response at a time, in
                                    // no fixed order.
                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(path, new RequestCallback() {
                                        @Override
                                        public void onCallback(final List<HueError> errors, final HueHTTPResponse response) {
                                            SceneJSONParser sceneObj = new SceneJSONParser();
                                            boolean jsonFound = true;
                                            // Each parse failure is logged. jsonFound is cleared
                                            // only when all three attempts throw.
                                            try {
                                                sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                            } catch (IllegalStateException | JsonSyntaxException exception) {
                                                Log.w("Exception", exception);
                                                try {
                                                    sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException ex2) {
                                                    Log.w("Exception", ex2);
                                                    try {
                                                        sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException ex3) {
                                                        Log.w("Exception", ex3);
                                                        jsonFound = false;
                                                    }
                                                }
                                            }
                                            // When the body never parses, the object used has only
                                            // the name "Scene not found". Further down, that name
                                            // produces a single black entry with brightness 1.
                                            if (!jsonFound)
                                                sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);

                                            // The callback can run after the fragment has been
                                            // detached. With no activity there is no looper to
                                            // post to, and the result is dropped. View work is
                                            // posted to the main looper because views may only be
                                            // touched on that thread.
                                            if (getActivity() != null) {
                                                final SceneJSONParser finalSceneObj = sceneObj;
                                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        try {
                                                            if (getActivity() != null) {
                                                                ArrayList<SceneJSONParser.LightStates> lightStatesArrayList = new ArrayList<SceneJSONParser.LightStates>();
                                                                ArrayList<String> arrayListKeys = new ArrayList<String>();
                                                                for (Map.Entry<String, SceneJSONParser.LightStates> entry : finalSceneObj.getLightStates().entrySet()) {
                                                                    lightStatesArrayList.add(entry.getValue());
                                                                    arrayListKeys.add(entry.getKey());
                                                                }

                                                                int color = -1;
                                                                int color2 = 0xFFFCF4D6;
                                                                int color3 = 0xFFFFB74C;

                                                                // Only the first callback to reach this point sees
                                                                // false. It creates the adapter and sets up the list
                                                                // view, and every later callback takes the else
                                                                // branch.
                                                                if (!customAdapterCreated) {

                                                                    ArrayList<String> smallResultStrings2 = new ArrayList<String>();
                                                                    ArrayList<Integer> brightnesses2 = new ArrayList<Integer>();

                                                                    // Any scene carrying exactly this name, including
                                                                    // one parsed from a real body, is drawn as a single
                                                                    // black entry.
                                                                    if (!finalSceneObj.getName().equals("Scene not found")) {
                                                                        if (lightStatesArrayList.size() > 0) {
                                                                            for (String stringKey : arrayListKeys) {
                                                                                if (finalSceneObj.getLightStates().get(stringKey) != null) {
                                                                                    if (finalSceneObj.getLightStates().get(stringKey).isOn()) {

                                                                                        float xyPoint[] = new float[2];

                                                                                        // Parsed light state fields use -1 for absent. The
                                                                                        // colour is taken from xy first, then ct, then hue
                                                                                        // together with sat, and falls back to color2 when
                                                                                        // none of them is set.
                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getXY()[0] != -1 && finalSceneObj.getLightStates().get(stringKey).getXY()[1] != -1) {
                                                                                            xyPoint[0] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[0];
                                                                                            xyPoint[1] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[1];
                                                                                            // Reset so that a failed conversion shows opaque
                                                                                            // white (-1 is 0xFFFFFFFF) rather than the previous
                                                                                            // light's colour.
                                                                                            color = -1;
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(xyPoint, "LLC020");
                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getCt() != -1) {
                                                                                            // blend the warm colour towards white by colour temperature
                                                                                            float coolness = 1 - (finalSceneObj.getLightStates().get(stringKey).getCt() - 153f) / 153f / 2.27f;

                                                                                            // coolness mixes each channel linearly from color3
                                                                                            // towards white. For ct 153 it is 1, giving pure
                                                                                            // white. For ct 500 it is 1 - 347/153/2.27, about
                                                                                            // 0.001, giving almost exactly color3 (255, 183,
                                                                                            // 76). Both alphas are 255, so mixA stays 255.
                                                                                            float coolA = Color.alpha(Color.WHITE);
                                                                                            float warmA = Color.alpha(color3);
                                                                                            float mixA = warmA + (coolA - warmA) * coolness;
                                                                                            Log.w(Double.toString(mixA), "=alpha");

                                                                                            float coolR = Color.red(Color.WHITE);
                                                                                            float warmR = Color.red(color3);
                                                                                            float mixR = warmR + (coolR - warmR) * coolness;
                                                                                            Log.w(Double.toString(mixR), "=red");

                                                                                            float coolG = Color.green(Color.WHITE);
                                                                                            float warmG = Color.green(color3);
                                                                                            float mixG = warmG + (coolG - warmG) * coolness;
                                                                                            Log.w(Double.toString(mixG), "=green");

                                                                                            float coolB = Color.blue(Color.WHITE);
                                                                                            float warmB = Color.blue(color3);
                                                                                            float mixB = warmB + (coolB - warmB) * coolness;
                                                                                            Log.w(Double.toString(mixB), "=blue");

                                                                                            color = Color.argb((int) mixA, (int) mixR, (int) mixG, (int) mixB);

                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1 && finalSceneObj.getLightStates().get(stringKey).getSat() != -1) {
                                                                                            if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1) {
                                                                                                color = hueTranslatorARGB(finalSceneObj.getLightStates().get(stringKey).getHue(), finalSceneObj.getLightStates().get(stringKey).getSat());
                                                                                            } else {
                                                                                                color = -1;
                                                                                            }
                                                                                        } else {
                                                                                            color = color2;
                                                                                        }

                                                                                        // Rebuilding with Color.rgb forces alpha to 0xFF.
                                                                                        // toHexString then always yields eight digits,
                                                                                        // "ffRRGGBB", and substring(2, 8) keeps RRGGBB. For
                                                                                        // example, color3 becomes "0xffb74c".
                                                                                        int intColor = (Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                                                                                        smallResultStrings2.add("0x" + Integer.toHexString(intColor).substring(2, 8));

                                                                                        // Brightness is stored 30 above the light's own
                                                                                        // value. A missing brightness is stored as 1.
                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getBrightness() != -1) {
                                                                                            brightnesses2.add(finalSceneObj.getLightStates().get(stringKey).getBrightness() + 30);
                                                                                        } else {
                                                                                            brightnesses2.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        // A light that is off still gets an entry, black
                                                                                        // with brightness 1, so colours and brightnesses
                                                                                        // stay paired one-to-one.
                                                                                        smallResultStrings2.add("0x000000");
                                                                                        brightnesses2.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // A scene with no light states still gets exactly
                                                                            // one black entry, so its row always has something
                                                                            // to draw.
                                                                            smallResultStrings2.add("0x000000");
                                                                            brightnesses2.add(1);
                                                                        }
                                                                    } else {
                                                                        smallResultStrings2.add("0x000000");
                                                                        brightnesses2.add(1);
                                                                    }

                                                                    // brightnesses3 and smallResultStrings3 have equal
                                                                    // length, because every branch above adds to both
                                                                    // lists together.
                                                                    Integer[] brightnesses3 = new Integer[brightnesses2.size()];
                                                                    brightnesses2.toArray(brightnesses3);

                                                                    String[] smallResultStrings3 = new String[smallResultStrings2.size()];
                                                                    smallResultStrings2.toArray(smallResultStrings3);


                                                                    // foundSceneIDs keeps each scene to a single row
                                                                    // even if its response is handled twice. The first
                                                                    // scene is also copied into the holders so that
                                                                    // later rebuilds can place it.
                                                                    if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                        sceneBrightnesses.add(brightnesses3);
                                                                        sceneColors.add(smallResultStrings3);
                                                                        sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                        result.add(phSceneFinal.getName());
                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(smallResultStrings3);
                                                                        sceneBrightnessesHolder.add(brightnesses3);

                                                                    }

                                                                    if (getActivity() != null) {
                                                                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);

                                                                        customAdapterCreated = true;

                                                                        customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                            @Override
                                                                            public void deleteScene(int position) {
                                                                                // The four lists are index-aligned per row. A delete
                                                                                // must remove the same position from each of them
                                                                                // before notifying, or names, IDs and colours would
                                                                                // drift apart.
                                                                                sceneBrightnesses.remove(position);
                                                                                sceneColors.remove(position);
                                                                                sceneIDs3.remove(position);
                                                                                result.remove(position);
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }

                                                                            @Override
                                                                            public void updateSeekBarBrightness(int position, int brightness) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        });

                                                                        lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                        // The divider fades from transparent at both ends to
                                                                        // opaque blue in the middle and is drawn 3 px tall.
                                                                        int[] colors5 = {0, 0xFF0000FF, 0xFF0000FF, 0};

                                                                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors5);
                                                                        lv2.setDivider(gradientDrawable);
                                                                        lv2.setDividerHeight(3);
                                                                        lv2.setHeaderDividersEnabled(true);
                                                                        lv2.setAdapter(customerAdapterRooms2);
                                                                        // On a 1920 px tall display the top padding is 57
                                                                        // px, and on a 1080 px wide one the sides are 21 px.
                                                                        lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                    }
                                                                } else {

                                                                    ArrayList<String> smallResultStrings2 = new ArrayList<String>();
                                                                    ArrayList<Integer> brightnesses2 = new ArrayList<Integer>();

                                                                    if (!finalSceneObj.getName().equals("Scene not found")) {
                                                                        if (lightStatesArrayList.size() != 0) {
                                                                            for (String stringKey : arrayListKeys) {
                                                                                if (finalSceneObj.getLightStates().get(stringKey) != null) {
                                                                                    if (finalSceneObj.getLightStates().get(stringKey).isOn()) {

                                                                                        float xyPoint[] = new float[2];

                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getXY()[0] != -1 && finalSceneObj.getLightStates().get(stringKey).getXY()[1] != -1) {
                                                                                            xyPoint[0] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[0];
                                                                                            xyPoint[1] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[1];
                                                                                            // Reset so that a failed conversion shows opaque
                                                                                            // white rather than the previous light's colour.
                                                                                            color = -1;
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(xyPoint, "1");
                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getCt() != -1) {
                                                                                            // blend the warm colour towards white by colour temperature
                                                                                            float coolness = 1 - (finalSceneObj.getLightStates().get(stringKey).getCt() - 153f) / 153f / 2.27f;

                                                                                            // Same blend as in the first-callback branch: ct 153
                                                                                            // gives white, and ct 500 gives almost exactly
                                                                                            // color3.
                                                                                            float coolA = Color.alpha(Color.WHITE);
                                                                                            float warmA = Color.alpha(color3);
                                                                                            float mixA = warmA + (coolA - warmA) * coolness;

                                                                                            float coolR = Color.red(Color.WHITE);
                                                                                            float warmR = Color.red(color3);
                                                                                            float mixR = warmR + (coolR - warmR) * coolness;

                                                                                            float coolG = Color.green(Color.WHITE);
                                                                                            float warmG = Color.green(color3);
                                                                                            float mixG = warmG + (coolG - warmG) * coolness;

                                                                                            float coolB = Color.blue(Color.WHITE);
                                                                                            float warmB = Color.blue(color3);
                                                                                            float mixB = warmB + (coolB - warmB) * coolness;

                                                                                            color = Color.argb((int) mixA, (int) mixR, (int) mixG, (int) mixB);

                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1 && finalSceneObj.getLightStates().get(stringKey).getSat() != -1) {
                                                                                            if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1) {
                                                                                                color = hueTranslatorARGB(finalSceneObj.getLightStates().get(stringKey).getHue(), finalSceneObj.getLightStates().get(stringKey).getSat());
                                                                                            } else {
                                                                                                color = -1;
                                                                                            }
                                                                                        } else {
                                                                                            color = color2;
                                                                                        }

                                                                                        // Alpha is forced to 0xFF so the hex string always
                                                                                        // has eight digits before the first two are cut off.
                                                                                        int intColor = (Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                                                                                        smallResultStrings2.add("0x" + Integer.toHexString(intColor).substring(2, 8));

                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getBrightness() != -1) {
                                                                                            brightnesses2.add(finalSceneObj.getLightStates().get(stringKey).getBrightness() + 30);
                                                                                        } else {
                                                                                            brightnesses2.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        smallResultStrings2.add("0x000000");
                                                                                        brightnesses2.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            smallResultStrings2.add("0x000000");
                                                                            brightnesses2.add(1);
                                                                        }
                                                                    } else {
                                                                        smallResultStrings2.add("0x000000");
                                                                        brightnesses2.add(1);
                                                                    }

                                                                    Integer[] brightnesses3 = new Integer[brightnesses2.size()];
                                                                    brightnesses2.toArray(brightnesses3);

                                                                    String[] smallResultStrings3 = new String[smallResultStrings2.size()];
                                                                    smallResultStrings2.toArray(smallResultStrings3);

                                                                    if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(smallResultStrings3);
                                                                        sceneBrightnessesHolder.add(brightnesses3);
                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                        // The first response to arrive built the adapter,
                                                                        // and every later one lands here. Responses can
                                                                        // arrive in any order, so the four visible lists are
                                                                        // emptied and refilled from the holders in
                                                                        // truncatedScenes99 order. That keeps rows in
                                                                        // priority order rather than arrival order. The same
                                                                        // list objects passed to the adapter are refilled,
                                                                        // not replaced.
                                                                        sceneBrightnesses.clear();
                                                                        sceneColors.clear();
                                                                        sceneIDs3.clear();
                                                                        result.clear();

                                                                        // rebuild the lists in priority order from the holders
                                                                        for (Scene scene7 : truncatedScenes99) {
                                                                            int dexy3 = 0;
                                                                            for (String st : sceneIDs3Holder) {
                                                                                if (scene7.getIdentifier().equals(st)) {
                                                                                    sceneBrightnesses.add(sceneBrightnessesHolder.get(dexy3));
                                                                                    sceneColors.add(sceneColorsHolder.get(dexy3));
                                                                                    sceneIDs3.add(sceneIDs3Holder.get(dexy3));
                                                                                    result.add(resultHolder.get(dexy3));

                                                                                    break;
                                                                                }
                                                                                dexy3 = dexy3 + 1;
                                                                            }
                                                                        }
                                                                    }
                                                                    if (getActivity() != null) {
                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception nfe) {
                                                            Log.w("exception", nfe);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Log.w("exception", e);
                            }
                        }
                    }
                } else if (getActivity() != null) {
                    Integer[] placeholderBrightnesses = {1};
                    customAdapterCreated = true;
                    String[] placeholderColors = {"0x000000"};
                    sceneBrightnesses.add(placeholderBrightnesses);
                    sceneColors.add(placeholderColors);
                    sceneIDs3.add("0");
                    result.add(getActivity().getString(R.string.open_options_scene));
                    customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                    customAdapterCreated = true;
                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                    lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, 0xFF0000FF, 0xFF0000FF, 0}));
                    lv2.setDividerHeight(3);
                    lv2.setHeaderDividersEnabled(true);
                    lv2.setAdapter(customerAdapterRooms2);
                    lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                }
            }
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Returning here skips the ad, the getting-started dialog and the analytics event
            // until a bridge is connected.
            if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
                return;
            }
            // The ad and the getting-started dialog are requested on every resume while a bridge
            // is connected.
            new InterstitialAdControl(getActivity()).showAd(1);
            new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("item_id", "010");
            mFirebaseAnalytics.logEvent("room_one_onresume", bundle);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String roomName = prefs.getString("ROOM_ONE_NAME", "Room One");
            if (rootView != null) {
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_ONE_ICON", 0));
                // Unlike onCreateView, the drawable is set here even when getIcon returns null,
                // which removes any icon shown above the name.
                roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
	}

}
