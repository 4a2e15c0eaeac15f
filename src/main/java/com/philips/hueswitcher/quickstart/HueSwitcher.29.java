package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.google.firebase.analytics.FirebaseAnalytics;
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

/**
 * Activity that hosts the room fragments. RoomFragmentOne casts getActivity() to this class to
 * reach getIcon and getRoomIconsSpinnerAdapter, so it must be hosted here.
 */
public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks {

    int height;
    private FirebaseAnalytics mFirebaseAnalytics;
    int width;

     /**
      * Page for the first room. The name and icon come from the default preferences under
      * ROOM_ONE_NAME and ROOM_ONE_ICON. The saved scenes are listed in priority order, one row per
      * scene, with per-light colours and brightnesses fetched from the bridge.
      */
     public static class RoomFragmentOne extends Fragment {
         private String roomNameForAdapter = "roomonescenes";
         private String roomNameForAdapterPrefs = "roomonesceneIDs1";
         private CustomAdapterRooms3 customerAdapterRooms2;
         private ArrayList<String> result = new ArrayList<>();
         private ArrayList<String> sceneIDs = new ArrayList<String>();
         private ArrayList<String> sceneIDs2 = new ArrayList<String>();
         private ArrayList<String> sceneIDs3 = new ArrayList<String>();
         /**
          * One array per row with one hex colour per listed light, index-aligned with
          * sceneBrightnesses, sceneIDs3 and result.
          */
         private ArrayList<String []> sceneColors = new ArrayList<String []>();
         private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
         private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
         private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
         /**
          * The holder lists receive every scene in arrival order and are never cleared here. The
          * visible lists are rebuilt from them.
          */
         private ArrayList<String> resultHolder = new ArrayList<String>();
         private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
         private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
         private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
         private int width, height;
         private View rootView;
         private TextView roomNameText;
         private Bridge bridge;
         private boolean customAdapterCreated = false;
         private ListView lv2;
         /**
          * IDs already turned into a row, used to skip repeats.
          */
         private ArrayList<String> foundSceneIDs = new ArrayList<String>();

         private FirebaseAnalytics mFirebaseAnalytics;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            // Without a connected bridge, the inflated layout is returned unpopulated, and
            // onResume then sends the user to reconnect.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = prefs.getString("ROOM_ONE_NAME", "Room One");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24.0f);
                // Padding scales with the screen. On a 1080 by 1920 display that is 21 px at the
                // sides and 26 px on top.
                roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014), (int) (width * 0.02), 0);
                // getIcon may return null, in which case the name is shown without an icon.
                Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_ONE_ICON", 0));
                if (icon != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }

                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences dialogPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String currentName = dialogPrefs.getString("ROOM_ONE_NAME", "Room One");
                        int currentIcon = dialogPrefs.getInt("ROOM_ONE_ICON", 0);

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // The dialog has no title bar and a transparent window background, so only
                        // the custom layout is visible.
                        dialog.setContentView(R.layout.custom_edit_room_dialog);
                        ((TextView) dialog.findViewById(R.id.textViewDialogTitle)).setWidth((int) (width * 0.85));

                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(currentName);

                        final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        room1IconSpinner.setSelection(currentIcon);

                        ((Button) dialog.findViewById(R.id.buttonSaveText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is refused with a toast, and the dialog stays
                                // open. Name and icon are committed in two separate edits, and the
                                // icon is stored as the spinner position.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences savePrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    savePrefs.edit().putString("ROOM_ONE_NAME", editText.getText().toString()).commit();
                                    savePrefs.edit().putInt("ROOM_ONE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    // Reads back the value just committed, so the shown icon
                                    // matches what is stored.
                                    Drawable newIcon = ((HueSwitcher) getActivity()).getIcon(savePrefs.getInt("ROOM_ONE_ICON", 0));
                                    if (newIcon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, newIcon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        ((Button) dialog.findViewById(R.id.buttonCancelText)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });

                bridge = BridgeConnectionActivity.bridge;
                List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();

                // This room's saved scene IDs live in their own preferences file, as "Status_size"
                // plus "Status_0" to "Status_{size-1}". A missing or zero size gives an empty
                // list, and a missing index key puts null in the list.
                SharedPreferences sceneIDPrefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                // The lists are fields and onCreateView can run again on the same fragment
                // instance, so they are emptied before being refilled.
                sceneIDs.clear();
                int size = sceneIDPrefs.getInt("Status_size", 0);
                for (int index = 0; index < size; index++) {
                    sceneIDs.add(sceneIDPrefs.getString("Status_" + index, null));
                }

                SharedPreferences priorityPrefs = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                sceneColors.clear();
                sceneBrightnesses.clear();
                result.clear();
                sceneIDs2.clear();

                // order the saved scene IDs by their stored priority
                for (int priority = 1; priority < 32; priority++) {
                    for (String sceneID : sceneIDs) {
                        if (!sceneIDsTruncator.contains(sceneID) && priorityPrefs.getInt(sceneID, 14) == priority) {
                            sceneIDsTruncator.add(sceneID);
                        }
                    }
                }
                // Maps the ordered IDs onto Scene objects from the bridge state, again by
                // priority. Saved IDs the bridge no longer has drop out here. Within one priority,
                // order follows the bridge's scene list, not the saved order.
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
                        // Only scenes with version 2 or higher are requested and shown. Older
                        // scenes get no row at all.
                        if (scene.getVersion() >= 2) {
                            try {
                                // Scenes are requested only while the fragment is attached. An
                                // exception for one scene is logged by the catch below, and the
                                // loop moves on to the next scene.
                                if (isAdded()) {
                                    final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, identifier);
                                    String path = "/scenes/" + phSceneFinal.getIdentifier();
                                    // The request is asynchronous and each scene gets its own
                                    // callback. Rows therefore appear one response at a time, in
                                    // no fixed order.
                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(path, new RequestCallback() {
                                        @Override
                                        public void onCallback(final List<HueError> errors, final HueHTTPResponse response) {
                                            SceneJSONParser sceneObj = new SceneJSONParser();
                                            boolean jsonFound = true;
                                            // Each parse failure is logged. jsonFound is cleared
                                            // only when all three attempts throw.
                                            try {
                                                sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                            } catch (IllegalStateException | JsonSyntaxException exception) {
                                                Log.w("Exception", exception);
                                                try {
                                                    sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException ex2) {
                                                    Log.w("Exception", ex2);
                                                    try {
                                                        sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException ex3) {
                                                        Log.w("Exception", ex3);
                                                        jsonFound = false;
                                                    }
                                                }
                                            }
                                            // When the body never parses, the object used has only
                                            // the name "Scene not found". Further down, that name
                                            // produces a single black entry with brightness 1.
                                            if (!jsonFound)
                                                sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);

                                            // The callback can run after the fragment has been
                                            // detached. With no activity there is no looper to
                                            // post to, and the result is dropped. View work is
                                            // posted to the main looper because views may only be
                                            // touched on that thread.
                                            if (getActivity() != null) {
                                                final SceneJSONParser finalSceneObj = sceneObj;
                                                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        try {
                                                            if (getActivity() != null) {
                                                                ArrayList<SceneJSONParser.LightStates> lightStatesArrayList = new ArrayList<SceneJSONParser.LightStates>();
                                                                ArrayList<String> arrayListKeys = new ArrayList<String>();
                                                                for (Map.Entry<String, SceneJSONParser.LightStates> entry : finalSceneObj.getLightStates().entrySet()) {
                                                                    lightStatesArrayList.add(entry.getValue());
                                                                    arrayListKeys.add(entry.getKey());
                                                                }

                                                                int color = -1;
                                                                int color2 = 0xFFFCF4D6;
                                                                int color3 = 0xFFFFB74C;

                                                                // Only the first callback to reach this point sees
                                                                // false. It creates the adapter and sets up the list
                                                                // view, and every later callback takes the else
                                                                // branch.
                                                                if (!customAdapterCreated) {

                                                                    ArrayList<String> smallResultStrings2 = new ArrayList<String>();
                                                                    ArrayList<Integer> brightnesses2 = new ArrayList<Integer>();

                                                                    // Any scene carrying exactly this name, including
                                                                    // one parsed from a real body, is drawn as a single
                                                                    // black entry.
                                                                    if (!finalSceneObj.getName().equals("Scene not found")) {
                                                                        if (lightStatesArrayList.size() > 0) {
                                                                            for (String stringKey : arrayListKeys) {
                                                                                if (finalSceneObj.getLightStates().get(stringKey) != null) {
                                                                                    if (finalSceneObj.getLightStates().get(stringKey).isOn()) {

                                                                                        float xyPoint[] = new float[2];

                                                                                        // Parsed light state fields use -1 for absent. The
                                                                                        // colour is taken from xy first, then ct, then hue
                                                                                        // together with sat, and falls back to color2 when
                                                                                        // none of them is set.
                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getXY()[0] != -1 && finalSceneObj.getLightStates().get(stringKey).getXY()[1] != -1) {
                                                                                            xyPoint[0] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[0];
                                                                                            xyPoint[1] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[1];
                                                                                            // Reset so that a failed conversion shows opaque
                                                                                            // white (-1 is 0xFFFFFFFF) rather than the previous
                                                                                            // light's colour.
                                                                                            color = -1;
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(xyPoint, "LLC020");
                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getCt() != -1) {
                                                                                            // blend the warm colour towards white by colour temperature
                                                                                            float coolness = 1 - (finalSceneObj.getLightStates().get(stringKey).getCt() - 153f) / 153f / 2.27f;

                                                                                            // coolness mixes each channel linearly from color3
                                                                                            // towards white. For ct 153 it is 1, giving pure
                                                                                            // white. For ct 500 it is 1 - 347/153/2.27, about
                                                                                            // 0.001, giving almost exactly color3 (255, 183,
                                                                                            // 76). Both alphas are 255, so mixA stays 255.
                                                                                            float coolA = Color.alpha(Color.WHITE);
                                                                                            float warmA = Color.alpha(color3);
                                                                                            float mixA = warmA + (coolA - warmA) * coolness;
                                                                                            Log.w(Double.toString(mixA), "=alpha");

                                                                                            float coolR = Color.red(Color.WHITE);
                                                                                            float warmR = Color.red(color3);
                                                                                            float mixR = warmR + (coolR - warmR) * coolness;
                                                                                            Log.w(Double.toString(mixR), "=red");

                                                                                            float coolG = Color.green(Color.WHITE);
                                                                                            float warmG = Color.green(color3);
                                                                                            float mixG = warmG + (coolG - warmG) * coolness;
                                                                                            Log.w(Double.toString(mixG), "=green");

                                                                                            float coolB = Color.blue(Color.WHITE);
                                                                                            float warmB = Color.blue(color3);
                                                                                            float mixB = warmB + (coolB - warmB) * coolness;
                                                                                            Log.w(Double.toString(mixB), "=blue");

                                                                                            color = Color.argb((int) mixA, (int) mixR, (int) mixG, (int) mixB);

                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1 && finalSceneObj.getLightStates().get(stringKey).getSat() != -1) {
                                                                                            if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1) {
                                                                                                color = hueTranslatorARGB(finalSceneObj.getLightStates().get(stringKey).getHue(), finalSceneObj.getLightStates().get(stringKey).getSat());
                                                                                            } else {
                                                                                                color = -1;
                                                                                            }
                                                                                        } else {
                                                                                            color = color2;
                                                                                        }

                                                                                        // Rebuilding with Color.rgb forces alpha to 0xFF.
                                                                                        // toHexString then always yields eight digits,
                                                                                        // "ffRRGGBB", and substring(2, 8) keeps RRGGBB. For
                                                                                        // example, color3 becomes "0xffb74c".
                                                                                        int intColor = (Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                                                                                        smallResultStrings2.add("0x" + Integer.toHexString(intColor).substring(2, 8));

                                                                                        // Brightness is stored 30 above the light's own
                                                                                        // value. A missing brightness is stored as 1.
                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getBrightness() != -1) {
                                                                                            brightnesses2.add(finalSceneObj.getLightStates().get(stringKey).getBrightness() + 30);
                                                                                        } else {
                                                                                            brightnesses2.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        // A light that is off still gets an entry, black
                                                                                        // with brightness 1, so colours and brightnesses
                                                                                        // stay paired one-to-one.
                                                                                        smallResultStrings2.add("0x000000");
                                                                                        brightnesses2.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // A scene with no light states still gets exactly
                                                                            // one black entry, so its row always has something
                                                                            // to draw.
                                                                            smallResultStrings2.add("0x000000");
                                                                            brightnesses2.add(1);
                                                                        }
                                                                    } else {
                                                                        smallResultStrings2.add("0x000000");
                                                                        brightnesses2.add(1);
                                                                    }

                                                                    // brightnesses3 and smallResultStrings3 have equal
                                                                    // length, because every branch above adds to both
                                                                    // lists together.
                                                                    Integer[] brightnesses3 = new Integer[brightnesses2.size()];
                                                                    brightnesses2.toArray(brightnesses3);

                                                                    String[] smallResultStrings3 = new String[smallResultStrings2.size()];
                                                                    smallResultStrings2.toArray(smallResultStrings3);


                                                                    // foundSceneIDs keeps each scene to a single row
                                                                    // even if its response is handled twice. The first
                                                                    // scene is also copied into the holders so that
                                                                    // later rebuilds can place it.
                                                                    if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                        sceneBrightnesses.add(brightnesses3);
                                                                        sceneColors.add(smallResultStrings3);
                                                                        sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                        result.add(phSceneFinal.getName());
                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(smallResultStrings3);
                                                                        sceneBrightnessesHolder.add(brightnesses3);

                                                                    }

                                                                    if (getActivity() != null) {
                                                                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);

                                                                        customAdapterCreated = true;

                                                                        customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                            @Override
                                                                            public void deleteScene(int position) {
                                                                                // The four lists are index-aligned per row. A delete
                                                                                // must remove the same position from each of them
                                                                                // before notifying, or names, IDs and colours would
                                                                                // drift apart.
                                                                                sceneBrightnesses.remove(position);
                                                                                sceneColors.remove(position);
                                                                                sceneIDs3.remove(position);
                                                                                result.remove(position);
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }

                                                                            @Override
                                                                            public void updateSeekBarBrightness(int position, int brightness) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        });

                                                                        lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                        // The divider fades from transparent at both ends to
                                                                        // opaque blue in the middle and is drawn 3 px tall.
                                                                        int[] colors5 = {0, 0xFF0000FF, 0xFF0000FF, 0};

                                                                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors5);
                                                                        lv2.setDivider(gradientDrawable);
                                                                        lv2.setDividerHeight(3);
                                                                        lv2.setHeaderDividersEnabled(true);
                                                                        lv2.setAdapter(customerAdapterRooms2);
                                                                        // On a 1920 px tall display the top padding is 57
                                                                        // px, and on a 1080 px wide one the sides are 21 px.
                                                                        lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                    }
                                                                } else {

                                                                    ArrayList<String> smallResultStrings2 = new ArrayList<String>();
                                                                    ArrayList<Integer> brightnesses2 = new ArrayList<Integer>();

                                                                    if (!finalSceneObj.getName().equals("Scene not found")) {
                                                                        if (lightStatesArrayList.size() != 0) {
                                                                            for (String stringKey : arrayListKeys) {
                                                                                if (finalSceneObj.getLightStates().get(stringKey) != null) {
                                                                                    if (finalSceneObj.getLightStates().get(stringKey).isOn()) {

                                                                                        float xyPoint[] = new float[2];

                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getXY()[0] != -1 && finalSceneObj.getLightStates().get(stringKey).getXY()[1] != -1) {
                                                                                            xyPoint[0] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[0];
                                                                                            xyPoint[1] = (float) finalSceneObj.getLightStates().get(stringKey).getXY()[1];
                                                                                            // Reset so that a failed conversion shows opaque
                                                                                            // white rather than the previous light's colour.
                                                                                            color = -1;
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(xyPoint, "1");
                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getCt() != -1) {
                                                                                            // blend the warm colour towards white by colour temperature
                                                                                            float coolness = 1 - (finalSceneObj.getLightStates().get(stringKey).getCt() - 153f) / 153f / 2.27f;

                                                                                            // Same blend as in the first-callback branch: ct 153
                                                                                            // gives white, and ct 500 gives almost exactly
                                                                                            // color3.
                                                                                            float coolA = Color.alpha(Color.WHITE);
                                                                                            float warmA = Color.alpha(color3);
                                                                                            float mixA = warmA + (coolA - warmA) * coolness;

                                                                                            float coolR = Color.red(Color.WHITE);
                                                                                            float warmR = Color.red(color3);
                                                                                            float mixR = warmR + (coolR - warmR) * coolness;

                                                                                            float coolG = Color.green(Color.WHITE);
                                                                                            float warmG = Color.green(color3);
                                                                                            float mixG = warmG + (coolG - warmG) * coolness;

                                                                                            float coolB = Color.blue(Color.WHITE);
                                                                                            float warmB = Color.blue(color3);
                                                                                            float mixB = warmB + (coolB - warmB) * coolness;

                                                                                            color = Color.argb((int) mixA, (int) mixR, (int) mixG, (int) mixB);

                                                                                        } else if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1 && finalSceneObj.getLightStates().get(stringKey).getSat() != -1) {
                                                                                            if (finalSceneObj.getLightStates().get(stringKey).getHue() != -1) {
                                                                                                color = hueTranslatorARGB(finalSceneObj.getLightStates().get(stringKey).getHue(), finalSceneObj.getLightStates().get(stringKey).getSat());
                                                                                            } else {
                                                                                                color = -1;
                                                                                            }
                                                                                        } else {
                                                                                            color = color2;
                                                                                        }

                                                                                        // Alpha is forced to 0xFF so the hex string always
                                                                                        // has eight digits before the first two are cut off.
                                                                                        int intColor = (Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                                                                                        smallResultStrings2.add("0x" + Integer.toHexString(intColor).substring(2, 8));

                                                                                        if (finalSceneObj.getLightStates().get(stringKey).getBrightness() != -1) {
                                                                                            brightnesses2.add(finalSceneObj.getLightStates().get(stringKey).getBrightness() + 30);
                                                                                        } else {
                                                                                            brightnesses2.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        smallResultStrings2.add("0x000000");
                                                                                        brightnesses2.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            smallResultStrings2.add("0x000000");
                                                                            brightnesses2.add(1);
                                                                        }
                                                                    } else {
                                                                        smallResultStrings2.add("0x000000");
                                                                        brightnesses2.add(1);
                                                                    }

                                                                    Integer[] brightnesses3 = new Integer[brightnesses2.size()];
                                                                    brightnesses2.toArray(brightnesses3);

                                                                    String[] smallResultStrings3 = new String[smallResultStrings2.size()];
                                                                    smallResultStrings2.toArray(smallResultStrings3);

                                                                    if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(smallResultStrings3);
                                                                        sceneBrightnessesHolder.add(brightnesses3);
                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                        // The first response to arrive built the adapter,
                                                                        // and every later one lands here. Responses can
                                                                        // arrive in any order, so the four visible lists are
                                                                        // emptied and refilled from the holders in
                                                                        // truncatedScenes99 order. That keeps rows in
                                                                        // priority order rather than arrival order. The same
                                                                        // list objects passed to the adapter are refilled,
                                                                        // not replaced.
                                                                        sceneBrightnesses.clear();
                                                                        sceneColors.clear();
                                                                        sceneIDs3.clear();
                                                                        result.clear();

                                                                        // rebuild the lists in priority order from the holders
                                                                        for (Scene scene7 : truncatedScenes99) {
                                                                            int dexy3 = 0;
                                                                            for (String st : sceneIDs3Holder) {
                                                                                if (scene7.getIdentifier().equals(st)) {
                                                                                    sceneBrightnesses.add(sceneBrightnessesHolder.get(dexy3));
                                                                                    sceneColors.add(sceneColorsHolder.get(dexy3));
                                                                                    sceneIDs3.add(sceneIDs3Holder.get(dexy3));
                                                                                    result.add(resultHolder.get(dexy3));

                                                                                    break;
                                                                                }
                                                                                dexy3 = dexy3 + 1;
                                                                            }
                                                                        }
                                                                    }
                                                                    if (getActivity() != null) {
                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception nfe) {
                                                            Log.w("exception", nfe);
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
                    Integer[] placeholderBrightnesses = {1};
                    customAdapterCreated = true;
                    String[] placeholderColors = {"0x000000"};
                    sceneBrightnesses.add(placeholderBrightnesses);
                    sceneColors.add(placeholderColors);
                    sceneIDs3.add("0");
                    result.add(getActivity().getString(R.string.open_options_scene));
                    customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                    customAdapterCreated = true;
                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                    lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, 0xFF0000FF, 0xFF0000FF, 0}));
                    lv2.setDividerHeight(3);
                    lv2.setHeaderDividersEnabled(true);
                    lv2.setAdapter(customerAdapterRooms2);
                    lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                }
            }
            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Returning here skips the ad, the getting-started dialog and the analytics event
            // until a bridge is connected.
            if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
                Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
                intent.putExtra("reconnecting", "reconnecting");
                startActivity(intent);
                return;
            }
            // The ad and the getting-started dialog are requested on every resume while a bridge
            // is connected.
            new InterstitialAdControl(getActivity()).showAd(1);
            new GettingStartedDialog(getActivity(), 6, width).showGettingStarted();

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("item_id", "010");
            mFirebaseAnalytics.logEvent("room_one_onresume", bundle);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String roomName = prefs.getString("ROOM_ONE_NAME", "Room One");
            if (rootView != null) {
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                Drawable icon = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_ONE_ICON", 0));
                // Unlike onCreateView, the drawable is set here even when getIcon returns null,
                // which removes any icon shown above the name.
                roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
        }
    }
}
