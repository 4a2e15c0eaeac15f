package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import android.util.Log;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;
import java.util.HashSet;
import org.json.JSONException;
import org.json.JSONObject;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import java.util.HashMap;
import java.util.Map;
import android.os.Handler;
import android.widget.Toast;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.CountDownTimer;
import android.view.MotionEvent;

/*
 * Holds only static parsers that turn the bridge's rules JSON into lookup maps and display rows.
 * Both read HueSwitcher.sensorID at call time, and the display parser also reads
 * HueSwitcher.sensorName.
 */
// Fragment that programs a Hue Tap: builds and posts its rules and schedules to the bridge,
// depending on which of the five button check boxes are selected.
/**
 * Fragment state is kept as five parallel sets of fields, one per press (first to fifth); a change
 * to one press usually needs the same change in all five.
 */
public class ProgramHueTapFragment extends Fragment {

    private View rootview;
    private ListView lv;
    private ListView lv234;
    private ListView lv234563;
    private RadioButton firstPressPrevious;
    private RadioButton fifthPressBrightRadioButton;
    private RadioButton fifthPressSceneRadioButton;
    /**
     * The checked boxes set how many positions the scene cycle has. Only a run that starts at the
     * first box and has no gaps is accepted.
     */
    private CheckBox firstButtonCheckBox;
    private CheckBox secondButtonCheckBox;
    private CheckBox thirdButtonCheckBox;
    private CheckBox fourthButtonCheckBox;
    private CheckBox fifthButtonCheckBox;
    private TextView firstPressActionTV, secondPressActionTV, thirdPressActionTV, fourthPressActionTV, fifthPressActionTV;
    //layout parameters for visible/invisible layouts
    private LinearLayout.LayoutParams layoutParamsforLLInvisible;
    /*
     * Each picker copies this value into width2 when it is constructed. It must therefore be set
     * before a picker is created, and later changes do not resize existing pickers.
     */
    /**
     * Static, so this value is shared by every instance of the fragment, and a new instance
     * overwrites it for the others.
     */
    static int width;
    int height;

    private LinearLayout.LayoutParams layoutParamsforLLInvisible00;
    private LinearLayout.LayoutParams layoutParamsforLLVisible;
    private LinearLayout.LayoutParams layoutParamsforLLvisible00;

    private ArrayAdapter<String> rulePropertiesAdapter;
    /**
     * Only its identifier is used here, to look up the whitelist entry for the reset schedule's
     * command path. That entry must belong to the bridge the requests are posted to, since the
     * schedule runs there.
     */
    private Bridge bridge;

    private EditText brightnessET1, brightnessET2, brightnessET3, brightnessET4, brightnessET5;
    /*
     * This dialog is cancelled when a save finishes or when a failure message is shown.
     */
    //progress dialogs
    private ProgressDialog saveProgressDialog, PD2, PD3;

    private int adCounterInt;

    private LinearLayout firstPressLL, secondPressLL, thirdPressLL, fourthPressLL, fifthPressLL;

    private List<String> groupNames = new ArrayList<String>();
    private List<String> group_IDs = new ArrayList<String>();
    private ArrayAdapter<String> itemsAdapter123;

    private ArrayList<String> stringlist3, stringlistIDS3;
    private boolean ruleEnabled = false;
    private LinearLayout firstPressColorLL, secondPressColorLL, thirdPressColorLL, fourthPressColorLL, fifthPressColorLL;

    private List<Integer> firstFinalColorArrayList = new ArrayList<>();
    private List<Integer> secondFinalColorArrayList = new ArrayList<>();
    private List<Integer> thirdFinalColorArrayList = new ArrayList<>();
    private List<Integer> fourthFinalColorArrayList = new ArrayList<>();
    private List<Integer> fifthFinalColorArrayList = new ArrayList<>();

    private boolean firstButtonChecked = false, secondButtonChecked = false, thirdButtonChecked = false, fourthButtonChecked = false, fifthButtonChecked = false;

    boolean firstPressColorLLIsShown = false, secondPressColorLLIsShown = false, thirdPressColorLLIsShown = false, fourthPressColorLLIsShown = false, fifthPressColorLLIsShown = false;

