/*
 * Programs actions for the dimmer switch's button event value 1000 onto the bridge, and reads the
 * bridge's rules JSON back for that switch. onCreateView fills parallel name and id lists from the
 * bridge's groups and scenes and wires a dialog of five press rows. choosePressAction turns one
 * row's choice into an action JSON string kept in a per-press field, and saveNewsRulesOnSwitch
 * splices those strings into rules: one press becomes a single rule, while two to five presses
 * first get a helper status sensor and a reset schedule, then rules that step that sensor's
 * status, each request posted from the main-looper handler of the one before. The static parsers
 * key on HueSwitcher.sensorID: one gathers rule, sensor and schedule ids to delete, one renders
 * matching rules as labelled maps, and one maps rule ids to names for a group. The two nested
 * views pick a colour or a colour temperature and size themselves from the static screen width.
 */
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
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Timer;
import java.util.HashMap;
import java.util.Map;
import android.os.Handler;
import android.widget.Toast;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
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
 * Handles navigating to the program switches screen and collecting the rule, sensor and
 * schedule identifiers that belong to a dimmer switch's stored rules and must be removed.
 */
public class ProgramDimmerSwitchFragment extends Fragment {

    /**
     * Set from BridgeConnectionActivity.bridge in onCreateView, and only after the connection
     * check passes. The save chain reads this field's local connection user name for the reset
     * schedule's command address; that works because the Save button is wired only on that same
     * connected path, so the field is set whenever a save can run.
     */
    private Bridge bridge;

    private LinearLayout.LayoutParams layoutParamsforLLVisible, layoutParamsforLLInvisible, layoutParamsforLLvisible00, layoutParamsforLLInvisible00;
    /**
     * Inflated on every onCreateView and returned on both the connected and the disconnected path;
     * only the connected path gives the program button inside it a listener.
     */
    private View rootview;
    /**
     * Holds the five checkboxes and the five press TextViews that saveNewsRulesOnSwitch reads. It
     * is dismissed only by a fully successful save, so after an error toast or an incomplete
     * choice the user is still inside it with every earlier choice kept.
     */
    private Dialog pressActionsDialog;
    /**
     * Replaced by a new adapter each time the action type changes in a press dialog: scene names
     * for the scene action, group names for the other three. A checked position in it indexes
     * stringlistIDS3 or group_IDs, whichever list the adapter was built from.
     */
    private ArrayAdapter<String> itemsAdapter123;
    /**
     * Expected to be showing when saveNewsRulesOnSwitch starts. It is cancelled on every error
     * toast, on final success, and when a required action is still "-1". Apart from the "-1" and
     * non-sequential cases, every cancel runs on the main thread through a posted runnable.
     */
    private ProgressDialog PD3, PD2, saveProgressDialog;
    /**
     * lv always points at the list of the most recently opened press dialog; the radio listener
     * and the OK handler of that dialog both go through this shared field rather than a local.
     */
    private ListView lv, lv234, lv234563;
    private int adCounterInt;

    private RadioButton firstPressBrightRadioButton, firstPressPrevious, firstPressSceneRadioButton, secondPressBrightRadioButton, secondPressSceneRadioButton,
            thirdPressBrightRadioButton,thirdPressSceneRadioButton, fourthPressBrightRadioButton, fourthPressSceneRadioButton, fifthPressBrightRadioButton,fifthPressSceneRadioButton;

    private RadioButton prevRadioButton_1, cTRadioButton_1, colorRadioButton_1, prevRadioButton_2, cTRadioButton_2,
            colorRadioButton_2, prevRadioButton_3, cTRadioButton_3, colorRadioButton_3, prevRadioButton_4,
            cTRadioButton_4, colorRadioButton_4, prevRadioButton_5, cTRadioButton_5, colorRadioButton_5;

    private EditText brightnessET1, brightnessET2, brightnessET3, brightnessET4, brightnessET5;
    /**
     * Read once, synchronously, at the start of saveNewsRulesOnSwitch. Only the prefixes press 1,
     * presses 1-2, 1-3, 1-4 and 1-5 pick a branch there; any other pattern, including none checked
     * or a gap such as presses 1 and 3, is refused with a toast.
     */
    private CheckBox firstButtonCheckBox, secondButtonCheckBox, thirdButtonCheckBox, fourthButtonCheckBox, fifthButtonCheckBox;
    /**
     * Each press TextView opens choosePressAction with its 1-based press number and afterwards
     * shows the label of the action stored for that press, so the visible text and the stored JSON
     * always change together.
     */
    private TextView firstPressActionTV, secondPressActionTV, thirdPressActionTV, fourthPressActionTV, fifthPressActionTV, advancedControlTitle;
    private LinearLayout firstPressLL, secondPressLL, thirdPressLL, fourthPressLL, fifthPressLL;


    private ArrayList<LinkedHashMap<String, String>> retrievedRulesFromBridge;
    private ArrayAdapter<String> rulePropertiesAdapter;
    /**
     * Scene ids and scene names at matching indexes, appended together in onCreateView. The scene
     * action reads the id at the checked list position, so both lists must keep the same length
     * and order.
     */
    private ArrayList<String> stringlistIDS3, stringlist3;
    /**
     * Index 0 is the all-lights entry, then the bridge's groups in the order the bridge state
     * returns them; group_IDs holds the matching id at each same index, and choosePressAction
     * reads both with one position.
     */
    private List<String> groupNames = new ArrayList<String>();
    /**
     * A group action splices the id found here into /groups/<id>/action, which for index 0 gives
     * "/groups/0/action".
     */
    private List<String> group_IDs = new ArrayList<String>();
    private boolean ruleEnabled = false;

    private LinearLayout firstPressColorLL, secondPressColorLL, thirdPressColorLL, fourthPressColorLL,fifthPressColorLL;

    private List<Integer> firstFinalColorArrayList = new ArrayList<Integer>();
    private List<Integer> secondFinalColorArrayList = new ArrayList<Integer>();
    private List<Integer> thirdFinalColorArrayList = new ArrayList<Integer>();
    private List<Integer> fourthFinalColorArrayList = new ArrayList<Integer>();
    private List<Integer> fifthFinalColorArrayList = new ArrayList<Integer>();

    private boolean firstButtonChecked = false;
    private boolean secondButtonChecked = false;
    private boolean thirdButtonChecked = false;
    private boolean fourthButtonChecked = false;
    private boolean fifthButtonChecked = false;

    boolean firstPressColorLLIsShown = false;
    boolean secondPressColorLLIsShown = false;
    boolean thirdPressColorLLIsShown = false;
    boolean fourthPressColorLLIsShown = false;
    boolean fifthPressColorLLIsShown = false;

    /**
     * Each of these five fields holds one action JSON object as text, or "-1" until
     * choosePressAction stores a complete choice for that press. saveNewsRulesOnSwitch refuses a
     * branch while any press it needs is still "-1", and otherwise copies the text unchanged into
     * the actions array of that press's rule.
     */
    private String firstPressActionJSON = "-1";
    private String secondPressActionJSON = "-1";
    private String thirdPressActionJSON = "-1";
    private String fourthPressActionJSON = "-1";
    private String fifthPressActionJSON = "-1";

    // Sentinel meaning "no temperature chosen"
    private float chosenTemp1 = -1.12359E09F;
    private float chosenTemp2 = -1.12359E09F;
    private float chosenTemp3 = -1.12359E09F;
    private float chosenTemp4 = -1.12359E09F;
    private float chosenTemp5 = -1.12359E09F;

    // Sentinel meaning "no color chosen"
    private int chosenColor1 = -1123589999;
    private int chosenColor2 = -1123589999;
    private int chosenColor3 = -1123589999;
    private int chosenColor4 = -1123589999;
    private int chosenColor5 = -1123589999;

    private String brightness1 = "-1";
    private String brightness2 = "-1";
    private String brightness3 = "-1";
    private String brightness4 = "-1";
    private String brightness5 = "-1";

    private boolean cT_1_isChecked = false;
    private boolean cT_2_isChecked = false;
    private boolean cT_3_isChecked = false;
    private boolean cT_4_isChecked = false;
    private boolean cT_5_isChecked = false;

    private boolean color_1_isChecked = false;
    private boolean color_2_isChecked = false;
    private boolean color_3_isChecked = false;
    private boolean color_4_isChecked = false;
    private boolean color_5_isChecked = false;

    private boolean prev_1_isChecked = false;
    private boolean prev_2_isChecked = false;
    private boolean prev_3_isChecked = false;
    private boolean prev_4_isChecked = false;
    private boolean prev_5_isChecked = false;

    private boolean brightnessFirstPress = false;
    private boolean sceneFirstPress = false;
    private boolean prevFirstPress = false;

    private boolean brightnessSecondPress = false;
    private boolean sceneSecondPress = false;

    private boolean brightnessThirdPress = false;
    private boolean sceneThirdPress = false;

    private boolean brightnessFourthPress = false;
    private boolean sceneFourthPress = false;

    private boolean brightnessFifthPress = false;
    private boolean sceneFifthPress = false;

    private String firstPressActionTVString = "-1";
    private String secondPressActionTVString = "-1";
    private String thirdPressActionTVString = "-1";
    private String fourthPressActionTVString = "-1";
    private String fifthPressActionTVString = "-1";

    private int totalCommands = 0;
    private int executedCommands = 0;

    String dimUpPressActionJSONActions = "-1";
    /**
     * Start colour given to every colour picker; it sits at the right end of the centre gradient
     * and is the hue for the brightness blend until the ring is touched.
     */
    private int mInitialColor = -256;
    int progress = 150;

    /**
     * Screen height in pixels; only the title's top padding uses it.
     */
    int height;
    /**
     * Static because both picker classes are static nested classes that copy it in their field
     * initialisers; if it were still 0 their centre, radius, stroke widths and measured size would
     * all come out 0.
     */
    static int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The screen shows the switch's name and a button that opens pressActionsDialog, where the presses
     * in use are checked and each press's action is chosen by tapping its text. Save there runs
     * saveNewsRulesOnSwitch with saveProgressDialog showing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.program_switch_layout, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are in pixels; width and height both feed the title padding, and width also
        // sizes the pickers built later.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set before any picker is constructed, since each picker sizes itself from it.
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        advancedControlTitle = (TextView) rootview.findViewById(R.id.advancedControlTitle);
        // Set before the bridge check, so the title shows HueSwitcher.sensorName even when nothing
        // else on the screen is wired.
        advancedControlTitle.setText(HueSwitcher.sensorName);
        // Padding is a share of the screen: on a 1080 by 1920 display this gives left 54, top 38,
        // right 43 and bottom 0 pixels after truncation.
        advancedControlTitle.setPadding((int) (0.05 * width), (int) (0.02 * height), (int) (0.04 * width), 0);

