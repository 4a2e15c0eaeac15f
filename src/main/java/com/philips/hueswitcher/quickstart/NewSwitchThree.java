package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Last step of creating a switch. It stores the lights of the chosen group ("0" is all lights) as
 * a new scene on the bridge, named after the switch, adds the scene to the room and returns to
 * it, as SelectSceneList does for an existing scene.
 */
public class NewSwitchThree extends Activity {

    String groupName;
    String switchName;
    String lightGroupID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_switch_three);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().dimAmount = 0.5f; // background dim (a.k.a background darken) amount
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        try{getWindow().setBackgroundDrawableResource(R.drawable.dialog_popup_inset_background);
        }catch (NullPointerException e) {Log.w("NullPointerException",e);}

        Intent i = getIntent();
        groupName = i.getStringExtra("roomnumber");
        switchName = i.getStringExtra("switchname");
        lightGroupID = i.getStringExtra("lightgroup");

        // With no connected bridge nothing is sent; onResume starts the reconnect screen.
        if (BridgeConnectionActivity.bridge != null && BridgeConnectionActivity.bridge.isConnected()) {
            createScene();
        }
    }

    /**
     * POST /scenes with the name and the group's lights. The bridge stores the lights' current
     * states in it, as a version 2 scene, which the rooms and All Scenes list.
     */
    private void createScene() {
        JSONArray lights = new JSONArray();
        if (lightGroupID.equals("0")) {
            for (LightPoint light : BridgeConnectionActivity.bridge.getBridgeState().getLights()) {
                lights.put(light.getIdentifier());
            }
        } else {
            for (Group group : BridgeConnectionActivity.bridge.getBridgeState().getGroups()) {
                if (group.getIdentifier().equals(lightGroupID)) {
                    for (String lightID : group.getLightIds()) {
                        lights.put(lightID);
                    }
                }
            }
        }

        JSONObject scene = new JSONObject();
        try {
            scene.put("name", switchName);
            scene.put("lights", lights);
            scene.put("recycle", false);
        } catch (JSONException e) {
            Log.w("JSONException", e);
        }

        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPost("/scenes", scene.toString(), new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, HueHTTPResponse hueHTTPResponse) {
                String body = hueHTTPResponse == null ? null : hueHTTPResponse.getBody();
                Log.w("hueHTTPResponse", String.valueOf(body));
                String sceneID = null;
                try {
                    if (body != null) sceneID = new JSONArray(body).getJSONObject(0).getJSONObject("success").getString("id");
                } catch (JSONException e) {
                    Log.w("JSONException", e);
                }

                if (sceneID == null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(NewSwitchThree.this, R.string.error_creating_scene, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }

                // The rooms list their scenes from the bridge's cached state, which the SDK has
                // reloaded after this write before calling back, so the room shows the new scene.
                final String sceneIDFinal = sceneID;
                runOnUiThread(new Runnable() {
                    public void run() {
                        saveScene(sceneIDFinal);
                    }
                });
            }
        });
    }

    /**
     * Appends the scene ID to the list kept in prefs file "<groupName>sceneIDs1" ("Status_size"
     * plus "Status_0".."Status_n-1") and returns to the room, or to All Scenes.
     */
    public void saveScene(String sceneID) {
        SharedPreferences prefs = getSharedPreferences(groupName + "sceneIDs1", 0);
        int total = prefs.getInt("Status_size", 0);
        prefs.edit().putString("Status_" + total, sceneID).putInt("Status_size", total + 1).commit();

        Intent goBack = new Intent(NewSwitchThree.this, HueSwitcher.class);
        // Clearing the task means Back does not return to the switch dialogs.
        goBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Rooms come back as "<room>scenes"; "All Scenes" passes through unchanged.
        goBack.putExtra("roomnumber", groupName.equals("All Scenes") ? groupName : groupName + "scenes");
        startActivity(goBack);
        finish();
    }

    //If the bridge is missing or disconnected when returning to this page, try to reconnect/re-pair the bridge
    @Override
    protected void onResume() {
        super.onResume();
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent noBridge = new Intent(this, FCMNotificationHandler.class);
            noBridge.putExtra("reconnecting", "reconnecting");
            startActivity(noBridge);
        }
    }
}
