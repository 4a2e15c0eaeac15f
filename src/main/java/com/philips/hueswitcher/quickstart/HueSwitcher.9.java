package com.philips.hueswitcher.quickstart;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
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

public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {
    int height;
    int width;

    /**
     * This fragment shows one room: a tappable header with the room's name and icon, and its
     * assigned scenes as rows of per-light colour swatches, sorted by saved priority.
     */
    public static class RoomFragmentEleven extends Fragment {
        private Bridge bridge;
        private View rootView;
        private String roomNameForAdapter = "roomelevenscenes";
        private String roomNameForAdapterPrefs = "roomelevensceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private TextView roomNameText;
        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        /**
         * These are the room's scene IDs in priority order. The Scene objects in that order are
         * kept in truncatedScenes99.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        private ListView lv2;
        private int width;
        private int height;
        /**
         * This stays false until the adapter exists. It picks between building the list and
         * merging into it.
         */
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            rootView = inflater.inflate(R.layout.fragment_main2, container, false);

            // When no bridge is connected, the bare layout is returned with no name, icon or list
            // set up.
            if ((BridgeConnectionActivity.bridge != null) && (BridgeConnectionActivity.bridge.isConnected())) {

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                SharedPreferences savedRoomPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = savedRoomPrefs.getString("ROOM_ELEVEN_NAME", "Room Eleven");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);

                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // The padding is 2% of the screen width at the sides and 1.4% of the height on
                // top. On 1080x1920 that is 21 px and 26 px.
                roomNameText.setPadding((int) (width * .02), (int) (height * .014), (int) (width * .02), 0);

                // The host activity must be a HueSwitcher for this cast. When getIcon returns
                // null, the header shows no icon.
                Drawable img = ((HueSwitcher) getActivity()).getIcon(savedRoomPrefs.getInt("ROOM_ELEVEN_ICON", 0));
                if (img != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                }

                // Tapping the room name opens a dialog for changing the name and icon.
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences savedRoomPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String roomName = savedRoomPrefs.getString("ROOM_ELEVEN_NAME", "Room Eleven");
                        int roomIconPosition = savedRoomPrefs.getInt("ROOM_ELEVEN_ICON", 0);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background lets only the custom layout's own
                        // drawing show.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);


                        TextView dialogTitleText = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The title is 85% of the screen width, 918 px on a 1080 px screen.
                        dialogTitleText.setWidth((int) (width * .85));

                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomName);

                        final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner starts at the stored icon index, which is 0 when none was
                        // saved.
                        room1IconSpinner.setSelection(roomIconPosition);


                        Button okButton = (Button) dialog.findViewById(R.id.buttonSaveText);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is rejected with a toast, and the dialog stays
                                // open.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences savedRoomPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                                    // Each commit writes synchronously, so the name is stored even
                                    // if saving the icon fails.
                                    savedRoomPrefs.edit().putString("ROOM_ELEVEN_NAME", editText.getText().toString()).commit();
                                    savedRoomPrefs.edit().putInt("ROOM_ELEVEN_ICON", room1IconSpinner.getSelectedItemPosition()).commit();


                                    editText.getText().toString();

                                    Drawable img = ((HueSwitcher) getActivity()).getIcon(savedRoomPrefs.getInt("ROOM_ELEVEN_ICON", 0));
                                    if (img != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }


                            }
                        });
                        Button cancelButton = (Button) dialog.findViewById(R.id.buttonCancelText);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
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
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    // This room's scene list is kept in its own preferences file as Status_size
                    // plus Status_0 to Status_(size-1).
                    SharedPreferences prefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();
                    // Without a saved list the size is 0 and the room has no scenes.
                    int size = prefs.getInt("Status_size", 0);

                    for (int i = 0; i < size; i++) {
                        sceneIDs.add(prefs.getString("Status_" + i, null));
                    }

                    SharedPreferences scenePrefs = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);

                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();

                    // Order the room's scenes by their saved priority (1..31)
                    for (int i = 1; i < 32; i++) {
                        for (String id : sceneIDs) {
                            if (!sceneIDsTruncator.contains(id)) {
                                int val = scenePrefs.getInt(id, 14);
                                if (val == i) {
                                    sceneIDsTruncator.add(id);


                                }
                            }

                        }


                    }
                    // This second pass collects the bridge's Scene objects in the same priority
                    // order. An ID saved for the room that the bridge no longer has is dropped
                    // here. For example, A at 3, B unset and C at 40 give [A, B].
                    for (int i = 1; i < 32; i++) {
                        for (Scene scene : scenes) {
                            if (sceneIDsTruncator.contains(scene.getIdentifier())) {
                                int val = scenePrefs.getInt(scene.getIdentifier(), 14);
                                if (val == i) {
                                    truncatedScenes99.add(scene);

                                }

                            }

                        }
                    }
                    // With no scenes to show, a single placeholder row with ID "0" and the
                    // open-options text is shown instead, and no bridge requests are made.
                    if (truncatedScenes99.size() > 0) {


                        for (Scene scene : truncatedScenes99) {
                            final String id = scene.getIdentifier();


                            // Only scenes of version 2 or higher are requested and listed. Older
                            // scenes never get a row.
                            if (scene.getVersion() >= 2) {

                                try {
                                    // The request is only sent while the fragment is attached,
                                    // since the callback needs the activity.
                                    if (isAdded()) {
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, id);
                                        final String path = "/scenes/" + phSceneFinal.getIdentifier();

                                        // This fetches the scene's full JSON from /scenes/<id>
                                        // over the local connection. The reply is handled in this
                                        // callback, and all view changes are posted to the main
                                        // looper below.
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(path, new RequestCallback() {
                                            @Override
                                            public void onCallback(List<HueError> list, HueHTTPResponse hueHTTPResponse) {

                                                SceneJSONParser sceneJSONParser = new SceneJSONParser();
                                                boolean error = true;


                                                try {
                                                    sceneJSONParser = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                    error = false;
                                                } catch (IllegalStateException | JsonSyntaxException exception) {
                                                    Log.w("Exception", exception);
                                                    try {
                                                        sceneJSONParser = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                        error = false;
                                                    } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                        Log.w("Exception", exception2);
                                                        try {
                                                            sceneJSONParser = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                            error = false;
                                                        } catch (
                                                                IllegalStateException | JsonSyntaxException exception3) {
                                                            Log.w("Exception", exception3);
                                                            error = true;
                                                        }
                                                    }
                                                }
                                                // When all parse attempts fail, a parser named
                                                // "Scene not found" stands in. The row code below
                                                // checks that name and shows a single dark swatch
                                                // for it.
                                                if (error) {

                                                    sceneJSONParser = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }

                                                // The fragment may have been detached by the time
                                                // the reply arrives. In that case nothing is posted.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = sceneJSONParser;

                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());

                                                    Runnable myRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {


                                                            try {
                                                                // This is checked again on the main thread, because
                                                                // the activity can go away between the post and the
                                                                // run.
                                                                if (getActivity() != null) {

                                                                    ArrayList<SceneJSONParser.LightStates> lightsInScene = new ArrayList<SceneJSONParser.LightStates>();
                                                                    ArrayList<String> lightIDs = new ArrayList<String>();

                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                        lightsInScene.add(entry.getValue());
                                                                        lightIDs.add(entry.getKey());

                                                                    }

                                                                    // The first response to arrive builds the adapter
                                                                    // with its one scene. Every later response goes
                                                                    // through the merge branch below, which rebuilds the
                                                                    // list in priority order.
                                                                    if (!customAdapterCreated) {


                                                                        ArrayList<String> sceneColorsLocal = new ArrayList<String>();
                                                                        ArrayList<Integer> sceneBrightnessesLocal = new ArrayList<Integer>();


                                                                        if (!(sceneObjFinal.getName().equals("Scene not found"))) {


                                                                            if (lightsInScene.size() > 0) {

                                                                                for (String s : lightIDs) {
                                                                                    if (sceneObjFinal.getLightStates().get(s) != null) {

                                                                                        if (sceneObjFinal.getLightStates().get(s).isOn()) {
                                                                                            int colorLight = Color.WHITE;
                                                                                            // A value of -1 marks a field the light state does
                                                                                            // not set. The colour is taken from xy first, then
                                                                                            // ct, then hue and sat, and otherwise from a fixed
                                                                                            // fallback colour.
                                                                                            if (!((sceneObjFinal.getLightStates().get(s).getXY()[0] == -1) || (sceneObjFinal.getLightStates().get(s).getXY()[1] == -1))) {

                                                                                                float[] xyArray = new float[2];
                                                                                                xyArray[0] = (float) sceneObjFinal.getLightStates().get(s).getXY()[0];
                                                                                                xyArray[1] = (float) sceneObjFinal.getLightStates().get(s).getXY()[1];
                                                                                                try {
                                                                                                    // Any exception from the conversion leaves the
                                                                                                    // swatch white rather than dropping the light.
                                                                                                    colorLight = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                } catch (Exception e) {
                                                                                                    colorLight = Color.WHITE;
                                                                                                }

                                                                                            } else if (!(sceneObjFinal.getLightStates().get(s).getCt() == -1)) {
                                                                                                // Blend from warm white towards white by colour temperature
                                                                                                float modifier = (1.0f - ((sceneObjFinal.getLightStates().get(s).getCt() - 153.0f) / (153.0f) / 2.27f));


                                                                                                float a = Color.alpha(0xffffb74c) + (((Color.alpha(Color.WHITE) - Color.alpha(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(a), "=alpha");
                                                                                                float r = Color.red(0xffffb74c) + (((Color.red(Color.WHITE) - Color.red(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(r), "=red");
                                                                                                float g = Color.green(0xffffb74c) + (((Color.green(Color.WHITE) - Color.green(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(g), "=green");
                                                                                                float b = Color.blue(0xffffb74c) + (((Color.blue(Color.WHITE) - Color.blue(0xffffb74c)) * modifier));
                                                                                                Log.w(Double.toString(b), "=blue");
                                                                                                colorLight = Color.argb((int) (a), (int) (r), (int) (g), (int) (b));


                                                                                            } else if (!((sceneObjFinal.getLightStates().get(s).getHue() == -1) || (sceneObjFinal.getLightStates().get(s).getSat() == -1))) {

                                                                                                if (sceneObjFinal.getLightStates().get(s).getHue() != -1) {
                                                                                                    colorLight = hueTranslatorARGB(sceneObjFinal.getLightStates().get(s).getHue(), sceneObjFinal.getLightStates().get(s).getSat());
                                                                                                }

                                                                                            } else {
                                                                                                colorLight = 0xfffcf4d6;
                                                                                            }

                                                                                            // Color.rgb always yields an opaque 0xffRRGGBB
                                                                                            // value, so toHexString always gives 8 digits and
                                                                                            // substring(2, 8) drops only the alpha. For example
                                                                                            // 0xffffdba5 becomes "ffffdba5", then "0xffdba5".
                                                                                            sceneColorsLocal.add("0x" + Integer.toHexString((Color.rgb(Color.red(colorLight), Color.green(colorLight), Color.blue(colorLight)))).substring(2, 8));
                                                                                            if (sceneObjFinal.getLightStates().get(s).getBrightness() != -1) {
                                                                                                // Stored brightness is the scene value plus 30, so a
                                                                                                // bri of 100 is kept as 130. A missing brightness is
                                                                                                // stored as 1.
                                                                                                sceneBrightnessesLocal.add(sceneObjFinal.getLightStates().get(s).getBrightness() + 30);
                                                                                            } else {
                                                                                                sceneBrightnessesLocal.add(1);
                                                                                            }


                                                                                        } else {
                                                                                            // A light that is off still takes a slot, shown
                                                                                            // black at brightness 1, so the swatch count matches
                                                                                            // the light count.
                                                                                            sceneColorsLocal.add("0x000000");
                                                                                            sceneBrightnessesLocal.add(1);

                                                                                        }
                                                                                    }
                                                                                }


                                                                            } else {
                                                                                // A scene with no lights, or one that could not be
                                                                                // read, still gets one black swatch. The colour
                                                                                // array is never empty.
                                                                                sceneColorsLocal.add("0x000000");
                                                                                sceneBrightnessesLocal.add(1);

                                                                            }
                                                                        } else {
                                                                            sceneColorsLocal.add("0x000000");
                                                                            sceneBrightnessesLocal.add(1);

                                                                        }
                                                                        Integer[] sceneBrightnessesAdapterArray = new Integer[sceneBrightnessesLocal.size()];
                                                                        sceneBrightnessesLocal.toArray(sceneBrightnessesAdapterArray);

                                                                        String[] sceneColorsAdapterArray = new String[sceneColorsLocal.size()];
                                                                        sceneColorsLocal.toArray(sceneColorsAdapterArray);


                                                                        if (!(phSceneFinal == null)) {


                                                                            // foundSceneIDs lets each scene's response be merged
                                                                            // once, even if its callback fires more than once.
                                                                            if (!(foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {
                                                                                sceneBrightnesses.add(sceneBrightnessesAdapterArray);
                                                                                sceneColors.add(sceneColorsAdapterArray);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                // The holder lists keep every scene received so far,
                                                                                // in arrival order. The merge branch rebuilds the
                                                                                // displayed lists from them.
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(sceneColorsAdapterArray);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesAdapterArray);

                                                                            }


                                                                        }
                                                                        if (getActivity() != null) {

                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;


                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                @Override
                                                                                public void deleteScene(int position) {

                                                                                    // result, sceneIDs3, sceneColors and
                                                                                    // sceneBrightnesses are index-aligned, so a row has
                                                                                    // to be removed at the same position from all four.
                                                                                    sceneBrightnesses.remove(position);
                                                                                    sceneColors.remove(position);
                                                                                    sceneIDs3.remove(position);
                                                                                    result.remove(position);

                                                                                    customerAdapterRooms2.notifyDataSetChanged();


                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int newBrightness) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();


                                                                                }
                                                                            });


                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent at both ends to
                                                                            // blue in the middle and is 3 px high.
                                                                            int[] colors2 = {0, Color.BLUE, Color.BLUE, 0};
                                                                            lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                                                                    colors2));
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);
                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // The list padding is 2% of the width at the sides
                                                                            // and 3% of the height on top, 21 px and 57 px on
                                                                            // 1080x1920.
                                                                            lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);


                                                                        }
                                                                    } else {
                                                                        // The per-light colour and brightness rules match
                                                                        // the first-response branch above.
                                                                        ArrayList<String> sceneColorsLocal = new ArrayList<String>();
                                                                        ArrayList<Integer> sceneBrightnessesLocal = new ArrayList<Integer>();


                                                                        if (!(sceneObjFinal.getName().equals("Scene not found"))) {

                                                                            if (!(lightsInScene.size() == 0)) {

                                                                                for (String s : lightIDs) {
                                                                                    if (sceneObjFinal.getLightStates().get(s) != null) {

                                                                                        if (sceneObjFinal.getLightStates().get(s).isOn()) {
                                                                                            int colorLight = Color.WHITE;
                                                                                            if (!((sceneObjFinal.getLightStates().get(s).getXY()[0] == -1) || (sceneObjFinal.getLightStates().get(s).getXY()[1] == -1))) {

                                                                                                float[] xyArray = new float[2];
                                                                                                xyArray[0] = (float) sceneObjFinal.getLightStates().get(s).getXY()[0];
                                                                                                xyArray[1] = (float) sceneObjFinal.getLightStates().get(s).getXY()[1];
                                                                                                try {
                                                                                                    colorLight = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                } catch (Exception e) {
                                                                                                    colorLight = Color.WHITE;
                                                                                                }

                                                                                            } else if (!(sceneObjFinal.getLightStates().get(s).getCt() == -1)) {
                                                                                                float modifier = (1.0f - ((sceneObjFinal.getLightStates().get(s).getCt() - 153.0f) / (153.0f) / 2.27f));


                                                                                                float a = Color.alpha(0xffffb74c) + (((Color.alpha(Color.WHITE) - Color.alpha(0xffffb74c)) * modifier));
                                                                                                float r = Color.red(0xffffb74c) + (((Color.red(Color.WHITE) - Color.red(0xffffb74c)) * modifier));
                                                                                                float g = Color.green(0xffffb74c) + (((Color.green(Color.WHITE) - Color.green(0xffffb74c)) * modifier));
                                                                                                float b = Color.blue(0xffffb74c) + (((Color.blue(Color.WHITE) - Color.blue(0xffffb74c)) * modifier));
                                                                                                colorLight = Color.argb((int) (a), (int) (r), (int) (g), (int) (b));


                                                                                            } else if (!((sceneObjFinal.getLightStates().get(s).getHue() == -1) || (sceneObjFinal.getLightStates().get(s).getSat() == -1))) {

                                                                                                if (sceneObjFinal.getLightStates().get(s).getHue() != -1) {
                                                                                                    colorLight = hueTranslatorARGB(sceneObjFinal.getLightStates().get(s).getHue(), sceneObjFinal.getLightStates().get(s).getSat());
                                                                                                }

                                                                                            } else {
                                                                                                colorLight = 0xfffcf4d6;
                                                                                            }

                                                                                            sceneColorsLocal.add("0x" + Integer.toHexString((Color.rgb(Color.red(colorLight), Color.green(colorLight), Color.blue(colorLight)))).substring(2, 8));
                                                                                            if (sceneObjFinal.getLightStates().get(s).getBrightness() != -1) {
                                                                                                sceneBrightnessesLocal.add(sceneObjFinal.getLightStates().get(s).getBrightness() + 30);
                                                                                            } else {
                                                                                                sceneBrightnessesLocal.add(1);
                                                                                            }


                                                                                        } else {
                                                                                            sceneColorsLocal.add("0x000000");
                                                                                            sceneBrightnessesLocal.add(1);

                                                                                        }
                                                                                    }
                                                                                }


                                                                            } else {
                                                                                sceneColorsLocal.add("0x000000");
                                                                                sceneBrightnessesLocal.add(1);

                                                                            }
                                                                        } else {
                                                                            sceneColorsLocal.add("0x000000");
                                                                            sceneBrightnessesLocal.add(1);

                                                                        }


                                                                        Integer[] sceneBrightnessesAdapterArray = new Integer[sceneBrightnessesLocal.size()];
                                                                        sceneBrightnessesLocal.toArray(sceneBrightnessesAdapterArray);

                                                                        String[] sceneColorsAdapterArray = new String[sceneColorsLocal.size()];
                                                                        sceneColorsLocal.toArray(sceneColorsAdapterArray);


                                                                        if (!(phSceneFinal == null)) {


                                                                            if (!(foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {


                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(sceneColorsAdapterArray);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesAdapterArray);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                // The four displayed lists are cleared and refilled
                                                                                // in place, not replaced, because the adapter was
                                                                                // built from these same list objects.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();

                                                                                // Rebuild the displayed lists in priority order from the holders
                                                                                for (Scene scene : truncatedScenes99) {

                                                                                    // This counter tracks the position inside
                                                                                    // sceneIDs3Holder, so the other three holder lists
                                                                                    // are read at the same index. It is reset for each
                                                                                    // scene, and the break stops it at the match.
                                                                                    int temSceneIDs3HolderIterator = 0;


                                                                                    for (String sceneIDThree : sceneIDs3Holder) {

                                                                                        if (scene.getIdentifier().equals(sceneIDThree)) {

                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(temSceneIDs3HolderIterator));
                                                                                            sceneColors.add(sceneColorsHolder.get(temSceneIDs3HolderIterator));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(temSceneIDs3HolderIterator));
                                                                                            result.add(resultHolder.get(temSceneIDs3HolderIterator));


                                                                                            break;

                                                                                        }
                                                                                        temSceneIDs3HolderIterator++;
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
                                                                // Any exception while building or merging a row is
                                                                // logged here, so one bad scene response does not
                                                                // end the main-thread task with a crash.
                                                                Log.w("exception", e);

                                                            }
                                                        }
                                                    };

                                                    mainHandler.post(myRunnable);
                                                }

                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // An exception for one scene is logged and the loop goes on to
                                    // request the remaining scenes.
                                    Log.w("exception", e);
                                }

                            }
                        }
                    } else {
                        if (getActivity() != null) {
                            // The placeholder row uses the same four-list shape as real rows: one
                            // black swatch at brightness 1.
                            Integer[] sceneBrightnessesAdapterArray = new Integer[1];
                            sceneBrightnessesAdapterArray[0] = 1;
                            customAdapterCreated = true;
                            String[] sceneColorsAdapterArray = new String[1];
                            sceneColorsAdapterArray[0] = "0x000000";
                            sceneBrightnesses.add(sceneBrightnessesAdapterArray);
                            sceneColors.add(sceneColorsAdapterArray);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));


                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors2 = {0, Color.BLUE, Color.BLUE, 0};
                            lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                    colors2));
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);


                        }

                    }


                }

            }


            return rootView;
        }
    }
}
