/*
 * Shows and edits the bridge rules that tie the motion sensor HueSwitcher.sensorID to one light
 * group. onCreateView fills the group drop-down from the connected bridge's cached state and wires
 * the controls. Each selection stores chosenGroupID and refetches "/rules", whose body is kept in
 * rulesJSON and parsed into the paired ruleIDs and ruleNames lists behind the list view. Adding or
 * deleting a rule is followed by the same refetch. Each bridge callback arrives off the UI thread,
 * is posted to the main looper, and is dropped once the fragment has no activity.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeResponseCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipResponse;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;

/**
 * Programs the motion sensor whose id is HueSwitcher.sensorID: the drop-down picks a light group,
 * the button adds a bridge rule that switches that group on when the sensor's presence fires, and
 * the list shows the sensor's rules acting on that group. Tapping a rule offers to delete it.
 */
public class ProgramMotionSensorFragment extends Fragment {

    /**
     * The inflated view, returned by both exits of onCreateView whether or not the controls were
     * wired.
     */
    private View rootview;
    /**
     * Set only after onCreateView finds a connected bridge; the request methods read it and are
     * reachable only through controls wired after that point.
     */
    private Bridge bridge;
    /**
     * Screen width in pixels from the latest onCreateView, also read by deleteRuleDialog to size
     * its title.
     */
    static int width;
    /**
     * groupNames and groupIDs are read by the same drop-down position, ruleNames and ruleIDs by
     * the same list position.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<String> groupIDs = new ArrayList<>();
    private ArrayList<String> ruleNames = new ArrayList<>();
    private ArrayList<String> ruleIDs = new ArrayList<>();
    /**
     * Wraps ruleNames itself, so updateRuleList refills that list in place and only has to call
     * notifyDataSetChanged.
     */
    private ArrayAdapter<String> rulesAdapter;
    /**
     * Starts at "0", the all-lights entry at drop-down position 0, so a rule added before any
     * selection acts on all lights.
     */
    private String chosenGroupID = "0";
    /**
     * The last "/rules" body, kept for the details shown before a delete.
     */
    private String rulesJSON = "{}";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.program_motion_sensor_layout, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Kept static, so the last created view's width is the value every instance reads.
        width = metrics.widthPixels;
        TextView title = (TextView) rootview.findViewById(R.id.advancedControlTitle);
        title.setText(HueSwitcher.sensorName);
        // For a 1080-pixel-wide screen this gives 54 px of left padding and 43 px of right padding
        // (43.2 truncated).
        title.setPadding((int) (0.05 * width), 0, (int) (0.04 * width), 0);

        // Controls are wired only with a connected bridge; onResume starts the reconnection.
        if ((BridgeConnectionActivity.bridge == null) || !BridgeConnectionActivity.bridge.isConnected()) {
            return rootview;
        }
        // The static is copied once, so later requests from this view keep using this bridge
        // object.
        bridge = BridgeConnectionActivity.bridge;

