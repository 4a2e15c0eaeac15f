/*
 * Shows the bridge's light schedules whose names start with "hsLS" as a list, and lets the user
 * open one for editing or delete it from the bridge. onCreateView walks the connected bridge's
 * schedules. Each schedule that targets a group adds a row straight away; each one that targets a
 * scene adds its row later, when an asynchronous fetch of that scene succeeds. Every row is spread
 * across seven parallel lists that the adapter reads by position, so every add and remove must
 * touch all seven in step. onResume either starts a reconnect screen or shows an ad, a
 * getting-started dialog and an analytics event.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeResponseCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.DomainType;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipResponse;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightState;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one row per matching schedule in seven parallel lists shared with
 * CustomAdapterLightTimers. Row order follows the order in which rows are appended, not the
 * bridge's schedule order, because scene rows arrive from asynchronous callbacks after all group
 * rows.
 */
public class LightTimerFragment extends Fragment {

    /**
     * Inflated layout, returned from onCreateView and used for every view lookup.
     */
    private View rootview;
    /**
     * Row titles: the schedule name with its first four characters removed, or the placeholder
     * text when no row was found.
     */
    private ArrayList<String> lightTimer = new ArrayList<>();
    /**
     * Start times as "HH:MM" text cut from each schedule's local-time string; the placeholder row
     * uses a single space.
     */
    private ArrayList<String> onTimes = new ArrayList<>();
    /**
     * Bridge schedule identifiers per row, used to open the editor and to find a row again after a
     * delete.
     */
    private ArrayList<String> lightTimerIDs = new ArrayList<>();
    /**
     * Per-row list of packed colour ints, one per light, filled in the same order as the matching
     * brightness list.
     */
    private ArrayList<ArrayList<Integer>> sceneColors = new ArrayList<ArrayList<Integer>>();
    /**
     * Per-row brightness list, parallel to sceneColors: bridge brightness plus 30, 1 when off or
     * unknown, or 100 for some group cases.
     */
    private ArrayList<ArrayList<Integer>> sceneBrightnesses = new ArrayList<ArrayList<Integer>>();
    /**
     * Scenes whose fetch has been started, kept so a fetch callback can find its own scene again
     * by the position captured before the fetch.
     */
    private ArrayList<Scene> scenesRetrievedFromBridge = new ArrayList<>();
    /**
     * Per-row transition time in seconds (bridge units divided by 10); 0.2 when a group state has
     * none, -1.0 when a scene's first light has none, 0.0 for the placeholder.
     */
    private ArrayList<Double> transitionTimes = new ArrayList<>();
    /**
     * Per-row list of seven booleans built from the schedule's weekday bitmask; a day's entry is
     * false when its bit is set.
     */
    private ArrayList<ArrayList<Boolean>> daysOfTheWeek = new ArrayList<>();

