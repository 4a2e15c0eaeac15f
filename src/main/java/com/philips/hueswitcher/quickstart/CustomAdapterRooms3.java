/*
 * Binds a room's scenes to list rows, each showing the scene name, the bridge group whose lights
 * exactly match the scene's lights, a strip of coloured squares and a brightness seek bar preset
 * from the scene's stored brightnesses. The four lists given to the constructor are read in
 * parallel by row position. A tap recalls the scene on the bridge and, on success, reports a
 * recomputed brightness through AdapterListViewListener. A long press opens a dialog to set the
 * scene's priority or remove it from the room, and then optionally from the bridge. Dragging the
 * seek bar sends brightness to the matching group, or to each scene light when no group matches,
 * throttled while dragging and sent once more on release, all through the shared
 * BridgeConnectionActivity.bridge, which must be connected before any row is built.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeResponseCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipResponse;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightState;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightStateImpl;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled through Holder. Seek bar styling happens only when a row view is first
 * inflated, while text, squares, progress and every listener are rebound on each getView call, so
 * each listener captures the position of the row it currently shows.
 */
public class CustomAdapterRooms3 extends BaseAdapter {

    String TAG = "Hue Switcher";
    /**
     * Scene identifiers for this room, one per row. getCount uses this list's size, and the other
     * three lists are read at the same index, so all four must keep the same length and order.
     */
    private ArrayList<String> sceneIDs;
    /**
     * Shown as the row title and compared with the open_options_menu string, which marks a row
     * that ignores long presses.
     */
    private ArrayList<String> sceneNames;
    /**
     * Per scene, one colour string per light, parsed with Integer.decode in getView. A string
     * decode cannot read makes the row fall back to a single 0 colour.
     */
    private ArrayList<String[]> sceneColors;
    /**
     * Per scene, one brightness per light, averaged with a 30 offset to preset the seek bar and to
     * report the level after a recall.
     */
    private ArrayList<Integer[]> sceneBrightnesses;
    /**
     * Name of the SharedPreferences file holding this room's scene id list as Status_size plus
     * Status_0 to Status_(size-1). Only the delete-from-room button rewrites it.
     */
    private String sceneIDsSP;
    /**
     * Passed back as the roomnumber extra when HueSwitcher is restarted after a priority change,
     * so the same room opens again.
     */
    private String roomNameSP;
    final Context context;
    /**
     * Screen size in pixels, set when a row is first inflated and reused for dialog widths. The
     * first getView call always inflates, so both are set before any dialog can open.
     */
    int width;
    int height;
    int progress;

    /**
     * Receives brightness updates after a recall and row removals after a delete. It must be set
     * with setListViewListener before the user taps or deletes, because the posted runnables call
     * it without a null check.
     */
    private AdapterListViewListener mListViewListener;

    // interface for callback function
    public interface AdapterListViewListener {
        /**
         * Called on the main thread with a value in 0..254 and the row whose scene was recalled.
         */
        public void updateSeekBarBrightness(int seekBarBrightness, int position);
        /**
         * Called on the main thread once a scene has left the room list, whether or not it was
         * also deleted on the bridge.
         */
        public void deleteScene(int position);
    }

    // constructor
    public CustomAdapterRooms3(Context context, ArrayList<String> sceneIDs, ArrayList<String> sceneNames, ArrayList<String[]> sceneColors, ArrayList<Integer[]> sceneBrightnesses, String roomNameSP, String sceneIDsSP) {

        this.context = context;
        this.sceneIDs = sceneIDs;
        this.sceneNames = sceneNames;
        this.sceneColors = sceneColors;
        this.sceneBrightnesses = sceneBrightnesses;
        this.sceneIDsSP = sceneIDsSP;
        this.roomNameSP = roomNameSP;
    }

