// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A polyline, with the geometry and style its options had when it was created. */
public class Line extends Annotation {
    private final List<LatLng> latLngs;
    private final String lineColor;
    private final Float lineWidth;

    Line(long id, LineOptions options) {
        super(id);
        latLngs = new ArrayList<>(options.getLatLngs());
        lineColor = options.getLineColor();
        lineWidth = options.getLineWidth();
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public String getLineColor() {
        return lineColor;
    }

    public Float getLineWidth() {
        return lineWidth;
    }
}
