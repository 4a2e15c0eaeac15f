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


    // Fragment for the twelfth room: shows the room's name and icon, lets the user edit them
    // in a dialog, and fills the scene list from the bridge state and saved priorities.
    public static class RoomFragmentTwelve extends Fragment {

        private Bridge bridge;
        private CustomAdapterRooms3 customerAdapterRooms2;
        private ListView lv2;
        private TextView roomNameText;
        private View rootView;

        /**
         * roomNameForAdapter and roomNameForAdapterPrefs are both passed to the adapter. The
         * second one is also the name of the preferences file read for this room's saved scene
         * IDs.
         */
        private String roomNameForAdapter= "roomtwelvescenes";
        private String roomNameForAdapterPrefs = "roomtwelvesceneIDs1";

        /**
         * result, sceneIDs3, sceneColors and sceneBrightnesses are parallel lists. The same index
         * is the same visible row, in priority order.
         */
        private ArrayList<String> result = new ArrayList<String>();
        private ArrayList<String> sceneIDs = new ArrayList<String>();
        private ArrayList<String> sceneIDs2 = new ArrayList<String>();
        private ArrayList<String> sceneIDs3 = new ArrayList<String>();
        private ArrayList<String[]> sceneColors = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnesses = new ArrayList<Integer[]>();
        private ArrayList<String> sceneIDsTruncator = new ArrayList<String>();
        private List<Scene> truncatedScenes99 = new ArrayList<Scene>();

        /**
         * The holders collect every scene received so far, in arrival order. The visible lists are
         * rebuilt from them. They are appended together, so their indexes stay aligned.
         */
        private ArrayList<String> resultHolder = new ArrayList<String>();
        private ArrayList<String> sceneIDs3Holder = new ArrayList<String>();
        private ArrayList<String[]> sceneColorsHolder = new ArrayList<String[]>();
        private ArrayList<Integer[]> sceneBrightnessesHolder = new ArrayList<Integer[]>();

        private int width;
        private int height;

        /**
         * This flag decides whether a response creates the adapter or re-sorts the lists for an
         * adapter that already exists.
         */
        private boolean customAdapterCreated = false;
        /**
         * These are the IDs already added from a response. A scene whose response arrives twice is
         * counted once.
         */
        private ArrayList<String> foundSceneIDs = new ArrayList<String>();


        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_main2,
                    container, false);

            // Without a connected bridge, the inflated layout is returned with no room name, no
            // icon and no list.
            if ((BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // This local String shadows the TextView field, which is why the field is reached
                // through this.roomNameText.
                String roomNameText = prefs.getString("ROOM_TWELVE_NAME", "Room Twelve");

                this.roomNameText = (TextView) rootView.findViewById(R.id.roomName);
                this.roomNameText.setText(roomNameText);
                this.roomNameText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                this.roomNameText.setTextSize(24);
                // The padding scales with the screen. For example, on a 1080 x 1920 display it is
                // 21px at the sides and 26px at the top.
                this.roomNameText.setPadding((int)(width*.02),(int)(height*.014),(int)(width*.02),0);

                // The saved icon index defaults to 0. getIcon can return null, and in that case
                // the text keeps no top drawable.
                Drawable iconLeft = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_TWELVE_ICON", 0));
                if (iconLeft!=null) {
                    this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null,iconLeft, null, null);
                }

                this.roomNameText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The preferences are read again on every click, so the dialog shows the
                        // name and icon from the last save.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        final String roomNameText = prefs.getString("ROOM_TWELVE_NAME", "Room Twelve");
                        final int iconSpinnerPosition = prefs.getInt("ROOM_TWELVE_ICON", 0);
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The transparent window background means only the custom layout draws the
                        // dialog's shape.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_room_dialog);

                        final TextView customTextView = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        // The title spans 85% of the screen width, for example 918px on a screen
                        // 1080px wide.
                        customTextView.setWidth((int)(width*.85));
                        final EditText editText = (EditText) dialog.findViewById(R.id.editTextDialog);
                        editText.setText(roomNameText);
                        final Spinner room1IconSpinner = (Spinner)dialog.findViewById(R.id.roomIconSpinner);
                        room1IconSpinner.setAdapter(((HueSwitcher) getActivity()).getRoomIconsSpinnerAdapter());
                        // The spinner position and the saved icon index use the same numbering.
                        room1IconSpinner.setSelection(iconSpinnerPosition);

                        Button button2 = (Button) dialog.findViewById(R.id.buttonSaveText);
                        button2.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // An empty name is refused with a toast, and the dialog stays
                                // open.
                                if (!editText.getText().toString().isEmpty()) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                    // The name and the icon are committed separately. The icon is
                                    // read back from the preferences just after it is committed.
                                    prefs.edit().putString("ROOM_TWELVE_NAME", editText.getText().toString()).commit();
                                    prefs.edit().putInt("ROOM_TWELVE_ICON", room1IconSpinner.getSelectedItemPosition()).commit();
                                    String roomNameText = editText.getText().toString();

                                    Drawable iconLeft = ((HueSwitcher) getActivity()).getIcon(prefs.getInt("ROOM_TWELVE_ICON", 0));
                                    if (iconLeft!=null) {
                                        // RoomFragmentTwelve.this is needed here because the local
                                        // String roomNameText shadows the TextView field.
                                        RoomFragmentTwelve.this.roomNameText.setCompoundDrawablesWithIntrinsicBounds(null,iconLeft, null, null);
                                    }
                                    RoomFragmentTwelve.this.roomNameText.setText(editText.getText().toString());
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "Please Enter a Name", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        Button button3 = (Button) dialog.findViewById(R.id.buttonCancelText);
                        button3.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                if ((BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected())) {
                    this.bridge = BridgeConnectionActivity.bridge;
                    List <Scene> scenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();

                    // The saved scene IDs for this room are stored as "Status_size" plus
                    // "Status_0" up to "Status_<size-1>". A missing entry is read as null. A size
                    // of 0 leads to the placeholder row below.
                    SharedPreferences prefs = getActivity().getSharedPreferences(roomNameForAdapterPrefs, Context.MODE_PRIVATE);
                    sceneIDs.clear();

                    int size = prefs.getInt("Status_size", 0);
                    for(int i = 0; i < size; i++) {
                        sceneIDs.add(prefs.getString("Status_" + i, null));
                    }

                    // This maps each scene ID to a priority int. An ID without a stored priority
                    // is read as 14.
                    final SharedPreferences preferences = getActivity().getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                    sceneColors.clear();
                    sceneBrightnesses.clear();
                    result.clear();
                    sceneIDs2.clear();

                    // This orders the saved IDs by their priority in "scenepriorities", from 1 to
                    // 31. An ID with no stored priority counts as 14. For example, B=1, A=3 and C
                    // unset give B, A, C. An ID whose priority is outside 1 to 31 is dropped, and
                    // the contains check drops duplicate saved IDs.
                    for (int j=1;j<32;j++) {
                        for (String scene:sceneIDs) {
                            if ((!sceneIDsTruncator.contains(scene))&&(preferences.getInt(scene, 14)==j)){
                                sceneIDsTruncator.add(scene);
                            }
                        }
                    }

                    // This keeps only bridge scenes whose ID was saved for this room, in the same
                    // priority order. Saved IDs that the bridge no longer has are dropped. Scenes
                    // with equal priority keep the bridge's list order.
                    for (int j=1;j<32;j++) {
                        for (Scene scene:scenes) {
                            if ((sceneIDsTruncator.contains(scene.getIdentifier()))&&(preferences.getInt(scene.getIdentifier(), 14)==j)){
                                truncatedScenes99.add(scene);
                            }
                        }
                    }

                    if (truncatedScenes99.size()>0) {
                        for (final Scene scene : truncatedScenes99) {
                            final String sceneID = scene.getIdentifier();

                            // Only scenes with version 2 or higher are requested. Older scenes
                            // produce no row.
                            if (scene.getVersion() >= 2) {
                                try {
                                    // No request is started once the fragment is detached.
                                    if (isAdded()) {

                                        // The scene is looked up again in the bridge state by its
                                        // ID. Its name and ID are what the list rows show.
                                        final Scene phSceneFinal = (Scene) bridge.getBridgeState().getResource(DomainType.SCENE, sceneID);

                                        // This does a GET of /scenes/<id> on the local bridge
                                        // connection. The body is parsed into SceneJSONParser
                                        // inside the callback.
                                        final String route = "/scenes/" + phSceneFinal.getIdentifier();
                                        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(route,
                                                new RequestCallback() {
                                                    @Override
                                                    public void onCallback(List<HueError> errorList, HueHTTPResponse response) {

                                                        SceneJSONParser sceneObjtemp = new SceneJSONParser();
                                                        boolean completed = false;

                                                        // Parsing is tried up to three times with the same
                                                        // body. If all three attempts fail, a placeholder
                                                        // object named "Scene not found" is used instead.
                                                        try {
                                                            Gson gson = new Gson();
                                                            sceneObjtemp = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                            completed = true;
                                                        } catch (IllegalStateException | JsonSyntaxException exception2) {
                                                            Log.w("Exception", exception2);

                                                            try {
                                                                Gson gson = new Gson();
                                                                sceneObjtemp = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                                completed = true;
                                                            } catch (IllegalStateException | JsonSyntaxException exception3) {
                                                                Log.w("Exception", exception3);

                                                                try {
                                                                    Gson gson = new Gson();
                                                                    sceneObjtemp = gson.fromJson(response.getBody(), SceneJSONParser.class);
                                                                    completed = true;
                                                                } catch (IllegalStateException | JsonSyntaxException exception4) {
                                                                    Log.w("Exception", exception4);
                                                                    completed = false;
                                                                }
                                                            }
                                                        }

                                                        if (completed == false) {
                                                            // Code later on recognises this placeholder by its
                                                            // name and shows a single black entry with
                                                            // brightness 1. A bridge scene that really has this
                                                            // name is shown the same way.
                                                            sceneObjtemp = (new Gson().fromJson("{\"name\":\"Scene not found\"}", SceneJSONParser.class));
                                                        }

                                                        //for thread interaction
                                                        if (getActivity() != null) {
                                                            // sceneObjtemp is reassigned above, so the anonymous
                                                            // Runnable cannot capture it. This final copy is
                                                            // what the Runnable captures instead.
                                                            final SceneJSONParser sceneObjFinal = sceneObjtemp;

                                                            // The view updates run through the main looper.
                                                            // getActivity() is checked again inside run(),
                                                            // because the fragment can be detached between the
                                                            // post and the run.
                                                            Handler threadHandler = new Handler(getActivity().getMainLooper());
                                                            threadHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    try {
                                                                        if (getActivity()!=null) {

                                                                            ArrayList<SceneJSONParser.LightStates> lightStates = new ArrayList<SceneJSONParser.LightStates>();
                                                                            ArrayList<String> stateLightIDArray = new ArrayList<String>();

                                                                            // The colors and brightnesses are built in this
                                                                            // map's iteration order. Every branch below adds
                                                                            // exactly one color and one brightness, so the two
                                                                            // arrays always have the same length and their
                                                                            // indexes line up per light.
                                                                            for (Map.Entry<String, SceneJSONParser.LightStates> entry : sceneObjFinal.getLightStates().entrySet()) {
                                                                                lightStates.add(entry.getValue());
                                                                                stateLightIDArray.add(entry.getKey());
                                                                            }

                                                                            // The first response to arrive on the main thread
                                                                            // creates the adapter with only its own scene. Every
                                                                            // later response takes the else branch.
                                                                            if (!customAdapterCreated) {
                                                                                final ArrayList<String> sceneColors2 = new ArrayList<String>();
                                                                                final ArrayList<Integer> sceneBrightnesses55 = new ArrayList<Integer>();

                                                                                if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                                    if (lightStates.size() > 0) {
                                                                                        for (String lightID : stateLightIDArray) {
                                                                                            // A light ID whose map value is null adds no entry
                                                                                            // at all, so such a light does not appear in the
                                                                                            // arrays.
                                                                                            if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                                if (sceneObjFinal.getLightStates().get(lightID).isOn()) {
                                                                                                    // White is kept if colorFromXY throws, because the
                                                                                                    // exception is swallowed.
                                                                                                    int argb = Color.WHITE;
                                                                                                    float alpha, red = 0.0f, green = 0.0f, blue = 0.0f;

                                                                                                    //check if xy is detectable
                                                                                                    if ((sceneObjFinal.getLightStates().get(lightID).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(lightID).getXY()[1] != -1)) {

                                                                                                        float x = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[0];
                                                                                                        float[] xyWrapper = new float[2];
                                                                                                        xyWrapper[0] = x;
                                                                                                        xyWrapper[1] = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[1];

                                                                                                        //calculate color from xy
                                                                                                        try {
                                                                                                            argb = PHUtilities.colorFromXY(xyWrapper, "1");
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                    //else use color temperature to calculate color (clientside)
                                                                                                    else if (sceneObjFinal.getLightStates().get(lightID).getCt() != -1) {

                                                                                                        float calculationCustom = (float) sceneObjFinal.getLightStates().get(lightID).getCt();
                                                                                                        // The color temperature is mapped to a blend factor.
                                                                                                        // ct 153 gives 1.0. ct 500 gives 1 - (347 / 153 /
                                                                                                        // 2.27), about 0.001. Each channel below moves
                                                                                                        // linearly from the value of -18612 at factor 0 to
                                                                                                        // the value of -1 at factor 1.
                                                                                                        float calculationCustom2 = 1 - ((calculationCustom - 153) / 153 / 2.27f);

                                                                                                        alpha = (float) (Color.alpha(-18612) + ((Color.alpha(-1) - Color.alpha(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(alpha), "=alpha");

                                                                                                        red = (float) (Color.red(-18612) + ((Color.red(-1) - Color.red(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(red), "=red");

                                                                                                        green = (float) (Color.green(-18612) + ((Color.green(-1) - Color.green(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(green), "=green");

                                                                                                        blue = (float) (Color.blue(-18612) + ((Color.blue(-1) - Color.blue(-18612)) * calculationCustom2));
                                                                                                        Log.w(Double.toString(blue), "=blue");

                                                                                                        argb = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    }
                                                                                                    //else use hue/sat to calculate (clientside)
                                                                                                    else if ((sceneObjFinal.getLightStates().get(lightID).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightID).getSat() != -1)) {
                                                                                                        if (sceneObjFinal.getLightStates().get(lightID).getHue() != -1) {
                                                                                                            argb = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightID).getHue(), sceneObjFinal.getLightStates().get(lightID).getSat());
                                                                                                        }
                                                                                                    }
                                                                                                    else {
                                                                                                        argb = 0xFFFCF4D6;
                                                                                                    }
                                                                                                    // Color.rgb forces alpha to 0xFF, so toHexString
                                                                                                    // always gives eight digits, and substring(2, 8)
                                                                                                    // drops the alpha pair. For example, 0xFFFCF4D6
                                                                                                    // becomes "0xfcf4d6".
                                                                                                    String colorHex = "0x" + Integer.toHexString(Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb))).substring(2, 8);
                                                                                                    sceneColors2.add(colorHex);

                                                                                                    if (sceneObjFinal.getLightStates().get(lightID).getBrightness() != -1) {
                                                                                                        // The shown brightness is the scene brightness plus
                                                                                                        // 30, so 100 becomes 130. A missing brightness, a
                                                                                                        // light that is off, and the placeholder scene all
                                                                                                        // use 1.
                                                                                                        sceneBrightnesses55.add(sceneObjFinal.getLightStates().get(lightID).getBrightness() + 30);
                                                                                                    } else {
                                                                                                        sceneBrightnesses55.add(1);
                                                                                                    }
                                                                                                } else {
                                                                                                    // A light that is off is shown as black with
                                                                                                    // brightness 1.
                                                                                                    sceneColors2.add("0x000000");
                                                                                                    sceneBrightnesses55.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    } else {
                                                                                        // A scene with no light states still gets one black
                                                                                        // entry, so its arrays are never empty.
                                                                                        sceneColors2.add("0x000000");
                                                                                        sceneBrightnesses55.add(1);
                                                                                    }
                                                                                } else {
                                                                                    sceneColors2.add("0x000000");
                                                                                    sceneBrightnesses55.add(1);
                                                                                }

                                                                                Integer[] sceneBrightnesses7 = new Integer[sceneBrightnesses55.size()];
                                                                                sceneBrightnesses55.toArray(sceneBrightnesses7);

                                                                                String[] theColors = new String[sceneColors2.size()];
                                                                                sceneColors2.toArray(theColors);

                                                                                // foundSceneIDs keeps a scene from being added
                                                                                // twice. The scene goes into both the visible lists
                                                                                // and the holders, so a later re-sort still includes
                                                                                // it.
                                                                                if ((phSceneFinal != null) && (!foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {
                                                                                    sceneBrightnesses.add(sceneBrightnesses7);
                                                                                    sceneColors.add(theColors);
                                                                                    sceneIDs3.add(phSceneFinal.getIdentifier());
                                                                                    result.add(phSceneFinal.getName());
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(theColors);
                                                                                    sceneBrightnessesHolder.add(sceneBrightnesses7);
                                                                                }

                                                                                if (getActivity() != null) {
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
                                                                                        public void updateSeekBarBrightness(int group,int baseValue) {
                                                                                            customerAdapterRooms2.notifyDataSetChanged();
                                                                                        }
                                                                                    });

                                                                                    lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                                                                                    // The divider fades from transparent at both ends to
                                                                                    // opaque blue in the middle, and it is 3px high.
                                                                                    int[] colorsDivider = {0, 0xFF0000FF, 0xFF0000FF, 0};
                                                                                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider);
                                                                                    lv2.setDivider(gradientDrawable);
                                                                                    lv2.setDividerHeight(3);
                                                                                    lv2.setHeaderDividersEnabled(true);

                                                                                    lv2.setAdapter(customerAdapterRooms2);
                                                                                    // The list padding is 2% of the width at the sides
                                                                                    // and 3% of the height at the top, for example 21px
                                                                                    // and 57px on a 1080 x 1920 display.
                                                                                    lv2.setPadding((int) (width * .02), (int) (height * .03), (int) (width * .02), 0);
                                                                                }

                                                                            } else {
                                                                                // This branch runs for every response after the
                                                                                // adapter exists. It builds the same color and
                                                                                // brightness arrays as the branch above, stores them
                                                                                // only in the holders, and then re-sorts the visible
                                                                                // lists.
                                                                                final ArrayList<String> sceneColors2 = new ArrayList<String>();
                                                                                final ArrayList<Integer> sceneBrightnesses55 = new ArrayList<Integer>();

                                                                                if (!sceneObjFinal.getName().equals("Scene not found")) {
                                                                                    if (lightStates.size() != 0) {
                                                                                        for (String lightID : stateLightIDArray) {

                                                                                            if (sceneObjFinal.getLightStates().get(lightID) != null) {
                                                                                                if (sceneObjFinal.getLightStates().get(lightID).isOn()) {
                                                                                                    int argb = Color.WHITE;
                                                                                                    float alpha, red = 0.0f, green = 0.0f, blue = 0.0f;

                                                                                                    //check if xy is detectable
                                                                                                    if ((sceneObjFinal.getLightStates().get(lightID).getXY()[0] != -1) && (sceneObjFinal.getLightStates().get(lightID).getXY()[1] != -1)) {

                                                                                                        float x = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[0];
                                                                                                        float[] xyWrapper = new float[2];
                                                                                                        xyWrapper[0] = x;
                                                                                                        xyWrapper[1] = (float) sceneObjFinal.getLightStates().get(lightID).getXY()[1];

                                                                                                        //calculate color from xy
                                                                                                        try {
                                                                                                            argb = PHUtilities.colorFromXY(xyWrapper, "1");
                                                                                                        } catch (Exception e) {
                                                                                                        }
                                                                                                    }
                                                                                                    //else use color temperature to calculate color (clientside)
                                                                                                    else if (sceneObjFinal.getLightStates().get(lightID).getCt() != -1) {

                                                                                                        float calculationCustom = (float) sceneObjFinal.getLightStates().get(lightID).getCt();
                                                                                                        float calculationCustom2 = 1 - ((calculationCustom - 153) / 153 / 2.27f);

                                                                                                        alpha = (float) (Color.alpha(-18612) + ((Color.alpha(-1) - Color.alpha(-18612)) * calculationCustom2));
                                                                                                        red = (float) (Color.red(-18612) + ((Color.red(-1) - Color.red(-18612)) * calculationCustom2));
                                                                                                        green = (float) (Color.green(-18612) + ((Color.green(-1) - Color.green(-18612)) * calculationCustom2));
                                                                                                        blue = (float) (Color.blue(-18612) + ((Color.blue(-1) - Color.blue(-18612)) * calculationCustom2));

                                                                                                        argb = Color.argb((int) alpha, (int) red, (int) green, (int) blue);

                                                                                                    }
                                                                                                    //else use hue/sat to calculate (clientside)
                                                                                                    else if ((sceneObjFinal.getLightStates().get(lightID).getHue() != -1) && (sceneObjFinal.getLightStates().get(lightID).getSat() != -1)) {
                                                                                                        if (sceneObjFinal.getLightStates().get(lightID).getHue() != -1) {
                                                                                                            argb = hueTranslatorARGB(sceneObjFinal.getLightStates().get(lightID).getHue(), sceneObjFinal.getLightStates().get(lightID).getSat());
                                                                                                        }
                                                                                                    }
                                                                                                    else {
                                                                                                        argb = 0xFFFCF4D6;
                                                                                                    }
                                                                                                    String colorHex = "0x" + Integer.toHexString(Color.rgb(Color.red(argb), Color.green(argb), Color.blue(argb))).substring(2, 8);
                                                                                                    sceneColors2.add(colorHex);

                                                                                                    if (sceneObjFinal.getLightStates().get(lightID).getBrightness() != -1) {
                                                                                                        sceneBrightnesses55.add(sceneObjFinal.getLightStates().get(lightID).getBrightness() + 30);
                                                                                                    }
                                                                                                    else {
                                                                                                        sceneBrightnesses55.add(1);
                                                                                                    }
                                                                                                }
                                                                                                else {
                                                                                                    sceneColors2.add("0x000000");
                                                                                                    sceneBrightnesses55.add(1);
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    else {
                                                                                        sceneColors2.add("0x000000");
                                                                                        sceneBrightnesses55.add(1);
                                                                                    }
                                                                                }
                                                                                else {
                                                                                    sceneColors2.add("0x000000");
                                                                                    sceneBrightnesses55.add(1);                                                                                                        }

                                                                                Integer[] sceneBrightnesses7 = new Integer[sceneBrightnesses55.size()];
                                                                                sceneBrightnesses55.toArray(sceneBrightnesses7);

                                                                                String[] theColors = new String[sceneColors2.size()];
                                                                                sceneColors2.toArray(theColors);

                                                                                if ((phSceneFinal!=null) &&(!foundSceneIDs.contains(phSceneFinal.getIdentifier()))) {
                                                                                    resultHolder.add(phSceneFinal.getName());
                                                                                    sceneIDs3Holder.add(phSceneFinal.getIdentifier());
                                                                                    sceneColorsHolder.add(theColors);
                                                                                    sceneBrightnessesHolder.add(sceneBrightnesses7);
                                                                                    foundSceneIDs.add(phSceneFinal.getIdentifier());

                                                                                    // Later arrivals rebuild the four visible lists from
                                                                                    // the holders in truncatedScenes99 order, because
                                                                                    // the GET callbacks can finish in any order. The
                                                                                    // lists are cleared and refilled in place, so they
                                                                                    // stay the same list objects that were handed to the
                                                                                    // adapter's constructor.
                                                                                    sceneBrightnesses.clear();
                                                                                    sceneColors.clear();
                                                                                    sceneIDs3.clear();
                                                                                    result.clear();
                                                                                    int counter10;

                                                                                    // Scenes whose response has not arrived yet have no
                                                                                    // holder entry and are skipped. With priorities B=1,
                                                                                    // A=3 and only A's response in so far, the list
                                                                                    // shows just A; once B arrives it becomes B, A.
                                                                                    for (Scene scene:truncatedScenes99) {
                                                                                        counter10=0;
                                                                                        // counter10 is the index into the holder lists. The
                                                                                        // four holders are appended together, so one index
                                                                                        // addresses the same scene in all of them. The break
                                                                                        // stops at the first matching ID.
                                                                                        for (String nextID: sceneIDs3Holder) {
                                                                                            if (scene.getIdentifier().equals(nextID)) {
                                                                                                sceneBrightnesses.add(sceneBrightnessesHolder.get(counter10));
                                                                                                sceneColors.add(sceneColorsHolder.get(counter10));
                                                                                                sceneIDs3.add(sceneIDs3Holder.get(counter10));
                                                                                                result.add(resultHolder.get(counter10));
                                                                                                break;
                                                                                            }
                                                                                            counter10++;
                                                                                        }
                                                                                    }
                                                                                }

                                                                                if (getActivity() != null) {
                                                                                    // The visible lists have just been refilled in
                                                                                    // place, so the list is redrawn from the same
                                                                                    // adapter.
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
                                }
                                catch (Exception e) {
                                    Log.w("exception", e);
                                }
                            }
                        }
                    }
                    else {
                        // This path runs when no saved scene matches the bridge. It shows a single
                        // placeholder row with ID "0", the open_options_scene text, a black color
                        // and brightness 1.
                        if (getActivity() != null) {
                            Integer[] sceneBrightnesses7 = {1};
                            customAdapterCreated = true;

                            String[] theColors = {"0x000000"};
                            sceneBrightnesses.add(sceneBrightnesses7);
                            sceneColors.add(theColors);
                            // "0" is a placeholder ID for the options row and does not refer to a
                            // bridge scene.
                            sceneIDs3.add("0");
                            result.add(getActivity().getString(R.string.open_options_scene));

                            customerAdapterRooms2 = new CustomAdapterRooms3(getActivity(), sceneIDs3, result, sceneColors, sceneBrightnesses, roomNameForAdapter, roomNameForAdapterPrefs);
                            customAdapterCreated = true;

                            lv2 = (ListView) rootView.findViewById(R.id.switchListView);

                            int[] colorsDivider = {0, 0xFF0000FF, 0xFF0000FF, 0};
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsDivider);
                            lv2.setDivider(gradientDrawable);
                            lv2.setDividerHeight(3);
                            lv2.setHeaderDividersEnabled(true);

                            lv2.setAdapter(customerAdapterRooms2);
                            lv2.setPadding((int)(width*.02), (int)(height*.03), (int)(width*.02), 0);
                        }
                    }
                }
            }
            return rootView;
        }
    }

}