    /*
     * Each press action holds raw JSON that is spliced unchanged into a rule's actions array. "-1"
     * means no action has been chosen and blocks saving for any position in use.
     */
    /*
     * The second press action uses the same "-1" rule as the first and is required once two or
     * more boxes are checked.
     */
    /*
     * The third press action uses the same "-1" rule as the first and is required once three or
     * more boxes are checked.
     */
    /*
     * The fourth press action uses the same "-1" rule as the first and is required once four or
     * more boxes are checked.
     */
    /*
     * The fifth press action uses the same "-1" rule as the first and is required only when all
     * five boxes are checked.
     */
    /**
     * Every per-press string starts as "-1", so "-1" is the value to test for when a press has not
     * been set.
     */
    private String firstPressActionJSON = "-1", secondPressActionJSON = "-1", thirdPressActionJSON = "-1", fourthPressActionJSON = "-1", fifthPressActionJSON = "-1";

    /**
     * The float cannot hold this integer exactly and stores -1123590016, so compare against the
     * same literal converted to float, not against an int.
     */
    private float chosenTemp1 = -1123590000, chosenTemp2 = -1123590000, chosenTemp3 = -1123590000, chosenTemp4 = -1123590000, chosenTemp5 = -1123590000;
    /**
     * Initial value shared by all five colors; a color check must compare against this exact
     * number.
     */
    private int chosenColor1 = -1123589999, chosenColor2 = -1123589999, chosenColor3 = -1123589999, chosenColor4 = -1123589999, chosenColor5 = -1123589999;

    private String brightness1 = "-1", brightness2 = "-1", brightness3 = "-1", brightness4 = "-1", brightness5 = "-1";

    private boolean cT_1_isChecked = false, cT_2_isChecked = false, cT_3_isChecked = false, cT_4_isChecked = false, cT_5_isChecked = false;
    private boolean color_1_isChecked = false, color_2_isChecked = false, color_3_isChecked = false, color_4_isChecked = false, color_5_isChecked = false;
    private boolean prev_1_isChecked = false, prev_2_isChecked = false, prev_3_isChecked = false, prev_4_isChecked = false, prev_5_isChecked = false;

    private boolean brightnessFirstPress = false, sceneFirstPress = false, prevFirstPress = false;
    private boolean brightnessSecondPress = false, sceneSecondPress = false;
    private boolean brightnessThirdPress = false, sceneThirdPress = false;
    private boolean brightnessFourthPress = false, sceneFourthPress = false;
    private boolean brightnessFifthPress = false, sceneFifthPress = false;

    private String firstPressActionTVString = "-1", secondPressActionTVString = "-1", thirdPressActionTVString = "-1", fourthPressActionTVString = "-1", fifthPressActionTVString = "-1";

    private ArrayList<LinkedHashMap<String, String>> retrievedRulesFromBridge;

    /**
     * Both counters start at 0, so any ratio of them must handle a zero total.
     */
    private int totalCommands = 0, executedCommands = 0;

    String dimUpPressActionJSONActions = "-1";

    private int mInitialColor = -256;
    int progress = 150;

    private RadioButton firstPressBrightRadioButton,
            firstPressSceneRadioButton,
            secondPressBrightRadioButton,
            secondPressSceneRadioButton,
            thirdPressBrightRadioButton,
            thirdPressSceneRadioButton,
            fourthPressBrightRadioButton,
            fourthPressSceneRadioButton;

    private RadioButton cTRadioButton_1, cTRadioButton_2, cTRadioButton_3, cTRadioButton_4, cTRadioButton_5;
    private RadioButton colorRadioButton_1, colorRadioButton_2, colorRadioButton_3, colorRadioButton_4, colorRadioButton_5;
    private RadioButton prevRadioButton_1, prevRadioButton_2, prevRadioButton_3, prevRadioButton_4, prevRadioButton_5;

    private TextView advancedControlTitle;

    /**
     * This dialog is dismissed only after the last request of a save succeeds. After any error it
     * stays open so the user can try again.
     */
    private Dialog pressActionsDialog;

