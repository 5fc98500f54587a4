/*
 * Collects a name and properties in insertion order and builds TrackerEvents from them.
 */
package com.sydato.android.controller.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a TrackerEvent from a name and properties.
 */
public class TrackerEventBuilder {

    private String eventName;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public TrackerEventBuilder setEvent(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public TrackerEventBuilder addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public TrackerEvent build() {
        // Each build gets its own copy of the map, so later addProperty calls on the builder or on
        // a built event do not affect each other. Without setEvent the name is null.
        return new TrackerEvent(eventName, new LinkedHashMap<String, Object>(properties));
    }
}
