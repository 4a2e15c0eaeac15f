package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;
import java.util.List;

// Fragment that programs a Hue Tap: builds and posts its rules and schedules to the bridge,
// depending on which of the five button check boxes are selected.
public class ProgramHueTapFragment extends Fragment {

    /**
     * The checked boxes set how many positions the scene cycle has. Only a run that starts at the
     * first box and has no gaps is accepted.
     */
    private CheckBox firstButtonCheckBox;
    private CheckBox secondButtonCheckBox;
    private CheckBox thirdButtonCheckBox;
    private CheckBox fourthButtonCheckBox;
    private CheckBox fifthButtonCheckBox;

    /**
     * Each press action holds raw JSON that is spliced unchanged into a rule's actions array. "-1"
     * means no action has been chosen and blocks saving for any position in use.
     */
    private String firstPressActionJSON = "-1";
    /**
     * The second press action uses the same "-1" rule as the first and is required once two or
     * more boxes are checked.
     */
    private String secondPressActionJSON = "-1";
    /**
     * The third press action uses the same "-1" rule as the first and is required once three or
     * more boxes are checked.
     */
    private String thirdPressActionJSON = "-1";
    /**
     * The fourth press action uses the same "-1" rule as the first and is required once four or
     * more boxes are checked.
     */
    private String fourthPressActionJSON = "-1";
    /**
     * The fifth press action uses the same "-1" rule as the first and is required only when all
     * five boxes are checked.
     */
    private String fifthPressActionJSON = "-1";

    /**
     * This dialog is cancelled when a save finishes or when a failure message is shown.
     */
    private ProgressDialog PD90210;
    /**
     * This dialog is dismissed only after the last request of a save succeeds. After any error it
     * stays open so the user can try again.
     */
    private Dialog dialog4665;

    /**
     * Only its identifier is used here, to look up the whitelist entry for the reset schedule's
     * command path. That entry must belong to the bridge the requests are posted to, since the
     * schedule runs there.
     */
    private Bridge bridge;


