// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class CircleOptions {
    private LatLng latLng;
    private String circleColor;
    private Float circleRadius;
    private String circleStrokeColor;
    private Float circleStrokeWidth;
    private boolean draggable;

    /**
     * A null latLng is stored as given; the plugin's CircleOptions turns it into a Point geometry
     * at once, so null throws there.
     */
    public CircleOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public CircleOptions withCircleColor(String circleColor) {
        this.circleColor = circleColor;
        return this;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public CircleOptions withCircleRadius(Float circleRadius) {
        this.circleRadius = circleRadius;
        return this;
    }

    public Float getCircleRadius() {
        return circleRadius;
    }

    public CircleOptions withCircleStrokeColor(String circleStrokeColor) {
        this.circleStrokeColor = circleStrokeColor;
        return this;
    }

    public String getCircleStrokeColor() {
        return circleStrokeColor;
    }

    public CircleOptions withCircleStrokeWidth(Float circleStrokeWidth) {
        this.circleStrokeWidth = circleStrokeWidth;
        return this;
    }

    public Float getCircleStrokeWidth() {
        return circleStrokeWidth;
    }

    public CircleOptions setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean getDraggable() {
        return draggable;
    }
}
