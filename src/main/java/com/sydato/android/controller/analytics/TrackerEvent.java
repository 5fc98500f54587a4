/*
 * A name and its property map, created by TrackerEventBuilder through the package-private
 * constructor.
 */
package com.sydato.android.controller.analytics;

import java.util.Map;

/**
 * A named analytics event with its properties.
 */
public class TrackerEvent {

    private final String eventName;
    private final Map<String, Object> properties;

    TrackerEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = properties;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public TrackerEvent addProperty(String name, Object value) {
        // Writes into the held map itself, so getProperties and any tracker see the added value.
        // Events from the builder hold their own mutable map, so adding works.
        properties.put(name, value);
        return this;
    }
}