    /**
     * Created only when the bridge is connected, so it stays null otherwise.
     */
    private CustomAdapterLightTimers customAdapterLightTimers;
    /**
     * Stays true until any group row is added or any matching scene fetch is started; it decides
     * between the placeholder row and the click listeners.
     */
    private boolean listEmpty = true;
    private ListView light_timers_lv;
    /**
     * Static, so it holds the screen width last measured by any instance; it is also passed to the
     * dialogs this class opens.
     */
    static int width;
    /**
     * Screen height in pixels, used only for vertical padding.
     */
    private int height;
    private int adCounterInt;
    /**
     * Set in onResume, only when the bridge is connected.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds the list synchronously from the cached bridge state and starts one scene fetch per
     * matching scene schedule, whose rows arrive later on the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.light_timers, container, false);
        // Padding below is a fraction of the screen size; for example, a width of 1080 gives a
        // left padding of 54 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        TextView light_timers_textview = (TextView)rootview.findViewById(R.id.light_timers);
        light_timers_textview.setPadding((int)(width*0.05),(int)(height*.014),(int)(width*.04),0);
        // Without a live bridge the list view is left without an adapter, rows or listeners.
        if(BridgeConnectionActivity.bridge!=null && BridgeConnectionActivity.bridge.isConnected()) {
            light_timers_lv = (ListView) rootview.findViewById(R.id.light_timers_lv);
            // Divider fades from transparent at both ends to opaque blue in the middle, drawn 3 px
            // tall.
            int[] colors = {0, 0xFF0000FF, 0xFF0000FF, 0};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            light_timers_lv.setDivider(gd);
            light_timers_lv.setDividerHeight(3);
            light_timers_lv.setHeaderDividersEnabled(true);

            // The adapter receives these same list objects, so later adds and removes plus
            // notifyDataSetChanged are enough to refresh the rows.
            customAdapterLightTimers = new CustomAdapterLightTimers(getActivity(), lightTimer, onTimes, lightTimerIDs, sceneColors, sceneBrightnesses, transitionTimes,daysOfTheWeek);
            light_timers_lv.setAdapter(customAdapterLightTimers);
            light_timers_lv.setPadding((int)(width*.02),(int)(height*0.03),(int)(width*.02),0);
            Log.w("HueBridge!=null", "HueBridge!=null");

            //build that Array
            for (final Schedule phschedule : BridgeConnectionActivity.bridge.getBridgeState().getSchedules()) {
                // "0" means the action is neither a scene nor a group light state; it then only
                // matches a scene whose identifier is also "0".
                String sceneId = "0";
                // True only when the action targets a group with a light state; such rows are
                // built here without any bridge round trip.
                Boolean groupFlag = false;
                // The length check keeps substring(0, 4) from throwing on names shorter than four
                // characters.
                if (phschedule.getName().length() >= 4 && phschedule.getName().substring(0, 4).equals("hsLS")) {
                    // Created per schedule and final so the scene fetch callback below can fill
                    // them after this loop has moved on.
                    final ArrayList<Integer> sceneColor = new ArrayList<>();
                    final ArrayList<Integer> sceneBrightness = new ArrayList<>();
                    // A body naming a scene takes priority; the group branch is tried only when it
                    // does not apply.
                    if (phschedule.getClipAction().getBody().contains("scene") && phschedule.getClipAction().getBodyObjectAsScene() != null) {
                        sceneId=phschedule.getClipAction().getBodyObjectAsScene().getIdentifier();
                    }else if(phschedule.getClipAction().getResource().isOfType(DomainType.GROUP)&&phschedule.getClipAction().getBodyObjectAsLightState()!=null){
                        // The "group" marker keeps this schedule out of the scene lookup further
                        // down.
                        sceneId = "group";
                        groupFlag = true;
                        LightState scheduleLightState = phschedule.getClipAction().getBodyObjectAsLightState();
                        // Colour is taken from XY first, then from colour temperature, and
                        // otherwise from a fixed packed value; every light in the group gets the
                        // same colour.
                        if(scheduleLightState.getXY()!=null){
                            // colorFromXY turns the schedule's x and y pair into one packed colour
                            // int for the given model string.
                            int groupColorXY = PHUtilities.colorFromXY(new float[]{(float) scheduleLightState.getXY().getValue1(), (float) scheduleLightState.getXY().getValue2()}, "LLC020");
                            // Finds the group the action targets and adds one colour and one
                            // brightness per group light that also exists in the bridge's light
                            // list.
                            for(Group groupXY: BridgeConnectionActivity.bridge.getBridgeState().getGroups()){
                                if (phschedule.getClipAction().getResource().getIdentifier().equals(groupXY.getIdentifier())) {
                                    Log.w("scheduleDebug10XY",groupXY.getName());
                                    for(String groupLight: groupXY.getLightIds()){
                                        for(LightPoint groupLight2:BridgeConnectionActivity.bridge.getBridgeState().getLights()){
                                            if(groupLight.equals(groupLight2.getIdentifier())){
                                                Log.w("scheduleDebug10XY", groupLight);
                                                sceneColor.add(groupColorXY);
                                                // The brightness stored for display is the bridge
                                                // value plus 30, so 254 becomes 284; an off state,
                                                // or an on state with no brightness, is stored as 1.
                                                if(scheduleLightState.isOn()) {
                                                    if(scheduleLightState.getBrightness()!=null) {
                                                        sceneBrightness.add(scheduleLightState.getBrightness() + 30);
                                                    }else{
                                                        sceneBrightness.add(1);
                                                    }
                                                } else{
                                                    sceneBrightness.add(1);
                                                }
                                            }
                                        }
                                    }
                                    // Group identifiers are matched once, so the search stops at
                                    // the first matching group.
                                    break;
                                }
                            }
                        }else if(scheduleLightState.getCT()!=null) {
                            for (Group groupCT : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
                                if (phschedule.getClipAction().getResource().getIdentifier().equals(groupCT.getIdentifier())) {
                                    Log.w("scheduleDebug10CT", groupCT.getName());
                                    for(String groupLight: groupCT.getLightIds()){
                                        for(LightPoint groupLight2:BridgeConnectionActivity.bridge.getBridgeState().getLights()){
                                            if(groupLight.equals(groupLight2.getIdentifier())){
                                                Log.w("scheduleDebug10CT", groupLight);
                                                // Maps colour temperature onto a 0 to 1 ratio: 153
                                                // gives 1 and 500 gives 0, and values outside that
                                                // range push the ratio past the ends.
                                                float ratio = 1 - (scheduleLightState.getCT() - 153) / 347f;
                                                // Red and blue interpolate between warm and cool: CT
                                                // 153 gives 255 and 255, CT 500 gives 183 and 76.
                                                int red = (int) (72 * ratio) + 183;
                                                int blue = (int) (179 * ratio) + 76;
                                                // The four bytes are alpha, red, green and blue,
                                                // with the computed "red" placed in the green slot;
                                                // CT 500 yields "#ffffb74c".
                                                String hex = String.format("#%02x%02x%02x%02x", 255, 255, red, blue);
                                                Log.w("hex69", hex);
                                                sceneColor.add(Color.parseColor(hex));
                                                if(scheduleLightState.isOn()) {
                                                    if(scheduleLightState.getBrightness()!=null) {
                                                        sceneBrightness.add(scheduleLightState.getBrightness() + 30);
                                                    }else{
                                                        // In this branch and the next, an on state without
                                                        // brightness is stored as 100, unlike the XY branch,
                                                        // which stores 1.
                                                        sceneBrightness.add(100);
                                                    }
                                                } else{
                                                    sceneBrightness.add(1);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            } //for group bridge state
                        }else{
                            // No XY and no colour temperature: every group light gets the same
                            // fixed colour int.
                            for (Group groupElse : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
                                if (phschedule.getClipAction().getResource().getIdentifier().equals(groupElse.getIdentifier())) {
                                    Log.w("scheduleDebug10else",groupElse.getName());
                                    for(String groupLight: groupElse.getLightIds()){
                                        for(LightPoint groupLight2:BridgeConnectionActivity.bridge.getBridgeState().getLights()){
                                            if(groupLight.equals(groupLight2.getIdentifier())){
                                                Log.w("scheduleDebug10else", groupLight);
                                                sceneColor.add(16774852);
                                                if(scheduleLightState.isOn()) {
                                                    if(scheduleLightState.getBrightness()!=null) {
                                                        sceneBrightness.add(scheduleLightState.getBrightness() + 30);
                                                    }else{
                                                        sceneBrightness.add(100);
                                                    }
                                                } else{
                                                    sceneBrightness.add(1);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } //other


                    // Group rows are appended to all seven lists right here, in schedule order,
                    // before any scene row from a fetch callback.
                    if(groupFlag) {
                        sceneColors.add(sceneColor);
                        sceneBrightnesses.add(sceneBrightness);
                        // Drops the four-character prefix, so a name like "hsLSMorning" becomes
                        // "Morning".
                        lightTimer.add(phschedule.getName().substring(4));
                        // Keeps the five characters that end three before the string's end; for
                        // "W124/T07:30:00" (length 14) that is substring(6, 11), or "07:30".
                        onTimes.add(phschedule.getLocalTime().toString().substring(phschedule.getLocalTime().toString().length() - 8, phschedule.getLocalTime().toString().length() - 3));
                        lightTimerIDs.add(phschedule.getIdentifier());
                        listEmpty = false;

                        // The light state is read again here; it is known to be non-null because
                        // groupFlag is set only when it was.
                        if(phschedule.getClipAction().getBodyObjectAsLightState().getTransitionTime()!=null){
                            // Bridge transition times are in tenths of a second, so 4 becomes 0.4.
                            Double transtionTimeDouble = phschedule.getClipAction().getBodyObjectAsLightState().getTransitionTime()/10.0 ;
                            transitionTimes.add(transtionTimeDouble);
                            Log.w("transFix2","3");
                        }else{
                            // A group state without a transition time is shown as 0.2 seconds.
                            transitionTimes.add(0.2);
                            Log.w("transFix2","4");
                        }
                        //day of the week setup
                        String dayOfWeekString0 = phschedule.getLocalTime().toString();
                        // After this loop, start holds the index of the last '/' at or beyond
                        // position 1.
                        int start = 0;
                        for (int i = 1; i < dayOfWeekString0.length(); i++) {
                            if (dayOfWeekString0.charAt(i) == '/') {
                                start = i;
                            }
                        }
                        // The text between the first character and that slash is the weekday
                        // bitmask; "W124/T07:30:00" gives start 4 and the number 124.
                        int dayOfWeekInt = Integer.parseInt(phschedule.getLocalTime().toString().substring(1, start));
                        ArrayList<String> dayOfWeeks = new ArrayList<>();
                        ArrayList<Boolean> daysOfTheWeekArray = new ArrayList<>();
                        // m counts bit positions, so each set bit records its index: 124 is binary
                        // 1111100, which records "2" through "6".
                        int m = 0;
                        while (dayOfWeekInt != 0) {
                            if ((dayOfWeekInt & 1) == 1) {
                                dayOfWeeks.add(Integer.toString(m));
                            }
                            dayOfWeekInt = dayOfWeekInt >> 1;
                            m++;
                        }
                        //day of the week set booleans
                        if (dayOfWeeks.contains("0")) {
                            // The seven booleans are ordered bit 0, then bits 6 down to 1; a set
                            // bit adds false, so 124 yields true, five falses, then true.
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        if (dayOfWeeks.contains("6")) {
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        if (dayOfWeeks.contains("5")) {
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        if (dayOfWeeks.contains("4")) {
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        if (dayOfWeeks.contains("3")) {
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        if (dayOfWeeks.contains("2")) {
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        if (dayOfWeeks.contains("1")) {
                            daysOfTheWeekArray.add(false);
                        } else {
                            daysOfTheWeekArray.add(true);
                        }
                        // Appended last, after the transition time, keeping all seven lists the
                        // same length.
                        daysOfTheWeek.add(daysOfTheWeekArray);
                        //day of the week setup end
                        //notify adapter
                        customAdapterLightTimers.notifyDataSetChanged();
                        // Logs the same name and start time that were stored for the row.
                        Log.w("schedDebuglightTimer", phschedule.getName().substring(4));
                        Log.w("schedDebugonTimes", phschedule.getLocalTime().toString().substring(phschedule.getLocalTime().toString().length() - 8, phschedule.getLocalTime().toString().length() - 3));

                        Log.w("schedDebuglightTimerIDs", phschedule.getIdentifier());
                    } //if groupFlag
                    // Scene schedules, and schedules whose sceneId is still "0", go through the
                    // bridge's scenes to find a matching version 2 scene.
                    if (!sceneId.equals("group")) {
                        // A schedule can start more than one fetch if several scenes share its
                        // identifier; each successful fetch appends its own row.
                        for (final Scene scene : BridgeConnectionActivity.bridge.getBridgeState().getScenes()) {
                            if (scene != null) {
                                try {
                                    // The surrounding catch logs a null identifier instead of
                                    // stopping the outer loops.
                                    if (scene.getIdentifier().equals(sceneId) && scene.getVersion() == 2) {
                                        scenesRetrievedFromBridge.add(scene);
                                        // Captured before the fetch so the callback reads its own
                                        // scene, even when other scenes are added to the list
                                        // meanwhile.
                                        final int scenePositionReference = scenesRetrievedFromBridge.size() - 1;
                                        // Set before the fetch finishes, so a failed fetch still
                                        // suppresses the placeholder row and leaves the list with
                                        // no row for this schedule.
                                        listEmpty = false;
                                        // The fetch answers asynchronously; only a SUCCESS result
                                        // builds a row, and only on the main thread.
                                        scene.fetch(new BridgeResponseCallback() {
                                            @Override
                                            public void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {
                                                // The row is built only after a successful fetch, so
                                                // the scene's lights and their states can be read
                                                // from it.
                                                if (returnCode == ReturnCode.SUCCESS) {
                                                    try {
                                                        // If the fragment is no longer attached,
                                                        // getActivity() returns null here; the outer catch
                                                        // logs the exception and no row is added.
                                                        Handler handler = new Handler(getActivity().getMainLooper());
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // If the scene has no lights, no row is added,
                                                                    // since the transition time below needs a first light.
                                                                    if (scenesRetrievedFromBridge.get(scenePositionReference).getLights() != null) {
                                                                        // Fills this schedule's colour and brightness lists,
                                                                        // one entry per scene light, in the scene's light
                                                                        // order.
                                                                        for (LightPoint sceneLight : scenesRetrievedFromBridge.get(scenePositionReference).getLights()) {
                                                                            LightState sceneLightState = sceneLight.getLightState();
                                                                            // XY lights get a converted colour; all others get
                                                                            // the fixed colour int used by the group fallback.
                                                                            if (sceneLightState.getXY() != null) {
                                                                                int sceneColorXY = PHUtilities.colorFromXY(new float[]{(float) sceneLightState.getXY().getValue1(), (float) sceneLightState.getXY().getValue2()}, "LLC020");
                                                                                sceneColor.add(sceneColorXY);
                                                                                if (sceneLightState.getBrightness() != null) {
                                                                                    // Same plus-30 offset as group rows; a light with no
                                                                                    // brightness is stored as 1, whether or not it is
                                                                                    // on.
                                                                                    sceneBrightness.add(sceneLightState.getBrightness() + 30);
                                                                                } else {
                                                                                    sceneBrightness.add(1);
                                                                                }
                                                                            } else {
                                                                                sceneColor.add(16774852);
                                                                                if (sceneLightState.getBrightness() != null) {
                                                                                    sceneBrightness.add(sceneLightState.getBrightness() + 30);
                                                                                } else {
                                                                                    sceneBrightness.add(1);
                                                                                }
                                                                            }
                                                                        } //for loop brightness and color
                                                                    } //if not null
                                                                    // The row's transition time comes from the scene's
                                                                    // first light only.
                                                                    Double rowTransitionTime;
                                                                    if (scenesRetrievedFromBridge.get(scenePositionReference).getLights().get(0).getLightState().getTransitionTime() != null) {
                                                                        rowTransitionTime = scenesRetrievedFromBridge.get(scenePositionReference).getLights().get(0).getLightState().getTransitionTime() / 10.0;
                                                                        Log.w("transFix2", "1");
                                                                    } else {
                                                                        // -1.0 marks a scene whose first light has no
                                                                        // transition time.
                                                                        rowTransitionTime = -1.0;
                                                                        Log.w("transFix2", "2");
                                                                    }
                                                                    //day of the week setup
                                                                    String dayOfWeekString = phschedule.getLocalTime().toString();
                                                                    // Same weekday parsing as the group path: the mask
                                                                    // is the number between the first character and the
                                                                    // last '/'.
                                                                    int startScene = 0;
                                                                    for (int i = 1; i < dayOfWeekString.length(); i++) {
                                                                        if (dayOfWeekString.charAt(i) == '/') {
                                                                            startScene = i;
                                                                        }
                                                                    }
                                                                    // For "W031/T..." this parses "031" as 31, binary
                                                                    // 0011111, recording bits 0 through 4.
                                                                    int dayOfWeekIntScene = Integer.parseInt( phschedule.getLocalTime().toString().substring(1, startScene));
                                                                    ArrayList<String> dayOfWeeksScene = new ArrayList<>();
                                                                    ArrayList<Boolean> daysOfTheWeekArrayScene = new ArrayList<>();
                                                                    int m = 0;
                                                                    while (dayOfWeekIntScene != 0) {
                                                                        if ((dayOfWeekIntScene & 1) == 1) {
                                                                            dayOfWeeksScene.add(Integer.toString(m));
                                                                        }
                                                                        dayOfWeekIntScene = dayOfWeekIntScene >> 1;
                                                                        m++;
                                                                    }
                                                                    //day of the week set booleans
                                                                    if (dayOfWeeksScene.contains("0")) {
                                                                        // Same mapping as the group path: bit 0 first, then
                                                                        // bits 6 down to 1, false where a bit is set.
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    if (dayOfWeeksScene.contains("6")) {
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    if (dayOfWeeksScene.contains("5")) {
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    if (dayOfWeeksScene.contains("4")) {
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    if (dayOfWeeksScene.contains("3")) {
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    if (dayOfWeeksScene.contains("2")) {
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    if (dayOfWeeksScene.contains("1")) {
                                                                        daysOfTheWeekArrayScene.add(false);
                                                                    } else {
                                                                        daysOfTheWeekArrayScene.add(true);
                                                                    }
                                                                    // sceneColor and sceneBrightness are the lists
                                                                    // created for this schedule in the outer loop,
                                                                    // filled above. All seven adds come after every
                                                                    // value for the row has been worked out.
                                                                    onTimes.add(phschedule.getLocalTime().toString().substring(phschedule.getLocalTime().toString().length() - 8, phschedule.getLocalTime().toString().length() - 3));
                                                                    // These lists now hold the colours and brightnesses
                                                                    // filled above, so the stored row is complete.
                                                                    sceneColors.add(sceneColor);
                                                                    sceneBrightnesses.add(sceneBrightness);
                                                                    lightTimer.add(phschedule.getName().substring(4));
                                                                    lightTimerIDs.add(phschedule.getIdentifier());
                                                                    transitionTimes.add(rowTransitionTime);
                                                                    daysOfTheWeek.add(daysOfTheWeekArrayScene);
                                                                    //day of the week setup end

                                                                    //notify adapter
                                                                    customAdapterLightTimers.notifyDataSetChanged();
                                                                    // Logs the values stored for this scene row.
                                                                    Log.w("schedDebuglightTimer", phschedule.getName().substring(4));
                                                                    Log.w("schedDebugonTimes", phschedule.getLocalTime().toString().substring(phschedule.getLocalTime().toString().length() - 8, phschedule.getLocalTime().toString().length() - 3));
                                                                    Log.w("schedDebuglightTimerIDs", phschedule.getIdentifier());
                                                                } catch (Exception ex) {
                                                                    // Any failure while building the row is logged; the
                                                                    // lists are only touched at the very end, so an
                                                                    // earlier failure leaves them unchanged.
                                                                    Log.w("scheduleDebug", ex);
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        Log.w("Exception", e);
                                                    }
                                                } else {
                                                    // Failures are reported through a toast posted to
                                                    // the main looper, since the callback may run on
                                                    // another thread.
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                //Toaster of error
                                                                Toast.makeText(getActivity(), "Error retreiving Scene data, please WiFi and check connections", Toast.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                Log.w("exception", e);
                                                            }
                                                        }
                                                    });
                                                }
                                                }
                                        });
                                    } //if scene doesn't equal
                                } catch (NullPointerException exception) {
                                    Log.w("NPELightTimersScene", exception);
                                }
                            } //if scene not null
                        } //for scenes
                    }
                } //if name contains hsLS
            } //for schedules

            // Only when nothing matched is a single placeholder row added, with one colour, one
            // brightness and seven false days.
            if (listEmpty) {
                // The placeholder title is a string resource, and no click listeners are attached
                // in this case.
                lightTimer.add(getString(R.string.no_lights_schedules));
                onTimes.add(" ");
                lightTimerIDs.add(" ");
                // Single-entry colour and brightness lists, so the adapter still finds one entry
                // for the row.
                ArrayList<Integer> sceneColor1 = new ArrayList<>();
                sceneColor1.add(0);
                ArrayList<Integer> brightnesses = new ArrayList<>();
                brightnesses.add(0);
                // Seven entries, matching the length that rows built from a weekday bitmask always
                // have.
                ArrayList<Boolean> daysOfTheWeek1 = new ArrayList<>();
                daysOfTheWeek1.add(false);
                daysOfTheWeek1.add(false);
                daysOfTheWeek1.add(false);
                daysOfTheWeek1.add(false);
                daysOfTheWeek1.add(false);
                daysOfTheWeek1.add(false);
                daysOfTheWeek1.add(false);
                sceneColors.add(sceneColor1);
                sceneBrightnesses.add(brightnesses);
                transitionTimes.add(0.00);
                daysOfTheWeek.add(daysOfTheWeek1);
            }

            else{
                // Listeners are attached only when some row exists or a scene fetch has been
                // started.
                light_timers_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // While LavaService runs, editing is blocked and a StopLavaDialog is shown
                        // instead.
                        if (!LavaService.isRunning()) {
                            // Rows whose title equals the to_create_light_schedule string are not
                            // opened.
                            if(!lightTimer.get(position).equals(getActivity().getString(R.string.to_create_light_schedule))) {
                                Intent intent = new Intent(getActivity(), EditLightTimer.class);
                                // FLAG_ACTIVITY_NO_HISTORY keeps the editor out of the back stack
                                // once the user leaves it.
                                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                // The editor gets only the schedule identifier and works from
                                // that.
                                intent.putExtra("lightTimerID", lightTimerIDs.get(position));
                                Log.w("schedDebuglightTimer2", lightTimer.get(position));
                                Log.w("schedDebuglightTimerID2", lightTimerIDs.get(position));
                                getActivity().startActivity(intent);
                            }
                        } else {
                            // Same StopLavaDialog path as the long-click handler.
                            new StopLavaDialog(getActivity(), width).createDialog();
                        }
                    }
                });


                //Delete a light schedule from the bridge
                light_timers_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    // Returns true in every case, so a long click never also triggers the normal
                    // click.
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                        // Same guards as the click handler: blocked while LavaService runs, and
                        // skipped for the to_create_light_schedule row.
                        if (!LavaService.isRunning()) {
                            if(!lightTimer.get(position).equals(getActivity().getString(R.string.to_create_light_schedule))) {
                                //custom dialog
                                final Dialog dialog = new Dialog(getActivity());
                                // A plain Dialog with no title and a transparent window
                                // background, using the shared yes/no layout.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // The transparent background lets the layout's own shape show
                                // through.
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setContentView(R.layout.custom_yes_no_dialog);

                                //Text for dialog
                                TextView dialogTitleTV = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
                                dialogTitleTV.setText(R.string.delete_schedule_bridge);
                                // The title is sized to 70% of the screen width.
                                dialogTitleTV.setWidth((int) (width * .7));
                                TextView dialogTV = (TextView) dialog.findViewById(R.id.textViewYesNo);
                                dialogTV.setText(lightTimer.get(position));
                                //delete button
                                Button cancelButton = (Button) dialog.findViewById(R.id.buttonNo);
                                // The layout's "No" button is relabelled as the delete action.
                                cancelButton.setText(R.string.delete);
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Captures the ID, not the position, because rows can be
                                        // added or removed before the bridge answers.
                                        final String deletedScheduleID = lightTimerIDs.get(position);
                                        // Looks the schedule up in the cached bridge state and
                                        // asks the bridge to delete it; local rows change only
                                        // after SUCCESS.
                                        BridgeConnectionActivity.bridge.deleteResource(BridgeConnectionActivity.bridge.getBridgeState().getSchedule(lightTimerIDs.get(position)), new BridgeResponseCallback() {
                                            @Override
                                            public void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> list, List<HueError> list1) {
                                                // Only a successful delete removes the row from the
                                                // local lists.
                                                if (returnCode == ReturnCode.SUCCESS) {
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // index is an int, so remove(int) removes by
                                                                // index, including from transitionTimes, which holds
                                                                // Doubles. All seven lists drop the same index so
                                                                // they stay aligned.
                                                                int index = lightTimerIDs.indexOf(deletedScheduleID);
                                                                lightTimer.remove(index);
                                                                onTimes.remove(index);
                                                                lightTimerIDs.remove(index);
                                                                sceneColors.remove(index);
                                                                sceneBrightnesses.remove(index);
                                                                transitionTimes.remove(index);
                                                                daysOfTheWeek.remove(index);
                                                                // Refreshes the rows once all seven lists have
                                                                // dropped the deleted index.
                                                                customAdapterLightTimers.notifyDataSetChanged();
                                                                Toast.makeText(getActivity(), "Light Schedule Deleted", Toast.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                Log.w("exception", e);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // On failure every list is left unchanged and a long
                                                    // toast is shown.
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Toast.makeText(getActivity(), "Error deleting Schedule, check WiFi and connections and try again", Toast.LENGTH_LONG).show();
                                                            } catch (Exception e) {
                                                                Log.w("exception", e);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                        // Closes the dialog right after the request is sent,
                                        // before the bridge answers.
                                        dialog.dismiss();
                                    }
                                });
                                // The layout's "Cancel" button keeps its meaning, only dismissing
                                // the dialog.
                                Button okButton = (Button) dialog.findViewById(R.id.buttonCancel);
                                okButton.setText(R.string.cancel);
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                // The "Yes" button is hidden and given zero height, so only two
                                // buttons are shown.
                                Button darksideButton = (Button) dialog.findViewById(R.id.buttonYes);
                                // The width is 85% of the screen and the height is zero.
                                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((int) (width * .85), 0);
                                darksideButton.setVisibility(View.INVISIBLE);
                                darksideButton.setLayoutParams(ll);
                                dialog.show();
                            }
                        } else {
                            new StopLavaDialog(getActivity(), width).createDialog();
                        }
                        // Consumes the long click whether or not a dialog was shown.
                        return true;
                    }
                });
            }
        }
        // Returns the inflated layout even when the bridge is not connected.
        return rootview;
    }


    /**
     * Runs on every return to the fragment, so the reconnect intent, the ad and the analytics
     * event can repeat on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();


        // A missing bridge and a disconnected bridge are handled the same way:
        // FCMNotificationHandler is started with a "reconnecting" extra.
        if (BridgeConnectionActivity.bridge == null) {
            Intent fixnull = new Intent(getActivity(), FCMNotificationHandler.class);
            fixnull.putExtra("reconnecting", "reconnecting");
            startActivity(fixnull);
        } else if (!BridgeConnectionActivity.bridge.isConnected()) {
            // Same intent as the null branch, for a bridge that exists but is not connected.
            Intent fixnull = new Intent(getActivity(), FCMNotificationHandler.class);
            fixnull.putExtra("reconnecting", "reconnecting");
            startActivity(fixnull);
        } else {
            // Ad, getting-started dialog and analytics run only when the bridge is connected.
            InterstitialAdControl adController = new InterstitialAdControl(getActivity());
            adController.showAd(1);
            GettingStartedDialog gettingStartedDialog = new GettingStartedDialog(getActivity(), 4, width);
            gettingStartedDialog.showGettingStarted();

            //Firebase analytics
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // The event bundle carries a fixed item ID under FirebaseAnalytics.Param.ITEM_ID.
            Bundle bundle = new Bundle();
            // The same ID is logged on every connected resume under the event name
            // "light_timer_onresume".
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "006");
            mFirebaseAnalytics.logEvent("light_timer_onresume", bundle);
        }
    }


}
