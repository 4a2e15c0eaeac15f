package com.philips.hueswitcher.quickstart;
import android.app.Fragment;
import android.util.Log;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Timer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramSwitchesFragment extends Fragment {

    /**
     * Turns the bridge's rules JSON, an object keyed by rule id, into one ordered map per rule.
     * Each map has display labels as keys and readable text as values. The bridge state resolves
     * ids in addresses to group, schedule, timer, sensor and scene names. HueSwitcher.sensorID and
     * sensorName give the fixed labels for that one sensor. Rules come out in names() order.
     */
    public static ArrayList<LinkedHashMap<String, String>> getAllRulesJSONParser(String allRulesJSON, Bridge bridge) throws JSONException {
        ArrayList<LinkedHashMap<String, String>> mResultList = new ArrayList<>();

        // Malformed input throws JSONException from this constructor and out of the method. After
        // this point, failures are handled rule by rule.
        JSONObject jObject = new JSONObject(allRulesJSON);

        if (jObject.names() != null) {
            for (int i = 0; i < jObject.names().length(); i++) {
                // The map is built before it is added at the end of the try block. A failure
                // anywhere in a rule discards that rule's partial map, and earlier rules are kept.
                LinkedHashMap<String, String> mPlaceList = new LinkedHashMap<>();
                try {
                    // A rule without a "conditions" or "actions" array throws JSONException at the
                    // loop below, so the whole rule is dropped.
                    JSONObject jRuleDetails = jObject.getJSONObject(jObject.names().getString(i));

                    // Skip rules without a name
                    if (!jRuleDetails.has("name")) {
                        continue;
                    }
                    // Put rule info

                    mPlaceList.put("Name", jRuleDetails.getString("name"));

                    // Put rule ID
                    mPlaceList.put("Identifier", jObject.names().getString(i));

                    // Put rule status
                    if (jRuleDetails.has("status")) {
                        if (jRuleDetails.getString("status").equals("disabled")) {
                            mPlaceList.put("Status", "Rule Disabled");
                        } else if (jRuleDetails.getString("status").equals("enabled")) {
                            mPlaceList.put("Status", "Rule Enabled");
                        } else {
                            // Only "enabled" and "disabled" get friendly text; any other status is
                            // shown as it stands.
                            mPlaceList.put("Status", jRuleDetails.getString("status"));
                        }
                    }

                    if (jRuleDetails.has("lasttriggered")) {
                        mPlaceList.put("Last Triggered", jRuleDetails.getString("lasttriggered"));
                    }
                    if (jRuleDetails.has("creationtime")) {
                        mPlaceList.put("Created", jRuleDetails.getString("creationtime"));
                    }
                    if (jRuleDetails.has("timestriggered")) {
                        // getInt throws if the value cannot be read as a number, which drops the
                        // rule.
                        mPlaceList.put("Times Triggered", Integer.toString(jRuleDetails.getInt("timestriggered")));
                    }

                    // Put rule info END

                    // Put rule conditions

                    // For each JSON array, extract the rule conditions
                    for (int arrayCount = 0; arrayCount < jRuleDetails.getJSONArray("conditions").length(); arrayCount++ ) {
                        // Keys are numbered from 1 by array position, for example "Condition 2 |
                        // Resource". Because the map is a LinkedHashMap, display order follows
                        // insertion: info first, then conditions, then actions.
                        if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).has("address")) {
                            // The configured HueSwitcher sensor is tested before the generic
                            // sensor lookup below, so its addresses get the fixed "Motion", "Last
                            // updated" and "Button event" labels.
                            if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                            } else  if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").contains("/schedules/")) {
                                boolean foundname = false;
                                for (Schedule s : bridge.getBridgeState().getSchedules()) {
                                    if ((jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier() )) {
                                        mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", "Timer - " + s.getName());
                                        foundname = true;
                                        break;
                                    }
                                }
                                if (!foundname) {
                                    for (Timer s : bridge.getBridgeState().getTimers()) {
                                        if ((jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier() )) {
                                            mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", "Timer - " + s.getName());
                                            break;
                                        }
                                    }
                                }

                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").equals("/config/localtime")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", "Local Time");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                            } else {
                                boolean foundname = false;
                                // "-1" marks that no sensor matched; the check after the loop
                                // relies on it.
                                String result = "-1";

                                // The first sensor with any match wins. The exact "/state/status"
                                // and "/state" forms are tested before the prefix match for each
                                // sensor.
                                for (Sensor s : bridge.getBridgeState().getSensors()) {
                                    if ((jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address")).equals("/sensors/" + s.getIdentifier() + "/state/status")) {
                                        result = s.getName() + " Status";
                                        foundname = true;
                                        break;
                                    } else if ((jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address")).equals("/sensors/" + s.getIdentifier() + "/state")){
                                        result = s.getName() + " State";
                                        foundname = true;
                                        break;
                                    } else if ((jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address")).contains("/sensors/" + s.getIdentifier() + "/")){
                                        result = s.getName();
                                        foundname = true;
                                        break;
                                    }
                                }

                                if (foundname && !result.equals("-1")){
                                    mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", result);
                                } else {
                                    if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address") != null) {
                                        mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address"));
                                    } else {
                                        mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", "Error, not found");
                                    }
                                }
                            }
                        }
                        if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).has("operator")) {
                            if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("ddx")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "No change over time specified");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("dx")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Change");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("eq")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Equals");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("stable")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Is stable");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("not stable")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Is not Stable");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("in")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Is in");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("not in")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Is not in");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("lt")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Less than");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator").equals("gt")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Greater than");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator") != null) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("operator"));
                            } else {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Operator", "Error, not found");
                            }
                        }
                        if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).has("value")) {
                            // Order matters. A value containing both "PT" and "/T" takes this
                            // branch. Here the value must be at least 10 characters in the shape
                            // "PThh:mm:ss": "PT00:10:30" gives "00h, 10m, 30s".
                            if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").contains("PT")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Value", jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(2, 4) + "h, " + jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(5, 7) + "m, " + jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(8, 10) + "s");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").contains("/T")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Value", jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(1, 9) + " - " + jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(11, 19));
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").contains("true")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Value", "True");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").contains("false")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Value", "False");
                            } else {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Value", jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value"));
                            }
                        }
                    }

                    // Put rule conditions END
                    // Put rule actions

                    for (int arrayCount = 0; arrayCount < jRuleDetails.getJSONArray("actions").length(); arrayCount++ ) {
                        // Action addresses are resolved in this order: groups, schedules, timers,
                        // the HueSwitcher sensor's fixed addresses, and finally any sensor. This
                        // is unlike conditions, where the fixed sensor addresses come first.
                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).has("address")) {
                            boolean foundname = false;
                            for (Group g : bridge.getBridgeState().getGroups()) {
                                // "/groups/0/action" is labelled "All Lights" rather than by a
                                // group name. foundname stops a later group from overwriting it.
                                if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address").equals("/groups/0/action") && !foundname) {
                                    mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Light Group - All Lights");
                                    foundname = true;
                                }
                                if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/groups/" + g.getIdentifier() + "/action")) {
                                    if (!foundname) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Light Group - " + g.getName());
                                        foundname = true;
                                    }
                                }
                            }
                            // These loops do not break, so if more than one entry matched, the
                            // last one's name would be kept.
                            if (!foundname) {
                                for (Schedule s : bridge.getBridgeState().getSchedules()) {
                                    if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier())) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Schedule - " + s.getName());
                                        foundname = true;
                                    }
                                }
                            }
                            if (!foundname) {
                                for (Schedule s : bridge.getBridgeState().getTimers()) {
                                    if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier())) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Timer - " + s.getName());
                                        foundname = true;
                                    }
                                }
                            }
                            if (!foundname) {
                                if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                    mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address").equals("/config/localtime")) {
                                    mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Local Time");
                                } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                    mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                    mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                } else {
                                    String result = "-1";
                                    for (Sensor s : bridge.getBridgeState().getSensors()) {
                                        if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/sensors/" + s.getIdentifier() + "/state/status")) {
                                            result = s.getName() + " Status";
                                            foundname = true;
                                            break;
                                        } else if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/sensors/" + s.getIdentifier() + "/state")){
                                            result = s.getName() + " State";
                                            foundname = true;
                                            break;
                                        } else if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).contains("/sensors/" + s.getIdentifier() + "/")){
                                            result = s.getName();
                                            foundname = true;
                                            break;
                                        }
                                    }

                                    // When nothing matches, the raw address is shown, so the
                                    // Resource entry is always written on this path.
                                    if (foundname && !result.equals("-1")){
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", result);
                                    } else {
                                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address") != null) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address"));
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Error, not found");
                                        }
                                    }
                                }
                            }
                        }
                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).has("method")) {
                            // Only "PUT" is translated; any other method is shown as sent.
                            if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("method").equals("PUT")) {
                                mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Method", "Put");
                            } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("method").equals("dx")) {
                                mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Method", "Change");
                            } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("method") != null) {
                                mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Method", jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("method"));
                            } else {
                                mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Method", "Error, not found");
                            }
                        }
                        // Get body
                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).has("body")) {
                            // For an empty body, names() returns null. The NullPointerException
                            // here is caught below and the whole rule is left out.
                            Log.w("JSONObject(body).length", Integer.toString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().length()));
                            // For each part of body, extract the commands
                            if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().length() > 0) {
                                // Commands are numbered by their position in names(), starting at
                                // 1. Every body key produces exactly one Command entry, so the
                                // numbers have no gaps.
                                for (int bodyCount = 0; bodyCount < jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().length(); bodyCount++) {
                                    if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("localtime")) {
                                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).contains("PT")) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Time - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).substring(2, 4) + "h, " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).substring(5, 7) + "m, " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).substring(8, 10) + "s");
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Time - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                        }
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("bri")) {
                                        // The raw value is truncated to an int, scaled from 0–254
                                        // to percent, and truncated again. 127 gives 50%, 254
                                        // gives 100%. Values 0 to 2 compute to 0 and are shown as
                                        // 1%. A non-numeric value throws NumberFormatException.
                                        int percinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        if (percinc == 0) {
                                            percinc = 1;
                                        }
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Brightness - " + Integer.toString((int)percinc) + "%");

                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("bri_inc")) {
                                        // Uses the same scaling as "bri", but keeps the sign. -127
                                        // gives -50 and is shown as "Decrease Brightness - 50%".
                                        // Casting truncates toward zero, so steps from -2 to 2
                                        // come out as "Increase Brightness - 0%".
                                        int percinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        if (percinc >= 0) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Increase Brightness - " + Integer.toString((int)percinc) + "%");
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Decrease Brightness - " + Integer.toString((int)percinc * -1) + "%");
                                        }

                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("scene")) {
                                        // Starts with the raw scene id, so an unknown scene is
                                        // still shown by its id. If several scenes matched, the
                                        // last one's name would win.
                                        String result = jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString());
                                        for (Scene s : bridge.getBridgeState().getScenes()) {
                                            if (s.getIdentifier().equals(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()))) {
                                                result = s.getName();
                                            }
                                        }
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Scene - " + result);
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("ct")) {
                                        // A straight-line map of the value range 153–500 onto
                                        // 6500–2000 K. 153 gives 6500 K, 500 gives 2000 K, and 326
                                        // gives 6500 − 2243 = 4257 K. Values outside 153–500
                                        // produce numbers outside that Kelvin range.
                                        int temp = 6500 - (int)(((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()))- 153) / 347.0F * 4500.0F);
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Color Temperature - " + Integer.toString(temp) + "K");
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("sat")) {
                                        // Scaled like "bri": 254 gives 100%, 127 gives 50%. No
                                        // floor is applied, so 0 to 2 are shown as 0%.
                                        int satinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Saturation - " + Integer.toString(satinc) + "%");
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("sat_inc")) {
                                        // Negative steps are shown as a decrease with the sign
                                        // removed. -254 gives "Decrease Saturation - 100%".
                                        int satinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        if (satinc >= 0) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Increase Saturation - " + Integer.toString((int)satinc) + "%");
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Decrease Saturation - " + Integer.toString((int)satinc * -1) + "%");
                                        }
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("transitiontime")) {
                                        // The value is truncated to an int before dividing, so it
                                        // counts tenths of a second. 4 gives 0.4s, 15 gives 1.5s.
                                        double trans = (int)Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) / 10.0;
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Transition Time - " + Double.toString(trans) + "s");
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("status")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Status - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("on")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "On - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("xy")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "XY Color - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("hue")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Hue Value - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("alert")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Alert - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("effect")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Effect - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("hue_inc")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Change Hue Value - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("ct_inc")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Change Color Temp - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("xy_inc")) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Change XY Value - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    } else {
                                        // Body keys without a label are shown as "key - value", so
                                        // new keys still appear.
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount) + " - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                    }
                                }
                            }
                        }
                    }

                    // Put rule actions END

                    // Adding a rule to the list
                    mResultList.add(mPlaceList);

                } catch (JSONException | NullPointerException e) {
                    // Only JSONException and NullPointerException are caught here.
                    // StringIndexOutOfBoundsException from the substring calls and
                    // NumberFormatException from Float.parseFloat are not caught and leave the
                    // method.
                    Log.w("JSONException getRules", e);
                }
            }
        } else {
            // An object with no keys yields a list with one placeholder entry instead of an empty
            // list. Callers can rely on the result never being empty on this path.
            LinkedHashMap<String, String> mPlaceList = new LinkedHashMap<>();
            mPlaceList.put("Condition", "Error, not found");
            mResultList.add(mPlaceList);
        }

        return mResultList;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        return (LavaService.isRunning());
    }

    /**
     * Gson deserializer for an object keyed by sensor id. It turns each entry into a SensorJSON
     * and keeps the ids as map keys. It needs an enclosing ProgramSwitchesFragment instance to be
     * created.
     */
    public class SensorListDeserializer implements JsonDeserializer<SensorJSONList> {
        @Override
        public SensorJSONList deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {

            // getAsJsonObject throws IllegalStateException if the top-level element is not a JSON
            // object.
            JsonObject jsonObject = json.getAsJsonObject();
            Map<String, SensorJSON> sVals = new LinkedHashMap<>();

            // Each value goes through the context, so any adapter registered for SensorJSON is
            // applied. The LinkedHashMap keeps the entries in the order Gson reports them.
            for (Map.Entry<String, JsonElement> item : jsonObject.entrySet()) {
                SensorJSON mobj = context.deserialize(item.getValue(), SensorJSON.class);
                sVals.put(item.getKey(), mobj);
            }
            return new SensorJSONList(sVals);
        }
    }

    // Sensors deserialized by Gson, keyed by their identifier
    private class SensorJSONList {

        /**
         * Holds the map passed to the constructor, not a copy.
         */
        Map<String, SensorJSON> sensors;

        public SensorJSONList(Map<String, SensorJSON> sensors) {
            this.sensors = sensors;
        }
    }

    // Single sensor entry deserialized by Gson
    private class SensorJSON {
        /**
         * Fields absent from the JSON stay null after Gson fills the object.
         */
        String modelid;
        String name;
        String type;
    }
}
