// Stands in for the light-bridge SDK, which no package registry serves: the descriptive data of a light or sensor.
package com.philips.lighting.hue.sdk.wrapper.domain.device;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** What a light or sensor says about itself in its JSON. */
public class DeviceInfo {
    private final JSONObject json;

    public DeviceInfo(JSONObject json) {
        this.json = json;
    }

    public Manufacturer getManufacturer() {
        return new Manufacturer(getManufacturerName());
    }

    public String getManufacturerName() {
        return json.optString("manufacturername");
    }

    public String getModelIdentifier() {
        return json.optString("modelid");
    }

    public String getProductName() {
        return json.optString("productname");
    }

    /** The state attributes the device has, e.g. on, bri, xy, ct. */
    public List<String> getSupportedFeatures() {
        List<String> features = new ArrayList<>();
        JSONObject state = json.optJSONObject("state");
        if (state != null) {
            for (Iterator<String> keys = state.keys(); keys.hasNext(); ) {
                features.add(keys.next());
            }
        }
        return features;
    }

    /** The maker of a device. */
    public static class Manufacturer {
        private final String manufacturer;

        Manufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getManufacturer() {
            return manufacturer;
        }
    }
}
