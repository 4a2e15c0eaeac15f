/*
 * Builds a weekly schedule from a form and sends it to the bridge, or loads an existing schedule
 * into the form first. onCreate fills the action drop-down from the cached bridge state, scenes
 * ahead of groups, and calls loadSchedule when an ID is given. loadSchedule and scheduleJSON read
 * and write the same name prefix, day mask and time format, so a timer saved here loads back into
 * the same form. saveSchedule posts or puts the JSON, forces a state refresh through the
 * heartbeat, and waits on a background thread for the cached state object to change before
 * reopening the timers screen. loadedXY lets an untouched colour be saved exactly as stored
 * instead of being rebuilt from the hue bar.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateCacheType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeState;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipAction;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.DoublePair;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightState;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates ("newSchedule") or edits ("lightTimerID") a light timer: a weekly bridge schedule that
 * LightTimerFragment lists. It is named "hsLS" + title, runs at "W&lt;days&gt;/Thh:mm:ss" and
 * either recalls a version 2 scene or sets a group's light state. Saving returns to the timers
 * screen once the SDK's cached state holds the change.
 */
public class EditLightTimer extends Activity {

    /** The day boxes, Sunday first, and each day's bit in the bridge's mask: Monday 64 ... Sunday 1. */
    private static final int[] DAY_BOXES = {R.id.checkBoxSun, R.id.checkBoxMon, R.id.checkBoxTue, R.id.checkBoxWed,
            R.id.checkBoxThu, R.id.checkBoxFri, R.id.checkBoxSat};
    /**
     * Index-aligned with DAY_BOXES; e.g. Sunday and Monday checked give 1 | 64 = 65, written as
     * "W65".
     */
    private static final int[] DAY_BITS = {1, 64, 32, 16, 8, 4, 2};
    /** The model LightTimerFragment draws timer colours with, so a colour reads back the same. */
    private static final String COLOR_MODEL = "LLC020";

    /** The schedule being edited; null for a new one. */
    private String lightTimerID;
    /**
     * Parallel lists for the action drop-down: the version 2 scenes first, then All Lights and
     * the groups. sceneCount tells the two apart.
     */
    private ArrayList<String> actionNames = new ArrayList<>();
    private ArrayList<String> actionIDs = new ArrayList<>();
    /**
     * Number of scene entries at the front of actionIDs; every position below it is a scene, and
     * All Lights sits exactly at sceneCount.
     */
    private int sceneCount;

