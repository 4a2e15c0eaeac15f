/*
 * Shows a list of the bridge's light groups so the user can pick one for the colour generator,
 * then opens ColorGeneratorChooseColors for that group. onCreate reads the groups from the shared
 * BridgeConnectionActivity.bridge and sorts them by priority numbers stored in SharedPreferences.
 * It fills two parallel lists, one of display names and one of identifiers, and a tapped row's
 * position is used to index the identifier list. The list is built only when a connected bridge
 * exists at creation time. onResume sends the user to FCMNotificationHandler whenever the bridge
 * is missing or disconnected.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;

import java.util.ArrayList;
import java.util.List;

public class ColorGeneratorChooseGroup extends Activity {
    /**
     * Kept parallel to groupNames: entry i here is the identifier of the name shown at row i.
     * The click handler relies on this.
     */
    List<String> groupsIDs = new ArrayList<>();
    /**
     * Set only by saveGroup, to the identifier of the row last tapped.
     */
    String lightGroupID;
    /**
     * Row labels in display order; built in onCreate and also handed to the adapter.
     */
    List<String> groupNames;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_switch_two);

        ListView list = (ListView) findViewById(R.id.groupsListAddSwitch);

        // With no bridge or a disconnected one, none of the setup below runs and the list gets no
        // adapter; onResume then handles reconnection.
        if(BridgeConnectionActivity.bridge != null){
            if (BridgeConnectionActivity.bridge.isConnected()) {

                List<Group> groups = BridgeConnectionActivity.bridge.getBridgeState().getGroups();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;

                TextView tv = (TextView) findViewById(R.id.chooseGroupSwitchTextView);
                // Sizes are fractions of the screen width: on a 1080 px wide screen the title is
                // 1026 px wide with 21 px padding.
                tv.setWidth((int) (screenWidth * 0.95));
                tv.setText(R.string.select_group_color_gen);
                tv.setGravity(2);
                tv.setPadding((int)(screenWidth * 0.02),(int)(screenWidth * 0.02), (int)(screenWidth * 0.02),0);

                // The value is MATCH_PARENT, not a pixel height, so the window fills the screen in
                // both directions.
                int screenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                getWindow().setLayout(screenHeight, screenHeight);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                lp.dimAmount = 0.5f;
                // If setting the background throws a NullPointerException, it is logged and setup
                // carries on with the window's default background.
                try {
                    getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
                }
                catch (NullPointerException e){
                    Log.w("NullPointerException", e);
                }

                groupNames = new ArrayList<>();

                SharedPreferences groupSP = getSharedPreferences("grouppriorities", 0);

                // The all-lights row always comes first with identifier "0", and the loop below
                // skips group "0" so it is not listed twice.
                groupNames.add(getString(R.string.all_lights2));
                groupsIDs.add("0");
                // Orders groups by stored priority from 1 to 31, keeping bridge order within one
                // priority; a group with no stored value counts as 14, and values outside 1..31
                // are never listed. Example: C=1, A=2, B unset gives All lights, C, A, B.
                for (int j = 1; j < 32; j++){
                    for (Group group : groups) {
                        if (groupSP.getInt(group.getIdentifier(),14) == j) {
                            if (!group.getIdentifier().equals("0")) {
                                groupNames.add(group.getName());
                                groupsIDs.add(group.getIdentifier());
                                Log.w("groupnamecolorgen", group.getName());
                            }
                        }
                    }
                }


                // Styles each row with a group icon on the left, a light sans-serif face and a
                // fixed text colour, on top of the platform's simple list row.
                ArrayAdapter<String> my_array_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groupNames){
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView text = (TextView) view.findViewById(android.R.id.text1);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int width = metrics.widthPixels;

                        text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_group_lights, 0, 0, 0);
                        // Gap between icon and text is 2% of screen width, e.g. 21 px at 1080 px.
                        text.setCompoundDrawablePadding((int)(width*0.02));

                        Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
                        text.setTypeface(light);
                        text.setTextColor(0xE6FFFFFF);

                        return view;
                    }
                };

                list.setAdapter(my_array_adapter);

                list.setPadding((int)(screenWidth * 0.04),(int)(screenWidth * 0.02),(int)(screenWidth * 0.04),0);
                // Divider fades from transparent at both ends to blue in the middle, 3 px tall.
                list.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] {0, Color.BLUE, Color.BLUE, 0}));
                list.setDividerHeight(3);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        // Works because groupsIDs was filled in the same order as groupNames.
                        saveGroup(groupsIDs.get(position));
                    }
                });
            }
        }
    }

    /**
     * Passes the chosen identifier as the "lightgroup" extra; this activity is not finished, so
     * Back returns to the list.
     */
    public void saveGroup(String groupID){
        Intent lightChooseColors = new Intent(this, ColorGeneratorChooseColors.class);
        lightGroupID = groupID;
        lightChooseColors.putExtra("lightgroup",lightGroupID);
        startActivity(lightChooseColors);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on each return to the screen: a missing or disconnected bridge launches
        // FCMNotificationHandler with the "reconnecting" extra.
        if(BridgeConnectionActivity.bridge == null){
            Intent i = new Intent(this, FCMNotificationHandler.class);
            i.putExtra("reconnecting", "reconnecting");
            startActivity(i);
        }
        else if(BridgeConnectionActivity.bridge != null){
            if(!BridgeConnectionActivity.bridge.isConnected()){
                Intent i2 = new Intent(this, FCMNotificationHandler.class);
                i2.putExtra("reconnecting", "reconnecting");
                startActivity(i2);
            }
        }
    }
}
