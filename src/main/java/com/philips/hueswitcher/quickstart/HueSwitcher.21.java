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

/**
 * Room fragments cast getActivity() to this class to reach getIcon and getRoomIconsSpinnerAdapter,
 * so they must be hosted by it.
 */
public class HueSwitcher extends Activity
                                    implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks{
	int width, height;

    /**
     * Fragment for the fifth room: shows its name and icon, lets the user edit
     * them in a dialog, and fills its scene list from the bridge.
     */
    public static class RoomFragmentFive extends Fragment {
        private TextView roomNameText;
        private View rootView;
        /**
         * This name is passed to CustomAdapterRooms3 along with the preferences file name below.
         * The saved scene IDs are read from that same file.
         */
        private String roomNameForAdapter = "roomfivescenes";
        private String roomNameForAdapterPrefs = "roomfivesceneIDs1";
        private Bridge bridge;
        private int width, height;
        private CustomAdapterRooms3 customerAdapterRooms2;
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are kept parallel: index i in each
         * describes the same list row.
         */
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs = new ArrayList<>();

        private ArrayList<String> sceneIDs2 = new ArrayList<>();

        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();
        private ListView lv2;
        /**
         * The holder lists collect every scene fetched so far, in arrival order and with a shared
         * index. The shown lists are rebuilt from them.
         */
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();
        /**
         * This is set once the first response has built the adapter. It decides whether a response
         * creates the list or only updates it.
         */
        private boolean customAdapterCreated = false;
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(
                    R.layout.fragment_main2, container, false);
            // Without a connected bridge, the fragment returns the bare layout with no name, icon
            // or scenes.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()  ) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

                String roomName = settings.getString("ROOM_FIVE_NAME", "Room Five");
                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // Padding is a share of the screen size. On a 1080 by 1920 screen this gives 21
                // pixels at the sides and 26 at the top.
                roomNameText.setPadding((int)(width*.02),(int)(height*.014),(int)(width*.02),0);
                // The cast requires the host activity to be a HueSwitcher. A null icon leaves the
                // name without a drawable.
                Drawable d = ((HueSwitcher) getActivity()).getIcon(settings.getInt("ROOM_FIVE_ICON", 0));
                if (d != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                }
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and icon are read from preferences again on each click, so the
                        // dialog shows values saved since the view was built.
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        final String currentRoomName = settings.getString("ROOM_FIVE_NAME", "Room Five");
                        int oldSelection = settings.getInt("ROOM_FIVE_ICON", 0);
                        final Dialog d = new Dialog(getActivity());
                        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        d.setContentView(R.layout.custom_edit_room_dialog);
                        TextView title = (TextView) d.findViewById(R.id.textViewDialogTitle);
                        // The title width is 85% of the screen width, for example 918 pixels on a
                        // 1080-pixel screen.
                        title.setWidth((int) (width*.85));
                        final EditText editText = (EditText) d.findViewById(R.id.editTextDialog);
                        editText.setText(currentRoomName);
                        final Spinner room1IconSpinner = (Spinner) d.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The icon is saved as a spinner position, so a saved value only matches
                        // its icon while the adapter keeps the same order.
                        room1IconSpinner.setSelection(oldSelection);
                        Button okButton = (Button) d.findViewById(R.id.buttonSaveText);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an empty name is rejected; a name made of spaces is
                                // accepted. The dialog stays open after the toast.
                                if(!editText.getText().toString().isEmpty()) {
                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    settings.edit().putString("ROOM_FIVE_NAME", editText.getText().toString()).commit();
                                    // The icon is read back from preferences below, so it must be
                                    // committed before that read.
                                    settings.edit().putInt("ROOM_FIVE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    editText.getText().toString();
                                    Drawable icon = ((HueSwitcher) getActivity()).getIcon(settings.getInt("ROOM_FIVE_ICON", 0));
                                    if (icon != null) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                                    }
                                    roomNameText.setText(editText.getText().toString());
                                    d.dismiss();
                                }else{
                                    Toast.makeText(getActivity(),"Please Enter a Name",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        Button cancelButton = (Button) d.findViewById(R.id.buttonCancelText);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        d.show();
                    }

                });
                if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    SharedPreferences prefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();
                    // Saved scene IDs are stored as a count under "Status_size" plus one string
                    // per index under "Status_0", "Status_1" and so on. A missing count reads as
                    // 0, which gives an empty list.
                    int size = prefs.getInt("Status_size", 0);
                    for(int i=0;i<size;i++) {
                        sceneIDs.add(prefs.getString("Status_" + i, null));
                    }
                    SharedPreferences prefs2 = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    // Order the saved scene IDs by their priority (1 to 31, default 14).
                    for (int i = 1; i < 32; i++) {
                        // The contains check stops an ID that is saved more than once from
                        // entering the order twice. An ID whose priority is outside 1 to 31 never
                        // enters.
                        for (String sceneID : sceneIDs) {
                            if (!sceneIDsTruncator.contains(sceneID)) {
                                if (prefs2.getInt(sceneID, 14) == i) {
                                    sceneIDsTruncator.add(sceneID);

                                }
                            }
                        }
                    }
                    // This second pass maps the ordered IDs onto the bridge's Scene objects, again
                    // by priority. truncatedScenes99 ends up holding only the saved scenes the
                    // bridge still has, in priority order. Saved IDs the bridge no longer knows
                    // drop out here.
                    for (int i = 1; i < 32; i++) {
                        for (Scene scene : scenes) {
                            if (sceneIDsTruncator.contains(scene.getIdentifier())) {
                                if (prefs2.getInt(scene.getIdentifier(), 14) == i) {
                                    truncatedScenes99.add(scene);
                                }
                            }
                        }
                    }
                    if (truncatedScenes99.size() > 0) {
                        for (Scene scene : truncatedScenes99) {
                            final String identifier = scene.getIdentifier();
                            // Only scenes with version 2 or above have their details fetched.
                            // Older ones are skipped and never appear in the list.
                            if (scene.getVersion() >= 2) {
                                try {
                                    // isAdded keeps requests from starting once the fragment has
                                    // left its activity.
                                    if (isAdded()) {
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, identifier);
                                        final String resourceLink = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(resourceLink, new RequestCallback() {
                                            @Override

                                            public void onCallback(List<HueError> errorList, HueHTTPResponse response) {
                                                boolean jsonmatch = true;
                                                SceneJSONParser sceneJsonParser = new SceneJSONParser();
                                                // Parsing is tried up to three times before falling back to a placeholder scene.
                                                try {
                                                    sceneJsonParser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | JsonSyntaxException exception) {
                                                    Log.w("Exception", exception);

                                                    try {
                                                        sceneJsonParser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exception1) {
                                                        Log.w("Exception", exception1);
                                                        try {
                                                            sceneJsonParser = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                            Log.w("Exception", exception2);
                                                            jsonmatch = false;
                                                        }
                                                    }
                                                }
                                                // If all three parses fail, a placeholder named
                                                // "Scene not found" is used instead, and it later
                                                // becomes a single black entry.
                                                if (!jsonmatch) {
                                                    sceneJsonParser = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }
                                                // The response may arrive after the fragment is
                                                // detached. In that case nothing is posted.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = sceneJsonParser;
                                                    // Posting to the main looper keeps list and view
                                                    // changes on the UI thread, whichever thread
                                                    // delivers the callback.
                                                    Handler h = new Handler(getActivity().getMainLooper());
                                                    h.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // This is checked again because the fragment can
                                                                // detach between posting and running.
                                                                if (getActivity() != null) {

                                                                    ArrayList<SceneJSONParser.LightStates> lightStates = new ArrayList<>();
                                                                    ArrayList<String> whichlights = new ArrayList<>();
                                                                    Map<String, SceneJSONParser.LightStates> sceneLightStates = sceneObjFinal.getLightStates();
                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneLightStates.entrySet()) {
                                                                        lightStates.add(entry.getValue());
                                                                        whichlights.add(entry.getKey());
                                                                    }
                                                                    // The first response to arrive builds the adapter.
                                                                    // Every later one takes the else branch and only
                                                                    // updates the lists, because the requests can finish
                                                                    // in any order.
                                                                    if (!customAdapterCreated) {
                                                                        ArrayList<String> rgbArray = new ArrayList<>();
                                                                        ArrayList<Integer> briArray = new ArrayList<>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStates.size() > 0) {
                                                                                for (String whichlight : whichlights) {
                                                                                    if (sceneObjFinal.getLightStates().get(whichlight) != null) {
                                                                                        if (sceneObjFinal.getLightStates().get(whichlight).isOn()) {
                                                                                            int rgbColor = 0xFFFCF4D6;
                                                                                            // -1 marks a missing value. xy takes precedence,
                                                                                            // then ct, then hue with sat. With none of them the
                                                                                            // colour stays 0xFFFCF4D6.
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(whichlight).getXY()[1] != -1) {
                                                                                                float[] whichxy = new float[2];
                                                                                                whichxy[0] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[0];
                                                                                                whichxy[1] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[1];
                                                                                                rgbColor = Color.WHITE;
                                                                                                try {
                                                                                                    // If colorFromXY throws, the colour stays
                                                                                                    // Color.WHITE.
                                                                                                    rgbColor = PHUtilities.colorFromXY(whichxy,"1");
                                                                                                } catch (Exception ex) {
                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(whichlight).getCt() != -1) {
                                                                                                // Blend a warm colour towards white according to the colour temperature.
                                                                                                float bri = (sceneObjFinal.getLightStates().get(whichlight).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                // For example, ct 153 gives bri 0, so the result is
                                                                                                // ci (white). ct 500 gives bri of about 0.999, which
                                                                                                // is almost exactly cf. For the green channel at bri
                                                                                                // 0.5: 183 + (255 − 183) × 0.5 = 219.
                                                                                                int ci = Color.WHITE;
                                                                                                int cf = 0xFFFFB74C;
                                                                                                float a = (Color.alpha(cf) + ((Color.alpha(ci) - Color.alpha(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(a), "=alpha");
                                                                                                float r = (Color.red(cf) + ((Color.red(ci) - Color.red(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(r), "=red");
                                                                                                float g = (Color.green(cf) + ((Color.green(ci) - Color.green(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(g), "=green");
                                                                                                float b = (Color.blue(cf) + ((Color.blue(ci) - Color.blue(cf)) * (float) (1 - bri)));
                                                                                                Log.w(Double.toString(b), "=blue");
                                                                                                rgbColor = Color.argb((int) a, (int) r, (int) g, (int) b);
                                                                                            } else {
                                                                                                    if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1 && sceneObjFinal.getLightStates().get(whichlight).getSat() != -1) {
                                                                                                    if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1) {
                                                                                                        rgbColor = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(whichlight).getHue(), sceneObjFinal.getLightStates().get(whichlight).getSat());

                                                                                                    } else {
                                                                                                        rgbColor = Color.WHITE;
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            int red = Color.red(rgbColor);
                                                                                            int green = Color.green(rgbColor);
                                                                                            int blue = Color.blue(rgbColor);

                                                                                            // Only RGB is kept and alpha is dropped. For
                                                                                            // example, 0xFFFFB74C becomes "0xffb74c", with two
                                                                                            // lowercase hex digits per channel.
                                                                                            java.lang.String hexColor = java.lang.String.format("0x%02x%02x%02x", red, green, blue);
                                                                                            rgbArray.add(hexColor);
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getBrightness() != -1) {
                                                                                                // Brightness is stored with 30 added, so 100 becomes
                                                                                                // 130. A missing brightness stores 1.
                                                                                                briArray.add(sceneObjFinal.getLightStates().get(whichlight).getBrightness() + 30);
                                                                                            } else {
                                                                                                briArray.add(Integer.valueOf(1));
                                                                                            }
                                                                                        } else {
                                                                                            // A light that is off is stored as black with
                                                                                            // brightness 1.
                                                                                            rgbArray.add("0x000000");
                                                                                            briArray.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                // A scene with no light states, like the
                                                                                // placeholder, becomes one black entry, so the row
                                                                                // still has one colour and one brightness.
                                                                                rgbArray.add("0x000000");
                                                                                briArray.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            rgbArray.add("0x000000");
                                                                            briArray.add(Integer.valueOf(1));
                                                                        }
                                                                        // The colour and brightness arrays always have the
                                                                        // same length: one entry per light with a non-null
                                                                        // state, or the single black entry.
                                                                        Integer[] whichBrightness = new Integer[briArray.size()];
                                                                        briArray.toArray(whichBrightness);
                                                                        String[] whichRGBArray = new String[rgbArray.size()];
                                                                        rgbArray.toArray(whichRGBArray);
                                                                        // A null scene adds nothing to the lists, but the
                                                                        // adapter is still created below.
                                                                        if (phSceneFinal != null) {
                                                                            // foundSceneIDs stops a scene from being listed
                                                                            // twice if a response for the same identifier is
                                                                            // handled again.
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                sceneBrightnesses.add(whichBrightness);
                                                                                sceneColors.add(whichRGBArray);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(whichRGBArray);
                                                                                sceneBrightnessesHolder.add(whichBrightness);
                                                                            }
                                                                        }
                                                                        if (getActivity() != null) {
                                                                            // The adapter is created once with the four shown
                                                                            // lists. Later responses change those lists and call
                                                                            // notifyDataSetChanged.
                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;
                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                @Override
                                                                                public void deleteScene(int position) {
                                                                                    // The four shown lists are parallel, so a row is
                                                                                    // removed from all of them at the same position.
                                                                                    sceneBrightnesses.remove(position);
                                                                                    sceneColors.remove(position);
                                                                                    sceneIDs3.remove(position);
                                                                                    result.remove(position);
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position, int seekBarBrightness) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });
                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent at both ends to
                                                                            // opaque blue in the middle, and is drawn 3 pixels
                                                                            // high.
                                                                            int[] colors = { 0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);

                                                                            lv2.setDivider(gradientDrawable);
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);
                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // On a 1080 by 1920 screen this gives 21 pixels at
                                                                            // the sides and 57 at the top.
                                                                            lv2.setPadding((int) (width*.02), (int) (height* .03), (int) (width * .02), 0);
                                                                        }
                                                                    } else {

                                                                        ArrayList<String> rgbArray = new ArrayList<>();
                                                                        ArrayList<Integer> briArray = new ArrayList<>();
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightStates.size() != 0) {
                                                                                for (String whichlight : whichlights) {
                                                                                    if (sceneObjFinal.getLightStates().get(whichlight) != null) {
                                                                                        if (sceneObjFinal.getLightStates().get(whichlight).isOn()) {
                                                                                            int rgbColor = 0xFFFCF4D6;
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(whichlight).getXY()[1] != -1) {
                                                                                                float[] whichxy = new float[2];
                                                                                                whichxy[0] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[0];
                                                                                                whichxy[1] = (float) sceneObjFinal.getLightStates().get(whichlight).getXY()[1];
                                                                                                rgbColor = Color.WHITE;
                                                                                                try {
                                                                                                    rgbColor = PHUtilities.colorFromXY(whichxy,"1");
                                                                                                } catch (Exception ex) {
                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(whichlight).getCt() != -1) {
                                                                                                // This uses the same ct blend as the branch that
                                                                                                // creates the adapter. Keep the two in step so a row
                                                                                                // looks the same whichever response built it.
                                                                                                float bri = (sceneObjFinal.getLightStates().get(whichlight).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                int ci = Color.WHITE;
                                                                                                int cf = 0xFFFFB74C;
                                                                                                float a = (Color.alpha(cf) + ((Color.alpha(ci) - Color.alpha(cf)) * (float) (1 - bri)));

                                                                                                float r = (Color.red(cf) + ((Color.red(ci) - Color.red(cf)) * (float) (1 - bri)));

                                                                                                float g = (Color.green(cf) + ((Color.green(ci) - Color.green(cf)) * (float) (1 - bri)));

                                                                                                float b = (Color.blue(cf) + ((Color.blue(ci) - Color.blue(cf)) * (float) (1 - bri)));

                                                                                                rgbColor = Color.argb((int) a, (int) r, (int) g, (int) b);
                                                                                            } else {
                                                                                                if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1 && sceneObjFinal.getLightStates().get(whichlight).getSat() != -1) {
                                                                                                    if (sceneObjFinal.getLightStates().get(whichlight).getHue() != -1) {
                                                                                                        rgbColor = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(whichlight).getHue(), sceneObjFinal.getLightStates().get(whichlight).getSat());

                                                                                                    } else {
                                                                                                        rgbColor = Color.WHITE;
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            int red = Color.red(rgbColor);
                                                                                            int green = Color.green(rgbColor);
                                                                                            int blue = Color.blue(rgbColor);

                                                                                            java.lang.String hexColor = java.lang.String.format("0x%02x%02x%02x", red, green, blue);
                                                                                            rgbArray.add(hexColor);
                                                                                            if (sceneObjFinal.getLightStates().get(whichlight).getBrightness() != -1) {
                                                                                                briArray.add(sceneObjFinal.getLightStates().get(whichlight).getBrightness() + 30);
                                                                                            } else {
                                                                                                briArray.add(Integer.valueOf(1));
                                                                                            }
                                                                                        } else {
                                                                                            rgbArray.add("0x000000");
                                                                                            briArray.add(1);
                                                                                        }
                                                                                    }

                                                                                }
                                                                            } else {
                                                                                rgbArray.add("0x000000");
                                                                                briArray.add(Integer.valueOf(1));
                                                                            }
                                                                        } else {
                                                                            rgbArray.add("0x000000");
                                                                            briArray.add(Integer.valueOf(1));
                                                                        }
                                                                        Integer[] whichBrightness = new Integer[briArray.size()];
                                                                        briArray.toArray(whichBrightness);
                                                                        String[] whichRGBArray = new String[rgbArray.size()];
                                                                        rgbArray.toArray(whichRGBArray);
                                                                        if (phSceneFinal != null) {
                                                                            if (!foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(whichRGBArray);
                                                                                sceneBrightnessesHolder.add(whichBrightness);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                // The four shown lists are cleared and refilled
                                                                                // rather than reassigned, so they stay the same
                                                                                // objects that were handed to the
                                                                                // CustomAdapterRooms3 constructor.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();
                                                                                // Rebuild the shown lists in priority order from the collected scenes.
                                                                                for (Scene truncScene : truncatedScenes99) {
                                                                                    int s = 0;
                                                                                    for (String foundSceneID : sceneIDs3Holder) {
                                                                                        if (truncScene.getIdentifier().equals(foundSceneID)) {
                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(s));
                                                                                            sceneColors.add(sceneColorsHolder.get(s));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(s));
                                                                                            result.add(resultHolder.get(s));
                                                                                            break;
                                                                                        }
                                                                                        s++;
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
                                                                // Any failure while building a row is logged and
                                                                // that response is dropped. Rows from other
                                                                // responses are unaffected.
                                                                Log.w("exception", ex);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    Log.w("exception", ex);
                                }
                            }
                        }

                    }else{
                        // No saved scene matched the bridge, so the list shows one placeholder
                        // row: ID "0", black, brightness 1, with the open_options_scene text. No
                        // delete listener is set on this adapter.
                        if (getActivity() != null) {
                            Integer[] whichBrightness = {1};
                            customAdapterCreated = true;
                            String[] whichRGBArray = {"0x000000"};
                            sceneBrightnesses.add(whichBrightness);
                            sceneColors.add(whichRGBArray);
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
                            lv2.setPadding((int) (width*.02), (int) (height*.03), (int) (width*.02), 0);
                        }
                    }
                }
            }
            return rootView;
        }
    }
}
