package com.philips.hueswitcher.quickstart;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the bridge's sensors as three index-aligned lists; every add, remove and clear touches all
 * three so a row's name, label and sensor ID stay at the same position.
 */
public class ProgramSwitchesFragment extends Fragment {
    
    private ArrayList<String> settingNames = new ArrayList<String>();
    private ArrayList<String> settingValues = new ArrayList<String>();
    private List<String> receivedSensorListIDs = new ArrayList<String>();

    public CustomAdapterAccessorySettings cabs;

    static int width;

    private Bridge bridge;


    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Holds the decoded "/sensors" body: a map from bridge sensor ID to that sensor's fields.
     */
    private class SensorJSONList {
        Map<String, SensorJSON> sensors;

        public SensorJSONList(Map<String, SensorJSON> sensors) {
            this.sensors = sensors;
        }
    }

    private class SensorJSON {
        String name;
        String modelid;
        String type;
    }

    /**
     * Needed because the body is one JSON object keyed by sensor ID rather than an array, so each
     * member is decoded on its own and stored under its key.
     */
    public class SensorListDeserializer implements JsonDeserializer<SensorJSONList> {

        public SensorJSONList deserialize(final JsonElement json, final Type typeOfT,
                                          final JsonDeserializationContext context
        ) throws JsonParseException {

            final JsonObject jsonObject = json.getAsJsonObject();
            // LinkedHashMap keeps the bridge's key order, which becomes the on-screen row order.
            final Map<String, SensorJSON> berryJsonMap = new LinkedHashMap<>();

            for (final Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {

                final SensorJSON sensorJSON = context.deserialize(entry.getValue(), SensorJSON.class);
                berryJsonMap.put(entry.getKey(), sensorJSON);
            }

            return new SensorJSONList(berryJsonMap);
        }
    }

    /**
     * All three lists shrink together, so later rows shift down by one; the chosen position is
     * reset because it may now point at a different sensor or past the end.
     */
    public void deleteSensorListElement(int position){
        try {
            settingNames.remove(position);
            settingValues.remove(position);
            receivedSensorListIDs.remove(position);
            cabs.notifyDataSetChanged();

            HueSwitcher.sensorChosenPosition = -1;
        }
        catch(NullPointerException | IndexOutOfBoundsException e){
            Log.w("NPE ProgSwitches", e);
        }
    }

    public void updateSensorList(){
        try {
            bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/sensors", new RequestCallback() {
                @Override
                public void onCallback(List<HueError> errors, HueHTTPResponse response) {

                    // A detached fragment has no activity, so the response is dropped.
                    if(getActivity() != null) {
                        // Posting to the main looper runs the list rebuild and adapter refresh on
                        // the main thread.
                        new Handler(getActivity().getMainLooper())
                                .post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Cleared first so a repeated refresh replaces rows
                                        // instead of appending duplicates.
                                        settingNames.clear();
                                        settingValues.clear();
                                        receivedSensorListIDs.clear();

                                        GsonBuilder builder = new GsonBuilder();

                                        builder.registerTypeAdapter(SensorJSONList.class, new SensorListDeserializer());

                                        Gson gson = builder
                                                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                                .create();

                                        SensorJSONList sensors = gson.fromJson(response.getBody(), SensorJSONList.class);

                                        // Known sensor types get a readable label; any other type
                                        // shows its raw type string, so every sensor still gets a
                                        // row.
                                        for (Map.Entry<String, SensorJSON> entry : sensors.sensors.entrySet()) {
                                            if(entry.getValue().type.equals("ZLLTemperature")){
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Temperature Sensor");
                                                receivedSensorListIDs.add(entry.getKey());

                                            } else if(entry.getValue().type.equals("Daylight")) {
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Daylight Sensor");
                                                receivedSensorListIDs.add(entry.getKey());

                                            } else if(entry.getValue().type.equals("ZLLSwitch")) {
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Dimmer Switch");
                                                receivedSensorListIDs.add(entry.getKey());
                                            } else if(entry.getValue().type.equals("ZLLPresence")){
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Motion Sensor");
                                                receivedSensorListIDs.add(entry.getKey());
                                            } else if(entry.getValue().type.contains("ZGPSwitch")){
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Hue Tap");
                                                receivedSensorListIDs.add(entry.getKey());
                                            } else {
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add(entry.getValue().type);
                                                receivedSensorListIDs.add(entry.getKey());
                                            }

                                            // Each field is logged in its own try so one failed
                                            // log call does not skip the rest.
                                            try {
                                                Log.w("getSensorsID", entry.getKey());
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                            try {
                                                Log.w("getSensorsName", entry.getValue().name);
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                            try {
                                                Log.w("getSensorsType", entry.getValue().type);
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                            try {
                                                Log.w("getSensorsModelID", entry.getValue().modelid + "\n");
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                        }
                                        cabs.notifyDataSetChanged();
                                        // Row positions were rebuilt, so an earlier selection no
                                        // longer applies.
                                        HueSwitcher.sensorChosenPosition = -1;
                                    }
                                });
                    }
                }
            });

        } catch (NullPointerException npe) {
            Log.w("NPE ProgSwitches", npe);
        }
    }

    /**
     * Applies a rename to the selected row only; -1 means no row is selected, and the selection is
     * cleared once used.
     */
    public void sensorNameChanged(){

        try {

            if (HueSwitcher.sensorChosenPosition != -1) {
                settingNames.set(HueSwitcher.sensorChosenPosition, HueSwitcher.sensorName);
                cabs.notifyDataSetChanged();
                HueSwitcher.sensorChosenPosition = -1;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            Log.w("NPE ProgSwitches", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no bridge object or a lost connection, the reconnection screen is opened and the
        // sensor refresh is skipped.
        if(BridgeConnectionActivity.bridge == null) {
            Intent goToReconnectionIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            goToReconnectionIntent.putExtra("reconnecting", "reconnecting");
            startActivity(goToReconnectionIntent);
        } else if(!BridgeConnectionActivity.bridge.isConnected()) {
            Intent goToReconnectionIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            goToReconnectionIntent.putExtra("reconnecting", "reconnecting");
            startActivity(goToReconnectionIntent);
        }
        else {
            InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());


            interstitialAdControl.showAd(1);

            GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(),5,width);
            gettingStartedDialog.showGettingStarted();

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "007");
            mFirebaseAnalytics.logEvent("program_switches_onresume", bundle);

            // Refreshes on every resume, so renames or deletions made on other screens show up
            // when returning here.
            this.updateSensorList();
        }


    }
}
