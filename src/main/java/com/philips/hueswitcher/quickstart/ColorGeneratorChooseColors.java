/*
 * Lets the user pick one of the saved color lists and paint the chosen group with it, or start a
 * new list from the group's current colors. onCreate loads the lists from preferences into
 * colorLists, which the adapter shows, and a preference listener reloads them whenever the editor
 * writes. The create button turns each light's xy into a "0xRRGGBB" string and hands those strings
 * to the editor dialog. A tap on a list sends one PUT per light, cycling through the list's
 * colors.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.DoublePair;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of the color generator. It lists the saved color lists ("autoSceneColors"), creates
 * new ones with AutoColorGeneratorCreationDialog, seeded with the colors the group's lights show
 * now, and applies a tapped list to the group in the "lightgroup" extra: light i gets color i of
 * the list, starting over when the list runs out.
 */
public class ColorGeneratorChooseColors extends Activity {
    /**
     * Read before the bridge check, so it is set even when onCreate returns early.
     */
    private String lightGroupID;
    /** Each entry is one saved list of "0xRRGGBB" colors, as the adapter shows them. */
    private final ArrayList<ArrayList<String>> colorLists = new ArrayList<>();
    /**
     * Stays null when onCreate returned early because no bridge was connected.
     */
    private CustomAdapterAutoSceneDialog colorListsAdapter;
    /** Held here because SharedPreferences keeps its listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener colorListsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_gen_choose_colors);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        lightGroupID = getIntent().getStringExtra("lightgroup");
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            return;
        }
        // Mode 0 is the private mode.
        final SharedPreferences autoSceneColors = getSharedPreferences("autoSceneColors", 0);
        loadColorLists(autoSceneColors);
        colorListsAdapter = new CustomAdapterAutoSceneDialog(this, colorLists);
        ListView colorListsListView = (ListView) findViewById(R.id.colorListsListView);
        colorListsListView.setAdapter(colorListsAdapter);
        colorListsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyColors(colorLists.get(position));
            }
        });
        // The editor saves while it stays open, so the list follows the preferences.
        colorListsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Any key change reloads every list from scratch, since the lists are stored under
                // numbered keys plus a count.
                loadColorLists(sharedPreferences);
                colorListsAdapter.notifyDataSetChanged();
            }
        };
        autoSceneColors.registerOnSharedPreferenceChangeListener(colorListsListener);

        findViewById(R.id.createColorListButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> groupColors = new ArrayList<>();
                for (LightPoint light : groupLights()) {
                    DoublePair xy = light.getLightState().getXY();
                    if (xy != null) {
                        int color = PHUtilities.colorFromXY(new float[]{(float) xy.getValue1(), (float) xy.getValue2()},
                                light.getLightConfiguration().getModelIdentifier());
                        // Masking drops the alpha byte and %06X pads to six hex digits, e.g.
                        // 0xFF00A0FF becomes "0x00A0FF", the form applyColors decodes.
                        groupColors.add(String.format("0x%06X", color & 0xFFFFFF));
                    }
                }
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Fewer than two light colors start the editor with its two grey entries instead.
                new AutoColorGeneratorCreationDialog().createDialog(ColorGeneratorChooseColors.this,
                        metrics.widthPixels, groupColors.size() >= 2, groupColors);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent intent = new Intent(this, FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
        }
    }

    /** Reads "StatusNew_0".. up to "autoScenes_size_new", each "0xRRGGBB,0xRRGGBB,". */
    private void loadColorLists(SharedPreferences autoSceneColors) {
        colorLists.clear();
        // A missing count means zero lists.
        int size = autoSceneColors.getInt("autoScenes_size_new", 0);
        for (int i = 0; i < size; i++) {
            ArrayList<String> colors = new ArrayList<>();
            for (String color : autoSceneColors.getString("StatusNew_" + i, "").split(",")) {
                // A missing entry reads as "", which splits into one empty string; skipping
                // empties makes it an empty list, and the trailing comma adds no entry.
                if (!color.isEmpty()) {
                    colors.add(color);
                }
            }
            colorLists.add(colors);
        }
    }

    /** The lights of the chosen group; group "0" holds every light. */
    private List<LightPoint> groupLights() {
        List<String> lightIDs = null;
        for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
            if (group.getIdentifier().equals(lightGroupID)) {
                // When no group identifier matches, lightIDs stays null and the filter below keeps
                // every light.
                lightIDs = group.getLightIds();
            }
        }
        List<LightPoint> lights = new ArrayList<>();
        for (LightPoint light : BridgeConnectionActivity.bridge.getBridgeState().getLights()) {
            if (lightIDs == null || lightIDs.contains(light.getIdentifier())) {
                lights.add(light);
            }
        }
        return lights;
    }

    private void applyColors(List<String> colors) {
        // Returning here keeps the modulo below from dividing by zero.
        if (colors.isEmpty()) {
            return;
        }
        List<LightPoint> lights = groupLights();
        for (int i = 0; i < lights.size(); i++) {
            // Colors repeat by index, e.g. three lights and two colors give colors 0, 1, 0;
            // Integer.decode reads the "0x" prefix as hex.
            int color = Integer.decode(colors.get(i % colors.size()));
            LightPoint light = lights.get(i);
            // The RGB value is converted to xy for each light's own model identifier.
            float[] xy = PHUtilities.calculateXYFromRGB(Color.red(color), Color.green(color), Color.blue(color),
                    light.getLightConfiguration().getModelIdentifier());
            try {
                JSONObject state = new JSONObject();
                state.put("on", true);
                state.put("xy", new JSONArray().put(xy[0]).put(xy[1]));
                // Each light gets its own PUT with on and xy; no callback is given, so the reply
                // is not looked at.
                BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL)
                        .doPut("/lights/" + light.getIdentifier() + "/state", state.toString(), null);
            } catch (Exception e) {
                Log.w("ColorGenerator", e);
            }
        }
    }
}
