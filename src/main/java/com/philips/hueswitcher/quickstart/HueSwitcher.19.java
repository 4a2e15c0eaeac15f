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

public class HueSwitcher extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,ManageGroupsFragment.ManageGroupsCallbacks {

    int height;
    int width;

/**
 * Fragment for room six. It shows a header with the saved name and icon, which can be edited by
 * tapping it. Below is the room's saved scenes in priority order, each row carrying one color
 * swatch and one brightness per light.
 */
public static class RoomFragmentSix extends Fragment {

    private View rootView;
    private ListView lv2;
    private String roomNameForAdapter = "roomsixscenes";
    /**
     * Preferences file holding this room's saved scene IDs; it is also handed to the adapter.
     */
    private String roomNameForAdapterPrefs = "roomsixsceneIDs1";
    private ArrayList<String> result = new ArrayList<String>();
    private ArrayList<String> sceneIDs = new ArrayList<String>();
    private ArrayList<String> sceneIDs2 = new ArrayList<String>();
    private ArrayList<String> sceneIDs3 = new ArrayList<String>();
    /**
     * sceneIDs3, result, sceneColors and sceneBrightnesses are parallel: index i in each describes
     * the same row. Every add, remove and clear must touch all four.
     */
    private ArrayList<String[]> sceneColors = new ArrayList<String[]>();

    /**
     * One brightness array per row, with one entry per light, aligned with that row's colors
     * array.
     */
    private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();

    private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
    private List<Scene> truncatedScenes99 = new ArrayList<Scene>();
    private int width;
    private int height;

    /**
     * The holders keep every parsed scene in response arrival order, index-aligned with each
     * other. The display lists are rebuilt from them, so all four must always be appended to
     * together.
     */
    private ArrayList<String> resultHolder = new ArrayList<String>();
    private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
    private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
    private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

