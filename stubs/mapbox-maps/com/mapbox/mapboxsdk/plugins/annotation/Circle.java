// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A circle, with the position and style its options had when it was created. */
public class Circle extends Annotation {
    private final LatLng latLng;
    private final String circleColor;
    private final Float circleRadius;
    private final String circleStrokeColor;
    private final Float circleStrokeWidth;
    /**
     * Only stored here: nothing in this stub lets a draggable circle be dragged, as the Mapbox
     * plugin does.
     */
    private final boolean draggable;

    Circle(long id, CircleOptions options) {
        super(id);
        latLng = options.getLatLng();
        circleColor = options.getCircleColor();
        circleRadius = options.getCircleRadius();
        circleStrokeColor = options.getCircleStrokeColor();
        circleStrokeWidth = options.getCircleStrokeWidth();
        draggable = options.getDraggable();
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public Float getCircleRadius() {
        return circleRadius;
    }

    public String getCircleStrokeColor() {
        return circleStrokeColor;
    }

    public Float getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
