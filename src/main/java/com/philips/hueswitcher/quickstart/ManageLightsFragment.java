package com.philips.hueswitcher.quickstart;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightState;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightStateImpl;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Lights screen. The drop-down at the top lists All Lights and the bridge's groups in their
 * saved priority order; the list below shows the lights of the chosen group. Tapping a light
 * loads its on/off, brightness and colour into the controls, and each change of a control is sent
 * to that light alone.
 */
public class ManageLightsFragment extends Fragment {

    private int width;
    /**
     * Parallel lists: the drop-down's labels and the group ID behind each one.
     */
    private ArrayList<String> groupNames = new ArrayList<>();
    private ArrayList<String> groupIDs = new ArrayList<>();
    private ArrayList<String> lightNames = new ArrayList<>();
    private ArrayList<LightPoint> groupLights = new ArrayList<>();
    private ArrayAdapter<String> lightsAdapter;
    private ListView lightsListView;
    /**
     * The group whose lights are listed, so that the drop-down's first layout, which reports
     * the group already shown, keeps a light the user has chosen.
     */
    private String shownGroupID;
    /**
     * The light the controls act on; null until a row is tapped.
     */
    private LightPoint selectedLight;
    private Switch lightOnSwitch;
    private SeekBar brightnessSeekBar;
    private SeekBar colorSeekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.manage_lights, container, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        lightOnSwitch = (Switch) rootview.findViewById(R.id.lightOnSwitch);
        brightnessSeekBar = (SeekBar) rootview.findViewById(R.id.lightBrightnessSeekBar);
        colorSeekBar = (SeekBar) rootview.findViewById(R.id.lightColorSeekBar);
        setControlsEnabled(false);

        // Without a connected bridge the screen stays empty, and onResume starts reconnection.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            return rootview;
        }

        // "0" is the bridge's built-in All Lights group, then the groups by saved priority (1 to
        // 31, default 14), as NewSwitchTwo lists them.
        SharedPreferences groupPriorities = getActivity().getSharedPreferences("grouppriorities", 0);
        List<Group> groups = BridgeConnectionActivity.bridge.getBridgeState().getGroups();
        groupNames.clear();
        groupIDs.clear();
        groupNames.add(getString(R.string.all_lights2));
        groupIDs.add("0");
        for (int priority = 1; priority < 32; priority++) {
            for (Group group : groups) {
                if (groupPriorities.getInt(group.getIdentifier(), 14) == priority && !group.getIdentifier().equals("0")) {
                    groupNames.add(group.getName());
                    groupIDs.add(group.getIdentifier());
                }
            }
        }

        lightsListView = (ListView) rootview.findViewById(R.id.lightsListView);
        lightsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, lightNames);
        lightsListView.setAdapter(lightsAdapter);
        lightsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the light's state now, not as it was when the list was filled
                String lightID = groupLights.get(position).getIdentifier();
                for (LightPoint light : BridgeConnectionActivity.bridge.getBridgeState().getLights()) {
                    if (light.getIdentifier().equals(lightID)) {
                        selectLight(light);
                    }
                }
            }
        });

        Spinner groupSpinner = (Spinner) rootview.findViewById(R.id.lightGroupSpinner);
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, groupNames);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);
        showGroup("0");
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showGroup(groupIDs.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        lightOnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightState lightState = new LightStateImpl();
                lightState.setOn(lightOnSwitch.isChecked());
                selectedLight.updateState(lightState);
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new StopTrackingListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bridge's brightness runs from 1 to 254; moving the bar also turns the light on.
                LightState lightState = new LightStateImpl();
                lightState.setOn(true);
                lightState.setBrightness(Math.max(1, seekBar.getProgress()));
                lightOnSwitch.setChecked(true);
                selectedLight.updateState(lightState);
            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new StopTrackingListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar is the hue angle of a fully saturated colour, sent as the lamp's xy.
                int color = Color.HSVToColor(new float[]{seekBar.getProgress(), 1f, 1f});
                float[] xy = PHUtilities.calculateXYFromRGB(Color.red(color), Color.green(color), Color.blue(color),
                        selectedLight.getConfiguration().getModelIdentifier());
                LightState lightState = new LightStateImpl();
                lightState.setOn(true);
                lightState.setXY(xy[0], xy[1]);
                lightOnSwitch.setChecked(true);
                selectedLight.updateState(lightState);
            }
        });
        return rootview;
    }

    /** Lists the lights of the group, in the bridge's light order; "0" lists every light. */
    private void showGroup(String groupID) {
        if (groupID.equals(shownGroupID)) {
            return;
        }
        shownGroupID = groupID;
        List<String> lightIDs = null;
        for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
            if (group.getIdentifier().equals(groupID)) {
                lightIDs = group.getLightIds();
            }
        }
        groupLights.clear();
        lightNames.clear();
        for (LightPoint light : BridgeConnectionActivity.bridge.getBridgeState().getLights()) {
            if (groupID.equals("0") || (lightIDs != null && lightIDs.contains(light.getIdentifier()))) {
                groupLights.add(light);
                lightNames.add(light.getName());
            }
        }
        lightsAdapter.notifyDataSetChanged();
        lightsListView.clearChoices();
        selectedLight = null;
        setControlsEnabled(false);
    }

    /** Shows the light's state in the controls; the colour bar only works on lights with xy colour. */
    private void selectLight(LightPoint light) {
        selectedLight = light;
        LightState lightState = light.getLightState();
        lightOnSwitch.setChecked(lightState.isOn());
        if (lightState.getBrightness() != null) {
            brightnessSeekBar.setProgress(lightState.getBrightness());
        }
        setControlsEnabled(true);
        colorSeekBar.setEnabled(lightState.getXY() != null);
        if (lightState.getXY() != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(PHUtilities.colorFromXY(new float[]{(float) lightState.getXY().getValue1(),
                    (float) lightState.getXY().getValue2()}, light.getConfiguration().getModelIdentifier()), hsv);
            colorSeekBar.setProgress((int) hsv[0]);
        }
    }

    private void setControlsEnabled(boolean enabled) {
        lightOnSwitch.setEnabled(enabled);
        brightnessSeekBar.setEnabled(enabled);
        colorSeekBar.setEnabled(enabled);
    }

    /** Sends once the finger lifts, not on every step of the bar. */
    private abstract static class StopTrackingListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing or disconnected bridge opens FCMNotificationHandler with the "reconnecting"
        // extra; the ad and the getting-started tip only run when the bridge is connected.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent fixnull = new Intent(getActivity(), FCMNotificationHandler.class);
            fixnull.putExtra("reconnecting", "reconnecting");
            startActivity(fixnull);
        } else {
            InterstitialAdControl adController = new InterstitialAdControl(getActivity());
            adController.showAd(1);
            GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), GettingStartedDialog.LIGHTS, width);
            gettingStartedDialog.showGettingStarted();
        }
    }
}
