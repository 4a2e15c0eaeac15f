package com.philips.hueswitcher.quickstart;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The light groups screen. The bottom list holds "All Lights" (group "0") and the bridge's groups
 * in the order of the "grouppriorities" preferences, which a long press on a row sets. The
 * controls at the top switch, dim and colour the selected group. The "Choose Lava" drop-down
 * starts a lava on the selected group through LavaService, or opens the editor for a new one.
 * While a lava runs, every action first asks to stop it.
 */
public class ManageGroupsFragment extends Fragment {

    /** Implemented by the host activity. */
    public interface ManageGroupsCallbacks {
        /**
         * Shows the premium upgrade offer. True adds an "App Settings" button, which also
         * dismisses dialog.
         */
        void showPremiumAd(boolean cancelable, Dialog dialog);
    }

    /**
     * The preferences files and list keys LavaService reads, in its lookup order: synced, mixed,
     * music, special. Each file also holds one colour string under every lava name.
     */
    private static final String[] LAVA_FILES = {"syncedLavaInfo", "mixedLavaInfo", "musicLavaInfo", "specialLavaInfo"};
    private static final String[] LAVA_LISTS = {"syncedLavaList", "mixedLavaList", "musicLavaList", "specialLavaList"};
    private static final int MUSIC = 2;
    /** Names of custom lavas, by kind: "Synced Lava 3" is made from the fourth saved colour list. */
    private static final int[] LAVA_KIND_NAMES = {R.string.synced_lava, R.string.mixed_lava, R.string.music_lava};
    private static final int[] SPECIAL_LAVAS = {R.string.star_burst_seq, R.string.pulse_synced, R.string.pulse_mixed,
            R.string.strobe, R.string.warm_temp_synced, R.string.cool_temp_synced, R.string.warm_temp_mixed,
            R.string.cool_temp_mixed, R.string.flame_effect, R.string.color_gradient_mixed, R.string.color_gradient_synced};
    /** Colour strings: "seq" cycles the colours, "loop" goes back and forth. */
    private static final String SUNSET_COLORS = "loop,#FF4500,#FF8C00,#FFD700,#C71585";
    private static final String OCEAN_COLORS = "seq,#0000FF,#00CED1,#1E90FF,#7FFFD4";
    /** A music lava picks any entry at random, so its string holds colours only. */
    private static final String RAINBOW_COLORS = "#FF0000,#FF7F00,#FFFF00,#00FF00,#0000FF,#8B00FF";

