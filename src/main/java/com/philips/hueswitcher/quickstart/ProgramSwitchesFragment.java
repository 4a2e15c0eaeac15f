/*
 * Shows the bridge's sensors in a list and lets the user open a programming screen for a sensor,
 * delete a sensor, or browse, delete, enable and disable the bridge's rules. Sensor rows are held
 * in three parallel lists (names, type labels, IDs). updateSensorList fills them from a GET of
 * /sensors, and cabs displays them. Rule rows come from a GET of /rules, which
 * getAllRulesJSONParser or motionSensorIDJSONRuleParser turns into ordered key/value maps;
 * stringlist3 and stringlistIDS3 are then built from those maps, index for index. Bridge callbacks
 * are posted to the main looper before they touch views or lists, and choices reach other screens
 * through the static fields on HueSwitcher.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeResponseCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipResponse;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import android.content.Intent;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;
import com.philips.lighting.hue.sdk.wrapper.domain.device.sensor.Sensor;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Timer;
import org.json.JSONObject;

/**
 * Fragment whose view and handlers are built once in onCreateView, while its sensor list is
 * reloaded by every onResume that finds a connected bridge. onCreateView has to run first because
 * it stores the screen size in width and height, and almost every padding, margin and dialog width
 * here is scaled from those two values. Several dialogs nest inside one another and share state
 * through the fields below, so a change to one list or flag affects every open dialog that reads
 * it.
 */
public class ProgramSwitchesFragment extends Fragment {

    /**
     * Layout inflated in onCreateView and returned as the fragment's view; the title, search
     * button, sensor list and swipe layout are all looked up from it.
     */
    private View rootview;
    /**
     * Adapter over settingNames and settingValues for the sensor list. Code in this class only
     * clears, refills or edits those lists and never reassigns them, so every change must be
     * followed by cabs.notifyDataSetChanged() for the rows to redraw.
     */
    public CustomAdapterAccessorySettings cabs;
    /**
     * Progress dialog for a single delete, enable or disable request on a rule. A new one is
     * created for each request and cancelled from the posted response handler, on both the success
     * and the failure path.
     */
    private ProgressDialog PD2;
    /**
     * Progress dialog shown while a /rules GET is pending, started either from the rule search
     * button or from tapping a sensor of an unmapped type. It is cancelled as soon as the response
     * body is handled on the main thread.
     */
    private ProgressDialog PD3;
    /**
     * Cached parsed rules, one LinkedHashMap per rule holding keys such as Name, Identifier,
     * Status and numbered Condition and Action entries. The detail dialog searches it by
     * Identifier to build its lines. After a successful enable or disable, a follow-up GET
     * reassigns it one second after its response arrives.
     */
    private ArrayList<LinkedHashMap<String, String>> retrievedRulesFromBridge;
    /**
     * Display text and rule ID for each row of the rule list dialog. The two lists are filled
     * together, one entry per parsed rule map, so a clicked position indexes both; a delete
     * removes from both at that position to keep them aligned.
     */
    private ArrayList<String> stringlist3, stringlistIDS3;
    /**
     * Bridge captured in onCreateView when the shared BridgeConnectionActivity.bridge is
     * connected. It is used for the SDK delete calls, for the /sensors GET in updateSensorList,
     * and as the source of groups, scenes, schedules, timers and sensors when the parsers look up
     * names.
     */
    private Bridge bridge;
    /**
     * itemsAdapter123 backs the rule list dialog over stringlist3. rulePropertiesAdapter backs the
     * rule detail dialog; after an enable or disable succeeds it is replaced by a new adapter over
     * rebuilt lines.
     */
    private ArrayAdapter<String> itemsAdapter123, rulePropertiesAdapter;
    /**
     * lv holds the rules of the list dialog opened most recently. lv234 holds the property list of
     * the detail dialog opened most recently, and the enable and disable handlers attach their
     * rebuilt adapter to it.
     */
    private ListView lv, lv234;
    /**
     * Sensor name for each row, parallel to settingValues and receivedSensorListIDs, so one index
     * refers to the same sensor in all three lists. sensorNameChanged overwrites one entry in
     * place.
     */
    private ArrayList<String> settingNames = new ArrayList<>();
    /**
     * Type label for each row. updateSensorList writes the labels Dimmer Switch, Daylight Sensor,
     * Motion Sensor, Hue Tap and Temperature Sensor, and the item click handler compares the same
     * exact strings to choose a screen, so the two places must change together. Types without a
     * mapping keep the bridge's raw type string.
     */
    private ArrayList<String> settingValues = new ArrayList<>();
    /**
     * Bridge sensor ID for each row, taken from the key of the sensor's entry in the /sensors
     * response. It is passed on as HueSwitcher.sensorID and used to look up the sensor when
     * deleting it.
     */
    private List<String> receivedSensorListIDs = new ArrayList<>();
    /**
     * Screen width in pixels, set in onCreateView and used as the base for fractional paddings,
     * margins and widths. Because it is static, every instance of this fragment shares the value
     * written last, and onResume passes it on to GettingStartedDialog.
     */
    static int width;
    /**
     * Screen height in pixels from the same display metrics. It is used only for vertical paddings
     * and margins, for example 4% of it as the top margin of the rule list title.
     */
    int height;
    /**
     * Pull-to-refresh container around the sensor list; a pull calls updateSensorList.
     */
    private SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Analytics instance, fetched again with getInstance before each event that is logged in this
     * class.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private int adCounterInt;
    /**
     * Enabled state of the rule whose detail dialog was built most recently, taken from a value of
     * exactly "Rule Enabled" or "Rule Disabled". The enable and disable buttons read it to answer
     * a redundant request with a toast, and a successful request flips it. A Status of any other
     * text leaves the previous value in place.
     */
    private boolean ruleEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and records the screen size. When the shared bridge exists and is
     * connected, it also wires the rule search button, the sensor list's click and long-click
     * handlers and swipe-to-refresh. Otherwise it returns the bare layout with no handlers, and
     * onResume then sends the user to reconnect. No sensor rows are loaded here; onResume fills
     * them through updateSensorList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        rootview = inflater.inflate(
                R.layout.program_switches_fragment_layout, container, false);

        // The metrics of the default display give the full screen size in pixels. For example, a
        // 1080 x 1920 display yields width 1080 and height 1920, the figures used in the examples
        // below.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        TextView title = (TextView) rootview.findViewById(R.id.advancedControlTitle);
        // Padding scales with the screen. With width 1080 and height 1920, this is 54 pixels left,
        // 38 top, 43 right and 0 bottom, each fraction cut down to an int.
        title.setPadding((int) (0.05 * width), (int) (0.02 * height), (int) (0.04 * width), 0);

