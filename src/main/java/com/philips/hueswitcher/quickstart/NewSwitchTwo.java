/*
 * Second step of a new-switch dialog chain: it receives the room and switch name from the previous
 * screen, lists the bridge's light groups and, once one is tapped, passes all three values on to
 * NewSwitchThree. The list is built only in onCreate and only if the shared bridge is present and
 * connected; otherwise the screen shows no rows. groupNames and groupLightsIDs are filled
 * together, so a tapped position maps straight to a group ID. onResume checks the bridge again
 * each time the screen returns and starts FCMNotificationHandler to reconnect when the bridge is
 * missing or disconnected.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class NewSwitchTwo extends Activity {


    /**
     * Room received as the "roomnumber" extra; it is only forwarded to the next step.
     */
    String groupName;
    List<String> groupNames;
    /**
     * Runs in step with groupNames: index i here is the ID of the name at index i there, and
     * list position indexes both.
     */
    List<String> groupLightsIDs = new ArrayList<>();
    String lightGroupID;
    String switchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_switch_two);

        Intent i = getIntent();
        // getStringExtra returns null for an absent extra; these values are never read here, only
        // passed on in saveGroup.
        groupName = i.getStringExtra("roomnumber");
        switchName = i.getStringExtra("switchname");

        final ListView lv = (ListView) findViewById(R.id.groupsListAddSwitch);

        // If the bridge is null or not connected, all list and window setup is skipped, leaving
        // groupNames null and the ListView without an adapter; onResume then starts reconnection.
        if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected() ) {

            List<Group> groups = BridgeConnectionActivity.bridge.getBridgeState().getGroups();


            //Popup Screen Stuff
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;

            TextView chooseGroupTextView = (TextView) findViewById(R.id.chooseGroupSwitchTextView);
            // Padding scales with screen width: on a 1080 px wide screen this gives 43 px left and
            // right and 21 px top, because the int casts truncate 43.2 and 21.6.
            chooseGroupTextView.setPadding((int)(width*0.04),(int)(width*0.02),(int)(width*0.04),0);//(Left, Top, Right, Bottom )
            chooseGroupTextView.setTextSize(24);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().getAttributes().dimAmount = 0.5f; // background dim (a.k.a background darken) amount
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            try{getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
            }catch (NullPointerException e) {Log.w("NullPointerException",e);}


            groupNames = new ArrayList<>();



            // Priorities are stored per group ID; a group with no saved entry counts as priority
            // 14.
            SharedPreferences groupPriorities = getSharedPreferences("grouppriorities", MODE_PRIVATE);

            //"0" is All Lights built in group from bridge
            groupNames.add(getString(R.string.all_lights2));
            // The built-in group "0" is always listed first under the app's own label, and the
            // loop below skips it so it appears only once.
            groupLightsIDs.add("0");
            //List the groups ordered by their saved priority (1 to 31)
            for (int priority2 = 1; priority2 < 32; priority2++) {
                for (Group singleGroup : groups) {
                    if (groupPriorities.getInt(singleGroup.getIdentifier(), 14) == priority2) {
                        if (!singleGroup.getIdentifier().equals("0")) {
                            groupNames.add(singleGroup.getName());
                            // Added in the same step as the name so both lists keep the same
                            // length and order.
                            groupLightsIDs.add(singleGroup.getIdentifier());

                        }
                    }
                }
            }


                final StableArrayAdapter adapter = new StableArrayAdapter(this,
                        android.R.layout.simple_list_item_1, groupNames);

                //1. Add icons to items in list view
            lv.setAdapter(adapter);



                //2. Set spacing between items
            lv.setPadding((int)(width*0.04),(int)(width*0.02),(int)(width*0.04),0);//(Left, Top, Right, Bottom )
            // The divider gradient fades from transparent at both ends to opaque blue in the
            // middle and is drawn 3 px high.
            lv.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  new int[] {0x00000000, 0xFF0000FF, 0xFF0000FF, 0x00000000}));
                lv.setDividerHeight(3);


                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        //Get Selected Item
                        String itemSelectedID = groupLightsIDs.get(position);
                        // position indexes groupLightsIDs, which works because the adapter shows
                        // groupNames and the two lists are in step.
                        saveGroup(itemSelectedID);
                    }

                });

        }
    }

    /**
     * Restyles every row on each getView call; rows can be reused through convertView, so the
     * styling is reapplied each time instead of only when a row is first built.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {


        StableArrayAdapter(Context context, int textViewResourceId,
                           List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            TextView tv = (TextView) view.findViewById(android.R.id.text1);

            //Popup Screen Stuff
            DisplayMetrics dm = new DisplayMetrics();
            // Display metrics are read on each call; the icon gap is 2% of screen width, e.g. 21
            // px at 1080 px.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_group_lights, 0, 0, 0);
            tv.setCompoundDrawablePadding((int)(width*0.02));
            Typeface tp = Typeface.create("sans-serif-light", Typeface.NORMAL);
            tv.setTypeface(tp);
            // ARGB colour: white with alpha 0xE6, so the text is slightly see-through.
            tv.setTextColor(0xE6FFFFFF);


            return view;
        }

    }


    /**
     * Stores the chosen group ID in lightGroupID, then starts NewSwitchThree with room, switch
     * name and group ID as extras.
     */
    public void saveGroup(String lightGroup) {
        //Create variable referencing new Dialog Class
        Intent dialogIntent3 = new Intent(this, NewSwitchThree.class);

        //Get selected light group
        lightGroupID = lightGroup;




        //Save GroupName (room)
        dialogIntent3.putExtra("roomnumber", groupName);
        dialogIntent3.putExtra("switchname", switchName);
        dialogIntent3.putExtra("lightgroup", lightGroupID);


        //Start NewSwitchThree Dialog
        this.startActivity(dialogIntent3);

    }


    //If the bridge is missing or disconnected when returning to this page, try to reconnect/re-pair the bridge
    @Override
    protected void onResume()
    {
        super.onResume();
        // Null and disconnected are checked in two steps so isConnected is never called on a null
        // bridge; both cases open the same reconnect screen, flagged by the "reconnecting" extra.
        if (BridgeConnectionActivity.bridge == null ) {
            //Try to repair bridge, etc.
            Intent toNotificationListActivityIntent = new Intent(this, FCMNotificationHandler.class);
            toNotificationListActivityIntent.putExtra("reconnecting", "reconnecting");
            startActivity(toNotificationListActivityIntent);
        }else{
            if (!BridgeConnectionActivity.bridge.isConnected()){
                //Try to repair bridge, etc.
                Intent toNotificationListActivityIntent = new Intent(this, FCMNotificationHandler.class);
                toNotificationListActivityIntent.putExtra("reconnecting", "reconnecting");
                startActivity(toNotificationListActivityIntent);
            }
        }

    }

}
