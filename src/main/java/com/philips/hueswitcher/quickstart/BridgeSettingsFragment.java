/*
 * Shows the bridge's configuration as labelled rows and lets the user change the rows the adapter
 * marks as editable. onCreateView starts an asynchronous GET /config and, back on the main thread,
 * fills two parallel lists that the adapter reads in place. A row tap opens a text editor or a
 * yes/no dialog, and both paths end in updateSetting. updateSetting sends a PUT with one key and
 * writes the new value into the list only on a SUCCESS return code. A list position is turned into
 * a key by index, so CONFIG_KEYS, SETTING_NAMES and the rows must stay aligned.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge Settings screen. Reads the bridge's configuration (GET /config) into name/value rows for
 * CustomAdapterBridgeSettings. Tapping a row the adapter highlights opens an editor, and the new
 * value is sent with PUT /config; the row shows it once the bridge accepts it.
 */
public class BridgeSettingsFragment extends Fragment {

    /**
     * The rows in order: each configuration key with the string resource that names its row. The
     * adapter recognises the editable rows by these names.
     */
    private static final String[] CONFIG_KEYS = {"name", "bridgeid", "ipaddress", "netmask", "gateway", "dhcp",
            "mac", "zigbeechannel", "portalservices", "modelid", "swversion", "apiversion"};
    /**
     * Kept the same length and order as CONFIG_KEYS: the fill loop reads both arrays with one
     * index, and the click handlers turn a list position straight into CONFIG_KEYS[position].
     */
    private static final int[] SETTING_NAMES = {R.string.bridge_name, R.string.bridge_id, R.string.ip_address,
            R.string.net_mask, R.string.gateway, R.string.dhcp, R.string.mac_address, R.string.current_bridge_zig_chan,
            R.string.portal_state_bridge, R.string.bridge_model, R.string.software_version, R.string.api_version};

