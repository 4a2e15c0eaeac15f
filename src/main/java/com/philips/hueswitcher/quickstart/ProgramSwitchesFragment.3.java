package com.philips.hueswitcher.quickstart;
import android.app.Fragment;
import android.util.Log;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Timer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a static rule parser that needs no fragment instance.
 */
public class ProgramSwitchesFragment extends Fragment {
    /**
     * Turns the bridge's rules JSON, an object keyed by rule ID, into one display map per rule
     * whose conditions or actions mention HueSwitcher.sensorID. Bridge state only supplies names
     * for groups, scenes, schedules, timers and sensors. Malformed top-level JSON throws
     * JSONException to the caller.
     */
    public static ArrayList<LinkedHashMap<String, String>> motionSensorIDJSONRuleParser(String Input, Bridge bridge) throws JSONException {

        ArrayList<LinkedHashMap<String, String>> Conditions = new ArrayList<LinkedHashMap<String, String>>();
        JSONObject obj = new JSONObject(Input);

        boolean InConditions, InActions;

        // An empty object "{}" has null names(), so the result is one placeholder map
        // {"Condition": "Error, not found"} rather than an empty list.
        if (obj.names() != null) {

            for (int i = 0; i < obj.names().length(); i++) {
                // Flags are reset per rule so one rule's match cannot carry into the next.
                InConditions = false;
                InActions = false;


                // A fresh map is made per rule. LinkedHashMap keeps insertion order, so entries
                // read Name, Identifier, status fields, conditions, then actions. Keys carry a
                // 1-based index, as in "Condition 2 | Operator".
                LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();

                // This lookup sits before the try, so a rule value that is not an object throws
                // JSONException out of the whole method instead of skipping one rule.
                JSONObject rule = obj.getJSONObject(obj.names().getString(i));

                // any parse error skips this rule
                try {
                    for (int i2 = 0; i2 < rule.getJSONArray("conditions").length(); i2++) {
                        // The pattern uses escaped slashes because Android's JSONObject.toString()
                        // writes "/" as "\/". A condition with address "/sensors/5/state/presence"
                        // therefore appears as "\/sensors\/5\/state\/presence". The trailing "\/"
                        // keeps sensor 1 from matching "\/sensors\/12\/".
                        if (rule.getJSONArray("conditions").getJSONObject(i2).toString().contains("\\/sensors\\/" + HueSwitcher.sensorID + "\\/")) {
                            InConditions = true;
                        }
                        Log.w("CondObject(i2).toString", rule.getJSONArray("conditions").getJSONObject(i2).toString());
                    }

                    for (int i2 = 0; i2 < rule.getJSONArray("actions").length(); i2++) {
                        // This is the same escaped match as for conditions; a hit in either list
                        // is enough to keep the rule.
                        if (rule.getJSONArray("actions").getJSONObject(i2).toString().contains("\\/sensors\\/" + HueSwitcher.sensorID + "\\/")) {
                            InActions = true;
                        }
                        Log.w("ActObject(i2).toString", rule.getJSONArray("actions").getJSONObject(i2).toString());
                    }


                    //only add it to the list if the sensor ID was found
                    if (InConditions || InActions) {


                        //Load Rule Name & ID Params

                        JSONObject jSONRuleObject = obj.getJSONObject(obj.names().getString(i));
                        // A rule that references the sensor but has no "name" is dropped. The
                        // rule's key in the outer object becomes "Identifier".
                        if (jSONRuleObject.has("name")) {
                            m.put("Name", jSONRuleObject.getString("name"));
                            m.put("Identifier", obj.names().getString(i));
                            // "disabled" and "enabled" get friendly text; any other status is
                            // shown as is.
                            if (jSONRuleObject.has("status")) {
                                if (jSONRuleObject.getString("status").equals("disabled")) {
                                    m.put("Status", "Rule Disabled");
                                } else if (jSONRuleObject.getString("status").equals("enabled")) {
                                    m.put("Status", "Rule Enabled");
                                } else {
                                    m.put("Status", jSONRuleObject.getString("status"));
                                }
                            }
                            if (jSONRuleObject.has("lasttriggered")) {
                                m.put("Last Triggered", jSONRuleObject.getString("lasttriggered"));
                            }
                            if (jSONRuleObject.has("creationtime")) {
                                m.put("Created", jSONRuleObject.getString("creationtime"));
                            }
                            if (jSONRuleObject.has("timestriggered")) {
                                // getInt also accepts a numeric string; anything else throws and
                                // the rule is skipped.
                                m.put("Times Triggered", Integer.toString(jSONRuleObject.getInt("timestriggered")));
                            }

                            //Parse Conditions
                            for (int i2 = 0; i2 < jSONRuleObject.getJSONArray("conditions").length(); i2++) {
                                //Resource
                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).has("address")) {

                                    // This compares the unescaped address from getString, unlike
                                    // the escaped toString() match above. The sensor's own fixed
                                    // paths are checked before the generic sensor search.
                                    if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/schedules/")) {
                                        boolean match = false;
                                        // Timers and schedules share the "/schedules/" path, and
                                        // timers are tried first. When neither list matches, no
                                        // Resource entry is written for this condition.
                                        for (Timer timer : bridge.getBridgeState().getTimers()) {
                                            if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + timer.getIdentifier())) {
                                                m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + timer.getName());
                                                match = true;
                                                break;
                                            }
                                        }
                                        if (!match) {
                                            for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + schedule.getIdentifier())) {
                                                    m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + schedule.getName());
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/config/localtime")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Local Time");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                    } else {

                                        String res = "-1";
                                        boolean match = false;
                                        // The exact "/state/status" and "/state" forms are tested
                                        // before the prefix test because "/sensors/5/state" also
                                        // contains "/sensors/5/". The first sensor in iteration
                                        // order that matches wins.
                                        for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                            if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state/status")) {
                                                res = sensor.getName() + " Status";
                                                match = true;
                                                break;
                                            } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state")) {
                                                res = sensor.getName() + " State";
                                                match = true;
                                                break;
                                            } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/")) {
                                                res = sensor.getName();
                                                match = true;
                                                break;
                                            }
                                        }
                                        // res and match are always set together, so both tests
                                        // agree. An address that matches no sensor is shown as the
                                        // raw address.
                                        if (match && !res.equals("-1")) {
                                            m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", res);
                                        } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address") != null) {
                                            m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address"));
                                        } else {
                                            m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Error, not found");
                                        }
                                    }
                                }

                                //Operator
                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).has("operator")) {
                                    // Matching is exact and case-sensitive; unknown operators are
                                    // shown raw.
                                    if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("ddx")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "No change over time specified");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("dx")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Change");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("eq")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Equals");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("stable")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is stable");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not stable")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is not Stable");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("in")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is in");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not in")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is not in");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("lt")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Less than");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("gt")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Greater than");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator") != null) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator"));
                                    } else {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Error, not found");
                                    }
                                }

                                //Value
                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("PT")) {
                                        // This assumes the fixed form "PThh:mm:ss", so
                                        // "PT00:10:00" gives "00h, 10m, 00s". A shorter value
                                        // throws StringIndexOutOfBoundsException, which the catch
                                        // below does not take, so it leaves the method.
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(2, 4) + "h, " + jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(5, 7) + "m, " + jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(8, 10) + "s");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("/T")) {
                                        // This assumes "Thh:mm:ss/Thh:mm:ss", so
                                        // "T20:00:00/T23:00:00" gives "20:00:00 - 23:00:00". It is
                                        // checked after "PT", so a value containing both is read
                                        // as a duration.
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(1, 9) + " - " + jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(11, 19));
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("true")) {
                                        // The test uses contains, so any value with "true" in it
                                        // reads "True"; booleans come through getString as "true"
                                        // or "false".
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", "True");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("false")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", "False");
                                    } else {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value"));
                                    }
                                }
                            }

                            //Parse Actions
                            for (int i2 = 0; i2 < jSONRuleObject.getJSONArray("actions").length(); i2++) {
                                //Resource
                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).has("address")) {
                                    boolean match = false;
                                    for (Group group : bridge.getBridgeState().getGroups()) {
                                        // Group 0 is tested inside the group loop, so "All Lights"
                                        // is only reported when getGroups() returns at least one
                                        // group; otherwise the address falls through to the later
                                        // checks. The !match guards keep the first label set.
                                        if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/0/action") && !match) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Light Group - All Lights");
                                            match = true;
                                        }
                                        if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/" + group.getIdentifier() + "/action") && !match) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Light Group - " + group.getName());
                                            match = true;
                                        }
                                    }
                                    if (!match) {
                                        // For actions, schedules are tried before timers, the
                                        // reverse of the conditions. Without a break, a later
                                        // matching schedule overwrites the label, and any schedule
                                        // hit skips the timer loop.
                                        for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                            if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + schedule.getIdentifier())) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + schedule.getName());
                                                match = true;
                                            }
                                        }
                                    }
                                    if (!match) {
                                        for (Schedule schedule : bridge.getBridgeState().getTimers()) {
                                            if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + schedule.getIdentifier())) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + schedule.getName());
                                                match = true;
                                            }
                                        }
                                    }
                                    if (!match) {
                                        // The own-sensor labels are reached only after groups,
                                        // schedules and timers found nothing.
                                        if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                        } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/config/localtime")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Local Time");
                                        } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                        } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                        } else {
                                            // match is still false here, so only the sensor loop
                                            // below can set it. Unmatched addresses are shown raw.
                                            String res = "-1";

                                            for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state/status")) {
                                                    res = sensor.getName() + " Status";
                                                    match = true;
                                                    break;
                                                } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state")) {
                                                    res = sensor.getName() + " State";
                                                    match = true;
                                                    break;
                                                } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/")) {
                                                    res = sensor.getName();
                                                    match = true;
                                                    break;
                                                }
                                            }
                                            if (match && !res.equals("-1")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", res);
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address") != null) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address"));
                                            } else {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Error, not found");
                                            }
                                        }
                                    }
                                }

                                //Method
                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).has("method")) {
                                    // "PUT" becomes "Put"; any other method is shown as is.
                                    if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method").equals("PUT")) {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", "Put");
                                    } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method").equals("dx")) {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", "Change");
                                    } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method") != null) {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method"));
                                    } else {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", "Error, not found");
                                    }
                                }

                                //Body
                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).has("body")) {
                                    // An empty body has null names(), so this line throws
                                    // NullPointerException and the catch drops the whole rule, not
                                    // just this action.
                                    Log.w("JSONObject(body).length", Integer.toString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length()));
                                    if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length() > 0) {
                                        for (int m2 = 0; m2 < jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length(); m2++) {
                                            // Each body key becomes one "Command n" entry,
                                            // numbered by its position in names().
                                            if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("localtime")) {
                                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).contains("PT")) {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Time - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).substring(2, 4) + "h, " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).substring(5, 7) + "m, " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).substring(8, 10) + "s");
                                                } else {
                                                    // Non-duration localtime values are shown unchanged
                                                    // after "Time - ".
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Time - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                                }
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("bri")) {
                                                // Scales 0–254 to a percent after truncating to int,
                                                // so 254 gives 100 and 127 gives 50. Values 0 to 2
                                                // give 0 and are shown as 1%.
                                                int bri_sat = (int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f);
                                                if (bri_sat == 0) {
                                                    bri_sat = 1;
                                                }
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Brightness - " + Integer.toString(bri_sat) + "%");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("bri_inc")) {
                                                // Truncation runs toward zero, so -127 gives
                                                // "Decrease Brightness - 50%" while -1 gives
                                                // "Increase Brightness - 0%". A non-numeric value
                                                // throws NumberFormatException, which is not caught
                                                // here.
                                                int INT = (int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f);
                                                if (INT >= 0) {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Increase Brightness - " + Integer.toString(INT) + "%");
                                                } else {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Decrease Brightness - " + Integer.toString(INT * (-1)) + "%");
                                                }
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("scene")) {
                                                String res = jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString());
                                                // Without a break, the last scene with a matching
                                                // identifier names the command; with none, the raw
                                                // scene ID is shown.
                                                for (Scene scene : bridge.getBridgeState().getScenes()) {
                                                    if (scene.getIdentifier().equals(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()))) {
                                                        res = scene.getName();
                                                    }
                                                }
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Scene - " + res);
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("ct")) {
                                                // Linear map of 153..500 onto 6500K..2000K, so 153
                                                // gives 6500K, 500 gives 2000K and 326 gives 4257K.
                                                // Values outside that span extend the same line.
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Color Temperature - " + Integer.toString(6500 - (int) ((((int) (Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) - 153) / 347f) * 4500f))) + "K");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("sat")) {
                                                // Uses the same 0–254 scale as brightness but
                                                // without the 1% floor, so 0 to 2 show 0%.
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Saturation - " + Integer.toString((int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f)) + "%");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("sat_inc")) {
                                                // Follows the same sign rule as bri_inc, so a
                                                // negative step that truncates to 0 is shown as an
                                                // increase of 0%.
                                                int INT = (int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f);
                                                if (INT >= 0) {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Increase Saturation - " + Integer.toString(INT) + "%");
                                                } else {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Decrease Saturation - " + Integer.toString(INT * (-1)) + "%");
                                                }
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("transitiontime")) {
                                                // Tenths become seconds as a double, so 4 gives
                                                // "0.4s" and 30 gives "3.0s".
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Transition Time - " + Double.toString((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) / 10d) + "s");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("status")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Status - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("on")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "On - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("xy")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "XY Color - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("hue")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Hue Value - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("alert")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Alert - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("effect")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Effect - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("hue_inc")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Change Hue Value - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("ct_inc")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Change Color Temp - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("xy_inc")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Change XY Value - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else {
                                                // Unlisted keys are shown as "key - value".
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2) + " - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            }
                                        }
                                    }
                                }
                            }
                            //Add to Rules list
                            Conditions.add(m);
                        }
                    }
                } catch (JSONException | NullPointerException e) {
                    // Only JSONException and NullPointerException are caught. The current rule is
                    // logged and dropped, and rules already added stay in the list.
                    Log.w("JSONException getRules", e);
                }
            }
        } else {
            LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
            m.put("Condition", "Error, not found");

            Conditions.add(m);
        }
        return Conditions;
    }


}
