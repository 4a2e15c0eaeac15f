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

/**
 * Activity hosting the room fragments. The fragments cast getActivity() to this class to call
 * getIcon and getRoomIconsSpinnerAdapter.
 */
public class HueSwitcher extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        ManageGroupsFragment.ManageGroupsCallbacks {

    int height;
    int width;

    // Shows the scenes of the third room, lets the user rename the room and pick
    // its icon, and builds the scene list from the bridge.
    public static class RoomFragmentThree extends Fragment {

        private String roomNameForAdapter="roomthreescenes";
        /**
         * Name of the preferences file this room's saved scene IDs are read from; it is also
         * handed to the adapter.
         */
        private String roomNameForAdapterPrefs="roomthreesceneIDs1";
        private CustomAdapterRooms3 customerAdapterRooms2;
        private ArrayList<String> result=new ArrayList<String>();
        /**
         * sceneIDs holds the saved IDs as read from preferences. The rows shown use sceneIDs3
         * together with result, sceneColors and sceneBrightnesses, all at matching indices.
         */
        private ArrayList<String> sceneIDs=new ArrayList<String>();
        private ArrayList<String> sceneIDs2=new ArrayList<String>();
        private ArrayList<String> sceneIDs3=new ArrayList<String>();
        private ArrayList<String[]> sceneColors=new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses=new ArrayList<Integer[]>();
        /**
         * Saved scene IDs in priority order, each at most once.
         */
        private ArrayList<String> sceneIDsTruncator=new ArrayList<String>();
        /**
         * Bridge scenes in that same priority order; rows are shown in this order.
         */
        private List<Scene> truncatedScenes99=new ArrayList<Scene>();
        /**
         * The holder lists gather every row in arrival order; the shown lists are rebuilt from
         * them.
         */
        private ArrayList<String> resultHolder=new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder=new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder=new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder=new ArrayList<Integer[]>();
        /**
         * Stays false until the first scene response creates the adapter, and decides between
         * building the list and merging into it. The empty-room path also sets it.
         */
        private boolean customAdapterCreated=false;
        private Bridge bridge;
        /**
         * IDs that already have a row, so repeated responses add nothing.
         */
        private ArrayList<String> foundSceneIDs=new ArrayList<String>();
        private ListView lv2;
        private View rootView;
        private TextView roomNameText;
        /**
         * Screen size in pixels, taken in onCreateView and used for padding and the dialog width.
         */
        private int width;
        private int height;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate((R.layout.fragment_main2), container, false);
            // Without a connected bridge, the inflated layout is returned as is, with no room name
            // or scene list filled in.
            if(BridgeConnectionActivity.bridge!=null){
                if(BridgeConnectionActivity.bridge.isConnected()){

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    width = displaymetrics.widthPixels;
                    height = displaymetrics.heightPixels;

                    final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String roomName=settings.getString("ROOM_THREE_NAME", "Room Three");
                    roomNameText = (TextView)rootView.findViewById(R.id.roomName);
                    roomNameText.setText(roomName);
                    roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                    roomNameText.setTextSize(24);
                    // Side padding is 2% of screen width and top padding 1.4% of height. On a 1080
                    // × 1920 screen that is 21 px and 26 px after truncation.
                    roomNameText.setPadding((int)(width*.02), (int) (height*.014),(int)(width*.02), 0);
                    // This is the icon index saved by the edit dialog, default 0. When getIcon
                    // returns null, the name shows without an icon.
                    Drawable empireDrawable1 =((HueSwitcher)(getActivity())).getIcon(settings.getInt("ROOM_THREE_ICON", 0));
                    if(empireDrawable1!=null){
                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, empireDrawable1, null, null);
                    }
                    roomNameText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read again on every click so the dialog shows the latest saved name
                            // and icon, not the ones from view creation.
                            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            String roomName=settings.getString("ROOM_THREE_NAME", "Room Three");
                            int roomIconInt=settings.getInt("ROOM_THREE_ICON", 0);
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent);
                            dialog.setContentView(R.layout.custom_edit_room_dialog);

                            TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                            // The title is 85% of the screen width, for example 918 px on a screen
                            // 1080 px wide.
                            textViewTitle.setWidth((int)(width * .85));
                            final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);

