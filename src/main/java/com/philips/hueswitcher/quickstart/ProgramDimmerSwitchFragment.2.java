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

/**
 * Handles navigating to the program switches screen and collecting the rule, sensor and
 * schedule identifiers that belong to a dimmer switch's stored rules and must be removed.
 */
public class ProgramDimmerSwitchFragment extends Fragment {

    public void fragmentLauncher() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
                .replace(R.id.container, new ProgramSwitchesFragment())
                .commit();

    }

    /**
     * Returns three sets in a fixed order: rule IDs, then sensor IDs, then schedule IDs. An empty
     * rule object gives three empty sets. Text that is not a JSON object throws before any set is
     * filled.
     */
    public static ArrayList<HashSet<String>> dimmerSwitchStuffToDelete(String ruleJSON, Bridge bridge, String uniquenumber) throws JSONException {
        int i2 = 0;

        HashSet<String> ruleIDs = new HashSet<>();
        HashSet<String> sensorID = new HashSet<>();
        HashSet<String> scheduleID = new HashSet<>();
        ArrayList<HashSet<String>> listofHashes= new ArrayList<>();

        JSONObject jsonObject = new JSONObject(ruleJSON);
        // An object with no keys has null names, so this check skips the loop.
        if(!(jsonObject.names()==null)) {
            for (int ruleindex = 0; ruleindex < jsonObject.names().length(); ruleindex++) {
                JSONObject ruleObject = jsonObject.getJSONObject(jsonObject.names().getString(ruleindex));
                boolean existence = false;
                try {
                    for (i2 = 0; i2 < ruleObject.getJSONArray("conditions").length(); i2++) {
                        if (ruleObject.getJSONArray("conditions").getJSONObject(i2).has("address")) {
                            // The trailing slash keeps IDs from matching by prefix.
                            // "/sensors/12/state" does not match sensor "1".
                            if (ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + HueSwitcher.sensorID + "/")) {
                                if (ruleObject.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    // The rule qualifies when the condition value equals
                                    // uniquenumber, or the value is 1001, 1002 or 1003, or the
                                    // rule name contains "reset timer". The last two hold whatever
                                    // uniquenumber is.
                                    if (ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals(uniquenumber) || (ruleObject.getString("name").contains("reset timer") || ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals("1001") || ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals("1002") || ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals("1003"))) {
                                        ruleIDs.add(jsonObject.names().getString(ruleindex));
                                    }
                                } else {
                                    // A condition without a value qualifies only through the rule
                                    // name.
                                    if (ruleObject.getString("name").contains("reset timer")) {
                                        ruleIDs.add(jsonObject.names().getString(ruleindex));
                                    }
                                }
                                // This is set for any condition on the switch's sensor, even one
                                // whose rule was not added to ruleIDs, so linked sensors and
                                // schedules are still collected for it.
                                existence = true;
                            }
                            Log.w("CondObject(i2).toString", ruleObject.getJSONArray("conditions").getJSONObject(i2).toString());
                        }
                    }
                    if (existence) {
                        // the rule refers to this switch's sensor: collect linked sensors and schedules

                        for (int iii = 0; iii < ruleObject.getJSONArray("conditions").length(); iii++) {
                            if (ruleObject.getJSONArray("conditions").getJSONObject(iii).has("address")) {
                                for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                    // Sensors are collected only when uniquenumber is "1000" and
                                    // the sensor name contains "SceneCycle". For any other
                                    // uniquenumber the sensor set stays empty.
                                    if (ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/") && ((uniquenumber.equals("1000") && sensor.getName().contains("SceneCycle")))) {
                                        sensorID.add(sensor.getIdentifier());
                                    }
                                }
                                for (Schedule phSchedule : bridge.getBridgeState().getSchedules()) {
                                    Log.w("for(PHScheduleC", phSchedule.getIdentifier());
                                    // The address must equal "/schedules/<id>" exactly. As with
                                    // sensors, this happens only for uniquenumber "1000" and names
                                    // containing "Reset".
                                    if ((ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").contains("schedules") && ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").equals("/schedules/" + phSchedule.getIdentifier())) && ((uniquenumber.equals("1000") && phSchedule.getName().contains("Reset")))) {
                                        scheduleID.add(phSchedule.getIdentifier());
                                    }
                                }
                                // Timers are searched as well as schedules. The set merges an ID
                                // found in both.
                                for (Schedule phSchedule : bridge.getBridgeState().getTimers()) {
                                    Log.w("for(PHScheduletimeC", phSchedule.getIdentifier());
                                    if ((ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").contains("schedules") && ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").equals("/schedules/" + phSchedule.getIdentifier())) && ((uniquenumber.equals("1000") && phSchedule.getName().contains("Reset")))) {
                                        scheduleID.add(phSchedule.getIdentifier());
                                    }
                                }
                            }
                        }

                        for (int ir = 0; ir < ruleObject.getJSONArray("actions").length(); ir++) {
                            if (ruleObject.getJSONArray("actions").getJSONObject(ir).has("address")) {

                                for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                    if (ruleObject.getJSONArray("actions").getJSONObject(ir).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/") && ((uniquenumber.equals("1000") && sensor.getName().contains("SceneCycle")))) {
                                        sensorID.add(sensor.getIdentifier());
                                    }
                                }

                                for (Schedule phSchedule : bridge.getBridgeState().getSchedules()) {
                                    Log.w("for(PHScheduleA", phSchedule.getIdentifier());
                                    if ((ruleObject.getJSONArray("actions").getJSONObject(ir).getString("address").contains("schedules") && ruleObject.getJSONArray("actions").getJSONObject(ir).getString("address").equals("/schedules/" + phSchedule.getIdentifier())) && ((uniquenumber.equals("1000") && phSchedule.getName().contains("Reset")))) {
                                        scheduleID.add(phSchedule.getIdentifier());
                                    }
                                }
                                for (Schedule phSchedule : bridge.getBridgeState().getTimers()) {
                                    Log.w("for(PHScheduletimeA", phSchedule.getIdentifier());
                                    if ((ruleObject.getJSONArray("actions").getJSONObject(ir).getString("address").contains("schedules") && ruleObject.getJSONArray("actions").getJSONObject(ir).getString("address").equals("/schedules/" + phSchedule.getIdentifier())) && ((uniquenumber.equals("1000") && phSchedule.getName().contains("Reset")))) {
                                        scheduleID.add(phSchedule.getIdentifier());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    // A rule missing "conditions", "actions" or a needed "name" is skipped from
                    // that point. Any of its IDs added before the failure stay in the result.
                    Log.w("JSONException getRules", ex);
                }
            }
        }
        // The switch's own sensor is never returned, even when a rule action addresses it.
        sensorID.remove(HueSwitcher.sensorID);
        for (String st: ruleIDs) {
            Log.w("ruleIDs " + Integer.toString(0),st);
        }
        for (String st: sensorID) {
                Log.w("sensorID " + Integer.toString(0),st);
            }
        for (String st: scheduleID) {
            Log.w("scheduleID " + Integer.toString(0),st);
        }
        listofHashes.add(ruleIDs);
        listofHashes.add(sensorID);
        listofHashes.add(scheduleID);
        return listofHashes;

    }
}