    /**
     * Only calls super. No field is set here, so every view, dialog and adapter field above stays
     * null until assigned elsewhere.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The screen shows the switch's name and a button that opens pressActionsDialog, where the presses
     * in use are checked and each press's action is chosen by tapping its text. Save there runs
     * saveNewsRulesOnSwitch with saveProgressDialog showing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.program_switch_layout, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set before any picker is constructed, since each picker sizes itself from it.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        advancedControlTitle = (TextView) rootview.findViewById(R.id.advancedControlTitle);
        advancedControlTitle.setText(HueSwitcher.sensorName);
        advancedControlTitle.setPadding((int) (0.05 * width), (int) (0.02 * height), (int) (0.04 * width), 0);

        // Without a connected bridge nothing is wired; onResume starts the reconnection.
        if ((BridgeConnectionActivity.bridge == null) || !BridgeConnectionActivity.bridge.isConnected()) {
            return rootview;
        }
        bridge = BridgeConnectionActivity.bridge;

        // The groups an action can address, "0" being all lights, and the scenes it can recall.
        groupNames.add(getString(R.string.all_lights2));
        group_IDs.add("0");
        for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
            groupNames.add(group.getName());
            group_IDs.add(group.getIdentifier());
        }
        stringlist3 = new ArrayList<>();
        stringlistIDS3 = new ArrayList<>();
        for (Scene scene : BridgeConnectionActivity.bridge.getBridgeState().getScenes()) {
            stringlist3.add(scene.getName());
            stringlistIDS3.add(scene.getIdentifier());
        }

        pressActionsDialog = new Dialog(getActivity());
        pressActionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pressActionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pressActionsDialog.setContentView(R.layout.program_switch_dialog);
        firstButtonCheckBox = (CheckBox) pressActionsDialog.findViewById(R.id.firstButtonCheckBox);
        secondButtonCheckBox = (CheckBox) pressActionsDialog.findViewById(R.id.secondButtonCheckBox);
        thirdButtonCheckBox = (CheckBox) pressActionsDialog.findViewById(R.id.thirdButtonCheckBox);
        fourthButtonCheckBox = (CheckBox) pressActionsDialog.findViewById(R.id.fourthButtonCheckBox);
        fifthButtonCheckBox = (CheckBox) pressActionsDialog.findViewById(R.id.fifthButtonCheckBox);
        firstPressActionTV = (TextView) pressActionsDialog.findViewById(R.id.firstPressActionTV);
        secondPressActionTV = (TextView) pressActionsDialog.findViewById(R.id.secondPressActionTV);
        thirdPressActionTV = (TextView) pressActionsDialog.findViewById(R.id.thirdPressActionTV);
        fourthPressActionTV = (TextView) pressActionsDialog.findViewById(R.id.fourthPressActionTV);
        fifthPressActionTV = (TextView) pressActionsDialog.findViewById(R.id.fifthPressActionTV);
        TextView[] pressActionTVs = {firstPressActionTV, secondPressActionTV, thirdPressActionTV, fourthPressActionTV, fifthPressActionTV};
        for (int i = 0; i < pressActionTVs.length; i++) {
            final int press = i + 1;
            pressActionTVs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePressAction(press);
                }
            });
        }

        Button saveButton = (Button) pressActionsDialog.findViewById(R.id.buttonYes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProgressDialog = new ProgressDialog(getActivity());
                saveProgressDialog.setMessage(getString(R.string.updating_bridge_setting));
                saveProgressDialog.setCancelable(true);
                saveProgressDialog.show();
                saveNewsRulesOnSwitch();
            }
        });

        Button programButton = (Button) rootview.findViewById(R.id.programSwitchButton);
        programButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressActionsDialog.show();
            }
        });
        return rootview;
    }

    /**
     * Chooses one press's action: a group's brightness (in percent), a scene recalled on all
     * lights, or a group's colour temperature or colour from the pickers. Save stores the action
     * JSON that saveNewsRulesOnSwitch splices into the press's rule, and shows it beside the
     * press; an incomplete choice keeps the dialog open.
     */
    private void choosePressAction(final int press) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.press_action_dialog);

        final RadioGroup actionRadioGroup = (RadioGroup) dialog.findViewById(R.id.pressActionRadioGroup);
        final EditText brightnessET = (EditText) dialog.findViewById(R.id.brightnessET);
        final LinearLayout pressColorLL = (LinearLayout) dialog.findViewById(R.id.pressColorLL);
        lv = (ListView) dialog.findViewById(R.id.pressActionListView);
        // The same "nothing chosen" sentinels as chosenColor1 and chosenTemp1.
        final int[] chosenColor = {-1123589999};
        final float[] chosenTemp = {-1123590000};

        actionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                itemsAdapter123 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                        checkedId == R.id.pressSceneRadioButton ? stringlist3 : groupNames);
                lv.setAdapter(itemsAdapter123);
                pressColorLL.removeAllViews();
                if (checkedId == R.id.colorRadioButton) {
                    pressColorLL.addView(new ColorPickerView(getActivity(), new OnColorChangedListener() {
                        @Override
                        public void colorChanged(int color) {
                            chosenColor[0] = color;
                        }
                    }, mInitialColor));
                } else if (checkedId == R.id.cTRadioButton) {
                    pressColorLL.addView(new CTPickerView(getActivity(), new OnCTChangedListener() {
                        @Override
                        public void CTChanged(float CT) {
                            chosenTemp[0] = CT;
                        }
                    }));
                }
            }
        });
        actionRadioGroup.check(R.id.pressBrightRadioButton);

        Button okButton = (Button) dialog.findViewById(R.id.buttonYes);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = lv.getCheckedItemPosition();
                int checkedId = actionRadioGroup.getCheckedRadioButtonId();
                String actionJSON = "-1";
                String actionText = "-1";
                if (position == ListView.INVALID_POSITION) {
                    Log.w("choosePressAction", "no group or scene chosen");
                } else if (checkedId == R.id.pressSceneRadioButton) {
                    actionJSON = "{\"address\":\"/groups/0/action\",\"method\":\"PUT\",\"body\":{\"scene\":\"" + stringlistIDS3.get(position) + "\"}}";
                    actionText = stringlist3.get(position);
                } else {
                    String command = "-1";
                    if (checkedId == R.id.pressBrightRadioButton && brightnessET.getText().toString().matches("\\d{1,3}")) {
                        int percent = Math.max(1, Math.min(100, Integer.parseInt(brightnessET.getText().toString())));
                        command = "\"bri\":" + Math.round(percent * 2.54f);
                    } else if (checkedId == R.id.cTRadioButton && chosenTemp[0] != -1123590000) {
                        command = "\"ct\":" + (int) chosenTemp[0];
                    } else if (checkedId == R.id.colorRadioButton && chosenColor[0] != -1123589999) {
                        float[] xy = PHUtilities.calculateXYFromRGB(Color.red(chosenColor[0]), Color.green(chosenColor[0]), Color.blue(chosenColor[0]), "LST001");
                        command = "\"xy\":[" + xy[0] + "," + xy[1] + "]";
                    }
                    if (!command.equals("-1")) {
                        actionJSON = "{\"address\":\"/groups/" + group_IDs.get(position) + "/action\",\"method\":\"PUT\",\"body\":{\"on\":true," + command + "}}";
                        actionText = groupNames.get(position) + " - " + ((RadioButton) dialog.findViewById(checkedId)).getText();
                    }
                }
                if (actionJSON.equals("-1")) {
                    Toast.makeText(getActivity(), R.string.please_make_all_dimmer_selections, Toast.LENGTH_LONG).show();
                    return;
                }
                switch (press) {
                    case 1: firstPressActionJSON = actionJSON; firstPressActionTV.setText(actionText); break;
                    case 2: secondPressActionJSON = actionJSON; secondPressActionTV.setText(actionText); break;
                    case 3: thirdPressActionJSON = actionJSON; thirdPressActionTV.setText(actionText); break;
                    case 4: fourthPressActionJSON = actionJSON; fourthPressActionTV.setText(actionText); break;
                    default: fifthPressActionJSON = actionJSON; fifthPressActionTV.setText(actionText); break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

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
                                                    p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + resourceSchedule.getName());
                                                    break;
                                                }
                                            }
                                            if (!schedule)
                                            {
                                                for (Schedule resourceSchedule : bridge.getBridgeState().getTimers())
                                                {
                                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + resourceSchedule.getIdentifier()))
                                                    {
                                                        p.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + resourceSchedule.getName());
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
                        // With a null body the error list is shown and nothing further runs.
                        if (response.getBody() == null) {
                            if (getActivity() != null) {
                                final String errors = String.valueOf(errorList);
                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Error adding Rule, " + errors, Toast.LENGTH_LONG).show();
                                        saveProgressDialog.cancel();
                                    }
                                });
                            }
                            return;
                        }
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
                                            saveProgressDialog.cancel();
                                            Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                            // Close dialog
                                            pressActionsDialog.dismiss();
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

                                            saveProgressDialog.cancel();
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
                saveProgressDialog.cancel();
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
                                                                                                                                                            saveProgressDialog.cancel();
                                                                                                                                                            Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                            pressActionsDialog.dismiss();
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

                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                saveProgressDialog.cancel();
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

                                                                                                    saveProgressDialog.cancel();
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

                                                                        saveProgressDialog.cancel();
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

                                            saveProgressDialog.cancel();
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
                saveProgressDialog.cancel();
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
                                                                                                                                                                                        saveProgressDialog.cancel();
                                                                                                                                                                                        Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                                                        pressActionsDialog.dismiss();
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

                                                                                                                                                                                        saveProgressDialog.cancel();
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

                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                saveProgressDialog.cancel();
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

                                                                                                    saveProgressDialog.cancel();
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

                                                                        saveProgressDialog.cancel();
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

                                            saveProgressDialog.cancel();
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
                saveProgressDialog.cancel();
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
                                                                                                                                                                                                                    saveProgressDialog.cancel();
                                                                                                                                                                                                                    Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                    pressActionsDialog.dismiss();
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

                                                                                                                                                                                                                    saveProgressDialog.cancel();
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

                                                                                                                                                                                        saveProgressDialog.cancel();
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

                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                saveProgressDialog.cancel();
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

                                                                                                    saveProgressDialog.cancel();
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

                                                                        saveProgressDialog.cancel();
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

                                            saveProgressDialog.cancel();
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
                saveProgressDialog.cancel();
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
                                                                                                                                                                                                                                                saveProgressDialog.cancel();
                                                                                                                                                                                                                                                Toast.makeText(getActivity(),"Hue Tap updated successfully",Toast.LENGTH_LONG).show();

                                                                                                                                                                                                                                                pressActionsDialog.dismiss();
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

                                                                                                                                                                                                                                                saveProgressDialog.cancel();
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

                                                                                                                                                                                                                    saveProgressDialog.cancel();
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

                                                                                                                                                                                        saveProgressDialog.cancel();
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

                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                saveProgressDialog.cancel();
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

                                                                                                    saveProgressDialog.cancel();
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

                                                                        saveProgressDialog.cancel();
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

                                            saveProgressDialog.cancel();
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
                saveProgressDialog.cancel();
                // Saving is refused until all five positions have actions.
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else{ // Gaps or no checks selected, tell the user to try again
            // Reached when no box is checked or the checked boxes leave a gap, such as boxes 1 and
            // 3.
            saveProgressDialog.cancel();
            Toast.makeText(getActivity(),R.string.please_select_sequential ,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing or disconnected bridge sends the user to the reconnect screen. The ad is shown
        // only when the bridge is connected.
        if (BridgeConnectionActivity.bridge==null) {
            Intent startMenuIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            startMenuIntent.putExtra("reconnecting","reconnecting");
            startActivity(startMenuIntent);
        }
        else if(!BridgeConnectionActivity.bridge.isConnected()) {
            Intent startMenuIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            startMenuIntent.putExtra("reconnecting","reconnecting");
            startActivity(startMenuIntent);
        }

        else {
            InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());
            interstitialAdControl.showAd(1);
        }
    }


    private static class ColorPickerView extends View {

        private static final float PI = 3.1415925f;
        private int centerGradientChosenColor1;
        private int centerGradientChosenColor2;
        private boolean inCenter;
        private boolean mHighlightCenter;
        private boolean mTrackingCenter;
        private double xPercent;
        private float width2 = width;
        private final int CENTER_X;
        private final int CENTER_Y;
        private final int CENTER_RADIUS;
        private OnColorChangedListener mListener;
        private final int[] mColors;
        private Paint mPaint;
        private int mColorsCenter;
        private Paint mCenterPaint;
        private Paint mCenterStrokePaint;


        ColorPickerView(Context c, OnColorChangedListener l, int color) {
            super(c);

            // sets how wide and tall the entire view is
            CENTER_X = (int)(width2*.2f);
            CENTER_Y = (int)(width2*.2f);
            CENTER_RADIUS = (int)(width2*.114f);

            mListener = l;

            mColors = new int[]{Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};

            SweepGradient mShader = new SweepGradient(0, 0, mColors, null);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setShader(mShader);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width2 * .1128f);

            mColorsCenter = color;

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setShader(new LinearGradient(-width2 * .114f, 0, width2 * .114f, 0, Color.WHITE, color, Shader.TileMode.CLAMP));
            mCenterPaint.setStrokeWidth(width2 * .02f);

            mCenterStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterStrokePaint.setColor(color);
            mCenterStrokePaint.setStyle(Paint.Style.STROKE);
            mCenterStrokePaint.setStrokeWidth(width2 * .02f);
        }


        @Override
        protected void onDraw(Canvas canvas) {
            // The ring path sits just inside the view edge. The stroke is centred on this path, so
            // half of it lies outside the radius.
            float rOval = CENTER_X - mPaint.getStrokeWidth()*0.1f;
            canvas.translate(CENTER_X, CENTER_X);

            // draw the colour wheel and the centre circle
            canvas.drawOval(new RectF(-rOval, -rOval, rOval, rOval), mPaint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

            if (mTrackingCenter) {
                int c = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);

                if (mHighlightCenter) {
                    mCenterStrokePaint.setAlpha(0xFF);
                } else {
                    mCenterStrokePaint.setAlpha(0x80);
                }
                canvas.drawCircle(0, 0, CENTER_RADIUS + mCenterStrokePaint.getStrokeWidth(), mCenterStrokePaint);

                mCenterPaint.setStyle(Paint.Style.FILL);
                // setColor restores the colour saved above.
                mCenterPaint.setColor(c);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measure specs are ignored; the size is fixed by width.
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
        }

        private int ave(int s, int d, float p) {
            return s + java.lang.Math.round(p * (d - s));
        }

        // picks the colour at position unit [0....1] along the colour list
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            // With 7 colours, unit 0.25 gives p = 1.5, which is halfway between magenta and blue.
            // The guards above keep i + 1 within the array.
            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;

            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        // blends from colour a (x = 0) to colour b (x = 1)
        private int interpColor2(int a, int b, double x) {
            // x is clamped to 0..1 and the result is linear: x = 0 returns a, x = 1 returns b.
            // Channels are truncated toward zero.
            if (x < 0)
                x = 0;
            float p = (float) (1 - (x > 1 ? 1 : x));

            return Color.argb((int) (Color.alpha(b) + (Color.alpha(a) - Color.alpha(b)) * p),
                    (int) (Color.red(b) + (Color.red(a) - Color.red(b)) * p),
                    (int) (Color.green(b) + (Color.green(a) - Color.green(b)) * p),
                    (int) (Color.blue(b) + (Color.blue(a) - Color.blue(b)) * p));
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;

            // normalise the x offset within the centre circle to 0.0 .. 1.0
            xPercent = (1.0*((int) x + CENTER_RADIUS)) / (1.0*(CENTER_RADIUS*2.0));

            float y = event.getY() - CENTER_Y;
            inCenter = java.lang.Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

            // DOWN and MOVE break to the hue and centre handling below. UP reports a final colour
            // and returns.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (mTrackingCenter) {
                        // A stored value of 0 means no hue has been picked yet, so the colour
                        // passed to the constructor is used. A picked colour whose int value is 0
                        // is treated the same way.
                        if (centerGradientChosenColor1 == 0) {
                            centerGradientChosenColor1 = mColorsCenter;
                        }
                        centerGradientChosenColor2 = interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                        mListener.colorChanged(centerGradientChosenColor2);
                    } else {
                        mListener.colorChanged(centerGradientChosenColor1);
                    }
                    mTrackingCenter = false;
                    invalidate();
                    return true;
                default:
                    return true;
            }

            float angle = (float)java.lang.Math.atan2(y, x);
            // need to turn angle [-PI ... PI] into unit [0....1]
            float unit = angle/(2*PI);
            if (unit < 0) {
                unit += 1;
            }

            // code to get positive and negative values
            int xPositive;
            if (x < 0)
                xPositive = -1;
            else if (x == 0)
                xPositive = 0;
            else
                xPositive = 1;

            // A gesture that began inside the centre circle keeps adjusting the white blend, even
            // if it moves out over the ring.
            if (mTrackingCenter) {
                if (mHighlightCenter != inCenter) {
                    mHighlightCenter = inCenter;
                    invalidate();
                }
                if (centerGradientChosenColor1 == 0) {
                    centerGradientChosenColor1 = mColorsCenter;
                }
                centerGradientChosenColor2 = interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent);
                mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                mListener.colorChanged(centerGradientChosenColor2);
                invalidate();
            } else {
                mCenterPaint.setShader(new LinearGradient(-width2 * .114f, 0, width2 * .114f, 0, Color.WHITE, interpColor(mColors, unit), Shader.TileMode.CLAMP));
                centerGradientChosenColor1 = interpColor(mColors, unit);
                mListener.colorChanged(centerGradientChosenColor1);
                invalidate();
            }
            return true;
        }
    }


    public interface OnColorChangedListener {
        void colorChanged(int color);
    }


    public interface OnCTChangedListener {
        void CTChanged(float val);
    }

    private static class CTPickerView extends View {

        private static final float PI = 3.1415925f;
        private float xForCTChosenCircle = 0;
        private double xPercent;
        private Paint mCenterPaint;
        private Paint mPaint;
        private OnCTChangedListener mCTListener;
        private OnCTChangedListener ctChangeListenerForThumb;
        private float width2 = width;
        private CountDownTimer timerForCTChosenBubble;
        private float centerGradientChosenCT2;


        // paints for the thumb showing the chosen colour temperature
        private Paint cTChosenPaint;
        private Paint cTChosenPaintStroke;


        CTPickerView(Context c, OnCTChangedListener l) {
            super(c);

            cTChosenPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
            cTChosenPaint.setStyle(Paint.Style.FILL);
            cTChosenPaint.setARGB(0,0,0,0);

            cTChosenPaintStroke= new Paint(Paint.ANTI_ALIAS_FLAG);
            cTChosenPaintStroke.setStyle(Paint.Style.FILL);
            cTChosenPaintStroke.setARGB(0,0,0,0);



            ctChangeListenerForThumb = new OnCTChangedListener() {

                @Override
                public void CTChanged(final float val) {
                    // The thumb tint ignores val and uses xPercent. At xPercent 0 the green and
                    // blue channels are 255 and 255, giving white. At xPercent 1 they are 183 and
                    // 76, giving a warm tone.
                    int xPercent2 = (int)((1-xPercent)*72) + 183;
                    int xPercent3 = (int)((1-xPercent)*179) + 76;
                    cTChosenPaint.setARGB(255,255, xPercent2 ,xPercent3);
                    cTChosenPaintStroke.setARGB(255,000,000,80);
                    // Any pending hide timer is cancelled so the thumb stays visible for 650 ms
                    // after the last update. Before the first timer exists, the cancel call ends
                    // up in the catch and is only logged.
                    try {
                        timerForCTChosenBubble.cancel();
                        timerForCTChosenBubble=null;
                    } catch (Exception e) {
                        Log.w("Exception",e);
                    }
                    timerForCTChosenBubble = new CountDownTimer(650,650) {

                        public void onTick(long millisUntilFinished) {

                            //do nothing
                        }

                        public void onFinish() {
                            // remove the selected colour circle
                            cTChosenPaint.setARGB(0,0,0,0);
                            cTChosenPaintStroke.setARGB(0,0,0,0);

                            invalidate();

                        }
                    }.start();
                }
            };

            mCTListener = l;

            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCenterPaint.setShader(new LinearGradient(-width2 * .2f, 0, width2 *  .2f, 0, Color.WHITE, -18612, Shader.TileMode.CLAMP));
            mCenterPaint.setStrokeWidth(width2 * .02f);

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width2 * .1f);

        }

        // sets how wide and tall the entire view is
        private final int CENTER_X = (int)(width2*.2f);
        private final int CENTER_Y = (int)(width2*.2f);
        private final int CENTER_RADIUS = (int)(width2*.2f);

        private final float pickerOvalHorizontalRadius = .18f;
        private final float pickerOvalVerticalRadius = .9f;
        private final float pickerOvalHorizontalRadiusStroke = .18f +.09f;
        private final float pickerOvalVerticalRadiusStroke = .9f +.1f;



        @Override
        protected void onDraw(Canvas canvas) {


            float rOval = CENTER_X - mPaint.getStrokeWidth()*0.1f;
            canvas.translate(CENTER_X, CENTER_X);
            // draw ct colour circle

            canvas.drawOval(new RectF(-rOval * 1.29f, -rOval * 1.29f, rOval * 1.29f, rOval * 1.29f), mCenterPaint);



            // The outline oval is drawn first and is larger than the fill oval: 0.27 against 0.18
            // of rOval horizontally, 1.0 against 0.9 vertically. This leaves a visible border
            // around the fill. The canvas is already translated, so the thumb centre lands at the
            // touch x minus rOval, offset from CENTER_X.
            canvas.drawOval(xForCTChosenCircle -(rOval) - (rOval*pickerOvalHorizontalRadiusStroke),0 - (rOval * pickerOvalVerticalRadiusStroke),xForCTChosenCircle -(rOval) + (rOval*pickerOvalHorizontalRadiusStroke), 0+(rOval*pickerOvalVerticalRadiusStroke), cTChosenPaintStroke);


            canvas.drawOval(xForCTChosenCircle -(rOval)- (rOval*pickerOvalHorizontalRadius),0 - (rOval * pickerOvalVerticalRadius),xForCTChosenCircle -(rOval) + (rOval*pickerOvalHorizontalRadius), 0+(rOval*pickerOvalVerticalRadius), cTChosenPaint);


        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(CENTER_X*2, CENTER_Y*2);
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_Y;

            int sx = (int) x + CENTER_RADIUS;

            // normalise the x offset across the view to 0.0 .. 1.0
            xPercent = (1.0*sx) / (1.0*(CENTER_RADIUS*2.0));

            switch (event.getAction()) {
                // DOWN and MOVE only move the thumb, then break to the shared reporting code
                // below. UP reports and returns on its own.
                case MotionEvent.ACTION_DOWN:
                    xForCTChosenCircle = event.getX();

                    break;
                case MotionEvent.ACTION_MOVE:
                    xForCTChosenCircle = event.getX();

                    break;
                case MotionEvent.ACTION_UP:
                    // The thumb is shown only for 0 < xPercent < 0.95. The temperature value is
                    // still reported for every position.
                    if (xPercent>0.0 && xPercent<0.95) {
                        ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
                    }

                    centerGradientChosenCT2= interpColor2(xPercent);
                    mCTListener.CTChanged(centerGradientChosenCT2);
                    invalidate();
                    return true;
                default:
                    return true;

            }

            float angle = (float)java.lang.Math.atan2(y, x);
            // need to turn angle [-PI ... PI] into unit [-0.5 ... 0.5]
            float unit = angle/(2*PI);

            // code to get positive and negative values
            int xPositive;
            if (unit < 0)
                xPositive = -1;
            else if (unit == 0)
                xPositive = 0;
            else
                xPositive = 1;


            int xPositive2;
            if (x < 0)
                xPositive2 = -1;
            else if (x == 0)
                xPositive2 = 0;
            else
                xPositive2 = 1;

            if (xPercent>0.0 && xPercent<0.95) {
                ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
            }

            centerGradientChosenCT2= interpColor2(xPercent);
            mCTListener.CTChanged(centerGradientChosenCT2);
            invalidate();
            return true;


        }

        // maps the position to a colour temperature value, clamped at both ends
        private float interpColor2(double x){

            // The result is 500 - (1 - x) * 367, so x = 0 gives 133 and x = 1 gives 500, with x =
            // 0.5 giving 316.5. Values at or above 450 snap to 500 and values at or below 170 snap
            // to 153, so reported values stay within 153..500.
            float valInterpolatedValue = 500 -
                    (float) (1 - x) * 367;
            if (valInterpolatedValue >= 450)
                valInterpolatedValue = 500;
            if (valInterpolatedValue <= 170)
                valInterpolatedValue = 153;

            return (valInterpolatedValue);
        }


    }

}
