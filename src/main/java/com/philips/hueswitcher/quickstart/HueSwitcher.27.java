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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity hosting the room fragments; it implements the navigation drawer and group management
 * callbacks.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {
    int height;
    int width;

    //Fragment showing the scenes assigned to room two
    public static class RoomFragmentTwo extends Fragment {
        private Bridge bridge;
        private CustomAdapterRooms3 customerAdapterRooms2;
        private int height;
        private ListView lv2;
        private TextView roomNameText;
        private View rootView;
        private int width;
        /**
         * The prefs name is the file the saved scene ids are read from below. Both names are
         * passed to the adapter.
         */
        private String roomNameForAdapter = "roomtwoscenes";
        private String roomNameForAdapterPrefs = "roomtwosceneIDs1";
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            // Without a connected bridge, the inflated layout is returned with no name, icon or
            // list set up.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                this.width = metrics.widthPixels;
                this.height = metrics.heightPixels;
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = defaultPrefs.getString("ROOM_TWO_NAME", "Room Two");
                this.roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                this.roomNameText.setText(roomName);
                this.roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                this.roomNameText.setTextSize(24.0F);
                // Padding is a share of the screen size. On a 1080 x 1920 screen that is 21 px at
                // the sides and 26 px at the top.
                this.roomNameText.setPadding((int) (this.width * 0.02), (int) (this.height * 0.014),
                        (int) (this.width * 0.02), 0);
                // The icon index defaults to 0. When getIcon returns null, the room name is shown
                // without an icon.
                Drawable roomIcon = ((HueSwitcher) getActivity()).getIcon(defaultPrefs.getInt("ROOM_TWO_ICON", 0));
                if (roomIcon != null) {
                    this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, roomIcon, null, null);
                }
                //tapping the room name opens a dialog to rename the room and change its icon
                this.roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences dialogPrefs = PreferenceManager.getDefaultSharedPreferences(RoomFragmentTwo.this.getActivity());
                        String currentName = dialogPrefs.getString("ROOM_TWO_NAME", "Room Two");
                        int currentIcon = dialogPrefs.getInt("ROOM_TWO_ICON", 0);
                        final Dialog dialog = new Dialog(RoomFragmentTwo.this.getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);
                        ((TextView) dialog.findViewById(R.id.textViewDialogTitle))
                                .setWidth((int) (RoomFragmentTwo.this.width * 0.85));
                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(currentName);
                        final Spinner roomIconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        roomIconSpinner.setAdapter(((HueSwitcher) RoomFragmentTwo.this.getActivity())
                                .getRoomIconsSpinnerAdapter());
                        // The saved icon value is the spinner position, and the same number is
                        // later passed to getIcon.
                        roomIconSpinner.setSelection(currentIcon);
                        ((Button) dialog.findViewById(R.id.buttonSaveText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View saveView) {
                                // An empty name is rejected with a toast and the dialog stays
                                // open. Name and icon are written with commit, which is
                                // synchronous, before the header is updated from them.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences savePrefs = PreferenceManager.getDefaultSharedPreferences(RoomFragmentTwo.this.getActivity());
                                    savePrefs.edit().putString("ROOM_TWO_NAME", editText.getText().toString()).commit();
                                    savePrefs.edit().putInt("ROOM_TWO_ICON", roomIconSpinner.getSelectedItemPosition()).commit();
                                    editText.getText().toString();
                                    Drawable newIcon = ((HueSwitcher) RoomFragmentTwo.this.getActivity())
                                            .getIcon(savePrefs.getInt("ROOM_TWO_ICON", 0));
                                    if (newIcon != null) {
                                        RoomFragmentTwo.this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, newIcon, null, null);
                                    }
                                    RoomFragmentTwo.this.roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(RoomFragmentTwo.this.getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        ((Button) dialog.findViewById(R.id.buttonCancelText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View cancelView) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    SharedPreferences roomScenePrefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();
                    // The room's scene ids are stored as "Status_size" plus "Status_0" to
                    // "Status_<size-1>" in the roomtwosceneIDs1 preferences file. A missing index
                    // yields null.
                    int savedSceneCount = roomScenePrefs.getInt("Status_size", 0);
                    for (int index = 0; index < savedSceneCount; index++) {
                        sceneIDs.add(roomScenePrefs.getString("Status_" + index, null));
                    }
                    SharedPreferences priorityPrefs = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    //order saved scene ids by priority (default priority is 14)
                    for (int priority = 1; priority < 32; priority++) {
                        for (String sceneId : sceneIDs) {
                            if (!sceneIDsTruncator.contains(sceneId) && priorityPrefs.getInt(sceneId, 14) == priority) {
                                sceneIDsTruncator.add(sceneId);
                            }
                        }
                    }
                    // truncatedScenes99 holds the bridge's Scene objects in the same priority
                    // order, with ties in bridge order. Saved ids the bridge does not list drop
                    // out here. This list fixes the display order used when responses are merged.
                    for (int priority = 1; priority < 32; priority++) {
                        for (Scene scene : scenes) {
                            if (sceneIDsTruncator.contains(scene.getIdentifier())
                                    && priorityPrefs.getInt(scene.getIdentifier(), 14) == priority) {
                                truncatedScenes99.add(scene);
                            }
                        }
                    }
                    if (truncatedScenes99.size() > 0) {
                        for (Scene scene : truncatedScenes99) {
                            String identifier = scene.getIdentifier();
                            // Only scenes of version 2 or higher are requested. Version 1 scenes
                            // in the saved list are skipped and get no list entry.
                            if (scene.getVersion().intValue() >= 2) {
                                try {
                                    // Requests are sent only while the fragment is attached, since
                                    // the callback needs the activity.
                                    if (isAdded()) {
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState()
                                                .getResource(DomainType.SCENE, identifier);
                                        // The light states come from the bridge's /scenes/<id>
                                        // resource over the local connection, not from the cached
                                        // bridge state.
                                        String sceneDetailsUrl = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
                                                .doGet(sceneDetailsUrl, new RequestCallback() {
                                            @Override
                                            public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                                                // The response body is parsed into SceneJSONParser
                                                // with Gson. Parse errors are logged and not
                                                // rethrown, so one bad body does not stop the other
                                                // scenes.
                                                SceneJSONParser parser = new SceneJSONParser();
                                                boolean parsed = true;
                                                try {
                                                    parser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException e1) {
                                                    Log.w("Exception", e1);
                                                    try {
                                                        parser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException e2) {
                                                        Log.w("Exception", e2);
                                                        try {
                                                            parser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException e3) {
                                                            Log.w("Exception", e3);
                                                            parsed = false;
                                                        }
                                                    }
                                                }
                                                if (!parsed) {
                                                    // When the body cannot be parsed, a parser whose
                                                    // only content is the name "Scene not found" is
                                                    // used. The branches below check for that exact name
                                                    // and show one black entry. A real scene with that
                                                    // name is treated the same way.
                                                    parser = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }
                                                // The fragment may have been detached by the time
                                                // the bridge answers. Without an activity there is
                                                // no main looper to post to, so the response is
                                                // dropped.
                                                if (RoomFragmentTwo.this.getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = parser;
                                                    // The lists and adapter are only changed inside this
                                                    // runnable, on the main thread, where Android
                                                    // requires views to be touched. It checks
                                                    // getActivity again because the fragment can detach
                                                    // between posting and running.
                                                    new Handler(RoomFragmentTwo.this.getActivity().getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (RoomFragmentTwo.this.getActivity() != null) {
                                                                    ArrayList lightStatesList = new ArrayList<>();
                                                                    ArrayList<String> lightIds = new ArrayList<>();
                                                                    for (Map.Entry entry : (Iterable<Map.Entry>) sceneObjFinal.getLightStates().entrySet()) {
                                                                        lightStatesList.add(entry.getValue());
                                                                        lightIds.add((String) entry.getKey());
                                                                    }
                                                                    // The first response handled builds the adapter and
                                                                    // the ListView. Every later one takes the else
                                                                    // branch, which only adds to the holders, reorders
                                                                    // and notifies.
                                                                    if (!RoomFragmentTwo.this.customAdapterCreated) {
                                                                        ArrayList<String> colorList = new ArrayList<>();
                                                                        ArrayList<Integer> brightnessList = new ArrayList<>();
                                                                        // Every scene yields matching color and brightness
                                                                        // arrays. There is one entry per light that has a
                                                                        // state, and off lights show as black at brightness
                                                                        // 1. A single black entry is used when the scene has
                                                                        // no light states or its details could not be
                                                                        // parsed.
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStatesList.size() > 0) {
                                                                                for (String lightId : lightIds) {
                                                                                    SceneJSONParser.LightStates lightState = (SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(lightId);
                                                                                    if (lightState != null) {
                                                                                        if (lightState.isOn()) {
                                                                                            int color;
                                                                                            // -1 in xy, ct, hue or sat marks a value absent from
                                                                                            // the scene JSON. Color sources are tried in this
                                                                                            // order: xy, then color temperature, then hue and
                                                                                            // saturation, then a fixed fallback. If colorFromXY
                                                                                            // throws, color stays -1, which is opaque white.
                                                                                            if (lightState.getXY()[0] != -1.0 && lightState.getXY()[1] != -1.0) {
                                                                                                float[] xy = {(float) lightState.getXY()[0], (float) lightState.getXY()[1]};
                                                                                                color = -1;
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {}
                                                                                            } else if (lightState.getCt() != -1) {
                                                                                                //mix between a warm color (-18612) and white (-1) by color temperature
                                                                                                float percentage = 1.0F - (lightState.getCt() - 153.0F) / 153.0F / 2.27F;
                                                                                                float alpha = Color.alpha(-18612) + (Color.alpha(-1) - Color.alpha(-18612)) * percentage;
                                                                                                Log.w(Double.toString(alpha), "=alpha");
                                                                                                float red = Color.red(-18612) + (Color.red(-1) - Color.red(-18612)) * percentage;
                                                                                                Log.w(Double.toString(red), "=red");
                                                                                                float green = Color.green(-18612) + (Color.green(-1) - Color.green(-18612)) * percentage;
                                                                                                Log.w(Double.toString(green), "=green");
                                                                                                float blue = Color.blue(-18612) + (Color.blue(-1) - Color.blue(-18612)) * percentage;
                                                                                                Log.w(Double.toString(blue), "=blue");
                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                            } else if (lightState.getHue() != -1 && lightState.getSat() != -1) {
                                                                                                if (lightState.getHue() != -1) {
                                                                                                    color = HueSwitcher.hueTranslatorARGB(lightState.getHue(), lightState.getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                //fallback color when no color information is present
                                                                                                color = -199466;
                                                                                            }
                                                                                            // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                            // always yields eight digits and substring(2, 8)
                                                                                            // keeps just RRGGBB. Example: pure red gives
                                                                                            // 0xffff0000, then "ffff0000", then "ff0000", which
                                                                                            // is stored as "0xff0000". A color with a zero alpha
                                                                                            // byte would print only six digits and the substring
                                                                                            // would throw.
                                                                                            colorList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (lightState.getBrightness() != -1) {
                                                                                                // Brightness is stored shifted up by 30, so bri 100
                                                                                                // becomes 130. Lights with no brightness value get
                                                                                                // 1, as do lights that are off.
                                                                                                brightnessList.add(Integer.valueOf(lightState.getBrightness() + 30));
                                                                                                continue;
                                                                                            }
                                                                                            brightnessList.add(Integer.valueOf(1));
                                                                                            continue;
                                                                                        }
                                                                                        colorList.add("0x000000");
                                                                                        brightnessList.add(Integer.valueOf(1));
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                colorList.add("0x000000");
                                                                                brightnessList.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            colorList.add("0x000000");
                                                                            brightnessList.add(Integer.valueOf(1));
                                                                        }
                                                                        Integer[] brightnessArray = new Integer[brightnessList.size()];
                                                                        brightnessList.toArray(brightnessArray);
                                                                        String[] colorArray = new String[colorList.size()];
                                                                        colorList.toArray(colorArray);
                                                                        if (phSceneFinal != null
                                                                                && !RoomFragmentTwo.this.foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            // result, sceneIDs3, sceneColors and
                                                                            // sceneBrightnesses are parallel lists handed to the
                                                                            // adapter, so each add here must happen in all four,
                                                                            // and in the holders, or positions drift apart.
                                                                            // foundSceneIDs keeps a scene from being added twice
                                                                            // if its response is handled more than once.
                                                                            RoomFragmentTwo.this.sceneBrightnesses.add(brightnessArray);
                                                                            RoomFragmentTwo.this.sceneColors.add(colorArray);
                                                                            RoomFragmentTwo.this.sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.result.add(phSceneFinal.getName());
                                                                            RoomFragmentTwo.this.foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.resultHolder.add(phSceneFinal.getName());
                                                                            RoomFragmentTwo.this.sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.sceneColorsHolder.add(colorArray);
                                                                            RoomFragmentTwo.this.sceneBrightnessesHolder.add(brightnessArray);
                                                                        }
                                                                        if (RoomFragmentTwo.this.getActivity() != null) {
                                                                            RoomFragmentTwo.this.customerAdapterRooms2 = new CustomAdapterRooms3(RoomFragmentTwo.this.getActivity(),
                                                                                    RoomFragmentTwo.this.sceneIDs3,
                                                                                    RoomFragmentTwo.this.result,
                                                                                    RoomFragmentTwo.this.sceneColors,
                                                                                    RoomFragmentTwo.this.sceneBrightnesses,
                                                                                    RoomFragmentTwo.this.roomNameForAdapter,
                                                                                    RoomFragmentTwo.this.roomNameForAdapterPrefs);
                                                                            RoomFragmentTwo.this.customAdapterCreated = true;
                                                                            RoomFragmentTwo.this.customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                @Override
                                                                                public void deleteScene(int position) {
                                                                                    // The same position is removed from all four
                                                                                    // displayed lists before notifying, so they stay
                                                                                    // aligned.
                                                                                    RoomFragmentTwo.this.sceneBrightnesses.remove(position);
                                                                                    RoomFragmentTwo.this.sceneColors.remove(position);
                                                                                    RoomFragmentTwo.this.sceneIDs3.remove(position);
                                                                                    RoomFragmentTwo.this.result.remove(position);
                                                                                    RoomFragmentTwo.this.customerAdapterRooms2.notifyDataSetChanged();
                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int progress) {
                                                                                    RoomFragmentTwo.this.customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });
                                                                            RoomFragmentTwo.this.lv2 = (ListView) RoomFragmentTwo.this.rootView.findViewById(R.id.switchListView);
                                                                            int[] dividerColors = {0, Color.BLUE, Color.BLUE, 0};
                                                                            RoomFragmentTwo.this.lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, dividerColors));
                                                                            RoomFragmentTwo.this.lv2.setDividerHeight(3);
                                                                            RoomFragmentTwo.this.lv2.setHeaderDividersEnabled(true);
                                                                            RoomFragmentTwo.this.lv2.setAdapter(RoomFragmentTwo.this.customerAdapterRooms2);
                                                                            // Top padding is 3% of the screen height, for
                                                                            // example 57 px on a 1920 px tall screen.
                                                                            RoomFragmentTwo.this.lv2.setPadding((int) (RoomFragmentTwo.this.width * 0.02),
                                                                                    (int) (RoomFragmentTwo.this.height * 0.03),
                                                                                    (int) (RoomFragmentTwo.this.width * 0.02),
                                                                                    0);
                                                                        }
                                                                    } else {
                                                                        ArrayList<String> colorList = new ArrayList<>();
                                                                        ArrayList<Integer> brightnessList = new ArrayList<>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStatesList.size() != 0) {
                                                                                for (String lightId : lightIds) {
                                                                                    SceneJSONParser.LightStates lightState = (SceneJSONParser.LightStates) sceneObjFinal.getLightStates().get(lightId);
                                                                                    if (lightState != null) {
                                                                                        if (lightState.isOn()) {
                                                                                            int color;
                                                                                            if (lightState.getXY()[0] != -1.0 && lightState.getXY()[1] != -1.0) {
                                                                                                float[] xy = {(float) lightState.getXY()[0], (float) lightState.getXY()[1]};
                                                                                                color = -1;
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {}
                                                                                            } else if (lightState.getCt() != -1) {
                                                                                                // Same color temperature mapping as in the
                                                                                                // first-response branch.
                                                                                                float percentage = 1.0F - (lightState.getCt() - 153.0F) / 153.0F / 2.27F;
                                                                                                color = Color.argb((int) (Color.alpha(-18612) + (Color.alpha(-1) - Color.alpha(-18612)) * percentage),
                                                                                                        (int) (Color.red(-18612) + (Color.red(-1) - Color.red(-18612)) * percentage),
                                                                                                        (int) (Color.green(-18612) + (Color.green(-1) - Color.green(-18612)) * percentage),
                                                                                                        (int) (Color.blue(-18612) + (Color.blue(-1) - Color.blue(-18612)) * percentage));
                                                                                            } else if (lightState.getHue() != -1 && lightState.getSat() != -1) {
                                                                                                if (lightState.getHue() != -1) {
                                                                                                    color = HueSwitcher.hueTranslatorARGB(lightState.getHue(), lightState.getSat());
                                                                                                } else {
                                                                                                    color = -1;
                                                                                                }
                                                                                            } else {
                                                                                                color = -199466;
                                                                                            }
                                                                                            colorList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                            if (lightState.getBrightness() != -1) {
                                                                                                brightnessList.add(Integer.valueOf(lightState.getBrightness() + 30));
                                                                                                continue;
                                                                                            }
                                                                                            brightnessList.add(Integer.valueOf(1));
                                                                                            continue;
                                                                                        }
                                                                                        colorList.add("0x000000");
                                                                                        brightnessList.add(Integer.valueOf(1));
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                colorList.add("0x000000");
                                                                                brightnessList.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            colorList.add("0x000000");
                                                                            brightnessList.add(Integer.valueOf(1));
                                                                        }
                                                                        Integer[] brightnessArray = new Integer[brightnessList.size()];
                                                                        brightnessList.toArray(brightnessArray);
                                                                        String[] colorArray = new String[colorList.size()];
                                                                        colorList.toArray(colorArray);
                                                                        if (phSceneFinal != null
                                                                                && !RoomFragmentTwo.this.foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            RoomFragmentTwo.this.resultHolder.add(phSceneFinal.getName());
                                                                            RoomFragmentTwo.this.sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.sceneColorsHolder.add(colorArray);
                                                                            RoomFragmentTwo.this.sceneBrightnessesHolder.add(brightnessArray);
                                                                            RoomFragmentTwo.this.foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                            RoomFragmentTwo.this.sceneBrightnesses.clear();
                                                                            RoomFragmentTwo.this.sceneColors.clear();
                                                                            RoomFragmentTwo.this.sceneIDs3.clear();
                                                                            RoomFragmentTwo.this.result.clear();
                                                                            //rebuild the displayed lists in priority order from the holders
                                                                            for (Scene orderedScene : RoomFragmentTwo.this.truncatedScenes99) {
                                                                                Iterator<String> holderIterator = RoomFragmentTwo.this.sceneIDs3Holder.iterator();
                                                                                int holderIndex = 0;
                                                                                while (holderIterator.hasNext()) {
                                                                                    String holderId = holderIterator.next();
                                                                                    if (orderedScene.getIdentifier().equals(holderId)) {
                                                                                        RoomFragmentTwo.this.sceneBrightnesses.add(RoomFragmentTwo.this.sceneBrightnessesHolder.get(holderIndex));
                                                                                        RoomFragmentTwo.this.sceneColors.add(RoomFragmentTwo.this.sceneColorsHolder.get(holderIndex));
                                                                                        RoomFragmentTwo.this.sceneIDs3.add(RoomFragmentTwo.this.sceneIDs3Holder.get(holderIndex));
                                                                                        RoomFragmentTwo.this.result.add(RoomFragmentTwo.this.resultHolder.get(holderIndex));
                                                                                        break;
                                                                                    }
                                                                                    holderIndex++;
                                                                                }
                                                                            }
                                                                        }
                                                                        if (RoomFragmentTwo.this.getActivity() != null) {
                                                                            RoomFragmentTwo.this.customerAdapterRooms2.notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // Any failure while building one scene's entry is
                                                                // logged and swallowed, leaving the entries already
                                                                // built intact.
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
                    } else if (getActivity() != null) {
                        //no scenes assigned yet: show a single placeholder entry
                        Integer[] placeholderBrightness = {1};
                        customAdapterCreated = true;
                        String[] placeholderColor = {"0x000000"};
                        sceneBrightnesses.add(placeholderBrightness);
                        sceneColors.add(placeholderColor);
                        sceneIDs3.add("0");
                        result.add(getActivity().getString(R.string.open_options_scene));
                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors,
                                sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                        customAdapterCreated = true;
                        this.lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                        this.lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                                new int[]{0, Color.BLUE, Color.BLUE, 0}));
                        this.lv2.setDividerHeight(3);
                        this.lv2.setHeaderDividersEnabled(true);
                        this.lv2.setAdapter(customerAdapterRooms2);
                        this.lv2.setPadding((int) (this.width * 0.02), (int) (this.height * 0.03), (int) (this.width * 0.02), 0);
                    }
                }
            }
            return rootView;
        }
    }
}