                            editText.setText(roomName);
                            final Spinner room1IconSpinner = (Spinner) dialog.findViewById(R.id.roomIconSpinner);
                            room1IconSpinner.setAdapter(((HueSwitcher)(getActivity())).getRoomIconsSpinnerAdapter());
                            // The spinner position is what gets stored as ROOM_THREE_ICON and
                            // later passed to getIcon, so spinner order and icon indices must
                            // match.
                            room1IconSpinner.setSelection(roomIconInt);
                            Button buttonOk = (Button) dialog.findViewById(R.id.buttonSaveText);
                            buttonOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(editText.getText().toString()!=null){
                                        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                        // Saved under the same keys onCreateView reads, so the new
                                        // name and icon survive recreating the view.
                                        settings.edit().putString("ROOM_THREE_NAME", editText.getText().toString()).commit();
                                        settings.edit().putInt("ROOM_THREE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                        editText.getText().toString();

                                        // Updates the header in place from the values just saved,
                                        // without rebuilding the view.
                                        Drawable empireDrawable1 =((HueSwitcher)(getActivity())).getIcon(settings.getInt("ROOM_THREE_ICON", 0));
                                        if(empireDrawable1!=null){
                                            roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, empireDrawable1, null, null);
                                        }
                                        roomNameText.setText(editText.getText().toString());
                                        dialog.dismiss();
                                    }
                                    else{
                                        Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Despite its name, this is the cancel button; it closes the dialog
                            // without saving.
                            Button buttonSaveText = (Button) dialog.findViewById(R.id.buttonCancelText);
                            buttonSaveText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }); 
                    if((BridgeConnectionActivity.bridge!=null)&&(BridgeConnectionActivity.bridge.isConnected())) {

                        bridge=BridgeConnectionActivity.bridge;
                        List <Scene> allScenes= BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                        // This preferences file holds the room's scene list: "Status_size" is the
                        // count and "Status_0" up to "Status_(n-1)" are the IDs. A missing size
                        // gives an empty list.
                        SharedPreferences statusPrefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, 0);
                        sceneIDs.clear();
                        int statusSize=statusPrefs.getInt("Status_size",0);
                        for(int i=0;i<statusSize;i++){
                            sceneIDs.add(statusPrefs.getString("Status_"+i,null));
                        }
                        // The same variable now reads the priority file, which is keyed by scene
                        // ID.
                        statusPrefs = getActivity().getSharedPreferences("scenepriorities", 0);
                        sceneColors.clear();
                        sceneBrightnesses.clear();
                        result.clear();
                        sceneIDs2.clear();

                        // Order the saved scene IDs and the bridge scenes by their stored priority
                        for(int priority=1;priority<32;priority++) {

                            // Each saved ID is placed once, at its priority from
                            // "scenepriorities". An ID with no stored priority counts as 14, and
                            // an ID stored outside 1–31 is never placed. For example, A = 3, B
                            // unset and C = 2 gives C, A, B.
                            for (String sceneID : sceneIDs) {
                                if(!sceneIDsTruncator.contains(sceneID)){
                                    if(statusPrefs.getInt(sceneID, 14)==priority){
                                        sceneIDsTruncator.add(sceneID);
                                    }
                                }
                            }
                        }
                        for(int priority=1;priority<32;priority++) {
                            for (Scene hi : allScenes) {
                                // This second pass keeps only bridge scenes whose ID was placed
                                // above, again in priority order. Saved IDs no longer on the
                                // bridge drop out, and within one priority the bridge's list order
                                // decides.
                                if(sceneIDsTruncator.contains(hi.getIdentifier())&&(statusPrefs.getInt(hi.getIdentifier(),14)==priority)) {
                                    truncatedScenes99.add(hi);
                                }
                            }
                        }
                        // With no matching scenes, a single prompt row is shown at once instead of
                        // waiting on requests.
                        if(truncatedScenes99.size()>0) {
                            for (Scene scene : truncatedScenes99) {
                                final String phScene = scene.getIdentifier();

                                // Only scenes of version 2 or higher are requested; older ones get
                                // no row.
                                if (scene.getVersion() >= 2) {
                                    try {
                                        if (isAdded()) {
                                            // The scene is looked up again by ID. Its name and ID
                                            // are the ones shown when the response arrives.
                                            final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, phScene);

                                            // Local GET for this one scene. The body is parsed
                                            // into SceneJSONParser to read its light states.
                                            final String SCENES = "/scenes/" + phSceneFinal.getIdentifier();

                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
                                                    .doGet(SCENES, new RequestCallback() {

                                                        @Override
                                                        public void onCallback(
                                                                List<HueError> errors,
                                                                HueHTTPResponse response) {

                                                            SceneJSONParser sceneObj=new SceneJSONParser();
                                                            boolean error=false;
                                                            try{
                                                                sceneObj = new Gson().fromJson(response.getBody(),
                                                                        SceneJSONParser.class);
                                                            }
                                                            catch (IllegalStateException|JsonSyntaxException e) {
                                                                Log.w("Exception",e);
                                                                try{
                                                                    sceneObj = new Gson().fromJson(response.getBody(),
                                                                            SceneJSONParser.class);
                                                                }
                                                                catch (IllegalStateException|JsonSyntaxException e2) {
                                                                    Log.w("Exception",e2);
                                                                    try{
                                                                        sceneObj = new Gson().fromJson(response.getBody(),
                                                                                SceneJSONParser.class);
                                                                    }
                                                                    catch (IllegalStateException|JsonSyntaxException e3) {
                                                                        Log.w("Exception",e3);
                                                                        error=true;
                                                                    }
                                                                }
                                                            }
                                                            // Reached only when every parse attempt threw. This
                                                            // object carries just the name checked below, which
                                                            // turns the row into a single dark entry.
                                                            if(error){
                                                                sceneObj=new Gson().fromJson("{\"name\":\"Scene not found\"}",SceneJSONParser.class);
                                                            }
                                                            if(getActivity()!=null) {
                                                                final SceneJSONParser sceneObjFinal = sceneObj;
                                                                // The row update is posted to the main looper, so
                                                                // the lists, the adapter and the ListView are only
                                                                // touched on the main thread.
                                                                Handler mainHandler = new Handler(getActivity().getMainLooper());
                                                                Runnable myRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try{
                                                                            // The fragment can be detached between posting and
                                                                            // running; in that case this response is dropped.
                                                                            if(getActivity()!=null) {
                                                                                ArrayList<Object> guest=new ArrayList<Object>();
                                                                                ArrayList<String> guestKeys=new ArrayList<String>();
                                                                                for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                                    guest.add(entry.getValue());
                                                                                    guestKeys.add(entry.getKey());
                                                                                }
                                                                                // The first response to arrive creates the adapter
                                                                                // with its own row. Every later response takes the
                                                                                // else branch and re-sorts all rows by priority.
                                                                                if(customAdapterCreated==false) {
                                                                                    ArrayList<String> bulbColors = new ArrayList<String>();
                                                                                    ArrayList<Integer> bulbBrightness = new ArrayList<Integer>();
                                                                                    // The fallback object from a failed parse is
                                                                                    // recognised by its name alone. A real scene with
                                                                                    // exactly this name is therefore also drawn as a
                                                                                    // single dark entry.
                                                                                    if (sceneObjFinal.getName().equals("Scene not found")) {
                                                                                        bulbColors.add("0x000000");
                                                                                        bulbBrightness.add(1);
                                                                                    }
                                                                                    else {
                                                                                        // A scene with no light states still produces one
                                                                                        // black entry, so a row never has empty arrays.
                                                                                        if (guest.size() > 0) {
                                                                                            for (String key : guestKeys) {
                                                                                                if (sceneObjFinal.getLightStates().get(key) != null) {
                                                                                                    if (sceneObjFinal.getLightStates().get(key).isOn()) {
                                                                                                        int color = -199466;
                                                                                                        // Colour sources are tried in a fixed order: xy
                                                                                                        // first, then ct, then hue with sat. A value of -1
                                                                                                        // means the scene did not set that field. A light
                                                                                                        // that is on but sets none of them keeps the
                                                                                                        // starting colour.
                                                                                                        if ((sceneObjFinal.getLightStates().get(key).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(key).getXY()[1] != -1)) {
                                                                                                            float[] xyArray = {(float) sceneObjFinal.getLightStates().get(key).getXY()[0], (float) sceneObjFinal.getLightStates().get(key).getXY()[1]};
                                                                                                            // Opaque white is kept if the SDK conversion throws.
                                                                                                            color = -1;
                                                                                                            try {
                                                                                                                color = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                            } catch (Exception e) {

                                                                                                            }
                                                                                                        } else if (sceneObjFinal.getLightStates().get(key).getCt() != -1) {
                                                                                                            //coldest color is 6500K with hex FFFFFF - warmest is 2000K with hex FFB74C
                                                                                                            int coldestColor = -1;
                                                                                                            int warmestColor = -18612;
                                                                                                            // Turns the colour temperature into a 0–1 blend
                                                                                                            // factor between the two colours named above. At ct
                                                                                                            // 153, mired is 0 and proportionOfRange is 1, which
                                                                                                            // is pure coldest. At ct of about 500.3 (153 + 2.27
                                                                                                            // × 153) the factor is 0, which is pure warmest. For
                                                                                                            // ct 366: (366 − 153) / 153 ≈ 1.392, then 1.392 /
                                                                                                            // 2.27 ≈ 0.613, so the factor is about 0.387.
                                                                                                            float mired = ((sceneObjFinal.getLightStates().get(key).getCt()) - 153.0f) / 153.0f;
                                                                                                            float proportionOfRange = (float) (1 - mired / 2.270f);
                                                                                                            // Each channel is blended linearly from warmest
                                                                                                            // toward coldest. Here -1 is 0xFFFFFFFF and -18612
                                                                                                            // is 0xFFFFB74C. With a factor of 0.387, red stays
                                                                                                            // 255, green is 183 + 72 × 0.387 ≈ 210 and blue is
                                                                                                            // 76 + 179 × 0.387 ≈ 145 after truncation. A ct
                                                                                                            // outside about 153–500 pushes the factor outside
                                                                                                            // 0–1, so the result lies past the two end colours.
                                                                                                            float alpha = Color.alpha(warmestColor) + ((Color.alpha(coldestColor) - Color.alpha(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(alpha), "=alpha");
                                                                                                            float red = Color.red(warmestColor) + ((Color.red(coldestColor) - Color.red(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(red), "=red");
                                                                                                            float green = Color.green(warmestColor) + ((Color.green(coldestColor) - Color.green(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(green), "=green");
                                                                                                            float blue = Color.blue(warmestColor) + ((Color.blue(coldestColor) - Color.blue(warmestColor)) * proportionOfRange);
                                                                                                            Log.w(Double.toString(blue), "=blue");
                                                                                                            color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                                        } else if ((sceneObjFinal.getLightStates().get(key).getHue() != -1) && (sceneObjFinal.getLightStates().get(key).getSat() != -1)) {
                                                                                                            if (sceneObjFinal.getLightStates().get(key).getHue() != -1) {
                                                                                                                color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(key).getHue(), sceneObjFinal.getLightStates().get(key).getSat());
                                                                                                            } else {
                                                                                                                color = -1;
                                                                                                            }
                                                                                                        }
                                                                                                        // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                                        // always gives eight digits and substring(2, 8)
                                                                                                        // keeps exactly rrggbb. For example, 0xFFFFD291
                                                                                                        // becomes "ffffd291" and then "0xffd291".
                                                                                                        bulbColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                                        if (sceneObjFinal.getLightStates().get(key).getBrightness() != -1) {
                                                                                                            // Brightness is raised by 30 for display. A missing
                                                                                                            // value (-1) becomes 1, the same as an off light.
                                                                                                            bulbBrightness.add(sceneObjFinal.getLightStates().get(key).getBrightness() + 30);
                                                                                                        } else {
                                                                                                            bulbBrightness.add(1);
                                                                                                        }

                                                                                                    } else {
                                                                                                        // An off light still gets an entry, black at
                                                                                                        // brightness 1, so the arrays hold one entry for
                                                                                                        // every non-null light state.
                                                                                                        bulbColors.add("0x000000");
                                                                                                        bulbBrightness.add(1);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            bulbColors.add("0x000000");
                                                                                            bulbBrightness.add(1);
                                                                                        }
                                                                                    }
                                                                                    Integer[] arr = new Integer[bulbBrightness.size()];
                                                                                    bulbBrightness.toArray(arr);
                                                                                    String[] arr2 = new String[bulbColors.size()];
                                                                                    bulbColors.toArray(arr2);
                                                                                    // foundSceneIDs stops a second response for the same
                                                                                    // scene from adding a duplicate row. The four shown
                                                                                    // lists stay parallel: index i in sceneIDs3, result,
                                                                                    // sceneColors and sceneBrightnesses describes one
                                                                                    // row. The holder lists collect every row in arrival
                                                                                    // order for re-sorting later.
                                                                                    if((phSceneFinal!=null)&&(!foundSceneIDs.contains(phSceneFinal.getIdentifier()))){
                                                                                        sceneBrightnesses.add(arr);
                                                                                        sceneColors.add(arr2);
                                                                                        sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                        result.add(phSceneFinal.getName());
                                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());
                                                                                        resultHolder.add(phSceneFinal.getName());
                                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                        sceneColorsHolder.add(arr2);
                                                                                        sceneBrightnessesHolder.add(arr);
                                                                                    }
                                                                                    if(getActivity()!=null) {
                                                                                        customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                        customAdapterCreated=true;

                                                                                        customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                            @Override
                                                                                            public void deleteScene(int viewPosition) {
                                                                                                // Removes the row at the same index from all four
                                                                                                // parallel lists to keep them aligned.
                                                                                                sceneBrightnesses.remove(viewPosition);
                                                                                                sceneColors.remove(viewPosition);
                                                                                                sceneIDs3.remove(viewPosition);
                                                                                                result.remove(viewPosition);
                                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                                            }
                                                                                            @Override
                                                                                            public void updateSeekBarBrightness(int viewPosition,int progressValue) {
                                                                                                // Only redraws the list; the seek bar value is not
                                                                                                // stored here.
                                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                                            }
                                                                                        });
                                                                                        int[] col = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                        lv2=((ListView)rootView.findViewById(R.id.switchListView));
                                                                                        lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, col));
                                                                                        lv2.setDividerHeight(3);
                                                                                        lv2.setHeaderDividersEnabled(true);
                                                                                        lv2.setAdapter(customerAdapterRooms2);
                                                                                        lv2.setPadding((int)(width*.02), (int) (height*.03),(int)(width*.02), 0);
                                                                                    }
                                                                                }
                                                                                else{
                                                                                    ArrayList<String> bulbColors = new ArrayList<String>();
                                                                                    ArrayList<Integer> bulbBrightness = new ArrayList<Integer>();
                                                                                    if (sceneObjFinal.getName().equals("Scene not found")) {
                                                                                        bulbColors.add("0x000000");
                                                                                        bulbBrightness.add(1);
                                                                                    }
                                                                                    else {
                                                                                        if (guest.size() != 0) {
                                                                                            for (String key : guestKeys) {
                                                                                                if (sceneObjFinal.getLightStates().get(key) != null) {
                                                                                                    if (sceneObjFinal.getLightStates().get(key).isOn()) {
                                                                                                        int color = -199466;
                                                                                                        if ((sceneObjFinal.getLightStates().get(key).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(key).getXY()[1] != -1)) {
                                                                                                            float[] xyArray = {(float) sceneObjFinal.getLightStates().get(key).getXY()[0], (float) sceneObjFinal.getLightStates().get(key).getXY()[1]};
                                                                                                            color = -1;
                                                                                                            try {
                                                                                                                color = PHUtilities.colorFromXY(xyArray, "1");
                                                                                                            } catch (Exception e) {

                                                                                                            }
                                                                                                        } else if (sceneObjFinal.getLightStates().get(key).getCt() != -1) {
                                                                                                            //coldest color is 6500K with hex FFFFFF - warmest is 2000K with hex FFB74C
                                                                                                            int coldestColor = -1;
                                                                                                            int warmestColor = -18612;
                                                                                                            float mired = ((sceneObjFinal.getLightStates().get(key).getCt()) - 153.0f) / 153.0f;
                                                                                                            float proportionOfRange = (float) (1 - mired / 2.270f);
                                                                                                            float alpha = Color.alpha(warmestColor) + ((Color.alpha(coldestColor) - Color.alpha(warmestColor)) * proportionOfRange);
                                                                                                            float red = Color.red(warmestColor) + ((Color.red(coldestColor) - Color.red(warmestColor)) * proportionOfRange);
                                                                                                            float green = Color.green(warmestColor) + ((Color.green(coldestColor) - Color.green(warmestColor)) * proportionOfRange);
                                                                                                            float blue = Color.blue(warmestColor) + ((Color.blue(coldestColor) - Color.blue(warmestColor)) * proportionOfRange);
                                                                                                            color = Color.argb((int) alpha, (int) red, (int) green, (int) blue);
                                                                                                        } else if ((sceneObjFinal.getLightStates().get(key).getHue() != -1) && (sceneObjFinal.getLightStates().get(key).getSat() != -1)) {
                                                                                                            if (sceneObjFinal.getLightStates().get(key).getHue() != -1) {
                                                                                                                color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(key).getHue(), sceneObjFinal.getLightStates().get(key).getSat());
                                                                                                            } else {
                                                                                                                color = -1;
                                                                                                            }
                                                                                                        }
                                                                                                        bulbColors.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color.blue(color))).substring(2, 8));
                                                                                                        if (sceneObjFinal.getLightStates().get(key).getBrightness() != -1) {
                                                                                                            bulbBrightness.add(sceneObjFinal.getLightStates().get(key).getBrightness() + 30);
                                                                                                        } else {
                                                                                                            bulbBrightness.add(1);
                                                                                                        }

                                                                                                    } else {
                                                                                                        bulbColors.add("0x000000");
                                                                                                        bulbBrightness.add(1);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        } else {
                                                                                            bulbColors.add("0x000000");
                                                                                            bulbBrightness.add(1);
                                                                                        }
                                                                                    }
                                                                                    Integer[] arr = new Integer[bulbBrightness.size()];
                                                                                    bulbBrightness.toArray(arr);
                                                                                    String[] arr2 = new String[bulbColors.size()];
                                                                                    bulbColors.toArray(arr2);
                                                                                    // New rows go into the holders only. The shown lists
                                                                                    // are then cleared and refilled in truncatedScenes99
                                                                                    // order, so rows end up in priority order whatever
                                                                                    // order the responses arrive in. For example, with A
                                                                                    // at priority 1 and C at priority 2, responses for C
                                                                                    // then A give the rows A, C.
                                                                                    if((phSceneFinal!=null)&&(!foundSceneIDs.contains(phSceneFinal.getIdentifier()))){
                                                                                        resultHolder.add(phSceneFinal.getName());
                                                                                        sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                        sceneColorsHolder.add(arr2);
                                                                                        sceneBrightnessesHolder.add(arr);
                                                                                        foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                        sceneBrightnesses.clear();
                                                                                        sceneColors.clear();
                                                                                        sceneIDs3.clear();
                                                                                        result.clear();

                                                                                        // Rebuild the shown lists in priority order from the holders
                                                                                        for (Scene hi : truncatedScenes99) {
                                                                                            // i is the index into the holder lists. The first
                                                                                            // matching ID wins, and scenes whose response has
                                                                                            // not arrived yet are skipped.
                                                                                            int i = 0;
                                                                                            for (String sceneID : sceneIDs3Holder) {
                                                                                                if (hi.getIdentifier().equals(sceneID)) {
                                                                                                    sceneBrightnesses.add(sceneBrightnessesHolder.get(i));
                                                                                                    sceneColors.add(sceneColorsHolder.get(i));
                                                                                                    sceneIDs3.add(sceneIDs3Holder.get(i));
                                                                                                    result.add(resultHolder.get(i));
                                                                                                    break;
                                                                                                }
                                                                                                i++;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    if(getActivity()!=null) {
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }catch(Exception e){
                                                                            // Any exception while building or re-sorting is
                                                                            // logged, and the update for that scene is dropped.
                                                                            Log.w("exception",e);
                                                                        }
                                                                    }
                                                                };
                                                                mainHandler.post(myRunnable);
                                                            }
                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        // A failure looking up the scene or starting the request
                                        // is logged and only that scene is skipped; the other
                                        // scenes still load.
                                        Log.w("exception", e);
                                    }
                                }
                            }
                        }
                        else {
                            if(getActivity()!=null) {
                                // This is one row with ID "0", black colour and brightness 1,
                                // showing the open-options text.
                                final Integer[] arr = {1};
                                customAdapterCreated=true;
                                final String[] arr2 = {"0x000000"};
                                sceneBrightnesses.add(arr);
                                sceneColors.add(arr2);
                                sceneIDs3.add("0");
                                result.add(getActivity().getString(R.string.open_options_scene));
                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                customAdapterCreated=true;
                                int[] col = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                lv2 = ((ListView) rootView.findViewById(R.id.switchListView));
                                lv2.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, col));
                                lv2.setDividerHeight(3);
                                lv2.setHeaderDividersEnabled(true);
                                lv2.setAdapter(customerAdapterRooms2);
                                lv2.setPadding((int) (width * 0.02), (int) (height * .03), (int) (width * 0.02), 0);
                            }
                        }
                    }
                }

            }

            return (rootView);
        }
    }
}
