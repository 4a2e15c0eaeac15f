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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both parsers are static and read the static HueSwitcher.sensorID and sensorName. These must
 * already hold the current sensor before either parser is called.
 */
public class ProgramDimmerSwitchFragment extends Fragment {

    /**
     * Reads the bridge rule JSON and turns the conditions and actions of every rule that refers
     * to the current sensor into readable labels, one map per rule.
     */
    public static ArrayList<LinkedHashMap<String, String>> motionSensorIDJSONRuleParser(String jsonRulesString, Bridge bridge) throws JSONException {
        // Each map keeps insertion order, so the labels come out in the order they are put: name,
        // id, status, times, then conditions and actions. Rules keep the order of
        // rulesObject.names().
        ArrayList<LinkedHashMap<String, String>> rulesToReturn = new ArrayList<>();

        JSONObject rulesObject = new JSONObject(jsonRulesString);
        if (rulesObject.names() != null) {
            int length = rulesObject.names().length();
            for (int i = 0; i < length; i++) {
                LinkedHashMap<String, String> ruleInformation = new LinkedHashMap<>();
                JSONObject jObj = rulesObject.getJSONObject(rulesObject.names().getString(i));
                // A rule counts if any condition mentions the sensor. isAction below also admits
                // rules that only act on it.
                boolean isRelevant = false;
                try {
                    for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++) {
                        // Matches against the serialized text of the condition, where each slash
                        // appears escaped as "\/". The trailing slash keeps sensor 1 from matching
                        // sensor 12.
                        if (jObj.getJSONArray("conditions").getJSONObject(i2).toString().contains("\\/sensors\\/"+HueSwitcher.sensorID+"\\/")){
                            isRelevant = true;
                        }
                        Log.w("CondObject(i2).toString", jObj.getJSONArray("conditions").getJSONObject(i2).toString());
                    }

                    boolean isAction = false;
                    for (int i2 = 0; i2 < jObj.getJSONArray("actions").length(); i2++) {
                        if (jObj.getJSONArray("actions").getJSONObject(i2).toString().contains("\\/sensors\\/"+HueSwitcher.sensorID+"\\/")){
                            isAction = true;
                        }
                        Log.w("ActObject(i2).toString", jObj.getJSONArray("actions").getJSONObject(i2).toString());
                    }
                    // The rule is taken up again from rulesObject by its key before its fields are
                    // read.
                    if ((isRelevant) || (isAction)) {
                        jObj = rulesObject.getJSONObject(rulesObject.names().getString(i));

                        // A relevant rule without a "name" produces no map at all.
                        if (jObj.has("name")) {
                            ruleInformation.put("Name", jObj.getString("name"));
                            ruleInformation.put("Identifier", (rulesObject.names().getString(i)));

                            if (jObj.has("status")){
                                // Only "enabled" and "disabled" get readable text. Any other
                                // status is shown as is.
                                if (jObj.getString("status").equals("disabled")) {
                                    ruleInformation.put("Status", "Rule Disabled");
                                } else if(jObj.getString("status").equals("enabled")) {
                                    ruleInformation.put("Status", "Rule Enabled");
                                } else {
                                    ruleInformation.put("Status", jObj.getString("status"));
                                }
                            }
                            if (jObj.has("lasttriggered")){
                                ruleInformation.put("Last Triggered", jObj.getString("lasttriggered"));
                            }
                            if (jObj.has("creationtime")){
                                ruleInformation.put("Created", jObj.getString("creationtime"));
                            }
                            if (jObj.has("timestriggered")){
                                // Read with getInt, so a non-numeric count fails here and drops
                                // the rule.
                                ruleInformation.put("Times Triggered", Integer.toString(jObj.getInt("timestriggered")));
                            }

                            for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++) {
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("address")) {
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                        // Condition and action keys are numbered from 1, so the
                                        // first condition is "Condition 1 | Resource".
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Motion");
                                    } else if(jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/schedules/")){
                                        boolean isTimer = false;
                                        // Timers are checked before schedules, so an id found in
                                        // both lists is labelled as a timer.
                                        for (Timer timer : bridge.getBridgeState().getTimers()) {
                                            if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/"+timer.getIdentifier())){
                                                isTimer = true;
                                                ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", "Timer - "+timer.getName());
                                                break;
                                            }
                                        }
                                        if (!isTimer) {
                                            for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                                if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/"+schedule.getIdentifier())){
                                                    ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", "Schedule - "+schedule.getName());
                                                    break;
                                                }
                                            }
                                        }
                                    } else if(jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/config/localtime")) {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", "Local Time");
                                    } else if(jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Last updated");
                                    } else if(jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Button event");
                                    } else {
                                        String nameToReturn = "-1";
                                        boolean found = false;
                                        // Checks run in a fixed order for each sensor: exact
                                        // "/state/status", then exact "/state", then any other
                                        // address under that sensor, which shows just its name.
                                        // The first sensor that matches wins.
                                        for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                            if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state/status")) {
                                                found = true;
                                                nameToReturn = sensor.getName() + " Status";
                                                break;
                                            } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state")) {
                                                found = true;
                                                nameToReturn = sensor.getName() + " State";
                                                break;
                                            } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/")) {
                                                found = true;
                                                nameToReturn = sensor.getName();
                                                break;
                                            }
                                        }
                                        // nameToReturn stays "-1" exactly when no sensor matched.
                                        // In that case the raw address is shown as the resource.
                                        if (!found || (nameToReturn.equals("-1"))) {
                                            if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address") != null) {
                                                ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", jObj.getJSONArray("conditions").getJSONObject(i2).getString("address"));
                                            } else {
                                                ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", "Error, not found");
                                            }

                                        } else {
                                            ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", nameToReturn);
                                        }
                                    }
                                }
                                // Operators without a label are shown as their raw text.
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("operator")) {
                                    // The bridge operator names are turned into readable labels.
                                    // The key "operator" only appears for conditions that carry
                                    // one.
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("ddx")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "No change over time specified");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("dx")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Change");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("eq")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Equals");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("stable")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Is stable");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not stable")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Is not Stable");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("in")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Is in");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not in")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Is not in");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("lt")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Less than");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("gt")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Greater than");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator") != null) {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator"));
                                    } else {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Operator", "Error, not found");
                                    }
                                }
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    // The checks run in a fixed order. Any value containing "PT"
                                    // is read as a duration before the "/T" range check or the
                                    // true/false tests run.
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("PT")){
                                        // Expects the fixed "PTHH:mm:ss" layout. For "PT00:05:00",
                                        // indices 2..4, 5..7 and 8..10 give "00h, 05m, 00s". A
                                        // value containing "PT" that is shorter than ten
                                        // characters throws StringIndexOutOfBoundsException, which
                                        // the catch below does not cover, so it leaves the method.
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Value", jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(2, 4)+"h, "+jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(5, 7)+"m, "+jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(8, 10)+"s");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("/T")){
                                        // Expects "T08:00:00/T09:00:00". Indices 1..9 and 11..19
                                        // give "08:00:00 - 09:00:00". A shorter value throws
                                        // StringIndexOutOfBoundsException, which the catch below
                                        // does not cover.
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Value", jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(1, 9) + " - "+jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(11, 19));
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("true")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Value", "True");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("false")){
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Value", "False");
                                    } else {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Value", jObj.getJSONArray("conditions").getJSONObject(i2).getString("value"));
                                    }
                                }
                            }

                            for (int i2 = 0; i2 < jObj.getJSONArray("actions").length(); i2++) {
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("address")) {
                                    boolean found = false;
                                    for (Group group : bridge.getBridgeState().getGroups()) {
                                        // The all-lights address is tested inside the group loop.
                                        // It is only recognised when getGroups() returns at least
                                        // one group. The !found guards keep the first label that
                                        // matched.
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/0/action") && !found){
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Light Group - All Lights");
                                            found = true;
                                        }
                                        // Group ids are compared by exact address, so only
                                        // "/groups/<id>/action" matches. Other group paths fall
                                        // through to the sensor lookup below.
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/"+group.getIdentifier()+"/action") && !found){
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Light Group - "+group.getName());
                                            found = true;
                                        }
                                    }

                                    if (!found) {
                                        for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/"+schedule.getIdentifier())){
                                                found = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Schedule - "+schedule.getName());
                                            }
                                        }
                                    }

                                    if (!found) {
                                        for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/"+schedule.getIdentifier())){
                                                found = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Timer - "+schedule.getName());
                                            }
                                        }
                                    }

                                    if (!found) {
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Motion");
                                        } else if(jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/config/localtime")) {
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Local Time");
                                        }  else if(jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Last updated");
                                        } else if(jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Button event");
                                        } else {
                                            String nameToReturn = "-1";
                                            for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                                if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state/status")) {
                                                    found = true;
                                                    nameToReturn = sensor.getName() + " Status";
                                                    break;
                                                } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state")) {
                                                    found = true;
                                                    nameToReturn = sensor.getName() + " State";
                                                    break;
                                                } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/")) {
                                                    found = true;
                                                    nameToReturn = sensor.getName();
                                                    break;
                                                }
                                            }
                                            if (!found || (nameToReturn.equals("-1"))) {
                                                if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address") != null) {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", jObj.getJSONArray("actions").getJSONObject(i2).getString("address"));
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Error, not found");
                                                }
                                            } else {
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", nameToReturn);
                                            }
                                        }
                                    }
                                }
                                // Only PUT and "dx" get labels. Any other method is shown as is.
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("method")) {
                                    if (jObj.getJSONArray("actions").getJSONObject(i2).getString("method").equals("PUT")) {
                                        ruleInformation.put("Action "+Integer.toString(i2+1)+" | Method", "Put");
                                    } else if(jObj.getJSONArray("actions").getJSONObject(i2).getString("method").equals("dx")) {
                                        ruleInformation.put("Action "+Integer.toString(i2+1)+" | Method", "Change");
                                    } else if(jObj.getJSONArray("actions").getJSONObject(i2).getString("method") != null) {
                                        ruleInformation.put("Action "+Integer.toString(i2+1)+" | Method", jObj.getJSONArray("actions").getJSONObject(i2).getString("method"));
                                    } else {
                                        ruleInformation.put("Action "+Integer.toString(i2+1)+" | Method", "Error, not found");
                                    }
                                }
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("body")){
                                    // JSONObject.names() returns null for an empty body, so this
                                    // line throws NullPointerException for "body": {}. That is
                                    // caught below and the rule is skipped.
                                    Log.w("JSONObject(body).length", Integer.toString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length()));
                                    if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length() > 0) {
                                        for (int i3 = 0; i3 < jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length(); i3++) {
                                            boolean hasCommand = false;
                                            if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("bri")) {
                                                hasCommand = true;
                                                // The bridge scale 0..254 is mapped to 0..100
                                                // percent, truncating toward zero. For example, 127
                                                // gives 127 * 100 / 254 = 50.0, shown as "50%", and
                                                // 254 gives 100%. The value is read through Float,
                                                // so "127.0" parses as well.
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                // Any nonzero-looking brightness that truncates to 0
                                                // is shown as 1%, so "0%" is never shown for bri.
                                                // For example, 1 gives 0.39, which truncates to 0
                                                // and is shown as 1%. A raw 0 is also shown as 1%.
                                                if (percent == 0) {
                                                    percent = 1;
                                                }
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Brightness - " + Integer.toString(percent) + "%");
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("bri_inc")) {
                                                hasCommand = true;
                                                // Uses the same 0..254 scale as bri, but keeps the
                                                // sign so the label can say increase or decrease.
                                                // For example, -64 gives -25.19, which truncates to
                                                // -25 and is shown as "Decrease Brightness - 25%". A
                                                // 0 counts as an increase of 0%.
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                if (percent >= 0) {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Increase Brightness - " + Integer.toString(percent) + "%");
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Decrease Brightness - " + Integer.toString(percent*-1) + "%");
                                                }
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("scene")) {
                                                hasCommand = true;
                                                // The raw id is taken first so the label is never
                                                // empty when the scene list lacks it.
                                                String sceneName = jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString());
                                                for (Scene scene : bridge.getBridgeState().getScenes()) {
                                                    // Scenes are matched by identifier, and the raw id
                                                    // stays as the label when none matches. There is no
                                                    // break, so if several scenes share the id, the last
                                                    // one listed wins.
                                                    if (scene.getIdentifier().equals(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()))) {
                                                        sceneName = scene.getName();
                                                    }
                                                }
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Scene - " + sceneName);
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("ct")) {
                                                hasCommand = true;
                                                // mireds 153..500 mapped onto 6500K..2000K
                                                int temperatureColorKelvin = 6500 - (int) (4500.0f * (((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) - 153) / (500.0f - 153)));
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Color Temperature - " + Integer.toString(temperatureColorKelvin) + "K");
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("sat")) {
                                                hasCommand = true;
                                                // Unlike bri, there is no floor of 1 here, so a
                                                // saturation of 1 shows as "0%".
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Saturation - " + Integer.toString(percent) + "%");
                                            }  else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("sat_inc")) {
                                                hasCommand = true;
                                                // Uses the same signed mapping as bri_inc. For
                                                // example, 127 gives "Increase Saturation - 50%".
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                if (percent >= 0) {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Increase Saturation - " + Integer.toString(percent) + "%");
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Decrease Saturation - " + Integer.toString(percent*-1) + "%");
                                                }
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("transitiontime")) {
                                                hasCommand = true;
                                                // The bridge counts transition time in tenths of a
                                                // second. For example, 4 gives "0.4s" and 15 gives
                                                // "1.5s". Any fraction in the raw value is dropped
                                                // before dividing.
                                                double doubleValue = (int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()))/10.0;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Transition Time - " + Double.toString(doubleValue) + "s");
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("status")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Status - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("localtime")) {
                                                hasCommand = true;
                                                // A "PT" localtime uses the same fixed layout as
                                                // condition durations. Otherwise the value is shown
                                                // unchanged.
                                                if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).contains("PT")){
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Time - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(2, 4)+"h, "+jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(5, 7)+"m, "+jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(8, 10)+"s");
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Time - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                                }
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("on")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "On - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("xy")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "XY Color - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("hue")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Hue Value - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("alert")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Alert - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("effect")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Effect - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("hue_inc")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Change Hue Value - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("ct_inc")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Change Color Temp - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("xy_inc")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Change XY Value - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            }
                                            if (!hasCommand) {
                                                // Body keys without a label are shown as "key -
                                                // value", so no command is ever left out of the map.
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3) + " - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            }
                                        }
                                    }
                                }
                            }

                            rulesToReturn.add(ruleInformation);
                        }
                    }
                } catch (JSONException | NullPointerException ex) {
                    Log.w("JSONException getRules", ex);
                }
            }
        } else {
            LinkedHashMap<String, String> ruleInformation = new LinkedHashMap<>();
            ruleInformation.put("Condition", "Error, not found");
            rulesToReturn.add(ruleInformation);
        }
        return rulesToReturn;
    }

    /**
     * Returns rule identifier to rule name for the rules whose conditions refer to the current
     * sensor and whose actions address the given group.
     */
    public static Map<String, String> motionSensorIDNewOnRuleJSONRuleParser(String jsonRulesString, String groupIdentifier) throws JSONException {
        ArrayList<String> ruleNames = new ArrayList<>();
        ArrayList<String> ruleIDs = new ArrayList<>();
        JSONObject rulesObject = new JSONObject(jsonRulesString);
        if (rulesObject.names() != null) {
            int length = rulesObject.names().length();
            for (int i = 0; i < length; i++) {
                JSONObject jObj = new JSONObject();
                try {
                    // Only a parse failure within one rule skips that rule. The other rules are
                    // still checked.
                    jObj = rulesObject.getJSONObject(rulesObject.names().getString(i));
                    // Rules without a "name" are never returned, even if they match.
                    if (jObj.has("name")) {
                        for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++) {
                            // getString throws if a condition has no "address". The rule is then
                            // skipped through the catch below.
                            if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + HueSwitcher.sensorID + "/")) {
                                for (int i3 = 0; i3 < jObj.getJSONArray("actions").length(); i3++) {
                                    // The trailing slash keeps group 1 from matching group 10. Any
                                    // path under the group counts, not only "/action".
                                    if (jObj.getJSONArray("actions").getJSONObject(i3).getString("address").contains("/groups/" + groupIdentifier + "/")) {
                                        ruleNames.add(jObj.getString("name"));
                                        ruleIDs.add(rulesObject.names().getString(i));
                                        Log.w("ruleNames.add(jObj", jObj.getString("name"));
                                        Log.w("ruleIDs.add(jObj", rulesObject.names().getString(i));
                                        // ends both loops once the rule has been recorded
                                        i2 = jObj.getJSONArray("conditions").length();
                                        i3 = jObj.getJSONArray("actions").length();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException ex) {
                    Log.w("JSONException getRules", ex);
                }
            }
        }
        // Rule ids are keys of one JSON object, so they cannot repeat and no entry is overwritten.
        // A HashMap does not keep the rule order.
        Map<String, String> ruleNamesToReturn = new HashMap<>();
        for (int i = 0; i < ruleNames.size(); i++) {
            ruleNamesToReturn.put(ruleIDs.get(i), ruleNames.get(i));
        }
        return ruleNamesToReturn;
    }

}