    @Override
    public int getCount() {

        // A null id list gives an empty list view instead of an exception.
        if (sceneIDs != null) {
            return sceneIDs.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself, so callers get an index into the
        // parallel lists, not a scene object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be called by the owner before rows can be tapped or deleted; the adapter keeps only
     * this one listener.
     */
    public void setListViewListener(AdapterListViewListener adapterListViewListener) {
        this.mListViewListener = adapterListViewListener;
    }


    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     * Fields are filled once per inflation.
     */
    public class Holder {
        TextView tv;
        TextView tv2;
        SeekBar seekbar;
        LinearLayout myLayout;
        LinearLayout bigButtonLL;
    }


    /**
     * The list calls this for each visible position, so everything that depends on position,
     * including the anonymous listeners that capture it, is rebuilt here on every call.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final Holder holder;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a freshly inflated row gets its size, seek bar drawables and thumb. A recycled row
        // keeps those from its first inflation and only has its data and listeners rebound below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.switch_list_view_element_layout, null);
            holder = new Holder();

            holder.tv = (TextView) convertView.findViewById(R.id.lightSwitchTextView);
            holder.tv2 = (TextView) convertView.findViewById(R.id.lightSwitchTextView2);


            // Sizes below are fractions of the display. On a 1080 x 1920 screen, the seek bar is
            // 972 x 76 px with 44 px above it and 23 px below.
            DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;

            // seekbar is 90 % of screen width and 4% of screen height
            LinearLayout.LayoutParams dimensionsLargeButton = new LinearLayout.LayoutParams(
                    (int) (width * 0.90),
                    (int) (height * 0.040));
            dimensionsLargeButton.gravity = Gravity.CENTER;
            dimensionsLargeButton.setMargins(
                    (int) (width * 0.00), (int) (height * 0.023), (int) (width * 0.00), (int) (height * 0.012));

            holder.seekbar = (SeekBar) convertView.findViewById(R.id.lightSwitchSeekBar);
            holder.seekbar.setLayoutParams(dimensionsLargeButton);
            // The range 0..254 matches the brightness values the seek bar listener sends to the
            // bridge. Progress 0 is sent as off, not as brightness 0.
            holder.seekbar.setMax(254);

            // set seekbar padding
            holder.seekbar.setPadding((int) (height * 0.02), 0, (int) (height * 0.02), 0);

            // create seekbar background and progress gradient
            int[] colors = {0xFF3385FF, 0xCC3385FF, 0x993385FF, 0x663385FF, 0x333385FF, 0x033385FF};
            // Layer 0 is a dark track. Layer 1 is a blue gradient whose alpha falls from FF to 03
            // along its length, with the first colour at the right edge.
            Drawable[] layers = {
                    new SeekBarBackgroundDrawable(parent.getContext(), (int) (height * 0.04), 0xFF333333),
                    new SeekBarProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors),
                            (int) (height * 0.04), 3, 1, parent.getContext())
            };

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // Tagging the layers lets ProgressBar apply the progress level to layer 1 only, so the
            // track layer stays full length.
            layerDrawable.setId(0, android.R.id.background);
            layerDrawable.setId(1, android.R.id.progress);

            holder.seekbar.setProgressDrawable(layerDrawable);

            // A round thumb as tall as the track, 0.04 of screen height, in a lighter blue than
            // the gradient.
            ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
            thumb.setIntrinsicWidth((int) (height * 0.040));
            thumb.setIntrinsicHeight((int) (height * 0.040));
            int thumbColor = 0xFF33B5E5;
            thumb.getPaint().setColor(thumbColor);
            holder.seekbar.setThumb(thumb);

            // (BIG SIZE) LightSwitch list view LinearLayout
            holder.bigButtonLL = (LinearLayout) convertView.findViewById(R.id.switchListViewElement2);

            holder.myLayout = (LinearLayout) convertView.findViewById(R.id.sceneSquareStarter);




            // Stores the holder so later calls with this recycled view reach the cached children
            // through getTag.
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // get color of lights from scene to draw new squares

        List<Integer> squareColor = new ArrayList<Integer>();
        List<Integer> squareBrightness = new ArrayList<Integer>();

        // Builds the per-light colour and brightness lists for this scene. A failure such as a
        // missing index, a null array or an unreadable colour string appends a 0 to each list, so
        // the square view and the average below still get data.
        try {
            Log.w("try", "sceneColors.get(position)");
            String[] squareColorString = (sceneColors.get(position));
            for (String colorString : squareColorString) {
                squareColor.add(Integer.decode(colorString));
            }

            Integer[] squareBrightness2 = (sceneBrightnesses.get(position));
            for (Integer brightness2 : squareBrightness2) {
                squareBrightness.add(brightness2);
            }
        } catch (Exception e) {

            Log.w("Exception E", "sceneColors.get(position)");
            squareColor.add(0);
            squareBrightness.add(0);
        }


        // A new square view is made on every bind. It is full screen width and 0.03 of screen
        // height, with side margins of 3% of width, for example 32 px on a 1080 px wide screen.
        SceneSquareView scene_seeker = new SceneSquareView(context, squareColor, squareBrightness, width );
        LinearLayout.LayoutParams dimensionsScene = new LinearLayout.LayoutParams(
                width,
                (int) (height * 0.030));
        dimensionsScene.setMargins((int) (width * 0.03), (int) (height * 0.010),
                (int) (width * 0.03),   0);
        scene_seeker.setLayoutParams(dimensionsScene);
        // first check if child has already any views and free them, giving the clear
        // child count 0 for heap space
        holder.myLayout.removeAllViews();
        // After the clear above, the starter layout holds exactly this one square view.
        holder.myLayout.addView(scene_seeker);


        // calculate average brightness of the squareBrightness list
        try {
            // Takes 30 off each value above 30, averages, then clamps to 0..254. For {254, 100,
            // 20} that is 224 + 70 + 20 = 314, and 314 / 3 = 104. An empty list divides by zero,
            // and the catch then leaves the seek bar at the progress it already had.
            int maxBrightness = 0;
            for (int brightnessValue : squareBrightness) {
                if (brightnessValue > 30) {
                    brightnessValue = brightnessValue - 30;
                }
                maxBrightness = maxBrightness + brightnessValue;
            }
            maxBrightness = (int) maxBrightness / squareBrightness.size();
            if (maxBrightness < 0) {
                maxBrightness = 0;
            } else if (maxBrightness > 254) {
                maxBrightness = 254;
            }

            final int finalMaxBrightness = maxBrightness;
            holder.seekbar.setProgress(finalMaxBrightness);
        } catch (Exception e) {
            Log.w("exception", e);
        }



        // list view element name
        holder.tv.setText(sceneNames.get(position));

        // get the scene identifier and derive group identifier
        List<Scene> sceneList = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
        // Both lists come from the bridge's cached state, read again on every bind.
        List<Group> groupList = BridgeConnectionActivity.bridge.getBridgeState().getGroups();

        // get scene light identifiers
        List<String> sceneLightIdentifiers = new ArrayList<String>();
        // Looks up this row's id among the bridge scenes to get its light ids. If the id is
        // absent, the list stays empty and the row is labelled n_a below.
        if (sceneIDs.size() > position) {
            for (Scene scene : sceneList) {
                if (scene.getIdentifier().equals(sceneIDs.get(position))) {
                    sceneLightIdentifiers.clear();
                    sceneLightIdentifiers = scene.getLightIds();
                    break;
                }
            }
        }

        // get group for scene based on light identifiers
        boolean groupDetected = false;
        // A group matches only when it holds every scene light and no other. Scene lights {1, 2}
        // reject group {1, 2, 3}, since the count of 2 differs from its 3 lights, and accept group
        // {1, 2}. The first match in bridge order wins.
        if (sceneLightIdentifiers.size() > 0) {
            loop:
            for (Group group : groupList) {
                int lightidentifierCount = 0;
                boolean correctLightIdentifier = false;
                for (String sceneLightIdentifier : sceneLightIdentifiers) {
                    if (group.getLightIds().contains(sceneLightIdentifier)) {
                        lightidentifierCount++;
                    } else {
                        // One missing light ends the check for this group with the count reset to
                        // 0, so the size test below fails.
                        lightidentifierCount = 0;
                        correctLightIdentifier = false;
                        break;
                    }
                }

                // With every scene light found, the count equals the scene size; the second test
                // rejects groups that also hold extra lights.
                if (lightidentifierCount == sceneLightIdentifiers.size() && lightidentifierCount == group.getLightIds().size()) {
                    correctLightIdentifier = true;
                }

                if (correctLightIdentifier) {
                    // group
                    try {
                        // Group id "0" is shown with the app's all-lights label instead of its
                        // bridge name.
                        if (!group.getIdentifier().equals("0")) {
                            holder.tv2.setText(group.getName());
                        }
                        else {
                            holder.tv2.setText(context.getString(R.string.all_lights2));
                        }
                    } catch (Exception e) {
                        Log.w("exception", e);
                    }
                    // Stops at the first matching group so a later one cannot overwrite the label.
                    groupDetected = true;
                    break loop;
                }
            }
        }

        // Reached when the scene is not on the bridge, has no lights, or no group has exactly its
        // lights.
        if (groupDetected == false) {
            holder.tv2.setText(R.string.n_a);
        }

        // BIG SIZE LightSwitch list view element onClickListener for scene activation
        holder.bigButtonLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bridge scene whose id equals this row's id is recalled. A row whose id is
                // not on the bridge does nothing on tap.
                Log.w("Scene Activated", "Scene name Clicked");

                List<Scene> sceneList = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                for (Scene scene: sceneList) {
                    if (sceneNames.size() > position && scene.getIdentifier().equals(sceneIDs.get(position))) {

                        scene.recall(new BridgeResponseCallback() {
                            @Override
                            public void handleCallback(final Bridge bridge, final ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {
                                // Both outcomes post to a main-looper Handler, so the listener
                                // call and the Toast run on the UI thread whichever thread
                                // delivers this callback.
                                if (returnCode == ReturnCode.SUCCESS) {
                                    try {
                                        List<Integer> squareBrightness = new ArrayList<Integer>();
                                        // Recomputes the getView average from the stored
                                        // brightnesses instead of reading the lights back; {254,
                                        // 100, 20} again gives 104. A missing or empty entry
                                        // throws and is only logged, so no update is sent.
                                        Integer[] squareBrightness2 = (sceneBrightnesses.get(position));
                                        for (Integer brightness2 : squareBrightness2) {
                                            squareBrightness.add(brightness2);
                                        }

                                        // calculate average brightness of the squareBrightness list
                                        int maxBrightness = 0;
                                        for (int brightnessValue : squareBrightness) {
                                            if (brightnessValue > 30) {
                                                brightnessValue = brightnessValue - 30;
                                            }
                                            maxBrightness = maxBrightness + brightnessValue;
                                        }
                                        maxBrightness = (int) maxBrightness / squareBrightness.size();
                                        if (maxBrightness < 0) {
                                            maxBrightness = 0;
                                        } else if (maxBrightness > 254) {
                                            maxBrightness = 254;
                                        }

                                        final int groupBrightnessFinal = maxBrightness;

                                        Handler refresh_handler2 = new Handler(context.getMainLooper());
                                        refresh_handler2.post(new Runnable() {
                                            public void run() {
                                                // Lets the owner move this row's seek bar to the
                                                // scene's level after the recall.
                                                mListViewListener.updateSeekBarBrightness(groupBrightnessFinal, position);
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.w("Exception", e);
                                    }
                                }
                                else {
                                    // A failed recall changes nothing on screen except this short
                                    // toast.
                                    Handler toastHandler = new Handler(context.getMainLooper());
                                    toastHandler.post(new Runnable() {
                                        public void run() {
                                            Toast.makeText(context, "Error activating Scene", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }
                        });
                    }
                }
            }
        });
        // BIG SIZE LightSwitch list view element onClickListener end

        // BIG SIZE LightSwitch list view element onLongClickListener
        holder.bigButtonLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The row whose name equals the open_options_menu string ignores long presses.
                // Returning true in every case consumes the long press, so the tap listener does
                // not also fire.
                if (sceneNames.get(position).equals(context.getResources().getString(R.string.open_options_menu)) == false) {

                    final ProgressDialog PD;
                    // One progress dialog per long press, shown while a bridge delete runs and
                    // cancelled from the delete callbacks or from the cancel button.
                    PD = new ProgressDialog(context);

                    // While LavaService runs, editing is blocked and StopLavaDialog is shown
                    // instead.
                    if (isMyServiceRunning(LavaService.class) == false) {

                        final Dialog dialog = new Dialog(context);
                        // leaving dialog borders
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // A transparent window background leaves only the custom layout's own
                        // shape visible.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setContentView(R.layout.custom_edit_scene_dialog);

                        TextView dialogtitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                        dialogtitle.setWidth((int) (width * 0.70));


                        TextView Scenetv = (TextView) dialog.findViewById(R.id.textViewYesNo);
                        // The dialog shows the name of the scene being edited; titles and text are
                        // 70% of screen width.
                        Scenetv.setText(sceneNames.get(position));
                        Scenetv.setWidth((int) (width * 0.70));

                        // choose the scene priority
                        final Spinner dropdown = (Spinner) dialog.findViewById(R.id.groupPrioritySpinner);

                        // Index 0 is the list_order label, meaning no priority; indices 1 to 30
                        // hold the numbers 1 to 30, so a spinner position equals the stored
                        // priority.
                        final ArrayList<String> priorities = new ArrayList<String>();
                        priorities.add(context.getString(R.string.list_order));
                        priorities.add("1");
                        priorities.add("2");
                        priorities.add("3");
                        priorities.add("4");
                        priorities.add("5");
                        priorities.add("6");
                        priorities.add("7");
                        priorities.add("8");
                        priorities.add("9");
                        priorities.add("10");
                        priorities.add("11");
                        priorities.add("12");
                        priorities.add("13");
                        priorities.add("14");
                        priorities.add("15");
                        priorities.add("16");
                        priorities.add("17");
                        priorities.add("18");
                        priorities.add("19");
                        priorities.add("20");
                        priorities.add("21");
                        priorities.add("22");
                        priorities.add("23");
                        priorities.add("24");
                        priorities.add("25");
                        priorities.add("26");
                        priorities.add("27");
                        priorities.add("28");
                        priorities.add("29");
                        priorities.add("30");

                        // Restyles both the closed spinner and its drop-down rows in light grey
                        // sans-serif-light. The drop-down calls the base getView, so both use the
                        // same item layout.
                        ArrayAdapter<String> prioritiesadapater = new ArrayAdapter<String>(context, R.layout.view_spinner_item_trans, priorities) {

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                // Inside this adapter, position is the spinner item index,
                                // shadowing the row position the outer listeners capture.
                                View view = super.getView(position, convertView, parent);
                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                tv.setTextColor(0xffeeeeee);
                                tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

                                return view;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                tv.setTextSize(15);
                                tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                                tv.setTextColor(0xffeeeeee);

                                return view;
                            }
                        };

                        dropdown.setAdapter(prioritiesadapater);

                        // set scene priority if one is set
                        SharedPreferences prioritiesMap5 = context.getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                        // Priorities live in the scenepriorities file keyed by scene id. A scene
                        // with none reads 0 and so shows the list_order entry.
                        int scenepriority = prioritiesMap5.getInt(sceneIDs.get(position), 0);
                        dropdown.setSelection(scenepriority);
                        // set scene priority end


                        Button editgroupyesbtn = (Button) dialog.findViewById(R.id.buttonYes);
                        editgroupyesbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Saving runs only if this row's id is still among the bridge
                                // scenes; otherwise nothing is stored and the dialog stays open.
                                SharedPreferences prioritiesMap5 = context.getSharedPreferences("scenepriorities", Context.MODE_PRIVATE);
                                SharedPreferences.Editor prioritiesMap5editor = prioritiesMap5.edit();

                                List<Scene> sceneList = BridgeConnectionActivity.bridge.getBridgeState().getScenes();
                                for (Scene scene: sceneList) {

                                    if (sceneIDs.size() > position && scene.getIdentifier().equals(sceneIDs.get(position))) {

                                        // set scene priority
                                        if (dropdown.getSelectedItemPosition() != 0) {
                                            // Choosing "5" stores 5 under the scene id. Position
                                            // 0, in the else branch, removes the key so the scene
                                            // returns to list order.
                                            prioritiesMap5editor.putInt(sceneIDs.get(position), dropdown.getSelectedItemPosition());
                                            prioritiesMap5editor.commit();
                                        } else {
                                            prioritiesMap5editor.remove(sceneIDs.get(position));
                                            prioritiesMap5editor.commit();
                                        }
                                        // set scene priority end

                                        // after editing scene priority restart activity for changes to take effect
                                        dialog.dismiss();
                                        // The task is cleared and HueSwitcher is started again
                                        // with this list's room, so the list is rebuilt in the
                                        // new order.
                                        Intent intent=new Intent(context,HueSwitcher.class);
                                        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                                        // FLAG_ACTIVITY_NEW_TASK, so both flags are set.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("roomnumber", roomNameSP);
                                        context.startActivity(intent);
                                        // after editing scene priority restart activity for changes to take effect end
                                    }

                                }
                            }
                        });

                        Button editgroupnobtn = (Button) dialog.findViewById(R.id.buttonNo);
                        // The No button is relabelled as delete from room. Pressing it removes the
                        // id from the room list at once, before the second dialog asks about the
                        // bridge.
                        editgroupnobtn.setText(R.string.delete_scene_from_room);
                        editgroupnobtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //delete scene from scene ID list
                                //scene id list and scene strings list for scenes in room

                                Log.w("deleteScenesceneidpos", sceneNames.get(position));

                                ArrayList<String> stringList = new ArrayList<>();
                                // Reads the stored list Status_0 to Status_(size-1). A missing
                                // entry is read as null and kept in the list.
                                SharedPreferences scenePreferences = context.getSharedPreferences(sceneIDsSP, Context.MODE_PRIVATE);
                                stringList.clear();
                                int size = scenePreferences.getInt("Status_size", 0);

                                for (int i = 0; i < size; i++) {
                                    stringList.add(scenePreferences.getString("Status_" + i, null));
                                }

                                // scene id "1" is never removed from the list
                                String sceneidpos = sceneIDs.get(position);

                                // remove(Object) drops only the first equal entry. An id not in
                                // the list leaves it unchanged, and the list is still rewritten
                                // below.
                                if (sceneidpos.equals("1") == false) {
                                    // delete scene id from stringList of scene Ids
                                    stringList.remove(sceneidpos);

                                }

                                // save scene id list to shared preferences
                                SharedPreferences.Editor sceneEditor = scenePreferences.edit();
                                // Clearing the whole file before rewriting stops stale entries
                                // past the new size from remaining. Removing b from [a, b, c]
                                // leaves Status_size 2, Status_0 a, Status_1 c and no Status_2.
                                sceneEditor.clear();
                                //1. save the size in shared preferenes
                                sceneEditor.putInt("Status_size", stringList.size());
                                //2. create and save the actual elements
                                for (int i = 0; i < stringList.size(); i++) {
                                    sceneEditor.remove("Status_" + i);
                                    sceneEditor.putString("Status_" + i, stringList.get(i));
                                }
                                // commit writes synchronously, so the shorter list is stored
                                // before the second dialog opens.
                                sceneEditor.commit();
                                // save scene id list to shared preferences end

                                // close edit scene dialog
                                dialog.dismiss();


                                // creating custom dialog for scene delete permission
                                final Dialog dialog2 = new Dialog(context);
                                // leaving dialog borders
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // The second dialog asks whether to delete the scene on the bridge
                                // too. Either answer removes the row from the list view, since the
                                // scene has already left the room list.
                                dialog2.setContentView(R.layout.custom_yes_no_dialog);

                                TextView Deviceidentifiertv = (TextView) dialog2.findViewById(R.id.textViewDialogTitle);
                                Deviceidentifiertv.setText(R.string.delete_scene_bridge);
                                Deviceidentifiertv.setWidth((int) (width * 0.70));


                                TextView Devicetv = (TextView) dialog2.findViewById(R.id.textViewYesNo);
                                Devicetv.setText(sceneNames.get(position));

                                // The layout's No button acts as the delete button here, and the
                                // Yes button is hidden below.
                                Button deletedeviceyesbtn = (Button) dialog2.findViewById(R.id.buttonNo);
                                deletedeviceyesbtn.setText(R.string.delete);
                                deletedeviceyesbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // delete
                                        Bridge bridge = BridgeConnectionActivity.bridge;
                                        // Deletes each bridge scene whose id equals this row's id.
                                        // If none matches, no request is sent and the progress
                                        // dialog is never shown.
                                        List<Scene> sceneList = bridge.getBridgeState().getScenes();
                                        for (Scene scene : sceneList) {
                                            if (sceneIDs.size() > position && scene.getIdentifier().equals(sceneIDs.get(position))) {
                                                // delete scene on bridge and in listview
                                                bridge.deleteResource(scene, new BridgeResponseCallback() {
                                                    @Override
                                                    public void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {
                                                        // The return code is turned into a string here so
                                                        // the delayed runnable can show it in the toast.
                                                        final String returnCodeFinal = returnCode.toString();
                                                        if (returnCode == ReturnCode.SUCCESS) {
                                                            try {
                                                                // On success, the row is removed through the
                                                                // listener and the progress dialog closed, both on
                                                                // the UI thread.
                                                                Handler refresh_handler = new Handler(context.getMainLooper());
                                                                refresh_handler.post(new Runnable() {
                                                                    public void run() {
                                                                        // call listview listener function to update
                                                                        mListViewListener.deleteScene(position);

                                                                        PD.cancel();
                                                                    }
                                                                });

                                                            } catch (Exception e) {
                                                                Log.w("Exception", e);
                                                            }
                                                        }
                                                        else {
                                                            // On failure, the progress dialog is closed and the
                                                            // bridge's return code is shown after 100 ms.
                                                            final Handler canceldelay = new Handler(context.getMainLooper());
                                                            canceldelay.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    PD.cancel();
                                                                    if (context != null) {
                                                                        if (returnCodeFinal != null) {
                                                                            Toast.makeText(context, "Error deleting Scene, Bridge reponse: " + returnCodeFinal, Toast.LENGTH_LONG).show();
                                                                        }
                                                                        else {
                                                                            Toast.makeText(context, "Error deleting Scene", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                }
                                                            }, 100);
                                                        }
                                                    }
                                                });


                                                // Shown after the request is sent. Its message is
                                                // set while it is already visible, and back press
                                                // can dismiss it.
                                                PD.show();
                                                PD.setMessage(context.getResources().getString(R.string.deleting_scene));
                                                PD.setCancelable(true);
                                            }
                                        }
                                        // The confirm dialog closes right away; the progress
                                        // dialog stays until a callback cancels it.
                                        dialog2.dismiss();

                                    }
                                });


                                Button cancelBtn = (Button) dialog2.findViewById(R.id.buttonCancel);
                                cancelBtn.setText(R.string.cancel);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel skips the bridge delete but still removes the row
                                        // from the list view, matching the room list already
                                        // rewritten above.
                                        Handler refresh_handler = new Handler(context.getMainLooper());
                                        refresh_handler.post(new Runnable() {
                                            public void run() {
                                                // call listview listener function to update
                                                mListViewListener.deleteScene(position);

                                                PD.cancel();
                                            }
                                        });

                                        dialog2.dismiss();

                                    }
                                });


                                // Hiding the yes button
                                Button deleteGroupDialogYesButton = (Button) dialog2.findViewById(R.id.buttonYes);
                                // Zero height plus INVISIBLE removes the Yes button's space as
                                // well as hiding it, leaving only delete and cancel.
                                LinearLayout.LayoutParams yesButtonParams = new LinearLayout.LayoutParams(
                                        (int) (width * 0.85),
                                        0);
                                deleteGroupDialogYesButton.setVisibility(View.INVISIBLE);
                                deleteGroupDialogYesButton.setLayoutParams(yesButtonParams);
                                dialog2.show();


                            }
                        });


                        Button edgroupcancelBtn = (Button) dialog.findViewById(R.id.buttonCancel);
                        // Closes the edit dialog without saving a priority or touching the room
                        // list.
                        edgroupcancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // close edit scene dialog
                                dialog.dismiss();

                            }
                        });
                        // The edit dialog opens only after all three buttons have their listeners.
                        dialog.show();
                    } else {
                        StopLavaDialog stopalert = new StopLavaDialog(context, width);
                        stopalert.createDialog();
                    }
                }
                return true;
            }
        });
        // BIG SIZE LightSwitch list view element onLongClickListener end


        // Seekbar light intensity brightness ClickListener onSeekBarChangeListener
        holder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // These fields hold drag state for this row. A new listener is made on each bind, so
            // state never carries over between rows. Handler() binds to the looper of the thread
            // running getView, the UI thread, so the queued sends run there.
            Handler handlerLimiter = new Handler();
            // 0 for the first send of a drag, then 600 ms for each later one, so while dragging at
            // most one send goes out per 600 ms.
            int delay = 0; //milliseconds
            // Latest progress. A queued send reads it when it runs, so it carries the newest
            // value, not the value at the time it was queued.
            int progress2;
            // True while a send is queued; further progress events then only update progress2.
            boolean brightnessCurrentlyChanging = false;

            // The first event after a touch sends nothing and only decides whether to arm the off
            // guard.
            boolean firstProgressChangeRequest = true;
            // Set when a touch starts below 88. For up to 1 s no sends go out unless progress
            // rises above 88, which clears it early.
            boolean delayChangeMightBeToOffPos = false;
            Handler handlerDelayChange = new Handler();

            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean b) {

                try {
                    Log.w("onProgressChanged();", "Changed()");
                    progress2 = progress;

                    // Example: a touch landing at 40 arms the 1 s guard; moving to 50 sends
                    // nothing; moving to 95 clears the guard and queues a send with delay 0, and
                    // later sends wait 600 ms.
                    if (firstProgressChangeRequest == false) {
                        if (progress2 > 88) {
                            try {
                                delayChangeMightBeToOffPos = false;
                                // Cancels the timer that would clear the guard, since the guard is
                                // cleared here already.
                                handlerDelayChange.removeCallbacksAndMessages(null);
                            } catch (Exception e) {
                                Log.w("exception", e);
                            }
                        }

                        if (delayChangeMightBeToOffPos == false) {
                            if (brightnessCurrentlyChanging == false) {
                                brightnessCurrentlyChanging = true;
                                // At most one send is queued at a time, and it is on the handler
                                // stored here, so the touch callbacks can cancel it.
                                handlerLimiter = new Handler();
                                handlerLimiter.postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            Bridge bridge = BridgeConnectionActivity.bridge;
                                            List<Scene> sceneList = bridge.getBridgeState().getScenes();
                                            List<Group> groupList = bridge.getBridgeState().getGroups();
                                            List<LightPoint> lightPointList = bridge.getBridgeState().getLightPoints();

                                            // get scene light identifiers
                                            List<String> lightIdentifiers = new ArrayList<String>();
                                            // Same scene lookup as in getView; an id absent from
                                            // the bridge leaves the list empty, and nothing is
                                            // sent.
                                            if (sceneIDs.size() > position) {
                                                for (Scene scene : sceneList) {
                                                    if (scene.getIdentifier().equals(sceneIDs.get(position))) {
                                                        lightIdentifiers.clear();
                                                        lightIdentifiers = scene.getLightIds();
                                                        break;
                                                    }
                                                }
                                            }
                                            // get scene light identifiers


                                            // set group brightness if a group matches the scene lights
                                            if (lightIdentifiers.size() > 0) {
                                                // Same exact-match rule as the row label: one group
                                                // apply when a group has exactly the scene's lights,
                                                // otherwise one update per scene light.
                                                boolean groupFound = false;
                                                loop:
                                                for (Group group : groupList) {

                                                    // check if scene light identifiers match group light identifiers
                                                    int lightidentifierCount = 0;
                                                    boolean correctLightIdentifier = false;
                                                    for (String lightIdentifier : lightIdentifiers) {
                                                        if (group.getLightIds().contains(lightIdentifier)) {
                                                            lightidentifierCount++;
                                                        }
                                                        else {
                                                            lightidentifierCount = 0;
                                                            correctLightIdentifier = false;
                                                            break;
                                                        }
                                                    }

                                                    if (lightidentifierCount == lightIdentifiers.size() && lightidentifierCount == group.getLightIds().size()) {
                                                        correctLightIdentifier = true;
                                                    }
                                                    // check if scene light identifiers match group light identifiers end

                                                    // if same then we found the correct group corresponding to scene
                                                    if (correctLightIdentifier) {
                                                        final LightState lightState = new LightStateImpl();

                                                        // Progress 0 turns the lights off instead of sending
                                                        // brightness 0; any other value goes out with
                                                        // transition time 4, the 400 ms noted below.
                                                        if (progress2 > 0) {
                                                            lightState.setBrightness(progress2);
                                                            lightState.setTransitionTime(4);
                                                            lightState.setOn(true);
                                                        } else {
                                                            lightState.setOn(false);
                                                        }

                                                        // One group request changes all the scene's lights
                                                        // together instead of one request per light.
                                                        group.apply(lightState);

                                                        groupFound = true;
                                                        break loop;
                                                    }
                                                }

                                                // Without a matching group, each bridge light whose
                                                // id is among the scene's lights gets its own
                                                // update. Scene lights the bridge does not list are
                                                // skipped.
                                                if (!groupFound) {
                                                    // no group detected

                                                    // set light intensity for each light in scene
                                                    for (LightPoint lightPoint : lightPointList) {

                                                        // if lightPoint identifier equals scene light identifier
                                                        if (lightIdentifiers.contains(lightPoint.getIdentifier())) {
                                                            LightState lightState = new LightStateImpl();

                                                            if (progress2 > 0) {
                                                                lightState.setBrightness(progress2);
                                                                // 400 ms transition time
                                                                lightState.setTransitionTime(4);
                                                                lightState.setOn(true);
                                                            }
                                                            else {
                                                                lightState.setOn(false);
                                                            }

                                                            lightPoint.updateState(lightState);
                                                        }
                                                    }
                                                    // set light intensity for each light in scene end
                                                }
                                            }


                                            // Cleared only after the send, so the next progress
                                            // event may queue another. If the bridge lookup
                                            // throws, the flag stays true until the next touch
                                            // resets it.
                                            brightnessCurrentlyChanging = false;
                                        } catch (Exception e) {
                                            Log.w("exception", e);
                                        }
                                    }
                                }, delay);
                                // Any send queued after the first in this drag waits 600 ms.
                                delay = 600;
                            }
                        }
                    }
                    else {
                        // Handling of the first event of a touch.
                        firstProgressChangeRequest = false;
                        // A touch landing at 40 holds sends for 1 s; one landing at 120 sends from
                        // the next event on. At exactly 88 the guard is neither armed here nor
                        // cleared above.
                        if (progress2 < 88) {
                            Log.w("progress2<88", "Changed()");
                            delayChangeMightBeToOffPos = true;
                            handlerDelayChange = new Handler();
                            handlerDelayChange.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        delayChangeMightBeToOffPos = false;
                                    } catch (Exception e) {
                                        Log.w("exception", e);
                                    }
                                }
                            }, 1000);

                        }
                    }
                } catch (Exception e) {
                    Log.w("exception", e);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.w("onStartTrackingTouch;", "Changed()");

                // Every touch starts in the same state: the first send has no delay, no send is
                // pending, the next event counts as the first one, and the value is the one shown.
                delay = 0;
                brightnessCurrentlyChanging = false;
                firstProgressChangeRequest = true;
                // Both handlers are emptied so a queued send or guard timer from the previous
                // touch cannot fire into this one.
                handlerDelayChange.removeCallbacksAndMessages(null);
                handlerLimiter.removeCallbacksAndMessages(null);
                delayChangeMightBeToOffPos = false;
                // Starts from the value shown, so a touch with no movement still has the right
                // value for the send on release.
                progress2 = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

                try {
                    Log.w("onStopTrackingTouch;", "Changed()");


                    // Release resets the same state as a touch start and drops any queued send,
                    // then sends the final progress2 at once below. The lights end at the released
                    // value even if the last throttled send never ran.
                    delay = 0;
                    brightnessCurrentlyChanging = false;
                    firstProgressChangeRequest = true;
                    handlerLimiter.removeCallbacksAndMessages(null);
                    handlerDelayChange.removeCallbacksAndMessages(null);
                    delayChangeMightBeToOffPos = false;


                    // Same lookup and exact-match rule as the throttled send, sent without delay.
                    Bridge bridge = BridgeConnectionActivity.bridge;
                    List<Scene> sceneList = bridge.getBridgeState().getScenes();
                    List<Group> groupList = bridge.getBridgeState().getGroups();
                    List<LightPoint> lightPointList = bridge.getBridgeState().getLightPoints();

                    // get scene light identifiers
                    List<String> lightIdentifiers = new ArrayList<String>();
                    if (sceneIDs.size() > position) {
                        for (Scene scene : sceneList) {
                            if (scene.getIdentifier().equals(sceneIDs.get(position))) {
                                lightIdentifiers.clear();
                                lightIdentifiers = scene.getLightIds();
                                break;
                            }
                        }
                    }
                    // get scene light identifiers


                    // set group brightness if a group matches the scene lights
                    if (lightIdentifiers.size() > 0) {
                        boolean groupFound = false;
                        loop:
                        for (Group group : groupList) {

                            // check if scene light identifiers match group light identifiers
                            int lightidentifierCount = 0;
                            boolean correctLightIdentifier = false;
                            for (String lightIdentifier : lightIdentifiers) {
                                if (group.getLightIds().contains(lightIdentifier)) {
                                    lightidentifierCount++;
                                }
                                else {
                                    lightidentifierCount = 0;
                                    correctLightIdentifier = false;
                                    break;
                                }
                            }

                            if (lightidentifierCount == lightIdentifiers.size() && lightidentifierCount == group.getLightIds().size()) {
                                correctLightIdentifier = true;
                            }
                            // check if scene light identifiers match group light identifiers end

                            // if same then we found the correct group corresponding to scene
                            if (correctLightIdentifier) {
                                final LightState lightState = new LightStateImpl();

                                if (progress2 > 0) {
                                    lightState.setBrightness(progress2);
                                    lightState.setTransitionTime(4);
                                    lightState.setOn(true);
                                } else {
                                    lightState.setOn(false);
                                }

                                // A single group apply on release, as in the throttled send.
                                group.apply(lightState);

                                groupFound = true;
                                break loop;
                            }
                        }

                        if (!groupFound) {
                            // no group detected

                            // set light intensity for each light in scene
                            for (LightPoint lightPoint : lightPointList) {

                                // if lightPoint identifier equals scene light identifier
                                if (lightIdentifiers.contains(lightPoint.getIdentifier())) {
                                    LightState lightState = new LightStateImpl();

                                    if (progress2 > 0) {
                                        lightState.setBrightness(progress2);
                                        // 400 ms transition time
                                        lightState.setTransitionTime(4);
                                        lightState.setOn(true);
                                    }
                                    else {
                                        lightState.setOn(false);
                                    }

                                    // Per-light fallback when no group has exactly the scene's
                                    // lights.
                                    lightPoint.updateState(lightState);
                                }
                            }
                            // set light intensity for each light in scene end
                        }
                    }

                } catch (Exception e) {
                    Log.w("exception", e);
                }
            }
        });


        // The same row view comes back, now bound to this position.
        return convertView;

    }

    /**
     * Reports whether LavaService is running, which decides between the edit dialog and
     * StopLavaDialog on long press.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
            return LavaService.isRunning();

    }


}