    static int width;
    private View rootview;
    /** Parallel lists: row i of the groups list shows groupNames[i] for group groupIDs[i]. */
    private final List<String> groupIDs = new ArrayList<>();
    private final List<String> groupNames = new ArrayList<>();
    private int selectedGroupPosition;
    private ArrayAdapter<String> groupsAdapter;
    /**
     * Parallel lists of the drop-down: entry 0 is the label (the running lava's name, or "Choose
     * Lava"); a lava entry's kind is its index in LAVA_FILES; a create entry's kind is -1 - the
     * kind it creates.
     */
    private final List<String> lavaEntries = new ArrayList<>();
    private final List<Integer> lavaEntryKinds = new ArrayList<>();
    private ArrayAdapter<String> lavaAdapter;
    private Spinner chooseLavaSpinner;
    private SeekBar lavaSpeedSeekBar;
    private SeekBar lavaBrightnessSeekBar;
    /** Held here because SharedPreferences keeps its listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener newColorListListener;
    private final Handler micPermissionHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.manage_groups_fragment, container, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        // Without a connected bridge the screen stays empty, and onResume starts reconnection.
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            return rootview;
        }
        selectedGroupPosition = getActivity().getSharedPreferences("lava", Context.MODE_PRIVATE).getInt("groupPositioninList", 0);

        final ListView groupsListView = (ListView) rootview.findViewById(R.id.groupsListView);
        groupsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, groupNames);
        groupsListView.setAdapter(groupsAdapter);
        buildGroupsList();
        groupsListView.setItemChecked(selectedGroupPosition, true);
        groupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (stopLavaFirst()) {
                    groupsListView.setItemChecked(selectedGroupPosition, true);
                    return;
                }
                selectedGroupPosition = position;
                showSelectedGroup();
            }
        });
        groupsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0, all lights, always stays first.
                if (position > 0 && !stopLavaFirst()) {
                    editGroupPriority(groupIDs.get(position), groupNames.get(position));
                }
                return true;
            }
        });

        final Switch groupOnSwitch = (Switch) rootview.findViewById(R.id.groupOnSwitch);
        groupOnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stopLavaFirst()) {
                    groupOnSwitch.setChecked(!groupOnSwitch.isChecked());
                    return;
                }
                sendGroupAction("{\"on\":" + groupOnSwitch.isChecked() + "}");
            }
        });
        SeekBar groupBrightnessSeekBar = (SeekBar) rootview.findViewById(R.id.groupBrightnessSeekBar);
        groupBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!stopLavaFirst()) {
                    // The bridge takes brightness 1..254.
                    sendGroupAction("{\"on\":true,\"bri\":" + Math.max(1, seekBar.getProgress()) + "}");
                    groupOnSwitch.setChecked(true);
                }
            }
        });
        Button groupColorButton = (Button) rootview.findViewById(R.id.groupColorButton);
        groupColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!stopLavaFirst()) {
                    chooseGroupColor();
                }
            }
        });

        lavaSpeedSeekBar = (SeekBar) rootview.findViewById(R.id.lavaSpeedSeekBar);
        lavaBrightnessSeekBar = (SeekBar) rootview.findViewById(R.id.lavaBrightnessSeekBar);
        chooseLavaSpinner = (Spinner) rootview.findViewById(R.id.chooseLavaSpinner);
        lavaAdapter = new ArrayAdapter<>(getActivity(), R.layout.lava_lamp_spinner, lavaEntries);
        chooseLavaSpinner.setAdapter(lavaAdapter);
        buildLavaEntries();
        chooseLavaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 is the label; the spinner also reports it when it is first laid out.
                if (position > 0) {
                    lavaChosen(position);
                    chooseLavaSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        showSelectedGroup();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
        } else {
            new InterstitialAdControl(getActivity()).showAd(1);
            new GettingStartedDialog(getActivity(), GettingStartedDialog.LIGHTGROUPS, width).showGettingStarted();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        micPermissionHandler.removeCallbacksAndMessages(null);
        if (newColorListListener != null) {
            getActivity().getSharedPreferences("autoSceneColors", 0).unregisterOnSharedPreferenceChangeListener(newColorListListener);
        }
    }

    /**
     * While a lava runs, shows the dialog that stops it (and reloads this screen) and returns
     * true: the caller then does nothing.
     */
    private boolean stopLavaFirst() {
        if (LavaService.isRunning()) {
            new StopLavaDialog(getActivity(), width).createDialogReloadFragment(this);
            return true;
        }
        return false;
    }

    /** All lights first, then the groups by priority 1..31; a group without one counts as 14. */
    private void buildGroupsList() {
        groupIDs.clear();
        groupNames.clear();
        groupIDs.add("0");
        groupNames.add(getString(R.string.all_lights2));
        SharedPreferences groupPriorities = getActivity().getSharedPreferences("grouppriorities", 0);
        List<Group> groups = BridgeConnectionActivity.bridge.getBridgeState().getGroups();
        for (int priority = 1; priority < 32; priority++) {
            for (Group group : groups) {
                if (groupPriorities.getInt(group.getIdentifier(), 14) == priority && !group.getIdentifier().equals("0")) {
                    groupIDs.add(group.getIdentifier());
                    groupNames.add(group.getName());
                }
            }
        }
        if (selectedGroupPosition >= groupIDs.size()) {
            selectedGroupPosition = 0;
        }
        groupsAdapter.notifyDataSetChanged();
    }

