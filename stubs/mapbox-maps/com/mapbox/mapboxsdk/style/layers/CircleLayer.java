// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.style.layers;

/** Draws the point features of a source as circles. */
public class CircleLayer extends Layer {
    private final String sourceId;

    public CircleLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public CircleLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
