package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import java.util.List;

/**
 * Fragment that turns the five checkbox selections and their chosen actions into rules on the
 * bridge. The rules target the dimmer switch whose id is HueSwitcher.sensorID. Every request goes
 * through the local connection of BridgeConnectionActivity.bridge. Each request is issued only
 * from the success callback of the one before it.
 */
public class ProgramDimmerSwitchFragment extends Fragment {
    /**
     * Only a leading run of checked boxes is accepted: the first alone, the first two, three,
     * four, or all five. Any other pattern is turned away by the last else of
     * saveNewsRulesOnSwitch, including a gap, a box checked without the first, or none checked.
     * The code here only reads the boxes.
     */
    private CheckBox firstButtonCheckBox;
    private CheckBox secondButtonCheckBox;
    private CheckBox thirdButtonCheckBox;
    private CheckBox fourthButtonCheckBox;
    private CheckBox fifthButtonCheckBox;

    /**
     * "-1" marks a press with no action chosen. Any other value is spliced unchanged between the
     * square brackets of a rule's actions array. It must therefore already be one or more complete
     * JSON action objects separated by commas, without the surrounding brackets. If the bridge
     * refuses the resulting rule, the error toast shows the bridge's reply text.
     */
    private String firstPressActionJSON = "-1";
    private String secondPressActionJSON = "-1";
    private String thirdPressActionJSON = "-1";
    private String fourthPressActionJSON = "-1";
    private String fifthPressActionJSON = "-1";

    /**
     * Read here only for the user name of its local connection, which goes into the reset
     * schedule's command address. The requests themselves are all posted through
     * BridgeConnectionActivity.bridge.
     */
    private Bridge bridge;
    /**
     * Dismissed only after the last request of a branch has reported success. After any failure it
     * stays open, so the selections can be changed and the save run again.
     */
    private Dialog dialog4665;

    /**
     * Expected to be showing when saveNewsRulesOnSwitch starts. It is cancelled on every error
     * toast, on final success, and when a required action is still "-1". Apart from the "-1" case,
     * every cancel runs on the main thread through a posted runnable.
     */
    private ProgressDialog PD90210;

