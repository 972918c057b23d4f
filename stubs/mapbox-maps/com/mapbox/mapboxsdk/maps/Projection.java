// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.util.Arrays;

/**
 * Web Mercator with 512-pixel tiles: at zoom z the world is 512 * 2^z pixels wide, and the camera
 * target sits at the centre of the map view.
 */
public class Projection {
    static final double TILE_SIZE = 512;
    static final double MAX_LATITUDE = 85.051128779806;

    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    /**
     * Only the camera target and zoom are read, so bearing, tilt and padding are ignored here,
     * unlike Mapbox, whose projection follows a rotated or tilted camera.
     */
    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double z = camera.zoom;
        return new PointF(
                (float) (worldX(latLng.getLongitude(), z) - worldX(camera.target.getLongitude(), z) + map.width() / 2.0),
                (float) (worldY(latLng.getLatitude(), z) - worldY(camera.target.getLatitude(), z) + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double z = camera.zoom;
        double x = worldX(camera.target.getLongitude(), z) + point.x - map.width() / 2.0;
        double y = worldY(camera.target.getLatitude(), z) + point.y - map.height() / 2.0;
        return new LatLng(latitude(y, z), longitude(x, z));
    }

    public VisibleRegion getVisibleRegion() {
        float w = map.width();
        float h = map.height();
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(w, 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, h));
        LatLng nearRight = fromScreenLocation(new PointF(w, h));
        LatLngBounds bounds = new LatLngBounds.Builder()
                .includes(Arrays.asList(farLeft, farRight, nearLeft, nearRight)).build();
        return new VisibleRegion(farLeft, farRight, nearLeft, nearRight, bounds);
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldX(double longitude, double zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, double zoom) {
        double sin = Math.sin(Math.toRadians(clampLatitude(latitude)));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    static double longitude(double x, double zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    static double latitude(double y, double zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize(zoom)))));
    }

    static double clampLatitude(double latitude) {
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
    }
}
