package com.philips.hueswitcher.quickstart;

import android.app.Fragment;
import android.util.Log;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramHueTapFragment extends Fragment {

    /**
     * Replaces the container with ProgramSwitchesFragment. Only enter and exit animations are set,
     * and the transaction is not added to the back stack.
     */
    public void fragmentLauncher() {


        getFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.animator.enter_from_left,  // enter
                        R.animator.exit_to_right  // exit
                )
                .replace(R.id.container,new ProgramSwitchesFragment())
                .commit();

    }

    /*
     * Collects the rule, sensor and schedule identifiers tied to the current switch
     * (HueSwitcher.sensorID) for the given button value. Returns them in that order.
     */
    public static ArrayList<HashSet<String>> dimmerSwitchStuffToDelete(String rulesString, Bridge bridge, String PrivType) throws JSONException {
        HashSet<String> ruleIDs;
        HashSet<String> sensorIDs;
        HashSet<String> scheduleIDs;
        ArrayList<HashSet<String>> output;

        ruleIDs = new HashSet<>();
        sensorIDs = new HashSet<>();
        scheduleIDs = new HashSet<>();
        output = new ArrayList<>();

        JSONObject RulesObject = new JSONObject(rulesString); //Objectify the rules string

        // names() is null for an empty object, so "{}" returns three empty sets. A malformed
        // rulesString throws from the JSONObject constructor before this point.
        if (RulesObject.names() != null) {

            for (int i = 0; i < RulesObject.names().length(); i++) {
                JSONObject actionObject;
                actionObject = RulesObject.getJSONObject(RulesObject.names().getString(i));

                // A rule without "conditions", "actions" or "name" throws here. Only that rule is
                // skipped, and IDs already added from it stay in the sets.
                try {
                    boolean verif = false;
                    for (int i2 = 0; i2 < actionObject.getJSONArray("conditions").length(); i2++) {

                        if (actionObject.getJSONArray("conditions").getJSONObject(i2).has("address")) {
                            // The trailing slash keeps sensor 1 from matching an address under
                            // /sensors/12/.
                            if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + HueSwitcher.sensorID + "/")) {
                                verif = true;
                                if (actionObject.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    // A rule named "reset timer" is kept whatever its value. A
                                    // rule on this switch with another button value is not kept,
                                    // but it still sets verif, so its linked sensors and schedules
                                    // are scanned below.
                                    if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals(PrivType) || (actionObject.getString("name").contains("reset timer"))) {
                                        ruleIDs.add(RulesObject.names().getString(i));
                                    }
                                } else if (actionObject.getString("name").contains("reset timer")) {
                                    ruleIDs.add(RulesObject.names().getString(i));
                                }

                            }

                            // This logs every condition that has an address, whether or not it
                            // matched this switch.
                            Log.w("CondObject(i2).toString", actionObject.getJSONArray("conditions").getJSONObject(i2).toString());

                        }
                    }
                    if (verif) {
                        for (int i2 = 0; i2 < actionObject.getJSONArray("conditions").length(); i2++) {
                            if (actionObject.getJSONArray("conditions").getJSONObject(i2).has("address")) {
                                for (Sensor bridgeTempSensor : bridge.getBridgeState().getSensors()) {
                                    if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + bridgeTempSensor.getIdentifier() + "/")) {
                                        // Sensors and schedules are only collected when PrivType
                                        // is "34". For any other value these two sets come back
                                        // empty.
                                        if ((PrivType.equals("34")) && (bridgeTempSensor.getName().contains("SceneCycle"))) {
                                            sensorIDs.add(bridgeTempSensor.getIdentifier());
                                        }
                                    }
                                }
                                for (Schedule bridgeSchedule : bridge.getBridgeState().getSchedules()) {
                                    if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("schedules")) {
                                        // The match is exact, so "/schedules/1" does not pick up
                                        // schedule 10. The contains check above only filters
                                        // first.
                                        if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + bridgeSchedule.getIdentifier())) {
                                            if ((PrivType.equals("34")) && (bridgeSchedule.getName().contains("Reset"))) {
                                                scheduleIDs.add(bridgeSchedule.getIdentifier());
                                            }
                                        }
                                    }
                                }
                                // Timers feed the same set as schedules. The HashSet drops an ID
                                // that shows up in both lists.
                                for (Schedule bridgeSchedule : bridge.getBridgeState().getTimers()) {
                                    if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("schedules")) {
                                        if (actionObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + bridgeSchedule.getIdentifier())) {
                                            if ((PrivType.equals("34")) && (bridgeSchedule.getName().contains("Reset"))) {
                                                scheduleIDs.add(bridgeSchedule.getIdentifier());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Actions are scanned as well, so sensors and schedules the rule writes to
                        // are collected, not just the ones it reads.
                        for (int i2 = 0; i2 < actionObject.getJSONArray("actions").length(); i2++) {
                            if (actionObject.getJSONArray("actions").getJSONObject(i2).has("address")) {
                                for (Sensor bridgeTempSensor : bridge.getBridgeState().getSensors()) {
                                    if (actionObject.getJSONArray("actions").getJSONObject(i2).getString("address").contains("/sensors/" + bridgeTempSensor.getIdentifier() + "/")) {
                                        if ((PrivType.equals("34")) && (bridgeTempSensor.getName().contains("SceneCycle"))) {
                                            sensorIDs.add(bridgeTempSensor.getIdentifier());
                                        }
                                    }
                                }
                                for (Schedule bridgeSchedule : bridge.getBridgeState().getSchedules()) {
                                    Log.w("for(PHScheduleA", bridgeSchedule.getIdentifier());
                                    if (actionObject.getJSONArray("actions").getJSONObject(i2).getString("address").contains("schedules")) {
                                        if (actionObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + bridgeSchedule.getIdentifier())) {
                                            if ((PrivType.equals("34")) && (bridgeSchedule.getName().contains("Reset"))) {
                                                scheduleIDs.add(bridgeSchedule.getIdentifier());
                                            }
                                        }
                                    }
                                }
                                for (Schedule bridgeSchedule : bridge.getBridgeState().getTimers()) {
                                    Log.w("for(PHScheduletimeA", bridgeSchedule.getIdentifier());
                                    if (actionObject.getJSONArray("actions").getJSONObject(i2).getString("address").contains("schedules")) {
                                        if (actionObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + bridgeSchedule.getIdentifier())) {
                                            if ((PrivType.equals("34")) && (bridgeSchedule.getName().contains("Reset"))) {
                                                scheduleIDs.add(bridgeSchedule.getIdentifier());
                                            }


                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.w("JSONException getRules", e);
                }

            }
        }

        // The switch's own sensor is never returned, even if its name contains "SceneCycle",
        // because it can match through its own conditions.
        sensorIDs.remove(HueSwitcher.sensorID);

        for (String key : ruleIDs) {
            Log.w("ruleIDs " + Integer.toString(0), key);
        }
        for (String key : sensorIDs) {
            Log.w("sensorID " + Integer.toString(0), key);
        }
        for (String key : scheduleIDs) {
            Log.w("scheduleID " + Integer.toString(0), key);
        }

        // Callers read the sets by position, so this order must stay fixed.
        output.add(ruleIDs);
        output.add(sensorIDs);
        output.add(scheduleIDs);
        return output;
    }


}
