package com.philips.hueswitcher.quickstart;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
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

    int width, height;


    /**
     * Lists every scene of version 2 or higher, ordered by stored priority. Each row shows the
     * scene name plus one colour and one brightness per light, fetched from the bridge one scene
     * at a time.
     */
    public static class AllScenesFragment extends Fragment {

        private ListView lv2;

        private String roomNameForAdapter = "All Scenes";

        private String roomNameForAdapterPrefs = "roomonesceneIDs1";

        /**
         * Scenes in display order. The rebuild below uses this list as the sort key.
         */
        private List<Scene> allScenes99 = new ArrayList<>();
        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists: index i of each
         * describes the same shown row.
         */
        private ArrayList<String> result = new ArrayList<>();
        private ArrayList<String> sceneIDs3 = new ArrayList<>();
        private ArrayList<String[]> sceneColors = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<>();

        private int width, height;

        /**
         * The holders collect every answered scene in arrival order. The shown lists are rebuilt
         * from them.
         */
        private ArrayList<String> resultHolder = new ArrayList<>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<>();

        private Bridge bridge;

        private View rootView;

        /**
         * False until the first response builds the adapter. After that, responses only update the
         * lists and notify.
         */
        private boolean customAdapterCreated = false;

        private CustomAdapterRooms2AllScenes customerAdapterRooms2;

        /**
         * IDs already added to the holders. Used to ignore repeat responses for the same scene.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.all_scenes_layout, container, false);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            TextView roomName = (TextView) rootView.findViewById(R.id.roomName);


                // The title is always the all_scenes string, whatever the prefs hold.
                roomName.setText(R.string.all_scenes);

            Typeface custom_font = Typeface.create("sans-serif-light", Typeface.NORMAL);
            roomName.setTypeface(custom_font);
            // The unit is sp, the TextView default.
            roomName.setTextSize(24);

            // Padding is a share of the screen size. On a 1080 x 1920 display this is 54 left, 19
            // top and 43 right, in pixels.
            roomName.setPadding((int) (width * 0.05), (int) (height * 0.01), (int) (width * 0.04), 0);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The bridge comes from a static field. If it is missing or not connected, allScenes99
            // stays empty and the placeholder row is shown.
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
                bridge = BridgeConnectionActivity.bridge;

                List<Scene> allScenes = bridge.getBridgeState().getScenes();

                if (allScenes != null) {
                    // Collect the scenes ordered by their stored priority (1..31, default 14)
                    SharedPreferences prefsTemp = getActivity().getSharedPreferences("scenepriorities", 0);
                    // Makes 31 passes over all scenes and adds those whose stored priority equals
                    // the pass number. Scenes with the same priority keep the bridge list order. A
                    // stored value outside 1..31 means the scene is never listed.
                    for (int scenePriority = 1;scenePriority<32;scenePriority++) {
                        for (Scene scene : allScenes) {
                            try {
                                // Only scenes with an identifier and version 2 or higher are
                                // listed. The same version test is repeated when the requests are
                                // made.
                                if (scene.getIdentifier() != null && scene.getVersion() >= 2) {
                                    // Scenes with no stored priority count as 14, so they sort
                                    // after 13 and before 15.
                                    int priorityNum = prefsTemp.getInt(scene.getIdentifier(), 14);
                                    if (priorityNum == scenePriority) {
                                        allScenes99.add(scene);
                                    }
                                }
                            } catch (NullPointerException e) {
                                Log.w("NPEAllScenes", e);
                            }
                        }
                    }
                }
            }

                // The else of this check is the placeholder path. It runs when the bridge is
                // missing, disconnected, or has no scene that passed the filter.
                if (allScenes99.size() > 0) {
                    for (Scene scene : allScenes99) {
                        String sceneID = scene.getIdentifier();
                        if (scene.getVersion()>=2) {
                            try {
                                // Requests are only sent while the fragment is attached, because
                                // getActivity() is used to post results.
                                if (isAdded()) {
                                    // The scene is looked up again by identifier. If that gives
                                    // null, the next line throws, the catch at the end of the loop
                                    // skips this scene, and the rest still get requests.
                                    final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneID);

                                    final String sceneAddress = "/scenes/" + phSceneFinal.getIdentifier();

                                    // One GET per scene, each with its own callback. Nothing waits
                                    // for the others, which is why the arrival-order handling
                                    // below is needed.
                                    BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(sceneAddress,
                                            new RequestCallback() {
                                                @Override
                                                public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                                                    SceneJSONParser sceneObj = new SceneJSONParser();

                                                    // Parsing is tried up to three times before falling back to a placeholder scene
                                                    boolean sceneParsed = false;
                                                    try {
                                                        // Gson fills a SceneJSONParser from the response
                                                        // body. The retries and the fallback below mean
                                                        // sceneObj is always set before it is used.
                                                        sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                        sceneParsed = true;
                                                    } catch (IllegalStateException | JsonSyntaxException e) {
                                                        Log.w("Exception", e);
                                                        sceneParsed = false;
                                                        try {
                                                            sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                            sceneParsed = true;
                                                        } catch (IllegalStateException | JsonSyntaxException e2) {
                                                            Log.w("Exception", e2);
                                                            sceneParsed = false;
                                                            try {
                                                                sceneObj = new Gson().fromJson(response.getBody(), SceneJSONParser.class);
                                                                sceneParsed = true;
                                                            } catch (IllegalStateException | JsonSyntaxException e3) {
                                                                Log.w("Exception", e3);
                                                                sceneParsed = false;
                                                            }
                                                        }
                                                    }

                                                    if (sceneParsed == false) {
                                                        // The fallback only needs a name. Later code tests
                                                        // for this name and skips all per-light work.
                                                        sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                    }

                                                    final SceneJSONParser sceneObjFinal = sceneObj;

                                                    if (getActivity()!=null) {
                                                        // All changes to the lists, adapter and views are
                                                        // posted to the main looper.
                                                        new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // Checked again inside the runnable because the
                                                                    // fragment may detach between the post and the run.
                                                                    if (getActivity()!=null) {

                                                                        Log.w("getGroupIDScene", sceneObjFinal.toString());

                                                                        ArrayList<Object> set = new ArrayList<>();
                                                                        ArrayList<String> setKeys = new ArrayList<>();

                                                                        // If getLightStates() returns null, this throws, the
                                                                        // catch at the end of run() logs it, and this
                                                                        // response adds no row.
                                                                        for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                            set.add(entry.getValue());
                                                                            setKeys.add(entry.getKey());
                                                                        }


                                                                        // Responses can come back in any order. The first
                                                                        // one to arrive builds the adapter and the list
                                                                        // view. Every later one takes the else branch, which
                                                                        // re-sorts all rows into allScenes99 order.
                                                                        if (customAdapterCreated == false) {

                                                                            ArrayList<String> set0 = new ArrayList<>();
                                                                            ArrayList<Integer> sceneBrightnessesSet = new ArrayList<>();

                                                                            // Declared once for the whole loop, so a light keeps
                                                                            // its own value only because every branch below
                                                                            // assigns it.
                                                                            int colorBall1 = -1;

                                                                            // "Scene not found" is the name given to the
                                                                            // fallback object above, so it works as a marker. A
                                                                            // real scene with this exact name would take the
                                                                            // same path. Change the strings at the fallback and
                                                                            // at both checks together.
                                                                            if (sceneObjFinal.getName().equals("Scene not found") == false) {
                                                                                if (set.size() != 0) {
                                                                                    for (String lightKey : setKeys) {
                                                                                        if (sceneObjFinal.getLightStates().get(lightKey) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(lightKey).isOn() == true) {
                                                                                                // -1 means "not set" for xy, ct, hue, sat and
                                                                                                // brightness. The colour is taken from the first
                                                                                                // source present: xy first, then ct, then hue and
                                                                                                // sat, else the fixed colour -199466.
                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightKey).getXY()[1] != -1) {

                                                                                                    float[] xyColorScene = new float[2];
                                                                                                    xyColorScene[0] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[0];
                                                                                                    xyColorScene[1] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[1];

                                                                                                    try {
                                                                                                        colorBall1 = PHUtilities.colorFromXY(xyColorScene, "1");
                                                                                                    } catch (Exception e) {
                                                                                                        colorBall1 = -1;
                                                                                                    }
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getCt() != -1) {

                                                                                                    // Blend from warm to white according to the colour temperature
                                                                                                    float alphaPercentageCt = 1 - (((float) ((float) sceneObjFinal.getLightStates().get(lightKey).getCt() - 153)) / 153 / 2.27f);


                                                                                                    float alpha1 = Color.alpha(-18612);
                                                                                                    float r1 = Color.red(-18612);
                                                                                                    float g1 = Color.green(-18612);
                                                                                                    float b1 = Color.blue(-18612);

                                                                                                    float a2 = Color.alpha(-1);
                                                                                                    float r2 = Color.red(-1);
                                                                                                    float g2 = Color.green(-1);
                                                                                                    float b2 = Color.blue(-1);

                                                                                                    // Each channel, alpha included, moves in a straight
                                                                                                    // line from -18612 at factor 0 to -1 at factor 1.
                                                                                                    float alpha = alpha1 + ((a2 - alpha1) * alphaPercentageCt);

                                                                                                    float red = r1 + ((r2 - r1) * alphaPercentageCt);

                                                                                                    float green = g1 + ((g2 - g1) * alphaPercentageCt);

                                                                                                    float blue = b1 + ((b2 - b1) * alphaPercentageCt);

                                                                                                    // The casts truncate, so a channel worked out as
                                                                                                    // 127.9 becomes 127.
                                                                                                    int pixel = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    colorBall1 = pixel;
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1 && sceneObjFinal.getLightStates().get(lightKey).getSat() != -1) {

                                                                                                    if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1) {
                                                                                                        colorBall1 = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightKey).getHue(), sceneObjFinal.getLightStates().get(lightKey).getSat());
                                                                                                    } else {
                                                                                                        colorBall1 = -1;
                                                                                                    }
                                                                                                } else {
                                                                                                    colorBall1 = -199466;
                                                                                                }
                                                                                                int colorScene = Color.rgb(Color.red(colorBall1), Color.green(colorBall1), Color.blue(colorBall1));

                                                                                                // Color.rgb above forces alpha to ff, so toHexString
                                                                                                // always gives eight digits and substring(2, 8)
                                                                                                // drops only the alpha pair. For example, 0xFF12AB34
                                                                                                // becomes "ff12ab34" and then "0x12ab34". An alpha
                                                                                                // below 0x10 would give fewer than eight digits and
                                                                                                // make substring throw.
                                                                                                set0.add("0x" + Integer.toHexString(colorScene).substring(2, 8));

                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getBrightness() != -1) {
                                                                                                    // The brightness is shifted up by 30, so 0 becomes
                                                                                                    // 30 and 254 becomes 284. 1 is used for lights with
                                                                                                    // no brightness or that are off.
                                                                                                    sceneBrightnessesSet.add(sceneObjFinal.getLightStates().get(lightKey).getBrightness() + 30);
                                                                                                } else {
                                                                                                    sceneBrightnessesSet.add(1);
                                                                                                }
                                                                                            } else {
                                                                                                sceneBrightnessesSet.add(1);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    // A scene with no light states adds only brightness
                                                                                    // 1 and no colour in this branch.
                                                                                    sceneBrightnessesSet.add(1);
                                                                                }
                                                                            } else {

                                                                                // The fallback scene gets a single brightness of 1
                                                                                // and no colours here. The later-response branch
                                                                                // also adds 0x000000.
                                                                                sceneBrightnessesSet.add(1);
                                                                            }


                                                                            Integer[] sceneBrightnessesSetInteger = new Integer[sceneBrightnessesSet.size()];
                                                                            sceneBrightnessesSet.toArray(sceneBrightnessesSetInteger);

                                                                            String[] set0string = new String[set0.size()];
                                                                            set0.toArray(set0string);

                                                                            // foundSceneIDs keeps a scene from being added twice
                                                                            // if it is answered more than once. The shown lists
                                                                            // and the holders get the same entry, so at any
                                                                            // index i the four lists describe one scene.
                                                                            if (phSceneFinal!=null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                sceneBrightnesses.add(sceneBrightnessesSetInteger);
                                                                                sceneColors.add(set0string);
                                                                                sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                result.add(phSceneFinal.getName());
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(set0string);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesSetInteger);
                                                                            }

                                                                            if (getActivity()!=null) {

                                                                                // The adapter gets the live list objects. From here
                                                                                // on they are only cleared and refilled in place,
                                                                                // never replaced, which is what notifyDataSetChanged
                                                                                // relies on.
                                                                                customerAdapterRooms2 = new CustomAdapterRooms2AllScenes(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);

                                                                                customAdapterCreated = true;

                                                                                customerAdapterRooms2.setListViewListener(new CustomAdapterRooms2AllScenes.AdapterListViewListener() {

                                                                                    @Override
                                                                                    public void deleteScene(int position) {
                                                                                        // Only the four shown lists lose the row. The
                                                                                        // holders and foundSceneIDs keep it, and the rebuild
                                                                                        // after the next response copies from the holders.
                                                                                        sceneBrightnesses.remove(position);
                                                                                        sceneColors.remove(position);
                                                                                        sceneIDs3.remove(position);
                                                                                        result.remove(position);
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }

                                                                                    @Override
                                                                                    public void updateSeekBarBrightness(int position, int newProgress) {
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }
                                                                                });

                                                                                lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                                                                                // The ends are 0, so the divider fades out at both
                                                                                // edges.
                                                                                int colorsDivider2[] = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                GradientDrawable horizontalGradient2 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider2);
                                                                                lv2.setDivider(horizontalGradient2);
                                                                                lv2.setDividerHeight(3);
                                                                                lv2.setHeaderDividersEnabled(true);
                                                                                lv2.setAdapter(customerAdapterRooms2);
                                                                                // On a 1080 x 1920 display this is 21 left and right
                                                                                // and 57 top, in pixels.
                                                                                lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                                                                            }
                                                                        } else {

                                                                            ArrayList<String> set0 = new ArrayList<>();
                                                                            ArrayList<Integer> sceneBrightnessesSet = new ArrayList<>();

                                                                            if (sceneObjFinal.getName().equals("Scene not found") == false) {
                                                                                Log.w("get(0)000", Integer.toString(set.size()));
                                                                                if (set.size() != 0) {
                                                                                    Log.w("get(0)111", ".get(0)1111");
                                                                                    for (String lightKey : setKeys) {
                                                                                        if (sceneObjFinal.getLightStates().get(lightKey) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(lightKey).isOn() == true) {

                                                                                                // Declared per light, so a failed colorFromXY leaves
                                                                                                // -1 for this light.
                                                                                                int colorBall1 = -1;
                                                                                                Log.w(".getXY()[0]", sceneObjFinal.getName() + " - " + lightKey + ": " + Double.toString(sceneObjFinal.getLightStates().get(lightKey).getXY()[0]));
                                                                                                Log.w(".getXY()[1]", sceneObjFinal.getName() + " - " + lightKey + ": " + Double.toString(sceneObjFinal.getLightStates().get(lightKey).getXY()[1]));
                                                                                                Log.w(".getCt()", sceneObjFinal.getName() + " - " + lightKey + ": " + Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getCt()));
                                                                                                Log.w(".getHue()", sceneObjFinal.getName() + " - " + lightKey + ": " + Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getHue()));
                                                                                                Log.w(".getSat()", sceneObjFinal.getName() + " - " + lightKey + ": " + Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getSat()));
                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(lightKey).getXY()[1] != -1) {

                                                                                                    float[] xyColorScene = new float[2];
                                                                                                    xyColorScene[0] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[0];
                                                                                                    xyColorScene[1] = (float) sceneObjFinal.getLightStates().get(lightKey).getXY()[1];

                                                                                                    try {

                                                                                                        colorBall1 = PHUtilities.colorFromXY(xyColorScene, "1");
                                                                                                    } catch (Exception e) {

                                                                                                    }
                                                                                                    Log.w("Color Scene Ball XY=", Integer.toHexString(colorBall1));
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getCt() != -1) {
                                                                                                    Log.w("phLightState.getCt()", Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getCt()));

                                                                                                    // Same ct blend as the first branch: factor 1 at ct
                                                                                                    // 153, close to 0 at ct 500.
                                                                                                    float alphaPercentageCt = 1 - (((float) ((float) sceneObjFinal.getLightStates().get(lightKey).getCt() - 153)) / 153 / 2.27f);


                                                                                                    float alpha1 = Color.alpha(-18612);
                                                                                                    float r1 = Color.red(-18612);
                                                                                                    float g1 = Color.green(-18612);
                                                                                                    float b1 = Color.blue(-18612);

                                                                                                    float a2 = Color.alpha(-1);
                                                                                                    float r2 = Color.red(-1);
                                                                                                    float g2 = Color.green(-1);
                                                                                                    float b2 = Color.blue(-1);

                                                                                                    float alpha = alpha1 + ((a2 - alpha1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(alpha), "=alpha");
                                                                                                    float red = r1 + ((r2 - r1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(red), "=red");
                                                                                                    float green = g1 + ((g2 - g1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(green), "=green");
                                                                                                    float blue = b1 + ((b2 - b1) * alphaPercentageCt);
                                                                                                    Log.w(Double.toString(blue), "=blue");

                                                                                                    int pixel = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    colorBall1 = pixel;
                                                                                                    Log.w("Color Scene BallCT=", Integer.toHexString(colorBall1));
                                                                                                } else if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1 && sceneObjFinal.getLightStates().get(lightKey).getSat() != -1) {

                                                                                                    if (sceneObjFinal.getLightStates().get(lightKey).getHue() != -1) {
                                                                                                        Log.w("phLightState.getHue()2", Integer.toString(sceneObjFinal.getLightStates().get(lightKey).getHue()));
                                                                                                        colorBall1 = HueSwitcher.hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightKey).getHue(), sceneObjFinal.getLightStates().get(lightKey).getSat());
                                                                                                    } else {
                                                                                                        colorBall1 = -1;
                                                                                                    }
                                                                                                } else {
                                                                                                    colorBall1 = -199466;
                                                                                                    Log.w("Color Scene BallNONE=", Integer.toHexString(colorBall1));
                                                                                                }
                                                                                                int colorScene = Color.rgb(Color.red(colorBall1), Color.green(colorBall1), Color.blue(colorBall1));
                                                                                                Log.w("toHexString(RGB2)=", Integer.toHexString(colorScene));
                                                                                                Log.w("set0.add(", "0x" + Integer.toHexString(colorScene).substring(2, 8));
                                                                                                // Same rule as the first branch: colorScene is
                                                                                                // opaque, so the hex string has eight digits and the
                                                                                                // first two are dropped.
                                                                                                set0.add("0x" + Integer.toHexString(colorScene).substring(2, 8));

                                                                                                if (sceneObjFinal.getLightStates().get(lightKey).getBrightness() != -1) {
                                                                                                    sceneBrightnessesSet.add(sceneObjFinal.getLightStates().get(lightKey).getBrightness() + 30);
                                                                                                } else {
                                                                                                    sceneBrightnessesSet.add(1);
                                                                                                }
                                                                                                Log.w("sceneBrightnesses.", "if{sceneBrightnesses.add(sceneBrightnessesSet);");
                                                                                            } else {
                                                                                                // A light that is off is shown as 0x000000 with
                                                                                                // brightness 1, so each light adds one entry to both
                                                                                                // arrays.
                                                                                                set0.add("0x000000");
                                                                                                sceneBrightnessesSet.add(1);
                                                                                                Log.w("sceneBrightnesses.", " else{sceneBrightnesses.add(sceneBrightnessesSet);");
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    Log.w("(phScene.getLight", "States()!=null");
                                                                                } else {
                                                                                    // No light states: one black entry, so the row still
                                                                                    // has something to draw.
                                                                                    set0.add("0x000000");
                                                                                    sceneBrightnessesSet.add(1);
                                                                                    Log.w("sceneBrightnesses.", "phScene.getLightStates()==null/add(sceneBrightnessesSet)0;");
                                                                                    Log.w("(phScene.getLight", "States()==null");
                                                                                }
                                                                            } else {

                                                                                set0.add("0x000000");
                                                                                sceneBrightnessesSet.add(1);
                                                                                Log.w("sceneBrightnesses.", "phScene.getLightStates()==null/add(sceneBrightnessesSet)1;");
                                                                                Log.w("(phScene.getLight", "States()==null");
                                                                            }


                                                                            Integer[] sceneBrightnessesSetInteger = new Integer[sceneBrightnessesSet.size()];
                                                                            sceneBrightnessesSet.toArray(sceneBrightnessesSetInteger);

                                                                            String[] set0string = new String[set0.size()];
                                                                            set0.toArray(set0string);

                                                                            if (phSceneFinal!=null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                                resultHolder.add(phSceneFinal.getName());
                                                                                sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(set0string);
                                                                                sceneBrightnessesHolder.add(sceneBrightnessesSetInteger);
                                                                                foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                // The four shown lists are cleared and refilled in
                                                                                // place, never reassigned, after being handed to the
                                                                                // adapter. The holders keep every response in
                                                                                // arrival order, and the shown lists are rebuilt
                                                                                // from them below.
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();

                                                                                // Rebuild the shown lists in priority order from the collected holders
                                                                                for (Scene scene : allScenes99) {
                                                                                    int count1 = 0;

                                                                                    // count1 is the index of the match in
                                                                                    // sceneIDs3Holder. The four holder lists are
                                                                                    // appended together, so the same index picks the
                                                                                    // name, colours and brightnesses of one scene.
                                                                                    for (String s1 : sceneIDs3Holder) {
                                                                                        if (scene.getIdentifier().equals(s1)) {
                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(count1));
                                                                                            sceneColors.add(sceneColorsHolder.get(count1));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(count1));
                                                                                            result.add(resultHolder.get(count1));
                                                                                            break;
                                                                                        }
                                                                                        count1++;
                                                                                    }
                                                                                }
                                                                            }

                                                                            // The adapter exists here because only the
                                                                            // first-response branch can reach this point with
                                                                            // customAdapterCreated false, and it has already
                                                                            // built the adapter.
                                                                            if (getActivity()!=null) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    // Any failure while building this scene's row is
                                                                    // only logged. The row is left out and the other
                                                                    // responses are not affected.
                                                                    Log.w("exception", e);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                // A failure for one scene skips just that scene. The loop goes on
                                // with the next one.
                                Log.w("exception", e);
                            }
                        }
                    }
            } else {
                if (getActivity()!=null) {
                    Log.w("ASSSSbridge.getScene", "sceneIDs2.size()==0");

                    // Placeholder row: ID "0", one black colour, brightness 1, and the
                    // open_options_scene text. No list listener is set on this path, unlike the
                    // normal path.
                    Integer[] sceneBrightnessesSetInteger = {1};
                    customAdapterCreated = true;
                    String[] set0string = {"0x000000"};
                    sceneBrightnesses.add(sceneBrightnessesSetInteger);
                    sceneColors.add(set0string);
                    sceneIDs3.add("0");
                    result.add(getActivity().getString(R.string.open_options_scene));
                    customerAdapterRooms2 = new CustomAdapterRooms2AllScenes(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);

                    customAdapterCreated = true;
                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                    int colorsDivider2[] = {0, 0xFF0000FF, 0xFF0000FF, 0};
                    GradientDrawable horizontalGradient2 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider2);
                    lv2.setDivider(horizontalGradient2);
                    lv2.setDividerHeight(3);
                    lv2.setHeaderDividersEnabled(true);
                    lv2.setAdapter(customerAdapterRooms2);
                    lv2.setPadding((int) (width * 0.02), (int) (height * 0.03), (int) (width * 0.02), 0);
                }
            }

            return rootView;

        }
    }



}
