// Stands in for the light-bridge SDK, which no package registry serves: the state of a light.
package com.philips.lighting.hue.sdk.wrapper.domain.device.light;

import com.philips.lighting.hue.sdk.wrapper.domain.clip.DoublePair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A light state held as its bridge keys: on, bri, ct, transitiontime, xy. */
public class LightStateImpl implements LightState {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public LightStateImpl() {
    }

    /** The state in a bridge's JSON; null gives an empty state. */
    public LightStateImpl(JSONObject json) {
        for (String key : new String[]{"on", "bri", "ct", "transitiontime"}) {
            if (json != null && json.has(key)) {
                values.put(key, json.opt(key));
            }
        }
        JSONArray xy = json == null ? null : json.optJSONArray("xy");
        if (xy != null) {
            values.put("xy", Arrays.asList(xy.optDouble(0), xy.optDouble(1)));
        }
    }

    @Override
    public boolean isOn() {
        return Boolean.TRUE.equals(values.get("on"));
    }

    @Override
    public Integer getBrightness() {
        return integer("bri");
    }

    @Override
    public Integer getCT() {
        return integer("ct");
    }

    @Override
    public Integer getTransitionTime() {
        return integer("transitiontime");
    }

    @Override
    public DoublePair getXY() {
        List<?> xy = (List<?>) values.get("xy");
        if (xy == null) {
            return null;
        }
        DoublePair pair = new DoublePair();
        pair.setValue((Double) xy.get(0), (Double) xy.get(1));
        return pair;
    }

    @Override
    public void setOn(boolean on) {
        values.put("on", on);
    }

    @Override
    public void setBrightness(int brightness) {
        values.put("bri", brightness);
    }

    @Override
    public void setTransitionTime(int transitionTime) {
        values.put("transitiontime", transitionTime);
    }

    @Override
    public void setXY(double x, double y) {
        values.put("xy", Arrays.asList(x, y));
    }

    private Integer integer(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
