// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.geometry;

import java.util.List;

/** A latitude/longitude box (no antimeridian handling). */
public class LatLngBounds {
    private final double north;
    private final double east;
    private final double south;
    private final double west;

    LatLngBounds(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public LatLng getSouthWest() {
        return new LatLng(south, west);
    }

    public LatLng getNorthEast() {
        return new LatLng(north, east);
    }

    public LatLng getCenter() {
        return new LatLng((north + south) / 2, (east + west) / 2);
    }

    @Override
    public String toString() {
        return "N:" + north + "; E:" + east + "; S:" + south + "; W:" + west;
    }

    public static final class Builder {
        private double north = -90, east = -Double.MAX_VALUE, south = 90, west = Double.MAX_VALUE;
        private int count;

        public Builder() {
        }

        public Builder include(LatLng latLng) {
            north = Math.max(north, latLng.getLatitude());
            south = Math.min(south, latLng.getLatitude());
            east = Math.max(east, latLng.getLongitude());
            west = Math.min(west, latLng.getLongitude());
            count++;
            return this;
        }

        public Builder includes(List<LatLng> latLngs) {
            for (LatLng latLng : latLngs) include(latLng);
            return this;
        }

        public LatLngBounds build() {
            // One point is accepted here and gives a zero-size box, while the SDK's builder throws
            // InvalidLatLngBoundsException for fewer than two points.
            if (count == 0) throw new IllegalStateException("Cannot create a LatLngBounds from 0 items");
            return new LatLngBounds(north, east, south, west);
        }
    }
}
