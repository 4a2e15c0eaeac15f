package com.philips.hueswitcher.quickstart;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.DomainType;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that hosts the room fragments and receives navigation drawer and group-management
 * callbacks. The fragments cast getActivity() to this class to reach getIcon and
 * getRoomIconsSpinnerAdapter.
 */
public class HueSwitcher extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks{

    int width;
    int height;

    /**
     * Fragment showing the name, icon and scenes of room seven.
     */
    public static class RoomFragmentSeven extends Fragment {
        /**
         * Both names are handed to CustomAdapterRooms3 when the adapter is built, so they must
         * match what the adapter reads and writes.
         */
        private String roomNameForAdapter = "roomsevenscenes";
        private String roomNameForAdapterPrefs = "roomsevensceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private TextView roomNameText;
        private ListView lv2;
        private View rootView;
        private int width;
        private int height;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists: index i in each
         * describes the same row, and deleteScene removes one position from all four.
         */
        private ArrayList<String> result= new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        /**
         * Saved scene IDs in priority order. Each ID is added at most once.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        /**
         * Bridge scenes in priority order. This order drives both the requests and every rebuild
         * of the shown rows.
         */
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        /**
         * The holders keep every scene parsed so far in arrival order. The shown lists are rebuilt
         * from them because responses can arrive in any order.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        /**
         * False until the first parsed response (or the empty-room placeholder) builds the
         * adapter. Later responses only refill the lists and notify.
         */
        private boolean customAdapterCreated = false;
        /**
         * Guards against adding a scene twice when more than one response carries the same ID.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();
        private Bridge bridge;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The layout is inflated first so a view is returned even when no bridge is connected.
            // In that case it has no name, icon or rows.
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);

            if(BridgeConnectionActivity.bridge != null){
                if(BridgeConnectionActivity.bridge.isConnected()) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                    SharedPreferences roomSevenPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String roomName = roomSevenPrefs.getString("ROOM_SEVEN_NAME", "Room Seven");
                    roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomName);
                    roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    roomNameText.setTextSize(24);
                    // Padding scales with the screen. At 1080x1920 this gives 21 px left and right
                    // and 26 px on top.
                    roomNameText.setPadding((int) (width * .02), (int) (height * .014), (int) (width * .02), 0);
                    int roomNameIcon = roomSevenPrefs.getInt("ROOM_SEVEN_ICON", 0);
                    // The stored value is the spinner position chosen in the edit dialog, with 0
                    // when nothing has been saved yet. The icon is only attached when getIcon
                    // returns non-null.
                    Drawable iconIcon = ((HueSwitcher) getActivity()).getIcon(roomNameIcon);

                    if (iconIcon != null) {
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, iconIcon, null, null);
                    }
                    // Tapping the name opens an edit dialog. It re-reads the preferences so the
                    // dialog shows the last saved name and icon, not the ones from creation.
                    roomNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences roomOnePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            String roomNameNew = roomOnePrefs.getString("ROOM_SEVEN_NAME", "Room Seven");
                            int roomNameIcon = roomOnePrefs.getInt("ROOM_SEVEN_ICON", 0);
                            final Dialog saveDialog = new Dialog(getActivity());
                            saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            saveDialog.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                            saveDialog.setContentView(R.layout.custom_edit_room_dialog);
                            TextView txtDelete = (TextView) saveDialog.findViewById(R.id.textViewDialogTitle);

                            // The title is 85% of the screen width, for example 918 px on a 1080
                            // px wide screen.
                            txtDelete.setWidth((int)(width * .85));
                            final EditText text = (EditText) saveDialog.findViewById(R.id.editTextDialog);
                            text.setText(roomNameNew);
                            final Spinner room1IconSpinner = (Spinner) saveDialog.findViewById(R.id.roomIconSpinner);
                            room1IconSpinner.setAdapter(((HueSwitcher)getActivity()).getRoomIconsSpinnerAdapter());
                            // The stored icon value is used directly as a spinner position, so the
                            // spinner's item order must stay aligned with getIcon's numbering.
                            room1IconSpinner.setSelection(roomNameIcon);
                            Button saveText = (Button) saveDialog.findViewById(R.id.buttonSaveText);
                            saveText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty name is refused with a toast and the dialog stays
                                    // open. Only the empty string is refused; a name of spaces is
                                    // saved as typed.
                                    if (!text.getText().toString().isEmpty()) {
                                        SharedPreferences roomSevenPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        // Name and icon are written in two separate synchronous
                                        // commits. The icon is then read back from preferences to
                                        // redraw the header.
                                        roomSevenPrefs.edit().putString("ROOM_SEVEN_NAME", text.getText().toString()).commit();
                                        roomSevenPrefs.edit().putInt("ROOM_SEVEN_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                        final String roomSevenString = text.getText().toString();
                                        int roomNameIcon = roomSevenPrefs.getInt("ROOM_SEVEN_ICON", 0);
                                        Drawable iconIcon = ((HueSwitcher) getActivity()).getIcon(roomNameIcon);
                                        if (iconIcon != null) {
                                            roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, iconIcon, null, null);
                                        }
                                        roomNameText.setText(text.getText().toString());
                                        saveDialog.dismiss();
                                    } else {
                                        Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            });
                            Button cancelText = (Button) saveDialog.findViewById(R.id.buttonCancelText);
                            cancelText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveDialog.dismiss();
                                }
                            });
                            saveDialog.show();
                        }
                    });
                if (BridgeConnectionActivity.bridge != null) {
                    if (BridgeConnectionActivity.bridge.isConnected()) {
                        bridge = BridgeConnectionActivity.bridge;


                        // Scenes come from the bridge's cached state. Only these can match saved
                        // IDs.
                        final List<Scene> scenesToUse = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                        SharedPreferences prefs2 = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                        sceneIDs.clear();
                        // A missing Status_i entry adds null, which then matches no bridge scene.
                        int size = prefs2.getInt("Status_size", 0);
                        for (int i = 0; i < size; i++) {
                            sceneIDs.add(prefs2.getString("Status_" + i, null));
                        }

                        SharedPreferences prefs4 = getActivity().getSharedPreferences("scenepriorities", 0);
                        sceneColors.clear();
                        sceneBrightnesses.clear();
                        result.clear();
                        sceneIDs2.clear();
                        // Order the saved scene IDs by their priority in the scenepriorities file.
                        // An ID with no entry counts as 14, and one outside 1..31 is never picked.
                        // Example: C=2, A=3, B unset gives C, A, B.
                        int currentPriorityFound = 14;
                        // order the saved scene IDs by their priority (1..31, default 14)
                        for(int j = 1; j < 32; j++){
                            for (String sceneString : sceneIDs) {
                                if (!sceneIDsTruncator.contains(sceneString)) {
                                    currentPriorityFound = prefs4.getInt(sceneString, 14);
                                    if (currentPriorityFound == j) {
                                        sceneIDsTruncator.add(sceneString);
                                    }
                                }
                            }
                        }
                        // The same priority pass over the bridge scenes. Saved IDs the bridge no
                        // longer knows drop out here, so they get no request and no row.
                        for(int i = 1; i < 32; i++){
                            for(Scene scene: scenesToUse){
                                if(sceneIDsTruncator.contains(scene.getIdentifier())){
                                    int priorityScene2 = prefs4.getInt(scene.getIdentifier(), 14);
                                    if(priorityScene2 == i){
                                        truncatedScenes99.add(scene);
                                    }
                                }
                            }
                        }
                        // With no matching scenes, the else branch below shows a single
                        // placeholder row instead.
                        if (truncatedScenes99.size() > 0) {
                            for (Scene scene : truncatedScenes99) {
                                String phSceneIdentifier = scene.getIdentifier();
                                // Only scenes of version 2 or higher are requested. Others get no
                                // row.
                                if(scene.getVersion().intValue() >= 2) {
                                    try {
                                        // The fragment may already be detached by the time this
                                        // loop runs. A detached fragment sends no requests.
                                        if (isAdded()) {
                                            // Looked up again by ID from the bridge state. If that
                                            // returns null, the next line throws and the outer
                                            // catch skips this scene.
                                            Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, phSceneIdentifier);
                                            // A GET on /scenes/<id> returns the scene with its
                                            // per-light states, which the cached Scene is not
                                            // relied on for.
                                            String url = "/scenes/" + phSceneFinal.getIdentifier();

                                            // The callback runs later and may be off the main
                                            // thread. Responses for different scenes can arrive in
                                            // any order, which is why rows are rebuilt by
                                            // priority.
                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(url, new RequestCallback() {
                                                @Override
                                                public void onCallback(List<HueError> errorResponse, HueHTTPResponse response) {

                                                    boolean successful = true;
                                                    SceneJSONParser parsedScene = new SceneJSONParser();
                                                    // parsing is attempted up to three times
                                                    try {
                                                        Gson gson = new Gson();
                                                        parsedScene = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exception) {
                                                        Log.w("Exception", exception);
                                                        try {
                                                            Gson gson = new Gson();
                                                            parsedScene = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException exception1) {
                                                            Log.w("Exception", exception1);
                                                            try {
                                                                Gson gson = new Gson();
                                                                parsedScene = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                            } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                                Log.w("Exception", exception2);
                                                                successful = false;

                                                            }
                                                        }
                                                    }
                                                    if (successful == false) {
                                                        Gson gson = new Gson();
                                                        // This name is the marker that the checks below
                                                        // compare against, so the strings must stay
                                                        // identical.
                                                        parsedScene = gson.fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                    }

                                                    // The fragment may have been detached while the
                                                    // request was in flight. Its result is then dropped.
                                                    if (getActivity() != null) {
                                                        final SceneJSONParser sceneJson = parsedScene;
                                                        // Views and the adapter are only touched on the main
                                                        // thread.
                                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    // Checked again because the runnable runs later than
                                                                    // the post.
                                                                    if (getActivity() != null) {
                                                                        ArrayList<SceneJSONParser.LightStates> lightStateList = new ArrayList();
                                                                        ArrayList<String> IDList = new ArrayList<String>();
                                                                        // IDList and lightStateList are filled in the same
                                                                        // order from one walk of the map.
                                                                        Set<Map.Entry<String, SceneJSONParser.LightStates>> sceneMap = sceneJson.getLightStates().entrySet();
                                                                        for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneMap) {
                                                                            lightStateList.add(entry.getValue());
                                                                            IDList.add(entry.getKey());
                                                                        }
                                                                            // The first response to arrive builds the adapter.
                                                                            // Every later one takes the else branch, which
                                                                            // rebuilds the lists in priority order.
                                                                            if (customAdapterCreated == false) {
                                                                                int argbColor = -1;
                                                                                ArrayList<String> sceneColors1 = new ArrayList<String>();
                                                                                ArrayList<Integer> brightness = new ArrayList<Integer>();
                                                                                // One color and one brightness per light with a
                                                                                // non-null state. -1 in a field means it is absent.
                                                                                // An on light uses xy, else ct, else hue and sat,
                                                                                // else a default. An off light is black with
                                                                                // brightness 1.
                                                                                if (!sceneJson.getName().equals("Scene not found")) {

                                                                                    if (lightStateList.size() > 0) {
                                                                                        for (String x : IDList) {
                                                                                            if(sceneJson.getLightStates().get(x) != null) {
                                                                                                if (sceneJson.getLightStates().get(x).isOn()) {
                                                                                                    if (sceneJson.getLightStates().get(x).getXY()[0] != -1.0 && sceneJson.getLightStates().get(x).getXY()[1] != -1.0) {
                                                                                                        float[] xys = new float[]{(float) sceneJson.getLightStates().get(x).getXY()[0], (float) sceneJson.getLightStates().get(x).getXY()[1]};
                                                                                                        argbColor = -1;
                                                                                                        try {
                                                                                                            // If the conversion throws, argbColor stays -1,
                                                                                                            // which as ARGB is 0xFFFFFFFF and shows as white.
                                                                                                            argbColor = PHUtilities.colorFromXY(xys, "1");
                                                                                                        } catch (Exception exception) {

                                                                                                        }
                                                                                                    } else if (sceneJson.getLightStates().get(x).getCt() != -1) {
                                                                                                        // blend between warm and white depending on the color temperature
                                                                                                        float fractionUp = 1 - ((sceneJson.getLightStates().get(x).getCt() - 153.0f) / 153.0f) / 2.27f;
                                                                                                        // Both alphas are 0xFF, so a stays 255 for any
                                                                                                        // fraction.
                                                                                                        float a = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(a), "=alpha");
                                                                                                        float r = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(r), "=red");
                                                                                                        float g = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(g), "=green");
                                                                                                        float b = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * fractionUp;
                                                                                                        Log.w(Double.toString(b), "=blue");
                                                                                                        argbColor = Color.argb((int) a, (int) r, (int) g, (int) b);
                                                                                                    } else if (sceneJson.getLightStates().get(x).getHue() != -1 && sceneJson.getLightStates().get(x).getSat() != -1) {
                                                                                                        if (sceneJson.getLightStates().get(x).getHue() != -1) {
                                                                                                            argbColor = HueSwitcher.hueTranslatorARGB(sceneJson.getLightStates().get(x).getHue(), sceneJson.getLightStates().get(x).getSat());
                                                                                                        } else {
                                                                                                            argbColor = -1;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // default color
                                                                                                        argbColor = 0xFFFCF4D6;
                                                                                                    }

                                                                                                    // Color.rgb always sets alpha 0xFF, so the hex
                                                                                                    // string always has 8 digits and substring(2, 8)
                                                                                                    // keeps RRGGBB. Example: -1 gives "ffffffff" and
                                                                                                    // then "0xffffff"; 0xFFFFB74C gives "0xffb74c".
                                                                                                    sceneColors1.add("0x" + Integer.toHexString(Color.rgb(Color.red(argbColor), Color.green(argbColor), Color.blue(argbColor))).substring(2, 8));
                                                                                                    if (sceneJson.getLightStates().get(x).getBrightness() != -1) {
                                                                                                        // 30 is added to the light's brightness, so 100
                                                                                                        // becomes 130. A missing brightness becomes 1, the
                                                                                                        // same value used for off lights.
                                                                                                        brightness.add(sceneJson.getLightStates().get(x).getBrightness() + 30);
                                                                                                    } else {
                                                                                                        brightness.add(1);
                                                                                                    }

                                                                                                } else {
                                                                                                    argbColor = -1;
                                                                                                    sceneColors1.add("0x000000");
                                                                                                    brightness.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        } else {
                                                                                            // With no light states, the scene still gets one
                                                                                            // black entry so its arrays are never empty.
                                                                                            sceneColors1.add("0x000000");
                                                                                            brightness.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        // A scene that failed to parse gets one black entry
                                                                                        // as well.
                                                                                        sceneColors1.add("0x000000");
                                                                                        brightness.add(1);
                                                                                    }

                                                                                // The arrays hold one entry per light whose state is
                                                                                // non-null, in map order.
                                                                                Integer[] brightnessARRAY = new Integer[brightness.size()];
                                                                                brightness.toArray(brightnessARRAY);
                                                                                String[] sceneColorsARRAY = new String[sceneColors1.size()];
                                                                                sceneColors1.toArray(sceneColorsARRAY);

                                                                                // phSceneFinal is the scene of the loop iteration
                                                                                // that sent this request. The same arrays go into
                                                                                // both the shown lists and the holders.
                                                                                if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                    sceneBrightnesses.add(brightnessARRAY);
                                                                                    sceneColors.add(sceneColorsARRAY);
                                                                                    sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                    result.add(phSceneFinal.getName());
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(sceneColorsARRAY);
                                                                                    sceneBrightnessesHolder.add(brightnessARRAY);
                                                                                }

                                                                                if (getActivity() != null) {


                                                                                    // The adapter is given the same list objects that
                                                                                    // later callbacks clear and refill before calling
                                                                                    // notifyDataSetChanged.
                                                                                    customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                    customAdapterCreated = true;

                                                                                    // deleteScene removes the position from the four
                                                                                    // shown lists only. The holders and foundSceneIDs
                                                                                    // keep the entry.
                                                                                    customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                        @Override
                                                                                        public void deleteScene(int position) {
                                                                                            sceneBrightnesses.remove(position);
                                                                                            sceneColors.remove(position);
                                                                                            sceneIDs3.remove(position);
                                                                                            result.remove(position);
                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }

                                                                                        @Override
                                                                                        public void updateSeekBarBrightness(int position, int progressPosition) {
                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }
                                                                                    });

                                                                                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                                    // Divider fades transparent to blue to transparent
                                                                                    // across the row, 3 px high.
                                                                                    int[] colors1 = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors1);
                                                                                    lv2.setDivider(gd);
                                                                                    lv2.setDividerHeight(3);
                                                                                    lv2.setHeaderDividersEnabled(true);
                                                                                    lv2.setAdapter(customerAdapterRooms2);
                                                                                    // At 1080x1920 this gives 21 px left and right and
                                                                                    // 57 px on top.
                                                                                    lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);
                                                                                }
                                                                            } else {
                                                                                // Later responses: same per-light color and
                                                                                // brightness rules as the first branch.
                                                                                int argbColor = -1;
                                                                                ArrayList<String> sceneColors1 = new ArrayList<String>();
                                                                                ArrayList<Integer> brightness = new ArrayList<Integer>();
                                                                                if (!sceneJson.getName().equals("Scene not found")) {

                                                                                    if (lightStateList.size() != 0) {
                                                                                        for (String x : IDList) {

                                                                                            if(sceneJson.getLightStates().get(x) != null) {
                                                                                                if (sceneJson.getLightStates().get(x).isOn()) {

                                                                                                    if (sceneJson.getLightStates().get(x).getXY()[0] != -1.0 && sceneJson.getLightStates().get(x).getXY()[1] != -1.0) {
                                                                                                        float[] xys = new float[]{(float) sceneJson.getLightStates().get(x).getXY()[0], (float) sceneJson.getLightStates().get(x).getXY()[1]};
                                                                                                        argbColor = -1;
                                                                                                        try {
                                                                                                            argbColor = PHUtilities.colorFromXY(xys, "1");
                                                                                                        } catch (Exception exception) {

                                                                                                        }
                                                                                                    } else if (sceneJson.getLightStates().get(x).getCt() != -1) {
                                                                                                        // blend between warm and white depending on the color temperature
                                                                                                        float fractionUp = 1 - ((sceneJson.getLightStates().get(x).getCt() - 153.0f) / 153.0f) / 2.27f;
                                                                                                        float a = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * fractionUp;
                                                                                                        float r = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * fractionUp;
                                                                                                        float gr = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * fractionUp;
                                                                                                        float b = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * fractionUp;
                                                                                                        argbColor = Color.argb((int) a, (int) r, (int) gr, (int) b);
                                                                                                    } else if (sceneJson.getLightStates().get(x).getHue() != -1 && sceneJson.getLightStates().get(x).getSat() != -1) {

                                                                                                        if (sceneJson.getLightStates().get(x).getHue() != -1) {
                                                                                                            argbColor = HueSwitcher.hueTranslatorARGB(sceneJson.getLightStates().get(x).getHue(), sceneJson.getLightStates().get(x).getSat());
                                                                                                        } else {
                                                                                                            argbColor = -1;
                                                                                                        }
                                                                                                    } else {
                                                                                                        // default color
                                                                                                        argbColor = 0xFFFCF4D6;
                                                                                                    }
                                                                                                    sceneColors1.add("0x" + Integer.toHexString(Color.rgb(Color.red(argbColor), Color.green(argbColor), Color.blue(argbColor))).substring(2, 8));
                                                                                                    if (sceneJson.getLightStates().get(x).getBrightness() != -1) {
                                                                                                        brightness.add(sceneJson.getLightStates().get(x).getBrightness() + 30);
                                                                                                    } else {
                                                                                                        brightness.add(1);
                                                                                                    }
                                                                                                } else {
                                                                                                    argbColor = -1;
                                                                                                    sceneColors1.add("0x000000");
                                                                                                    brightness.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        sceneColors1.add("0x000000");
                                                                                        brightness.add(1);
                                                                                    }
                                                                                } else {
                                                                                    sceneColors1.add("0x000000");
                                                                                    brightness.add(1);
                                                                                }

                                                                                Integer[] brightnessARRAY = new Integer[brightness.size()];
                                                                                brightness.toArray(brightnessARRAY);
                                                                                String[] sceneColorsARRAY = new String[sceneColors1.size()];
                                                                                sceneColors1.toArray(sceneColorsARRAY);

                                                                                // A new scene is appended to the holders, then the
                                                                                // four shown lists are cleared and refilled in
                                                                                // truncatedScenes99 order. Example: with C=2 and
                                                                                // B=14, responses B then C show [B], then [C, B].
                                                                                if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {

                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(sceneColorsARRAY);
                                                                                    sceneBrightnessesHolder.add(brightnessARRAY);
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                    sceneBrightnesses.clear();
                                                                                    sceneColors.clear();
                                                                                    sceneIDs3.clear();
                                                                                    result.clear();

                                                                                    // rebuild the shown lists in priority order from the holders
                                                                                    for (Scene scene2 : truncatedScenes99) {
                                                                                        // count is the index into the holders for the
                                                                                        // matching ID. The loop stops at the first match.
                                                                                        int count = 0;
                                                                                        for (String sceneID : sceneIDs3Holder) {
                                                                                            if (scene2.getIdentifier().equals(sceneID)) {

                                                                                                sceneBrightnesses.add(sceneBrightnessesHolder.get(count));
                                                                                                sceneColors.add(sceneColorsHolder.get(count));
                                                                                                sceneIDs3.add(sceneIDs3Holder.get(count));
                                                                                                result.add(resultHolder.get(count));
                                                                                                break;
                                                                                            } else {
                                                                                                count++;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (getActivity() != null) {

                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            }
                                                                        }
                                                                } catch (Exception e) {
                                                                    Log.w("exception", e);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        Log.w("exception", e);
                                    }
                                }
                            }

                        }
                        else{
                            // Placeholder row with ID "0", a black swatch, brightness 1 and the
                            // open_options_scene text.
                            if(getActivity() != null) {
                                Integer[] brightnessARRAY = {1};
                                customAdapterCreated = true;
                                String[] sceneColorsARRAY = {"0x000000"};
                                sceneBrightnesses.add(brightnessARRAY);
                                sceneColors.add(sceneColorsARRAY);
                                sceneIDs3.add("0");
                                result.add(getActivity().getString(R.string.open_options_scene));

                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                customAdapterCreated = true;
                                lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);
                                lv2.setDivider(gd);
                                lv2.setDividerHeight(3);
                                lv2.setHeaderDividersEnabled(true);
                                lv2.setAdapter(customerAdapterRooms2);
                                lv2.setPadding((int)(width * .02), (int)(height * .03), (int)(width * .02), 0);
                            }

                        }
                    }

                }

            }
            }
            // Returned in every case, filled only when a bridge was connected.
            return rootView;
        }

    }


}