        // Handlers are attached only when the shared bridge both exists and reports a connection.
        // The && skips isConnected() when the bridge is null, so no null pointer exception can
        // occur at this point.
        if ((BridgeConnectionActivity.bridge != null) && (BridgeConnectionActivity.bridge.isConnected())) {
            // Copies the shared bridge into the field so that later callbacks keep using this
            // instance even if the static one changes.
            bridge = BridgeConnectionActivity.bridge;

            Button searchButton = (Button) rootview.findViewById(R.id.button4);
            // The search button is 34% of the width by 6% of the height, with margins of 1% left,
            // 5% right and 3% of height below. For a 1080 x 1920 screen it is 367 by 115 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (0.34 * width), (int) (0.06 * height));
            params.setMargins((int) (0.01 * width), 0, (int) (0.05 * width), (int) (0.03 * height));
            searchButton.setLayoutParams(params);
            // Tapping the button fetches every rule on the bridge and shows them in a list dialog.
            // From that list, one rule can be opened for delete, enable or disable.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While LavaService is running, the rule search does not start and a
                    // StopLavaDialog is shown instead. The sensor list's click and long-click
                    // handlers begin with the same check.
                    if (isMyServiceRunning(LavaService.class)) {
                        StopLavaDialog StopLavaDialog = new StopLavaDialog(getActivity(), width);
                        StopLavaDialog.createDialog();
                    } else {
                        new InterstitialAdControl(getActivity()).showAd(1);

                        // The dialog is cancelable, so the user may dismiss it early. The response
                        // handler still runs afterwards, cancels it again without effect, and
                        // opens the rule list.
                        PD3 = new ProgressDialog(getActivity());
                        PD3.setMessage(getString(R.string.retrieving_rules));
                        PD3.setCancelable(true);
                        PD3.show();

                        // GET /rules over the local bridge connection. The body is expected to be
                        // a JSON object whose keys are rule IDs, and getAllRulesJSONParser turns
                        // it into one map per rule.
                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
                            @Override
                            public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse) {
                                // Logs the raw body before any check, so every /rules response
                                // appears in the log under this tag.
                                Log.w("hueHTTPResponse1", hueHTTPResponse.getBody());
                                // A response can arrive after the fragment has been detached, when
                                // getActivity() returns null. The result is then dropped, because
                                // neither a Handler on the activity's looper nor a dialog can be
                                // built.
                                if (getActivity() != null) {
                                    final String jsonMethodInput = hueHTTPResponse.getBody();
                                    // Posting to the main looper moves all dialog, adapter and
                                    // toast work onto the UI thread, whichever thread delivers the
                                    // callback.
                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A body of exactly this text is treated as a failed
                                            // request: a toast is shown, the progress dialog is
                                            // cancelled, and no rule dialog opens.
                                            if (jsonMethodInput.equals("Unable to Process Request")) {
                                                Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG)
                                                        .show();
                                                PD3.cancel();

                                            } else {

                                                Log.w("GETALLRULES", jsonMethodInput);
                                                PD3.cancel();

                                                // Fresh lists replace the fields on each fetch.
                                                // Handlers of a rule dialog opened earlier read
                                                // these same fields, so from now on they see the new
                                                // contents.
                                                stringlist3 = new ArrayList<>();
                                                stringlistIDS3 = new ArrayList<>();
                                                stringlist3.clear();
                                                stringlistIDS3.clear();

                                                try {

                                                    // Parses all rules, whichever sensor they use. A
                                                    // JSONException can come only from a body that is
                                                    // not a JSON object; in that case nothing is
                                                    // assigned, the previous cached rules stay, and the
                                                    // dialog opens with an empty list.
                                                    retrievedRulesFromBridge = getAllRulesJSONParser(jsonMethodInput, bridge);

                                                    // Builds one row per rule map. Only Name, Identifier
                                                    // and Status go into the row text, each as "key:
                                                    // value" followed by a newline, after a leading
                                                    // newline. For example, a rule named Hall with ID 3
                                                    // that is enabled shows the lines "Name: Hall",
                                                    // "Identifier: 3" and "Status: Rule Enabled".
                                                    for (LinkedHashMap item : retrievedRulesFromBridge) {
                                                        Iterator it = item.entrySet().iterator();
                                                        String blah2 = "\n";
                                                        String identifier = "";

                                                        while (it.hasNext()) {
                                                            Map.Entry pair = (Map.Entry) it.next();

                                                            // Lines appear in the map's insertion order, which
                                                            // the parser fixes as Name, Identifier and then
                                                            // Status. Other keys, such as the conditions, are
                                                            // left out of the row and appear only in the detail
                                                            // dialog.
                                                            if ((pair.getKey().equals("Name")) | (pair.getKey().equals("Identifier")) | (pair.getKey().equals("Status"))) {
                                                                blah2 = blah2 + pair.getKey() + ": " + pair.getValue() + "\n";
                                                            }
                                                            if (pair.getKey().equals("Identifier")) {
                                                                identifier = (String) pair.getValue();
                                                            }
                                                        }

                                                        // An ID is added for every map, and it is empty when
                                                        // the map has no Identifier, so stringlistIDS3 stays
                                                        // the same length as stringlist3. The single "Error,
                                                        // not found" map that the parser returns for an
                                                        // empty rules object is such a case.
                                                        if (!identifier.equals("")) {
                                                            stringlistIDS3.add(identifier);
                                                        } else {
                                                            stringlistIDS3.add(identifier);
                                                        }

                                                        if (blah2.equals("")) {
                                                            stringlist3.add(getString(R.string.error_rule_get));
                                                        } else {
                                                            stringlist3.add(blah2);
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    Log.w("JSONException", e);
                                                }

                                                // List dialog of all rules, using the
                                                // custom_list_dialog22 layout with a title, a
                                                // subtitle, a list and a text view. The subtitle is
                                                // collapsed in this branch, while the sensor branch
                                                // fills it.
                                                Dialog dialog = new Dialog(getActivity());

                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                try {
                                                    // The background setup is wrapped so that a missing
                                                    // window only logs a message instead of stopping the
                                                    // dialog from being built.
                                                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
                                                } catch (NullPointerException e) {
                                                    Log.w("NullPointerException", "setBackgroundDrawableResource" + e);
                                                }
                                                dialog.setContentView(R.layout.custom_list_dialog22);

                                                TextView tv = (TextView) dialog.findViewById(R.id.customListDialogTitle);
                                                tv.setText(R.string.all_rules_on_bridge);
                                                // The title is 90% of the width, with 5% side
                                                // margins and 4% of the height above it. At width
                                                // 1080 that is 972 pixels between 54-pixel margins.
                                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (0.9 * width), LinearLayout.LayoutParams.WRAP_CONTENT);
                                                lp.setMargins((int) (0.05 * width), (int) (0.04 * height), (int) (0.05 * width), (int) (0.0 * height));
                                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                                                tv.setLayoutParams(lp);

                                                // collapse the subtitle view to zero height
                                                lp = new LinearLayout.LayoutParams(width, 0);

                                                TextView tv2 = (TextView) dialog.findViewById(R.id.customListDialog);
                                                tv2.setLayoutParams(lp);


                                                TextView txtView = (TextView) dialog.findViewById(R.id.textViewYesNo);

                                                lv = (ListView) dialog.findViewById(R.id.customListViewDialog);
                                                // Each row gets text colour 0xE5FFFFFF, a left
                                                // padding of 1.8% of the width (19 pixels at width
                                                // 1080), 15 sp text, and the list's current width.
                                                // The other rule lists in this class repeat this
                                                // styling.
                                                itemsAdapter123 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, stringlist3) {

                                                    public View getView(int position, View convertView, ViewGroup parent) {
                                                        View view = super.getView(position, convertView, parent);
                                                        TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                        tv.setTextColor(0xE5FFFFFF);
                                                        tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                        tv.setTextSize(15);
                                                        tv.setWidth(parent.getWidth());
                                                        return view;
                                                    }
                                                };

                                                lv.setAdapter(itemsAdapter123);

                                                // The divider is a horizontal gradient, transparent
                                                // at both ends and blue in the middle, drawn 3
                                                // pixels high. The sensor list uses the same
                                                // divider.
                                                GradientDrawable gradientDrawable = new GradientDrawable(
                                                        GradientDrawable.Orientation.RIGHT_LEFT,
                                                        new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT});

                                                lv.setDivider(gradientDrawable);
                                                lv.setDividerHeight(3);
                                                // Tapping a rule opens its detail dialog with
                                                // Delete, Enable and Disable buttons. The tapped
                                                // position is captured as final, and all three
                                                // buttons and their callbacks reuse it.
                                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                        // The rule ID of the tapped row, read at the same
                                                        // index from the parallel ID list. It forms the
                                                        // /rules/<id> path for enable and disable and is the
                                                        // lookup key for delete, even though its name
                                                        // mentions only deleting.
                                                        final String ruleIDtoDelete = stringlistIDS3.get(position);
                                                        // Second-level dialog with a transparent window
                                                        // background and no title; it stays open under any
                                                        // confirmation dialog opened from its buttons.
                                                        final Dialog dialog234 = new Dialog(getActivity());
                                                        dialog234.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog234.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                        dialog234.setContentView(R.layout.custom_list_dialog222);

                                                        // The title of the detail dialog spans the full
                                                        // width, with 5% side margins and vertical margins
                                                        // of 3% and 1% of the height.
                                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                        lp.setMargins((int) (0.05 * width), (int) (0.03 * height), (int) (0.05 * width), (int) (0.01 * height));
                                                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                                                        TextView tv = (TextView) dialog234.findViewById(R.id.customListDialogTitle234);
                                                        tv.setLayoutParams(lp);

                                                        final ArrayList<String> arrayList2 = new ArrayList<>();

                                                        // Collects every property of the rule whose
                                                        // Identifier equals the tapped ID, as "key: value"
                                                        // lines in map order, and sets ruleEnabled from its
                                                        // status. Maps without a matching Identifier add
                                                        // nothing, so an empty ID gives an empty detail
                                                        // list.
                                                        for (LinkedHashMap rule : retrievedRulesFromBridge) {
                                                            for (Object entrySet : rule.entrySet()) {
                                                                Map.Entry pair2 = (Map.Entry) entrySet;
                                                                if (pair2.getKey().equals("Identifier")) {
                                                                    if (pair2.getValue().equals(stringlistIDS3.get(position))) {
                                                                        for (Object entrySet2 : rule.entrySet()) {
                                                                            Map.Entry pair = (Map.Entry) entrySet2;
                                                                            String pairDescription = (String) pair.getKey() + ": " + (String) pair.getValue();
                                                                            arrayList2.add(pairDescription);
                                                                            // Only values that exactly equal the parser's status
                                                                            // texts change the flag. For example, a value of
                                                                            // "Rule Disabled" sets ruleEnabled to false, so
                                                                            // Enable will ask for confirmation and Disable will
                                                                            // only show a toast.
                                                                            if (pair.getValue().equals("Rule Disabled")) {
                                                                                ruleEnabled = false;
                                                                            }
                                                                            if (pair.getValue().equals("Rule Enabled")) {
                                                                                ruleEnabled = true;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // The property list has the same row styling as the
                                                        // rule list. It is kept in a field so that the
                                                        // enable and disable handlers can replace it later.
                                                        rulePropertiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList2) {

                                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                                View view = super.getView(position, convertView, parent);
                                                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                tv.setTextColor(0xE5FFFFFF);
                                                                tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                                tv.setTextSize(15);
                                                                tv.setWidth(parent.getWidth());
                                                                return view;
                                                            }
                                                        };

                                                        // The property list view is stored in a field so
                                                        // that a successful enable or disable can attach its
                                                        // rebuilt adapter to this same dialog.
                                                        lv234 = (ListView) dialog234.findViewById(R.id.customListViewDialog234);
                                                        lv234.setAdapter(rulePropertiesAdapter);

                                                        GradientDrawable gradientDrawable = new GradientDrawable(
                                                                GradientDrawable.Orientation.RIGHT_LEFT,
                                                                new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT});

                                                        lv234.setDivider(gradientDrawable);
                                                        lv234.setDividerHeight(3);

                                                        TextView txtView234 = (TextView) dialog234.findViewById(R.id.customListDialogTitle234);
                                                        // The detail title gets side padding of 5% of the
                                                        // width and vertical padding of 0.5% of the height;
                                                        // at 1080 x 1920 that is 54 and 9 pixels.
                                                        txtView234.setPadding((int) (0.05 * width), (int) (0.005 * height), (int) (0.05 * width), (int) (0.005 * height));
                                                        txtView234.setText(R.string.edit_bridge_rule);
                                                        Button delete234 = (Button) dialog234.findViewById(R.id.delete234);

                                                        delete234.setText(R.string.delete);
                                                        // Delete opens a confirmation built from the shared
                                                        // yes/no layout. The Yes button is hidden and given
                                                        // zero height, No is relabelled as the delete
                                                        // action, and Cancel closes only the confirmation.
                                                        delete234.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                final Dialog dialog = new Dialog(getActivity());
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                dialog.setContentView(R.layout.custom_yes_no_dialog);

                                                                TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                                                txtView.setText(R.string.delete_rule_from_bridge_huh);
                                                                txtView.setWidth((int) (0.85 * width));

                                                                TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                                                // The confirmation body repeats the rule's row text
                                                                // from stringlist3 at the tapped position, so it
                                                                // shows the name, ID and status.
                                                                str.setText(stringlist3.get(position));
                                                                str.setGravity(Gravity.LEFT);
                                                                str.setPadding((int) (0.07 * width), 0, (int) (0.07 * width), 0);

                                                                Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                                                                btnYes.setVisibility(View.INVISIBLE);
                                                                // A height of 0 with no margins collapses the hidden
                                                                // Yes button, because INVISIBLE alone would still
                                                                // reserve its space in the layout.
                                                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                                                lp.setMargins(0, 0, 0, 0);
                                                                btnYes.setLayoutParams(lp);

                                                                Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                                                                btnNo.setText(R.string.delete_234254);
                                                                btnNo.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // A new progress dialog is created for each delete,
                                                                        // because PD2 is shared with the enable and disable
                                                                        // requests.
                                                                        PD2 = new ProgressDialog(getActivity());
                                                                        PD2.setMessage("Deleting Rule...");
                                                                        PD2.setCancelable(true);
                                                                        PD2.show();

                                                                        // Deletes through the SDK, passing the rule object
                                                                        // looked up by ID in the cached bridge state.
                                                                        // Success is judged only by ReturnCode.SUCCESS, and
                                                                        // every other code takes the error path.
                                                                        bridge.deleteResource(bridge.getBridgeState().getRule(ruleIDtoDelete), new BridgeResponseCallback() {
                                                                            @Override
                                                                            public void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {

                                                                                if (returnCode == ReturnCode.SUCCESS) {
                                                                                    if (getActivity() != null) {
                                                                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                PD2.cancel();
                                                                                                // On success the row is removed from both parallel
                                                                                                // lists and both dialogs close. ArrayAdapter.remove
                                                                                                // drops the first item equal to the row text from
                                                                                                // stringlist3, which is its backing list, and the
                                                                                                // removal by index from stringlistIDS3 keeps the
                                                                                                // pair aligned.
                                                                                                itemsAdapter123.remove(stringlist3.get(position));
                                                                                                stringlistIDS3.remove(position);
                                                                                                itemsAdapter123.notifyDataSetChanged();
                                                                                                dialog.dismiss();
                                                                                                dialog234.dismiss();
                                                                                                Toast.makeText(getActivity(), "Sensor Rule deleted from Bridge", Toast.LENGTH_SHORT)
                                                                                                        .show();
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                } else {
                                                                                    // On failure the progress dialog is cancelled and a
                                                                                    // toast is shown. Both dialogs stay open so that the
                                                                                    // user can try again.
                                                                                    if (getActivity() != null) {
                                                                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                PD2.cancel();
                                                                                                Toast.makeText(getActivity(), "Error deleting rule... try again", Toast.LENGTH_SHORT).show();
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                                    }
                                                                });

                                                                Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                                                                // Cancel only dismisses the confirmation; the detail
                                                                // dialog underneath stays open.
                                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                dialog.show();
                                                            }
                                                        });

                                                        // Enable checks ruleEnabled first. If the rule is
                                                        // already enabled, only a toast appears; otherwise
                                                        // the same collapsed-Yes confirmation as Delete is
                                                        // shown, with No relabelled to enable.
                                                        Button enable234 = (Button) dialog234.findViewById(R.id.enable234);
                                                        enable234.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                if (ruleEnabled) {
                                                                    Toast.makeText(getActivity(), "Rule already enabled", Toast.LENGTH_SHORT).show();
                                                                } else {

                                                                    final Dialog dialog = new Dialog(getActivity());
                                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                    dialog.setContentView(R.layout.custom_yes_no_dialog);

                                                                    TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                                                    txtView.setText(R.string.enable_rule_on_bridge_eh);

                                                                    TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                                                    str.setText(stringlist3.get(position));
                                                                    str.setGravity(Gravity.LEFT);
                                                                    str.setPadding((int) (0.07 * width), 0, (int) (0.07 * width), 0);

                                                                    Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                                                                    btnYes.setVisibility(View.INVISIBLE);
                                                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                                                    lp.setMargins(0, 0, 0, 0);
                                                                    btnYes.setLayoutParams(lp);

                                                                    Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                                                                    btnNo.setText(R.string.enable_rule_button);
                                                                    btnNo.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            PD2 = new ProgressDialog(getActivity());
                                                                            PD2.setMessage("Enabling Rule...");
                                                                            PD2.setCancelable(true);
                                                                            PD2.show();

                                                                            // Builds the path /rules/<id>, for example /rules/3,
                                                                            // which is sent a PUT with the body
                                                                            // {"status":"enabled"} over the local connection.
                                                                            String blah = ("/rules/" + ruleIDtoDelete);
                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut(blah, "{  \"status\":\"enabled\"}", new RequestCallback() {
                                                                                @Override
                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse2) {
                                                                                    Log.w("hueHTTPResponse2", hueHTTPResponse2.getBody());
                                                                                    if (hueHTTPResponse2 != null) {
                                                                                        // The reply counts as success when its body contains
                                                                                        // the text "success" anywhere. Any other body is
                                                                                        // shown in full in the error toast.
                                                                                        if (hueHTTPResponse2.getBody().contains("success")) {
                                                                                            // The string resource is read here, in the callback,
                                                                                            // before posting, so the main-thread runnable only
                                                                                            // needs the final text.
                                                                                            final String brablah = getString(R.string.rule_now_enabled);
                                                                                            final String jsonResponse = hueHTTPResponse2.getBody();

                                                                                            if (getActivity() != null) {
                                                                                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {

                                                                                                        // Rebuilds the detail lines from the cached rule map
                                                                                                        // and rewrites a "Rule Disabled" value as "Rule
                                                                                                        // Enabled", so the dialog shows the new state before
                                                                                                        // the bridge is read again. The cached map itself is
                                                                                                        // not changed here.
                                                                                                        ArrayList<String> arrayList3 = new ArrayList<>();

                                                                                                        for (LinkedHashMap rule : retrievedRulesFromBridge) {
                                                                                                            for (Object entrySet2 : rule.entrySet()) {
                                                                                                                Map.Entry pair2 = (Map.Entry) entrySet2;
                                                                                                                if (pair2.getKey().equals("Identifier")) {
                                                                                                                    if (pair2.getValue().equals(stringlistIDS3.get(position))) {
                                                                                                                        for (Object entrySet3 : rule.entrySet()) {
                                                                                                                            Map.Entry pair3 = (Map.Entry) entrySet3;
                                                                                                                            String pairDescription = (String) pair3.getKey() + ": " + (String) pair3.getValue();

                                                                                                                            if (pair3.getValue().equals("Rule Disabled")) {
                                                                                                                                arrayList3.add((String) pair3.getKey() + ": Rule Enabled");
                                                                                                                                ruleEnabled = true;
                                                                                                                            } else {
                                                                                                                                arrayList3.add(pairDescription);
                                                                                                                            }

                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }

                                                                                                        // clear() empties the previous detail list through
                                                                                                        // its old adapter before a new adapter over
                                                                                                        // arrayList3 takes its place.
                                                                                                        rulePropertiesAdapter.clear();
                                                                                                        // The rebuilt adapter keeps the colour, padding and
                                                                                                        // width of the other rows but sets no text size, so
                                                                                                        // these rows use the layout's default size.
                                                                                                        rulePropertiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList3) {
                                                                                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                                                                                View view = super.getView(position, convertView, parent);
                                                                                                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                                                                tv.setTextColor(0xE5FFFFFF);
                                                                                                                tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                                                                                tv.setWidth(parent.getWidth());
                                                                                                                return view;
                                                                                                            }
                                                                                                        };
                                                                                                        lv234.setAdapter(rulePropertiesAdapter);

                                                                                                        //update the string of the rule name accordingly to show the rule enabled
                                                                                                        stringlist3.set(position, stringlist3.get(position).replace("Disabled", "Enabled"));
                                                                                                        // The line just before edits the row text in place,
                                                                                                        // for example turning "Status: Rule Disabled" into
                                                                                                        // "Status: Rule Enabled". Notifying the adapter
                                                                                                        // redraws the rule list behind the dialogs.
                                                                                                        itemsAdapter123.notifyDataSetChanged();

                                                                                                        // Fetches /rules again to refresh
                                                                                                        // retrievedRulesFromBridge. Only the cached maps
                                                                                                        // change, because the visible rule row and detail
                                                                                                        // lines were already patched above.
                                                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
                                                                                                            @Override
                                                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse3) {
                                                                                                                Log.w("hueHTTPResponse3", hueHTTPResponse3.getBody());
                                                                                                                if (getActivity() != null) {
                                                                                                                    final String jsonMethodInput = hueHTTPResponse3.getBody();
                                                                                                                    // The reparse runs one second after the response
                                                                                                                    // arrives, on the main thread. It uses
                                                                                                                    // getAllRulesJSONParser, matching the parser that
                                                                                                                    // built this list.
                                                                                                                    new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                                                                                                                        @Override
                                                                                                                        public void run() {

                                                                                                                            if (jsonMethodInput.equals("Unable to Process Request")) {
                                                                                                                                Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG)
                                                                                                                                        .show();

                                                                                                                            } else {

                                                                                                                                Log.w("GETALLRULES", jsonMethodInput);

                                                                                                                                //JSON Parsing
                                                                                                                                try {
                                                                                                                                    // If parsing fails, the previous cached rules are
                                                                                                                                    // kept and only the body is logged; the visible
                                                                                                                                    // lists are not touched either way.
                                                                                                                                    retrievedRulesFromBridge = getAllRulesJSONParser(jsonMethodInput, bridge);
                                                                                                                                } catch (JSONException e) {
                                                                                                                                    Log.w("JSONException httpget", jsonMethodInput);
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }, 1000);

                                                                                                                }
                                                                                                            }
                                                                                                        });

                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                        // Shows the success toast, then closes the
                                                                                                        // confirmation and cancels the progress dialog. The
                                                                                                        // detail dialog stays open and shows the updated
                                                                                                        // lines.
                                                                                                        Toast.makeText(getActivity(), brablah, Toast.LENGTH_LONG).show();
                                                                                                        dialog.dismiss();
                                                                                                        PD2.cancel();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        } else {
                                                                                            // Failure path: the raw bridge body goes into the
                                                                                            // toast and the confirmation closes, while the
                                                                                            // detail dialog and ruleEnabled stay unchanged.
                                                                                            final String jsonResponse = hueHTTPResponse2.getBody();
                                                                                            if (getActivity() != null) {
                                                                                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                        Toast.makeText(getActivity(), "Error enabling Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                        dialog.dismiss();
                                                                                                        PD2.cancel();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });

                                                                    Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                                                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    dialog.show();
                                                                }
                                                            }
                                                        });

                                                        // Disable mirrors Enable, with the check inverted:
                                                        // if ruleEnabled is already false, only a toast
                                                        // appears.
                                                        Button disable234 = (Button) dialog234.findViewById(R.id.disable234);
                                                        disable234.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                if (!ruleEnabled) {
                                                                    Toast.makeText(getActivity(), "Rule already disabled", Toast.LENGTH_SHORT).show();
                                                                } else {

                                                                    final Dialog dialog = new Dialog(getActivity());
                                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                    dialog.setContentView(R.layout.custom_yes_no_dialog);

                                                                    TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                                                    txtView.setText(R.string.disable_rule_on_bridge_eh);

                                                                    TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                                                    str.setText(stringlist3.get(position));
                                                                    str.setGravity(Gravity.LEFT);
                                                                    str.setPadding((int) (0.07 * width), 0, (int) (0.07 * width), 0);

                                                                    Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                                                                    btnYes.setVisibility(View.INVISIBLE);
                                                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                                                    lp.setMargins(0, 0, 0, 0);
                                                                    btnYes.setLayoutParams(lp);

                                                                    Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                                                                    btnNo.setText(R.string.disable_rule_button);
                                                                    btnNo.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            PD2 = new ProgressDialog(getActivity());
                                                                            PD2.setMessage("Enabling Rule...");
                                                                            PD2.setCancelable(true);
                                                                            PD2.show();

                                                                            // Builds the path /rules/<id>, which is sent a PUT
                                                                            // with the body {"status":"disabled"}; the reply is
                                                                            // judged by the same "success" text test as for
                                                                            // enabling.
                                                                            String blah = ("/rules/" + ruleIDtoDelete);
                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut(blah, "{  \"status\":\"disabled\"}", new RequestCallback() {
                                                                                @Override
                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse4) {
                                                                                    Log.w("hueHTTPResponse4", hueHTTPResponse4.getBody());
                                                                                    if (hueHTTPResponse4 != null) {
                                                                                        if (hueHTTPResponse4.getBody().contains("success")) {
                                                                                            final String brablah = getString(R.string.rule_now_disabled);
                                                                                            final String jsonResponse = hueHTTPResponse4.getBody();

                                                                                            if (getActivity() != null) {
                                                                                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {

                                                                                                        // Mirror of the enable rebuild: "Rule Enabled"
                                                                                                        // values become "Rule Disabled" and ruleEnabled
                                                                                                        // turns false. For example, "Status: Rule Enabled"
                                                                                                        // is shown as "Status: Rule Disabled".
                                                                                                        ArrayList<String> arrayList3 = new ArrayList<>();

                                                                                                        for (LinkedHashMap rule : retrievedRulesFromBridge) {
                                                                                                            for (Object entrySet2 : rule.entrySet()) {
                                                                                                                Map.Entry pair2 = (Map.Entry) entrySet2;
                                                                                                                if (pair2.getKey().equals("Identifier")) {
                                                                                                                    if (pair2.getValue().equals(stringlistIDS3.get(position))) {
                                                                                                                        for (Object entrySet3 : rule.entrySet()) {
                                                                                                                            Map.Entry pair3 = (Map.Entry) entrySet3;
                                                                                                                            String pairDescription = (String) pair3.getKey() + ": " + (String) pair3.getValue();

                                                                                                                            if (pair3.getValue().equals("Rule Enabled")) {
                                                                                                                                arrayList3.add((String) pair3.getKey() + ": Rule Disabled");
                                                                                                                                ruleEnabled = false;
                                                                                                                            } else {
                                                                                                                                arrayList3.add(pairDescription);
                                                                                                                            }

                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }

                                                                                                        rulePropertiesAdapter.clear();
                                                                                                        rulePropertiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList3) {
                                                                                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                                                                                View view = super.getView(position, convertView, parent);
                                                                                                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                                                                tv.setTextColor(0xE5FFFFFF);
                                                                                                                tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                                                                                tv.setWidth(parent.getWidth());
                                                                                                                return view;
                                                                                                            }
                                                                                                        };
                                                                                                        lv234.setAdapter(rulePropertiesAdapter);

                                                                                                        //update the string of the rule name accordingly to show the rule disabled
                                                                                                        stringlist3.set(position, stringlist3.get(position).replace("Enabled", "Disabled"));
                                                                                                        // Redraws the rule list after its row text had
                                                                                                        // "Enabled" replaced by "Disabled".
                                                                                                        itemsAdapter123.notifyDataSetChanged();

                                                                                                        // Refreshes the cached maps with a second /rules
                                                                                                        // GET, reparsed one second after the response
                                                                                                        // arrives.
                                                                                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
                                                                                                            @Override
                                                                                                            public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse5) {
                                                                                                                Log.w("hueHTTPResponse5", hueHTTPResponse5.getBody());
                                                                                                                if (getActivity() != null) {
                                                                                                                    final String jsonMethodInput = hueHTTPResponse5.getBody();
                                                                                                                    new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                                                                                                                        @Override
                                                                                                                        public void run() {

                                                                                                                            if (jsonMethodInput.equals("Unable to Process Request")) {
                                                                                                                                Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG)
                                                                                                                                        .show();

                                                                                                                            } else {

                                                                                                                                Log.w("GETALLRULES", jsonMethodInput);

                                                                                                                                //JSON Parsing
                                                                                                                                try {
                                                                                                                                    retrievedRulesFromBridge = getAllRulesJSONParser(jsonMethodInput, bridge);
                                                                                                                                } catch (JSONException e) {
                                                                                                                                    Log.w("JSONException httpget", jsonMethodInput);
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }, 1000);

                                                                                                                }
                                                                                                            }
                                                                                                        });

                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                        // Shows the success toast from the rule_now_disabled
                                                                                                        // string; then the confirmation closes and the
                                                                                                        // progress dialog is cancelled.
                                                                                                        Toast.makeText(getActivity(), brablah, Toast.LENGTH_LONG).show();
                                                                                                        dialog.dismiss();
                                                                                                        PD2.cancel();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        } else {
                                                                                            // Failure path for disabling: the toast includes the
                                                                                            // bridge's body, and ruleEnabled keeps its value.
                                                                                            final String jsonResponse = hueHTTPResponse4.getBody();
                                                                                            if (getActivity() != null) {
                                                                                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {
                                                                                                        Log.w("jsonResponse : ", jsonResponse);
                                                                                                        Toast.makeText(getActivity(), "Error disabling Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                        dialog.dismiss();
                                                                                                        PD2.cancel();
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });

                                                                    Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                                                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    dialog.show();
                                                                }
                                                            }
                                                        });

                                                        // The detail dialog is shown only after all three of
                                                        // its buttons have listeners, so no button can be
                                                        // pressed before it is wired.
                                                        dialog234.show();
                                                    }
                                                });

                                                // Shows the list of all rules once the list,
                                                // adapter, divider and click handler are in place.
                                                dialog.show();
                                            }
                                        }
                                    });

                                }
                            }
                        });
                    }

                }
            });

            // Sensor list. Its rows come from cabs over settingNames and settingValues and are
            // filled later by updateSensorList.
            ListView sensorListView = (ListView) rootview.findViewById(R.id.bridgeSettingsListView);
            GradientDrawable gradientDrawable1 = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT});

            sensorListView.setDivider(gradientDrawable1);
            sensorListView.setDividerHeight(3);
            // Header dividers are enabled; they have no effect unless the list gets a header view.
            sensorListView.setHeaderDividersEnabled(true);
            sensorListView.setPadding((int) (0.02 * width), (int) (0.02 * width), (int) (0.02 * width), 0);

            // The adapter is built once over the field lists. Later code only clears and refills
            // those lists, so calling notifyDataSetChanged is enough to show new rows.
            cabs = new CustomAdapterAccessorySettings(getActivity(), settingNames, settingValues);
            sensorListView.setAdapter(cabs);

            // This padding replaces the one set just before, so the applied padding is 4% of the
            // width on the left and right and 2% of the width on top. At width 1080 that is 43,
            // 21, 43 and 0 pixels.
            sensorListView.setPadding((int) (0.04 * width), (int) (0.02 * width), (int) (0.04 * width), 0);

            // Long-pressing a sensor offers to delete it from the bridge. The pressed index is
            // captured as final and used for the name shown, the ID sent and the row removed.
            sensorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int corei5, long id) {

                    if (isMyServiceRunning(LavaService.class)) {
                        StopLavaDialog StopLavaDialog = new StopLavaDialog(getActivity(), width);
                        StopLavaDialog.createDialog();
                    } else {
                        // Stores the pressed row index for other screens. deleteSensorListElement
                        // and updateSensorList reset it to -1 when the rows change.
                        HueSwitcher.sensorChosenPosition = corei5;

                        final Dialog dialog = new Dialog(getActivity());

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The background setup is wrapped so that a failure is ignored and the
                        // dialog still opens, only with its default background.
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {

                        }
                        dialog.setContentView(R.layout.custom_yes_no_dialog);


                        TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        txtView.setText(R.string.delete_accessory);
                        txtView.setWidth((int) (0.7 * width));

                        TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                        // The confirmation body shows the sensor's name from the same index as its
                        // ID.
                        str.setText(settingNames.get(corei5));

                        Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                        btnNo.setText(R.string.delete);
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes the sensor through the SDK, passing the sensor looked up
                                // in the cached bridge state by the row's ID. The result arrives
                                // later through the callback.
                                bridge.deleteDevice(bridge.getBridgeState().getSensor(receivedSensorListIDs.get(corei5)), new BridgeResponseCallback() {
                                    @Override
                                    public void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {

                                        if (returnCode == ReturnCode.SUCCESS) {
                                            // Checks both the activity and its main looper before
                                            // building a Handler, because the callback may come
                                            // after the fragment has been detached.
                                            if ((getActivity() != null) && getActivity().getMainLooper() != null) {
                                                new Handler(getActivity().getMainLooper())
                                                        .post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.w("SensSearchResponse", "onSuccess");
                                                                // Removes the row at the long-pressed index from all
                                                                // three lists and refreshes cabs, on the UI thread.
                                                                deleteSensorListElement(corei5);

                                                                dialog.cancel();
                                                                getActivity().getFragmentManager();
                                                            }
                                                        });
                                            }
                                        } else {
                                            if ((getActivity() != null) && getActivity().getMainLooper() != null) {
                                                new Handler(getActivity().getMainLooper())
                                                        .post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                // Any return code other than SUCCESS shows this
                                                                // toast. The list stays as it was.
                                                                Toast.makeText(getActivity(), "Error, please check WiFi and Bridge connections, then try again", Toast.LENGTH_SHORT).show();

                                                            }
                                                        });
                                            }
                                        }
                                    }
                                });

                                // The confirmation closes as soon as the request has been sent.
                                // The outcome is shown only later, by the row removal or the error
                                // toast.
                                dialog.dismiss();

                            }
                        });

                        Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                        btnCancel.setText(R.string.cancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // The hidden Yes button is 85% of the width wide and 0 high, so it takes
                        // no vertical space in the yes/no layout.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (0.85 * width), 0);
                        Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                        btnYes.setVisibility(View.INVISIBLE);
                        btnYes.setLayoutParams(lp);

                        dialog.show();
                    }
                    // Returning true consumes the long press, so the list does not also deliver an
                    // item click for the same touch.
                    return true;
                }
            });

            // A tap opens the programming screen for the four labels that have one. For any other
            // label it lists the bridge rules that refer to this sensor.
            sensorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int sensorChosenPosition, long id) {

                    if (isMyServiceRunning(LavaService.class)) {
                        StopLavaDialog StopLavaDialog = new StopLavaDialog(getActivity(), width);
                        StopLavaDialog.createDialog();
                    } else {
                        // Records the tapped row, so that sensorNameChanged can later write a new
                        // name back to the same row.
                        HueSwitcher.sensorChosenPosition = sensorChosenPosition;

                        // Chooses the screen by the label text set in updateSensorList. For
                        // example, a sensor of type ZLLSwitch was labelled "Dimmer Switch" and
                        // opens ProgramDimmerSwitchFragment.
                        if (settingValues.get(sensorChosenPosition).equals("Dimmer Switch")) {

                            // sensorID and sensorName are set before the replace, so the next
                            // fragment can read them from HueSwitcher.
                            HueSwitcher.sensorID = receivedSensorListIDs.get(sensorChosenPosition);
                            HueSwitcher.sensorName = settingNames.get(sensorChosenPosition);
                            // Replaces the fragment in the container, with slide animations. No
                            // back-stack entry is added here.
                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                    .replace(R.id.container, new ProgramDimmerSwitchFragment())
                                    .commit();

                            // Logs an analytics event with a fixed item ID for each screen opened
                            // this way.
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "028");
                            mFirebaseAnalytics.logEvent("dimmer_switch_onresume", bundle);

                        } else if (settingValues.get(sensorChosenPosition).equals("Daylight Sensor")) {

                            // Sensor types labelled "Daylight Sensor" open the daylight screen; no
                            // analytics event is logged on this path.
                            Log.w("sensorIDs", receivedSensorListIDs.get(sensorChosenPosition));
                            HueSwitcher.sensorID = receivedSensorListIDs.get(sensorChosenPosition);
                            HueSwitcher.sensorName = settingNames.get(sensorChosenPosition);

                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                    .replace(R.id.container, new ProgramDaylightSensorFragment())
                                    .commit();

                        } else if (settingValues.get(sensorChosenPosition).equals("Motion Sensor")) {

                            // Sensor types labelled "Motion Sensor" open the motion screen after
                            // the shared fields are set.
                            Log.w("sensorIDs", receivedSensorListIDs.get(sensorChosenPosition));
                            HueSwitcher.sensorID = receivedSensorListIDs.get(sensorChosenPosition);
                            HueSwitcher.sensorName = settingNames.get(sensorChosenPosition);

                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                    .replace(R.id.container, new ProgramMotionSensorFragment())
                                    .commit();

                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "029");
                            mFirebaseAnalytics.logEvent("motion_sensor_onresume", bundle);

                        } else if (settingValues.get(sensorChosenPosition).equals("Hue Tap")) {

                            // Labels built with contains("ZGPSwitch") in updateSensorList arrive
                            // here as "Hue Tap".
                            Log.w("sensorIDs", receivedSensorListIDs.get(sensorChosenPosition));
                            HueSwitcher.sensorID = receivedSensorListIDs.get(sensorChosenPosition);
                            HueSwitcher.sensorName = settingNames.get(sensorChosenPosition);

                            getActivity().getFragmentManager()
                                    .beginTransaction()
                                    .setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left)
                                    .replace(R.id.container, new ProgramHueTapFragment())
                                    .commit();

                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "030");
                            mFirebaseAnalytics.logEvent("hue_tap_onresume", bundle);

                        } else {
                            // Unmapped types still set the shared sensor fields, because
                            // motionSensorIDJSONRuleParser filters rules by HueSwitcher.sensorID
                            // and names its own addresses with HueSwitcher.sensorName.
                            HueSwitcher.sensorID = receivedSensorListIDs.get(sensorChosenPosition);
                            HueSwitcher.sensorName = settingNames.get(sensorChosenPosition);

                            // Temperature sensors get a toast and an analytics event, then
                            // continue to the same rule list as the other unmapped types.
                            if (settingValues.get(sensorChosenPosition).equals("Temperature Sensor")) {
                                Toast.makeText(getActivity(), "Temperature Sensor coming soon!", Toast.LENGTH_LONG).show();

                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "032");
                                mFirebaseAnalytics.logEvent("temp_sensor_onresume", bundle);
                            }

                            PD3 = new ProgressDialog(getActivity());
                            PD3.setMessage(getString(R.string.retrieving_rules));
                            PD3.setCancelable(true);
                            PD3.show();

                            // GET /rules again, this time to show only the rules that refer to the
                            // tapped sensor.
                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
                                @Override
                                public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse6) {
                                    Log.w("hueHTTPResponse6", hueHTTPResponse6.getBody());
                                    if (getActivity() != null) {
                                        final String jsonMethodInput = hueHTTPResponse6.getBody();
                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // This exact failure body gets the same toast and
                                                // cancel as in the rule search, and no dialog opens.
                                                if (jsonMethodInput.equals("Unable to Process Request")) {
                                                    Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG)
                                                            .show();
                                                    PD3.cancel();

                                                } else {

                                                    Log.w("GETALLRULES", jsonMethodInput);
                                                    PD3.cancel();

                                                    stringlist3 = new ArrayList<>();
                                                    stringlistIDS3 = new ArrayList<>();
                                                    stringlist3.clear();
                                                    stringlistIDS3.clear();

                                                    try {

                                                        // Keeps only the rules whose conditions or actions
                                                        // contain /sensors/<sensorID>/. The list can be
                                                        // empty when no rule uses this sensor, and the
                                                        // dialog then opens with no rows.
                                                        retrievedRulesFromBridge = motionSensorIDJSONRuleParser(jsonMethodInput, bridge);

                                                        for (LinkedHashMap item : retrievedRulesFromBridge) {
                                                            Iterator it = item.entrySet().iterator();
                                                            String blah2 = "\n";
                                                            String identifier = "";

                                                            while (it.hasNext()) {
                                                                Map.Entry pair = (Map.Entry) it.next();

                                                                if ((pair.getKey().equals("Name")) | (pair.getKey().equals("Identifier")) | (pair.getKey().equals("Status"))) {
                                                                    blah2 = blah2 + pair.getKey() + ": " + pair.getValue() + "\n";
                                                                }
                                                                if (pair.getKey().equals("Identifier")) {
                                                                    identifier = (String) pair.getValue();
                                                                }
                                                            }

                                                            // The empty-ID case keeps both lists at the same
                                                            // length, just as in the all-rules branch, so a
                                                            // clicked index always has an ID.
                                                            if (!identifier.equals("")) {
                                                                stringlistIDS3.add(identifier);
                                                            } else {
                                                                stringlistIDS3.add(identifier);
                                                            }

                                                            if (blah2.equals("")) {
                                                                stringlist3.add(getString(R.string.error_rule_get));
                                                            } else {
                                                                stringlist3.add(blah2);
                                                            }
                                                        }

                                                    } catch (JSONException e) {
                                                        Log.w("JSONException", e);
                                                    }

                                                    // The same list layout as for all rules, but this
                                                    // time the subtitle is shown instead of collapsed.
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setContentView(R.layout.custom_list_dialog22);

                                                    TextView tv = (TextView) dialog.findViewById(R.id.customListDialogTitle);
                                                    tv.setText(R.string.all_rules_using_unknown_sensor);
                                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (0.9 * width), LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    lp.setMargins((int) (0.05 * width), (int) (0.04 * height), (int) (0.05 * width), (int) (0.0 * height));
                                                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                                                    tv.setLayoutParams(lp);

                                                    TextView tv2 = (TextView) dialog.findViewById(R.id.customListDialog);
                                                    // The subtitle shows the sensor on two lines: "ID: "
                                                    // followed by its ID, then its name from the shared
                                                    // fields.
                                                    tv2.setText("ID: " + HueSwitcher.sensorID + "\n" + HueSwitcher.sensorName);
                                                    tv2.setWidth((int) (0.9 * width));

                                                    TextView txtView = (TextView) dialog.findViewById(R.id.textViewYesNo);

                                                    lv = (ListView) dialog.findViewById(R.id.customListViewDialog);
                                                    // Row styling is the same as in the all-rules list.
                                                    // The adapter replaces itemsAdapter123, so later
                                                    // deletes and redraws act on this dialog's list.
                                                    itemsAdapter123 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, stringlist3) {

                                                        public View getView(int position, View convertView, ViewGroup parent) {
                                                            View view = super.getView(position, convertView, parent);
                                                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                            tv.setTextColor(0xE5FFFFFF);
                                                            tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                            tv.setTextSize(15);
                                                            tv.setWidth(parent.getWidth());
                                                            return view;
                                                        }
                                                    };

                                                    lv.setAdapter(itemsAdapter123);

                                                    GradientDrawable gradientDrawable2 = new GradientDrawable(
                                                            GradientDrawable.Orientation.RIGHT_LEFT,
                                                            new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT});

                                                    lv.setDivider(gradientDrawable2);
                                                    lv.setDividerHeight(3);
                                                    // Uses the same detail dialog flow as the all-rules
                                                    // list, including delete, enable and disable. The
                                                    // one difference is that the refreshing GET reparses
                                                    // with motionSensorIDJSONRuleParser, so the cache
                                                    // stays limited to this sensor.
                                                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                                                            // The ID comes from the filtered list, so a position
                                                            // here refers to the filtered rules, not to the
                                                            // rules' order on the bridge.
                                                            final String ruleIDtoDelete = stringlistIDS3.get(position);
                                                            final Dialog dialog234 = new Dialog(getActivity());
                                                            dialog234.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog234.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                            dialog234.setContentView(R.layout.custom_list_dialog222);

                                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                            lp.setMargins((int) (0.05 * width), (int) (0.03 * height), (int) (0.05 * width), (int) (0.01 * height));
                                                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                                                            TextView tv = (TextView) dialog234.findViewById(R.id.customListDialogTitle234);
                                                            tv.setLayoutParams(lp);

                                                            final ArrayList<String> arrayList2 = new ArrayList<>();

                                                            // Scans the filtered cache for the map whose
                                                            // Identifier matches, and lists its condition and
                                                            // action entries, which carry this sensor's name
                                                            // wherever their address refers to it.
                                                            for (LinkedHashMap rule : retrievedRulesFromBridge) {
                                                                for (Object entrySet : rule.entrySet()) {
                                                                    Map.Entry pair2 = (Map.Entry) entrySet;
                                                                    if (pair2.getKey().equals("Identifier")) {
                                                                        if (pair2.getValue().equals(stringlistIDS3.get(position))) {
                                                                            for (Object entrySet2 : rule.entrySet()) {
                                                                                Map.Entry pair = (Map.Entry) entrySet2;
                                                                                String pairDescription = (String) pair.getKey() + ": " + (String) pair.getValue();
                                                                                arrayList2.add(pairDescription);
                                                                                // The flag is set from the matched rule's status
                                                                                // text in the same way as in the all-rules dialog,
                                                                                // so Enable and Disable decide from what was parsed
                                                                                // last.
                                                                                if (pair.getValue().equals("Rule Disabled")) {
                                                                                    ruleEnabled = false;
                                                                                }
                                                                                if (pair.getValue().equals("Rule Enabled")) {
                                                                                    ruleEnabled = true;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // Unlike the rebuilt adapters used after enable or
                                                            // disable, this one sets a 15 sp text size.
                                                            rulePropertiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList2) {

                                                                public View getView(int position, View convertView, ViewGroup parent) {
                                                                    View view = super.getView(position, convertView, parent);
                                                                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                    tv.setTextColor(0xE5FFFFFF);
                                                                    tv.setTextSize(15);
                                                                    tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                                    tv.setWidth(parent.getWidth());
                                                                    return view;
                                                                }
                                                            };

                                                            lv234 = (ListView) dialog234.findViewById(R.id.customListViewDialog234);
                                                            lv234.setAdapter(rulePropertiesAdapter);

                                                            GradientDrawable gradientDrawable = new GradientDrawable(
                                                                    GradientDrawable.Orientation.RIGHT_LEFT,
                                                                    new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT});

                                                            lv234.setDivider(gradientDrawable);
                                                            lv234.setDividerHeight(3);

                                                            TextView txtView234 = (TextView) dialog234.findViewById(R.id.customListDialogTitle234);
                                                            txtView234.setPadding((int) (0.05 * width), (int) (0.005 * height), (int) (0.05 * width), (int) (0.005 * height));
                                                            txtView234.setText(R.string.edit_bridge_rule);
                                                            Button delete234 = (Button) dialog234.findViewById(R.id.delete234);

                                                            delete234.setText(R.string.delete);
                                                            // Delete in this branch opens the same collapsed-Yes
                                                            // confirmation and uses the same SDK delete by rule
                                                            // ID.
                                                            delete234.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    final Dialog dialog = new Dialog(getActivity());
                                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                    dialog.setContentView(R.layout.custom_yes_no_dialog);

                                                                    TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                                                    txtView.setText(R.string.delete_rule_from_bridge_huh);
                                                                    txtView.setWidth((int) (0.85 * width));

                                                                    TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                                                    str.setText(stringlist3.get(position));
                                                                    str.setGravity(Gravity.LEFT);
                                                                    str.setPadding((int) (0.07 * width), 0, (int) (0.07 * width), 0);

                                                                    Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                                                                    btnYes.setVisibility(View.INVISIBLE);
                                                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                                                    lp.setMargins(0, 0, 0, 0);
                                                                    btnYes.setLayoutParams(lp);

                                                                    Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                                                                    btnNo.setText(R.string.delete_234254);
                                                                    btnNo.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            PD2 = new ProgressDialog(getActivity());
                                                                            PD2.setMessage("Deleting Rule...");
                                                                            PD2.setCancelable(true);
                                                                            PD2.show();

                                                                            // The rule is looked up in the SDK's cached bridge
                                                                            // state by the ID taken from the parsed /rules
                                                                            // response.
                                                                            bridge.deleteResource(bridge.getBridgeState().getRule(ruleIDtoDelete), new BridgeResponseCallback() {
                                                                                @Override
                                                                                public void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {

                                                                                    if (returnCode == ReturnCode.SUCCESS) {
                                                                                        if (getActivity() != null) {
                                                                                            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    PD2.cancel();
                                                                                                    // On success the row leaves stringlist3 through the
                                                                                                    // adapter and stringlistIDS3 by index. The cached
                                                                                                    // retrievedRulesFromBridge keeps the deleted rule's
                                                                                                    // map.
                                                                                                    itemsAdapter123.remove(stringlist3.get(position));
                                                                                                    stringlistIDS3.remove(position);
                                                                                                    itemsAdapter123.notifyDataSetChanged();
                                                                                                    dialog.dismiss();
                                                                                                    dialog234.dismiss();
                                                                                                    Toast.makeText(getActivity(), "Sensor Rule deleted from Bridge", Toast.LENGTH_SHORT)
                                                                                                            .show();
                                                                                                }
                                                                                            });
                                                                                        }
                                                                                    } else {
                                                                                        if (getActivity() != null) {
                                                                                            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    PD2.cancel();
                                                                                                    Toast.makeText(getActivity(), "Error deleting rule... try again", Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                            });
                                                                                        }
                                                                                    }
                                                                                }
                                                                            });
                                                                        }
                                                                    });

                                                                    Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                                                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                                    dialog.show();
                                                                }
                                                            });

                                                            // Enable in the sensor branch: if ruleEnabled is
                                                            // already true, a toast appears and no request is
                                                            // sent.
                                                            Button enable234 = (Button) dialog234.findViewById(R.id.enable234);
                                                            enable234.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if (ruleEnabled) {
                                                                        Toast.makeText(getActivity(), "Rule already enabled", Toast.LENGTH_SHORT).show();
                                                                    } else {

                                                                        final Dialog dialog = new Dialog(getActivity());
                                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                        dialog.setContentView(R.layout.custom_yes_no_dialog);

                                                                        TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                                                        txtView.setText(R.string.enable_rule_on_bridge_eh);

                                                                        TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                                                        str.setText(stringlist3.get(position));
                                                                        str.setGravity(Gravity.LEFT);
                                                                        str.setPadding((int) (0.07 * width), 0, (int) (0.07 * width), 0);

                                                                        Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                                                                        btnYes.setVisibility(View.INVISIBLE);
                                                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                                                        lp.setMargins(0, 0, 0, 0);
                                                                        btnYes.setLayoutParams(lp);

                                                                        Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                                                                        btnNo.setText(R.string.enable_rule_button);
                                                                        btnNo.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                PD2 = new ProgressDialog(getActivity());
                                                                                PD2.setMessage("Enabling Rule...");
                                                                                PD2.setCancelable(true);
                                                                                PD2.show();

                                                                                String blah = ("/rules/" + ruleIDtoDelete);
                                                                                // PUT {"status":"enabled"} to /rules/<id>, where the
                                                                                // ID comes from the filtered row that was tapped.
                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut(blah, "{  \"status\":\"enabled\"}", new RequestCallback() {
                                                                                    @Override
                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse7) {
                                                                                        Log.w("hueHTTPResponse7", hueHTTPResponse7.getBody());
                                                                                        if (hueHTTPResponse7 != null) {
                                                                                            // Success is again the presence of "success" in the
                                                                                            // body; for example, a reply body containing
                                                                                            // "success" counts, whatever else it holds.
                                                                                            if (hueHTTPResponse7.getBody().contains("success")) {
                                                                                                final String brablah = getString(R.string.rule_now_enabled);
                                                                                                final String jsonResponse = hueHTTPResponse7.getBody();

                                                                                                if (getActivity() != null) {
                                                                                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {

                                                                                                            ArrayList<String> arrayList3 = new ArrayList<>();

                                                                                                            // Rebuilds the detail lines from the cached map with
                                                                                                            // the disabled status shown as enabled, and sets
                                                                                                            // ruleEnabled to true while doing so.
                                                                                                            for (LinkedHashMap rule : retrievedRulesFromBridge) {
                                                                                                                for (Object entrySet2 : rule.entrySet()) {
                                                                                                                    Map.Entry pair2 = (Map.Entry) entrySet2;
                                                                                                                    if (pair2.getKey().equals("Identifier")) {
                                                                                                                        if (pair2.getValue().equals(stringlistIDS3.get(position))) {
                                                                                                                            for (Object entrySet3 : rule.entrySet()) {
                                                                                                                                Map.Entry pair3 = (Map.Entry) entrySet3;
                                                                                                                                String pairDescription = (String) pair3.getKey() + ": " + (String) pair3.getValue();

                                                                                                                                if (pair3.getValue().equals("Rule Disabled")) {
                                                                                                                                    arrayList3.add((String) pair3.getKey() + ": Rule Enabled");
                                                                                                                                    ruleEnabled = true;
                                                                                                                                } else {
                                                                                                                                    arrayList3.add(pairDescription);
                                                                                                                                }

                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }

                                                                                                            // Clears the old detail list before the new adapter
                                                                                                            // over arrayList3 is attached to lv234.
                                                                                                            rulePropertiesAdapter.clear();
                                                                                                            rulePropertiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList3) {
                                                                                                                public View getView(int position, View convertView, ViewGroup parent) {
                                                                                                                    View view = super.getView(position, convertView, parent);
                                                                                                                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                                                                    tv.setTextColor(0xE5FFFFFF);
                                                                                                                    tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                                                                                    tv.setWidth(parent.getWidth());
                                                                                                                    return view;
                                                                                                                }
                                                                                                            };
                                                                                                            lv234.setAdapter(rulePropertiesAdapter);

                                                                                                            //update the string of the rule name accordingly to show the rule enabled
                                                                                                            stringlist3.set(position, stringlist3.get(position).replace("Disabled", "Enabled"));
                                                                                                            // Redraws the filtered rule list after its row text
                                                                                                            // had "Disabled" replaced by "Enabled".
                                                                                                            itemsAdapter123.notifyDataSetChanged();

                                                                                                            // Reads /rules again after enabling; the one-second
                                                                                                            // delay applies to the parse on the main thread, not
                                                                                                            // to the request.
                                                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
                                                                                                                @Override
                                                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse8) {
                                                                                                                    Log.w("hueHTTPResponse8", hueHTTPResponse8.getBody());
                                                                                                                    if (getActivity() != null) {
                                                                                                                        final String jsonMethodInput = hueHTTPResponse8.getBody();
                                                                                                                        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {

                                                                                                                                if (jsonMethodInput.equals("Unable to Process Request")) {
                                                                                                                                    Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG)
                                                                                                                                            .show();

                                                                                                                                } else {

                                                                                                                                    Log.w("GETALLRULES", jsonMethodInput);

                                                                                                                                    //JSON Parsing
                                                                                                                                    try {
                                                                                                                                        // Reparses with the sensor filter, so the refreshed
                                                                                                                                        // cache still holds only the rules that refer to
                                                                                                                                        // HueSwitcher.sensorID.
                                                                                                                                        retrievedRulesFromBridge = motionSensorIDJSONRuleParser(jsonMethodInput, bridge);
                                                                                                                                    } catch (JSONException e) {
                                                                                                                                        Log.w("JSONException httpget", jsonMethodInput);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }, 1000);

                                                                                                                    }
                                                                                                                }
                                                                                                            });

                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                            // The success toast shows the rule_now_enabled
                                                                                                            // string; the detail dialog stays open.
                                                                                                            Toast.makeText(getActivity(), brablah, Toast.LENGTH_LONG).show();
                                                                                                            dialog.dismiss();
                                                                                                            PD2.cancel();
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            } else {
                                                                                                // Failure shows the bridge's reply body in the toast
                                                                                                // and closes only the confirmation.
                                                                                                final String jsonResponse = hueHTTPResponse7.getBody();
                                                                                                if (getActivity() != null) {
                                                                                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                            Toast.makeText(getActivity(), "Error enabling Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                            dialog.dismiss();
                                                                                                            PD2.cancel();
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        });

                                                                        Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                                                                        btnCancel.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                                        dialog.show();
                                                                    }
                                                                }
                                                            });

                                                            // Disable in the sensor branch: if ruleEnabled is
                                                            // already false, a toast appears and no request is
                                                            // sent.
                                                            Button disable234 = (Button) dialog234.findViewById(R.id.disable234);
                                                            disable234.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if (!ruleEnabled) {
                                                                        Toast.makeText(getActivity(), "Rule already disabled", Toast.LENGTH_SHORT).show();
                                                                    } else {

                                                                        final Dialog dialog = new Dialog(getActivity());
                                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                                        dialog.setContentView(R.layout.custom_yes_no_dialog);

                                                                        TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                                                        txtView.setText(R.string.disable_rule_on_bridge_eh);

                                                                        TextView str = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                                                        str.setText(stringlist3.get(position));
                                                                        str.setGravity(Gravity.LEFT);
                                                                        str.setPadding((int) (0.07 * width), 0, (int) (0.07 * width), 0);

                                                                        Button btnYes = (Button) dialog.findViewById(R.id.buttonYes);
                                                                        btnYes.setVisibility(View.INVISIBLE);
                                                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                                                                        lp.setMargins(0, 0, 0, 0);
                                                                        btnYes.setLayoutParams(lp);

                                                                        Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
                                                                        btnNo.setText(R.string.disable_rule_button);
                                                                        btnNo.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                PD2 = new ProgressDialog(getActivity());
                                                                                PD2.setMessage("Enabling Rule...");
                                                                                PD2.setCancelable(true);
                                                                                PD2.show();

                                                                                String blah = ("/rules/" + ruleIDtoDelete);
                                                                                // PUT {"status":"disabled"} to the same /rules/<id>
                                                                                // path used for enabling.
                                                                                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut(blah, "{  \"status\":\"disabled\"}", new RequestCallback() {
                                                                                    @Override
                                                                                    public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse9) {
                                                                                        Log.w("hueHTTPResponse9", hueHTTPResponse9.getBody());
                                                                                        if (hueHTTPResponse9 != null) {
                                                                                            // A body containing "success" leads to the local
                                                                                            // rebuild; any other body goes to the error toast.
                                                                                            if (hueHTTPResponse9.getBody().contains("success")) {
                                                                                                final String brablah = getString(R.string.rule_now_disabled);
                                                                                                final String jsonResponse = hueHTTPResponse9.getBody();

                                                                                                if (getActivity() != null) {
                                                                                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {

                                                                                                            ArrayList<String> arrayList3 = new ArrayList<>();

                                                                                                            for (LinkedHashMap rule : retrievedRulesFromBridge) {
                                                                                                                for (Object entrySet2 : rule.entrySet()) {
                                                                                                                    Map.Entry pair2 = (Map.Entry) entrySet2;
                                                                                                                    if (pair2.getKey().equals("Identifier")) {
                                                                                                                        if (pair2.getValue().equals(stringlistIDS3.get(position))) {
                                                                                                                            for (Object entrySet3 : rule.entrySet()) {
                                                                                                                                Map.Entry pair3 = (Map.Entry) entrySet3;
                                                                                                                                String pairDescription = (String) pair3.getKey() + ": " + (String) pair3.getValue();

                                                                                                                                // Turns an enabled status into "Rule Disabled" in
                                                                                                                                // the rebuilt lines and sets ruleEnabled to false.
                                                                                                                                if (pair3.getValue().equals("Rule Enabled")) {
                                                                                                                                    arrayList3.add((String) pair3.getKey() + ": Rule Disabled");
                                                                                                                                    ruleEnabled = false;
                                                                                                                                } else {
                                                                                                                                    arrayList3.add(pairDescription);
                                                                                                                                }

                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }

                                                                                                            rulePropertiesAdapter.clear();
                                                                                                            rulePropertiesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arrayList3) {
                                                                                                                public View getView(int position, View convertView, ViewGroup parent) {
                                                                                                                    View view = super.getView(position, convertView, parent);
                                                                                                                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                                                                                                    tv.setTextColor(0xE5FFFFFF);
                                                                                                                    tv.setPadding((int) (0.018 * width), 0, 0, 0);
                                                                                                                    tv.setWidth(parent.getWidth());
                                                                                                                    return view;
                                                                                                                }
                                                                                                            };
                                                                                                            lv234.setAdapter(rulePropertiesAdapter);

                                                                                                            //update the string of the rule name accordingly to show the rule disabled
                                                                                                            stringlist3.set(position, stringlist3.get(position).replace("Enabled", "Disabled"));
                                                                                                            // Redraws the filtered rule list after its row text
                                                                                                            // had "Enabled" replaced by "Disabled".
                                                                                                            itemsAdapter123.notifyDataSetChanged();

                                                                                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
                                                                                                                @Override
                                                                                                                public void onCallback(List<HueError> errors, final HueHTTPResponse hueHTTPResponse10) {
                                                                                                                    Log.w("hueHTTPResponse10", hueHTTPResponse10.getBody());
                                                                                                                    if (getActivity() != null) {
                                                                                                                        final String jsonMethodInput = hueHTTPResponse10.getBody();
                                                                                                                        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public void run() {

                                                                                                                                if (jsonMethodInput.equals("Unable to Process Request")) {
                                                                                                                                    Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG)
                                                                                                                                            .show();

                                                                                                                                } else {

                                                                                                                                    Log.w("GETALLRULES", jsonMethodInput);

                                                                                                                                    //JSON Parsing
                                                                                                                                    try {
                                                                                                                                        // The delayed reparse keeps the sensor filter, which
                                                                                                                                        // replaces the cache only when parsing succeeds.
                                                                                                                                        retrievedRulesFromBridge = motionSensorIDJSONRuleParser(jsonMethodInput, bridge);
                                                                                                                                    } catch (JSONException e) {
                                                                                                                                        Log.w("JSONException httpget", jsonMethodInput);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }, 1000);

                                                                                                                    }
                                                                                                                }
                                                                                                            });

                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                            Toast.makeText(getActivity(), brablah, Toast.LENGTH_LONG).show();
                                                                                                            dialog.dismiss();
                                                                                                            PD2.cancel();
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            } else {
                                                                                                // Failure path for disabling in the sensor branch:
                                                                                                // the reply body goes into the toast and the state
                                                                                                // stays unchanged.
                                                                                                final String jsonResponse = hueHTTPResponse9.getBody();
                                                                                                if (getActivity() != null) {
                                                                                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                                                                        @Override
                                                                                                        public void run() {
                                                                                                            Log.w("jsonResponse : ", jsonResponse);
                                                                                                            Toast.makeText(getActivity(), "Error disabling Rule, " + jsonResponse, Toast.LENGTH_LONG).show();
                                                                                                            dialog.dismiss();
                                                                                                            PD2.cancel();
                                                                                                        }
                                                                                                    });
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                });
                                                                            }
                                                                        });

                                                                        Button btnCancel = (Button) dialog.findViewById(R.id.buttonCancel);
                                                                        btnCancel.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                                        dialog.show();
                                                                    }
                                                                }
                                                            });

                                                            // The detail dialog opens only after Delete, Enable
                                                            // and Disable all have listeners.
                                                            dialog234.show();
                                                        }
                                                    });

                                                    // Shows the filtered rule list for this sensor.
                                                    dialog.show();

                                                }
                                            }
                                        });

                                    }
                                }
                            });

                        }
                    }
                }

            });

            // when the SwipeRefreshLayout is dragged, update the ListView items
            mySwipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swiperefreshbridge2);

            // Progress bar background colour
            mySwipeRefreshLayout.setProgressBackgroundColorSchemeColor(0xFF333333);

            // The spinner uses a single colour on the dark background set just before it.
            mySwipeRefreshLayout.setColorSchemeColors(0xFF3385FF);
            // A pull on the list reloads the sensors from the bridge.
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i("Swipe Refresh Bridge", "onRefresh called from SwipeRefreshLayout");
                            // updateSensorList only starts the request. The spinner is stopped
                            // right after, before the response arrives, and the rows change later
                            // when the posted callback runs.
                            updateSensorList();

                            //stop refreshBridge symbol
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
            );
        }
        // Returned in both cases; without a connected bridge the view has no handlers attached.
        return rootview;
    }


    // Sensors deserialized by Gson, keyed by their identifier
    private class SensorJSONList {
        /**
         * Map from sensor ID to its entry. The deserializer fills a LinkedHashMap, so iteration
         * follows the order of the response.
         */
        Map<String, SensorJSON> sensors;

        /**
         * Holds the map it is given; it is built only by SensorListDeserializer.
         */
        public SensorJSONList(Map<String, SensorJSON> sensors) {
            this.sensors = sensors;
        }
    }

    // Single sensor entry deserialized by Gson
    private class SensorJSON {
        /**
         * Sensor name, shown as the row title.
         */
        String name;
        /**
         * Model ID, used here only for logging.
         */
        String modelid;
        /**
         * Sensor type string from the bridge. updateSensorList maps it to a row label or keeps it
         * as the label.
         */
        String type;
    }

    /**
     * Turns the /sensors body, a JSON object keyed by sensor ID, into a SensorJSONList. It has to
     * be registered for SensorJSONList because the top level is a map of IDs rather than an object
     * with fixed fields.
     */
    public class SensorListDeserializer implements JsonDeserializer<SensorJSONList> {
        @Override
        public SensorJSONList deserialize(JsonElement json, Type typeOfT,
                                          JsonDeserializationContext context) throws JsonParseException {

            // A body that is not a JSON object makes getAsJsonObject throw IllegalStateException,
            // which updateSensorList catches.
            JsonObject jsonObject = json.getAsJsonObject();
            Map<String, SensorJSON> sVals = new LinkedHashMap<>();

            // Each top-level key is a sensor ID, and its value becomes one SensorJSON. For
            // example, {"5":{"name":"Hall","type":"ZLLPresence"}} gives the entry 5 with name Hall
            // and type ZLLPresence.
            for (Map.Entry<String, JsonElement> item : jsonObject.entrySet()) {
                // The context deserializes each value with the same Gson instance, so the naming
                // policy set in updateSensorList applies to the SensorJSON fields.
                SensorJSON mobj = context.deserialize(item.getValue(), SensorJSON.class);
                sVals.put(item.getKey(), mobj);
            }
            return new SensorJSONList(sVals);
        }
    }

    /**
     * Removes one sensor row from the three parallel lists and redraws the list. An index that is
     * out of range, or a null list or adapter, only logs a warning.
     */
    public void deleteSensorListElement(int position){
        try {
            // All three lists are trimmed at the same index so that names, labels and IDs stay
            // aligned. If the first removal throws, the later ones are skipped.
            settingNames.remove(position);
            settingValues.remove(position);
            receivedSensorListIDs.remove(position);
            // Redraws the sensor list after the removal.
            cabs.notifyDataSetChanged();

            // Clears the stored selection, since the rows after this index have shifted down by
            // one.
            HueSwitcher.sensorChosenPosition = -1;
        }
        catch(NullPointerException | IndexOutOfBoundsException e){
            // The exception is logged instead of crashing the callback that called this method.
            Log.w("NPE ProgSwitches", e);
        }
    }

    /**
     * Fetches /sensors and rebuilds the three sensor lists on the main thread. Each sensor becomes
     * one row, labelled by its type, and the stored selection is reset. A bridge that is null or
     * has no local connection leads to a NullPointerException, which is caught and logged, and the
     * rows stay as they were.
     */
    public void updateSensorList(){
        try {
            // The request is asynchronous, so the method returns before any rows change.
            bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/sensors", new RequestCallback() {
                @Override
                public void onCallback(List<HueError> errors, HueHTTPResponse response) {

                    // A response that arrives after the fragment is detached is dropped, leaving
                    // the lists unchanged.
                    if(getActivity() != null) {
                        new Handler(getActivity().getMainLooper())
                                .post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The lists are cleared before parsing. A parse failure
                                        // therefore leaves the list empty instead of stale.
                                        settingNames.clear();
                                        settingValues.clear();
                                        receivedSensorListIDs.clear();

                                        GsonBuilder builder = new GsonBuilder();

                                        // Registers the custom deserializer for SensorJSONList, so
                                        // the ID-keyed map is read into the sensors field.
                                        builder.registerTypeAdapter(SensorJSONList.class, new SensorListDeserializer());

                                        // LOWER_CASE_WITH_UNDERSCORES leaves all-lowercase field
                                        // names unchanged, so name, modelid and type match the
                                        // JSON keys as written.
                                        Gson gson = builder
                                                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                                                .create();

                                        SensorJSONList sensors;
                                        try {
                                            // Parses the response body into the map of sensors.
                                            sensors = gson.fromJson(response.getBody(), SensorJSONList.class);
                                        } catch (JsonParseException | IllegalStateException e) {
                                            // On a parse error the emptied lists are redrawn and
                                            // the method stops, without resetting the stored
                                            // selection.
                                            Log.w("getSensors", e);
                                            cabs.notifyDataSetChanged();
                                            return;
                                        }

                                        // Each sensor adds exactly one row to all three lists in
                                        // the same step, which keeps them aligned.
                                        for (Map.Entry<String, SensorJSON> entry : sensors.sensors.entrySet()) {
                                            // Exact type matches pick the label that the item
                                            // click handler reads. For example, ZLLTemperature
                                            // becomes "Temperature Sensor", Daylight becomes
                                            // "Daylight Sensor", ZLLSwitch becomes "Dimmer Switch"
                                            // and ZLLPresence becomes "Motion Sensor".
                                            if(entry.getValue().type.equals("ZLLTemperature")){
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Temperature Sensor");
                                                receivedSensorListIDs.add(entry.getKey());

                                            } else if(entry.getValue().type.equals("Daylight")) {
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Daylight Sensor");
                                                receivedSensorListIDs.add(entry.getKey());

                                            } else if(entry.getValue().type.equals("ZLLSwitch")) {
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Dimmer Switch");
                                                receivedSensorListIDs.add(entry.getKey());
                                            } else if(entry.getValue().type.equals("ZLLPresence")){
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Motion Sensor");
                                                receivedSensorListIDs.add(entry.getKey());
                                            } else if(entry.getValue().type.contains("ZGPSwitch")){
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add("Hue Tap");
                                                receivedSensorListIDs.add(entry.getKey());
                                            } else {
                                                // Any other type keeps its raw type string as the
                                                // label, which sends taps on it to the rule list for
                                                // that sensor.
                                                settingNames.add(entry.getValue().name);
                                                settingValues.add(entry.getValue().type);
                                                receivedSensorListIDs.add(entry.getKey());
                                            }

                                            // Each field is logged in its own try, so a failing
                                            // log call skips only that one line.
                                            try {
                                                Log.w("getSensorsID", entry.getKey());
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                            try {
                                                Log.w("getSensorsName", entry.getValue().name);
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                            try {
                                                Log.w("getSensorsType", entry.getValue().type);
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                            try {
                                                Log.w("getSensorsModelID", entry.getValue().modelid + "\n");
                                            } catch (Exception e) {
                                                Log.w("getSensors", e);
                                            }
                                        }
                                        // Redraws the sensor list once, after all the rows have
                                        // been added.
                                        cabs.notifyDataSetChanged();
                                        // Clears the stored selection, because the row order may
                                        // have changed.
                                        HueSwitcher.sensorChosenPosition = -1;
                                    }
                                });
                    }
                }
            });

        } catch (NullPointerException npe) {
            // A null bridge or connection ends the refresh, leaving the rows as they were.
            Log.w("NPE ProgSwitches", npe);
        }
    }

    /**
     * Writes HueSwitcher.sensorName into the row stored in HueSwitcher.sensorChosenPosition, then
     * clears that position. A stored value of -1 means there is nothing to update. An index that
     * is out of range is only logged.
     */
    public void sensorNameChanged(){

        try {

            if (HueSwitcher.sensorChosenPosition != -1) {
                // For example, with the position set to 2 and the name set to Hall, row 2's title
                // becomes Hall; its label and ID stay the same.
                settingNames.set(HueSwitcher.sensorChosenPosition, HueSwitcher.sensorName);
                cabs.notifyDataSetChanged();
                HueSwitcher.sensorChosenPosition = -1;
            }
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            Log.w("NPE ProgSwitches", e);
        }
    }

    /**
     * On every resume, either sends the user to reconnect or shows the ad and the getting-started
     * dialog, logs an event and reloads the sensors. This runs after onCreateView, so width is
     * already set when it is passed on here.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The null case and the disconnected case start the same activity; the null test comes
        // first so that isConnected is never called on null.
        if(BridgeConnectionActivity.bridge == null) {
            Intent goToReconnectionIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            // The extra "reconnecting" is set to the same text as its key.
            goToReconnectionIntent.putExtra("reconnecting", "reconnecting");
            startActivity(goToReconnectionIntent);
        } else if(!BridgeConnectionActivity.bridge.isConnected()) {
            Intent goToReconnectionIntent = new Intent(getActivity(), FCMNotificationHandler.class);
            goToReconnectionIntent.putExtra("reconnecting", "reconnecting");
            startActivity(goToReconnectionIntent);
        }
        else {
            // Shows an ad through InterstitialAdControl with the same argument the rule search
            // passes.
            InterstitialAdControl interstitialAdControl = new InterstitialAdControl(getActivity());


            interstitialAdControl.showAd(1);

            // Passes 5 and the screen width to GettingStartedDialog before showing it.
            GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(),5,width);
            gettingStartedDialog.showGettingStarted();

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "007");
            mFirebaseAnalytics.logEvent("program_switches_onresume", bundle);

            // Reloads the sensor list, so each return to this screen shows the bridge's current
            // sensors.
            this.updateSensorList();
        }


    }
    /**
     * Parses the /rules body like getAllRulesJSONParser, but keeps only the rules whose conditions
     * or actions refer to HueSwitcher.sensorID. Each kept rule becomes an ordered map of display
     * keys and values. It throws JSONException only when the body is not a JSON object. An empty
     * object yields a single "Error, not found" map, and a rule that fails to parse is skipped.
     */
    public static ArrayList<LinkedHashMap<String, String>> motionSensorIDJSONRuleParser(String Input, Bridge bridge) throws JSONException {

        // Result list of one LinkedHashMap per kept rule. The insertion order is the order shown
        // in the detail dialog.
        ArrayList<LinkedHashMap<String, String>> Conditions = new ArrayList<LinkedHashMap<String, String>>();
        // A body that is not a JSON object throws here, and the caller catches the exception.
        JSONObject obj = new JSONObject(Input);

        boolean InConditions, InActions;

        // names() is null for an empty object, which takes the else branch and returns a single
        // error map.
        if (obj.names() != null) {

            // Walks the rule IDs. The flags are reset for each rule so that a match in one rule
            // cannot mark the next.
            for (int i = 0; i < obj.names().length(); i++) {
                InConditions = false;
                InActions = false;


                LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();

                // Any rule whose value is not an object throws here. The catch below then skips
                // only that rule.
                JSONObject rule = obj.getJSONObject(obj.names().getString(i));

                // any parse error skips this rule
                try {
                    // A rule without a conditions or actions array throws JSONException and is
                    // skipped by the per-rule catch.
                    for (int i2 = 0; i2 < rule.getJSONArray("conditions").length(); i2++) {
                        // Serializes each condition and searches for the backslash-escaped path,
                        // since Android's org.json writes each / as \/. With sensorID 5 it looks
                        // for \/sensors\/5\/, and the trailing slash keeps sensor 5 from matching
                        // /sensors/55/.
                        if (rule.getJSONArray("conditions").getJSONObject(i2).toString().contains("\\/sensors\\/" + HueSwitcher.sensorID + "\\/")) {
                            InConditions = true;
                        }
                        Log.w("CondObject(i2).toString", rule.getJSONArray("conditions").getJSONObject(i2).toString());
                    }

                    for (int i2 = 0; i2 < rule.getJSONArray("actions").length(); i2++) {
                        // The actions get the same escaped-path test, so a rule that only writes
                        // to this sensor is also kept.
                        if (rule.getJSONArray("actions").getJSONObject(i2).toString().contains("\\/sensors\\/" + HueSwitcher.sensorID + "\\/")) {
                            InActions = true;
                        }
                        Log.w("ActObject(i2).toString", rule.getJSONArray("actions").getJSONObject(i2).toString());
                    }


                    //only add it to the list if the sensor ID was found
                    if (InConditions || InActions) {


                        //Load Rule Name & ID Params

                        JSONObject jSONRuleObject = obj.getJSONObject(obj.names().getString(i));
                        // Fetches the same rule object again by its key. A rule without a name is
                        // left out even when it refers to the sensor.
                        if (jSONRuleObject.has("name")) {
                            m.put("Name", jSONRuleObject.getString("name"));
                            // The Identifier is the rule's key in the top-level object, not a
                            // field inside the rule.
                            m.put("Identifier", obj.names().getString(i));
                            // "disabled" and "enabled" become "Rule Disabled" and "Rule Enabled",
                            // the texts from which ruleEnabled is read. Any other status is copied
                            // as it is, and a rule without a status gets no Status key.
                            if (jSONRuleObject.has("status")) {
                                if (jSONRuleObject.getString("status").equals("disabled")) {
                                    m.put("Status", "Rule Disabled");
                                } else if (jSONRuleObject.getString("status").equals("enabled")) {
                                    m.put("Status", "Rule Enabled");
                                } else {
                                    m.put("Status", jSONRuleObject.getString("status"));
                                }
                            }
                            if (jSONRuleObject.has("lasttriggered")) {
                                m.put("Last Triggered", jSONRuleObject.getString("lasttriggered"));
                            }
                            if (jSONRuleObject.has("creationtime")) {
                                m.put("Created", jSONRuleObject.getString("creationtime"));
                            }
                            if (jSONRuleObject.has("timestriggered")) {
                                // timestriggered is read as an int and stored as text, so a value
                                // of 12 is stored as "12". A non-numeric value throws and drops
                                // the whole rule.
                                m.put("Times Triggered", Integer.toString(jSONRuleObject.getInt("timestriggered")));
                            }

                            //Parse Conditions
                            for (int i2 = 0; i2 < jSONRuleObject.getJSONArray("conditions").length(); i2++) {
                                //Resource
                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).has("address")) {

                                    // Condition keys are numbered from 1 in array order, so the
                                    // first condition's address goes under "Condition 1 |
                                    // Resource". Addresses of the chosen sensor are named with
                                    // HueSwitcher.sensorName plus a suffix, for example "Hall -
                                    // Motion" for its presence state.
                                    if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/schedules/")) {
                                        // Any address containing /schedules/ is looked up among
                                        // the timers first and then among the schedules, and the
                                        // first equal path wins. If neither matches, this
                                        // condition gets no Resource entry.
                                        boolean match = false;
                                        for (Timer timer : bridge.getBridgeState().getTimers()) {
                                            if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + timer.getIdentifier())) {
                                                m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + timer.getName());
                                                match = true;
                                                break;
                                            }
                                        }
                                        if (!match) {
                                            for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/schedules/" + schedule.getIdentifier())) {
                                                    m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + schedule.getName());
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/config/localtime")) {
                                        // The local time address is shown under the fixed name
                                        // "Local Time".
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Local Time");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                    } else {

                                        // res keeps the value "-1" until a sensor matches.
                                        // Together with match, it decides whether the fallback
                                        // below uses the raw address.
                                        String res = "-1";
                                        boolean match = false;
                                        // Tests each sensor in the bridge state, in order: an
                                        // exact /state/status path, an exact /state path, then any
                                        // path under /sensors/<id>/. For example,
                                        // /sensors/7/state/daylight with sensor 7 named Garden
                                        // gives "Garden", and the first sensor that matches wins.
                                        for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                            if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state/status")) {
                                                res = sensor.getName() + " Status";
                                                match = true;
                                                break;
                                            } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state")) {
                                                res = sensor.getName() + " State";
                                                match = true;
                                                break;
                                            } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/")) {
                                                res = sensor.getName();
                                                match = true;
                                                break;
                                            }
                                        }
                                        // Without a sensor match, the raw address is stored as the
                                        // resource, for example "/lights/4/state" stays as
                                        // written.
                                        if (match && !res.equals("-1")) {
                                            m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", res);
                                        } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address") != null) {
                                            m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("address"));
                                        } else {
                                            m.put("Condition " + Integer.toString(i2 + 1) + " | Resource", "Error, not found");
                                        }
                                    }
                                }

                                //Operator
                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).has("operator")) {
                                    // Operator codes are turned into words, for example "lt"
                                    // becomes "Less than" and "ddx" becomes "No change over time
                                    // specified". Codes not in the table are kept as they are.
                                    if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("ddx")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "No change over time specified");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("dx")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Change");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("eq")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Equals");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("stable")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is stable");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not stable")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is not Stable");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("in")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is in");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("not in")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Is not in");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("lt")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Less than");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator").equals("gt")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Greater than");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator") != null) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("operator"));
                                    } else {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Operator", "Error, not found");
                                    }
                                }

                                //Value
                                if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).has("value")) {
                                    // A value containing "PT" is read at fixed positions, so
                                    // "PT00:15:00" becomes "00h, 15m, 00s". A shorter value throws
                                    // StringIndexOutOfBoundsException, which the per-rule catch
                                    // does not cover.
                                    if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("PT")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(2, 4) + "h, " + jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(5, 7) + "m, " + jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(8, 10) + "s");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("/T")) {
                                        // A value containing "/T" is split at fixed positions, so
                                        // "T07:00:00/T08:00:00" gives "07:00:00 - 08:00:00".
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(1, 9) + " - " + jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").substring(11, 19));
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("true")) {
                                        // contains, not equals, is used here, so any value text
                                        // that includes "true" is shown as "True".
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", "True");
                                    } else if (jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value").contains("false")) {
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", "False");
                                    } else {
                                        // Any other value, such as a number, is stored as its
                                        // text.
                                        m.put("Condition " + Integer.toString(i2 + 1) + " | Value", jSONRuleObject.getJSONArray("conditions").getJSONObject(i2).getString("value"));
                                    }
                                }
                            }

                            //Parse Actions
                            for (int i2 = 0; i2 < jSONRuleObject.getJSONArray("actions").length(); i2++) {
                                //Resource
                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).has("address")) {
                                    // Action resources are named from the groups first.
                                    // "/groups/0/action" becomes "Light Group - All Lights", and
                                    // "/groups/3/action" becomes "Light Group - " plus group 3's
                                    // name. The match guard keeps the first label that is set.
                                    boolean match = false;
                                    // Both checks run inside the loop over the bridge's groups, so
                                    // a group name is found only when the state lists that group.
                                    for (Group group : bridge.getBridgeState().getGroups()) {
                                        if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/0/action") && !match) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Light Group - All Lights");
                                            match = true;
                                        }
                                        if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/groups/" + group.getIdentifier() + "/action") && !match) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Light Group - " + group.getName());
                                            match = true;
                                        }
                                    }
                                    // With no group match, the schedules are searched. The loop
                                    // does not stop at a hit, so the last schedule with an equal
                                    // path sets the label.
                                    if (!match) {
                                        for (Schedule schedule : bridge.getBridgeState().getSchedules()) {
                                            if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + schedule.getIdentifier())) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Schedule - " + schedule.getName());
                                                match = true;
                                            }
                                        }
                                    }
                                    // Next the timers are searched, using the same
                                    // "/schedules/<id>" path form and the label prefix "Timer - ".
                                    if (!match) {
                                        for (Schedule schedule : bridge.getBridgeState().getTimers()) {
                                            if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/schedules/" + schedule.getIdentifier())) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Timer - " + schedule.getName());
                                                match = true;
                                            }
                                        }
                                    }
                                    // The remaining named forms match the chosen sensor's
                                    // presence, lastupdated and buttonevent paths and the local
                                    // time, in that order.
                                    if (!match) {
                                        if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                                        } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/config/localtime")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Local Time");
                                        } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/lastupdated")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Last updated");
                                        } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/buttonevent")) {
                                            m.put("Action " + Integer.toString(i2 + 1) + " | Resource", HueSwitcher.sensorName + " - Button event");
                                        } else {
                                            // This sensor fallback works as for the conditions; an
                                            // unmatched address is stored as it is.
                                            String res = "-1";

                                            for (Sensor sensor : bridge.getBridgeState().getSensors()) {
                                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state/status")) {
                                                    res = sensor.getName() + " Status";
                                                    match = true;
                                                    break;
                                                } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").equals("/sensors/" + sensor.getIdentifier() + "/state")) {
                                                    res = sensor.getName() + " State";
                                                    match = true;
                                                    break;
                                                } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address").contains("/sensors/" + sensor.getIdentifier() + "/")) {
                                                    res = sensor.getName();
                                                    match = true;
                                                    break;
                                                }
                                            }
                                            if (match && !res.equals("-1")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", res);
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address") != null) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("address"));
                                            } else {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Resource", "Error, not found");
                                            }
                                        }
                                    }
                                }

                                //Method
                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).has("method")) {
                                    // "PUT" is shown as "Put" and "dx" as "Change"; any other
                                    // method text is copied as it is.
                                    if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method").equals("PUT")) {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", "Put");
                                    } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method").equals("dx")) {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", "Change");
                                    } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method") != null) {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getString("method"));
                                    } else {
                                        m.put("Action " + Integer.toString(i2 + 1) + " | Method", "Error, not found");
                                    }
                                }

                                //Body
                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).has("body")) {
                                    // Each key of the body becomes one command, numbered by its
                                    // index in names() from 1. For example, the second key of the
                                    // first action is stored under "Action 1 | Command 2".
                                    Log.w("JSONObject(body).length", Integer.toString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length()));
                                    if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length() > 0) {
                                        for (int m2 = 0; m2 < jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().length(); m2++) {
                                            // A localtime command containing "PT" is read at fixed
                                            // positions, as condition values are; otherwise the
                                            // raw value follows "Time - ".
                                            if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("localtime")) {
                                                if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).contains("PT")) {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Time - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).substring(2, 4) + "h, " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).substring(5, 7) + "m, " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()).substring(8, 10) + "s");
                                                } else {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Time - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                                }
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("bri")) {
                                                // Brightness is cut to an int, scaled by 100/254 and
                                                // truncated, and 0 is raised to 1. For example, 254
                                                // gives 100%, 127 gives 50%, and 1 gives 0.39, which
                                                // becomes 0 and then 1%.
                                                int bri_sat = (int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f);
                                                if (bri_sat == 0) {
                                                    bri_sat = 1;
                                                }
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Brightness - " + Integer.toString(bri_sat) + "%");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("bri_inc")) {
                                                // A signed step is scaled the same way, and its sign
                                                // picks the wording. For example, -127 gives -50,
                                                // shown as "Decrease Brightness - 50%".
                                                int INT = (int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f);
                                                if (INT >= 0) {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Increase Brightness - " + Integer.toString(INT) + "%");
                                                } else {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Decrease Brightness - " + Integer.toString(INT * (-1)) + "%");
                                                }
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("scene")) {
                                                // The scene ID is the fallback label. The loop has
                                                // no break, so the last scene with an equal
                                                // identifier sets the name.
                                                String res = jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString());
                                                for (Scene scene : bridge.getBridgeState().getScenes()) {
                                                    if (scene.getIdentifier().equals(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()))) {
                                                        res = scene.getName();
                                                    }
                                                }
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Scene - " + res);
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("ct")) {
                                                // ct is mapped linearly as 6500 - (ct - 153) / 347 *
                                                // 4500. For example, 153 gives 6500K and 500 gives
                                                // 2000K.
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Color Temperature - " + Integer.toString(6500 - (int) ((((int) (Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) - 153) / 347f) * 4500f))) + "K");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("sat")) {
                                                // Saturation uses the same 100/254 scale without the
                                                // lower bound, so 127 gives 50% and 0 gives 0%.
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Saturation - " + Integer.toString((int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f)) + "%");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("sat_inc")) {
                                                // Signed saturation steps are scaled by 100/254, and
                                                // a negative result is shown as a decrease of its
                                                // absolute value.
                                                int INT = (int) ((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) * 100f / 254f);
                                                if (INT >= 0) {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Increase Saturation - " + Integer.toString(INT) + "%");
                                                } else {
                                                    m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Decrease Saturation - " + Integer.toString(INT * (-1)) + "%");
                                                }
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("transitiontime")) {
                                                // The transition time is cut to an int and divided
                                                // by 10, so 4 gives "0.4s" and 10 gives "1.0s".
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Transition Time - " + Double.toString((int) Float.parseFloat(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString())) / 10d) + "s");
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("status")) {
                                                // status, on, xy, hue, alert, effect and the
                                                // remaining step keys are shown as a fixed prefix
                                                // plus the raw value text.
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Status - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("on")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "On - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("xy")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "XY Color - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("hue")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Hue Value - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("alert")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Alert - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("effect")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Effect - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("hue_inc")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Change Hue Value - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("ct_inc")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Change Color Temp - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else if (jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).equals("xy_inc")) {
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), "Change XY Value - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            } else {
                                                // Any other body key is shown as "key - value", for
                                                // example "sensitivity - 2".
                                                m.put("Action " + Integer.toString(i2 + 1) + " | Command " + Integer.toString(m2 + 1), jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2) + " - " + jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").getString(jSONRuleObject.getJSONArray("actions").getJSONObject(i2).getJSONObject("body").names().get(m2).toString()));
                                            }
                                        }
                                    }
                                }
                            }
                            //Add to Rules list
                            Conditions.add(m);
                        }
                    }
                } catch (JSONException | NullPointerException e) {
                    // Also catches NullPointerException, such as names() being null for an empty
                    // body object, so one bad rule does not stop the others.
                    Log.w("JSONException getRules", e);
                }
            }
        } else {
            // An empty rules object gives one map with only a Condition entry. The UI then shows a
            // row with an empty ID.
            LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
            m.put("Condition", "Error, not found");

            Conditions.add(m);
        }
        // The rules are returned in the order of names(), with the unmatched rules left out.
        return Conditions;
    }



    /**
     * Parses every rule in the /rules body into an ordered map of display keys and values, without
     * filtering by sensor. Names for groups, schedules, timers, scenes and sensors are looked up
     * in the cached state of the bridge that is passed in. It throws JSONException only when the
     * body is not a JSON object.
     */
    public static ArrayList<LinkedHashMap<String, String>> getAllRulesJSONParser(String allRulesJSON, Bridge bridge) throws JSONException {
        ArrayList<LinkedHashMap<String, String>> mResultList = new ArrayList<>();

        // A body that is not a JSON object, such as an error text, throws here, before any list is
        // built.
        JSONObject jObject = new JSONObject(allRulesJSON);

        // An empty object has null names() and gets the single error map.
        if (jObject.names() != null) {
            for (int i = 0; i < jObject.names().length(); i++) {
                LinkedHashMap<String, String> mPlaceList = new LinkedHashMap<>();
                try {
                    // Any failure while reading one rule is caught below, so only that rule is
                    // dropped.
                    JSONObject jRuleDetails = jObject.getJSONObject(jObject.names().getString(i));

                    // Skip rules without a name
                    if (!jRuleDetails.has("name")) {
                        // A rule without a name is skipped before anything is added for it.
                        continue;
                    }
                    // Put rule info

                    mPlaceList.put("Name", jRuleDetails.getString("name"));

                    // Put rule ID
                    mPlaceList.put("Identifier", jObject.names().getString(i));

                    // Put rule status
                    if (jRuleDetails.has("status")) {
                        // The status is stored with the same two mapped texts the UI compares
                        // against; for example, "enabled" is stored as "Rule Enabled".
                        if (jRuleDetails.getString("status").equals("disabled")) {
                            mPlaceList.put("Status", "Rule Disabled");
                        } else if (jRuleDetails.getString("status").equals("enabled")) {
                            mPlaceList.put("Status", "Rule Enabled");
                        } else {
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
                        // A non-numeric timestriggered throws, and the per-rule catch drops the
                        // rule.
                        mPlaceList.put("Times Triggered", Integer.toString(jRuleDetails.getInt("timestriggered")));
                    }

                    // Put rule info END

                    // Put rule conditions

                    // For each JSON array, extract the rule conditions
                    for (int arrayCount = 0; arrayCount < jRuleDetails.getJSONArray("conditions").length(); arrayCount++ ) {
                        // Conditions without an address get no Resource key; their operator and
                        // value are still read.
                        if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).has("address")) {
                            // The chosen sensor's addresses are named from HueSwitcher even in
                            // this unfiltered list, so their labels depend on the sensor selected
                            // last.
                            if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").equals("/sensors/" + HueSwitcher.sensorID + "/state/presence")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", HueSwitcher.sensorName + " - Motion");
                            } else  if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address").contains("/schedules/")) {
                                // Schedules are searched before timers here, the reverse of the
                                // sensor parser. For example, "/schedules/2", where schedule 2 is
                                // named Wake, gives "Schedule - Wake".
                                boolean foundname = false;
                                for (Schedule s : bridge.getBridgeState().getSchedules()) {
                                    if ((jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier() )) {
                                        mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Resource", "Schedule - " + s.getName());
                                        foundname = true;
                                        break;
                                    }
                                }
                                // The timers are searched only when no schedule matched; if
                                // neither matches, no Resource is stored.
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
                                // Falls back to the bridge's sensors with the three path tests,
                                // taking the first sensor that matches.
                                boolean foundname = false;
                                String result = "-1";

                                // For example, "/sensors/4/state/status", where sensor 4 is named
                                // Door, gives "Door Status", while "/sensors/4/state" gives "Door
                                // State".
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

                                // Without a sensor match, the address text is stored as it is.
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
                        // Operators map through the same table as in the sensor parser; for
                        // example, "gt" becomes "Greater than" and "in" becomes "Is in".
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
                        // Values use the same fixed-position formats, so "PT01:30:00" becomes
                        // "01h, 30m, 00s".
                        if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).has("value")) {
                            if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").contains("PT")) {
                                mPlaceList.put("Condition " + Integer.toString(arrayCount + 1) + " | Value", jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(2, 4) + "h, " + jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(5, 7) + "m, " + jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").substring(8, 10) + "s");
                            } else if (jRuleDetails.getJSONArray("conditions").getJSONObject(arrayCount).getString("value").contains("/T")) {
                                // For example, "T22:00:00/T06:00:00" is shown as "22:00:00 -
                                // 06:00:00".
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
                        // Action resources are tried in order: groups, then schedules, then
                        // timers, then the named sensor and local time forms, and finally the
                        // other sensors.
                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).has("address")) {
                            boolean foundname = false;
                            // For example, "/groups/0/action" is labelled "Light Group - All
                            // Lights", but only while this loop runs, that is, when the bridge
                            // state lists at least one group.
                            for (Group g : bridge.getBridgeState().getGroups()) {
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
                            // The schedule search does not stop at a hit, so the last schedule
                            // with an equal path sets the label.
                            if (!foundname) {
                                for (Schedule s : bridge.getBridgeState().getSchedules()) {
                                    if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier())) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Schedule - " + s.getName());
                                        foundname = true;
                                    }
                                }
                            }
                            // The timers use the same path form; a match sets foundname, which
                            // keeps the later branches from running.
                            if (!foundname) {
                                for (Schedule s : bridge.getBridgeState().getTimers()) {
                                    if ((jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getString("address")).equals("/schedules/" + s.getIdentifier())) {
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Resource", "Timer - " + s.getName());
                                        foundname = true;
                                    }
                                }
                            }
                            // The named forms for the chosen sensor are checked before the general
                            // sensor scan.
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
                                    // result keeps the value "-1" until a sensor matches; without
                                    // a match the raw address is stored.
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
                        // The method text is mapped as in the sensor parser, "PUT" becoming "Put".
                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).has("method")) {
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
                            // Commands are numbered by key index in the body from 1. A body with
                            // no keys has null names(), which throws inside this line and drops
                            // the rule.
                            Log.w("JSONObject(body).length", Integer.toString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().length()));
                            // For each part of body, extract the commands
                            if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().length() > 0) {
                                // Each key picks one formatter below. For example, a body with
                                // "on" and "bri" gives two commands.
                                for (int bodyCount = 0; bodyCount < jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().length(); bodyCount++) {
                                    if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("localtime")) {
                                        if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).contains("PT")) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Time - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).substring(2, 4) + "h, " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).substring(5, 7) + "m, " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()).substring(8, 10) + "s");
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Time - " + jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()));
                                        }
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("bri")) {
                                        // Brightness is shown as a percentage truncated toward
                                        // zero, with 0 raised to 1. For example, 200 becomes 78%.
                                        int percinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        if (percinc == 0) {
                                            percinc = 1;
                                        }
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Brightness - " + Integer.toString((int)percinc) + "%");

                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("bri_inc")) {
                                        // The sign picks the wording; for example, 50 gives
                                        // "Increase Brightness - 19%" and -50 gives "Decrease
                                        // Brightness - 19%".
                                        int percinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        if (percinc >= 0) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Increase Brightness - " + Integer.toString((int)percinc) + "%");
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Decrease Brightness - " + Integer.toString((int)percinc * -1) + "%");
                                        }

                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("scene")) {
                                        // The scene's name replaces its ID when a scene in the
                                        // bridge state has that identifier; otherwise the raw ID
                                        // is shown.
                                        String result = jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString());
                                        for (Scene s : bridge.getBridgeState().getScenes()) {
                                            if (s.getIdentifier().equals(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()))) {
                                                result = s.getName();
                                            }
                                        }
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Scene - " + result);
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("ct")) {
                                        // For example, ct 326 gives 6500 - (173 / 347 * 4500),
                                        // which is 6500 - 2243, or 4257K.
                                        int temp = 6500 - (int)(((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString()))- 153) / 347.0F * 4500.0F);
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Color Temperature - " + Integer.toString(temp) + "K");
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("sat")) {
                                        // Saturation is scaled by 100/254 and truncated, so 254
                                        // gives 100% and 100 gives 39%.
                                        int satinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Saturation - " + Integer.toString(satinc) + "%");
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("sat_inc")) {
                                        // Signed saturation steps are scaled by 100/254 in the
                                        // same way as brightness steps.
                                        int satinc = (int) ((int) Float.parseFloat(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").getString(jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).toString())) * 100.0F / 254.0F);
                                        if (satinc >= 0) {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Increase Saturation - " + Integer.toString((int)satinc) + "%");
                                        } else {
                                            mPlaceList.put("Action " + Integer.toString(arrayCount + 1) + " | Command " + Integer.toString(bodyCount + 1), "Decrease Saturation - " + Integer.toString((int)satinc * -1) + "%");
                                        }
                                    } else if (jRuleDetails.getJSONArray("actions").getJSONObject(arrayCount).getJSONObject("body").names().get(bodyCount).equals("transitiontime")) {
                                        // The transition time is divided by 10 after being cut to
                                        // an int, so 25 gives "2.5s".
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
                                        // Keys with no formatter are shown as "key - value".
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
                    // JSON and null errors drop only the current rule; other exception types are
                    // not caught here.
                    Log.w("JSONException getRules", e);
                }
            }
        } else {
            // An empty rules object gives one map with only a Condition entry, so the list dialog
            // shows one row with an empty ID.
            LinkedHashMap<String, String> mPlaceList = new LinkedHashMap<>();
            mPlaceList.put("Condition", "Error, not found");
            mResultList.add(mPlaceList);
        }

        // Returns the parsed rules; the list can be empty if every rule failed or had no name.
        return mResultList;
    }

    /**
     * Reports whether LavaService is running by calling LavaService.isRunning(); the class
     * argument is not read.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        return (LavaService.isRunning());
    }
}