    private EditText nameEditText;
    private TimePicker timePicker;
    private Spinner actionSpinner;
    private CheckBox lightsOnCheckBox;
    private SeekBar brightnessSeekBar;
    private Spinner colorModeSpinner;
    private SeekBar colorSeekBar;
    /** The colour the edited timer was loaded with; saved as it is unless the colour bar is moved. */
    private DoublePair loadedXY;
    private SeekBar transitionSeekBar;
    private CheckBox enabledCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_light_timer);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().dimAmount = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);

        nameEditText = (EditText) findViewById(R.id.editTextTimerName);
        timePicker = (TimePicker) findViewById(R.id.timerTimePicker);
        timePicker.setIs24HourView(true);
        actionSpinner = (Spinner) findViewById(R.id.timerActionSpinner);
        lightsOnCheckBox = (CheckBox) findViewById(R.id.checkBoxTimerLightsOn);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBarTimerBrightness);
        colorModeSpinner = (Spinner) findViewById(R.id.timerColorModeSpinner);
        colorSeekBar = (SeekBar) findViewById(R.id.seekBarTimerColor);
        transitionSeekBar = (SeekBar) findViewById(R.id.seekBarTimerTransition);
        enabledCheckBox = (CheckBox) findViewById(R.id.checkBoxTimerEnabled);
        final TextView transitionTextView = (TextView) findViewById(R.id.timerTransitionTextView);

        // Without a connected bridge nothing is loaded, and onResume starts reconnection.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            return;
        }

        for (Scene scene : BridgeConnectionActivity.bridge.getBridgeState().getScenes()) {
            // Scenes of any other version are left out of the drop-down.
            if (scene.getVersion() == 2) {
                actionNames.add(getString(R.string.timer_scene, scene.getName()));
                actionIDs.add(scene.getIdentifier());
            }
        }
        sceneCount = actionIDs.size();
        actionNames.add(getString(R.string.timer_group, getString(R.string.all_lights2)));
        // All Lights is group "0", listed ahead of the bridge's groups.
        actionIDs.add("0");
        for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
            actionNames.add(getString(R.string.timer_group, group.getName()));
            actionIDs.add(group.getIdentifier());
        }
        ArrayAdapter<String> actionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, actionNames);
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionSpinner.setAdapter(actionAdapter);
        // The light state controls only matter for a group.
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Scene positions send only the scene ID, so the light state section is hidden for
                // them.
                findViewById(R.id.timerGroupStateLayout).setVisibility(position < sceneCount ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Colour temperature runs from 153 to 500 mired, colour is a hue angle.
        colorModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With the 153 offset added in scheduleJSON, a max of 347 reaches 500; 359 covers
                // every whole hue degree.
                colorSeekBar.setMax(position == 0 ? 347 : 359);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Transition time is in tenths of a second, shown as LightTimerFragment shows it.
        transitionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // E.g. progress 4 shows "Transition: 0.4s".
                transitionTextView.setText("Transition: " + (progress / 10.0) + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a user drag discards the loaded colour; setProgress from loadSchedule
                // reports fromUser false and keeps it.
                if (fromUser) {
                    loadedXY = null;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Defaults for a new timer: on, brightness 254, transition of 4 tenths; loadSchedule
        // overwrites them when editing.
        lightsOnCheckBox.setChecked(true);
        brightnessSeekBar.setProgress(254);
        transitionSeekBar.setProgress(4);

        // A true "newSchedule" wins over any "lightTimerID" extra, so saving becomes a POST.
        lightTimerID = getIntent().getBooleanExtra("newSchedule", false) ? null : getIntent().getStringExtra("lightTimerID");
        if (lightTimerID != null) {
            // The schedule comes from the SDK's cached state, and loadSchedule returns early if it
            // is null.
            loadSchedule(BridgeConnectionActivity.bridge.getBridgeState().getSchedule(lightTimerID));
        }

        Button saveButton = (Button) findViewById(R.id.buttonSaveTimer);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSchedule();
            }
        });
    }

    /** Fills the form from a schedule in the format saveSchedule writes. */
    private void loadSchedule(Schedule schedule) {
        if (schedule == null) {
            return;
        }
        // Drops the four-character "hsLS" prefix that scheduleJSON adds.
        nameEditText.setText(schedule.getName().substring(4));
        // "W124/T07:30:00": the mask between W and the last '/', the time in the last 8 characters.
        String localTime = schedule.getLocalTime();
        int days = Integer.parseInt(localTime.substring(1, localTime.lastIndexOf('/')));
        for (int i = 0; i < DAY_BOXES.length; i++) {
            ((CheckBox) findViewById(DAY_BOXES[i])).setChecked((days & DAY_BITS[i]) != 0);
        }
        // The time is counted from the end of the string, e.g. "W65/T18:05:00" gives the mask 65,
        // hour "18" and minute "05".
        timePicker.setCurrentHour(Integer.parseInt(localTime.substring(localTime.length() - 8, localTime.length() - 6)));
        timePicker.setCurrentMinute(Integer.parseInt(localTime.substring(localTime.length() - 5, localTime.length() - 3)));
        // Any status other than "disabled", in any letter case, counts as enabled; a null status
        // becomes "null" and also counts as enabled.
        enabledCheckBox.setChecked(!String.valueOf(schedule.getStatus()).equalsIgnoreCase("disabled"));

        ClipAction action = schedule.getClipAction();
        LightState lightState = action.getBodyObjectAsLightState();
        // A null light-state body marks a scene timer, whose ID comes from the body; a group
        // timer's ID comes from the addressed resource.
        String actionID = lightState == null ? action.getBodyObjectAsScene().getIdentifier() : action.getResource().getIdentifier();
        // Scenes are looked up among the scenes and groups among the groups, as their IDs may match.
        int offset = lightState == null ? 0 : sceneCount;
        // E.g. with three scenes and the group IDs "0","1","2", a group timer for "2" is found at
        // index 2 of the group part and selects position 5.
        int position = (lightState == null ? actionIDs.subList(0, sceneCount) : actionIDs.subList(sceneCount, actionIDs.size())).indexOf(actionID);
        // An ID that is no longer listed leaves the spinner's default selection.
        if (position >= 0) {
            actionSpinner.setSelection(offset + position);
        }
        // Scene timers carry no light state, so the rest of the form keeps its defaults.
        if (lightState == null) {
            return;
        }
        lightsOnCheckBox.setChecked(lightState.isOn());
        // A missing brightness or transition keeps the default set in onCreate.
        if (lightState.getBrightness() != null) {
            brightnessSeekBar.setProgress(lightState.getBrightness());
        }
        if (lightState.getTransitionTime() != null) {
            transitionSeekBar.setProgress(lightState.getTransitionTime());
        }
        if (lightState.getXY() != null) {
            // Kept so scheduleJSON can write the stored xy back unchanged; the bar only shows the
            // whole-degree hue of it.
            loadedXY = lightState.getXY();
            float[] hsv = new float[3];
            Color.colorToHSV(PHUtilities.colorFromXY(new float[]{(float) lightState.getXY().getValue1(),
                    (float) lightState.getXY().getValue2()}, COLOR_MODEL), hsv);
            colorModeSpinner.setSelection(1);
            colorSeekBar.setMax(359);
            // Only the hue of the converted colour is used; saturation and value are dropped.
            colorSeekBar.setProgress((int) hsv[0]);
        } else if (lightState.getCT() != null) {
            colorModeSpinner.setSelection(0);
            colorSeekBar.setMax(347);
            // The bar holds mired minus 153, e.g. ct 366 shows as progress 213.
            colorSeekBar.setProgress(lightState.getCT() - 153);
        }
    }

    /** The schedule as the bridge takes it: name, weekly local time, command and status. */
    JSONObject scheduleJSON(String userName) throws JSONException {
        // ORs the bits of the checked boxes, e.g. Monday to Friday gives 124; no checked box gives
        // 0.
        int days = 0;
        for (int i = 0; i < DAY_BOXES.length; i++) {
            if (((CheckBox) findViewById(DAY_BOXES[i])).isChecked()) {
                days |= DAY_BITS[i];
            }
        }
        int position = actionSpinner.getSelectedItemPosition();
        JSONObject body = new JSONObject();
        if (position < sceneCount) {
            // A scene is recalled through group 0, on the scene's own lights.
            body.put("scene", actionIDs.get(position));
        } else {
            body.put("on", lightsOnCheckBox.isChecked());
            if (lightsOnCheckBox.isChecked()) {
                // A brightness of 0 is raised to 1.
                body.put("bri", Math.max(1, brightnessSeekBar.getProgress()));
                if (colorModeSpinner.getSelectedItemPosition() == 0) {
                    // E.g. progress 100 sends ct 253.
                    body.put("ct", 153 + colorSeekBar.getProgress());
                } else if (loadedXY != null) {
                    body.put("xy", new JSONArray().put(loadedXY.getValue1()).put(loadedXY.getValue2()));
                } else {
                    // A moved bar yields a fully saturated, full-value colour at that hue, which
                    // is then converted to xy.
                    int color = Color.HSVToColor(new float[]{colorSeekBar.getProgress(), 1f, 1f});
                    float[] xy = PHUtilities.calculateXYFromRGB(Color.red(color), Color.green(color), Color.blue(color), COLOR_MODEL);
                    body.put("xy", new JSONArray().put((double) xy[0]).put((double) xy[1]));
                }
            }
            // The transition is sent even when the timer turns the lights off.
            body.put("transitiontime", transitionSeekBar.getProgress());
        }
        String groupID = position < sceneCount ? "0" : actionIDs.get(position);
        JSONObject command = new JSONObject();
        // The command addresses the group action path under the connection's user name, e.g.
        // /api/<user>/groups/3/action.
        command.put("address", "/api/" + userName + "/groups/" + groupID + "/action");
        command.put("method", "PUT");
        command.put("body", body);
        JSONObject schedule = new JSONObject();
        schedule.put("name", "hsLS" + nameEditText.getText().toString());
        schedule.put("command", command);
        // Locale.US keeps the digits ASCII; seconds are always 00, e.g. "W124/T07:05:00".
        schedule.put("localtime", String.format(Locale.US, "W%d/T%02d:%02d:00", days, timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
        schedule.put("status", enabledCheckBox.isChecked() ? "enabled" : "disabled");
        return schedule;
    }

    /**
     * POST /schedules for a new timer, PUT /schedules/&lt;id&gt; for an edited one. On success the
     * heartbeat is restarted, which reloads the SDK's state at once, and the timers screen opens
     * when that reload has come in, so its list holds the change.
     */
    private void saveSchedule() {
        // The LOCAL connection supplies both the user name for the command address and the request
        // calls.
        final BridgeConnection connection = BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL);
        String schedule;
        try {
            // A JSON error ends the save with only a log entry.
            schedule = scheduleJSON(connection.getConnectionOptions().getUserName()).toString();
        } catch (JSONException e) {
            Log.w("EditLightTimer", e);
            return;
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onCallback(final List<HueError> errors, HueHTTPResponse response) {
                // A failed save stays on this screen; the toast is posted to the main thread.
                if (response.getReturnCode() != ReturnCode.SUCCESS) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EditLightTimer.this, getString(R.string.unable_request) + ": " + errors, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                // The current state object is kept so a reload can be recognised as a different
                // object.
                final BridgeState savedBefore = BridgeConnectionActivity.bridge.getBridgeState();
                // All heartbeats are stopped first, so only the FULL_CONFIG one at 5000 ms
                // remains.
                connection.getHeartbeatManager().stopAllHeartbeats();
                connection.getHeartbeatManager().startHeartbeat(BridgeStateCacheType.FULL_CONFIG, 5000);
                // The wait runs on its own thread so the main thread is not blocked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Up to ten seconds for a reload; a bridge that no longer answers leaves
                        // the old state, and the screen opens with it.
                        for (int i = 0; i < 100 && BridgeConnectionActivity.bridge.getBridgeState() == savedBefore; i++) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // An interrupt abandons the wait without opening the timers
                                // screen.
                                return;
                            }
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Intent goBack = new Intent(EditLightTimer.this, HueSwitcher.class);
                                // Clearing the task removes this editor and any earlier screens
                                // from the back stack.
                                goBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                goBack.putExtra("roomnumber", "light_timers");
                                startActivity(goBack);
                                finish();
                            }
                        });
                    }
                }).start();
            }
        };
        if (lightTimerID == null) {
            connection.doPost("/schedules", schedule, callback);
        } else {
            connection.doPut("/schedules/" + lightTimerID, schedule, callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing or disconnected bridge goes to the reconnect screen.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent reconnect = new Intent(this, FCMNotificationHandler.class);
            reconnect.putExtra("reconnecting", "reconnecting");
            startActivity(reconnect);
        }
    }
}
