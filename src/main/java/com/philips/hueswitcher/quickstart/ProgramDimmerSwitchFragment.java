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
 * Holds the settings for five button presses, one parallel field set per press (first to fifth, or
 * suffix 1 to 5). Changing the number of presses means editing every one of these sets together.
 */
public class ProgramDimmerSwitchFragment extends Fragment {

    private Bridge bridge;

    private LinearLayout.LayoutParams layoutParamsforLLVisible, layoutParamsforLLInvisible, layoutParamsforLLvisible00, layoutParamsforLLInvisible00;
    private View rootview;
    private Dialog dialog4665;
    private ArrayAdapter<String> itemsAdapter123;
    private ProgressDialog PD3, PD2, PD90210;
    private ListView lv, lv234, lv234563;
    private int adCounterInt;

    private RadioButton firstPressBrightRadioButton, firstPressPrevious, firstPressSceneRadioButton, secondPressBrightRadioButton, secondPressSceneRadioButton,
            thirdPressBrightRadioButton,thirdPressSceneRadioButton, fourthPressBrightRadioButton, fourthPressSceneRadioButton, fifthPressBrightRadioButton,fifthPressSceneRadioButton;

    /**
     * Three radio buttons per press, matched by the prev_, cT_ and color_ flags further down.
     */
    private RadioButton prevRadioButton_1, cTRadioButton_1, colorRadioButton_1, prevRadioButton_2, cTRadioButton_2,
            colorRadioButton_2, prevRadioButton_3, cTRadioButton_3, colorRadioButton_3, prevRadioButton_4,
            cTRadioButton_4, colorRadioButton_4, prevRadioButton_5, cTRadioButton_5, colorRadioButton_5;

    private EditText brightnessET1, brightnessET2, brightnessET3, brightnessET4, brightnessET5;
    private CheckBox firstButtonCheckBox, secondButtonCheckBox, thirdButtonCheckBox, fourthButtonCheckBox, fifthButtonCheckBox;
    private TextView firstPressActionTV, secondPressActionTV, thirdPressActionTV, fourthPressActionTV, fifthPressActionTV, advancedControlTitle;
    private LinearLayout firstPressLL, secondPressLL, thirdPressLL, fourthPressLL, fifthPressLL;


    private ArrayList<LinkedHashMap<String, String>> retrievedRulesFromBridge;
    private ArrayAdapter<String> rulePropertiesAdapter;
    private ArrayList<String> stringlistIDS3, stringlist3;
    private List<String> your_array_list = new ArrayList<String>();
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
     * These start as "-1" rather than null, so a check for an unset value has to test for "-1",
     * not null.
     */
    private String firstPressActionJSON = "-1";
    private String secondPressActionJSON = "-1";
    private String thirdPressActionJSON = "-1";
    private String fourthPressActionJSON = "-1";
    private String fifthPressActionJSON = "-1";

    // Sentinel meaning "no temperature chosen"
    private float chosenTemp1 = -1.12359E09F;
    /**
     * Test against this same literal. A float keeps only about seven significant digits, so nearby
     * values can round to the same float.
     */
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

    /**
     * Brightness is kept as text, as in the EditText fields, so numeric use needs parsing. Parsing
     * the "-1" default gives -1, not an error.
     */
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

    /**
     * Only the first press has a "previous" option, matching firstPressPrevious. The other presses
     * choose just between brightness and scene.
     */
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

    /**
     * Both counters start at zero, so they only mean something if counting begins after this
     * object is created.
     */
    private int totalCommands = 0;
    private int executedCommands = 0;

    String dimUpPressActionJSONActions = "-1";
    private int mInitialColor = -256;
    int progress = 150;

    int height;
    /**
     * Static, so one value is shared by every instance of this fragment, while height belongs to
     * each instance.
     */
    static int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must stay, because Android fails the fragment when onCreate does not reach the
        // superclass.
        super.onCreate(savedInstanceState);
    }
}
