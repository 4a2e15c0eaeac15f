// Stands in for the light-bridge SDK, which no package registry serves: the state of a light.
package com.philips.lighting.hue.sdk.wrapper.domain.device.light;

import com.philips.lighting.hue.sdk.wrapper.domain.clip.DoublePair;

/**
 * A light state: what a light shows, or what a request sets. A getter gives null for a value the
 * state does not hold; toString() is the JSON the bridge takes.
 */
public interface LightState {
    /** False also when the state does not say. */
    boolean isOn();

    Integer getBrightness();

    Integer getCT();

    Integer getTransitionTime();

    DoublePair getXY();

    void setOn(boolean on);

    void setBrightness(int brightness);

    void setTransitionTime(int transitionTime);

    /** The colour as CIE x and y. */
    void setXY(double x, double y);
}
