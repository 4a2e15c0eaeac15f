package com.philips.hueswitcher.quickstart;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

public class HueSwitcher extends Activity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks,ManageGroupsFragment.ManageGroupsCallbacks{



	int width;
	int height;


    /**
     * Shows room eight: its name and icon from default preferences, and its scenes. The scenes are
     * read from the "roomeightsceneIDs1" preferences, ordered by "scenepriorities", and coloured
     * from each scene's light states fetched from the bridge.
     */
    public static class RoomFragmentEight extends Fragment {
        private Bridge bridge;

        private int width;

        private String roomNameForAdapter = "roomeightscenes";

        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists handed to the
         * adapter by reference. Index i in each describes the same row, so every add, remove or
         * clear must touch all four together.
         */
        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();

        /**
         * Scenes to fetch, already in priority order. The rebuild in the else branch below uses
         * this order for the rows.
         */
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();


        /**
         * The holder lists keep every fetched scene in arrival order. They are the source the
         * visible lists are rebuilt from when a later response forces a re-sort.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

        /**
         * false until the first adapter is built, whether from a scene response or from the
         * empty-list row.
         */
        private boolean customAdapterCreated = false;
        private CustomAdapterRooms3 customerAdapterRooms2;


        private ListView lv2;
        private View rootView;

        private TextView roomNameText;
        private String roomNameForAdapterPrefs = "roomeightsceneIDs1";

