// Stands in for the light-bridge SDK, which no package registry serves: a pair of numbers such as a colour's xy.
package com.philips.lighting.hue.sdk.wrapper.domain.clip;

/** Two numbers, e.g. the CIE x and y of a colour. */
public class DoublePair {
    private double value1;
    private double value2;

    public DoublePair() {
    }

    public void setValue(double value1, double value2) {
        this.value1 = value1;
        this.value2 = value2;
    }

    public double getValue1() {
        return value1;
    }

    public double getValue2() {
        return value2;
    }
}