        // Without a connected bridge nothing is wired; onResume starts the reconnection.
        if ((BridgeConnectionActivity.bridge == null) || !BridgeConnectionActivity.bridge.isConnected()) {
            return rootview;
        }
        // From here on the connection is known to be up; the field and
        // BridgeConnectionActivity.bridge refer to the same object for every later request started
        // from this view.
        bridge = BridgeConnectionActivity.bridge;

        // The groups an action can address, "0" being all lights, and the scenes it can recall.
        groupNames.add(getString(R.string.all_lights2));
        group_IDs.add("0");
        // Groups are appended in bridge-state order; the list position each group gets here is
        // what choosePressAction later turns back into its id.
        for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
            groupNames.add(group.getName());
            group_IDs.add(group.getIdentifier());
        }
        stringlist3 = new ArrayList<>();
        stringlistIDS3 = new ArrayList<>();
        // A scene action always targets group 0, so only each scene's id and name are kept, again
        // at matching indexes.
        for (Scene scene : BridgeConnectionActivity.bridge.getBridgeState().getScenes()) {
            stringlist3.add(scene.getName());
            stringlistIDS3.add(scene.getIdentifier());
        }

        // Built once per view and reused; checkbox states and stored press actions survive closing
        // and reopening because show is always called on this same instance.
        pressActionsDialog = new Dialog(getActivity());
        // No title bar and a transparent window background, so only the layout's own drawing is
        // visible around the rows.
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
        // Array index i stands for press i + 1; this order must match the case numbers in
        // choosePressAction's switch, or a tap on one row would store its action under another
        // press.
        TextView[] pressActionTVs = {firstPressActionTV, secondPressActionTV, thirdPressActionTV, fourthPressActionTV, fifthPressActionTV};
        for (int i = 0; i < pressActionTVs.length; i++) {
            // Copied into a final local on every round because an anonymous class can capture only
            // effectively final variables; the loop counter itself changes and cannot be captured.
            final int press = i + 1;
            pressActionTVs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosePressAction(press);
                }
            });
        }

        // Looked up in pressActionsDialog; the press dialog has its own button with the same id,
        // which is resolved separately inside that dialog.
        Button saveButton = (Button) pressActionsDialog.findViewById(R.id.buttonYes);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new progress dialog for each save. Every outcome of saveNewsRulesOnSwitch
                // cancels it, except a response whose body is null or a callback that arrives
                // after the fragment has left its activity, in which cases nothing touches it.
                saveProgressDialog = new ProgressDialog(getActivity());
                saveProgressDialog.setMessage(getString(R.string.updating_bridge_setting));
                // Cancelable only lets the user hide the spinner; requests already sent carry on,
                // and their handlers still call cancel on it, which does nothing to a dialog that
                // is already dismissed.
                saveProgressDialog.setCancelable(true);
                saveProgressDialog.show();
                saveNewsRulesOnSwitch();
            }
        });

        // The program button only shows the dialog built above, so it does something solely on the
        // connected path; on the disconnected path the method returned before this point and the
        // button has no listener.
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
        // A fresh dialog on every tap, so its widgets never show an earlier choice; what was
        // chosen before for this press survives only in the press's JSON field and TextView.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.press_action_dialog);

        // All three are looked up in this dialog; brightnessET is read only for the brightness
        // action, and pressColorLL holds at most one picker at a time.
        final RadioGroup actionRadioGroup = (RadioGroup) dialog.findViewById(R.id.pressActionRadioGroup);
        final EditText brightnessET = (EditText) dialog.findViewById(R.id.brightnessET);
        final LinearLayout pressColorLL = (LinearLayout) dialog.findViewById(R.id.pressColorLL);
        // Overwrites the shared lv field, so the listener and the OK handler below work on this
        // dialog's list even though they read a field rather than a local.
        lv = (ListView) dialog.findViewById(R.id.pressActionListView);
        // The same "nothing chosen" sentinels as chosenColor1 and chosenTemp1.
        final int[] chosenColor = {-1123589999};
        // One-element arrays because the picker listeners are anonymous classes and cannot assign
        // captured locals; they write element 0 and the OK handler reads it. Both start at the
        // "nothing chosen" sentinels so the OK handler can tell an untouched picker from a real
        // value.
        final float[] chosenTemp = {-1.12359E09F};

        // Each change of action type rebuilds the list and the picker area. A value already
        // written to chosenColor or chosenTemp is kept, so switching away and back still counts
        // the earlier pick even though the new picker no longer shows it.
        actionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The scene action lists scene names; brightness, colour temperature and colour
                // all list group names, so a checked position means a scene index or a group index
                // depending on this choice.
                itemsAdapter123 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                        checkedId == R.id.pressSceneRadioButton ? stringlist3 : groupNames);
                lv.setAdapter(itemsAdapter123);
                // Removes whichever picker was shown before, so brightness and scene show none and
                // the two picker types show exactly one.
                pressColorLL.removeAllViews();
                if (checkedId == R.id.colorRadioButton) {
                    // The picker reports on every touch event, and only its latest colour is kept
                    // in chosenColor.
                    pressColorLL.addView(new ColorPickerView(getActivity(), new OnColorChangedListener() {
                        @Override
                        public void colorChanged(int color) {
                            chosenColor[0] = color;
                        }
                    }, mInitialColor));
                } else if (checkedId == R.id.cTRadioButton) {
                    // The temperature picker reports values from 153 to 500, produced by its own
                    // interpColor2; only the latest is kept.
                    pressColorLL.addView(new CTPickerView(getActivity(), new OnCTChangedListener() {
                        @Override
                        public void CTChanged(float CT) {
                            chosenTemp[0] = CT;
                        }
                    }));
                }
            }
        });
        // Every press dialog starts on the brightness action.
        actionRadioGroup.check(R.id.pressBrightRadioButton);

        Button okButton = (Button) dialog.findViewById(R.id.buttonYes);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked row in whichever list the adapter currently shows;
                // ListView.INVALID_POSITION when no row is checked.
                int position = lv.getCheckedItemPosition();
                int checkedId = actionRadioGroup.getCheckedRadioButtonId();
                // Both stay "-1" for any incomplete choice, which is the one signal tested after
                // the branches below.
                String actionJSON = "-1";
                String actionText = "-1";
                // Without a checked row no action can be built, whatever the action type, so only
                // a log line is written here and the toast below follows.
                if (position == ListView.INVALID_POSITION) {
                    Log.w("choosePressAction", "no group or scene chosen");
                } else if (checkedId == R.id.pressSceneRadioButton) {
                    // Scene recall always addresses group 0, so the checked position is used only
                    // to look up the scene's id and name; a scene id "abc" gives the body
                    // {"scene":"abc"}.
                    actionJSON = "{\"address\":\"/groups/0/action\",\"method\":\"PUT\",\"body\":{\"scene\":\"" + stringlistIDS3.get(position) + "\"}}";
                    actionText = stringlist3.get(position);
                } else {
                    // Stays "-1" unless the chosen type has its input: brightness text of one to
                    // three digits, or at least one report from the temperature or colour picker.
                    String command = "-1";
                    // The pattern accepts only one to three digits, so "", "-5", "12.5" and "1000"
                    // are all rejected and no command is built; the check also keeps parseInt
                    // below from ever throwing.
                    if (checkedId == R.id.pressBrightRadioButton && brightnessET.getText().toString().matches("\\d{1,3}")) {
                        // Clamped to 1..100: "0" becomes 1, "250" becomes 100 and "60" stays 60.
                        int percent = Math.max(1, Math.min(100, Integer.parseInt(brightnessET.getText().toString())));
                        // Percent to the bridge's 0..254 brightness with rounding: 50 gives
                        // round(127.0) = 127, 1 gives round(2.54) = 3 and 100 gives 254.
                        command = "\"bri\":" + Math.round(percent * 2.54f);
                    } else if (checkedId == R.id.cTRadioButton && chosenTemp[0] != -1.12359E09F) {
                        // The cast truncates, so a picker value of 224.75 is sent as "ct":224.
                        command = "\"ct\":" + (int) chosenTemp[0];
                    } else if (checkedId == R.id.colorRadioButton && chosenColor[0] != -1123589999) {
                        // The picked colour's red, green and blue go through the SDK's RGB-to-xy
                        // helper with the model id given here; the alpha channel is dropped.
                        float[] xy = PHUtilities.calculateXYFromRGB(Color.red(chosenColor[0]), Color.green(chosenColor[0]), Color.blue(chosenColor[0]), "LST001");
                        // The two floats are appended in Java's default float text, giving a body
                        // entry such as "xy":[0.4,0.5].
                        command = "\"xy\":[" + xy[0] + "," + xy[1] + "]";
                    }
                    // Only a built command yields an action, so a bad brightness text or an
                    // untouched picker keeps actionJSON at "-1".
                    if (!command.equals("-1")) {
                        // Every group action also sends on true, so the command applies to lights
                        // that were off. For group id "3" and 50% the result is
                        // {"address":"/groups/3/action","method":"PUT","body":{"on":true,"bri":127}}.
                        actionJSON = "{\"address\":\"/groups/" + group_IDs.get(position) + "/action\",\"method\":\"PUT\",\"body\":{\"on\":true," + command + "}}";
                        // The label is the group's name followed by the checked radio button's own
                        // text.
                        actionText = groupNames.get(position) + " - " + ((RadioButton) dialog.findViewById(checkedId)).getText();
                    }
                }
                // An incomplete choice returns here with the dialog still open and the press's
                // stored action and label unchanged.
                if (actionJSON.equals("-1")) {
                    Toast.makeText(getActivity(), R.string.please_make_all_dimmer_selections, Toast.LENGTH_LONG).show();
                    return;
                }
                // JSON and label are written together so the row text always describes the stored
                // action; default takes press 5.
                switch (press) {
                    case 1: firstPressActionJSON = actionJSON; firstPressActionTV.setText(actionText); break;
                    case 2: secondPressActionJSON = actionJSON; secondPressActionTV.setText(actionText); break;
                    case 3: thirdPressActionJSON = actionJSON; thirdPressActionTV.setText(actionText); break;
                    case 4: fourthPressActionJSON = actionJSON; fourthPressActionTV.setText(actionText); break;
                    default: fifthPressActionJSON = actionJSON; fifthPressActionTV.setText(actionText); break;
                }
                // Dismissed only after a complete action has been stored.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces whatever is in R.id.container with a new ProgramSwitchesFragment, using the
     * enter-from-left and exit-to-right animators. The transaction is not added to the back stack,
     * so the back key does not return to this fragment through it.
     */
    public void fragmentLauncher() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
                .replace(R.id.container, new ProgramSwitchesFragment())
                .commit();

    }

    /**
     * Parses rules JSON keyed by rule id and returns the rule ids, helper sensor ids and schedule
     * ids tied to the switch in HueSwitcher.sensorID. A rule is tied when a condition address
     * contains /sensors/<sensorID>/. Its id is added when that condition's value equals
     * uniquenumber, 1001, 1002 or 1003, or the rule name contains "reset timer". Sensors named
     * with "SceneCycle" and schedules named with "Reset" that the tied rule addresses are added
     * only when uniquenumber is "1000". Only text that is not a JSON object throws to the caller.
     */
    public static ArrayList<HashSet<String>> dimmerSwitchStuffToDelete(String ruleJSON, Bridge bridge, String uniquenumber) throws JSONException {
        int i2 = 0;

        HashSet<String> ruleIDs = new HashSet<>();
        HashSet<String> sensorID = new HashSet<>();
        HashSet<String> scheduleID = new HashSet<>();
        // The three sets are added at the end in a fixed order: index 0 rule ids, 1 sensor ids, 2
        // schedule ids. Sets drop duplicates, so a sensor addressed by several rules appears once.
        ArrayList<HashSet<String>> listofHashes= new ArrayList<>();

        // Top-level keys are rule ids. For an empty object such as "{}" names() is null and the
        // method returns three empty sets.
        JSONObject jsonObject = new JSONObject(ruleJSON);
        if(!(jsonObject.names()==null)) {
            for (int ruleindex = 0; ruleindex < jsonObject.names().length(); ruleindex++) {
                JSONObject ruleObject = jsonObject.getJSONObject(jsonObject.names().getString(ruleindex));
                // True once any condition addresses this switch's sensor, whether or not the rule
                // id was collected; it gates the scan for linked sensors and schedules below.
                boolean existence = false;
                try {
                    // The conditions array is read afresh on every access; a rule without
                    // "conditions" throws here and the catch skips it.
                    for (i2 = 0; i2 < ruleObject.getJSONArray("conditions").length(); i2++) {
                        if (ruleObject.getJSONArray("conditions").getJSONObject(i2).has("address")) {
                            // The trailing slash keeps sensor "1" from matching
                            // "/sensors/12/state/buttonevent"; the part after the id can be any
                            // state path.
                            if (ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + HueSwitcher.sensorID + "/")) {
                                if (ruleObject.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    // Short-circuit order matters: the rule name is read only when
                                    // the value differs from uniquenumber, so a rule without
                                    // "name" still matches by value but throws otherwise. With
                                    // uniquenumber "1000", a value "1000" or "1002" adds the rule,
                                    // while a value "2000" adds it only if the name contains
                                    // "reset timer".
                                    if (ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals(uniquenumber) || (ruleObject.getString("name").contains("reset timer") || ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals("1001") || ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals("1002") || ruleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").equals("1003"))) {
                                        ruleIDs.add(jsonObject.names().getString(ruleindex));
                                    }
                                } else {
                                    // A condition without a value, such as a lastupdated dx test,
                                    // adds the rule only by name; the reset-timer rule that
                                    // saveNewsRulesOnSwitch creates has exactly such a lone
                                    // condition and a name containing "reset timer".
                                    if (ruleObject.getString("name").contains("reset timer")) {
                                        ruleIDs.add(jsonObject.names().getString(ruleindex));
                                    }
                                }
                                // Set even when the rule id was not added, so a rule tied to this
                                // switch still has its linked helper sensor and schedules
                                // collected.
                                existence = true;
                            }
                            Log.w("CondObject(i2).toString", ruleObject.getJSONArray("conditions").getJSONObject(i2).toString());
                        }
                    }
                    if (existence) {
                        // the rule refers to this switch's sensor: collect linked sensors and schedules

                        for (int iii = 0; iii < ruleObject.getJSONArray("conditions").length(); iii++) {
                            // Every condition with an address is tested, including those on other
                            // sensors, so the helper status condition of each press rule is seen
                            // here.
                            if (ruleObject.getJSONArray("conditions").getJSONObject(iii).has("address")) {
                                // A sensor counts when its /sensors/<id>/ path appears in the
                                // address and its name contains "SceneCycle", the suffix the save
                                // chain gives the helper sensor.
                                for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                    // uniquenumber must be "1000" inside each test, so for any
                                    // other value no sensor or schedule is ever collected and only
                                    // rule ids come back.
                                    if (ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/") && ((uniquenumber.equals("1000") && sensor.getName().contains("SceneCycle")))) {
                                        sensorID.add(sensor.getIdentifier());
                                    }
                                }
                                // Schedule addresses must equal "/schedules/<id>" exactly, and the
                                // name must contain "Reset", as the helper schedule's name "Dimmer
                                // Switch <id> Reset" does.
                                for (Schedule phSchedule : bridge.getBridgeState().getSchedules()) {
                                    Log.w("for(PHScheduleC", phSchedule.getIdentifier());
                                    if ((ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").contains("schedules") && ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").equals("/schedules/" + phSchedule.getIdentifier())) && ((uniquenumber.equals("1000") && phSchedule.getName().contains("Reset")))) {
                                        scheduleID.add(phSchedule.getIdentifier());
                                    }
                                }
                                // getTimers is checked with the same test, so a helper schedule
                                // the bridge state lists there rather than in getSchedules is
                                // found too.
                                for (Schedule phSchedule : bridge.getBridgeState().getTimers()) {
                                    Log.w("for(PHScheduletimeC", phSchedule.getIdentifier());
                                    if ((ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").contains("schedules") && ruleObject.getJSONArray("conditions").getJSONObject(iii).getString("address").equals("/schedules/" + phSchedule.getIdentifier())) && ((uniquenumber.equals("1000") && phSchedule.getName().contains("Reset")))) {
                                        scheduleID.add(phSchedule.getIdentifier());
                                    }
                                }
                            }
                        }

                        // Actions get the same sensor and schedule tests. The helper schedule
                        // appears only in the reset-timer rule's action, so this pass is where it
                        // is found, and the helper sensor is also found through the press rules'
                        // state PUTs.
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
                    // A rule that throws is logged and its remaining checks skipped; ids already
                    // added from it stay in the sets.
                    Log.w("JSONException getRules", ex);
                }
            }
        }
        // Whatever matched above, the switch's own sensor id is never in the returned sensor set.
        sensorID.remove(HueSwitcher.sensorID);
        // These three loops only log the result; the 0 in each tag is constant.
        for (String st: ruleIDs) {
            Log.w("ruleIDs " + Integer.toString(0),st);
        }
        for (String st: sensorID) {
                Log.w("sensorID " + Integer.toString(0),st);
            }
        for (String st: scheduleID) {
            Log.w("scheduleID " + Integer.toString(0),st);
        }
        // These adds fix indexes 0, 1 and 2 of the result.
        listofHashes.add(ruleIDs);
        listofHashes.add(sensorID);
        listofHashes.add(scheduleID);
        return listofHashes;

    }

    /**
     * Reads the bridge rule JSON and turns the conditions and actions of every rule that refers
     * to the current sensor into readable labels, one map per rule.
     */
    public static ArrayList<LinkedHashMap<String, String>> motionSensorIDJSONRuleParser(String jsonRulesString, Bridge bridge) throws JSONException {
        // One LinkedHashMap per kept rule, so keys come out in insertion order: Name, Identifier,
        // Status, trigger times and counts, then numbered conditions and actions.
        ArrayList<LinkedHashMap<String, String>> rulesToReturn = new ArrayList<>();

        // Only text that is not a JSON object throws to the caller; errors inside a rule are
        // caught per rule below.
        JSONObject rulesObject = new JSONObject(jsonRulesString);
        if (rulesObject.names() != null) {
            int length = rulesObject.names().length();
            for (int i = 0; i < length; i++) {
                // Filled step by step but added to the result only at the very end, so a rule that
                // throws halfway leaves no partial map behind.
                LinkedHashMap<String, String> ruleInformation = new LinkedHashMap<>();
                JSONObject jObj = rulesObject.getJSONObject(rulesObject.names().getString(i));
                boolean isRelevant = false;
                try {
                    for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++) {
                        // The whole condition object is turned into text, and org.json writes each
                        // '/' inside a string as "\/", hence the escaped pattern; the path may
                        // therefore sit in any field of the condition, not only its address.
                        if (jObj.getJSONArray("conditions").getJSONObject(i2).toString().contains("\\/sensors\\/"+HueSwitcher.sensorID+"\\/")){
                            isRelevant = true;
                        }
                        Log.w("CondObject(i2).toString", jObj.getJSONArray("conditions").getJSONObject(i2).toString());
                    }

                    boolean isAction = false;
                    for (int i2 = 0; i2 < jObj.getJSONArray("actions").length(); i2++) {
                        // Actions are tested the same way, so a rule that only writes to this
                        // sensor is kept as well.
                        if (jObj.getJSONArray("actions").getJSONObject(i2).toString().contains("\\/sensors\\/"+HueSwitcher.sensorID+"\\/")){
                            isAction = true;
                        }
                        Log.w("ActObject(i2).toString", jObj.getJSONArray("actions").getJSONObject(i2).toString());
                    }
                    if ((isRelevant) || (isAction)) {
                        jObj = rulesObject.getJSONObject(rulesObject.names().getString(i));

                        // A rule without "name" is left out even when it refers to the sensor.
                        if (jObj.has("name")) {
                            ruleInformation.put("Name", jObj.getString("name"));
                            ruleInformation.put("Identifier", (rulesObject.names().getString(i)));

                            // "enabled" and "disabled" get friendly text; any other status string
                            // is shown unchanged.
                            if (jObj.has("status")){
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
                                // getInt accepts a number or numeric text; anything else throws
                                // and drops the whole rule through the catch.
                                ruleInformation.put("Times Triggered", Integer.toString(jObj.getInt("timestriggered")));
                            }

                            // Keys look like "Condition 2 | Resource"; i2 + 1 makes the numbering
                            // 1-based, and a condition without "address" gets no Resource key at
                            // all.
                            for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++) {
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("address")) {
                                    // Own-sensor paths are compared exactly, in this order:
                                    // presence, any schedule, local time, lastupdated,
                                    // buttonevent, then any other sensor path.
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Resource", HueSwitcher.sensorName + " - Motion");
                                    } else if(jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/schedules/")){
                                        // Timers are searched before schedules and the first exact
                                        // "/schedules/<id>" match wins; if neither list has the
                                        // id, no Resource entry is written for this condition.
                                        boolean isTimer = false;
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
                                        // For any other path the first sensor whose status, state
                                        // or any /sensors/<id>/ path matches gives the name; the
                                        // trailing slash keeps sensor 1 from claiming
                                        // "/sensors/12/state/flag".
                                        String nameToReturn = "-1";
                                        boolean found = false;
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
                                        // With no match the raw address is the label, for example
                                        // "/sensors/40/state/flag" when the bridge state has no
                                        // sensor 40.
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
                                // Operator codes are mapped to text in this order; an operator not
                                // listed is shown as given.
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("operator")) {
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
                                // Values are classified by substring in this order, so a value
                                // containing "PT" is read as a duration before the "/T" range and
                                // the true/false tests are tried.
                                if (jObj.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("PT")){
                                        // Fixed offsets assume the PThh:mm:ss layout: "PT00:00:10"
                                        // becomes "00h, 00m, 10s".
                                        ruleInformation.put("Condition "+Integer.toString(i2+1)+" | Value", jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(2, 4)+"h, "+jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(5, 7)+"m, "+jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(8, 10)+"s");
                                    } else if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("/T")){
                                        // Fixed offsets assume the Thh:mm:ss/Thh:mm:ss layout:
                                        // "T08:00:00/T20:00:00" becomes "08:00:00 - 20:00:00".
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

                            // Actions are labelled in the same way, with keys "Action n |
                            // Resource", "Action n | Method" and "Action n | Command m".
                            for (int i2 = 0; i2 < jObj.getJSONArray("actions").length(); i2++) {
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("address")) {
                                    boolean found = false;
                                    for (Group group : bridge.getBridgeState().getGroups()) {
                                        // The all-lights test sits inside the group loop, so it
                                        // runs only when the bridge reports at least one group;
                                        // found keeps the first label written.
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/0/action") && !found){
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Light Group - All Lights");
                                            found = true;
                                        }
                                        // An exact "/groups/<id>/action" match labels the action
                                        // with that group's name.
                                        if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/"+group.getIdentifier()+"/action") && !found){
                                            ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Light Group - "+group.getName());
                                            found = true;
                                        }
                                    }

                                    // Schedules, then timers, are tried only while no label has
                                    // been found.
                                    if (!found) {
                                        for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/"+schedule.getIdentifier())){
                                                found = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Schedule - "+schedule.getName());
                                            }
                                        }
                                    }

                                    if (!found) {
                                        for (Schedule schedule : bridge.getBridgeState().getTimers()) {
                                            if (jObj.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/"+schedule.getIdentifier())){
                                                found = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Resource", "Timer - "+schedule.getName());
                                            }
                                        }
                                    }

                                    // Last comes the same ladder as for conditions: the switch's
                                    // own sensor paths and local time, then any sensor, then the
                                    // raw address.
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
                                // "PUT" reads as "Put"; any other method is shown as given.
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
                                // Each key of the body becomes "Action n | Command m", numbered in
                                // the order names() returns the keys.
                                if (jObj.getJSONArray("actions").getJSONObject(i2).has("body")){
                                    // An empty body has no names, so names() returns null, this
                                    // call throws NullPointerException and the multi-catch drops
                                    // the whole rule.
                                    Log.w("JSONObject(body).length", Integer.toString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length()));
                                    if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length() > 0) {
                                        for (int i3 = 0; i3 < jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length(); i3++) {
                                            boolean hasCommand = false;
                                            // The value is read with getString and then parsed, so
                                            // 127 and "127" both work; the inner int cast drops
                                            // any fraction before scaling.
                                            if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("bri")) {
                                                hasCommand = true;
                                                // Brightness 0..254 to a truncated percent: 127
                                                // gives 50, 254 gives 100, and 1 gives 0, which is
                                                // raised to 1.
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                if (percent == 0) {
                                                    percent = 1;
                                                }
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Brightness - " + Integer.toString(percent) + "%");
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("bri_inc")) {
                                                hasCommand = true;
                                                // The sign picks the wording: 64 gives 25 and
                                                // "Increase Brightness - 25%", while -30 gives -11
                                                // and "Decrease Brightness - 11%".
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                if (percent >= 0) {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Increase Brightness - " + Integer.toString(percent) + "%");
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Decrease Brightness - " + Integer.toString(percent*-1) + "%");
                                                }
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("scene")) {
                                                hasCommand = true;
                                                // Starts as the raw scene id and becomes the scene's
                                                // name when the bridge state has a scene with that
                                                // id; otherwise the id is shown.
                                                String sceneName = jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString());
                                                for (Scene scene : bridge.getBridgeState().getScenes()) {
                                                    if (scene.getIdentifier().equals(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()))) {
                                                        sceneName = scene.getName();
                                                    }
                                                }
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Scene - " + sceneName);
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("ct")) {
                                                hasCommand = true;
                                                // mireds 153..500 mapped onto 6500K..2000K
                                                int temperatureColorKelvin = 6500 - (int) (4500.0f * (((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) - 153) / (500.0f - 153)));
                                                // Worked through the formula: 153 gives 6500K, 500
                                                // gives 2000K, and 326 gives 6500 - 2243 = 4257K.
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Color Temperature - " + Integer.toString(temperatureColorKelvin) + "K");
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("sat")) {
                                                hasCommand = true;
                                                // Saturation uses the same 0..254 scale: 254 gives
                                                // 100% and 127 gives 50%.
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Saturation - " + Integer.toString(percent) + "%");
                                            }  else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("sat_inc")) {
                                                hasCommand = true;
                                                // Same sign rule as bri_inc: -127 gives -50 and
                                                // "Decrease Saturation - 50%".
                                                int percent = (int) ((int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString())) * 100.0f / 254.0f);
                                                if (percent >= 0) {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Increase Saturation - " + Integer.toString(percent) + "%");
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Decrease Saturation - " + Integer.toString(percent*-1) + "%");
                                                }
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("transitiontime")) {
                                                hasCommand = true;
                                                // The value is in tenths of a second: 4 gives 0.4s
                                                // and 15 gives 1.5s.
                                                double doubleValue = (int) Float.parseFloat(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()))/10.0;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Transition Time - " + Double.toString(doubleValue) + "s");
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("status")) {
                                                hasCommand = true;
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Status - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("localtime")) {
                                                hasCommand = true;
                                                // A PT value is formatted like a condition duration;
                                                // any other time text is shown as is.
                                                if (jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).contains("PT")){
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Time - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(2, 4)+"h, "+jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(5, 7)+"m, "+jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()).substring(8, 10)+"s");
                                                } else {
                                                    ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "Time - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                                }
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("on")) {
                                                hasCommand = true;
                                                // getString turns a boolean value into the text
                                                // "true" or "false".
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "On - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("xy")) {
                                                hasCommand = true;
                                                // An array value is shown in its JSON text form,
                                                // such as [0.4,0.5].
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), "XY Color - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            } else if(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).equals("hue")) {
                                                hasCommand = true;
                                                // Hue values are shown raw, without any scaling.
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
                                            // Any key not handled above is shown as "key - value".
                                            if (!hasCommand) {
                                                ruleInformation.put("Action "+Integer.toString(i2+1)+" | Command "+Integer.toString(i3+1), jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3) + " - " + jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jObj.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(i3).toString()));
                                            }
                                        }
                                    }
                                }
                            }

                            // Reached only after every part of the rule was read without an
                            // exception.
                            rulesToReturn.add(ruleInformation);
                        }
                    }
                } catch (JSONException | NullPointerException ex) {
                    // JSON errors and NullPointerException from absent parts drop only this rule;
                    // the loop goes on with the next.
                    Log.w("JSONException getRules", ex);
                }
            }
        } else {
            // Keeps the no-rules case from returning an empty list: the result then holds this one
            // placeholder map. A rules object whose rules all fail the tests still returns an
            // empty list.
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
        // Names and ids are gathered in two lists at matching indexes and zipped into the map at
        // the end.
        ArrayList<String> ruleNames = new ArrayList<>();
        ArrayList<String> ruleIDs = new ArrayList<>();
        JSONObject rulesObject = new JSONObject(jsonRulesString);
        if (rulesObject.names() != null) {
            int length = rulesObject.names().length();
            for (int i = 0; i < length; i++) {
                JSONObject jObj = new JSONObject();
                try {
                    jObj = rulesObject.getJSONObject(rulesObject.names().getString(i));
                    // Rules without a name are skipped.
                    if (jObj.has("name")) {
                        for (int i2 = 0; i2 < jObj.getJSONArray("conditions").length(); i2++) {
                            // getString throws for a condition without "address", which ends this
                            // rule at the catch; a condition must address this switch's sensor
                            // before its rule's actions are even looked at.
                            if (jObj.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + HueSwitcher.sensorID + "/")) {
                                for (int i3 = 0; i3 < jObj.getJSONArray("actions").length(); i3++) {
                                    // The trailing slash makes group "1" match "/groups/1/action"
                                    // but not "/groups/12/action".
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
        // Keyed by rule id with no ordering, so iteration order differs from the bridge's rule
        // order.
        Map<String, String> ruleNamesToReturn = new HashMap<>();
        for (int i = 0; i < ruleNames.size(); i++) {
            ruleNamesToReturn.put(ruleIDs.get(i), ruleNames.get(i));
        }
        return ruleNamesToReturn;
    }


    // Posts the rules for the selected buttons to the bridge. With more than one button selected,
    // a helper status sensor cycles through the press actions and a schedule resets it.
    private void saveNewsRulesOnSwitch(){
        // Must be called on the main thread. The checkboxes are read here, and in the "-1" and
        // non-sequential branches Toast and saveProgressDialog are used directly without posting. Every
        // network result after that arrives through a callback and is handed to the main looper
        // before it touches the UI.
        Log.w("saveNewsRulesOnSwitch", "Executing...");

        //Rule 1 on setup
        if(firstButtonCheckBox.isChecked() && !secondButtonCheckBox.isChecked() && !thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()) {
            // Only press 1 checked: one rule with no helper sensor or schedule, since there is
            // nothing to cycle through.
            if(!firstPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                // The rule fires when buttonevent equals 1000 and lastupdated has changed; the dx
                // test makes each new update count, even when buttonevent repeats the value it
                // already had.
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

                // The errors list is ignored; success is judged only by the word success appearing
                // in the response body.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", requestJSON, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        // A null body ends the save here. No toast is shown and saveProgressDialog and
                        // pressActionsDialog are left as they were.
                        if (response.getBody() != null) {
                            // A body without the word is shown raw in the error toast.
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                // With the fragment detached getActivity is null, so nothing is
                                // posted: no toast and no cancel.
                                if (getActivity() != null) {
                                    // Toast, saveProgressDialog and pressActionsDialog are only touched from the main
                                    // looper, because the callback is not assumed to run on the
                                    // main thread.
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            saveProgressDialog.cancel();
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
                                            // the progress dialog, report, and dismiss pressActionsDialog.
                                            saveProgressDialog.cancel();
                                            Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                            // Success of the single request ends the save, so the
                                            // press dialog closes.
                                            pressActionsDialog.dismiss();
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
                // The press dialog stays open so the missing action can still be chosen; nothing
                // was sent to the bridge.
                saveProgressDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && !thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){

            // All needed actions must be set before any request goes out, so an incomplete setup
            // creates nothing on the bridge. On success the chain is helper sensor, reset
            // schedule, reset-timer rule, On 1, On 2, each posted from the previous success.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // First request of the chain; every later request needs the id this one returns.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/sensors", activeSensorString, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        // A null body ends the chain silently, as in the single-press branch.
                        if(response.getBody() != null) {
                            // If the sensor is not created the chain ends here with nothing added
                            // to the bridge.
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            saveProgressDialog.cancel();
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            }
                            else {
                                // The body is captured for the runnable, which extracts the id on
                                // the main thread.
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            // Every non-digit is stripped, so a reply
                                            // [{"success":{"id":"42"}}] yields "42"; this relies
                                            // on the id being the only digits in the body.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Reset schedule: puts status 0 on the helper sensor
                                            // after a PT00:00:10 timer. It starts disabled with
                                            // recycle true and autodelete false, so it stays and
                                            // runs only once the reset-timer rule enables it. Its
                                            // command address carries the full /api/<username>
                                            // prefix from the connection's user name, while the
                                            // rule actions below use paths without it.
                                            String scheduleJSON = "{\"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" Reset\",\"description\":\"Resets dimmer switch scene cycler\",\"command\":{\"address\":\"/api/" + bridge.getBridgeConnection(BridgeConnectionType.LOCAL).getConnectionOptions().getUserName() + "/sensors/" + helperSensorIDFinal + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}},\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            Log.w("dimmerTest", scheduleJSON);

                                            // Posted from the main looper, inside the runnable,
                                            // because it needs helperSensorIDFinal.
                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/schedules", scheduleJSON, new RequestCallback() {

                                                @Override
                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                    if (response.getBody() != null) {
                                                        // A failure here leaves the helper sensor on the
                                                        // bridge; nothing created earlier in the chain is
                                                        // removed.
                                                        if (!response.getBody().contains("success")) {
                                                            final String jsonResponse = response.getBody();
                                                            if (getActivity() != null) {
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                        saveProgressDialog.cancel();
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
                                                                        // Same digit stripping as for the sensor, this time
                                                                        // giving the schedule id.
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // On every update of the switch this rule PUTs
                                                                        // localtime PT00:00:10 with status enabled,
                                                                        // restarting the schedule's countdown, so the helper
                                                                        // returns to 0 ten seconds after the last update.
                                                                        // Its lone condition has no value, which is how
                                                                        // dimmerSwitchStuffToDelete picks it up by name.
                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                            @Override
                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                if (response.getBody() != null) {
                                                                                    // A failure here leaves the helper sensor and the
                                                                                    // disabled reset schedule on the bridge.
                                                                                    if (!response.getBody().contains("success")) {
                                                                                        final String jsonResponse = response.getBody();
                                                                                        if (getActivity() != null) {
                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                    saveProgressDialog.cancel();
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

                                                                                                    // On 1 tests status lt 1 rather than eq 0, then its
                                                                                                    // second action sets status 1 so the next press
                                                                                                    // matches On 2 instead.
                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                        @Override
                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                            if (response.getBody() != null) {
                                                                                                                // A failure here leaves the sensor, the schedule and
                                                                                                                // the reset-timer rule, which keeps re-arming the
                                                                                                                // schedule on every switch update.
                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                    if (getActivity() != null) {
                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {
                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                saveProgressDialog.cancel();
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
                                                                                                                                // On 2 matches status 1 and puts 0 back, giving the
                                                                                                                                // two-press cycle 0, 1, 0: a third press runs the
                                                                                                                                // first action again, as does any press after the
                                                                                                                                // ten-second reset.
                                                                                                                                String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 2\", \"conditions\":[" +
                                                                                                                                        " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"1\"} " +
                                                                                                                                        " ],\"actions\":["+secondPressActionJSON+","+
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                        "]}" ;

                                                                                                                                // Last request of the two-button chain. Only its
                                                                                                                                // success closes the progress dialog and dismisses
                                                                                                                                // pressActionsDialog.
                                                                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                    @Override
                                                                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                        if (response.getBody() != null) {
                                                                                                                                            // A failure here leaves the sensor, schedule,
                                                                                                                                            // reset-timer rule and On 1 in place; pressing Save
                                                                                                                                            // again runs the whole chain from a new helper
                                                                                                                                            // sensor.
                                                                                                                                            if (!response.getBody().contains("success")) {
                                                                                                                                                final String jsonResponse = response.getBody();
                                                                                                                                                if (getActivity() != null) {
                                                                                                                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                    Runnable myRunnable = new Runnable() {
                                                                                                                                                        @Override
                                                                                                                                                        public void run() {
                                                                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                            Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                            saveProgressDialog.cancel();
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
                                                                                                                                                            // Only this last success closes the progress dialog
                                                                                                                                                            // with the success message.
                                                                                                                                                            saveProgressDialog.cancel();
                                                                                                                                                            Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                            pressActionsDialog.dismiss();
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
                // Nothing is sent; the dialog stays open so the missing action can be chosen.
                saveProgressDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 & 3 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && !fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){

            // Presses 1 to 3 only: the same chain as for two presses with one more rule, so the
            // helper status cycles 0, 1, 2, 0.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: "+thirdPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // Same helper sensor request as the two-press branch; the rest of this branch
                // waits on its id.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/sensors", activeSensorString, new RequestCallback() {

                    @Override
                    public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                        if(response.getBody() != null) {
                            // Failing here creates nothing; later failures in this branch leave
                            // every resource posted before them.
                            if (!response.getBody().contains("success")) {
                                final String jsonResponse = response.getBody();
                                if(getActivity() != null) {
                                    Handler mainHandler = new Handler(getActivity().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.w("jsonResponse : ", jsonResponse);
                                            Toast.makeText(getActivity(), "Error adding Rules, " + jsonResponse, Toast.LENGTH_LONG).show();
                                            saveProgressDialog.cancel();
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
                                            // A sensor id "42" extracted here flows into the
                                            // schedule's command and into every press rule of this
                                            // branch.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // The same reset schedule as in the two-press branch,
                                            // bound to this branch's helper sensor.
                                            String scheduleJSON = "{\"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" Reset\",\"description\":\"Resets dimmer switch scene cycler\",\"command\":{\"address\":\"/api/" + bridge.getBridgeConnection(BridgeConnectionType.LOCAL).getConnectionOptions().getUserName() + "/sensors/" + helperSensorIDFinal + "/state\",\"method\":\"PUT\",\"body\":{\"status\":0}},\"localtime\":\"PT00:00:10\",\"status\":\"disabled\",\"autodelete\":false,\"recycle\":true}";

                                            Log.w("dimmerTest", scheduleJSON);

                                            // Only the schedule's id from the reply matters to the
                                            // next step.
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
                                                                        saveProgressDialog.cancel();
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
                                                                        // The schedule id is needed only by the reset-timer
                                                                        // rule, not by the press rules.
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // Posted before any press rule, so a failure here
                                                                        // leaves no press rule on the bridge.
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
                                                                                                    saveProgressDialog.cancel();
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

                                                                                                    // On 1 is the same as in the two-press branch; the
                                                                                                    // first press moves the status to 1.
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
                                                                                                                                saveProgressDialog.cancel();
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
                                                                                                                                // In this branch On 2 moves the status from 1 to 2
                                                                                                                                // instead of back to 0, handing the third press to
                                                                                                                                // On 3.
                                                                                                                                String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 2\", \"conditions\":[" +
                                                                                                                                        " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"1\"} " +
                                                                                                                                        " ],\"actions\":["+secondPressActionJSON+","+
                                                                                                                                        "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":2}}"+
                                                                                                                                        "]}" ;

                                                                                                                                // If this post fails, On 1 exists without On 2, so
                                                                                                                                // after the first press no press rule matches until
                                                                                                                                // the ten-second reset returns the status to 0.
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
                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                                            // On 3 matches status 2 and closes the cycle by
                                                                                                                                                            // writing 0: press one, two, three, then press one
                                                                                                                                                            // again.
                                                                                                                                                            String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 3\", \"conditions\":[" +
                                                                                                                                                                    " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"2\"} " +
                                                                                                                                                                    " ],\"actions\":["+thirdPressActionJSON+","+
                                                                                                                                                                    "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                                                    "]}" ;

                                                                                                                                                            // Final request of the three-press chain.
                                                                                                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                @Override
                                                                                                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                    if (response.getBody() != null) {
                                                                                                                                                                        // A failure here leaves On 1 and On 2 in place, so
                                                                                                                                                                        // the status stops at 2 until the reset schedule
                                                                                                                                                                        // puts it back to 0.
                                                                                                                                                                        if (!response.getBody().contains("success")) {
                                                                                                                                                                            final String jsonResponse = response.getBody();
                                                                                                                                                                            if (getActivity() != null) {
                                                                                                                                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                Runnable myRunnable = new Runnable() {
                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void run() {
                                                                                                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                        Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                        saveProgressDialog.cancel();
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
                                                                                                                                                                                        // pressActionsDialog is dismissed.
                                                                                                                                                                                        saveProgressDialog.cancel();
                                                                                                                                                                                        Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                                                        pressActionsDialog.dismiss();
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
                // Nothing is sent while any of the three actions is "-1".
                saveProgressDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 & 3 & 4 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && fourthButtonCheckBox.isChecked() && !fifthButtonCheckBox.isChecked()){

            // Presses 1 to 4 only: the helper status runs 0, 1, 2, 3, 0, with On 3 now writing 3
            // and On 4 closing the cycle.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1") && !fourthPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: "+thirdPressActionJSON);
                Log.w("fourthPressActionJSON", "To Bridge: "+fourthPressActionJSON);
                Log.w("fifthPressActionJSON", "To Bridge: "+fifthPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // Same helper sensor request as the other multi-press branches.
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
                                            saveProgressDialog.cancel();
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
                                            // The helper sensor id extracted here flows into the
                                            // schedule command and all four press rules.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same reset schedule as the other multi-press
                                            // branches.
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
                                                                        saveProgressDialog.cancel();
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
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

                                                                        // The reset-timer rule is posted before any press
                                                                        // rule here too.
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
                                                                                                    saveProgressDialog.cancel();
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

                                                                                                    // On 1 as in every multi-press branch: status below
                                                                                                    // 1 runs the first action and writes 1.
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
                                                                                                                                saveProgressDialog.cancel();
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
                                                                                                                                // On 2 writes 2, passing the cycle on.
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
                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                                            // On 3 in this branch writes 3 rather than 0, so the
                                                                                                                                                            // fourth press matches On 4.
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
                                                                                                                                                                                        saveProgressDialog.cancel();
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

                                                                                                                                                                                        // On 4 matches status 3 and writes 0; a fifth press
                                                                                                                                                                                        // therefore runs the first action again.
                                                                                                                                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 4\", \"conditions\":[" +
                                                                                                                                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                                                "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                                                "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"3\"} " +
                                                                                                                                                                                                " ],\"actions\":["+fourthPressActionJSON+","+
                                                                                                                                                                                                "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                                                                                "]}" ;

                                                                                                                                                                                        // Final request of the four-press chain.
                                                                                                                                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                                            @Override
                                                                                                                                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                                                if (response.getBody() != null) {
                                                                                                                                                                                                    // A failure here leaves On 1 to On 3 in place, so
                                                                                                                                                                                                    // the status stops at 3 until the ten-second reset.
                                                                                                                                                                                                    if (!response.getBody().contains("success")) {
                                                                                                                                                                                                        final String jsonResponse = response.getBody();
                                                                                                                                                                                                        if (getActivity() != null) {
                                                                                                                                                                                                            Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                            Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                public void run() {
                                                                                                                                                                                                                    Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                    saveProgressDialog.cancel();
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
                                                                                                                                                                                                                    // pressActionsDialog is dismissed.
                                                                                                                                                                                                                    saveProgressDialog.cancel();
                                                                                                                                                                                                                    Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                    pressActionsDialog.dismiss();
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
                // Nothing is sent while any of the four actions is "-1".
                saveProgressDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }
        //Rule 1 & 2 & 3 & 4 & 5 on setup
        else if(firstButtonCheckBox.isChecked() && secondButtonCheckBox.isChecked() && thirdButtonCheckBox.isChecked() && fourthButtonCheckBox.isChecked() && fifthButtonCheckBox.isChecked()){

            // All five presses: status runs 0, 1, 2, 3, 4, 0, with one rule per press plus the
            // helper sensor, reset schedule and reset-timer rule, eight requests in all.
            if(!firstPressActionJSON.equals("-1") && !secondPressActionJSON.equals("-1") && !thirdPressActionJSON.equals("-1") && !fourthPressActionJSON.equals("-1") && !fifthPressActionJSON.equals("-1")) {
                Log.w("firstPressActionJSON", "To Bridge: "+firstPressActionJSON);
                Log.w("secondPressActionJSON", "To Bridge: "+secondPressActionJSON);
                Log.w("thirdPressActionJSON", "To Bridge: "+thirdPressActionJSON);
                Log.w("fourthPressActionJSON", "To Bridge: "+fourthPressActionJSON);
                Log.w("fifthPressActionJSON", "To Bridge: "+fifthPressActionJSON);

                //Create helper sensor
                String activeSensorString = "{\"state\":{\"status\":0},\"name\": \"Dimmer Switch "+HueSwitcher.sensorID+" SceneCycle\",\"modelid\": \"PsuedoSensor\",\"swversion\": \"1.0\",\"type\": \"CLIPGenericStatus\",\"uniqueid\": \"1235545677789\",\"manufacturername\": \"HueSwitcher\"}";

                // Same helper sensor request as the other multi-press branches.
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
                                            saveProgressDialog.cancel();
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
                                            // The helper sensor id extracted here is used by the
                                            // schedule and all five press rules.
                                            String helperSensorIDFinal = jsonResponse.replaceAll("\\D","");
                                            Log.w("helperSensorID : ", helperSensorIDFinal);

                                            // Same reset schedule as the other multi-press
                                            // branches.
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
                                                                        saveProgressDialog.cancel();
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
                                                                        String helperScheduleID = jsonResponse.replaceAll("\\D","");
                                                                        Log.w("helperScheduleID : ", helperScheduleID);

                                                                        //Rule: any switch event re-enables the reset schedule
                                                                        String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" reset timer\", \"conditions\":[" +
                                                                                " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}" +
                                                                                " ],\"actions\":[" +
                                                                                " {\"address\":\"/schedules/"+helperScheduleID+"\",\"method\":\"PUT\", \"body\":{\"localtime\":\"PT00:00:10\",\"status\":\"enabled\"}}" +
                                                                                " ]}";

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
                                                                                                    saveProgressDialog.cancel();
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
                                                                                                                                saveProgressDialog.cancel();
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
                                                                                                                                                            saveProgressDialog.cancel();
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

                                                                                                                                                            // On 3 writes 3 so the fourth press matches On 4.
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
                                                                                                                                                                                        saveProgressDialog.cancel();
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

                                                                                                                                                                                        // On 4 matches status 3 and in this branch writes 4
                                                                                                                                                                                        // instead of 0.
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
                                                                                                                                                                                                                    saveProgressDialog.cancel();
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

                                                                                                                                                                                                                    // On 5 matches status 4 and writes 0, closing the
                                                                                                                                                                                                                    // five-press cycle.
                                                                                                                                                                                                                    String helperRuleJSON = "{  \"name\":\"Dimmer Switch "+HueSwitcher.sensorID+" On 5\", \"conditions\":[" +
                                                                                                                                                                                                                            " {\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/buttonevent\",\"operator\":\"eq\",\"value\":\"1000\"}," +
                                                                                                                                                                                                                            "{\"address\":\"/sensors/"+HueSwitcher.sensorID+"/state/lastupdated\",\"operator\":\"dx\"}," +
                                                                                                                                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state/status\",\"operator\":\"eq\",\"value\":\"4\"} " +
                                                                                                                                                                                                                            " ],\"actions\":["+fifthPressActionJSON+","+
                                                                                                                                                                                                                            "{\"address\":\"/sensors/"+helperSensorIDFinal+"/state\",\"method\":\"PUT\",\"body\":{\"status\":0}}"+
                                                                                                                                                                                                                            "]}" ;

                                                                                                                                                                                                                    // Final request of the longest chain.
                                                                                                                                                                                                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", helperRuleJSON, new RequestCallback() {

                                                                                                                                                                                                                        @Override
                                                                                                                                                                                                                        public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                                                                                                                                                                                                                            if (response.getBody() != null) {
                                                                                                                                                                                                                                // A failure here leaves On 1 to On 4, so the status
                                                                                                                                                                                                                                // stops at 4 until the reset schedule puts it back
                                                                                                                                                                                                                                // to 0.
                                                                                                                                                                                                                                if (!response.getBody().contains("success")) {
                                                                                                                                                                                                                                    final String jsonResponse = response.getBody();
                                                                                                                                                                                                                                    if (getActivity() != null) {
                                                                                                                                                                                                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                                                                                                                                                                                        Runnable myRunnable = new Runnable() {
                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                            public void run() {
                                                                                                                                                                                                                                                Log.w("jsonResponse : ", jsonResponse);
                                                                                                                                                                                                                                                Toast.makeText(getActivity(), "Error adding Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                                                saveProgressDialog.cancel();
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
                                                                                                                                                                                                                                                // pressActionsDialog is dismissed.
                                                                                                                                                                                                                                                saveProgressDialog.cancel();
                                                                                                                                                                                                                                                Toast.makeText(getActivity(), "Dimmer Switch updated successfully", Toast.LENGTH_LONG).show();
                                                                                                                                                                                                                                                pressActionsDialog.dismiss();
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
                // Nothing is sent while any of the five actions is "-1".
                saveProgressDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.please_make_all_dimmer_selections), Toast.LENGTH_LONG).show();
            }
        }else{
            // Reached for no checked press or any gap, such as presses 1 and 3, or a set that does
            // not start at press 1.
            saveProgressDialog.cancel();
            Toast.makeText(getActivity(), R.string.please_select_sequential, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Goes back to reconnecting when there is no connected bridge
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            // Starts FCMNotificationHandler with the "reconnecting" extra and returns, so no ad is
            // shown; this fragment is not removed here.
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
            return;
        }
        // Reached only with a connected bridge.
        new InterstitialAdControl(getActivity()).showAd(1);
    }


    // A listener interface with a callback method colorChanged() that is being called each time a new color is selected.
    public interface OnColorChangedListener {
        /**
         * With the colours in mColors and an opaque start colour, every colour reported is fully
         * opaque.
         */
        void colorChanged(int color);
    }

    // A listener interface with a callback method CTChanged() that is being called each time a new colour temperature is selected.
    public interface OnCTChangedListener {
        /**
         * Values reported by CTPickerView lie between 153 and 500.
         */
        void CTChanged(float CT);
    }


    /**
     * A square view 0.4 screen widths wide holding a hue ring and a centre disc: a drag that
     * starts on the ring picks a hue, and a drag that starts on the disc blends that hue toward
     * white by horizontal position. Every down, move and up reports the current colour to the
     * listener.
     */
    private static class ColorPickerView extends View {

        /**
         * Ring paint, stroked with the sweep gradient.
         */
        private Paint mPaint;
        /**
         * Centre disc paint with a white-to-hue linear gradient.
         */
        private Paint mCenterPaint;
        private Paint mCenterStrokePaint;
        /**
         * Seven opaque stops; the first and last are equal, so the sweep gradient and interpColor
         * meet without a seam where the angle wraps from 1 back to 0.
         */
        private final int[] mColors;
        private OnColorChangedListener mListener;
        /**
         * Float approximation of pi, used to turn atan2 angles into a 0..1 fraction of the ring.
         */
        private final static float PI = 3.1415925F;
        /**
         * Copied from the static width at construction, so a later change to width does not resize
         * an existing picker.
         */
        private float width2 = width;
        /**
         * On a 1080-pixel-wide screen CENTER_X and CENTER_Y are 216, so the view measures 432 by
         * 432.
         */
        private final int CENTER_X = (int) (width2 * 0.2f);
        private final int CENTER_Y = (int) (width2 * 0.2f);
        /**
         * On a 1080-pixel-wide screen this is (int) 123.12 = 123; the centre gradient spans the
         * same distance to each side.
         */
        private final int CENTER_RADIUS = (int) (width2 * 0.114f);   //inner radius
        private int centerGradientChosenColor1; //Newly chosen color by moving on the colour wheel
        private int centerGradientChosenColor2; //Newly chosen color by moving on the brightness slider
        private boolean inCenter; //Whether or not the finger was pressed on the center of the colour wheel
        private boolean mTrackingCenter; //Whether or not the finger was moved on the centre of the colour wheel or moved outside of it
        /**
         * True while the finger is inside the disc during a drag that began there; onDraw draws
         * the halo at full alpha then and at half alpha otherwise.
         */
        private boolean mHighlightCenter;
        private double xPercent; //This variable keeps the value with latest x position of the finger on the brightness gradient slider.
        /**
         * The start colour, used as the hue for the brightness blend until a ring touch has set
         * centerGradientChosenColor1.
         */
        private int mColorsCenter;


        //This constructor generates the colour picker and is only called for instantiation from the java code.
        ColorPickerView(Context ctx, OnColorChangedListener l, int startColor) {
            // l receives every colour change; startColor sets the disc gradient's right-hand
            // colour and the halo's first colour.
            super(ctx);
            mListener = l;
            //Rainbow colors for the colour picker wheel
            mColors = new int[] {
                    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                    0xFFFFFF00, 0xFFFF0000
            };
            //initialize the sweepgradient source-for the carousel colors
            SweepGradient s = new SweepGradient(0, 0, mColors, null);

            //creates paint object for the carousel colour wheel-sets its attributes
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            // The sweep gradient is centred at 0,0, which lines up with the canvas translation to
            // the view's centre in onDraw.
            mPaint.setShader(s);
            mPaint.setStyle(Paint.Style.STROKE);    //the stroke is emphasized
            // Ring thickness: about 121.8 pixels on a 1080-pixel-wide screen.
            mPaint.setStrokeWidth(width2 * 0.1128f);   //thickness of the color wheel ring

            mColorsCenter = startColor;

            //creates the paint object for the inner circle and sets its attributes
            LinearGradient ls = new LinearGradient(-width2 * 0.114f, 0, width2 * 0.114f, 0, Color.WHITE, startColor, Shader.TileMode.CLAMP);
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mCenterPaint.setShader(ls);
            mCenterPaint.setStrokeWidth(width2 * 0.02f);
            mCenterStrokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);;
            // The halo starts in the start colour and afterwards follows the blended colour of a
            // disc drag.
            mCenterStrokePaint.setColor(startColor);
            mCenterStrokePaint.setStyle(Paint.Style.STROKE);
            mCenterStrokePaint.setStrokeWidth(width2 * 0.02f);
        }


        @Override
        protected void onDraw(Canvas canvas) {

            float strifa=(float)0.1; //This is for overlapping effect for the color wheel.

            // On a 1080-pixel-wide screen r is 216 - 12.2 = 203.8; the ring is stroked centred on
            // this radius.
            float r = CENTER_X - mPaint.getStrokeWidth()*strifa;

            // Moves the origin to the view centre, the same point the touch code measures from
            // through CENTER_X and CENTER_Y.
            canvas.translate(CENTER_X, CENTER_X);
            canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
            // The disc is drawn every frame; the halo only during a drag that began on the disc.
            canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
            if (mTrackingCenter) {
                int c = mCenterPaint.getColor();
                mCenterPaint.setStyle(Paint.Style.STROKE);

                if (mHighlightCenter) {
                    mCenterStrokePaint.setAlpha(0xFF);
                } else {
                    mCenterStrokePaint.setAlpha(0x80);
                }
                // The halo sits one stroke width outside the disc's edge.
                canvas.drawCircle(0, 0, CENTER_RADIUS + mCenterStrokePaint.getStrokeWidth(), mCenterStrokePaint);
                mCenterPaint.setStyle(Paint.Style.FILL);
                // setColor restores the colour saved above.
                mCenterPaint.setColor(c);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the measure specs: always 2 times CENTER_X by 2 times CENTER_Y pixels.
            setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
        }


        /**
         * Linear blend from s toward d, rounded: ave(255, 0, 0.5) is 255 + round(-127.5) = 128.
         */
        private int ave(int s, int d, float p) {
            return s + Math.round(p * (d - s));
        }


        /**
         * Maps a 0..1 fraction of the ring onto the stops in colors, blending the two stops on
         * either side of the position.
         */
        private int interpColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }
            // With seven stops, unit 0.25 gives p = 1.5, so i = 1 and the fraction 0.5 blends
            // stops 1 and 2 half and half.
            float p = unit * (colors.length - 1);
            int i = (int)p;
            p -= i;
            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i+1];
            // Each channel, alpha included, is blended separately with ave.
            int a = ave(Color.alpha(c0), Color.alpha(c1), p);
            int r = ave(Color.red(c0), Color.red(c1), p);
            int g = ave(Color.green(c0), Color.green(c1), p);
            int b = ave(Color.blue(c0), Color.blue(c1), p);
            return Color.argb(a, r, g, b);
        }


        //Brightness slider: blends from color1 at the far left (unit 0) to color2 at the far right (unit 1).
        private int interpColor2(int color1, int color2, double unit) {
            // Clamping keeps a drag that leaves the disc at pure white on the left or pure hue on
            // the right.
            if (unit < 0) {
                unit = 0;
            }
            if (unit > 1) {
                unit = 1;
            }
            // Unit 0 gives p = 1 and pure color1, unit 1 gives pure color2, and unit 0.5 the
            // midpoint of each channel, truncated.
            float p = (float) (1 - unit);
            int a = (int) (Color.alpha(color2) + p * (Color.alpha(color1) - Color.alpha(color2)));
            int r = (int) (Color.red(color2) + p * (Color.red(color1) - Color.red(color2)));
            int g = (int) (Color.green(color2) + p * (Color.green(color1) - Color.green(color2)));
            int b = (int) (Color.blue(color2) + p * (Color.blue(color1) - Color.blue(color2)));
            return Color.argb(a, r, g, b);
        }


        //The set of instructions to be run when touches to the colour picker happen.
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates relative to the view centre.
            float x = event.getX() - CENTER_X;
            // Horizontal position across the disc: x = -CENTER_RADIUS gives 0, x = 0 gives 0.5 and
            // x = CENTER_RADIUS gives 1, matching the white-to-hue gradient drawn there.
            xPercent=(CENTER_RADIUS+(int)x)*1.0 /(CENTER_RADIUS*1.0*2);
            float y = event.getY() - CENTER_Y;
            // Inside the disc when the distance from the centre is at most CENTER_RADIUS.
            inCenter = Math.sqrt(x*x + y*y) <= CENTER_RADIUS;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The mode is fixed at touch down, so a drag keeps adjusting what it started
                    // on even when the finger crosses the disc's edge.
                    mTrackingCenter = inCenter;
                    if (inCenter) {
                        mHighlightCenter = true;
                        invalidate();
                    }
                    // a press is handled like a move as well
                case MotionEvent.ACTION_MOVE:
                    // Disc drag: only the blend toward white changes; the hue from the last ring
                    // touch is kept.
                    if (mTrackingCenter) {
                        if (mHighlightCenter != inCenter) {
                            mHighlightCenter = inCenter;

                            invalidate();
                        }
                        // 0 means no ring touch yet, since interpColor returns only opaque colours
                        // and so never 0.
                        if(centerGradientChosenColor1==0){
                            centerGradientChosenColor1=mColorsCenter;
                        }
                        // xPercent 0.5 gives the colour halfway between white and the hue.
                        centerGradientChosenColor2 = interpColor2( Color.WHITE, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                        //sends this newly selected colour back to the callback function
                        mListener.colorChanged(centerGradientChosenColor2);
                        invalidate();
                    } else {
                        // atan2 gives -PI..PI with y pointing down, so angles grow clockwise on
                        // screen, the same way the sweep gradient lays out its stops.
                        float angle = (float)Math.atan2(y, x);
                        // need to turn angle [-PI ... PI] into unit [0....1]
                        float unit = angle/(2*PI);
                        // A touch straight below the centre gives angle PI/2 and unit 0.25, the
                        // blend of stops 1 and 2; straight above gives -0.25, shifted to 0.75.
                        if (unit < 0) {
                            unit += 1;
                        }
                        //applies the top mark for the slider after moving to the new position
                        mCenterPaint.setShader(new LinearGradient(-width2 * 0.114f, 0, width2 * 0.114f, 0, Color.WHITE, interpColor(mColors, unit), Shader.TileMode.CLAMP));
                        // Remembered as the hue for later disc drags.
                        centerGradientChosenColor1=interpColor(mColors, unit);
                        //sends this newly selected colour back to the callback function
                        mListener.colorChanged(centerGradientChosenColor1);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the last colour is reported once more, from whichever mode the
                    // drag was in.
                    if (mTrackingCenter) {
                        if(centerGradientChosenColor1==0){
                            centerGradientChosenColor1=mColorsCenter;
                        }
                        centerGradientChosenColor2 = interpColor2( Color.WHITE, centerGradientChosenColor1, xPercent);
                        mCenterStrokePaint.setColor(interpColor2(Color.WHITE, centerGradientChosenColor1, xPercent));
                        //sends this newly selected colour back to the callback function
                        mListener.colorChanged(centerGradientChosenColor2);
                    }
                    else{
                        mListener.colorChanged(centerGradientChosenColor1);
                    }
                    mTrackingCenter = false;    // so we draw w/o halo


                    invalidate();
                    break;
            }
            return true;
        }
    }


    /**
     * A square view 0.4 screen widths wide holding a white-to-warm gradient disc. The touch's
     * horizontal position sets a colour temperature between 153 and 500, reported to the listener
     * on every down, move and up, while a bubble follows the finger and fades 650 ms after its
     * last restyle.
     */
    private static class CTPickerView extends View {

        private Paint mPaint;
        private Paint mCenterPaint;
        /**
         * Bubble fill; alpha 0 hides it.
         */
        private Paint cTChosenPaint;
        /**
         * Dark oval drawn behind the fill, showing as a rim around it.
         */
        private Paint cTChosenPaintStroke;
        /**
         * Raw touch x of the bubble; onDraw shifts it into the translated canvas.
         */
        private float xForCTChosenCircle = 0;
        /**
         * Inner bubble half-width and half-height as fractions of r.
         */
        private final float pickerOvalHorizontalRadius=0.18f;
        private final float pickerOvalVerticalRadius=0.9f;

        /**
         * Slightly larger than the fill's, so a rim shows around the bubble.
         */
        private final float pickerOvalHorizontalRadiusStroke=0.27f;
        private final float pickerOvalVerticalRadiusStroke=1f;

        /**
         * Internal listener that restyles the bubble and restarts the fade timer; it ignores its
         * argument and reads xPercent instead.
         */
        private OnCTChangedListener ctChangeListenerForThumb;
        /**
         * The caller's listener, given every new temperature.
         */
        private OnCTChangedListener mCTListener;

        private final static float PI = 3.1415925F;
        private float width2 = width;
        private final int CENTER_X = (int) (width2 * 0.2f);
        private final int CENTER_Y = (int) (width2 * 0.2f);
        /**
         * Equal to CENTER_X here, so xPercent is the touch x as a fraction of the view width.
         */
        private final int CENTER_RADIUS = (int) (width2 * 0.2f);   //inner radius
        /**
         * Last temperature reported to the caller.
         */
        private float centerGradientChosenCT2;
        private double xPercent; //This variable keeps the value with latest x position of the finger on the slider.


        //counter countdown timer for cttemp chosen bubble shows and vanishes
        //on thumb tab to cttemp slider
        private CountDownTimer timerForCTChosenBubble;


        //This constructor generates the cttemp picker and is only called for instantiation from the java code.
        CTPickerView(Context ctx, OnCTChangedListener l) {
            super(ctx);
            ctChangeListenerForThumb = new OnCTChangedListener() {
                @Override
                public void CTChanged(float CT) {
                    // Tracks the gradient colour under the finger: xPercent 0 gives 255,255,255,
                    // and xPercent 1 gives 255,183,76, the same components as the gradient's end
                    // colour 0xFFFFB74C.
                    int greenValue=183+(int)(72*(1-xPercent));
                    int blueValue=76+(int)(179*(1-xPercent));
                    cTChosenPaint.setARGB(255,255,greenValue,blueValue);
                    cTChosenPaintStroke.setARGB(255,0,0,80);
                    // On the first call the timer is still null, so cancel throws and the catch
                    // logs it; after that each call stops the fade that is running.
                    try{
                        timerForCTChosenBubble.cancel();
                        timerForCTChosenBubble=null;
                    }
                    catch (Exception e){
                        Log.w("Exception", e);
                    }
                    // A single 650 ms countdown whose only effect is onFinish.
                    timerForCTChosenBubble = new CountDownTimer(650, 650) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Alpha 0 on both paints hides the bubble until the next restyle.
                            cTChosenPaint.setARGB(0,0,0,0);
                            cTChosenPaintStroke.setARGB(0,0,0,0);
                            invalidate();
                        }
                    }.start();
                }
            };

            mCTListener = l;
            // White at the left edge to the warm colour at the right, matching interpColor2, where
            // the left gives 153 and the right 500.
            LinearGradient ls= new LinearGradient(-width2 * 0.2f, 0, width2 * 0.2f, 0, Color.WHITE, 0xFFFFB74C, Shader.TileMode.CLAMP);
            mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mCenterPaint.setShader(ls);
            mCenterPaint.setStrokeWidth(width2 * 0.02f);

            //paint whose stroke width sets the overlap used in onDraw
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            mPaint.setStyle(Paint.Style.STROKE);    //the stroke is emphasized
            // Only its stroke width is used, in onDraw's radius.
            mPaint.setStrokeWidth(width2 * 0.1f);

            //paints for the chosen-temperature bubble, invisible until the slider is touched
            cTChosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            cTChosenPaint.setStyle(Paint.Style.FILL);
            // Fully transparent until the first touch restyles it.
            cTChosenPaint.setARGB(0,0,0,0);
            cTChosenPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG); //flag is for: to prevent jagged edges
            cTChosenPaintStroke.setStyle(Paint.Style.FILL);
            cTChosenPaintStroke.setARGB(0,0,0,0);
        }


        @Override
        protected void onDraw(Canvas canvas) {

            //Changes the overlapping size of the outer circle with the colour picker ring
            float strifa=(float)0.1;

            // r is CENTER_X less 0.01 of the screen width: on a 1080-pixel-wide screen 216 - 10.8
            // = 205.2.
            float r = CENTER_X - mPaint.getStrokeWidth()*strifa;
            canvas.translate(CENTER_X, CENTER_X);
            // The gradient disc, 1.29 times r in radius, filled because the paint keeps the
            // default fill style.
            canvas.drawOval(new RectF(-1.29f*r, -1.29f*r, 1.29f*r, 1.29f*r), mCenterPaint);

            // The bubble's centre x is xForCTChosenCircle - r in the translated canvas; the
            // outline oval reaches 0.27 r to each side and r up and down.
            canvas.drawOval(xForCTChosenCircle - r-pickerOvalHorizontalRadiusStroke*r, 0 -pickerOvalVerticalRadiusStroke*r,
                    xForCTChosenCircle - r+pickerOvalHorizontalRadiusStroke*r, 0 +pickerOvalVerticalRadiusStroke*r, cTChosenPaintStroke);


            // The fill oval is smaller, 0.18 r by 0.9 r, drawn over the outline.
            canvas.drawOval(xForCTChosenCircle - r-pickerOvalHorizontalRadius*r, 0 -pickerOvalVerticalRadius*r,
                    xForCTChosenCircle - r+pickerOvalHorizontalRadius*r, 0 +pickerOvalVerticalRadius*r, cTChosenPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Fixed square that ignores the measure specs.
            setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
        }


        //Maps the slider position to a colour temperature value between 153 and 500.
        private float interpColor2(double unit) {
            // Linear map: unit 0 gives 133, unit 1 gives 500 and unit 0.25 gives 224.75.
            float ET = 500-(float)(1-unit)*367;
            // Snaps to 500 from about unit 0.864 upward, where ET reaches 450.
            if(ET>=450){
                ET = 500;
            }
            // Snaps to 153 at about unit 0.101 and below, so both outer edges give exact end
            // values.
            if(ET<=170){
                ET = 153;
            }
            return ET;
        }


        //The set of instructions to be run when touches to the ct slider happen
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX() - CENTER_X;
            // On a 1080-pixel-wide screen a touch at x 108 gives (216 - 108) / 432 = 0.25 and a
            // temperature of 224.75.
            xPercent=(CENTER_RADIUS+(int)x)*1.0 /(CENTER_RADIUS*1.0*2);

            float y = event.getY() - CENTER_Y;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xForCTChosenCircle=(float)event.getX();
                // Down falls through to move, so a single tap also picks a value.
                case MotionEvent.ACTION_MOVE:
                    xForCTChosenCircle=(float)event.getX(); //circle that follows the finger on touch event
                    float angle = (float)Math.atan2(y, x);
                    float unit = angle/(2*PI);

                    // The bubble is restyled only for 0 < xPercent < 0.95; nearer the edges it
                    // keeps its last look and fade.
                    if (xPercent > 0 && xPercent < 0.95) {
                        ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
                    }
                    centerGradientChosenCT2 = interpColor2((double) xPercent);
                    // Reported on every down and move, not only on release.
                    mCTListener.CTChanged(centerGradientChosenCT2);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (xPercent > 0 && xPercent < 0.95) {
                        ctChangeListenerForThumb.CTChanged(centerGradientChosenCT2);
                    }
                    // Release reports the final position once more.
                    centerGradientChosenCT2 = interpColor2((double) xPercent);
                    mCTListener.CTChanged(centerGradientChosenCT2);
                    invalidate();
                    break;
            }
            return true;
        }


    }
}
