package com.philips.hueswitcher.quickstart;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import java.util.List;
import java.util.Locale;

/**
 * Configures the daylight sensor whose id is HueSwitcher.sensorID: the button sends the device's
 * last known position to the sensor, which then works out sunrise and sunset. The location
 * permission is asked for through the activity with request code 1, whose result HueSwitcher
 * stores in GPS_PERMISSION_RESULTS; onResume reads it once the permission dialog has closed.
 */
public class ProgramDaylightSensorFragment extends Fragment {

    private View rootview;
    static int width;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.program_daylight_sensor_layout, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        TextView title = (TextView) rootview.findViewById(R.id.advancedControlTitle);
        title.setText(HueSwitcher.sensorName);
        title.setPadding((int) (0.05 * width), 0, (int) (0.04 * width), 0);

        Button setPositionButton = (Button) rootview.findViewById(R.id.daylightSetPositionButton);
        setPositionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    setSensorPosition();
                } else {
                    // Asked through the activity, so HueSwitcher.onRequestPermissionsResult sees
                    // request code 1.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            }
        });
        return rootview;
    }

    /**
     * PUTs the last known position into the sensor's config in the bridge's format, degrees with
     * four decimals and a hemisphere letter: {"lat":"052.3740N","long":"004.8952E"}.
     */
    private void setSensorPosition() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("Location", e);
        }
        if (location == null) {
            Toast.makeText(getActivity(), "The Daylight Sensor requires GPS position", Toast.LENGTH_LONG).show();
            return;
        }
        String positionJSON = "{\"lat\":\"" + String.format(Locale.US, "%08.4f", Math.abs(location.getLatitude())) + (location.getLatitude() >= 0 ? "N" : "S") + "\"," +
                "\"long\":\"" + String.format(Locale.US, "%08.4f", Math.abs(location.getLongitude())) + (location.getLongitude() >= 0 ? "E" : "W") + "\"}";
        BridgeConnectionActivity.bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/sensors/" + HueSwitcher.sensorID + "/config", positionJSON, new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, final HueHTTPResponse response) {
                if (getActivity() != null) {
                    new Handler(getActivity().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getBody() != null && response.getBody().contains("success")) {
                                Toast.makeText(getActivity(), "Daylight Sensor updated successfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "Error updating Daylight Sensor, " + response.getBody(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //Goes back to reconnecting when there is no connected bridge
        if (BridgeConnectionActivity.bridge == null || !BridgeConnectionActivity.bridge.isConnected()) {
            Intent intent = new Intent(getActivity(), FCMNotificationHandler.class);
            intent.putExtra("reconnecting", "reconnecting");
            startActivity(intent);
            return;
        }
        // 1 means the permission was just granted: the position asked for is sent now, once.
        if (HueSwitcher.GPS_PERMISSION_RESULTS == 1) {
            HueSwitcher.GPS_PERMISSION_RESULTS = 0;
            setSensorPosition();
        }
        new InterstitialAdControl(getActivity()).showAd(1);
    }
}