    private Bridge bridge;
    private CustomAdapterRooms3 customerAdapterRooms2;
    private TextView roomNameText;
    private boolean customAdapterCreated = false;
    /**
     * Scene IDs that already have a row; a second response for the same ID adds nothing.
     */
    private ArrayList<String> foundSceneIDs = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main2, container,false);
        // Without a connected bridge only the bare layout is returned, with no name, icon or list.
        if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected() == true) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;


            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String roomName = sharedPrefs.getString("ROOM_SIX_NAME", "Room Six");
            int icon = sharedPrefs.getInt("ROOM_SIX_ICON",0);
            roomNameText = (TextView) rootView.findViewById(R.id.roomName);
            roomNameText.setText(roomName);
            roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            roomNameText.setTextSize(24);
            // Padding scales with the screen. On 1080 x 1920, 2% of the width is 21 px and 1.4% of
            // the height is 26 px, since the casts truncate.
            roomNameText.setPadding((int) (width * 0.02), (int) (height * 0.014),(int) (width * 0.02),0);
            // When getIcon returns null, the header shows no icon.
            Drawable room1Icon = ((HueSwitcher) getActivity()).getIcon(icon);
            if (room1Icon != null) {
                roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, room1Icon, null, null);

            }
            roomNameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Preferences are read again here so the dialog opens with the last saved name
                    // and icon, not the values from view creation.
                    final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String roomName = sharedPrefs.getString("ROOM_SIX_NAME", "Room Six");
                    int icon = sharedPrefs.getInt("ROOM_SIX_ICON",0);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.custom_edit_room_dialog);
                    TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                    // The title width is 85% of the screen width, for example 918 px on a 1080 px
                    // wide screen.
                    dialogTitle.setWidth((int) (width * 0.85));
                    // set the custom dialog components - text, icon spinner and buttons
                    final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                    editText.setText(roomName);
                    final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                    room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                    // The spinner position is stored as the icon index and getIcon reads it back.
                    // The spinner adapter's item order and getIcon's indices must therefore match.
                    room1IconSpinner.setSelection(icon);

                    Button dialogButtonSave = (Button) dialog.findViewById(R.id.buttonSaveText);
                    // if button is clicked, save the name and icon and close the custom dialog
                    dialogButtonSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty name is refused with a toast and the dialog stays open. A
                            // name of only spaces passes this check.
                            if (!editText.getText().toString().isEmpty()) {
                                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                // commit writes synchronously, so the icon index read back just
                                // below is the one being saved.
                                sharedPrefs.edit().putString("ROOM_SIX_NAME", editText.getText().toString()).commit();
                                sharedPrefs.edit().putInt("ROOM_SIX_ICON",room1IconSpinner.getSelectedItemPosition()).commit();
                                String newRoomName1 = editText.getText().toString();
                                Drawable room1Icon = ((HueSwitcher) getActivity()).getIcon(sharedPrefs.getInt("ROOM_SIX_ICON",0));
                                if (room1Icon != null) {
                                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, room1Icon, null, null);
                                }
                                roomNameText.setText(editText.getText().toString());

                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.buttonCancelText);
                    // if button is clicked, close the custom dialog
                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected() == true) {

                bridge = BridgeConnectionActivity.bridge;

                // Show the scenes currently available on the bridge in a List View
                final List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                // The room's scene list is saved as "Status_size" plus "Status_0" to
                // "Status_{n-1}". With no saved size the loop runs zero times.
                SharedPreferences prefs2 = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                sceneIDs.clear();
                int size2 = prefs2.getInt("Status_size", 0);

                for (int k = 0; k < size2; k++) {
                    sceneIDs.add(prefs2.getString("Status_" + k, null));
                }

                // One file maps each scene ID to its priority, keyed by the ID alone.
                SharedPreferences prefs5 = getActivity().getSharedPreferences("scenepriorities", 0);
                sceneColors.clear();
                sceneBrightnesses.clear();
                result.clear();
                sceneIDs2.clear();
                // Order the saved scene IDs by their priority (1 to 31)
                int currentPriority = 1;
                // Priorities run from 1 to 31, because 32 is exclusive. A saved ID whose priority
                // falls outside that range is never shown.
                int maxPriority = 32;

                while (currentPriority < maxPriority) {
                    for (String sceneID : sceneIDs) {
                        if (sceneIDsTruncator.contains(sceneID) == false) {

                            // A scene with no saved priority counts as 14. Within one priority
                            // level the saved order is kept, and the contains check takes each ID
                            // only once.
                            if (prefs5.getInt(sceneID, 14) == currentPriority) {
                                sceneIDsTruncator.add(sceneID);
                            }

                        }
                    }
                    currentPriority = currentPriority + 1;
                }

                int currentPriority1 = 1;
                int maxPriority2 = 32;

                // The second pass maps the ordered IDs to the bridge's Scene objects, again level
                // by level. IDs missing from the bridge's scene list are dropped. Within one
                // level, the bridge's list order decides, not the saved order.
                while (currentPriority1 < maxPriority2) {
                    for (Scene scene: scenes) {
                        if (sceneIDsTruncator.contains((scene).getIdentifier()) && (prefs5.getInt(((scene).getIdentifier()), 14)) == currentPriority1) {
                            truncatedScenes99.add(scene);
                        }
                    }
                    currentPriority1 = currentPriority1 + 1;
                }

                // With no matching scenes, no requests are made and the list gets a single
                // placeholder row instead.
                if (truncatedScenes99.size() > 0) {
                    for (Scene scene : truncatedScenes99) {

                        final String sceneID = scene.getIdentifier();
                        // Only scenes of version 2 or higher are requested; older ones get no row.
                        if (scene.getVersion() >= 2) {

                            try {
                                // Requests are only sent while the fragment is attached to its
                                // activity.
                                if (isAdded() == true) {
                                    final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneID);

                                    // The per-light states come from the JSON body of GET
                                    // /scenes/<id> on the local connection, parsed into
                                    // SceneJSONParser.
                                    String uri = "/scenes/" + phSceneFinal.getIdentifier();

                                    // Nothing in this callback touches views or lists directly;
                                    // that work is posted to the main looper.
                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(uri, new RequestCallback() {
                                        @Override
                                        public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                                            SceneJSONParser sceneObj = new SceneJSONParser();

                                            boolean fail = false;

                                            //retry parsing if the first attempt doesn't work
                                            try {
                                                Gson gson3 = new Gson();
                                                sceneObj = gson3.fromJson(response.getBody(), SceneJSONParser.class);
                                            } catch (IllegalStateException | JsonSyntaxException exception) {
                                                Log.w("Exception", exception);

                                                try {
                                                    Gson gson3 = new Gson();
                                                    sceneObj = gson3.fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                    Log.w("Exception", exception2);

                                                    try {
                                                        Gson gson3 = new Gson();
                                                        sceneObj = gson3.fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exception3) {
                                                        Log.w("Exception", exception3);
                                                        // Only after the third failed parse is the
                                                        // placeholder name used.
                                                        fail = true;
                                                    }
                                                }
                                            }

                                            if (fail == true) {
                                                // "Scene not found" acts as a marker name. The
                                                // checks below turn it into a single black swatch
                                                // with brightness 1.
                                                sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                            }

                                            // If the fragment has already lost its activity, the
                                            // response is dropped and no row is added.
                                            if (getActivity() != null) {
                                                final SceneJSONParser sceneObjFinal = sceneObj;
                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                Runnable myRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Checked again because the activity can go away
                                                            // between posting and running.
                                                            if (getActivity() != null) {

                                                                ArrayList<SceneJSONParser.LightStates> sceneLightStatesToCheck = new ArrayList<SceneJSONParser.LightStates>();
                                                                ArrayList<String> lightIdentifiers1 = new ArrayList<String>();
                                                                // Flattens the light-state map into values and keys
                                                                // in the map's iteration order. A row's swatches
                                                                // follow this order.
                                                                Iterator it = sceneObjFinal.getLightStates().entrySet().iterator();
                                                                while (it.hasNext()) {
                                                                    Map.Entry pair = (Map.Entry) it.next();
                                                                    sceneLightStatesToCheck.add((SceneJSONParser.LightStates) pair.getValue());
                                                                    lightIdentifiers1.add((String) pair.getKey());
                                                                }
                                                                // The first response to arrive creates the adapter
                                                                // with its own scene. Every later response goes to
                                                                // the else branch, which re-sorts the lists and
                                                                // notifies the adapter.
                                                                if (customAdapterCreated == false) {

                                                                    ArrayList<String> sceneLightColors = new ArrayList<String>();
                                                                    ArrayList<Integer> sceneLightBrightness = new ArrayList<Integer>();
                                                                    if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                        // A scene with no light states still gets one black
                                                                        // swatch, so each row has at least one entry.
                                                                        if (sceneLightStatesToCheck.size() > 0) {

                                                                            for (String lightID : lightIdentifiers1) {
                                                                                if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                    // A light that is off contributes a black swatch
                                                                                    // with brightness 1.
                                                                                    if ((sceneObjFinal.getLightStates().get(lightID)).isOn() == true) {
                                                                                        int color =  Color.WHITE;
                                                                                        // Color source precedence is xy first, then color
                                                                                        // temperature, then hue with saturation, then a
                                                                                        // fixed default. A value of -1 marks a field the
                                                                                        // scene JSON did not carry.
                                                                                        if (((sceneObjFinal.getLightStates().get(lightID)).getXY()[0])!= -1 && ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1])!= -1) {
                                                                                            float x = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[0]),
                                                                                                    y = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1]);

                                                                                            // The same identifier "1" is passed for every light,
                                                                                            // so the xy conversion does not vary from light to
                                                                                            // light. Any exception from the conversion falls
                                                                                            // back to white.
                                                                                            final String lightIDT1 = "1";
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(new float[]{x,y}, lightIDT1);
                                                                                            } catch (Exception ex) {
                                                                                                color =  Color.WHITE;
                                                                                            }

                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getCt() != -1)) {

                                                                                            // blend from a warm tone towards white according to the color temperature
                                                                                            float kelvin = (sceneObjFinal.getLightStates().get(lightID)).getCt();
                                                                                            float red;
                                                                                            float green;
                                                                                            float blue;
                                                                                            float alpha;

                                                                                            float warmestKelvin = 153;
                                                                                            // Blend factor for the color temperature: 1 - ((ct -
                                                                                            // 153) / 153) / 2.27. A ct of 153 gives 1 (white). A
                                                                                            // ct of 326 gives about 0.50. A ct of 500 gives
                                                                                            // about 0.001, which is almost exactly 0xffffb74c.
                                                                                            // Each channel below moves from the warm color
                                                                                            // toward white by this factor.
                                                                                            float alphaValue2 = 1.0f - ((kelvin - warmestKelvin) / warmestKelvin) / 2.27f;
                                                                                            // Both endpoints have alpha 0xff, so alpha comes out
                                                                                            // as 255 for any factor.
                                                                                            alpha = ((float) Color.alpha(0xffffb74c)) + ((((float) Color.alpha(0xffffffff)) - ((float) Color.alpha(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(alpha), "=alpha");
                                                                                            // Worked example for ct 326 (factor about 0.502).
                                                                                            // Red stays 255. Green is 183 + 72 * 0.502 = 219 and
                                                                                            // blue is 76 + 179 * 0.502 = 165, so the swatch is
                                                                                            // about 0xffdba5. The int casts truncate rather than
                                                                                            // round.
                                                                                            red = ((float) Color.red(0xffffb74c)) + ((((float) Color.red(0xffffffff)) - ((float) Color.red(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(red), "=red");
                                                                                            green = ((float) Color.green(0xffffb74c)) + ((((float) Color.green(0xffffffff)) - ((float) Color.green(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(green), "=green");
                                                                                            blue = ((float) Color.blue(0xffffb74c)) + ((((float) Color.blue(0xffffffff)) - ((float) Color.blue(0xffffb74c))) * alphaValue2);
                                                                                            Log.w(Double.toString(blue), "=blue");

                                                                                             color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1
                                                                                                && ((sceneObjFinal.getLightStates().get(lightID)).getSat()) != -1) {

                                                                                            if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1) {

                                                                                                color = hueTranslatorARGB(((sceneObjFinal.getLightStates().get(lightID)).getHue()), ((sceneObjFinal.getLightStates().get(lightID)).getSat()));
                                                                                            }

                                                                                        } else {
                                                                                            color = 0xfffcf4d6;
                                                                                        }

                                                                                    // Color.rgb forces alpha to 0xff, so toHexString
                                                                                    // always yields eight digits "ffRRGGBB" and
                                                                                    // substring(2, 8) keeps exactly RRGGBB. A color
                                                                                    // whose alpha had a leading zero would give a
                                                                                    // shorter string and shift the substring. Example:
                                                                                    // 0xffdba5 becomes "ffffdba5" and is stored as
                                                                                    // "0xffdba5".
                                                                                    sceneLightColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                        if ((sceneObjFinal.getLightStates().get(lightID)).getBrightness() != -1) {
                                                                                            // Brightness is offset by 30 for display, so a
                                                                                            // stored value of 0 shows as 30 and 254 as 284. A
                                                                                            // missing brightness (-1) is stored as 1, the same
                                                                                            // value used for lights that are off.
                                                                                            sceneLightBrightness.add((sceneObjFinal.getLightStates().get(lightID)).getBrightness() + 30);
                                                                                        } else {
                                                                                            sceneLightBrightness.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        sceneLightColors.add("0x000000");
                                                                                        sceneLightBrightness.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {

                                                                            sceneLightColors.add("0x000000");
                                                                            sceneLightBrightness.add(1);
                                                                        }
                                                                    } else {

                                                                        sceneLightColors.add("0x000000");
                                                                        sceneLightBrightness.add(1);
                                                                    }
                                                                    // There is one array entry per light with a non-null
                                                                    // state, so the arrays can be shorter than the map.
                                                                    Integer[] sceneLightBrightnessStrings = new Integer[sceneLightBrightness.size()];
                                                                    sceneLightBrightness.toArray(sceneLightBrightnessStrings);
                                                                    String[] sceneLightColorStrings = new String[sceneLightColors.size()];
                                                                    sceneLightColors.toArray(sceneLightColorStrings);
                                                                    // If the bridge cache has no such scene, no row is
                                                                    // added, but the adapter is still created below.
                                                                    if (phSceneFinal != null) {
                                                                        if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            sceneBrightnesses.add(sceneLightBrightnessStrings);
                                                                            sceneColors.add(sceneLightColorStrings);
                                                                            sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                            result.add(phSceneFinal.getName());
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                            resultHolder.add(phSceneFinal.getName());
                                                                            sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            sceneColorsHolder.add(sceneLightColorStrings);
                                                                            sceneBrightnessesHolder.add(sceneLightBrightnessStrings);
                                                                        }
                                                                    }

                                                                    if (getActivity() != null) {
                                                                        // The else branch clears and refills these same list
                                                                        // objects and then calls notifyDataSetChanged. The
                                                                        // adapter must therefore keep reading the lists it
                                                                        // is given here.
                                                                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                        customAdapterCreated = true;
                                                                        customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                            // Removes the same index from all four parallel
                                                                            // lists so they stay aligned.
                                                                            public void deleteScene(int position) {
                                                                                sceneBrightnesses.remove(position);
                                                                                sceneColors.remove(position);
                                                                                sceneIDs3.remove(position);
                                                                                result.remove(position);
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }

                                                                            @Override
                                                                            public void updateSeekBarBrightness(int position, int progressChange) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        });
                                                                        lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                        // Style the ListView and set the adapter
                                                                        int[] galaxy = new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
                                                                        // The divider is a horizontal gradient that fades
                                                                        // from transparent to blue and back, 3 px high.
                                                                        Drawable dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, galaxy);
                                                                        lv2.setDivider(dividerDrawable);
                                                                        lv2.setDividerHeight(3);
                                                                        lv2.setHeaderDividersEnabled(true);
                                                                        lv2.setAdapter(customerAdapterRooms2);
                                                                        // The list uses the same side padding as the header
                                                                        // and 3% of the height on top, for example 57 px on
                                                                        // a 1920 px tall screen.
                                                                        lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                    }
                                                                } else {

                                                                    ArrayList<String> sceneLightColors = new ArrayList<String>();
                                                                    ArrayList<Integer> sceneLightBrightness = new ArrayList<Integer>();
                                                                    if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                        if (sceneLightStatesToCheck.size() != 0) {
                                                                            for (String lightID : lightIdentifiers1) {
                                                                                if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                    if ((sceneObjFinal.getLightStates().get(lightID)).isOn() == true) {
                                                                                        int color =  Color.WHITE;
                                                                                        if (((sceneObjFinal.getLightStates().get(lightID)).getXY()[0])!= -1 && ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1])!= -1) {
                                                                                            float x = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[0]),
                                                                                                    y = (float) ((sceneObjFinal.getLightStates().get(lightID)).getXY()[1]);

                                                                                            final String lightIDT1 = "1";
                                                                                            try {
                                                                                                color = PHUtilities.colorFromXY(new float[]{x, y}, lightIDT1);
                                                                                            } catch (Exception ex) {
                                                                                                color = Color.WHITE;
                                                                                            }
                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getCt() != -1)) {
                                                                                            // blend from a warm tone towards white according to the color temperature
                                                                                            float kelvin = (sceneObjFinal.getLightStates().get(lightID)).getCt();
                                                                                            float red;
                                                                                            float green;
                                                                                            float blue;
                                                                                            float alpha;
                                                                                            float warmestKelvin = 153;
                                                                                            float alphaValue2 = 1.0f - ((kelvin - warmestKelvin) / warmestKelvin) / 2.27f;
                                                                                            alpha = ((float) Color.alpha(0xffffb74c)) + ((((float) Color.alpha(0xffffffff)) - ((float) Color.alpha(0xffffb74c))) * alphaValue2);
                                                                                            red = ((float) Color.red(0xffffb74c)) + ((((float) Color.red(0xffffffff)) - ((float) Color.red(0xffffb74c))) * alphaValue2);
                                                                                            green = ((float) Color.green(0xffffb74c)) + ((((float) Color.green(0xffffffff)) - ((float) Color.green(0xffffb74c))) * alphaValue2);
                                                                                            blue = ((float) Color.blue(0xffffb74c)) + ((((float) Color.blue(0xffffffff)) - ((float) Color.blue(0xffffb74c))) * alphaValue2);
                                                                                            color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                        } else if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1
                                                                                                && ((sceneObjFinal.getLightStates().get(lightID)).getSat()) != -1) {

                                                                                            if (((sceneObjFinal.getLightStates().get(lightID)).getHue()) != -1) {
                                                                                                color = hueTranslatorARGB(((sceneObjFinal.getLightStates().get(lightID)).getHue()), ((sceneObjFinal.getLightStates().get(lightID)).getSat()));
                                                                                            }
                                                                                        } else {
                                                                                            color = 0xfffcf4d6;
                                                                                        }

                                                                                    sceneLightColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                        if ((sceneObjFinal.getLightStates().get(lightID)).getBrightness() != -1) {
                                                                                            sceneLightBrightness.add((sceneObjFinal.getLightStates().get(lightID)).getBrightness() + 30);
                                                                                        } else {
                                                                                            sceneLightBrightness.add(1);
                                                                                        }
                                                                                    } else {
                                                                                        sceneLightColors.add("0x000000");
                                                                                        sceneLightBrightness.add(1);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            sceneLightColors.add("0x000000");
                                                                            sceneLightBrightness.add(1);
                                                                        }
                                                                    } else {
                                                                        sceneLightColors.add("0x000000");
                                                                        sceneLightBrightness.add(1);
                                                                    }
                                                                    Integer[] sceneLightBrightnessStrings = new Integer[sceneLightBrightness.size()];
                                                                    sceneLightBrightness.toArray(sceneLightBrightnessStrings);
                                                                    String[] sceneLightColorStrings = new String[sceneLightColors.size()];
                                                                    sceneLightColors.toArray(sceneLightColorStrings);
                                                                    if (phSceneFinal != null) {
                                                                        if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            resultHolder.add(phSceneFinal.getName());
                                                                            sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                            sceneColorsHolder.add(sceneLightColorStrings);
                                                                            sceneBrightnessesHolder.add(sceneLightBrightnessStrings);
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                            // The four display lists are rebuilt in the order of
                                                                            // truncatedScenes99, which is priority order,
                                                                            // whatever order the bridge responses arrive in.
                                                                            // With priority order A, B, C and responses arriving
                                                                            // C then A, the list reads C after the first
                                                                            // response and A, C after the second. Scenes with no
                                                                            // holder entry yet get no row.
                                                                            sceneBrightnesses.clear();
                                                                            sceneColors.clear();
                                                                            sceneIDs3.clear();
                                                                            result.clear();

                                                                            // rebuild the lists in priority order from the holders
                                                                            for (Scene sceneFirst : truncatedScenes99) {

                                                                                int currentIndex = 0;

                                                                                // The first matching holder index wins, and the
                                                                                // break copies each scene at most once. currentIndex
                                                                                // must advance with the loop so it indexes all four
                                                                                // holder lists at the same position.
                                                                                for (String scene : sceneIDs3Holder) {
                                                                                    if (sceneFirst.getIdentifier().equals(scene) == true) {
                                                                                        sceneBrightnesses.add(sceneBrightnessesHolder.get(currentIndex));
                                                                                        sceneColors.add(sceneColorsHolder.get(currentIndex));
                                                                                        sceneIDs3.add(sceneIDs3Holder.get(currentIndex));
                                                                                        result.add(resultHolder.get(currentIndex));
                                                                                        break;
                                                                                    }
                                                                                    currentIndex = currentIndex + 1;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    if (getActivity() != null) {
                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                    }

                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            // Any failure while building the row is logged and
                                                            // swallowed; that scene simply gets no row.
                                                            Log.w("exception", ex);
                                                        }
                                                    }
                                                };
                                                mainHandler.post(myRunnable);
                                            }
                                        }});
                                }
                            } catch (Exception ex) {
                                // A failure for one scene, such as a lookup that returns nothing,
                                // is logged and the loop goes on with the next scene.
                                Log.w("exception", ex);
                            }
                        }

                    }
                } else {


                    // The placeholder row has ID "0", a black swatch, brightness 1 and the
                    // open_options_scene label. It is the only row, and it has no delete or
                    // brightness listener.
                    if (getActivity() != null) {
                        String[] sceneLightColorStrings = new String[]{"0x000000"};
                        Integer[] sceneLightBrightnessStrings = new Integer[]{1};
                        customAdapterCreated = true;
                        sceneBrightnesses.add(sceneLightBrightnessStrings);
                        sceneColors.add(sceneLightColorStrings);
                        sceneIDs3.add("0");
                        result.add(getActivity().getString(R.string.open_options_scene));
                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                        customAdapterCreated = true;
                        lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                        // Style the ListView and set the adapter
                        int[] galaxy = new int[]{Color.TRANSPARENT, Color.BLUE, Color.BLUE, Color.TRANSPARENT};
                        Drawable dividerDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, galaxy);
                        lv2.setDivider(dividerDrawable);
                        lv2.setDividerHeight(3);
                        lv2.setHeaderDividersEnabled(true);
                        lv2.setAdapter(customerAdapterRooms2);
                        lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);

                    }
                }
            }
        }
    return rootView;
}



}


}
