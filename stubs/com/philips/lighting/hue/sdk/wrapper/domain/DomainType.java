// Stands in for the light-bridge SDK, which no package registry serves: the kinds of bridge resources.
package com.philips.lighting.hue.sdk.wrapper.domain;

/** A kind of resource the app looks up or tests for. */
public enum DomainType {
    SCENE("scenes"),
    GROUP("groups");

    /** The resource's collection in the bridge's API. */
    final String collection;

    DomainType(String collection) {
        this.collection = collection;
    }
}
