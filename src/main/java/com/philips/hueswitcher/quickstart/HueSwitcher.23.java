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

public class HueSwitcher extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ManageGroupsFragment.ManageGroupsCallbacks{

    int width;
    int height;

    /**
     * Fragment showing the scenes of the fourth room.
     */

    public static class RoomFragmentFour extends Fragment {
        private ListView lv2;
        private TextView roomNameText;
        private CustomAdapterRooms3 customerAdapterRooms2;
        /**
         * Both names are passed to CustomAdapterRooms3. The second is also the preferences file
         * read below for this room's stored scene order.
         */
        private String roomNameForAdapter = "roomfourscenes";
        private String roomNameForAdapterPrefs = "roomfoursceneIDs1";
        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private Bridge bridge;
        private int width;
        private int height;
        private View rootView;

        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel: index i of each
         * describes one displayed row.
         */
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();

        private ArrayList<String> sceneIDs = new ArrayList<>();

        /**
         * sceneIDsTruncator holds the stored IDs in priority order; truncatedScenes99 holds the
         * matching bridge scenes in the order rows should appear.
         */
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<>();

        /**
         * The holders mirror the displayed lists for every scene accepted so far, in arrival
         * order, and are the source when the displayed lists are rebuilt.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDs2 = new ArrayList<>();
        /**
         * Set once the adapter exists; later responses then update it instead of creating another.
         */
        private boolean customAdapterCreated = false;