    /**
     * Programs the Tap for N checked boxes. N = 1 posts a single rule. N from 2 to 5 runs a chain:
     * a helper sensor, a reset schedule, a reset-timer rule, then rules On 1 to On N. The first
     * three must go in this order because each later body embeds an id returned by an earlier
     * response. The On rules are posted one after another in the same nested way. Every request is
     * sent only from the previous success callback, so a failure stops the chain, and objects
     * already created stay on the bridge. Nothing here removes objects from an earlier save, so
     * each save adds a new set.
     */
    private void saveNewsRulesOnSwitch(){

        Log.w("saveNewsRulesOnSwitch", "Executing...");

        // The branches test exact patterns: boxes 1 to N checked and every later box unchecked.
        // Boxes 1, 2, 3 give three positions. Boxes 1 and 3, or only box 2, match no branch and
        // fall through to the final else.
        if(firstButtonCheckBox.isChecked() && !secondButtonCheckBox.isChecked() && !thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){
            // Selected one checkbox:

            // Make sure all actions are selected
            if(!firstPressActionJSON.equals("-1")){
                Log.w("firstPressActionJSON", "To Bridge: " + firstPressActionJSON);
                // A single position needs no helper sensor or schedule. Each press runs
                // firstPressActionJSON once. The lastupdated "dx" condition makes the rule fire on
                // every press, including a repeat of the same button when buttonevent itself does
                // not change.
                String rule = "{  \""
                        + "name"
                        + "\""
                        + ":\""
                        + "Hue Tap "
                        + HueSwitcher.sensorID
                        + " On 1\", "
                        + "\"conditions"
                        + "\":["
                        + " {\"address"
                        + "\":\"/sensors/"
                        + HueSwitcher.sensorID
                        + "/state/buttonevent\","
                        + "\"operator\":\"eq\",\"value\":\"34\"},"
                        + "{\"address\":\"/sensors/"
                        + HueSwitcher.sensorID
                        + "/state/lastupdated\",\"operator\":\"dx\"} ],\"actions\":["
                        + firstPressActionJSON
                        + "]}";

                // The bridge answer is handled here. Toast and dialog work is posted to the
                // activity's main looper, since those calls must run on the main thread.
                RequestCallback myCallback = new RequestCallback() {
                    @Override
                    public void onCallback(List<HueError> errorList,
                                           final HueHTTPResponse response) {
                        // With a null body nothing further runs and no message is shown.
                        if (response.getBody() != null) {
                            // This is a substring test. Any body that contains "success" counts as
                            // success, even if it also reports errors.
                            if (response.getBody().contains("success")){
                                // When the fragment is detached, getActivity() returns null and
                                // the result is dropped with no message.
                                if (getActivity() != null) {
                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Close progress dialog
                                            PD90210.cancel();
                                            Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                            // Close dialog
                                            dialog4665.dismiss();
                                        }
                                    });
                                }
                            } else{
                                // On failure the raw bridge body is shown to the user as the error
                                // text.
                                String jsonResponse = response.getBody();
                                if (getActivity() != null) {
                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = jsonResponse;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);
                                            Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                            PD90210.cancel();
                                        }
                                    });
                                }
                            }
                        }
                    }
                };
                // Every request goes over the LOCAL connection of BridgeConnectionActivity.bridge.
                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                String url = "/rules";
                bridgeConnection.doPost(url, rule, myCallback);
            }else{
                // Not every press has an action, let the user know and try again

                // Close progress dialog
                PD90210.cancel();
                // Saving is refused until the first position has an action.
                Toast.makeText(getActivity(),getString(R.string.please_make_all_dimmer_selections),Toast.LENGTH_LONG).show();
            }
        }else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && !thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){
            // Selected two checkboxes:

            // Make sure all actions are selected
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1")){
                Log.w("firstPressActionJSON", "To Bridge: " + firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: " + secondPressActionJSON);

                // Helper sensor that tracks the scene cycle position
                String rule = "{"
                        + "\"state"
                        + "\":{\"status\":0}"
                        + ","
                        + "\"name\": \"Hue Tap "
                        + HueSwitcher.sensorID
                        + " SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // The helper is a CLIPGenericStatus sensor created with status 0. Status k means k
                // presses have been handled in the current cycle, so the next press runs action k
                // + 1.
                RequestCallback myCallback = new RequestCallback() {
                    @Override
                    public void onCallback(List<HueError> errorList,
                                           final HueHTTPResponse response) {
                        if (response.getBody() != null) {
                            if (response.getBody().contains("success")){
                                // When the fragment is detached, getActivity() returns null and
                                // the chain stops here with no message.
                                if (getActivity() != null) {

                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    // The body is copied into a final local so the posted Runnable
                                    // can read it.
                                    final String body = response.getBody();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);

                                            // Id of the new helper sensor
                                            final String helperSensorIDFinal = body.replaceAll("\\D+", "");


                                            // Every digit in the body is kept, so this is the
                                            // right id only when the new id is the sole number in
                                            // the response. A body such as
                                            // [{"success":{"id":"12"}}] gives "12". If no digit is
                                            // present, the result is empty and every address below
                                            // becomes "/sensors//state".
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // The schedule is a 10-second timer whose command sets
                                            // the helper status back to 0. It is created disabled
                                            // so it does not run until a press enables it. With
                                            // autodelete false it stays after firing, so each
                                            // press can arm it again. The command address carries
                                            // the full "/api/<whitelist entry>/" prefix, unlike
                                            // the rule actions, which use "/sensors/..." paths.
                                            String rule = "{"
                                                    + "\"name\""
                                                    + ":\""
                                                    + "Hue Tap "
                                                    + HueSwitcher.sensorID
                                                    + " Reset"
                                                    + "\""
                                                    + ","
                                                    + "\"description"
                                                    + "\":"
                                                    + "\"Resets Hue Tap scene cycler\","
                                                    + "\"command"
                                                    + "\":"
                                                    + "{"
                                                    + "\""
                                                    + "address"
                                                    + "\""
                                                    + ":"
                                                    + "\"/api/"
                                                    +KnownBridges.retrieveWhitelistEntry(bridge.getIdentifier())
                                                    +"/sensors/"
                                                    + helperSensorIDFinal
                                                    + "/state"
                                                    + "\""
                                                    + ","
                                                    + "\"method\":\"PUT\","
                                                    + "\"body\":"
                                                    + "{"
                                                    + "\"status\""
                                                    + ":"
                                                    + 0
                                                    + "}"
                                                    + "},"
                                                    + "\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            // This callback uses its response body to create rules.
                                            RequestCallback myCallback = new RequestCallback() {
                                                public void onCallback(List<HueError> errorList,
                                                                       HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (response.getBody().contains("success")){
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                // The body is copied into a final local so the
                                                                // Runnable can extract the schedule id from it.
                                                                final String scheduleBody = response.getBody();
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // the scheduleID
                                                                        final String helperScheduleID = scheduleBody.replaceAll("\\D+", "");

                                                                        // Digits are pulled out the same way as for the
                                                                        // helper sensor. A body such as
                                                                        // [{"success":{"id":"7"}}] gives "7", and that value
                                                                        // goes into the "/schedules/7" address below.
                                                                        Log.w("helperScheduleID : ", helperScheduleID);


                                                                        // This rule fires on every press, whatever the
                                                                        // helper status. It sets the reset schedule back to
                                                                        // a 10-second timer and enables it, so the countdown
                                                                        // restarts with each press. Ten seconds after the
                                                                        // last press the schedule puts the status back to 0,
                                                                        // and the next press starts again from action 1.
                                                                        String rule = "{  "
                                                                                + "\""
                                                                                + "name\":\""
                                                                                + "Hue Tap "
                                                                                + HueSwitcher.sensorID
                                                                                + " reset timer\", "
                                                                                + "\"conditions\":["
                                                                                + " {\"address\":\"/sensors/"
                                                                                + HueSwitcher.sensorID
                                                                                + "/state/lastupdated\",\"operator\":\"dx\"} ],\"actions\":["
                                                                                + " {\"address\":\"/schedules/"
                                                                                + helperScheduleID
                                                                                + "\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}} ]}";

                                                                        // This callback does something if we succeed (or fail).
                                                                        RequestCallback myCallback = new RequestCallback() {
                                                                            @Override
                                                                            public void onCallback(List<HueError> errorList,
                                                                                                   HueHTTPResponse response) {
                                                                                String jsonResponse;

                                                                                if (response.getBody() != null) {

                                                                                    // The On rules are posted only once the reset-timer
                                                                                    // rule exists. A failure here therefore leaves a
                                                                                    // sensor and schedule on the bridge with no press
                                                                                    // rules.
                                                                                    if (response.getBody().contains("success")){
                                                                                        jsonResponse = getString(R.string.motion_on_rule_added);

                                                                                        jsonResponse = response.getBody();

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    // On 1 fires only while the helper status is below
                                                                                                    // 1, which is the 0 set at creation and by the
                                                                                                    // reset. Its actions run the first press action and
                                                                                                    // then set the status to 1, so the next press within
                                                                                                    // the window is taken by On 2. A comma is appended
                                                                                                    // after firstPressActionJSON, so that field must
                                                                                                    // hold complete JSON for the actions array with no
                                                                                                    // trailing comma.
                                                                                                    String rule = "{  "
                                                                                                            + "\""
                                                                                                            + "name\":\""
                                                                                                            + "Hue Tap "
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + " On 1\", "
                                                                                                            + "\"conditions\":["
                                                                                                            + " {\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/lastupdated\",\"operator\":\"dx\"},"
                                                                                                            + "{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state/status\",\"operator\":\"lt\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                            + firstPressActionJSON
                                                                                                            + ",{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}]}";

                                                                                                    // This callback does something if we succeed (or fail).
                                                                                                    RequestCallback myCallback = new RequestCallback() {
                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errorList,
                                                                                                                               HueHTTPResponse response) {
                                                                                                            String jsonResponse;

                                                                                                            if (response.getBody() != null) {
                                                                                                                if (response.getBody().contains("success")){
                                                                                                                    jsonResponse = getString(R.string.motion_on_rule_added);
                                                                                                                    jsonResponse = response.getBody();

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {

                                                                                                                                // With two positions On 2 is the last rule, so it
                                                                                                                                // sets the status back to 0 and the following press
                                                                                                                                // runs On 1 again even before the timer fires. All
                                                                                                                                // On rules test the same buttonevent value 34; the
                                                                                                                                // helper status alone decides which one runs.
                                                                                                                                String rule = "{  "
                                                                                                                                        + "\""
                                                                                                                                        + "name\":\""
                                                                                                                                        + "Hue Tap "
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + " On 2\", "
                                                                                                                                        + "\"conditions\":["
                                                                                                                                        + " {\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state/status\",\"operator\":\"eq\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                                                        + secondPressActionJSON
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}]}";

                                                                                                                                // This callback does something if we succeed (or fail).
                                                                                                                                RequestCallback myCallback = new RequestCallback() {
                                                                                                                                    // Success here completes the two-position chain.
                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errorList,
                                                                                                                                                           HueHTTPResponse response) {
                                                                                                                                        String jsonResponse;

                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (response.getBody().contains("success")){
                                                                                                                                                jsonResponse = getString(R.string.motion_on_rule_added);
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            // The save is finished here, so the progress dialog
                                                                                                                                                            // is closed and the outer dialog dismissed.
                                                                                                                                                            PD90210.cancel();
                                                                                                                                                            Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                            dialog4665.dismiss();
                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }
                                                                                                                                            } else{
                                                                                                                                                // A failure on the last rule still leaves the
                                                                                                                                                // helper, the schedule, the reset timer and On 1 on
                                                                                                                                                // the bridge.
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    final String body = jsonResponse;
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", body);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }

                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                };
                                                                                                                                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                String url = "/rules";
                                                                                                                                bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                } else{
                                                                                                                    // If On 1 was created but On 2 fails, the rules that
                                                                                                                    // already exist stay on the bridge.
                                                                                                                    jsonResponse = response.getBody();

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        final String body = jsonResponse;
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", body);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    };
                                                                                                    BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                            .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                    String url = "/rules";
                                                                                                    bridgeConnection.doPost(url, rule, myCallback);
                                                                                                }
                                                                                            });
                                                                                        }


                                                                                    }
                                                                                    else{


                                                                                        // If the reset-timer rule fails, the helper sensor
                                                                                        // and schedule already exist on the bridge.
                                                                                        jsonResponse = response.getBody();

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            final String body = jsonResponse;
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", body);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            });
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                        };
                                                                        // End of
                                                                        // this callback.
                                                                        BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                        // The reset-timer rule is posted only after the
                                                                        // schedule id is known, because its action targets
                                                                        // that schedule.
                                                                        String url = "/rules";
                                                                        bridgeConnection.doPost(url, rule, myCallback);
                                                                    }
                                                                });
                                                            }
                                                        } else{
                                                            // If the schedule post fails, the helper sensor
                                                            // already exists on the bridge.
                                                            String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String body = jsonResponse;
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", body);
                                                                        Toast.makeText(getActivity(),"Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                        PD90210.cancel();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            };
                                            // End of this callback.
                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                            // The schedule is posted only after the helper id is
                                            // known, because its command writes to that sensor.
                                            String url = "/schedules";
                                            bridgeConnection.doPost(url, rule, myCallback);
                                        }
                                    });
                                }
                            } else{
                                // If creating the helper sensor fails, nothing has been created
                                // yet for this save.
                                String jsonResponse = response.getBody();
                                if (getActivity() != null) {
                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = jsonResponse;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + body, Toast.LENGTH_LONG).show();

                                            PD90210.cancel();
                                        }
                                    });
                                }
                            }
                        }
                    }
                };
                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                // Creating the helper sensor is the first request of the chain. Its response
                // supplies the id that every later rule and the schedule command refer to.
                String url = "/sensors";
                bridgeConnection.doPost(url, rule, myCallback);
            }else {
                // Not every press has an action, let the user know and try again

                // Close progress dialog
                PD90210.cancel();
                // Saving is refused until both positions have actions.
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()) {
            // Selected three checkboxes

            // Make sure all actions are selected
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1")){
                Log.w("firstPressActionJSON", "To Bridge: " + firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: " + secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: " + thirdPressActionJSON);

                // Helper sensor that tracks the scene cycle position
                String rule = "{"
                        + "\"state"
                        + "\":{\"status\":0}"
                        + ","
                        + "\"name\": \"Hue Tap "
                        + HueSwitcher.sensorID
                        + " SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                RequestCallback myCallback = new RequestCallback() {
                    @Override
                    public void onCallback(List<HueError> errorList,
                                           final HueHTTPResponse response) {
                        if (response.getBody() != null) {
                            if (response.getBody().contains("success")){
                                if (getActivity() != null) {

                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = response.getBody();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);

                                            // Id of the new helper sensor
                                            final String helperSensorIDFinal = body.replaceAll("\\D+", "");


                                            // The helper id is extracted by keeping every digit,
                                            // as in the two-box chain.
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same reset schedule as in the two-box chain. It is
                                            // created disabled and only enabled by the reset-timer
                                            // rule.
                                            String rule = "{"
                                                    + "\"name\""
                                                    + ":\""
                                                    + "Hue Tap "
                                                    + HueSwitcher.sensorID
                                                    + " Reset"
                                                    + "\""
                                                    + ","
                                                    + "\"description"
                                                    + "\":"
                                                    + "\"Resets Hue Tap scene cycler\","
                                                    + "\"command\""
                                                    + ":"
                                                    + "{"
                                                    + "\""
                                                    + "address"
                                                    + "\""
                                                    + ":"
                                                    + "\"/api/"
                                                    +KnownBridges.retrieveWhitelistEntry(bridge.getIdentifier())
                                                    +"/sensors/"
                                                    + helperSensorIDFinal
                                                    + "/state"
                                                    + "\""
                                                    + ","
                                                    + "\"method\":\"PUT\","
                                                    + "\"body\":"
                                                    + "{"
                                                    + "\"status\""
                                                    + ":"
                                                    + 0
                                                    + "}"
                                                    + "},"
                                                    + "\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            // This callback uses its response body to create rules.
                                            RequestCallback myCallback = new RequestCallback() {
                                                public void onCallback(List<HueError> errorList,
                                                                       HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (response.getBody().contains("success")){
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String scheduleBody = response.getBody();
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // the scheduleID
                                                                        final String helperScheduleID = scheduleBody.replaceAll("\\D+", "");

                                                                        // The schedule id is extracted by keeping every
                                                                        // digit, as in the two-box chain.
                                                                        Log.w("helperScheduleID : ", helperScheduleID);


                                                                        // Same reset-timer rule as in the two-box chain. It
                                                                        // re-arms the schedule for 10 seconds on every
                                                                        // press.
                                                                        String rule = "{  "
                                                                                + "\""
                                                                                + "name\":\""
                                                                                + "Hue Tap "
                                                                                + HueSwitcher.sensorID
                                                                                + " reset timer\", "
                                                                                + "\"conditions\":["
                                                                                + " {\"address\":\"/sensors/"
                                                                                + HueSwitcher.sensorID
                                                                                + "/state/lastupdated\",\"operator\":\"dx\"} ],\"actions\":["
                                                                                + " {\"address\":\"/schedules/"
                                                                                + helperScheduleID
                                                                                + "\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}} ]}";

                                                                        // This callback does something if we succeed (or fail).
                                                                        RequestCallback myCallback = new RequestCallback() {
                                                                            @Override
                                                                            public void onCallback(List<HueError> errorList,
                                                                                                   HueHTTPResponse response) {
                                                                                String jsonResponse;

                                                                                if (response.getBody() != null) {

                                                                                    if (response.getBody().contains("success")){

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    // Same On 1 rule as in the two-box chain. It takes
                                                                                                    // status 0 and sets it to 1.
                                                                                                    String rule = "{  "
                                                                                                            + "\""
                                                                                                            + "name\":\""
                                                                                                            + "Hue Tap "
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + " On 1\", "
                                                                                                            + "\"conditions\":["
                                                                                                            + " {\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/lastupdated\",\"operator\":\"dx\"},"
                                                                                                            + "{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state/status\",\"operator\":\"lt\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                            + firstPressActionJSON
                                                                                                            + ",{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}]}";

                                                                                                    // This callback does something if we succeed (or fail).
                                                                                                    RequestCallback myCallback = new RequestCallback() {
                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errorList,
                                                                                                                               HueHTTPResponse response) {
                                                                                                            String jsonResponse;

                                                                                                            if (response.getBody() != null) {
                                                                                                                if (response.getBody().contains("success")){

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {

                                                                                                                                // With three positions On 2 is not the last rule, so
                                                                                                                                // it moves the status to 2 rather than 0. The rule
                                                                                                                                // for position k sets status k, and the last rule
                                                                                                                                // sets 0. For N = 3 the status runs 0, 1, 2, 0. If a
                                                                                                                                // press comes at 0 s, 4 s and 30 s, they run actions
                                                                                                                                // 1 and 2, the timer resets the status at 14 s, and
                                                                                                                                // the press at 30 s runs action 1 again.
                                                                                                                                String rule = "{  "
                                                                                                                                        + "\""
                                                                                                                                        + "name\":\""
                                                                                                                                        + "Hue Tap "
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + " On 2\", "
                                                                                                                                        + "\"conditions\":["
                                                                                                                                        + " {\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state/status\",\"operator\":\"eq\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                                                        + secondPressActionJSON
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}]}";

                                                                                                                                // This callback does something if we succeed (or fail).
                                                                                                                                RequestCallback myCallback = new RequestCallback() {
                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errorList,
                                                                                                                                                           HueHTTPResponse response) {
                                                                                                                                        String jsonResponse;

                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (response.getBody().contains("success")){

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {

                                                                                                                                                            // On 3 is the last position for three boxes. It
                                                                                                                                                            // matches status 2 and writes 0 to close the cycle.
                                                                                                                                                            String rule = "{  "
                                                                                                                                                                    + "\""
                                                                                                                                                                    + "name\":\""
                                                                                                                                                                    + "Hue Tap "
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + " On 3\", "
                                                                                                                                                                    + "\"conditions\":["
                                                                                                                                                                    + " {\"address\":\"/sensors/"
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                                                    + ",{\"address\":\"/sensors/"
                                                                                                                                                                    + helperSensorIDFinal
                                                                                                                                                                    + "/state/status\",\"operator\":\"eq\",\"value\":\"2\"}  ],\"actions\":["
                                                                                                                                                                    + thirdPressActionJSON
                                                                                                                                                                    + ",{\"address\":\"/sensors/"
                                                                                                                                                                    + helperSensorIDFinal
                                                                                                                                                                    + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}]}";

                                                                                                                                                            // This callback does something if we succeed (or fail).
                                                                                                                                                            RequestCallback myCallback = new RequestCallback() {
                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errorList,
                                                                                                                                                                                       HueHTTPResponse response) {
                                                                                                                                                                    String jsonResponse;

                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        if (response.getBody().contains("success")){

                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                handler.post(new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        // The save is finished here, so the progress dialog
                                                                                                                                                                                        // is closed and the outer dialog dismissed.
                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                        Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                                                        dialog4665.dismiss();
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }
                                                                                                                                                                        } else{
                                                                                                                                                                            jsonResponse = response.getBody();

                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                final String body = jsonResponse;
                                                                                                                                                                                handler.post(new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", body);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }

                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            };
                                                                                                                                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                                            String url = "/rules";
                                                                                                                                                            bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }
                                                                                                                                            } else{
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    final String body = jsonResponse;
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", body);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }

                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                };
                                                                                                                                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                String url = "/rules";
                                                                                                                                bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                } else{
                                                                                                                    jsonResponse = response.getBody();

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        final String body = jsonResponse;
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", body);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    };
                                                                                                    BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                            .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                    String url = "/rules";
                                                                                                    bridgeConnection.doPost(url, rule, myCallback);
                                                                                                }
                                                                                            });
                                                                                        }


                                                                                    }
                                                                                    else{

                                                                                        jsonResponse = response.getBody();

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            final String body = jsonResponse;
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", body);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            });
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                        };
                                                                        // End of
                                                                        // this callback.
                                                                        BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                        String url = "/rules";
                                                                        bridgeConnection.doPost(url, rule, myCallback);
                                                                    }
                                                                });
                                                            }
                                                        } else{
                                                            String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String body = jsonResponse;
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", body);
                                                                        Toast.makeText(getActivity(),"Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                        PD90210.cancel();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            };
                                            // End of this callback.
                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                            // The schedule is posted only after the helper id is
                                            // known.
                                            String url = "/schedules";
                                            bridgeConnection.doPost(url, rule, myCallback);
                                        }
                                    });
                                }
                            } else{
                                String jsonResponse = response.getBody();
                                if (getActivity() != null) {
                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = jsonResponse;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + body, Toast.LENGTH_LONG).show();

                                            PD90210.cancel();
                                        }
                                    });
                                }
                            }
                        }
                    }
                };
                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                // Creating the helper sensor starts the three-position chain.
                String url = "/sensors";
                bridgeConnection.doPost(url, rule, myCallback);
            }else {
                // Not every press has an action, let the user know and try again

                // Close progress dialog
                PD90210.cancel();
                // Saving is refused until all three positions have actions.
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()) {
            // Selected four checkboxes

            // Make sure all actions are selected
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1") && !fourthPressActionJSON.equals("-1")){
                Log.w("firstPressActionJSON", "To Bridge: " + firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: " + secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: " + thirdPressActionJSON);
                Log.w("fourthPressActionJSON", "To Bridge: " + fourthPressActionJSON);
                Log.w("fifthPressActionJSON", "To Bridge: " + fifthPressActionJSON);

                // Helper sensor that tracks the scene cycle position
                String rule = "{"
                        + "\"state"
                        + "\":{\"status\":0}"
                        + ","
                        + "\"name\": \"Hue Tap "
                        + HueSwitcher.sensorID
                        + " SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                RequestCallback myCallback = new RequestCallback() {
                    @Override
                    public void onCallback(List<HueError> errorList,
                                           final HueHTTPResponse response) {
                        if (response.getBody() != null) {
                            if (response.getBody().contains("success")){
                                if (getActivity() != null) {

                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = response.getBody();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);

                                            // Id of the new helper sensor
                                            final String helperSensorIDFinal = body.replaceAll("\\D+", "");


                                            // The helper id is extracted by keeping every digit,
                                            // as in the two-box chain.
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same reset schedule as in the shorter chains. It is
                                            // created disabled and only enabled by the reset-timer
                                            // rule.
                                            String rule = "{"
                                                    + "\"name\""
                                                    + ":\""
                                                    + "Hue Tap "
                                                    + HueSwitcher.sensorID
                                                    + " Reset"
                                                    + "\""
                                                    + ","
                                                    + "\"description"
                                                    + "\":"
                                                    + "\"Resets Hue Tap scene cycler\","
                                                    + "\"command\""
                                                    + ":"
                                                    + "{"
                                                    + "\""
                                                    + "address"
                                                    + "\""
                                                    + ":"
                                                    + "\"/api/"
                                                    +KnownBridges.retrieveWhitelistEntry(bridge.getIdentifier())
                                                    +"/sensors/"
                                                    + helperSensorIDFinal
                                                    + "/state"
                                                    + "\""
                                                    + ","
                                                    + "\"method\":\"PUT\","
                                                    + "\"body\":"
                                                    + "{"
                                                    + "\"status\""
                                                    + ":"
                                                    + 0
                                                    + "}"
                                                    + "},"
                                                    + "\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            // This callback uses its response body to create rules.
                                            RequestCallback myCallback = new RequestCallback() {
                                                public void onCallback(List<HueError> errorList,
                                                                       HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (response.getBody().contains("success")){
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String scheduleBody = response.getBody();
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // the scheduleID
                                                                        final String helperScheduleID = scheduleBody.replaceAll("\\D+", "");

                                                                        // The schedule id is extracted by keeping every
                                                                        // digit, as in the two-box chain.
                                                                        Log.w("helperScheduleID : ", helperScheduleID);


                                                                        // Same reset-timer rule as in the shorter chains.
                                                                        // The 10-second value must stay equal to the
                                                                        // schedule's localtime for the reset delay to stay
                                                                        // consistent.
                                                                        String rule = "{  "
                                                                                + "\""
                                                                                + "name\":\""
                                                                                + "Hue Tap "
                                                                                + HueSwitcher.sensorID
                                                                                + " reset timer\", "
                                                                                + "\"conditions\":["
                                                                                + " {\"address\":\"/sensors/"
                                                                                + HueSwitcher.sensorID
                                                                                + "/state/lastupdated\",\"operator\":\"dx\"} ],\"actions\":["
                                                                                + " {\"address\":\"/schedules/"
                                                                                + helperScheduleID
                                                                                + "\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}} ]}";

                                                                        // This callback does something if we succeed (or fail).
                                                                        RequestCallback myCallback = new RequestCallback() {
                                                                            @Override
                                                                            public void onCallback(List<HueError> errorList,
                                                                                                   HueHTTPResponse response) {
                                                                                String jsonResponse;

                                                                                if (response.getBody() != null) {

                                                                                    if (response.getBody().contains("success")){

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    // Same On 1 rule as in the shorter chains. It takes
                                                                                                    // status 0 and sets it to 1.
                                                                                                    String rule = "{  "
                                                                                                            + "\""
                                                                                                            + "name\":\""
                                                                                                            + "Hue Tap "
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + " On 1\", "
                                                                                                            + "\"conditions\":["
                                                                                                            + " {\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/lastupdated\",\"operator\":\"dx\"},"
                                                                                                            + "{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state/status\",\"operator\":\"lt\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                            + firstPressActionJSON
                                                                                                            + ",{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}]}";

                                                                                                    // This callback does something if we succeed (or fail).
                                                                                                    RequestCallback myCallback = new RequestCallback() {
                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errorList,
                                                                                                                               HueHTTPResponse response) {
                                                                                                            String jsonResponse;

                                                                                                            if (response.getBody() != null) {
                                                                                                                if (response.getBody().contains("success")){

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {

                                                                                                                                // On 2 sets the status to 2 here, not 0, because
                                                                                                                                // more positions follow.
                                                                                                                                String rule = "{  "
                                                                                                                                        + "\""
                                                                                                                                        + "name\":\""
                                                                                                                                        + "Hue Tap "
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + " On 2\", "
                                                                                                                                        + "\"conditions\":["
                                                                                                                                        + " {\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state/status\",\"operator\":\"eq\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                                                        + secondPressActionJSON
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}]}";

                                                                                                                                // This callback does something if we succeed (or fail).
                                                                                                                                RequestCallback myCallback = new RequestCallback() {
                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errorList,
                                                                                                                                                           HueHTTPResponse response) {
                                                                                                                                        String jsonResponse;

                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (response.getBody().contains("success")){
                                                                                                                                                jsonResponse = getString(R.string.motion_on_rule_added);
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {

                                                                                                                                                            // For four positions On 3 sets the status to 3 so On
                                                                                                                                                            // 4 can follow. The cycle is 0, 1, 2, 3, 0.
                                                                                                                                                            String rule = "{  "
                                                                                                                                                                    + "\""
                                                                                                                                                                    + "name\":\""
                                                                                                                                                                    + "Hue Tap "
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + " On 3\", "
                                                                                                                                                                    + "\"conditions\":["
                                                                                                                                                                    + " {\"address\":\"/sensors/"
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                                                    + ",{\"address\":\"/sensors/"
                                                                                                                                                                    + helperSensorIDFinal
                                                                                                                                                                    + "/state/status\",\"operator\":\"eq\",\"value\":\"2\"}  ],\"actions\":["
                                                                                                                                                                    + thirdPressActionJSON
                                                                                                                                                                    + ",{\"address\":\"/sensors/"
                                                                                                                                                                    + helperSensorIDFinal
                                                                                                                                                                    + "/state\",\"method\":\"PUT\",\"body\":{\"status\":3}}]}";

                                                                                                                                                            // This callback does something if we succeed (or fail).
                                                                                                                                                            RequestCallback myCallback = new RequestCallback() {
                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errorList,
                                                                                                                                                                                       HueHTTPResponse response) {
                                                                                                                                                                    String jsonResponse;

                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        if (response.getBody().contains("success")){

                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                handler.post(new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {

                                                                                                                                                                                        // On 4 is the last position for four boxes. It
                                                                                                                                                                                        // matches status 3 and writes 0 to close the cycle.
                                                                                                                                                                                        String rule = "{  "
                                                                                                                                                                                                + "\""
                                                                                                                                                                                                + "name\":\""
                                                                                                                                                                                                + "Hue Tap "
                                                                                                                                                                                                + HueSwitcher.sensorID
                                                                                                                                                                                                + " On 4\", "
                                                                                                                                                                                                + "\"conditions\":["
                                                                                                                                                                                                + " {\"address\":\"/sensors/"
                                                                                                                                                                                                + HueSwitcher.sensorID
                                                                                                                                                                                                + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                                                                                + HueSwitcher.sensorID
                                                                                                                                                                                                + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                                                                                + ",{\"address\":\"/sensors/"
                                                                                                                                                                                                + helperSensorIDFinal
                                                                                                                                                                                                + "/state/status\",\"operator\":\"eq\",\"value\":\"3\"}  ],\"actions\":["
                                                                                                                                                                                                + fourthPressActionJSON
                                                                                                                                                                                                + ",{\"address\":\"/sensors/"
                                                                                                                                                                                                + helperSensorIDFinal
                                                                                                                                                                                                + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}]}";

                                                                                                                                                                                        // This callback does something if we succeed (or fail).
                                                                                                                                                                                        RequestCallback myCallback = new RequestCallback() {
                                                                                                                                                                                            @Override
                                                                                                                                                                                            public void onCallback(List<HueError> errorList,
                                                                                                                                                                                                                   HueHTTPResponse response) {
                                                                                                                                                                                                String jsonResponse;

                                                                                                                                                                                                if (response.getBody() != null) {
                                                                                                                                                                                                    if (response.getBody().contains("success")){

                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            handler.post(new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    // The save is finished here, so the progress dialog
                                                                                                                                                                                                                    // is closed and the outer dialog dismissed.
                                                                                                                                                                                                                    PD90210.cancel();
                                                                                                                                                                                                                    Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                    dialog4665.dismiss();
                                                                                                                                                                                                                }
                                                                                                                                                                                                            });
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else{
                                                                                                                                                                                                        jsonResponse = response.getBody();

                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            final String body = jsonResponse;
                                                                                                                                                                                                            handler.post(new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    Log.w("jsonResponse : ", body);
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                    PD90210.cancel();
                                                                                                                                                                                                                }
                                                                                                                                                                                                            });
                                                                                                                                                                                                        }

                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        };
                                                                                                                                                                                        BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                                                                                .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                                                                        String url = "/rules";
                                                                                                                                                                                        bridgeConnection.doPost(url, rule, myCallback);
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }
                                                                                                                                                                        } else{
                                                                                                                                                                            jsonResponse = response.getBody();

                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                final String body = jsonResponse;
                                                                                                                                                                                handler.post(new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", body);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }

                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            };
                                                                                                                                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                                            String url = "/rules";
                                                                                                                                                            bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }
                                                                                                                                            } else{
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    final String body = jsonResponse;
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", body);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }

                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                };
                                                                                                                                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                String url = "/rules";
                                                                                                                                bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                } else{
                                                                                                                    jsonResponse = response.getBody();

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        final String body = jsonResponse;
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", body);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    };
                                                                                                    BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                            .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                    String url = "/rules";
                                                                                                    bridgeConnection.doPost(url, rule, myCallback);
                                                                                                }
                                                                                            });
                                                                                        }


                                                                                    }
                                                                                    else{


                                                                                        jsonResponse = response.getBody();

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            final String body = jsonResponse;
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", body);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            });
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                        };
                                                                        // End of
                                                                        // this callback.
                                                                        BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                        String url = "/rules";
                                                                        bridgeConnection.doPost(url, rule, myCallback);
                                                                    }
                                                                });
                                                            }
                                                        } else{
                                                            String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String body = jsonResponse;
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", body);
                                                                        Toast.makeText(getActivity(),"Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                        PD90210.cancel();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            };
                                            // End of this callback.
                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                            // The schedule is posted only after the helper id is
                                            // known.
                                            String url = "/schedules";
                                            bridgeConnection.doPost(url, rule, myCallback);
                                        }
                                    });
                                }
                            } else{
                                String jsonResponse = response.getBody();
                                if (getActivity() != null) {
                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = jsonResponse;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + body, Toast.LENGTH_LONG).show();

                                            PD90210.cancel();
                                        }
                                    });
                                }
                            }
                        }
                    }
                };
                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                // Creating the helper sensor starts the four-position chain.
                String url = "/sensors";
                bridgeConnection.doPost(url, rule, myCallback);
            }else {
                // Not every press has an action, let the user know and try again

                // Close progress dialog
                PD90210.cancel();
                // Saving is refused until all four positions have actions.
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && fourthButtonCheckBox.isChecked() && fifthButtonCheckBox.isChecked()) {
            // Selected Five checkboxes

            // Make sure all actions are selected
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1") && !fourthPressActionJSON.equals("-1") && !fifthPressActionJSON.equals("-1")){
                Log.w("firstPressActionJSON", "To Bridge: " + firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: " + secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: " + thirdPressActionJSON);
                Log.w("fourthPressActionJSON", "To Bridge: " + fourthPressActionJSON);
                Log.w("fifthPressActionJSON", "To Bridge: " + fifthPressActionJSON);

                // Helper sensor that tracks the scene cycle position
                String rule = "{"
                        + "\"state"
                        + "\":{\"status\":0}"
                        + ","
                        + "\"name\": \"Hue Tap "
                        + HueSwitcher.sensorID
                        + " SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                RequestCallback myCallback = new RequestCallback() {
                    @Override
                    public void onCallback(List<HueError> errorList,
                                           final HueHTTPResponse response) {
                        if (response.getBody() != null) {
                            if (response.getBody().contains("success")){
                                if (getActivity() != null) {

                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = response.getBody();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);

                                            // Id of the new helper sensor
                                            final String helperSensorIDFinal = body.replaceAll("\\D+", "");


                                            // The helper id is extracted by keeping every digit,
                                            // as in the two-box chain.
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same reset schedule as in the shorter chains. It is
                                            // created disabled and only enabled by the reset-timer
                                            // rule.
                                            String rule = "{"
                                                    + "\"name\""
                                                    + ":\""
                                                    + "Hue Tap "
                                                    + HueSwitcher.sensorID
                                                    + " Reset"
                                                    + "\""
                                                    + ","
                                                    + "\"description"
                                                    + "\":"
                                                    + "\"Resets Hue Tap scene cycler\","
                                                    + "\"command\""
                                                    + ":"
                                                    + "{"
                                                    + "\""
                                                    + "address"
                                                    + "\""
                                                    + ":"
                                                    + "\"/api/"
                                                    +KnownBridges.retrieveWhitelistEntry(bridge.getIdentifier())
                                                    +"/sensors/"
                                                    + helperSensorIDFinal
                                                    + "/state"
                                                    + "\""
                                                    + ","
                                                    + "\"method\":\"PUT\","
                                                    + "\"body\":"
                                                    + "{"
                                                    + "\"status\""
                                                    + ":"
                                                    + 0
                                                    + "}"
                                                    + "},"
                                                    + "\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            // This callback uses its response body to create rules.
                                            RequestCallback myCallback = new RequestCallback() {
                                                public void onCallback(List<HueError> errorList,
                                                                       HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (response.getBody().contains("success")){
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String scheduleBody = response.getBody();
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // the scheduleID
                                                                        final String helperScheduleID = scheduleBody.replaceAll("\\D+", "");

                                                                        // The schedule id is extracted by keeping every
                                                                        // digit, as in the two-box chain.
                                                                        Log.w("helperScheduleID : ", helperScheduleID);


                                                                        // Same reset-timer rule as in the shorter chains. It
                                                                        // re-arms the schedule for 10 seconds on every
                                                                        // press.
                                                                        String rule = "{  "
                                                                                + "\""
                                                                                + "name\":\""
                                                                                + "Hue Tap "
                                                                                + HueSwitcher.sensorID
                                                                                + " reset timer\", "
                                                                                + "\"conditions\":["
                                                                                + " {\"address\":\"/sensors/"
                                                                                + HueSwitcher.sensorID
                                                                                + "/state/lastupdated\",\"operator\":\"dx\"} ],\"actions\":["
                                                                                + " {\"address\":\"/schedules/"
                                                                                + helperScheduleID
                                                                                + "\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}} ]}";

                                                                        // This callback does something if we succeed (or fail).
                                                                        RequestCallback myCallback = new RequestCallback() {
                                                                            @Override
                                                                            public void onCallback(List<HueError> errorList,
                                                                                                   HueHTTPResponse response) {
                                                                                String jsonResponse;

                                                                                if (response.getBody() != null) {

                                                                                    if (response.getBody().contains("success")){

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    // Same On 1 rule as in the shorter chains. It takes
                                                                                                    // status 0 and sets it to 1.
                                                                                                    String rule = "{  "
                                                                                                            + "\""
                                                                                                            + "name\":\""
                                                                                                            + "Hue Tap "
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + " On 1\", "
                                                                                                            + "\"conditions\":["
                                                                                                            + " {\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                            + HueSwitcher.sensorID
                                                                                                            + "/state/lastupdated\",\"operator\":\"dx\"},"
                                                                                                            + "{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state/status\",\"operator\":\"lt\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                            + firstPressActionJSON
                                                                                                            + ",{\"address\":\"/sensors/"
                                                                                                            + helperSensorIDFinal
                                                                                                            + "/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}]}";

                                                                                                    // This callback does something if we succeed (or fail).
                                                                                                    RequestCallback myCallback = new RequestCallback() {
                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errorList,
                                                                                                                               HueHTTPResponse response) {
                                                                                                            String jsonResponse;

                                                                                                            if (response.getBody() != null) {
                                                                                                                if (response.getBody().contains("success")){

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {

                                                                                                                                // Same rule as On 2 in the four-box chain, moving
                                                                                                                                // the status from 1 to 2.
                                                                                                                                String rule = "{  "
                                                                                                                                        + "\""
                                                                                                                                        + "name\":\""
                                                                                                                                        + "Hue Tap "
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + " On 2\", "
                                                                                                                                        + "\"conditions\":["
                                                                                                                                        + " {\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                        + HueSwitcher.sensorID
                                                                                                                                        + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state/status\",\"operator\":\"eq\",\"value\":\"1\"}  ],\"actions\":["
                                                                                                                                        + secondPressActionJSON
                                                                                                                                        + ",{\"address\":\"/sensors/"
                                                                                                                                        + helperSensorIDFinal
                                                                                                                                        + "/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}]}";

                                                                                                                                // This callback does something if we succeed (or fail).
                                                                                                                                RequestCallback myCallback = new RequestCallback() {
                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errorList,
                                                                                                                                                           HueHTTPResponse response) {
                                                                                                                                        String jsonResponse;

                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (response.getBody().contains("success")){
                                                                                                                                                jsonResponse = getString(R.string.motion_on_rule_added);
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {

                                                                                                                                                            // Same rule as On 3 in the four-box chain, moving
                                                                                                                                                            // the status from 2 to 3.
                                                                                                                                                            String rule = "{  "
                                                                                                                                                                    + "\""
                                                                                                                                                                    + "name\":\""
                                                                                                                                                                    + "Hue Tap "
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + " On 3\", "
                                                                                                                                                                    + "\"conditions\":["
                                                                                                                                                                    + " {\"address\":\"/sensors/"
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                                                    + HueSwitcher.sensorID
                                                                                                                                                                    + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                                                    + ",{\"address\":\"/sensors/"
                                                                                                                                                                    + helperSensorIDFinal
                                                                                                                                                                    + "/state/status\",\"operator\":\"eq\",\"value\":\"2\"}  ],\"actions\":["
                                                                                                                                                                    + thirdPressActionJSON
                                                                                                                                                                    + ",{\"address\":\"/sensors/"
                                                                                                                                                                    + helperSensorIDFinal
                                                                                                                                                                    + "/state\",\"method\":\"PUT\",\"body\":{\"status\":3}}]}";

                                                                                                                                                            // This callback does something if we succeed (or fail).
                                                                                                                                                            RequestCallback myCallback = new RequestCallback() {
                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errorList,
                                                                                                                                                                                       HueHTTPResponse response) {
                                                                                                                                                                    String jsonResponse;

                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        if (response.getBody().contains("success")){

                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                handler.post(new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {

                                                                                                                                                                                        // For five positions On 4 sets the status to 4 so On
                                                                                                                                                                                        // 5 can follow. The cycle is 0, 1, 2, 3, 4, 0.
                                                                                                                                                                                        String rule = "{  "
                                                                                                                                                                                                + "\""
                                                                                                                                                                                                + "name\":\""
                                                                                                                                                                                                + "Hue Tap "
                                                                                                                                                                                                + HueSwitcher.sensorID
                                                                                                                                                                                                + " On 4\", "
                                                                                                                                                                                                + "\"conditions\":["
                                                                                                                                                                                                + " {\"address\":\"/sensors/"
                                                                                                                                                                                                + HueSwitcher.sensorID
                                                                                                                                                                                                + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                                                                                + HueSwitcher.sensorID
                                                                                                                                                                                                + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                                                                                + ",{\"address\":\"/sensors/"
                                                                                                                                                                                                + helperSensorIDFinal
                                                                                                                                                                                                + "/state/status\",\"operator\":\"eq\",\"value\":\"3\"}  ],\"actions\":["
                                                                                                                                                                                                + fourthPressActionJSON
                                                                                                                                                                                                + ",{\"address\":\"/sensors/"
                                                                                                                                                                                                + helperSensorIDFinal
                                                                                                                                                                                                + "/state\",\"method\":\"PUT\",\"body\":{\"status\":4}}]}";

                                                                                                                                                                                        // This callback does something if we succeed (or fail).
                                                                                                                                                                                        RequestCallback myCallback = new RequestCallback() {
                                                                                                                                                                                            @Override
                                                                                                                                                                                            public void onCallback(List<HueError> errorList,
                                                                                                                                                                                                                   HueHTTPResponse response) {
                                                                                                                                                                                                String jsonResponse;

                                                                                                                                                                                                if (response.getBody() != null) {
                                                                                                                                                                                                    if (response.getBody().contains("success")){

                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            handler.post(new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {

                                                                                                                                                                                                                    // On 5 ends the five-position cycle. It matches
                                                                                                                                                                                                                    // status 4 and writes 0, so the following press runs
                                                                                                                                                                                                                    // On 1.
                                                                                                                                                                                                                    String rule = "{  "
                                                                                                                                                                                                                            + "\""
                                                                                                                                                                                                                            + "name\":\""
                                                                                                                                                                                                                            + "Hue Tap "
                                                                                                                                                                                                                            + HueSwitcher.sensorID
                                                                                                                                                                                                                            + " On 5\", "
                                                                                                                                                                                                                            + "\"conditions\":["
                                                                                                                                                                                                                            + " {\"address\":\"/sensors/"
                                                                                                                                                                                                                            + HueSwitcher.sensorID
                                                                                                                                                                                                                            + "/state/buttonevent\",\"operator\":\"eq\",\"value\":\"34\"},{\"address\":\"/sensors/"
                                                                                                                                                                                                                            + HueSwitcher.sensorID
                                                                                                                                                                                                                            + "/state/lastupdated\",\"operator\":\"dx\"}"
                                                                                                                                                                                                                            + ",{\"address\":\"/sensors/"
                                                                                                                                                                                                                            + helperSensorIDFinal
                                                                                                                                                                                                                            + "/state/status\",\"operator\":\"eq\",\"value\":\"4\"}  ],\"actions\":["
                                                                                                                                                                                                                            + fifthPressActionJSON
                                                                                                                                                                                                                            + ",{\"address\":\"/sensors/"
                                                                                                                                                                                                                            + helperSensorIDFinal
                                                                                                                                                                                                                            + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}]}";

                                                                                                                                                                                                                    // This callback does something if we succeed (or fail).
                                                                                                                                                                                                                    RequestCallback myCallback = new RequestCallback() {
                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                        public void onCallback(List<HueError> errorList,
                                                                                                                                                                                                                                               HueHTTPResponse response) {
                                                                                                                                                                                                                            String jsonResponse;

                                                                                                                                                                                                                            if (response.getBody() != null) {
                                                                                                                                                                                                                                if (response.getBody().contains("success")){

                                                                                                                                                                                                                                    if (getActivity() != null) {
                                                                                                                                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                                                        handler.post(new Runnable() {
                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                            public void run() {
                                                                                                                                                                                                                                                // The save is finished here, so the progress dialog
                                                                                                                                                                                                                                                // is closed and the outer dialog dismissed.
                                                                                                                                                                                                                                                PD90210.cancel();
                                                                                                                                                                                                                                                Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                                                dialog4665.dismiss();
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        });
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                } else{
                                                                                                                                                                                                                                    jsonResponse = response.getBody();

                                                                                                                                                                                                                                    if (getActivity() != null) {
                                                                                                                                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                                                        final String body = jsonResponse;
                                                                                                                                                                                                                                        handler.post(new Runnable() {
                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                            public void run() {
                                                                                                                                                                                                                                                Log.w("jsonResponse : ", body);
                                                                                                                                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                                                PD90210.cancel();
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        });
                                                                                                                                                                                                                                    }

                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    };
                                                                                                                                                                                                                    BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                                                                                                            .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                                                                                                    String url = "/rules";
                                                                                                                                                                                                                    bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                                                                                                                }
                                                                                                                                                                                                            });
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else{
                                                                                                                                                                                                        jsonResponse = response.getBody();

                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            final String body = jsonResponse;
                                                                                                                                                                                                            handler.post(new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    Log.w("jsonResponse : ", body);
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                    PD90210.cancel();
                                                                                                                                                                                                                }
                                                                                                                                                                                                            });
                                                                                                                                                                                                        }

                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        };
                                                                                                                                                                                        BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                                                                                .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                                                                        String url = "/rules";
                                                                                                                                                                                        bridgeConnection.doPost(url, rule, myCallback);
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }
                                                                                                                                                                        } else{
                                                                                                                                                                            jsonResponse = response.getBody();

                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                final String body = jsonResponse;
                                                                                                                                                                                handler.post(new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", body);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                                            }

                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            };
                                                                                                                                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                                            String url = "/rules";
                                                                                                                                                            bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }
                                                                                                                                            } else{
                                                                                                                                                jsonResponse = response.getBody();

                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    final String body = jsonResponse;
                                                                                                                                                    handler.post(new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", body);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    });
                                                                                                                                                }

                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                };
                                                                                                                                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                                                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                                                String url = "/rules";
                                                                                                                                bridgeConnection.doPost(url, rule, myCallback);

                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                } else{
                                                                                                                    jsonResponse = response.getBody();

                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                                                                                        final String body = jsonResponse;
                                                                                                                        handler.post(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", body);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        });
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    };
                                                                                                    BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                                            .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                                                    String url = "/rules";
                                                                                                    bridgeConnection.doPost(url, rule, myCallback);
                                                                                                }
                                                                                            });
                                                                                        }


                                                                                    }
                                                                                    else{


                                                                                        jsonResponse = response.getBody();

                                                                                        if (getActivity() != null) {
                                                                                            Handler handler = new Handler(getActivity().getMainLooper());
                                                                                            final String body = jsonResponse;
                                                                                            handler.post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", body);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            });
                                                                                        }

                                                                                    }
                                                                                }
                                                                            }
                                                                        };
                                                                        // End of
                                                                        // this callback.
                                                                        BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                                                .getBridgeConnection(BridgeConnectionType.LOCAL);
                                                                        String url = "/rules";
                                                                        bridgeConnection.doPost(url, rule, myCallback);
                                                                    }
                                                                });
                                                            }
                                                        } else{
                                                            String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler handler = new Handler(getActivity().getMainLooper());
                                                                final String body = jsonResponse;
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", body);
                                                                        Toast.makeText(getActivity(),"Error adding Rule, " + body, Toast.LENGTH_LONG).show();

                                                                        PD90210.cancel();
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            };
                                            // End of this callback.
                                            BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                                                    .getBridgeConnection(BridgeConnectionType.LOCAL);
                                            // The schedule is posted only after the helper id is
                                            // known.
                                            String url = "/schedules";
                                            bridgeConnection.doPost(url, rule, myCallback);
                                        }
                                    });
                                }
                            } else{
                                String jsonResponse = response.getBody();
                                if (getActivity() != null) {
                                    Handler handler = new Handler(getActivity().getMainLooper());
                                    final String body = jsonResponse;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", body);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + body, Toast.LENGTH_LONG).show();

                                            PD90210.cancel();
                                        }
                                    });
                                }
                            }
                        }
                    }
                };
                BridgeConnection bridgeConnection = BridgeConnectionActivity.bridge
                        .getBridgeConnection(BridgeConnectionType.LOCAL);
                // Creating the helper sensor starts the five-position chain.
                String url = "/sensors";
                bridgeConnection.doPost(url, rule, myCallback);
            }else {
                // Not every press has an action, let the user know and try again

                // Close progress dialog
                PD90210.cancel();
                // Saving is refused until all five positions have actions.
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else{ // Gaps or no checks selected, tell the user to try again
            // Reached when no box is checked or the checked boxes leave a gap, such as boxes 1 and
            // 3.
            Toast.makeText(getActivity(),R.string.please_select_sequential ,Toast.LENGTH_LONG).show();
        }
    }
}
