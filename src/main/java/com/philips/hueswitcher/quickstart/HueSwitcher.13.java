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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hosts the room fragments and receives callbacks from the navigation drawer and the group
 * management fragment.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    int width;
    int height;

    /**
     * Shows room nine's header and its scenes, ordered by saved priority, with a colour swatch and
     * brightness values per light. The header can be tapped to rename the room or change its icon,
     * and the scene list is filled in asynchronously from the bridge.
     */
    public static class RoomFragmentNine extends Fragment {
        /**
         * These two keys are passed to CustomAdapterRooms3 and name this room's saved scene data.
         * roomNameForAdapterPrefs is also the preferences file read for the scene IDs.
         */
        private String roomNameForAdapter = "roomninescenes";
        private String roomNameForAdapterPrefs = "roomninesceneIDs1";
        private ListView lv2;
        private View rootView;
        private ArrayList<String> result = new ArrayList<String>();
        private CustomAdapterRooms3 customerAdapterRooms2;
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        /**
         * Filled in priority order across views and never cleared in this class. The contains
         * check keeps entries unique.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        private TextView roomNameText;
        private int width;
        private int height;
        private Bridge bridge;
        /**
         * The holders accumulate every fetched scene in arrival order and are the source for
         * reordering the shown lists.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2,
                    container, false);
            // When no connected bridge is available, the inflated layout is returned with only its
            // static content. The room name, icon and scene list are set up only while connected.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                width = displaymetrics.widthPixels;
                height = displaymetrics.heightPixels;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName;
                roomName = prefs.getString("ROOM_NINE_NAME", "Room Nine");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24f);
                // Padding scales with the screen. On 1080x1920 it is 21 px at the sides and 26 px
                // at the top.
                roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014), (int) (width * 0.02), 0);
                // The icon index is the spinner position saved by the edit dialog, with 0 when
                // nothing is saved. A null drawable leaves the view without a top icon.
                Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_NINE_ICON", 0));
                if (icon != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Spinner room1IconSpinner;
                        final EditText editText;
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String roomName = prefs.getString("ROOM_NINE_NAME", "Room Nine");

                        int roomIcon = prefs.getInt("ROOM_NINE_ICON", 0);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);
                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The dialog title spans 85% of the screen width, for example 918 px on a
                        // 1080 px wide screen.
                        dialogTitle.setWidth((int) (width*.85));
                        editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomName);
                        room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner position doubles as the saved icon index, so the spinner
                        // adapter's item order must match getIcon's indexing.
                        room1IconSpinner.setSelection(roomIcon);
                        Button buttonSave = (Button) dialog.findViewById(R.id.buttonSaveText);
                        buttonSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is rejected with a toast and the dialog stays
                                // open. Otherwise the name and the spinner position are saved, and
                                // the header is updated without reloading the fragment.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    prefs.edit().putString("ROOM_NINE_NAME", editText.getText().toString()).commit();
                                    prefs.edit().putInt("ROOM_NINE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    String roomName = editText.getText().toString();
                                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_NINE_ICON", 0));
                                    // If the chosen index has no drawable, the previously shown
                                    // icon stays in place.
                                    if (icon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancelText);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> totalScenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    // The scene lists are cleared before they are filled, so each view creation
                    // starts from the stored IDs.
                    SharedPreferences settings = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                    int size = 0;
                    sceneIDs.clear();
                    // The room's scene IDs are stored as a count under "Status_size" plus one
                    // entry per index under "Status_<i>". A missing entry reads as null.
                    size = settings.getInt("Status_size", 0);
                    for (int i = 0; i < size; i++) {
                        sceneIDs.add(settings.getString("Status_" + i, null));
                    }
                    SharedPreferences positions = getActivity().getSharedPreferences("scenepriorities", 0);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    // Order the room's scene IDs by their saved priority
                    for (int j = 1; j < 32; j++) {
                        for (int i = 0; i < sceneIDs.size(); i++) {
                            // The contains check keeps each scene ID at most once, even if the
                            // room's saved list repeats it.
                            if (!sceneIDsTruncator.contains(sceneIDs.get(i))) {
                                if (positions.getInt(sceneIDs.get(i), 14) == j) {
                                    sceneIDsTruncator.add(sceneIDs.get(i));

                                }
                            }
                        }
                    }

                    // This builds the Scene list in the same priority order. Ties follow the
                    // bridge's scene order, and saved IDs the bridge no longer reports drop out
                    // here.
                    for (int j = 1; j < 32; j++) {
                        for (int i = 0; i < totalScenes.size(); i++) {
                            if (sceneIDsTruncator.contains(totalScenes.get(i).getIdentifier()) && positions.getInt(totalScenes.get(i).getIdentifier(), 14) == j) {

                                truncatedScenes99.add(totalScenes.get(i));
                            }
                        }
                    }

                    if (truncatedScenes99.size() > 0) {
                        for (final Scene s : truncatedScenes99) {
                            final String providedSceneId = s.getIdentifier();
                            // Only scenes with version 2 or higher are fetched. Others get no
                            // request and never appear in the list.
                            if (s.getVersion() >= 2) {
                                try {
                                    // No request is started while the fragment is not attached to
                                    // its activity.
                                    if (this.isAdded()) {
                                        // If the bridge state has no resource for this ID,
                                        // building the path throws. The catch below logs it, and
                                        // that scene is skipped.
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, providedSceneId);

                                        // The bridge request path is "/scenes/<id>", sent over the
                                        // local connection.
                                        String body = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(body, new RequestCallback() {

                                            @Override
                                            public void onCallback(List<HueError> errorList, HueHTTPResponse response) {
                                                // This stays false unless all three parse attempts
                                                // on the response body fail.
                                                boolean isNotExecuted = false;
                                                SceneJSONParser output = new SceneJSONParser();
                                                try {
                                                    output = (new Gson()).fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException e1) {
                                                    Log.w("Exception", e1);
                                                    try {
                                                        output = (new Gson()).fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException e2) {
                                                        Log.w("Exception", e2);
                                                        try {
                                                            output = (new Gson()).fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException e3) {
                                                            Log.w("Exception", e3);
                                                            isNotExecuted = true;
                                                        }
                                                    }
                                                }

                                                if (isNotExecuted) {
                                                    // Used once all parse attempts fail. The name must
                                                    // match the "Scene not found" checks below, which
                                                    // turn it into a single black entry with brightness
                                                    // 1.
                                                    output = (new Gson()).fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }
                                                // A null activity means the fragment is detached, so
                                                // the parsed result is dropped.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = output;
                                                    // List and adapter changes are posted to the main
                                                    // looper, so they happen on the main thread
                                                    // whichever thread delivers the callback.
                                                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (getActivity() != null) {
                                                                    ArrayList<SceneJSONParser.LightStates> sceneStates = new ArrayList<SceneJSONParser.LightStates>();
                                                                    ArrayList<String> sceneState = new ArrayList<String>();
                                                                    // Keys and values are collected in the same
                                                                    // iteration order, so sceneState and sceneStates
                                                                    // line up entry for entry.
                                                                    Iterator it = sceneObjFinal.getLightStates().entrySet().iterator();
                                                                    while (it.hasNext()) {
                                                                        Map.Entry pairs = (Map.Entry) it.next();
                                                                        sceneStates.add((SceneJSONParser.LightStates) pairs.getValue());
                                                                        sceneState.add((String) pairs.getKey());
                                                                    }
                                                                    // This flag is read and set only inside runnables on
                                                                    // the main looper, so the first runnable to run
                                                                    // builds the adapter. Every later one takes the else
                                                                    // branch and reuses it.
                                                                    if (!customAdapterCreated) {
                                                                        ArrayList<String> stringColors = new ArrayList<String>();
                                                                        ArrayList<Integer> stringBrightness = new ArrayList<Integer>();

                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            // A scene with no light states still gets one black
                                                                            // entry with brightness 1, so every row has at least
                                                                            // one colour.
                                                                            if (sceneStates.size() > 0) {
                                                                                for (String state : sceneState) {
                                                                                    // Lights whose state entry is null add nothing, so
                                                                                    // the colour and brightness arrays can be shorter
                                                                                    // than the number of lights in the scene.
                                                                                    if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)) != null) {
                                                                                        if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).isOn()) {
                                                                                            int color = 0;
                                                                                            // A value of -1 marks a missing field. Colour is
                                                                                            // taken from xy first, then ct, then hue and sat,
                                                                                            // and otherwise falls back to 0xFFFCF4D6.
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0] != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1] != -1) {
                                                                                                float[] xyFloat = new float[]{(float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0], (float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1]};
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xyFloat, "1");
                                                                                                } catch (Exception e) {
                                                                                                    // If the xy conversion throws, -1 is used, which the
                                                                                                    // formatting below renders as white.
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt() != -1) {
                                                                                                float defaultColor = ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt();
                                                                                                // Blend between a warm white and white by color temperature
                                                                                                float degree = 1 - ((defaultColor - 153) / 153 / 2.27f);
                                                                                                // Linear blend from 0xFFFFB74C toward white by
                                                                                                // degree. For ct 153, degree is 1 and the result is
                                                                                                // white. For ct 326, degree is about 0.50, giving
                                                                                                // green 219 and blue 165. For ct 500, degree is
                                                                                                // about 0.001, which leaves the warm colour
                                                                                                // 0xFFFFB74C. Degree stays within 0 to 1 only for ct
                                                                                                // from 153 to about 500.
                                                                                                float alpha = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(alpha), "=alpha");
                                                                                                float red = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(red), "=red");
                                                                                                float green = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(green), "=green");
                                                                                                float blue = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * degree;
                                                                                                Log.w(Double.toString(blue), "=blue");
                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat() != -1) {
                                                                                                if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1) {
                                                                                                    color = hueTranslatorARGB(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue(), ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                color = 0xFFFCF4D6;
                                                                                            }
                                                                                            // Color.rgb forces alpha to FF, so toHexString
                                                                                            // always yields eight digits "ffRRGGBB".
                                                                                            // substring(2, 8) drops the alpha. For example,
                                                                                            // 0xFFFCF4D6 becomes "0xfcf4d6", and the -1 fallback
                                                                                            // becomes "0xffffff", which is white.
                                                                                            stringColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() != -1) {
                                                                                                // Stored brightness is the light's value plus 30, so
                                                                                                // 0 becomes 30 and 254 becomes 284. Lights that are
                                                                                                // off, or have no brightness, get 1 instead.
                                                                                                stringBrightness.add(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() + 30);
                                                                                            } else {
                                                                                                stringBrightness.add(1);
                                                                                            }

                                                                                        } else {
                                                                                            stringColors.add("0x000000");
                                                                                            stringBrightness.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                stringColors.add("0x000000");
                                                                                stringBrightness.add(1);
                                                                            }
                                                                        } else {
                                                                            stringColors.add("0x000000");
                                                                            stringBrightness.add(1);
                                                                        }
                                                                        // Each branch above adds to both lists together, so
                                                                        // the colour and brightness arrays always have equal
                                                                        // length.
                                                                        Integer[] arrayBrightness = new Integer[stringBrightness.size()];
                                                                        stringBrightness.toArray(arrayBrightness);
                                                                        String[] arrayColor = new String[stringColors.size()];
                                                                        stringColors.toArray(arrayColor);
                                                                        if (phSceneFinal != null) {
                                                                            // foundSceneIDs keeps a scene from being added twice
                                                                            // if its callback runs more than once.
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                // sceneBrightnesses, sceneColors, sceneIDs3 and
                                                                                // result are parallel lists indexed by row. The
                                                                                // holders mirror them, so every add here must go to
                                                                                // all eight lists.
                                                                                sceneBrightnesses.add(arrayBrightness);
                                                                                sceneColors.add(arrayColor);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(arrayColor);
                                                                                sceneBrightnessesHolder.add(arrayBrightness);
                                                                            }

                                                                        }
                                                                        if (getActivity() != null) {
                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;
                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {

                                                                                @Override
                                                                                public void deleteScene(int position) {
                                                                                    // Removes the same position from all four parallel
                                                                                    // lists, so their indices stay aligned with the
                                                                                    // adapter rows.
                                                                                    sceneBrightnesses.remove(position);
                                                                                    sceneColors.remove(position);
                                                                                    sceneIDs3.remove(position);
                                                                                    result.remove(position);
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int position2) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });

                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent to blue and
                                                                            // back, and is drawn 3 px high.
                                                                            int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                                            lv2.setDivider(gradientDrawable);
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);
                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // On 1080x1920 this gives 21 px side padding and 57
                                                                            // px top padding.
                                                                            lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                        }

                                                                    } else {
                                                                        // This repeats the colour and brightness derivation
                                                                        // from the first-run branch. The two must stay in
                                                                        // step, or rows built first and rows built later
                                                                        // will disagree.
                                                                        ArrayList<String> stringColors = new ArrayList<String>();
                                                                        ArrayList<Integer> stringBrightness = new ArrayList<Integer>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (sceneStates.size() != 0) {
                                                                                for (String state : sceneState) {
                                                                                    if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)) != null) {
                                                                                        if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).isOn()) {
                                                                                            int color = 0;
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0] != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1] != -1) {
                                                                                                float[] xyFloat = new float[]{(float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[0], (float) ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getXY()[1]};
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xyFloat, "1");
                                                                                                } catch (Exception e) {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt() != -1) {
                                                                                                float defaultColor = ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getCt();
                                                                                                float degree = 1 - ((defaultColor - 153) / 153 / 2.27f);
                                                                                                float alpha = Color.alpha(0xFFFFB74C) + (Color.alpha(0xFFFFFFFF) - Color.alpha(0xFFFFB74C)) * degree;
                                                                                                float red = Color.red(0xFFFFB74C) + (Color.red(0xFFFFFFFF) - Color.red(0xFFFFB74C)) * degree;
                                                                                                float green = Color.green(0xFFFFB74C) + (Color.green(0xFFFFFFFF) - Color.green(0xFFFFB74C)) * degree;
                                                                                                float blue = Color.blue(0xFFFFB74C) + (Color.blue(0xFFFFFFFF) - Color.blue(0xFFFFB74C)) * degree;
                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                            } else if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1 && ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat() != -1) {
                                                                                                if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue() != -1) {
                                                                                                    color = hueTranslatorARGB(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getHue(), ((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                color = 0xFFFCF4D6;
                                                                                            }
                                                                                            stringColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() != -1) {
                                                                                                stringBrightness.add(((SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(state)).getBrightness() + 30);
                                                                                            } else {
                                                                                                stringBrightness.add(1);
                                                                                            }
                                                                                        } else {
                                                                                            stringColors.add("0x000000");
                                                                                            stringBrightness.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                stringColors.add("0x000000");
                                                                                stringBrightness.add(1);
                                                                            }
                                                                        } else {
                                                                            stringColors.add("0x000000");
                                                                            stringBrightness.add(1);
                                                                        }
                                                                        Integer[] arrayBrightness = new Integer[stringBrightness.size()];
                                                                        stringBrightness.toArray(arrayBrightness);
                                                                        String[] arrayColor = new String[stringColors.size()];
                                                                        stringColors.toArray(arrayColor);
                                                                        if (phSceneFinal != null) {
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(arrayColor);
                                                                                sceneBrightnessesHolder.add(arrayBrightness);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                // The adapter was built over these same list
                                                                                // objects. They are emptied and refilled in place,
                                                                                // never reassigned, and then notifyDataSetChanged is
                                                                                // called.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();
                                                                                // Rebuild the shown lists in priority order from the holders
                                                                                for (Scene s2 : truncatedScenes99) {
                                                                                    // index is the position in sceneIDs3Holder, which
                                                                                    // lines up with the other three holder lists.
                                                                                    int index = 0;
                                                                                    for (String s3 : sceneIDs3Holder) {
                                                                                        if (s2.getIdentifier().equals(s3)) {
                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(index));
                                                                                            sceneColors.add(sceneColorsHolder.get(index));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(index));
                                                                                            result.add(resultHolder.get(index));
                                                                                            break;
                                                                                        }
                                                                                        index++;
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
                    } else {
                        // When no saved scene matches, a single placeholder row is shown: ID "0",
                        // black, brightness 1, labelled with open_options_scene.
                        if (getActivity() != null) {
                            Integer[] arrayBrightness = new Integer[1];
                            arrayBrightness[0] = 1;
                            customAdapterCreated = true;
                            String[] arrayColor = new String[1];
                            arrayColor[0] = "0x000000";
                            sceneBrightnesses.add(arrayBrightness);
                            sceneColors.add(arrayColor);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            lv2.setDivider(gradientDrawable);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);

                            lv2.setPadding((int) (width * 0.02), (int) (height * .03), (int) (width * 0.02), 0);
                        }
                    }

                }

            }
            return rootView;
        }

    }
}
