/*
 * Shows the bridge's scenes in a popup-styled list. When one is tapped, it appends that scene's
 * identifier to the chosen room's stored scene list and restarts HueSwitcher on that room's
 * scenes. onCreate reads the room and switch names from the launching Intent and builds sceneNames
 * and scene_IDs as parallel lists ordered by each scene's saved priority. It then wires the tap
 * handler to saveGroup. onResume sends the user to FCMNotificationHandler to reconnect whenever
 * the shared bridge is missing or disconnected.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;

public class SelectSceneList extends Activity {
    /**
     * Room key from the "roomnumber" extra; it names the preference file in saveGroup and picks
     * the extra sent back to HueSwitcher.
     */
    String groupName;
    /**
     * Display names in list order; entry i matches entry i of scene_IDs, which the click handler
     * relies on.
     */
    List<String> sceneNames;
    List<String> scene_IDs;

    String switchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_select_scene_list);

        final Intent in = getIntent();
        groupName = in.getStringExtra("roomnumber");
        switchName = in.getStringExtra("switchname");

        ListView scenesList = (ListView) findViewById(R.id.scenesListAddSwitch);

        // The list is filled only when a bridge exists and is connected; otherwise it gets no
        // adapter and stays empty, while onResume starts reconnection.
        if (BridgeConnectionActivity.bridge != null) {
            if (BridgeConnectionActivity.bridge.isConnected()) {
                final List<Scene> allScenes = BridgeConnectionActivity.bridge.getBridgeState().getScenes();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                TextView chooseGroupTextView = (TextView) findViewById(R.id.chooseSceneSwitchTextView);

                // Padding is a share of screen width, e.g. 1080 px wide gives 43 px at the sides
                // and 21 px on top after int truncation.
                double widthCalc = width * 0.04;
                double topCalc = width * 0.02;
                chooseGroupTextView.setPadding((int)widthCalc, (int)topCalc, (int)widthCalc, 0);

                // Full width, height wrapping the content, with the screen behind dimmed so the
                // activity reads as a popup.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                lp.dimAmount = 0.5f;

                // A failure to set the background is logged rather than ending onCreate.
                try {
                    getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
                }
                catch(NullPointerException e)
                {
                    Log.w("NullPointerException", e);
                }

                sceneNames = new ArrayList<String>();
                scene_IDs = new ArrayList<String>();

                // Priorities are ints keyed by scene identifier; a scene with no stored entry
                // counts as 14.
                SharedPreferences scene_priorities = getSharedPreferences("scenepriorities", 0);
                int allScenesPriorityCounter = 1;

                // list scenes ordered by their stored priority (default 14)
                while (allScenesPriorityCounter < 32) {
                    // Each pass over all scenes collects those whose priority equals the counter,
                    // so only priorities 1 to 31 appear and a scene saved with 0 or 32 is left
                    // out. Scenes sharing a priority keep bridge order, e.g. A=3, B=14, C=3 gives
                    // A, C, B.
                    for (Scene scene : allScenes) {
                        int value = scene_priorities.getInt(scene.getIdentifier(), 14);
                        if (value == allScenesPriorityCounter) {
                            sceneNames.add(scene.getName());
                            scene_IDs.add(scene.getIdentifier());
                        }
                    }
                    allScenesPriorityCounter++;
                }

                // Adapter over sceneNames that restyles each row with a gallery icon, near-opaque
                // white text and a fixed height.
                ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sceneNames) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView textView = (TextView) view.findViewById(android.R.id.text1);

                        // Screen size is read again for every row, so row sizes follow the current
                        // display.
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int cellWidth = metrics.widthPixels;
                        int cellHeight = metrics.heightPixels;

                        Drawable icon = ResourcesCompat.getDrawable(SelectSceneList.this.getResources(), android.R.drawable.ic_menu_gallery, null);
                        // MULTIPLY by opaque white leaves the icon's colours unchanged.
                        icon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

                        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        // Icon gap is 2.5% of screen width, e.g. 1080 px gives 27 px.
                        textView.setCompoundDrawablePadding((int)(cellWidth*0.025));

                        textView.setTextColor(0xE6FFFFFF);
                        // Row height is 8% of screen height, e.g. 1920 px tall gives 153 px;
                        // setHeight pins it exactly on top of the two minimums.
                        textView.setMinHeight((int) (cellHeight * 0.08));
                        textView.setMinimumHeight((int) (cellHeight * 0.08));
                        textView.setHeight((int) (cellHeight * 0.08));

                        return view;
                    }
                };

                scenesList.setAdapter(arrayAdapter);

                // List padding is 4% of width at the sides and 2% of height above and below.
                double listHorizontalPadding = (width * 0.04);
                double listVerticalPadding = (height * 0.02);
                scenesList.setPadding((int) listHorizontalPadding, (int) listVerticalPadding, (int) listHorizontalPadding, (int) listVerticalPadding);
                // Divider fades from transparent to opaque blue and back, drawn 3 px tall.
                int[] dividerColors = new int[]{0x00000000, 0xFF0000FF, 0xFF0000FF, 0x00000000};
                GradientDrawable listDividerGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, dividerColors);
                scenesList.setDivider(listDividerGradient);
                scenesList.setDividerHeight(3);

                scenesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes scene_IDs directly because both lists were filled in
                        // the same order.
                        String selectedSceneID = scene_IDs.get(position);
                        saveGroup(selectedSceneID);
                    }
                });
            }
        }
    }


    /**
     * Appends selectedSceneID to the room's stored list, then returns to HueSwitcher. The list
     * lives in preferences named groupName plus "sceneIDs1", as a count under "Status_size" and
     * entries "Status_0" onward. It is read in full, extended, then rewritten. No duplicate check
     * is made, so picking an already stored scene stores it twice. groupName must be non-null,
     * since equals is called on it.
     */
    public void saveGroup (String selectedSceneID) {

        ArrayList<String> Group = new ArrayList<String>();

        String fileName = groupName + "sceneIDs1";

           SharedPreferences prefs = getSharedPreferences(fileName, 0);


            Group.clear();

            // An empty or new file gives a count of 0, so the list becomes just the new ID.
            int total = prefs.getInt("Status_size", 0);
            for (int i = 0; i < total; i++) {
                Group.add(prefs.getString("Status_" + i, null));
            }


            Group.add(selectedSceneID);

            SharedPreferences.Editor editor = prefs.edit();
            // Clearing first drops every old key, so the file holds exactly the rewritten entries;
            // e.g. 2 stored IDs plus one new gives Status_size 3 and Status_0 to Status_2.
            editor.clear();
            editor.putInt("Status_size", Group.size());

            for (int i = 0; i < Group.size(); i++) {
                editor.remove("Status_" + i);
                editor.putString("Status_" + i, Group.get(i));
            }

            // commit writes synchronously, so the list is stored before the next activity starts.
            editor.commit();


        Intent goBack = new Intent(SelectSceneList.this, HueSwitcher.class);
        // NEW_TASK with CLEAR_TASK drops the current task, so HueSwitcher becomes its root and
        // back does not return to this list.
        goBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Each room key maps to its matching "...scenes" extra, and "All Scenes" passes through
        // unchanged; any other value sends the Intent with no roomnumber extra.
        if (groupName.equals("roomone")){
            goBack.putExtra("roomnumber","roomonescenes");
            Log.w("Hue Switcher", "groupName for Intent==\"roomone\"");
        }
        else if (groupName.equals("roomtwo")){
            goBack.putExtra("roomnumber","roomtwoscenes");
            Log.w("Hue Switcher", "groupName for Intent==\"roomtwo\"");
        }
        else if (groupName.equals("roomthree")){
            goBack.putExtra("roomnumber","roomthreescenes");
            Log.w("Hue Switcher", "groupName for Intent==\"roomone\"");
        }
        else if (groupName.equals("roomfour")){
            goBack.putExtra("roomnumber","roomfourscenes");
            Log.w("Hue Switcher", "groupName for Intent==\"roomone\"");
        }
        else if (groupName.equals("roomfive")){
            goBack.putExtra("roomnumber","roomfivescenes");
            Log.w("Hue Switcher", "groupName for Intent==\"roomone\"");
        }
        else if (groupName.equals("roomsix")){
            goBack.putExtra("roomnumber","roomsixscenes");
            Log.w("Hue Switcher", "groupName for Intent==\"roomone\"");
        }
        else if (groupName.equals("roomseven")){
            goBack.putExtra("roomnumber","roomsevenscenes");
        }
        else if (groupName.equals("roomeight")){
            goBack.putExtra("roomnumber","roomeightscenes");
        }
        else if (groupName.equals("roomnine")){
            goBack.putExtra("roomnumber","roomninescenes");
        }
        else if (groupName.equals("roomten")){
            goBack.putExtra("roomnumber","roomtenscenes");
        }
        else if (groupName.equals("roomeleven")){
            goBack.putExtra("roomnumber","roomelevenscenes");
        }
        else if (groupName.equals("roomtwelve")){
            goBack.putExtra("roomnumber","roomtwelvescenes");
        }
        else if (groupName.equals("All Scenes")){
            goBack.putExtra("roomnumber","All Scenes");
        }

        startActivity(goBack);
        finish();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both branches start FCMNotificationHandler with a "reconnecting" extra; a connected
        // bridge leaves the activity as it is.
        if (BridgeConnectionActivity.bridge == null) {
            //Reconnect bridge
            Intent noBridge = new Intent(SelectSceneList.this, FCMNotificationHandler.class);
            noBridge.putExtra("reconnecting", "reconnecting");
            startActivity(noBridge);
        } else if (!BridgeConnectionActivity.bridge.isConnected()) {
            //Reconnect bridge
            Intent noBridge = new Intent(SelectSceneList.this, FCMNotificationHandler.class);
            noBridge.putExtra("reconnecting", "reconnecting");
            startActivity(noBridge);
        }
    }
}