    /** The lights of the selected group; group "0" holds every light. */
    private List<LightPoint> lightsOfSelectedGroup() {
        List<LightPoint> lights = new ArrayList<>();
        List<String> lightIDs = null;
        for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
            if (group.getIdentifier().equals(groupIDs.get(selectedGroupPosition))) {
                lightIDs = group.getLightIds();
            }
        }
        for (LightPoint light : BridgeConnectionActivity.bridge.getBridgeState().getLights()) {
            if (lightIDs == null || lightIDs.contains(light.getIdentifier())) {
                lights.add(light);
            }
        }
        return lights;
    }

    /** Shows the selected group's name, and on/off and brightness as its first lit light has them. */
    private void showSelectedGroup() {
        ((TextView) rootview.findViewById(R.id.groupNameTextView)).setText(groupNames.get(selectedGroupPosition));
        boolean on = false;
        Integer brightness = null;
        for (LightPoint light : lightsOfSelectedGroup()) {
            if (light.getLightState().isOn() && !on) {
                on = true;
                brightness = light.getLightState().getBrightness();
            }
        }
        ((Switch) rootview.findViewById(R.id.groupOnSwitch)).setChecked(on);
        ((SeekBar) rootview.findViewById(R.id.groupBrightnessSeekBar)).setProgress(brightness == null ? 0 : brightness);
    }

    private void sendGroupAction(String body) {
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
                .doPut("/groups/" + groupIDs.get(selectedGroupPosition) + "/action", body, null);
    }

    private void chooseGroupColor() {
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // getB stays -1 until a colour is picked.
                if (colorPickerDialog.getB() == -1) {
                    return;
                }
                float[] xy = PHUtilities.calculateXYFromRGB(colorPickerDialog.getR(), colorPickerDialog.getG(), colorPickerDialog.getB(), "LST001");
                try {
                    JSONObject state = new JSONObject();
                    state.put("on", true);
                    state.put("xy", new JSONArray().put(xy[0]).put(xy[1]));
                    sendGroupAction(state.toString());
                } catch (JSONException e) {
                    Log.w("ManageGroups", e);
                }
            }
        };
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        colorPickerDialog.createDialog(getActivity(), metrics.widthPixels, metrics.heightPixels);
    }

    /** The priority dialog, as the scene rows have it: entry 0 leaves the priority as it is. */
    private void editGroupPriority(final String groupID, String groupName) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.custom_edit_scene_dialog);
        ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).setText(R.string.edit_group);
        ((TextView) dialog.findViewById(R.id.textViewYesNo)).setText(groupName);
        dialog.findViewById(R.id.buttonNo).setVisibility(View.GONE);

        List<String> priorities = new ArrayList<>();
        priorities.add(getString(R.string.list_order));
        for (int i = 1; i <= 30; i++) {
            priorities.add(Integer.toString(i));
        }
        final Spinner dropdown = (Spinner) dialog.findViewById(R.id.groupPrioritySpinner);
        dropdown.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.view_spinner_item_trans, priorities));
        final SharedPreferences groupPriorities = getActivity().getSharedPreferences("grouppriorities", Context.MODE_PRIVATE);
        int priority = groupPriorities.getInt(groupID, 0);
        dropdown.setSelection(priority <= 30 ? priority : 0);

        dialog.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropdown.getSelectedItemPosition() != 0) {
                    groupPriorities.edit().putInt(groupID, dropdown.getSelectedItemPosition()).commit();
                    selectedGroupPosition = 0;
                    buildGroupsList();
                    ((ListView) rootview.findViewById(R.id.groupsListView)).setItemChecked(0, true);
                    showSelectedGroup();
                }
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

    /**
     * Appends a lava to a kind's list and stores its colour string under its name, where
     * LavaService looks for both.
     */
    private static void addLava(Context context, int kind, String name, String colors) {
        SharedPreferences lavaInfo = context.getSharedPreferences(LAVA_FILES[kind], Context.MODE_PRIVATE);
        String list = lavaInfo.getString(LAVA_LISTS[kind], "");
        lavaInfo.edit().putString(LAVA_LISTS[kind], list.isEmpty() ? name : list + "," + name)
                .putString(name, colors).commit();
    }

    /**
     * Nothing else writes the lava lists, so the built-in lavas are written the first time the
     * drop-down is built. A special effect runs by its name; its string only has to exist.
     */
    static void writeBuiltInLavas(Context context) {
        if (context.getSharedPreferences(LAVA_FILES[3], Context.MODE_PRIVATE).contains(LAVA_LISTS[3])) {
            return;
        }
        addLava(context, 0, context.getString(R.string.sunset_synced), SUNSET_COLORS);
        addLava(context, 0, context.getString(R.string.ocean_synced), OCEAN_COLORS);
        addLava(context, 1, context.getString(R.string.sunset_mixed), SUNSET_COLORS);
        addLava(context, 1, context.getString(R.string.ocean_mixed), OCEAN_COLORS);
        addLava(context, MUSIC, context.getString(R.string.rainbow_music), RAINBOW_COLORS);
        for (int special : SPECIAL_LAVAS) {
            addLava(context, 3, context.getString(special), "seq");
        }
    }

    /** Label, the lavas of the four lists, then the three create entries. */
    private void buildLavaEntries() {
        writeBuiltInLavas(getActivity());
        lavaEntries.clear();
        lavaEntryKinds.clear();
        String currentLava = getActivity().getSharedPreferences("lava", Context.MODE_PRIVATE).getString("currentlava", "none");
        lavaEntries.add(currentLava.equals("none") || !LavaService.isRunning() ? getString(R.string.choose_lava) : currentLava);
        lavaEntryKinds.add(0);
        for (int kind = 0; kind < LAVA_FILES.length; kind++) {
            String list = getActivity().getSharedPreferences(LAVA_FILES[kind], Context.MODE_PRIVATE).getString(LAVA_LISTS[kind], "");
            for (String name : list.split(",")) {
                if (!name.isEmpty()) {
                    lavaEntries.add(name);
                    lavaEntryKinds.add(kind);
                }
            }
        }
        lavaEntries.addAll(Arrays.asList(getString(R.string.create_synced_lava), getString(R.string.create_mixed_lava),
                getString(R.string.create_music_lava)));
        lavaEntryKinds.addAll(Arrays.asList(-1, -2, -1 - MUSIC));
        lavaAdapter.notifyDataSetChanged();
    }

    private void lavaChosen(int position) {
        if (stopLavaFirst()) {
            return;
        }
        int kind = lavaEntryKinds.get(position);
        if (kind < 0) {
            createLava(-1 - kind);
        } else if (kind == MUSIC) {
            startMusicLava(lavaEntries.get(position));
        } else {
            startLava(lavaEntries.get(position));
        }
    }

    /**
     * A music lava needs the microphone. HueSwitcher handles the answer and reports it only in
     * MIC_PERMISSION_RESULTS, so this polls it: 1 (granted) or 3 (granted, instructions closed)
     * starts the lava; 2 (denied) drops it. Without the permission the plain request (252) asks
     * for it; with it, the music request (253) may first show the music instructions.
     */
    private void startMusicLava(final String lavaName) {
        HueSwitcher.MIC_PERMISSION_RESULTS = 0;
        boolean granted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO},
                granted ? HueSwitcher.MY_PERMISSIONS_REQUEST_RECORD_AUDIO2 : HueSwitcher.MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        micPermissionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HueSwitcher.MIC_PERMISSION_RESULTS == 1 || HueSwitcher.MIC_PERMISSION_RESULTS == 3) {
                    startLava(lavaName);
                } else if (HueSwitcher.MIC_PERMISSION_RESULTS == 0) {
                    micPermissionHandler.postDelayed(this, 200);
                }
            }
        }, 200);
    }

    /** Starts the lava on the selected group and remembers it and the group position. */
    private void startLava(String lavaName) {
        Intent serviceIntent = new Intent(getActivity(), LavaService.class);
        serviceIntent.putExtra("groupID", groupIDs.get(selectedGroupPosition));
        serviceIntent.putExtra("lavaName", lavaName);
        serviceIntent.putExtra("lavaSpeed", lavaSpeedSeekBar.getProgress());
        serviceIntent.putExtra("lavaBrightness", lavaBrightnessSeekBar.getProgress());
        serviceIntent.putExtra("toggleService", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(serviceIntent);
        } else {
            getActivity().startService(serviceIntent);
        }
        getActivity().getSharedPreferences("lava", Context.MODE_PRIVATE).edit()
                .putString("currentlava", lavaName)
                .putInt("groupPositioninList", selectedGroupPosition).commit();
        lavaEntries.set(0, lavaName);
        lavaAdapter.notifyDataSetChanged();
        new AppRater().lava_selected(getActivity(), getActivity(), width);
    }

    /**
     * Creating a lava is open with its purchase (or the premium upgrade), else the upgrade offer
     * shows. The editor saves each colour list to "autoSceneColors"; while it is open, every list
     * saved there also becomes a lava of this kind.
     */
    private void createLava(final int kind) {
        SharedPreferences ads = getActivity().getSharedPreferences("ads", 0);
        String sku = getString(kind == MUSIC ? R.string.unlock_music_lava_sku_string : R.string.unlock_synced_mixed_lava_sku_string);
        if (!ads.getBoolean(sku, false) && !ads.getBoolean("removeAds", false)) {
            ((ManageGroupsCallbacks) getActivity()).showPremiumAd(true, new Dialog(getActivity()));
            return;
        }
        SharedPreferences colorLists = getActivity().getSharedPreferences("autoSceneColors", 0);
        if (newColorListListener != null) {
            colorLists.unregisterOnSharedPreferenceChangeListener(newColorListListener);
        }
        newColorListListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key == null || !key.startsWith("StatusNew_") || !isAdded()) {
                    return;
                }
                // "0xRRGGBB,0xRRGGBB," becomes "#RRGGBB,#RRGGBB".
                String colors = sharedPreferences.getString(key, "").replace("0x", "#").replaceAll(",$", "");
                int number = Integer.parseInt(key.substring("StatusNew_".length())) + 1;
                addLava(getActivity(), kind, getString(LAVA_KIND_NAMES[kind]) + " " + number,
                        kind == MUSIC ? colors : "seq," + colors);
                buildLavaEntries();
            }
        };
        colorLists.registerOnSharedPreferenceChangeListener(newColorListListener);
        new AutoColorGeneratorCreationDialog().createDialog(getActivity(), width, false, null);
    }
}
