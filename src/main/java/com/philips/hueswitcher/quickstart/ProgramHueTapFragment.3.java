package com.philips.hueswitcher.quickstart;
import android.app.Fragment;
import android.util.Log;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers that turn the bridge's rules JSON into lookup maps and display rows.
 * Both read HueSwitcher.sensorID at call time, and the display parser also reads
 * HueSwitcher.sensorName.
 */
public class ProgramHueTapFragment extends Fragment
{
    /**
     * Returns rule ID to rule name for every named rule that has a condition on the sensor
     * HueSwitcher.sensorID and an action on group groupID. Invalid JSON text in rinfo throws to
     * the caller, and an empty object gives an empty map. A rule that fails to parse is logged and
     * skipped.
     */
    public static Map<String, String> motionSensorIDNewOnRuleJSONRuleParser(String rinfo, String groupID) throws JSONException
    {
        Map<String, String> ruleIDNames = new HashMap<String, String>();
        ArrayList<String> ruleNames = new ArrayList<String>();
        ArrayList<String> ruleIDs = new ArrayList<String>();

        // Throws JSONException to the caller when rinfo is not a JSON object.
        JSONObject FulljObj = new JSONObject(rinfo);
        if(FulljObj.names() != null)
        {
            for(int i=0; i < FulljObj.names().length(); i++)
            {
                JSONObject jObj = new JSONObject();
                // Catching per rule means a rule without "conditions" or "actions" is skipped
                // while the other rules are still read.
                try
                {
                    jObj = FulljObj.getJSONObject(FulljObj.names().getString(i));

                    if(jObj.has("name"))
                    {
                        for(int i2=0; i2 < jObj.getJSONArray("conditions").length(); i2++)
                        {
                            // The trailing slash keeps sensor 1 from matching addresses of sensor
                            // 12 and higher. The group test below depends on the same trailing
                            // slash.
                            if(jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + HueSwitcher.sensorID + "/"))
                            {
                                for(int i3=0; i3 < jObj.getJSONArray("actions").length(); i3++)
                                {
                                    if (jObj.getJSONArray("actions").getJSONObject(i3).getString("address").contains("/groups/" + groupID + "/"))
                                    {
                                        ruleNames.add(jObj.getString("name"));
                                        ruleIDs.add(FulljObj.names().getString(i));
                                        // Setting both indexes to their ends stops the action loop
                                        // and, after its increment, the condition loop. A rule is
                                        // therefore recorded at most once even when several
                                        // conditions and actions match.
                                        i2 = jObj.getJSONArray("conditions").length();
                                        i3 = jObj.getJSONArray("actions").length();
                                        Log.w("ruleNames.add(jObj", jObj.getString("name"));
                                        Log.w("ruleIDs.add(jObj", FulljObj.names().getString(i));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e){Log.w("JSONException getRules", e);}
            }
        }

        // ruleNames and ruleIDs are filled together and stay index-aligned. The IDs are the rules
        // object's own keys, so no entry is overwritten. The HashMap does not keep the bridge's
        // order.
        for(int i=0; i < ruleNames.size(); i++)
        {
            ruleIDNames.put(ruleIDs.get(i), ruleNames.get(i));
        }

        return ruleIDNames;
    }

    /**
     * Builds one display map for each named rule whose conditions or actions mention the sensor
     * HueSwitcher.sensorID. Keys are labels such as "Condition 1 | Resource" or "Action 2 |
     * Command 3" with 1-based indexes. LinkedHashMap keeps them in insertion order: name,
     * identifier, status and counters first, then conditions, then actions. An empty rules object
     * yields one placeholder entry, while rules that exist but do not match yield an empty list.
     */
    public static ArrayList<LinkedHashMap<String, String>> motionSensorIDJSONRuleParser(String rinfo, Bridge bridge) throws JSONException
    {
        ArrayList<LinkedHashMap<String, String>> RuleJSONData = new ArrayList<LinkedHashMap<String, String>>();

        // Throws JSONException to the caller when rinfo is not a JSON object. The per-rule catch
        // below does not cover this step.
        JSONObject FulljObj = new JSONObject(rinfo);
        if(FulljObj.names() != null)
        {
            for(int i=0; i < FulljObj.names().length(); i++)
            {
                LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
                // This read is outside the try, so a rule entry that is not a JSON object ends the
                // whole parse with a JSONException to the caller instead of being skipped.
                JSONObject jObj = FulljObj.getJSONObject(FulljObj.names().getString(i));
                try
                {
                    boolean rules = false;
                    // JSONObject.toString() escapes slashes, so the sensor path is matched in escaped form
                    for(int i2=0; i2 < jObj.getJSONArray("conditions").length(); i2++)
                    {
                        // Any condition or action that mentions the sensor marks the rule. The
                        // loops keep running and log every entry even after a match.
                        if(jObj.getJSONArray("conditions").getJSONObject(i2).toString().contains("\\/sensors\\/" + HueSwitcher.sensorID + "\\/"))
                        {
                            rules = true;
                        }
                        Log.w("CondObject(i2).toString", jObj.getJSONArray("conditions").getJSONObject(i2).toString());
                    }
                    for(int i2=0; i2 < jObj.getJSONArray("actions").length(); i2++)
                    {
                        if(jObj.getJSONArray("actions").getJSONObject(i2).toString().contains("\\/sensors\\/" + HueSwitcher.sensorID + "\\/"))
                        {
                            rules = true;
                        }
                        Log.w("ActObject(i2).toString", jObj.getJSONArray("actions").getJSONObject(i2).toString());
                    }
                    // A rule that matched the sensor but has no "name" is left out of the result.
                    if(rules)
                    {
                        if(jObj.has("name"))
                        {
                            p.put("Name", jObj.getString("name"));
                            p.put("Identifier", FulljObj.names().getString(i));
                            if (jObj.has("status"))
                            {
                                // "enabled" and "disabled" get readable labels. Any other status
                                // text is shown as received.
                                if (jObj.getString("status").equals("disabled"))
                                {
                                    p.put("Status", "Rule Disabled");
                                } else if (jObj.getString("status").equals("enabled"))
                                {
                                    p.put("Status", "Rule Enabled");
                                } else
                                {
                                    p.put("Status", jObj.getString("status"));
                                }
                            }
                            if (jObj.has("lasttriggered"))
                            {
                                p.put("Last Triggered", jObj.getString("lasttriggered"));
                            }
                            if (jObj.has("creationtime"))
                            {
                                p.put("Created", jObj.getString("creationtime"));
                            }
                            if (jObj.has("timestriggered"))
                            {
                                // getInt throws when timestriggered is not numeric, and the catch
                                // below then drops the whole rule.
                                p.put("Times Triggered", Integer.toString(jObj.getInt("timestriggered")));
                            }

                            // Condition fields are added only when present, so a map may lack
                            // Resource, Operator or Value for a given condition index.
                            for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++)
                            {
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("address"))
                                {
                                    // Only presence, lastupdated and buttonevent of this sensor
                                    // get fixed labels. Its other paths fall through to the
                                    // sensor-list lookup below.
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                    } else
                                    {
                                        if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/schedules/"))
                                        {
                                            boolean schedule = false;
                                            // Regular schedules are searched first. The timer list
                                            // is searched only when none of them matched, and the
                                            // first match wins.
                                            for (Schedule resourceSchedule : bridge.getBridgeState().getSchedules())
                                            {
                                                if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + resourceSchedule.getIdentifier()))
                                                {
                                                    schedule = true;
                                                    p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + resourceSchedule.getName());
                                                    break;
                                                }
                                            }
                                            if (!schedule)
                                            {
                                                for (Schedule resourceSchedule : bridge.getBridgeState().getTimers())
                                                {
                                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + resourceSchedule.getIdentifier()))
                                                    {
                                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + resourceSchedule.getName());
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/config/localtime"))
                                        {
                                            p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Local Time");
                                        } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated"))
                                        {
                                            p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                        } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent"))
                                        {
                                            p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                        } else
                                        {
                                            boolean resource = false;
                                            // "-1" marks that no sensor name was found.
                                            String resourceName = "-1";
                                            // Each sensor is tried in this order: exact
                                            // "/state/status", then exact "/state", then any path
                                            // under that sensor. The first sensor that matches
                                            // ends the search. If none matches, the raw address is
                                            // shown.
                                            for (Sensor resourceTemp : bridge.getBridgeState().getSensors())
                                            {
                                                if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + resourceTemp.getIdentifier() + "/state/status"))
                                                {
                                                    resource = true;
                                                    resourceName = resourceTemp.getName() + " Status";
                                                    break;
                                                } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + resourceTemp.getIdentifier() + "/state"))
                                                {
                                                    resource = true;
                                                    resourceName = resourceTemp.getName() + " State";
                                                    break;
                                                } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + resourceTemp.getIdentifier() + "/"))
                                                {
                                                    resource = true;
                                                    resourceName = resourceTemp.getName();
                                                    break;
                                                }
                                            }
                                            if (resource && !resourceName.equals("-1"))
                                            {
                                                p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", resourceName);
                                            } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address") != null)
                                            {
                                                p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", jObj.getJSONArray("conditions").getJSONObject(i2).getString("address"));
                                            } else
                                            {
                                                p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Error, not found");
                                            }
                                        }
                                    }
                                }
                                // Operators not listed here are shown as their raw text.
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("operator"))
                                {
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("ddx"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "No change over time specified");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("dx"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Change");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("eq"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Equals");

                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("stable"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is stable");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not stable"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is not Stable");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("in"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is in");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not in"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is not in");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("lt"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Less than");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("gt"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Greater than");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator") != null)
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", jObj.getJSONArray("conditions").getJSONObject(i2).getString("operator"));
                                    } else
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Error, not found");
                                    }
                                }
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("value"))
                                {
                                    // This test runs before the "/T" and true/false tests, so any
                                    // value containing "PT" takes this branch. It reads fixed
                                    // positions, as in "PT00:05:00", which gives "00h, 05m, 00s".
                                    // A value shorter than ten characters makes substring throw
                                    // StringIndexOutOfBoundsException.
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("PT"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Value", jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(2, 4) + "h, " +
                                                jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(5, 7) + "m, " +
                                                jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(8, 10) + "s");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("/T"))
                                    {
                                        // A range such as "T08:00:00/T20:00:00" is cut at fixed
                                        // offsets into "08:00:00 - 20:00:00". The value needs at
                                        // least 19 characters.
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Value",
                                                jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(1, 9) + " - " +
                                                        jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(11, 19));
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("true"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Value", "True");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("false"))
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Value", "False");
                                    } else
                                    {
                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Value", jObj.getJSONArray("conditions").getJSONObject(i2).getString("value"));
                                    }
                                }
                            }

                            for (int i2 = 0; i2 < jObj.getJSONArray("actions").length(); i2++)
                            {
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("address"))
                                {
                                    boolean resourcerx = false;
                                    for (Group resourceGroup : bridge.getBridgeState().getGroups())
                                    {
                                        // "/groups/0/action" is tested inside the group loop, so
                                        // it is labelled All Lights only when the bridge state
                                        // holds at least one group. With no groups it falls
                                        // through to the later lookups and ends up shown as the
                                        // raw address. resourcerx keeps the first label from being
                                        // overwritten by later groups.
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/0/action") && !resourcerx)
                                        {
                                            p.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Light Group - All Lights");
                                            resourcerx = true;
                                        }
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/" + resourceGroup.getIdentifier() + "/action") && !resourcerx)
                                        {
                                            p.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Light Group - " + resourceGroup.getName());
                                            resourcerx = true;
                                        }
                                    }
                                    if (!resourcerx)
                                    {
                                        // Runs only when no group matched. Unlike the condition
                                        // lookup, this loop does not break, so the last schedule
                                        // with an equal address sets the label.
                                        for (Schedule resourceSchedule : bridge.getBridgeState().getSchedules())
                                        {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + resourceSchedule.getIdentifier()))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + resourceSchedule.getName());
                                                resourcerx = true;
                                            }
                                        }
                                    }
                                    if (!resourcerx)
                                    {
                                        for (Schedule resourceSchedule : bridge.getBridgeState().getTimers())
                                        {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + resourceSchedule.getIdentifier()))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + resourceSchedule.getName());
                                                resourcerx = true;
                                            }
                                        }
                                    }
                                    if (!resourcerx)
                                    {
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence"))
                                        {
                                            p.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                        } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/config/localtime"))
                                        {
                                            p.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Local Time");
                                        } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated"))
                                        {
                                            p.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                        } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent"))
                                        {
                                            p.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                        } else
                                        {
                                            boolean resource = false;
                                            String resourceName = "-1";
                                            for (Sensor resourceTemp : bridge.getBridgeState().getSensors())
                                            {
                                                if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + resourceTemp.getIdentifier() + "/state/status"))
                                                {
                                                    resource = true;
                                                    resourceName = resourceTemp.getName() + " Status";
                                                    break;
                                                } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + resourceTemp.getIdentifier() + "/state"))
                                                {
                                                    resource = true;
                                                    resourceName = resourceTemp.getName() + " State";
                                                    break;
                                                } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").contains("/sensors/" + resourceTemp.getIdentifier() + "/"))
                                                {
                                                    resource = true;
                                                    resourceName = resourceTemp.getName();
                                                    break;
                                                }
                                            }
                                            if (resource && !resourceName.equals("-1"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Resource", resourceName);
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address") != null)
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Resource", jObj.getJSONArray("actions").getJSONObject(i2).getString("address"));
                                            } else
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Error, not found");
                                            }
                                        }
                                    }
                                }
                                // Action fields are added only when present, so a map may lack
                                // Resource, Method or Command entries for a given action index.
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("method"))
                                {
                                    // Only PUT gets a readable label. Other methods are shown as
                                    // received.
                                    if (jObj.getJSONArray("actions").getJSONObject(i2).getString("method").equals("PUT"))
                                    {
                                        p.put("Action " + Integer.toString(i2 + 1) + " | Method", "Put");
                                    } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("method").equals("dx"))
                                    {
                                        p.put("Action " + Integer.toString(i2 + 1) + " | Method", "Change");
                                    } else if (jObj.getJSONArray("actions").getJSONObject(i2).getString("method") != null)
                                    {
                                        p.put("Action " + Integer.toString(i2 + 1) + " | Method", jObj.getJSONArray("actions").getJSONObject(i2).getString("method"));
                                    } else
                                    {
                                        p.put("Action " + Integer.toString(i2 + 1) + " | Method", "Error, not found");
                                    }
                                }
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("body"))
                                {
                                    // An empty body makes names() return null. The
                                    // NullPointerException from this line is caught below, and the
                                    // whole rule is then left out of the result.
                                    Log.w("JSONObject(body).length", Integer.toString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length()));
                                    if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length() > 0)
                                    {
                                        for (int i3 = 0; i3 < jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length(); i3++)
                                        {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("localtime"))
                                            {
                                                // Uses the same fixed-offset split as condition
                                                // values, so "PT00:05:00" becomes "Time - 00h, 05m,
                                                // 00s". Any other localtime value is shown
                                                // unchanged.
                                                if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).contains("PT"))
                                                {
                                                    p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Time - " +
                                                            jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(2, 4) + "h, " +
                                                            jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(5, 7) + "m, " +
                                                            jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(8, 10) + "s");
                                                } else
                                                {
                                                    p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Time - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                                }
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("bri"))
                                            {
                                                // The value is parsed as a float and truncated
                                                // before scaling, so "127" and "127.9" both give 127
                                                // * 100 / 254 = 50%, and 254 gives 100%.
                                                int brightness = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100f / 254f);
                                                // A raw brightness of 1 or 2 scales to below 1 and
                                                // truncates to 0, so it is shown as 1% instead.
                                                if (brightness == 0) brightness = 1;
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Brightness - " + Integer.toString(brightness) + "%");
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("bri_inc"))
                                            {
                                                // Uses the same scale as bri but keeps the sign:
                                                // -127 gives -50 and reads "Decrease Brightness -
                                                // 50%". The cast truncates toward zero, so -1 and -2
                                                // become 0 and take the increase branch as "Increase
                                                // Brightness - 0%".
                                                int brightness = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100f / 254f);
                                                if (brightness >= 0)
                                                {
                                                    p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Increase Brightness - " + Integer.toString(brightness) + "%");
                                                } else
                                                {
                                                    p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Decrease Brightness - " + Integer.toString(brightness * -1) + "%");
                                                }
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("scene"))
                                            {
                                                // Starts as the raw scene ID, so an ID unknown to
                                                // the bridge state is still shown. A known ID is
                                                // replaced by the scene's name.
                                                String sceneName = jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString());
                                                for (Scene scene : bridge.getBridgeState().getScenes())
                                                {
                                                    if (scene.getIdentifier().equals(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())))
                                                    {
                                                        sceneName = scene.getName();
                                                    }
                                                }
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Scene - " + sceneName);
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("ct"))
                                            {
                                                // Maps the bridge ct value onto kelvin along a
                                                // straight line where 153 gives 6500K and 500 gives
                                                // 2000K. For example, 326 gives 6500 - (int)(173 /
                                                // 347 * 4500) = 6500 - 2243 = 4257K. Values outside
                                                // 153..500 are not clamped and continue along the
                                                // same line.
                                                int ctemp = 6500 - (int) (((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) - 153) / 347f * 4500f);
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Color Temperature - " + Integer.toString(ctemp) + "K");
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("sat"))
                                            {
                                                // Uses the same 0..254 to percent scale as bri but
                                                // has no minimum of 1, so a raw 1 or 2 shows as 0%.
                                                int sat = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100f / 254f);
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Saturation - " + Integer.toString(sat) + "%");
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("sat_inc"))
                                            {
                                                // Signed like bri_inc: -127 reads "Decrease
                                                // Saturation - 50%".
                                                int sat = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100f / 254f);
                                                if (sat >= 0)
                                                {
                                                    p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Increase Saturation - " + Integer.toString(sat) + "%");
                                                } else
                                                {
                                                    p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Decrease Saturation - " + Integer.toString(sat * -1) + "%");
                                                }
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("transitiontime"))
                                            {
                                                // The raw integer is divided by ten for display, so
                                                // 4 shows as "0.4s" and 30 as "3.0s".
                                                double seconds = (int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) / 10.0;
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Transition Time - " + Double.toString(seconds) + "s");
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("status"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Status - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("on"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "On - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("xy"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "XY Color - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("hue"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Hue Value - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("alert"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Alert - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("effect"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Effect - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("hue_inc"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Change Hue Value - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("ct_inc"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Change Color Temp - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("xy_inc"))
                                            {
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), "Change XY Value - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else
                                            {
                                                // Body keys not handled above are shown as "key -
                                                // value", with the value read as a string.
                                                p.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(i3 + 1), jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3) + " - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            }
                                        }
                                    }
                                }
                            }
                            RuleJSONData.add(p);
                        }
                    }
                } catch (JSONException | NullPointerException e){Log.w("JSONException getRules", e);}
            }
        } else
        {
            // names() is null only for an empty rules object. In that case the caller gets one map
            // with a "Condition" key instead of an empty list.
            LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
            p.put("Condition", "Error, not found");
            RuleJSONData.add(p);
        }

        return RuleJSONData;
    }

}