    /**
     * Row labels and row values, index-aligned with each other and with CONFIG_KEYS; the adapter
     * is handed these same list objects, so they are changed in place and never replaced.
     */
    private ArrayList<String> settingNames = new ArrayList<>();
    private ArrayList<String> settingValues = new ArrayList<>();
    private CustomAdapterBridgeSettings customAdapterBridgeSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.bridge_settings, container, false);
        // Without a connected bridge the list stays empty, and onResume starts reconnection.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            return rootview;
        }
        ListView settingsListView = (ListView) rootview.findViewById(R.id.bridgeSettingsListView);
        // Built only on the connected path, so it stays null otherwise; the load callback and
        // updateSetting use it, and both are reached only from listeners set up below.
        customAdapterBridgeSettings = new CustomAdapterBridgeSettings(getActivity(), settingNames, settingValues);
        settingsListView.setAdapter(customAdapterBridgeSettings);
        settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the rows the adapter highlights can be changed on the bridge.
                TextView valueView = (TextView) view.findViewById(R.id.textView6);
                // The value text colour is the adapter's marker for an editable row; a tap on a
                // row with any other colour does nothing.
                if (valueView.getCurrentTextColor() != 0xFF3385FF) {
                    return;
                }
                // Portal services is a boolean on the bridge, so it gets a yes/no choice instead
                // of free text.
                if (CONFIG_KEYS[position].equals("portalservices")) {
                    showPortalDialog(position);
                } else {
                    showEditDialog(position);
                }
            }
        });

        // doGet returns at once and the callback comes later, possibly after the fragment has been
        // detached, so its work is handed to the main thread and checked there.
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet("/config", new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                final JSONObject config;
                try {
                    // A body that does not parse as a JSON object is logged and dropped, leaving
                    // the rows as they were (empty on the first load).
                    config = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    Log.w("BridgeSettings", e);
                    return;
                }
                // The lists belong to the adapter and the view, so they are only changed on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A detached fragment has no activity, and getString below needs one.
                        if (getActivity() == null) {
                            return;
                        }
                        // Cleared first so a repeated load replaces the rows instead of adding a
                        // second set.
                        settingNames.clear();
                        settingValues.clear();
                        for (int i = 0; i < CONFIG_KEYS.length; i++) {
                            settingNames.add(getString(SETTING_NAMES[i]));
                            // optString gives an empty string for a key the bridge did not send,
                            // and the text form of numbers and booleans, e.g. dhcp true becomes
                            // "true".
                            settingValues.add(config.optString(CONFIG_KEYS[i]));
                        }
                        customAdapterBridgeSettings.notifyDataSetChanged();
                    }
                });
            }
        });
        return rootview;
    }

    /** A text editor for the row's value; the ZigBee channel is sent as a number. */
    private void showEditDialog(final int position) {
        // The manual IP dialog layout serves as a one-field editor; its title shows the row label
        // and the field starts with the current value.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_manual_ip_dialog);
        ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).setText(settingNames.get(position));
        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
        editText.setText(settingValues.get(position));
        Button saveButton = (Button) dialog.findViewById(R.id.buttonSaveText);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                Object value = text;
                if (CONFIG_KEYS[position].equals("zigbeechannel")) {
                    try {
                        // For example "15" becomes the integer 15, so the body is
                        // {"zigbeechannel":15} rather than a quoted string.
                        value = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        // sent as typed, for the bridge to refuse
                        Log.w("BridgeSettings", e);
                    }
                }
                // The dialog closes at once; the row itself changes only later, if the bridge
                // accepts the value.
                dialog.dismiss();
                updateSetting(position, value);
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancelText);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Portal services are switched on (Yes) or off (No). */
    private void showPortalDialog(final int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_yes_no_dialog);
        ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).setText(settingNames.get(position));
        ((TextView) dialog.findViewById(R.id.textViewYesNo)).setText(settingValues.get(position));
        // One listener serves all three buttons and tells them apart by view id: Yes sends true,
        // No sends false, Cancel sends nothing.
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() != R.id.buttonCancel) {
                    updateSetting(position, v.getId() == R.id.buttonYes);
                }
            }
        };
        dialog.findViewById(R.id.buttonYes).setOnClickListener(answer);
        dialog.findViewById(R.id.buttonNo).setOnClickListener(answer);
        dialog.findViewById(R.id.buttonCancel).setOnClickListener(answer);
        dialog.show();
    }

    /**
     * PUT /config with the one changed key, behind the adapter's progress dialog. The row takes
     * the new value only when the bridge accepts it; a refusal is shown as a toast.
     */
    private void updateSetting(final int position, final Object value) {
        // The progress dialog belongs to the adapter; it is shown here and dismissed in the
        // response handler whatever the outcome.
        final ProgressDialog progressDialog = customAdapterBridgeSettings.getProgressDialog();
        progressDialog.show();
        JSONObject body = new JSONObject();
        try {
            // The body names just the edited key, e.g. {"portalservices":false}.
            body.put(CONFIG_KEYS[position], value);
        } catch (JSONException e) {
            Log.w("BridgeSettings", e);
        }
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/config", body.toString(), new RequestCallback() {
            @Override
            public void onCallback(final List<HueError> errors, final HueHTTPResponse response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the getActivity check so the dialog does not stay up
                        // when the fragment has gone.
                        progressDialog.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.getReturnCode() == ReturnCode.SUCCESS) {
                            // String.valueOf turns true into "true" and 15 into "15", the same
                            // text form optString produced on load.
                            settingValues.set(position, String.valueOf(value));
                            customAdapterBridgeSettings.notifyDataSetChanged();
                        } else {
                            // The SDK's error list is appended to the message in its toString
                            // form.
                            Toast.makeText(getActivity(), getString(R.string.unable_request) + ": " + errors, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing or disconnected bridge opens FCMNotificationHandler with the "reconnecting"
        // extra; the ad only runs when the bridge is connected.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent fixnull = new Intent(getActivity(), FCMNotificationHandler.class);
            fixnull.putExtra("reconnecting", "reconnecting");
            startActivity(fixnull);
        } else {
            InterstitialAdControl adController = new InterstitialAdControl(getActivity());
            adController.showAd(1);
        }
    }
}