        /**
         * IDs already turned into a row. This keeps a scene from being listed twice if its
         * response is handled more than once.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();

        private int height;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Inflated without attaching. The fragment manager adds the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.fragment_main2, container,
                    false);



            // Everything is filled in only when a bridge is connected. Otherwise the inflated
            // layout is returned with no name, icon or list set.
            if(BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()){

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;

                //sp tin gia name ka icon, eftia8hkan san SharedPreferences sto setting dialog
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(getActivity());
                String mRoomName = prefs.getString("ROOM_EIGHT_NAME", "Room Eight");
                roomNameText = (TextView)rootView.findViewById(R.id.roomName);
                roomNameText.setText(mRoomName);
                roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                roomNameText.setTextSize(24);
                // Padding is 2% of screen width on the sides and 1.4% of height on top. On 1080 x
                // 1920 that is 21 px and 26 px.
                roomNameText.setPadding((int)(width * 0.020),(int)(height *0.014),(int)(width * 0.020),0);
                // The icon index saved by the dialog. Index 0 is used when none was saved, and a
                // null drawable leaves the text without an icon.
                Drawable topDrawable = ((HueSwitcher)getActivity()).getIcon(prefs.getInt("ROOM_EIGHT_ICON", 0));
                if(null != topDrawable) {
                    roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                }

                roomNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SharedPreferences prefs =
                                PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String mRoomName = prefs.getString("ROOM_EIGHT_NAME", "Room Eight");
                        int mRoomIcon = prefs.getInt("ROOM_EIGHT_ICON", 0);

                        // custom dialog
                        final Dialog dialog = new Dialog(getActivity());
                        // No title and a transparent window background, so only the custom
                        // layout's own drawing is visible.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);

                        // set the custom dialog components - title, name, icon spinner and buttons
                        TextView titleDialog = (TextView)dialog.findViewById(R.id.textViewDialogTitle);
                        // The title is 85% of screen width, for example 918 px on a 1080 px wide
                        // screen.
                        titleDialog.setWidth((int) (width * 0.85));
                        final EditText editText = (EditText)dialog.findViewById(R.id.editTextDialog);
                        editText.setText(mRoomName);

                        final Spinner room1IconSpinner = (Spinner)dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher)getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner's positions are used directly as icon indices, so its order
                        // must match what getIcon expects.
                        room1IconSpinner.setSelection(mRoomIcon);

                        Button saveButton = (Button)dialog.findViewById(R.id.buttonSaveText);
                        saveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An empty name is rejected with a toast and nothing is saved.
                                // Name and icon are only ever stored together.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences prefs =
                                            PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // Each commit writes synchronously. The view is updated from
                                    // the saved icon index and the typed name.
                                    prefs.edit().putString("ROOM_EIGHT_NAME", editText.getText().toString()).commit();
                                    prefs.edit().putInt("ROOM_EIGHT_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    String mRoomNameSaved = editText.getText().toString();

                                    Drawable topDrawable = ((HueSwitcher)getActivity()).getIcon(prefs.getInt("ROOM_EIGHT_ICON", 0));
                                    if(null != topDrawable) {
                                        roomNameText.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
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


                if (null == BridgeConnectionActivity.bridge || !BridgeConnectionActivity.bridge.isConnected()) {
                    // no connected own access point so abort and exit.


                } else{

                    bridge = BridgeConnectionActivity.bridge;
                    List<Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();


                    SharedPreferences prefs2 = getActivity().getSharedPreferences(
                            roomNameForAdapterPrefs, Context.MODE_PRIVATE);




                    sceneIDs.clear();
                    // The saved scene list is stored as a count under "Status_size" and entries
                    // "Status_0" up to "Status_<size-1>". A missing file gives size 0, which leads
                    // to the single options row below. A missing entry adds null.
                    int size = prefs2.getInt("Status_size", 0);

                    for(int i = 0; i<size; i++)
                    {
                        String sceneName = prefs2.getString("Status_" + i, null);
                        sceneIDs.add(sceneName);

                    }


                    SharedPreferences prefs99 = getActivity()
                            .getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);

                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();
                    // order the scenes by saved priority 1 to 31; a scene without one counts as 14
                    for(int kj =1;kj<32;kj++){

                        for (String thisID : sceneIDs) {

                            if(!sceneIDsTruncator.contains(thisID) && (prefs99
                                    .getInt(thisID, 14) == kj)) {


                                sceneIDsTruncator.add(thisID);



                            }
                        }
                    }
                    // Second pass walks the bridge's own scene list in the same priority order.
                    // truncatedScenes99 therefore holds only saved IDs that still exist on the
                    // bridge. Ties within one priority follow the bridge's list order.
                    for(int kj =1;kj<32;kj++){

                        for (Scene thisiScen : scenes) {

                                if(sceneIDsTruncator.contains(thisiScen.getIdentifier()) && (prefs99
                                        .getInt(thisiScen.getIdentifier(), 14) == kj)){

                                    truncatedScenes99.add(thisiScen);

                            }
                        }
                    }





                    // Empty means no saved scene survived both passes, so the else branch shows
                    // the single options row instead.
                    if(truncatedScenes99.size()>0){
                        for (final Scene thisScene : truncatedScenes99) {
                            final String id = thisScene.getIdentifier();


                            // Only scenes with version 2 or higher are fetched. Older ones never
                            // produce a row even though they passed the priority filter.
                            if(thisScene.getVersion()>=2) {
                                try {

                                    // Requests are only sent while the fragment is attached. A
                                    // detached fragment skips the scene.
                                    if (isAdded()) {

                                        //get normal scene


                                        Scene pHSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, id);





                                        String url = "/scenes/" + pHSceneFinal.getIdentifier();


                                            // The request is asynchronous, and responses may come
                                            // back in any order. All list and adapter changes are
                                            // posted to the main looper so they happen on the UI
                                            // thread.
                                            BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(url, new RequestCallback() {


                                                @Override
                                                public void onCallback(List<HueError> pErrorList, HueHTTPResponse hr) {


                                                    SceneJSONParser openJson = new SceneJSONParser();
                                                    boolean parseOk = true;

                                                    // Each of the three attempts parses the same body.
                                                    // If all of them throw, parseOk is false and the
                                                    // object named "Scene not found" below is used
                                                    // instead. An empty body makes Gson return null,
                                                    // which throws below and is caught at the end of the
                                                    // runnable.
                                                    try {
                                                        openJson = new Gson().fromJson(hr.getBody(), SceneJSONParser.class);
                                                    } catch (IllegalStateException | JsonSyntaxException exc) {
                                                        Log.w("Exception", exc);
                                                        try{
                                                            openJson = new Gson().fromJson(hr.getBody(), SceneJSONParser.class);
                                                        } catch (IllegalStateException | JsonSyntaxException exc2) {
                                                            Log.w("Exception", exc2);
                                                            try {
                                                                openJson = new Gson().fromJson(hr.getBody(), SceneJSONParser.class);
                                                            } catch (IllegalStateException | JsonSyntaxException exc3) {
                                                                Log.w("Exception", exc3);
                                                                parseOk = false;
                                                            }
                                                        }
                                                    }

                                                    if (!parseOk) {

                                                        openJson = new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class);
                                                    }




                                                    final SceneJSONParser sceneObjFinal = openJson;


                                                    // By the time the response arrives the fragment may
                                                    // be detached, and then nothing is posted. The check
                                                    // is repeated inside the runnable because detaching
                                                    // can also happen between posting and running.
                                                    if(getActivity() != null){
                                                        Handler mainHandler = new Handler(getActivity().getMainLooper());

                                                        Runnable myRunnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {

                                                                    if (getActivity() != null) {
                                                                        ArrayList<SceneJSONParser.LightStates> responseVal = new ArrayList<SceneJSONParser.LightStates>();
                                                                        ArrayList<String> responseID = new ArrayList<String>();
                                                                        // Swatches follow the map's iteration order, and
                                                                        // responseID and responseVal stay aligned with each
                                                                        // other.
                                                                        Set<Map.Entry<String, SceneJSONParser.LightStates>> set = sceneObjFinal.getLightStates().entrySet();

                                                                        for (Map.Entry<String, SceneJSONParser.LightStates> me : set) {


                                                                            responseVal.add(me.getValue());
                                                                            responseID.add(me.getKey());
                                                                        }

                                                                        // The first response to arrive creates the adapter
                                                                        // with just its own scene. Every later response
                                                                        // takes the else branch, which reorders and only
                                                                        // notifies. customAdapterCreated must be set before
                                                                        // the next posted runnable runs, or a second adapter
                                                                        // would replace the first.
                                                                        if (customAdapterCreated == false) {


                                                                            ArrayList<String> myList = new ArrayList<String>();
                                                                            ArrayList<Integer> myList2 = new ArrayList<Integer>();

                                                                            if (!sceneObjFinal.getName().equals("Scene not found")) {

                                                                                if (responseVal.size() > 0) {
                                                                                    for (String myLIghtStateID : responseID) {


                                                                                        if (sceneObjFinal.getLightStates().get(myLIghtStateID) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(myLIghtStateID).isOn()) {
                                                                                                int color = 0;
                                                                                                // A value of -1 means the field is absent. Colour is
                                                                                                // taken from xy first, then ct, then hue and
                                                                                                // saturation, else the fixed warm 0xfffcf4d6. If
                                                                                                // colorFromXY throws, the swatch stays white.
                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0] != -1.0 && sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1] != -1.0) {
                                                                                                    float[] xy = {(float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0], (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1]};
                                                                                                    color = Color.WHITE;
                                                                                                    try{
                                                                                                        color = PHUtilities.colorFromXY(xy, "1");
                                                                                                    } catch ( Exception exce) {

                                                                                                    }


                                                                                                } else if (sceneObjFinal.getLightStates().get(myLIghtStateID).getCt() != -1) {


                                                                                                    // Maps colour temperature onto a blend from
                                                                                                    // 0xffffb74c (warm end) to white. normalized = (ct -
                                                                                                    // 153) / 153 / 2.27, and fixed = 1 - normalized is
                                                                                                    // the weight of white. For ct 153, fixed is 1 and
                                                                                                    // the result is pure white. For ct 326, fixed is
                                                                                                    // about 0.502, giving about ff, db, a5. For ct 500,
                                                                                                    // fixed is about 0.0009, which is almost exactly
                                                                                                    // ffb74c. Only ct from 153 to about 500 keeps every
                                                                                                    // channel between the two ends.
                                                                                                    int leftLimitHEX = 0xffffffff;
                                                                                                    int rightLimitHEX = 0xffffb74c;
                                                                                                    float leftLimitVal = 153;
                                                                                                    float cTVal = (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getCt();
                                                                                                    float normalizedCTVal = (cTVal - leftLimitVal) / leftLimitVal / 2.27f;
                                                                                                    double fixedCTVal = 1 - normalizedCTVal;
                                                                                                    float redRatio = Color.red(rightLimitHEX) + ((Color.red(leftLimitHEX) - Color.red(rightLimitHEX)) * (float) fixedCTVal);
                                                                                                    Log.w(Double.toString(Color.alpha(rightLimitHEX) + ((Color.alpha(leftLimitHEX) - Color.alpha(rightLimitHEX)) * (float) fixedCTVal)), "=alpha");
                                                                                                    Log.w(Double.toString(redRatio), "=red");
                                                                                                    Log.w(Double.toString(Color.green(rightLimitHEX) + ((Color.green(leftLimitHEX) - Color.green(rightLimitHEX)) * (float) fixedCTVal)), "=green");
                                                                                                    Log.w(Double.toString(Color.blue(rightLimitHEX) + ((Color.blue(leftLimitHEX) - Color.blue(rightLimitHEX)) * (float) fixedCTVal)), "=blue");

                                                                                                    color = Color.argb((int) (Color.alpha(rightLimitHEX) + ((Color.alpha(leftLimitHEX) - Color.alpha(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.red(rightLimitHEX) + ((Color.red(leftLimitHEX) - Color.red(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.green(rightLimitHEX) + ((Color.green(leftLimitHEX) - Color.green(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.blue(rightLimitHEX) + ((Color.blue(leftLimitHEX) - Color.blue(rightLimitHEX)) * (float) fixedCTVal)));

                                                                                                } else if ((sceneObjFinal.getLightStates().get(myLIghtStateID).getHue()) != -1 && sceneObjFinal.getLightStates().get(myLIghtStateID).getSat() != -1) {

                                                                                                    color = 0xffffff;

                                                                                                    if (sceneObjFinal.getLightStates().get(myLIghtStateID).getHue() != -1) {
                                                                                                        color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(myLIghtStateID).getHue(), sceneObjFinal.getLightStates().get(myLIghtStateID).getSat());
                                                                                                    }
                                                                                                } else {

                                                                                                    color = 0xfffcf4d6;
                                                                                                }

                                                                                                // Color.rgb forces alpha to ff, so toHexString
                                                                                                // always gives eight digits and substring(2, 8)
                                                                                                // keeps just RRGGBB. For example 0xffffb74c becomes
                                                                                                // "ffffb74c", then "ffb74c", then "0xffb74c".
                                                                                                // Without the forced alpha, a colour with a zero
                                                                                                // alpha byte would print fewer digits and the
                                                                                                // substring would cut the wrong part or throw.
                                                                                                myList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color
                                                                                                        .blue(color))).substring(2, 8));

                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() != -1) {

                                                                                                    // Brightness is shown with 30 added, so bri 254
                                                                                                    // becomes 284. A light that is on but has no
                                                                                                    // brightness gets 1.
                                                                                                    myList2.add((int) sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() + 30);
                                                                                                } else {
                                                                                                    myList2.add(1);
                                                                                                }
                                                                                            } else {
                                                                                                // A light that is off shows a black swatch with
                                                                                                // brightness 1, keeping both arrays the same length.
                                                                                                myList.add("0x000000");

                                                                                                myList2.add(1);

                                                                                            }
                                                                                        }

                                                                                    }
                                                                                } else {
                                                                                    // A scene with no light states, or one that failed
                                                                                    // to parse, still gets one black swatch so its row
                                                                                    // is never empty.
                                                                                    myList.add("0x000000");

                                                                                    myList2.add(1);
                                                                                }
                                                                            } else {
                                                                                myList.add("0x000000");

                                                                                myList2.add(1);
                                                                            }
                                                                            // intArray and stringcol are built from the same
                                                                            // loop, so swatch i's colour and brightness come
                                                                            // from the same light.
                                                                            final Integer intArray[] = new Integer[myList2.size()];
                                                                            myList2.toArray(intArray);


                                                                            final String stringcol[] = new String[myList.size()];
                                                                            myList.toArray(stringcol);


                                                                            // pHSceneFinal comes from the bridge state cache, so
                                                                            // the row name is the cached name while the colours
                                                                            // come from this HTTP response.
                                                                            if ((pHSceneFinal != null) && !foundSceneIDs.contains(pHSceneFinal.getIdentifier())) {




                                                                                sceneBrightnesses.add(intArray);
                                                                                sceneColors.add(stringcol);
                                                                                sceneIDs3.add(pHSceneFinal.getIdentifier());
                                                                                result.add(pHSceneFinal.getName());
                                                                                foundSceneIDs.add(pHSceneFinal.getIdentifier());


                                                                                resultHolder.add(pHSceneFinal.getName());
                                                                                sceneIDs3Holder.add(pHSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(stringcol);
                                                                                sceneBrightnessesHolder.add(intArray);
                                                                            }



                                                                            if (getActivity() != null) {
                                                                                // The adapter receives the live lists, not copies.
                                                                                // deleteScene removes index pos from all four lists,
                                                                                // so they stay aligned with the adapter's positions.
                                                                                customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                                                                                customAdapterCreated = true;

                                                                                customerAdapterRooms2.setListViewListener(new CustomAdapterRooms3.AdapterListViewListener() {
                                                                                    @Override
                                                                                    public void deleteScene(int pos) {
                                                                                        sceneBrightnesses.remove(pos);
                                                                                        sceneColors.remove(pos);
                                                                                        sceneIDs3.remove(pos);
                                                                                        result.remove(pos);
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }

                                                                                    @Override
                                                                                    public void updateSeekBarBrightness(int position, int progressBrightness) {
                                                                                        customerAdapterRooms2.notifyDataSetChanged();
                                                                                    }
                                                                                });


                                                                                lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                                                                                // The divider fades from transparent to blue and
                                                                                // back across the row, 3 px high.
                                                                                int[] colors = {0, 0xff0000ff, 0xff0000ff, 0};
                                                                                lv2.setDivider(new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT, colors));
                                                                                lv2.setDividerHeight(3);
                                                                                lv2.setHeaderDividersEnabled(true);
                                                                                lv2.setAdapter(customerAdapterRooms2);







                                                                                // List padding is 2% of width on the sides and 3% of
                                                                                // height on top, for example 21 px and 57 px on 1080
                                                                                // x 1920.
                                                                                lv2.setPadding((int) (width * 0.020), (int) (height * 0.030), (int) (width * 0.020), 0);

                                                                            }
                                                                        }
                                                                        else {

                                                                            ArrayList<String> myList = new ArrayList<String>();
                                                                            ArrayList<Integer> myList2 = new ArrayList<Integer>();

                                                                            if (!sceneObjFinal.getName().equals("Scene not found")) {

                                                                                if (responseVal.size() != 0) {
                                                                                    for (String myLIghtStateID : responseID) {


                                                                                        if (sceneObjFinal.getLightStates().get(myLIghtStateID) != null) {
                                                                                            if (sceneObjFinal.getLightStates().get(myLIghtStateID).isOn()) {
                                                                                                int color = 0;
                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0] != -1.0 && sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1] != -1.0) {
                                                                                                    float[] xy = {(float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[0], (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getXY()[1]};
                                                                                                    color = Color.WHITE;
                                                                                                    try{
                                                                                                        color = PHUtilities.colorFromXY(xy, "1");
                                                                                                    } catch ( Exception exce) {

                                                                                                    }


                                                                                                } else if (sceneObjFinal.getLightStates().get(myLIghtStateID).getCt() != -1) {


                                                                                                    int leftLimitHEX = 0xffffffff;
                                                                                                    int rightLimitHEX = 0xffffb74c;
                                                                                                    float leftLimitVal = 153;
                                                                                                    float cTVal = (float) sceneObjFinal.getLightStates().get(myLIghtStateID).getCt();
                                                                                                    float normalizedCTVal = (cTVal - leftLimitVal) / leftLimitVal / 2.27f;
                                                                                                    double fixedCTVal = 1 - normalizedCTVal;



                                                                                                    color = Color.argb((int) (Color.alpha(rightLimitHEX) + ((Color.alpha(leftLimitHEX) - Color.alpha(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.red(rightLimitHEX) + ((Color.red(leftLimitHEX) - Color.red(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.green(rightLimitHEX) + ((Color.green(leftLimitHEX) - Color.green(rightLimitHEX)) * (float) fixedCTVal)),
                                                                                                            (int) (Color.blue(rightLimitHEX) + ((Color.blue(leftLimitHEX) - Color.blue(rightLimitHEX)) * (float) fixedCTVal)));

                                                                                                } else if ((sceneObjFinal.getLightStates().get(myLIghtStateID).getHue()) != -1 && sceneObjFinal.getLightStates().get(myLIghtStateID).getSat() != -1) {

                                                                                                    color = 0xffffff;

                                                                                                    if (sceneObjFinal.getLightStates().get(myLIghtStateID).getHue() != -1) {
                                                                                                        color = hueTranslatorARGB(sceneObjFinal.getLightStates().get(myLIghtStateID).getHue(), sceneObjFinal.getLightStates().get(myLIghtStateID).getSat());
                                                                                                    }
                                                                                                } else {

                                                                                                    color = 0xfffcf4d6;
                                                                                                }
                                                                                                myList.add("0x" + Integer.toHexString(Color.rgb(Color.red(color), Color.green(color), Color
                                                                                                        .blue(color))).substring(2, 8));
                                                                                                if (sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() != -1) {

                                                                                                    myList2.add((int) sceneObjFinal.getLightStates().get(myLIghtStateID).getBrightness() + 30);
                                                                                                } else {
                                                                                                    myList2.add(1);
                                                                                                }
                                                                                            } else {
                                                                                                myList.add("0x000000");

                                                                                                myList2.add(1);

                                                                                            }
                                                                                        }

                                                                                    }
                                                                                } else {
                                                                                    myList.add("0x000000");

                                                                                    myList2.add(1);
                                                                                }
                                                                            } else {
                                                                                myList.add("0x000000");

                                                                                myList2.add(1);
                                                                            }
                                                                            final Integer intArray[] = new Integer[myList2.size()];
                                                                            myList2.toArray(intArray);


                                                                            final String stringcol[] = new String[myList.size()];
                                                                            myList.toArray(stringcol);


                                                                            // Later responses land here. This scene is added to
                                                                            // the holders, and the four visible lists are
                                                                            // cleared and refilled in the order of
                                                                            // truncatedScenes99. That keeps rows sorted by
                                                                            // priority whatever order the bridge answers in.
                                                                            // Scenes whose responses have not arrived yet are
                                                                            // simply absent until they do.
                                                                            if ((pHSceneFinal != null) && !foundSceneIDs.contains(pHSceneFinal.getIdentifier())) {


                                                                                resultHolder.add(pHSceneFinal.getName());
                                                                                sceneIDs3Holder.add(pHSceneFinal.getIdentifier());
                                                                                sceneColorsHolder.add(stringcol);
                                                                                sceneBrightnessesHolder.add(intArray);
                                                                                foundSceneIDs.add(pHSceneFinal.getIdentifier());
                                                                                sceneBrightnesses.clear();
                                                                                sceneColors.clear();
                                                                                sceneIDs3.clear();
                                                                                result.clear();


                                                                                // For each scene in priority order, find its index
                                                                                // in sceneIDs3Holder and copy the entries at that
                                                                                // same index from all four holders. break stops at
                                                                                // the first match, so each scene yields at most one
                                                                                // row.
                                                                                for(Scene myscene : truncatedScenes99) {

                                                                                    int j =0;
                                                                                    for(String myStringID : sceneIDs3Holder){

                                                                                        int pos = j;
                                                                                        if(myscene.getIdentifier().equals(myStringID)){

                                                                                            sceneBrightnesses.add(sceneBrightnessesHolder.get(pos));
                                                                                            sceneColors.add(sceneColorsHolder.get(pos));
                                                                                            sceneIDs3.add(sceneIDs3Holder.get(pos));
                                                                                            result.add(resultHolder.get(pos));
                                                                                            break;
                                                                                        }
                                                                                        j++;

                                                                                    }
                                                                                }
                                                                            }



                                                                            // The lists were refilled in place, so notifying is
                                                                            // enough. The adapter already holds these same list
                                                                            // objects.
                                                                            if (getActivity() != null) {
                                                                                customerAdapterRooms2.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                    }
                                                                } catch (Exception e) {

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

                                    Log.w("exception", e);

                                }
                            }
                        }

                    }
                    else{


                        // With no matching scene, one row is shown: id "0", a black swatch,
                        // brightness 1, and the options prompt as its text.
                        if(getActivity() != null) {
                            Integer intArray[] = {1};
                            customAdapterCreated = true;

                            String stringcol[] = { "0x" + "000000"};
                            sceneBrightnesses.add(intArray);
                            sceneColors.add(stringcol);
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;


                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);
                            int[] colors = {0, 0xff0000ff, 0xff0000ff, 0};
                            lv2.setDivider(new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT, colors));
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);
                            lv2.setAdapter(customerAdapterRooms2);

                            lv2.setPadding((int) (width * 0.020), (int) (height * 0.030), (int) (width * 0.020), 0);

                        }
                    }


                }





            }




            return rootView;
        }
    }

}