        /**
         * IDs already given a row, so that each scene gets at most one.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<>();

        /**
         * Builds the room view: a header with name and icon, then one row per scene of this room.
         * Each scene needs its own bridge request, and rows are filled in as the responses come
         * back.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the framework adds the returned view to container
            // itself.
            rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            //only do the rest of the creation if there is a bridge connected
            if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

                SharedPreferences appInfo = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String roomName = appInfo.getString("ROOM_FOUR_NAME", "Room Four");


                roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                roomNameText.setText(roomName);

                roomNameText.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // Padding scales with the screen: on 1080 × 1920 pixels this is 21 left and right
                // and 26 on top, with the casts truncating.
                roomNameText.setPadding((int) (width*0.02),(int) (height*0.014),(int) (width*0.02),0);


                Drawable icon;
                // getIcon may return null, in which case the title shows no icon.
                icon = ((HueSwitcher)getActivity()).getIcon(appInfo.getInt("ROOM_FOUR_ICON", 0));
                if(icon != null) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                }


                // Opens a dialog to rename the room and pick its icon; both are stored under the
                // ROOM_FOUR_ keys read above.
                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        SharedPreferences appInfo = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String roomName = appInfo.getString("ROOM_FOUR_NAME", "Room Four");
                        int roomIcon = appInfo.getInt("ROOM_FOUR_ICON", 0);

                        final Dialog dialog = new Dialog(getActivity());
                        // This must come before setContentView; Android rejects window feature
                        // requests once content is set.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background means only the layout's own background
                        // is drawn, without the default dialog frame.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);

                        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The title is 85% of the screen width, for example 918 px on a 1080 px
                        // wide screen.
                        dialogTitle.setWidth((int) (width*0.85));
                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomName);

                        final Spinner spin = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                        spin.setAdapter(((HueSwitcher)getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner position is the stored icon index. The same index is saved
                        // back and passed to getIcon, so the spinner adapter's order and getIcon's
                        // numbering must agree.
                        spin.setSelection(roomIcon);
                        Button buttonOK = (Button) dialog.findViewById(R.id.buttonSaveText);
                        buttonOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an empty name is rejected; a name made of spaces is saved
                                // as is.
                                if(!editText.getText().toString().isEmpty()) {
                                    SharedPreferences appInfo = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // commit writes synchronously, and the icon index is read back
                                    // from the same preferences right after.
                                    appInfo.edit().putString("ROOM_FOUR_NAME", editText.getText().toString()).commit();
                                    appInfo.edit().putInt("ROOM_FOUR_ICON", spin.getSelectedItemPosition()).commit();

                                    String roomName = editText.getText().toString();
                                    Drawable icon = ((HueSwitcher)getActivity()).getIcon(appInfo.getInt("ROOM_FOUR_ICON", 0));
                                    // A null icon leaves the previous icon in place.
                                    if(icon != null) {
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

                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                    // This room's scene order is stored as a list under the keys Status_size and
                    // Status_0 to Status_(size-1). A missing index is read as null and never
                    // matches a bridge scene.
                    SharedPreferences lvSortedScenes2 = getActivity().getSharedPreferences(roomNameForAdapterPrefs,Context.MODE_PRIVATE);

                    sceneIDs.clear();
                    // A size of 0 leaves no IDs, which leads to the placeholder row.
                    int size = lvSortedScenes2.getInt("Status_size",0);
                    for(int i=0;i<size;i=i+1){
                        sceneIDs.add(lvSortedScenes2.getString("Status_"+i,null));

                    }


                    // Priorities are stored per scene ID in the "scenepriorities" file.
                    SharedPreferences scenePriorities = getActivity().getSharedPreferences("scenepriorities",Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();

                    // Takes the stored IDs in ascending priority from 1 to 31, in stored order
                    // within one priority. A scene with no stored priority counts as 14, and one
                    // whose priority is outside 1..31 is left out entirely. The contains check
                    // keeps a repeated stored ID from being added twice.
                    for(int k=1;k<32;k=k+1) {
                        for (String l : sceneIDs) {
                            if (!sceneIDsTruncator.contains(l) && scenePriorities.getInt(l, 14) == k) {
                                sceneIDsTruncator.add(l);
                            }
                        }
                    }

                    // Picks the matching Scene objects from the bridge state in the same priority
                    // order, in bridge order within one priority. IDs not present on the bridge
                    // drop out here. This list is the reference order used whenever the rows are
                    // rebuilt.
                    for(int h=1;h<32;h=h+1){
                        for(Scene rgh: scenes){
                            if(sceneIDsTruncator.contains(rgh.getIdentifier()) && scenePriorities.getInt(rgh.getIdentifier(),14) == h){
                                truncatedScenes99.add(rgh);
                            }
                        }

                    }

                    if (truncatedScenes99.size() > 0) {

                        for (final Scene scene : truncatedScenes99) {




                            final String sceneIdentity = scene.getIdentifier();

                            // Only scenes with version 2 or above are fetched; lower-version
                            // scenes never get a row.
                            if (scene.getVersion() >= 2) {
                                try {
                                    // Skips the request once the fragment is no longer attached.
                                    if (isAdded()) {
                                        // Re-reads the scene from the cached bridge state by ID.
                                        // The row shows this object's name and ID.
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneIdentity);
                                        String endPoint = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(endPoint, new RequestCallback() {
                                            @Override
                                            public void onCallback(List<HueError> list, HueHTTPResponse hueHTTPResponse) {
                                                //Deal with scene retrieval results
                                                SceneJSONParser sceneObj = new SceneJSONParser();
                                                boolean worked = true;
                                                // The body is parsed up to three times. Only when
                                                // all three attempts throw does worked become false,
                                                // and the scene then gets the "Scene not found" name
                                                // that the rendering below checks for.
                                                try {
                                                    sceneObj = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                } catch (IllegalStateException | com.google.gson.JsonSyntaxException e) {
                                                    Log.w("Exception", e);
                                                    try {
                                                        sceneObj = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | com.google.gson.JsonSyntaxException e2) {
                                                        Log.w("Exception", e2);
                                                        try {
                                                            sceneObj = new Gson().fromJson(hueHTTPResponse.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | com.google.gson.JsonSyntaxException e3) {
                                                            Log.w("Exception", e3);
                                                            worked = false;
                                                        }
                                                    }
                                                }
                                                if (!worked) {
                                                    // The sentinel name is compared by string in both
                                                    // rendering branches, so changing it here means
                                                    // changing it there too. A scene that really has
                                                    // this name is also rendered as a single black
                                                    // swatch.
                                                    sceneObj = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                }

                                                // The response can arrive after the fragment has
                                                // been detached. This check guards getMainLooper,
                                                // and the one inside the runnable covers detachment
                                                // between post and run.
                                                if (getActivity() != null) {
                                                    final SceneJSONParser sceneObjFinal = sceneObj;

                                                    // Posting to the main looper keeps the list
                                                    // mutations and notifyDataSetChanged on the UI
                                                    // thread, where views may be touched.
                                                    Handler mainHandler = new Handler(getActivity().getMainLooper());

                                                    Runnable myRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {


                                                            try {


                                                                if (getActivity() != null) {



                                                                    ArrayList<SceneJSONParser.LightStates> lightState = new ArrayList<SceneJSONParser.LightStates>();
                                                                    ArrayList<String> lightID = new ArrayList<String>();
                                                                    // lightID and lightState are filled in the same
                                                                    // loop, so index i of each refers to the same map
                                                                    // entry. Their order follows the map's iteration
                                                                    // order, which sets the swatch order in the row.
                                                                    for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                        lightState.add(entry.getValue());
                                                                        lightID.add(entry.getKey());
                                                                    }

                                                                    // Only the first response to arrive builds the
                                                                    // adapter, and it appends straight to the displayed
                                                                    // lists. Every later response goes to the else
                                                                    // branch, which re-sorts the displayed lists into
                                                                    // priority order from the holders. The adapter is
                                                                    // bound to these list objects, so they are changed
                                                                    // in place and never reassigned.
                                                                    if (!customAdapterCreated) {
                                                                        ArrayList<String> trial = new ArrayList<String>();
                                                                        ArrayList<Integer> trial2 = new ArrayList<Integer>();
                                                                        //if the scene has been found on the bridge the following code will execute
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            // An empty light-state map gives one black swatch
                                                                            // with brightness 1 instead of no swatches.
                                                                            if (lightState.size() > 0) {
                                                                                //loops through the light states
                                                                                for (String j : lightID) {
                                                                                    //runs only if the light state isn't empty (the lamp requested was in the scene)
                                                                                    if (sceneObjFinal.getLightStates().get(j) != null) {

                                                                                        //runs if the lamp is supposed to be on
                                                                                        if (sceneObjFinal.getLightStates().get(j).isOn()) {

                                                                                            int color;
                                                                                            //gets the x and y values of the colour object

                                                                                            if (sceneObjFinal.getLightStates().get(j).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(j).getXY()[1] != -1) {
                                                                                                float[] xy = new float[2];

                                                                                                xy[0] = (float) sceneObjFinal.getLightStates().get(j).getXY()[0];
                                                                                                xy[1] = (float) sceneObjFinal.getLightStates().get(j).getXY()[1];

                                                                                                color = Color.WHITE;
                                                                                                try {
                                                                                                    // The second argument is the lamp model identifier
                                                                                                    // passed to the SDK. If conversion throws, the
                                                                                                    // colour stays white.
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {

                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(j).getCt() != -1) {

                                                                                                //blends an incandescent colour towards white according to the colour temperature
                                                                                                float percentage = (sceneObjFinal.getLightStates().get(j).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                percentage = 1 - percentage;
                                                                                                int oldColour = 0xFFFFB74C;
                                                                                                int newColour = 0xFFFFFFFF;
                                                                                                // Both colours have alpha 0xFF, so alpha stays 255
                                                                                                // while percentage is in range. The int casts below
                                                                                                // round each channel down.
                                                                                                float alpha = Color.alpha(oldColour) + (Color.alpha(newColour) - Color.alpha(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(alpha), "=alpha");
                                                                                                float red = Color.red(oldColour) + (Color.red(newColour) - Color.red(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(red), "=red");
                                                                                                float green = Color.green(oldColour) + (Color.green(newColour) - Color.green(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(green), "=green");
                                                                                                float blue = Color.blue(oldColour) + (Color.blue(newColour) - Color.blue(oldColour)) * percentage;
                                                                                                Log.w(Double.toString(blue), "=blue");

                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                            }

                                                                                            else if (sceneObjFinal.getLightStates().get(j).getHue() != -1 && sceneObjFinal.getLightStates().get(j).getSat() != -1) {
                                                                                                if (sceneObjFinal.getLightStates().get(j).getHue() != -1) {
                                                                                                    int hue = sceneObjFinal.getLightStates().get(j).getHue();
                                                                                                    int sat = sceneObjFinal.getLightStates().get(j).getSat();
                                                                                                    color = hueTranslatorARGB(hue, sat);
                                                                                                } else {
                                                                                                    color = Color.WHITE;
                                                                                                }

                                                                                            } else {
                                                                                                // The lamp is on but reports no xy, ct or hue/sat,
                                                                                                // so it is shown in a fixed warm white.
                                                                                                color = 0xFFFCF4D6;
                                                                                            }

                                                                                            // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                            // always gives eight digits and substring(2, 8)
                                                                                            // drops only the alpha pair. For 0xFFFCF4D6 this
                                                                                            // gives "fffcf4d6", then "fcf4d6", stored as
                                                                                            // "0xfcf4d6". Without the rgb step, a colour whose
                                                                                            // alpha is below 0x10 would give fewer digits and
                                                                                            // the slice would shift.
                                                                                            trial.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));

                                                                                            if (sceneObjFinal.getLightStates().get(j).getBrightness() != -1) {
                                                                                                // Brightness is shifted up by 30 for display, so a
                                                                                                // bridge value of 254 becomes 284 and 1 becomes 31.
                                                                                                // Absent brightness and lamps that are off both use
                                                                                                // 1, which stays below any shifted non-negative
                                                                                                // value.
                                                                                                int brightness = sceneObjFinal.getLightStates().get(j).getBrightness() + 30;

                                                                                                trial2.add(brightness);
                                                                                            } else {

                                                                                                trial2.add(1);
                                                                                            }
                                                                                        }
                                                                                        //pushes black with minimal brightness if the lamp is off in the scene
                                                                                        else {

                                                                                            // Lamps that are off still get a swatch, which keeps
                                                                                            // the colour and brightness arrays the same length.
                                                                                            trial.add("0x000000");


                                                                                            trial2.add(1);

                                                                                        }


                                                                                    }
                                                                                }
                                                                            } else {


                                                                                trial.add("0x000000");

                                                                                trial2.add(1);


                                                                            }
                                                                        } else {
                                                                            trial.add("0x000000");

                                                                            trial2.add(1);
                                                                        }

                                                                        // Colour and brightness entries are added in
                                                                        // lockstep in every branch above, so index i of each
                                                                        // array belongs to the same lamp.
                                                                        Integer[] arrayList2 = new Integer[trial2.size()];
                                                                        trial2.toArray(arrayList2);
                                                                        String[] arrayList = new String[trial.size()];
                                                                        trial.toArray(arrayList);
                                                                        // foundSceneIDs stops a second response for the same
                                                                        // scene from adding a duplicate row. The holders
                                                                        // record every accepted scene so that later
                                                                        // responses can rebuild the display in priority
                                                                        // order.
                                                                        if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                            sceneBrightnesses.add(arrayList2);
                                                                            sceneColors.add(arrayList);
                                                                            sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                            result.add(phSceneFinal.getName());
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(arrayList);
                                                                        sceneBrightnessesHolder.add(arrayList2);
                                                                        }



                                                                        if (getActivity() != null) {

                                                                            // The adapter receives the same list objects this
                                                                            // fragment holds, so the later clear and add calls
                                                                            // followed by notifyDataSetChanged are what refresh
                                                                            // the list.
                                                                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                            customAdapterCreated = true;

                                                                            customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {


                                                                                @Override
                                                                                public void deleteScene(int positionverify) {
                                                                                    // The four displayed lists are parallel, so the same
                                                                                    // index is removed from each to keep rows aligned.
                                                                                    // The holders and foundSceneIDs keep the entry.
                                                                                    sceneBrightnesses.remove(positionverify);
                                                                                    sceneColors.remove(positionverify);
                                                                                    sceneIDs3.remove(positionverify);
                                                                                    result.remove(positionverify);
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }

                                                                                @Override
                                                                                public void updateSeekBarBrightness(int position3, int seekBarBrightnessInt) {
                                                                                    customerAdapterRooms2.notifyDataSetChanged();
                                                                                }
                                                                            });


                                                                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                            // The divider fades from transparent at both ends to
                                                                            // blue in the middle, and is 3 px high.
                                                                            int[] colors = {0, Color.BLUE, Color.BLUE, 0};


                                                                            // build the GradientDrawable
                                                                            GradientDrawable myGrad = new GradientDrawable(
                                                                                GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                                            lv2.setDivider(myGrad);
                                                                            lv2.setDividerHeight(3);
                                                                            lv2.setHeaderDividersEnabled(true);

                                                                            lv2.setAdapter(customerAdapterRooms2);
                                                                            // On 1080 × 1920 pixels this is 21 left and right
                                                                            // and 57 on top.
                                                                            lv2.setPadding((int) (width*0.02),(int) (height*0.03),(int) (width*0.02),0);

                                                                        }


                                                                    }else{
                                                                        ArrayList<String> trial = new ArrayList<String>();
                                                                        ArrayList<Integer> trial2 = new ArrayList<Integer>();
                                                                        //if the scene has been found on the bridge the following code will execute
                                                                        if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                            if (lightState.size() != 0) {
                                                                                //loops through the light states
                                                                                for (String j : lightID) {
                                                                                    //runs only if the light state isn't empty (the lamp requested was in the scene)
                                                                                    if (sceneObjFinal.getLightStates().get(j) != null) {

                                                                                        //runs if the lamp is supposed to be on
                                                                                        if (sceneObjFinal.getLightStates().get(j).isOn()) {

                                                                                            int color;
                                                                                            //gets the x and y values of the colour object

                                                                                            if (sceneObjFinal.getLightStates().get(j).getXY()[0] != -1 && sceneObjFinal.getLightStates().get(j).getXY()[1] != -1) {
                                                                                                float[] xy = new float[2];

                                                                                                xy[0] = (float) sceneObjFinal.getLightStates().get(j).getXY()[0];
                                                                                                xy[1] = (float) sceneObjFinal.getLightStates().get(j).getXY()[1];

                                                                                                color = Color.WHITE;
                                                                                                try {
                                                                                                    color = PHUtilities.colorFromXY(xy, "1");
                                                                                                } catch (Exception e) {

                                                                                                }
                                                                                            } else if (sceneObjFinal.getLightStates().get(j).getCt() != -1) {

                                                                                                //blends an incandescent colour towards white according to the colour temperature
                                                                                                float percentage = (sceneObjFinal.getLightStates().get(j).getCt() - 153.0f) / 153.0f / 2.27f;
                                                                                                percentage = 1 - percentage;
                                                                                                int oldColour = 0xFFFFB74C;
                                                                                                int newColour = 0xFFFFFFFF;
                                                                                                float alpha = Color.alpha(oldColour) + (Color.alpha(newColour) - Color.alpha(oldColour)) * percentage;
                                                                                                float red = Color.red(oldColour) + (Color.red(newColour) - Color.red(oldColour)) * percentage;
                                                                                                float green = Color.green(oldColour) + (Color.green(newColour) - Color.green(oldColour)) * percentage;
                                                                                                float blue = Color.blue(oldColour) + (Color.blue(newColour) - Color.blue(oldColour)) * percentage;

                                                                                                color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                            }

                                                                                            else if (sceneObjFinal.getLightStates().get(j).getHue() != -1 && sceneObjFinal.getLightStates().get(j).getSat() != -1) {
                                                                                                if (sceneObjFinal.getLightStates().get(j).getHue() != -1) {
                                                                                                    int hue = sceneObjFinal.getLightStates().get(j).getHue();
                                                                                                    int sat = sceneObjFinal.getLightStates().get(j).getSat();
                                                                                                    color = hueTranslatorARGB(hue, sat);
                                                                                                } else {
                                                                                                    color = Color.WHITE;
                                                                                                }

                                                                                            } else {
                                                                                                color = 0xFFFCF4D6;
                                                                                            }

                                                                                            trial.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));

                                                                                            if (sceneObjFinal.getLightStates().get(j).getBrightness() != -1) {
                                                                                                int brightness = sceneObjFinal.getLightStates().get(j).getBrightness() + 30;

                                                                                                trial2.add(brightness);
                                                                                            } else {

                                                                                                trial2.add(1);
                                                                                            }
                                                                                        }
                                                                                        //pushes black with minimal brightness if the lamp is off in the scene
                                                                                        else {

                                                                                            trial.add("0x000000");

                                                                                            trial2.add(1);

                                                                                        }


                                                                                    }
                                                                                }
                                                                            } else {


                                                                                trial.add("0x000000");

                                                                                trial2.add(1);


                                                                            }
                                                                        } else {
                                                                            trial.add("0x000000");

                                                                            trial2.add(1);
                                                                        }

                                                                        Integer[] arrayList2 = new Integer[trial2.size()];
                                                                        trial2.toArray(arrayList2);
                                                                        String[] arrayList = new String[trial.size()];
                                                                        trial.toArray(arrayList);
                                                                        // A newly accepted scene is added only to the
                                                                        // holders here. The displayed lists are then cleared
                                                                        // and refilled by walking truncatedScenes99, so rows
                                                                        // always follow priority order whatever order the
                                                                        // responses arrived in. Scenes still waiting for a
                                                                        // response are simply absent.
                                                                        if (phSceneFinal != null && !foundSceneIDs.contains(phSceneFinal.getIdentifier())) {
                                                                        resultHolder.add(phSceneFinal.getName());
                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                        sceneColorsHolder.add(arrayList);
                                                                        sceneBrightnessesHolder.add(arrayList2);
                                                                            foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                            //rebuild the displayed lists from the holders in scene priority order
                                                                            sceneBrightnesses.clear();
                                                                            sceneColors.clear();
                                                                            sceneIDs3.clear();
                                                                            result.clear();

                                                                            // counter tracks the holder index of poi, and break
                                                                            // takes the first match. A scene with no holder
                                                                            // entry adds nothing. Each rebuild costs scenes ×
                                                                            // holders comparisons.
                                                                            for (Scene ghj : truncatedScenes99) {
                                                                                int counter = 0;
                                                                                for (String poi : sceneIDs3Holder) {
                                                                                    if (ghj.getIdentifier().equals(poi)) {
                                                                                        sceneBrightnesses.add(sceneBrightnessesHolder.get(counter));
                                                                                        sceneColors.add(sceneColorsHolder.get(counter));
                                                                                        sceneIDs3.add(sceneIDs3Holder.get(counter));
                                                                                        result.add(resultHolder.get(counter));

                                                                                        break;
                                                                                    }
                                                                                    counter = counter + 1;
                                                                                }

                                                                            }
                                                                        }

                                                                        if (getActivity() != null) {
                                                                            // This also runs when the response was a duplicate
                                                                            // and nothing changed.
                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                // Any failure while building a row is logged and
                                                                // that scene gets no row; the other scenes are
                                                                // unaffected.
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
                                    // A failure while looking up or requesting one scene skips
                                    // only that scene.
                                    Log.w("exception", e);
                                }
                            }

                        }
                    }else{

                        if (getActivity() != null) {
                            // No scene passed the filtering, so one placeholder row is shown
                            // instead: ID "0", a black swatch with brightness 1, labelled with the
                            // open_options_scene string.
                            Integer[] arrayList2 = {1};

                                customAdapterCreated = true;
                                String[] arrayList = {"0x000000"};
                                sceneBrightnesses.add(arrayList2);
                                sceneColors.add(arrayList);
                                sceneIDs3.add("0");
                                result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, Color.BLUE, Color.BLUE, 0};


                            // build the GradientDrawable
                            GradientDrawable myGrad = new GradientDrawable(
                                GradientDrawable.Orientation.RIGHT_LEFT, colors);
                            lv2.setDivider(myGrad);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);

                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int) (width*0.02),(int) (height*0.03),(int) (width*0.02),0);

                        }

                    }
                }

            }

            return rootView;
        }
    }


}