        // "0" is the bridge's built-in group of all lights, which the state does not list.
        groupNames.clear();
        // The lists are fields that outlive the view, so without clearing, a recreated view would
        // append every group a second time.
        groupIDs.clear();
        groupNames.add(getString(R.string.all_lights2));
        groupIDs.add("0");
        // Entry i of groupNames and groupIDs is one group: state group i-1, shifted by the
        // all-lights entry at 0.
        for (Group group : bridge.getBridgeState().getGroups()) {
            groupNames.add(group.getName());
            groupIDs.add(group.getIdentifier());
        }
        Spinner groupSpinner = (Spinner) rootview.findViewById(R.id.motionGroupSpinner);
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, groupNames);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);
        // A Spinner also reports its first selection after layout, so the rule list loads for
        // position 0 without a tap.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads by position, which works because groupIDs was filled in step with the
                // adapter's groupNames.
                chosenGroupID = groupIDs.get(position);
                // Each selection starts a new fetch, so the list shows only rules for the group
                // now chosen.
                updateRuleList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ListView rulesListView = (ListView) rootview.findViewById(R.id.motionRulesListView);
        rulesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ruleNames);
        rulesListView.setAdapter(rulesAdapter);
        rulesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up by the same position because ruleIDs and ruleNames are filled together
                // in updateRuleList.
                deleteRuleDialog(ruleIDs.get(position));
            }
        });

        Button addRuleButton = (Button) rootview.findViewById(R.id.motionAddRuleButton);
        addRuleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMotionOnRule();
            }
        });
        return rootview;
    }

    /**
     * Posts a rule that switches the chosen group on whenever the sensor's presence changes to
     * true, then reloads the list.
     */
    private void addMotionOnRule() {
        // Both conditions must hold: presence eq true and presence dx (just changed), so the rule
        // fires on the change to true rather than while presence stays true. With sensorID "5" and
        // group "2" the rule is named "Motion Sensor 5 On 2" and PUTs {"on":true} to
        // /groups/2/action.
        String requestJSON = "{\"name\":\"Motion Sensor " + HueSwitcher.sensorID + " On " + chosenGroupID + "\", " +
                "\"conditions\":[" +
                "{\"address\":\"/sensors/" + HueSwitcher.sensorID + "/state/presence\",\"operator\":\"eq\",\"value\":\"true\"}," +
                "{\"address\":\"/sensors/" + HueSwitcher.sensorID + "/state/presence\",\"operator\":\"dx\"}" +
                "]," +
                "\"actions\":[{\"address\":\"/groups/" + chosenGroupID + "/action\",\"method\":\"PUT\",\"body\":{\"on\":true}}]" +
                "}";
        // The post is asynchronous; the list is refreshed only from its callback, after the bridge
        // has answered.
        bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/rules", requestJSON, new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                // The callback runs on an SDK thread; a detached fragment has no activity, so the
                // result is dropped rather than shown.
                if (getActivity() != null) {
                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Success is judged by the word "success" appearing anywhere in the
                            // body; any other body is shown as is in the error toast.
                            if (response.getBody() != null && response.getBody().contains("success")) {
                                Toast.makeText(getActivity(), R.string.motion_on_rule_added, Toast.LENGTH_LONG).show();
                                updateRuleList();
                            } else {
                                Toast.makeText(getActivity(), "Error adding Rule, " + response.getBody(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Lists the sensor's rules whose actions address the chosen group.
     */
    private void updateRuleList() {
        // Fetches every rule on the bridge; the filtering by sensor and group happens locally in
        // the parser.
        bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/rules", new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                if (getActivity() != null) {
                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // On these bodies the list keeps its previous rows, because the lists
                            // are cleared only after this check.
                            if (response.getBody() == null || response.getBody().equals("Unable to Process Request")) {
                                Toast.makeText(getActivity(), R.string.unable_request, Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Cleared before parsing, so a body that fails to parse leaves an
                            // empty list rather than rows of another group.
                            ruleNames.clear();
                            ruleIDs.clear();
                            try {
                                // Stored before parsing, so deleteRuleDialog builds its details
                                // from the same body the list came from.
                                rulesJSON = response.getBody();
                                // Each entry's key goes to ruleIDs and its value to ruleNames,
                                // keeping both lists aligned by position.
                                for (Map.Entry<String, String> rule : ProgramDimmerSwitchFragment.motionSensorIDNewOnRuleJSONRuleParser(rulesJSON, chosenGroupID).entrySet()) {
                                    ruleIDs.add(rule.getKey());
                                    ruleNames.add(rule.getValue());
                                }
                            } catch (JSONException e) {
                                Log.w("JSONException", e);
                            }
                            // Runs on the main looper after the refill, so the adapter never
                            // redraws from half-filled lists.
                            rulesAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the rule's details and deletes it from the bridge on confirmation.
     */
    private void deleteRuleDialog(final String ruleID) {
        // Stays empty when no parsed rule has this Identifier, and the dialog then shows no
        // details.
        String details = "";
        try {
            // Reads the cached rulesJSON rather than refetching, so the details are those of the
            // last list refresh.
            for (LinkedHashMap<String, String> rule : ProgramDimmerSwitchFragment.motionSensorIDJSONRuleParser(rulesJSON, bridge)) {
                if (ruleID.equals(rule.get("Identifier"))) {
                    for (Map.Entry<String, String> entry : rule.entrySet()) {
                        // A rule map {Name: Hall, Identifier: 7} adds "Name: Hall\nIdentifier:
                        // 7\n", in the map's insertion order.
                        details = details + entry.getKey() + ": " + entry.getValue() + "\n";
                    }
                }
            }
        } catch (JSONException e) {
            Log.w("JSONException", e);
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_yes_no_dialog);
        TextView txtView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
        txtView.setText(R.string.delete_rule_from_bridge_huh);
        // For a 1080-pixel screen the title is 918 px wide.
        txtView.setWidth((int) (0.85 * width));
        ((TextView) dialog.findViewById(R.id.textViewYesNo)).setText(details);
        // The yes/no layout is reused: Yes is hidden and No becomes the Delete button, leaving
        // Delete and Cancel.
        dialog.findViewById(R.id.buttonYes).setVisibility(View.GONE);
        Button btnNo = (Button) dialog.findViewById(R.id.buttonNo);
        btnNo.setText(R.string.delete);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule object comes from the cached bridge state, which the SDK brings up to
                // date after each write that succeeds and at each heartbeat.
                bridge.deleteResource(bridge.getBridgeState().getRule(ruleID), new BridgeResponseCallback() {
                    @Override
                    public void handleCallback(Bridge bridge, final ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {
                        if (getActivity() != null) {
                            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only ReturnCode.SUCCESS counts; any other code keeps the
                                    // list as it was and asks the user to retry.
                                    if (returnCode == ReturnCode.SUCCESS) {
                                        Toast.makeText(getActivity(), "Sensor Rule deleted from Bridge", Toast.LENGTH_LONG).show();
                                        // Refetching removes the deleted row, since the lists are
                                        // only ever rebuilt from a fresh "/rules" body.
                                        updateRuleList();
                                    } else {
                                        Toast.makeText(getActivity(), "Error deleting rule... try again", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                });
                // Dismissed as soon as the delete is sent; the result arrives later as a toast.
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        //Goes back to reconnecting when there is no connected bridge
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            // The extra marks the launch as a reconnection for FCMNotificationHandler.
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
            return;
        }
        // Reached only with a connected bridge, because the reconnect branch returns first.
        new InterstitialAdControl(getActivity()).showAd(1);
    }
}