    // Posts the rules for the selected buttons to the bridge. With more than one button selected,
    // a helper status sensor cycles through the press actions and a schedule resets it.
    private void saveNewsRulesOnSwitch(){
        // Must be called on the main thread. The checkboxes are read here, and in the "-1" and
        // non-sequential branches Toast and PD90210 are used directly without posting. Every
        // network result after that arrives through a callback and is handed to the main looper
        // before it touches the UI.
        Log.w("saveNewsRulesOnSwitch", "Executing...");

        //Rule 1 on setup
        if(firstButtonCheckBox.isChecked() && !secondButtonCheckBox.isChecked() && !thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()) {
            // With one button there is nothing to cycle through, so no helper sensor or schedule
            // is created. A single rule fires the first action on every matching press. If that
            // action is still "-1", no request is sent at all.
            if(!firstPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                // Both conditions must hold: buttonevent equal to 1000, and a change (dx) of the
                // switch's lastupdated. The dx condition ties the rule to each new event from the
                // switch, so pressing the same button again still triggers it even though
                // buttonevent keeps the same value. The chosen action text goes straight into the
                // actions array.
                String requestJSON = "{  " +
                        "\"name\":\"Dimmer Switch " + HueSwitcher.sensorID + " On 1\", " +
                        "\"conditions\":[ {" +
                        "\"address\":\"/sensors/" + HueSwitcher.sensorID + "/state/buttonevent\"," +
                        "\"operator\":\"eq\"," +
                        "\"value\":\"1000\"" +
                        "}," +
                        "{" +
                        "\"address\":\"/sensors/" + HueSwitcher.sensorID + "/state/lastupdated\"," +
                        "\"operator\":\"dx\"" +
                        "}" +
                        " ]," +
                        "\"actions\":[" + firstPressActionJSON + "]" +
                        "}";

                // The post is asynchronous, and onCallback below runs after this method has
                // returned. The HueError list passed to it is never read in this method. Every
                // outcome is decided from the response body alone.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", requestJSON, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        // A null body ends the save here. No toast is shown and PD90210 and
                        // dialog4665 are left as they were.
                        if (response.getBody() != null) {
                            // A body without the text "success" counts as a failure, and its raw
                            // JSON is shown in the toast. A body containing that word anywhere
                            // counts as success.
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                // Once the fragment is detached, getActivity() is null and the
                                // result is dropped without reaching the screen.
                                if (getActivity() != null) {
                                    // Toast, PD90210 and dialog4665 are only touched from the main
                                    // looper, because the callback is not assumed to run on the
                                    // main thread.
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            PD90210.cancel();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            } else {
                                getString(R.string.motion_on_rule_added);
                                response.getBody();
                                if (getActivity() != null) {

                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success of the only request in this branch: close
                                            // the progress dialog, report, and dismiss dialog4665.
                                            PD90210.cancel();
                                            Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                            dialog4665.dismiss();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                        }
                    }
                });
            }
            else{
                // Runs on the calling thread before any request is made, so nothing has been
                // posted to the bridge.
                PD90210.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && !thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){

            // Two selected buttons alternate on the same physical press. The helper status goes
            // from 0 to 1 on one press and back to 0 on the next, firing actions 1, 2, 1, 2. Ten
            // quiet seconds let the schedule reset the status to 0, so the sequence restarts at
            // action 1. Both actions must be chosen before anything is sent.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // The helper sensor is created first because the schedule and every later rule
                // address it by the id the bridge assigns in this reply. It starts with status 0,
                // the value On 1 matches. Each later step is posted only from the success path of
                // the step before, so a failure stops the chain. Anything already created by
                // earlier steps is left on the bridge. A second save posts another helper sensor,
                // schedule and set of rules rather than looking up or replacing the ones from an
                // earlier save.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/sensors", activeSensorString, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        if(response.getBody() != null) {
                            if (!response.getBody().contains("success")) {
                                // A failure at this first step means nothing was created, so the
                                // toast shows only this request's reply.
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            PD90210.cancel();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                            else {
                                // The id is parsed inside the main-thread runnable, and the
                                // schedule request starts there too. From here on each request in
                                // the chain is issued from the main thread, while its reply still
                                // arrives through a callback.
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            // The bridge's new id is taken to be every digit in
                                            // the response body. A body of
                                            // [{"success":{"id":"12"}}] gives "12". This only
                                            // works while the success body holds no other digits,
                                            // because each digit found is joined onto the id. The
                                            // result is used as a plain string in the schedule's
                                            // command address and in every status condition and
                                            // action below.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // The reset schedule is created disabled with a
                                            // relative timer of PT00:00:10, which is 0 hours, 0
                                            // minutes and 10 seconds. It does not count down until
                                            // the reset-timer rule enables it. When it fires it
                                            // writes status 0 to the helper sensor, so after ten
                                            // quiet seconds the next press starts again at the
                                            // first action. Its command address carries the full
                                            // /api/<username>/ path, unlike the rule action
                                            // addresses in this method, so the local connection's
                                            // user name is spliced in. That name comes from the
                                            // bridge field, which must be set by now or this
                                            // runnable throws. autodelete false keeps the schedule
                                            // on the bridge after it fires, so the same id can be
                                            // enabled again on every later switch event.
                                            String scheduleJSON = "{\"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" Reset\",\"description\":\"Resets dimmer switch scene cycler\",\"command\":{\"address\":\"/api/" + bridge.getBridgeConnection(BridgeConnectionType.LOCAL).getConnectionOptions().getUserName() + "/sensors/" + helperSensorIDFinal + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}},\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            Log.w("dimmerTest", scheduleJSON);

                                            // The schedule must exist before the reset-timer rule,
                                            // because that rule's action needs the schedule id
                                            // returned here.
                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/schedules", scheduleJSON, new RequestCallback() {

                                                @Override
                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (!response.getBody().contains("success")) {
                                                            // A failed schedule request leaves the helper sensor
                                                            // from the previous step on the bridge.
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                        PD90210.cancel();
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        } else {
                                                            getString(R.string.motion_on_rule_added);
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {

                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Same digit extraction as for the sensor id: a body
                                                                        // of [{"success":{"id":"3"}}] gives "3". The same
                                                                        // rule applies that the body must hold no other
                                                                        // digits.
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // The reset-timer rule's only condition is a change
                                                                        // (dx) of the switch's lastupdated. It fires on
                                                                        // every event from the switch, not just on
                                                                        // buttonevent 1000. Each time, it writes the
                                                                        // ten-second localtime and enabled status to the
                                                                        // schedule, which starts the countdown again. For
                                                                        // example, presses at t=0 and t=6 seconds leave the
                                                                        // reset due at t=16. A press at t=20 then finds
                                                                        // status 0 and fires the first action again.
                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                            @Override
                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                if (response.getBody() != null) {
                                                                                    if (!response.getBody().contains("success")) {
                                                                                        // If the reset-timer rule is refused, the helper
                                                                                        // sensor and the schedule stay on the bridge, and
                                                                                        // the schedule stays disabled because nothing will
                                                                                        // enable it.
                                                                                        final String jsonResponse = response.getBody();
                                                                                        if (getActivity() != null) {
                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    } else {
                                                                                        getString(R.string.motion_on_rule_added);
                                                                                        response.getBody();
                                                                                        if (getActivity() != null) {

                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    //Rule: button press while the helper status is still 0
                                                                                                    String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 1\", \"conditions\":[" +
                                                                                                            " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                            "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"lt\",\"value\":\"1\"} " +
                                                                                                            " ],\"actions\":["+firstPressActionJSON+","+
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}"+
                                                                                                            "]}";

                                                                                                    // The rule built above matches buttonevent 1000, a
                                                                                                    // change of the switch's lastupdated, and a helper
                                                                                                    // status below 1. That last condition matches the
                                                                                                    // starting value 0 and anything lower. Its actions
                                                                                                    // are the chosen first action and then a PUT that
                                                                                                    // moves the status to 1, so the next press matches
                                                                                                    // On 2 instead. The dx condition ties each On rule
                                                                                                    // to an event from the switch itself. The helper
                                                                                                    // status written here does not on its own satisfy On
                                                                                                    // 2.
                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                            if (response.getBody() != null) {
                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    getString(R.string.motion_on_rule_added);
                                                                                                                    response.getBody();
                                                                                                                    if (getActivity() != null) {

                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                // Second press of a two-button cycle. Status 1
                                                                                                                                // selects this rule, and its last action writes
                                                                                                                                // status 0, so the following press matches On 1
                                                                                                                                // again. With two buttons the helper status only
                                                                                                                                // ever holds 0 or 1. Example: press 1 fires action 1
                                                                                                                                // and sets status 1, press 2 fires action 2 and sets
                                                                                                                                // status 0, press 3 fires action 1.
                                                                                                                                String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 2\", \"conditions\":[" +
                                                                                                                                        " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"1\"} " +
                                                                                                                                        " ],\"actions\":["+secondPressActionJSON+","+
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                        "]}" ;

                                                                                                                                // Last request of the two-button chain. Only its
                                                                                                                                // success closes the progress dialog and dismisses
                                                                                                                                // dialog4665.
                                                                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (!response.getBody().contains("success")) {
                                                                                                                                                final String jsonResponse = response.getBody();
                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                getString(R.string.motion_on_rule_added);
                                                                                                                                                response.getBody();
                                                                                                                                                if (getActivity() != null) {

                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            // Reached only after all five requests of this
                                                                                                                                                            // branch have succeeded: helper sensor, schedule,
                                                                                                                                                            // reset-timer rule, On 1 and On 2.
                                                                                                                                                            PD90210.cancel();
                                                                                                                                                            Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                            dialog4665.dismiss();
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                        }
                    }
                });
            }
            else{
                // Either action still "-1" stops the save here, before the helper sensor is
                // requested.
                PD90210.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 & 3 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){

            // Three buttons cycle the helper status 0, 1, 2 and back to 0. Press 1 fires action 1
            // and sets status 1. Press 2 fires action 2 and sets status 2. Press 3 fires action 3
            // and sets status 0. Press 4 fires action 1 again. All three actions must be chosen.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: "+thirdPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // The helper-sensor request is the same as in the two-button branch. Here its
                // status will range over 0 to 2.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/sensors", activeSensorString, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        if(response.getBody() != null) {
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            PD90210.cancel();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                            else {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            // The helper id goes into the schedule command and
                                            // into the conditions and actions of On 1 to On 3. A
                                            // different id string here would point all of them at
                                            // a different sensor.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same ten-second reset as in the two-button branch. A
                                            // pause of ten seconds returns the cycle to the first
                                            // action, whichever of the three it had reached.
                                            String scheduleJSON = "{\"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" Reset\",\"description\":\"Resets dimmer switch scene cycler\",\"command\":{\"address\":\"/api/" + bridge.getBridgeConnection(BridgeConnectionType.LOCAL).getConnectionOptions().getUserName() + "/sensors/" + helperSensorIDFinal + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}},\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            Log.w("dimmerTest", scheduleJSON);

                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/schedules", scheduleJSON, new RequestCallback() {

                                                @Override
                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (!response.getBody().contains("success")) {
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                        PD90210.cancel();
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        } else {
                                                            getString(R.string.motion_on_rule_added);
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {

                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Schedule id taken as the digits of the reply, for
                                                                        // the reset-timer rule's action address.
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // The reset-timer rule has no buttonevent condition.
                                                                        // Any event that updates the switch's lastupdated
                                                                        // restarts the ten-second countdown, whichever
                                                                        // button caused it.
                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                            @Override
                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                if (response.getBody() != null) {
                                                                                    if (!response.getBody().contains("success")) {
                                                                                        final String jsonResponse = response.getBody();
                                                                                        if (getActivity() != null) {
                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    } else {
                                                                                        getString(R.string.motion_on_rule_added);
                                                                                        response.getBody();
                                                                                        if (getActivity() != null) {

                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    //Rule: button press while the helper status is still 0
                                                                                                    String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 1\", \"conditions\":[" +
                                                                                                            " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                            "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"lt\",\"value\":\"1\"} " +
                                                                                                            " ],\"actions\":["+firstPressActionJSON+","+
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}"+
                                                                                                            "]}";

                                                                                                    // On 1 is posted before On 2 and On 3 only because
                                                                                                    // each request waits for the one before it. Which
                                                                                                    // rule fires on a press depends on the helper status
                                                                                                    // value, not on the order the rules were created.
                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                            if (response.getBody() != null) {
                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    getString(R.string.motion_on_rule_added);
                                                                                                                    response.getBody();
                                                                                                                    if (getActivity() != null) {

                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                // In the three-button cycle this rule moves the
                                                                                                                                // status from 1 to 2 instead of back to 0, handing
                                                                                                                                // the next press to On 3.
                                                                                                                                String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 2\", \"conditions\":[" +
                                                                                                                                        " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"1\"} " +
                                                                                                                                        " ],\"actions\":["+secondPressActionJSON+","+
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}"+
                                                                                                                                        "]}" ;

                                                                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (!response.getBody().contains("success")) {
                                                                                                                                                final String jsonResponse = response.getBody();
                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                getString(R.string.motion_on_rule_added);
                                                                                                                                                response.getBody();
                                                                                                                                                if (getActivity() != null) {

                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {

                                                                                                                                                            // Last rule of the three-button cycle. It matches
                                                                                                                                                            // status 2 and writes 0, closing the loop back to On
                                                                                                                                                            // 1.
                                                                                                                                                            String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 3\", \"conditions\":[" +
                                                                                                                                                                    " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"2\"} " +
                                                                                                                                                                    " ],\"actions\":["+thirdPressActionJSON+","+
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                                                    "]}" ;

                                                                                                                                                            // Sixth and last request of this branch, after
                                                                                                                                                            // helper sensor, schedule, reset-timer rule, On 1
                                                                                                                                                            // and On 2.
                                                                                                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        if (!response.getBody().contains("success")) {
                                                                                                                                                                            final String jsonResponse = response.getBody();
                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                    }
                                                                                                                                                                                };
                                                                                                                                                                                mainHandler.post(myRunnable);
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            getString(R.string.motion_on_rule_added);
                                                                                                                                                                            response.getBody();
                                                                                                                                                                            if (getActivity() != null) {

                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        // Only point in the three-button branch where
                                                                                                                                                                                        // dialog4665 is dismissed.
                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                        Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                                                        dialog4665.dismiss();
                                                                                                                                                                                    }
                                                                                                                                                                                };
                                                                                                                                                                                mainHandler.post(myRunnable);
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            });
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                        }
                    }
                });
            }
            else{
                // Any of the three actions still "-1" stops the save before the helper sensor is
                // requested.
                PD90210.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 & 3 & 4 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){

            // Four buttons cycle the helper status 0, 1, 2, 3 and back to 0, firing actions 1 to 4
            // in turn. fifthPressActionJSON is not required here and is not checked. The log line
            // for it may print "-1".
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1") && !fourthPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: "+thirdPressActionJSON);
                Log.w("fourthPressActionJSON", "To Bridge: "+fourthPressActionJSON);
                Log.w("fifthPressActionJSON", "To Bridge: "+fifthPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // Same helper-sensor request as the other multi-button branches. In this branch
                // its status will range over 0 to 3.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/sensors", activeSensorString, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        if(response.getBody() != null) {
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            PD90210.cancel();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                            else {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            // Helper id for the schedule command and for the
                                            // conditions and actions of On 1 to On 4.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // The ten-second schedule resets the status to 0. For
                                            // example, after presses that fired actions 1 and 2,
                                            // ten quiet seconds mean the next press fires action
                                            // 1, not 3.
                                            String scheduleJSON = "{\"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" Reset\",\"description\":\"Resets dimmer switch scene cycler\",\"command\":{\"address\":\"/api/" + bridge.getBridgeConnection(BridgeConnectionType.LOCAL).getConnectionOptions().getUserName() + "/sensors/" + helperSensorIDFinal + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}},\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            Log.w("dimmerTest", scheduleJSON);

                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/schedules", scheduleJSON, new RequestCallback() {

                                                @Override
                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (!response.getBody().contains("success")) {
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                        PD90210.cancel();
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        } else {
                                                            getString(R.string.motion_on_rule_added);
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {

                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Schedule id digits, used in the address of the
                                                                        // reset-timer rule's action.
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // Every switch event re-enables and restarts the
                                                                        // reset schedule. A steady series of presses spaced
                                                                        // under ten seconds apart keeps walking through the
                                                                        // four actions.
                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                            @Override
                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                if (response.getBody() != null) {
                                                                                    if (!response.getBody().contains("success")) {
                                                                                        final String jsonResponse = response.getBody();
                                                                                        if (getActivity() != null) {
                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    } else {
                                                                                        getString(R.string.motion_on_rule_added);
                                                                                        response.getBody();
                                                                                        if (getActivity() != null) {

                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    //Rule: button press while the helper status is still 0
                                                                                                    String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 1\", \"conditions\":[" +
                                                                                                            " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                            "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"lt\",\"value\":\"1\"} " +
                                                                                                            " ],\"actions\":["+firstPressActionJSON+","+
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}"+
                                                                                                            "]}";

                                                                                                    // On 1 matches status below 1 and writes 1, the same
                                                                                                    // as in every multi-button branch.
                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                            if (response.getBody() != null) {
                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    getString(R.string.motion_on_rule_added);
                                                                                                                    response.getBody();
                                                                                                                    if (getActivity() != null) {

                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                // Status 1 goes to 2, as in the three-button branch.
                                                                                                                                // Here On 3 then carries it on to 3.
                                                                                                                                String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 2\", \"conditions\":[" +
                                                                                                                                        " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"1\"} " +
                                                                                                                                        " ],\"actions\":["+secondPressActionJSON+","+
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}"+
                                                                                                                                        "]}" ;

                                                                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (!response.getBody().contains("success")) {
                                                                                                                                                final String jsonResponse = response.getBody();
                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                getString(R.string.motion_on_rule_added);
                                                                                                                                                response.getBody();
                                                                                                                                                if (getActivity() != null) {

                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {

                                                                                                                                                            // Unlike the three-button branch, On 3 here writes
                                                                                                                                                            // status 3 rather than 0, because a fourth rule
                                                                                                                                                            // follows.
                                                                                                                                                            String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 3\", \"conditions\":[" +
                                                                                                                                                                    " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"2\"} " +
                                                                                                                                                                    " ],\"actions\":["+thirdPressActionJSON+","+
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":3}}"+
                                                                                                                                                                    "]}" ;

                                                                                                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        if (!response.getBody().contains("success")) {
                                                                                                                                                                            final String jsonResponse = response.getBody();
                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                    }
                                                                                                                                                                                };
                                                                                                                                                                                mainHandler.post(myRunnable);
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            getString(R.string.motion_on_rule_added);
                                                                                                                                                                            response.getBody();
                                                                                                                                                                            if (getActivity() != null) {

                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {

                                                                                                                                                                                        // Closes the four-step cycle. Status 3 selects the
                                                                                                                                                                                        // fourth action, and the status returns to 0 for On
                                                                                                                                                                                        // 1.
                                                                                                                                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 4\", \"conditions\":[" +
                                                                                                                                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                                                "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                                                "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"3\"} " +
                                                                                                                                                                                                " ],\"actions\":["+fourthPressActionJSON+","+
                                                                                                                                                                                                "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                                                                                "]}" ;

                                                                                                                                                                                        // Seventh and last request of this branch.
                                                                                                                                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                                            @Override
                                                                                                                                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                                                if (response.getBody() != null) {
                                                                                                                                                                                                    if (!response.getBody().contains("success")) {
                                                                                                                                                                                                        final String jsonResponse = response.getBody();
                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                    PD90210.cancel();
                                                                                                                                                                                                                }
                                                                                                                                                                                                            };
                                                                                                                                                                                                            mainHandler.post(myRunnable);
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        getString(R.string.motion_on_rule_added);
                                                                                                                                                                                                        response.getBody();
                                                                                                                                                                                                        if (getActivity() != null) {

                                                                                                                                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    // Only point in the four-button branch where
                                                                                                                                                                                                                    // dialog4665 is dismissed.
                                                                                                                                                                                                                    PD90210.cancel();
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                    dialog4665.dismiss();
                                                                                                                                                                                                                }
                                                                                                                                                                                                            };
                                                                                                                                                                                                            mainHandler.post(myRunnable);
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        });
                                                                                                                                                                                    }
                                                                                                                                                                                };
                                                                                                                                                                                mainHandler.post(myRunnable);
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            });
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                        }
                    }
                });
            }
            else{
                // Any of the four actions still "-1" stops the save before any request is sent.
                PD90210.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 & 3 & 4 & 5 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && fourthButtonCheckBox.isChecked() && fifthButtonCheckBox.isChecked()){

            // Five buttons cycle the helper status 0, 1, 2, 3, 4 and back to 0, firing actions 1
            // to 5 in turn. All five actions must be chosen.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1") && !fourthPressActionJSON.equals("-1") && !fifthPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: "+thirdPressActionJSON);
                Log.w("fourthPressActionJSON", "To Bridge: "+fourthPressActionJSON);
                Log.w("fifthPressActionJSON", "To Bridge: "+fifthPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // Same helper-sensor request as the other multi-button branches. In this branch
                // its status will range over 0 to 4.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/sensors", activeSensorString, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        if(response.getBody() != null) {
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            PD90210.cancel();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                            else {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            // Helper id for the schedule command and for the
                                            // conditions and actions of On 1 to On 5.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same reset schedule as the other branches. After ten
                                            // seconds without a switch event the status returns to
                                            // 0 from any of its five values.
                                            String scheduleJSON = "{\"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" Reset\",\"description\":\"Resets dimmer switch scene cycler\",\"command\":{\"address\":\"/api/" + bridge.getBridgeConnection(BridgeConnectionType.LOCAL).getConnectionOptions().getUserName() + "/sensors/" + helperSensorIDFinal + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}},\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            Log.w("dimmerTest", scheduleJSON);

                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/schedules", scheduleJSON, new RequestCallback() {

                                                @Override
                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        if (!response.getBody().contains("success")) {
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                        PD90210.cancel();
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        } else {
                                                            getString(R.string.motion_on_rule_added);
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {

                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Schedule id digits, used in the reset-timer rule's
                                                                        // action address.
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // The reset-timer rule again fires on any change of
                                                                        // the switch's lastupdated and restarts the
                                                                        // ten-second countdown.
                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                            @Override
                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                if (response.getBody() != null) {
                                                                                    if (!response.getBody().contains("success")) {
                                                                                        final String jsonResponse = response.getBody();
                                                                                        if (getActivity() != null) {
                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                    PD90210.cancel();
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    } else {
                                                                                        getString(R.string.motion_on_rule_added);
                                                                                        response.getBody();
                                                                                        if (getActivity() != null) {

                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {

                                                                                                    //Rule: button press while the helper status is still 0
                                                                                                    String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 1\", \"conditions\":[" +
                                                                                                            " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                            "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"lt\",\"value\":\"1\"} " +
                                                                                                            " ],\"actions\":["+firstPressActionJSON+","+
                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":1}}"+
                                                                                                            "]}";

                                                                                                    // On 1 matches status below 1 and moves it to 1.
                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                            if (response.getBody() != null) {
                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                PD90210.cancel();
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    getString(R.string.motion_on_rule_added);
                                                                                                                    response.getBody();
                                                                                                                    if (getActivity() != null) {

                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                // Status 1 goes to 2 and hands the next press to On
                                                                                                                                // 3.
                                                                                                                                String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 2\", \"conditions\":[" +
                                                                                                                                        " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"1\"} " +
                                                                                                                                        " ],\"actions\":["+secondPressActionJSON+","+
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}"+
                                                                                                                                        "]}" ;

                                                                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            if (!response.getBody().contains("success")) {
                                                                                                                                                final String jsonResponse = response.getBody();
                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                            PD90210.cancel();
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                getString(R.string.motion_on_rule_added);
                                                                                                                                                response.getBody();
                                                                                                                                                if (getActivity() != null) {

                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {

                                                                                                                                                            // Status 2 goes to 3, continuing the cycle instead
                                                                                                                                                            // of closing it.
                                                                                                                                                            String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 3\", \"conditions\":[" +
                                                                                                                                                                    " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"2\"} " +
                                                                                                                                                                    " ],\"actions\":["+thirdPressActionJSON+","+
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":3}}"+
                                                                                                                                                                    "]}" ;

                                                                                                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        if (!response.getBody().contains("success")) {
                                                                                                                                                                            final String jsonResponse = response.getBody();
                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                        PD90210.cancel();
                                                                                                                                                                                    }
                                                                                                                                                                                };
                                                                                                                                                                                mainHandler.post(myRunnable);
                                                                                                                                                                            }
                                                                                                                                                                        } else {
                                                                                                                                                                            getString(R.string.motion_on_rule_added);
                                                                                                                                                                            response.getBody();
                                                                                                                                                                            if (getActivity() != null) {

                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {

                                                                                                                                                                                        // In the five-button cycle On 4 writes status 4
                                                                                                                                                                                        // rather than 0, because On 5 follows.
                                                                                                                                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 4\", \"conditions\":[" +
                                                                                                                                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                                                "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                                                "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"3\"} " +
                                                                                                                                                                                                " ],\"actions\":["+fourthPressActionJSON+","+
                                                                                                                                                                                                "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":4}}"+
                                                                                                                                                                                                "]}" ;

                                                                                                                                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                                            @Override
                                                                                                                                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                                                if (response.getBody() != null) {
                                                                                                                                                                                                    if (!response.getBody().contains("success")) {
                                                                                                                                                                                                        final String jsonResponse = response.getBody();
                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                    PD90210.cancel();
                                                                                                                                                                                                                }
                                                                                                                                                                                                            };
                                                                                                                                                                                                            mainHandler.post(myRunnable);
                                                                                                                                                                                                        }
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        getString(R.string.motion_on_rule_added);
                                                                                                                                                                                                        response.getBody();
                                                                                                                                                                                                        if (getActivity() != null) {

                                                                                                                                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {

                                                                                                                                                                                                                    // Closes the five-step cycle. Status 4 selects the
                                                                                                                                                                                                                    // fifth action and the status returns to 0 for On 1.
                                                                                                                                                                                                                    String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 5\", \"conditions\":[" +
                                                                                                                                                                                                                            " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                                                                            "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"4\"} " +
                                                                                                                                                                                                                            " ],\"actions\":["+fifthPressActionJSON+","+
                                                                                                                                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                                                                                                            "]}" ;

                                                                                                                                                                                                                    // Eighth and last request of this branch, after
                                                                                                                                                                                                                    // helper sensor, schedule, reset-timer rule and On 1
                                                                                                                                                                                                                    // to On 4.
                                                                                                                                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                                                                            if (response.getBody() != null) {
                                                                                                                                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                                                                                                                                    if (getActivity() != null) {
                                                                                                                                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                            public void run() {
                                                                                                                                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                                                PD90210.cancel();
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        };
                                                                                                                                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                    getString(R.string.motion_on_rule_added);
                                                                                                                                                                                                                                    response.getBody();
                                                                                                                                                                                                                                    if (getActivity() != null) {

                                                                                                                                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                            public void run() {
                                                                                                                                                                                                                                                // Only point in the five-button branch where
                                                                                                                                                                                                                                                // dialog4665 is dismissed.
                                                                                                                                                                                                                                                PD90210.cancel();
                                                                                                                                                                                                                                                Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                                                dialog4665.dismiss();
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        };
                                                                                                                                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    });
                                                                                                                                                                                                                }
                                                                                                                                                                                                            };
                                                                                                                                                                                                            mainHandler.post(myRunnable);
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        });
                                                                                                                                                                                    }
                                                                                                                                                                                };
                                                                                                                                                                                mainHandler.post(myRunnable);
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            });
                                                                                                                                                        }
                                                                                                                                                    };
                                                                                                                                                    mainHandler.post(myRunnable);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                });
                                                                                                                            }
                                                                                                                        };
                                                                                                                        mainHandler.post(myRunnable);
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            };
                                                                                            mainHandler.post(myRunnable);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                        }
                    }
                });
            }
            else{
                // Any of the five actions still "-1" stops the save before the helper sensor is
                // requested.
                PD90210.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else{
            // Reached for any pattern that is not a leading run of checked boxes, such as only the
            // second box, the first and third, or none at all. No request is sent.
            Toast.makeText(getActivity(), R.string.please_select_sequential, Toast.LENGTH_LONG).show();
        }
    }
}
