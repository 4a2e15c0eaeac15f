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
    private CharSequence mTitle;
    public static int GPS_PERMISSION_RESULTS;
    public static int MIC_PERMISSION_RESULTS;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 252;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO2 = 253;
    public static boolean isColorGeneratorRunning;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InAppPurchaseDialogsAndControl inAppPurchaseDialogsAndControl;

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

}
