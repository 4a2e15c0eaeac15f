package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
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
    private CheckBox firstButtonCheckBox;
    private CheckBox secondButtonCheckBox;
    private CheckBox thirdButtonCheckBox;
    private CheckBox fourthButtonCheckBox;
    private CheckBox fifthButtonCheckBox;
    private TextView firstPressActionTV, secondPressActionTV, thirdPressActionTV, fourthPressActionTV, fifthPressActionTV;
    //layout parameters for visible/invisible layouts
    private LinearLayout.LayoutParams layoutParamsforLLInvisible;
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
    private Bridge bridge;

    private EditText brightnessET1, brightnessET2, brightnessET3, brightnessET4, brightnessET5;
    //progress dialogs
    private ProgressDialog PD90210, PD2, PD3;

    private int adCounterInt;

    private LinearLayout firstPressLL, secondPressLL, thirdPressLL, fourthPressLL, fifthPressLL;

    private List<String> your_array_list = new ArrayList<String>();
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

    private Dialog dialog4665;

    /**
     * Only calls super. No field is set here, so every view, dialog and adapter field above stays
     * null until assigned elsewhere.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
