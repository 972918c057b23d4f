// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

/**
 * The device position on the map. Once activated, enabled and started (onStart, which
 * MapView.onStart also calls), it takes updates from the best LocationEngine
 * (LocationEngineProvider.getBestLocationEngine, i.e. the LocationManager) on the main looper
 * and keeps the last one; in TRACKING camera mode each new location moves the camera there
 * (which reports to the camera-idle listeners). A drag on the map ends tracking.
 */
public final class LocationComponent {
    private static final long UPDATE_INTERVAL_MS = 1000;

    private final MapboxMap mapboxMap;
    private LocationEngine locationEngine;
    private LocationComponentOptions options;
    private Location lastLocation;
    private boolean activated;
    private boolean enabled;
    private boolean started;
    private boolean updating;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;

    private final LocationEngineCallback<LocationEngineResult> callback = new LocationEngineCallback<LocationEngineResult>() {
        @Override
        public void onSuccess(LocationEngineResult result) {
            Location location = result.getLastLocation();
            if (location != null && updating) onNewLocation(location);
        }

        @Override
        public void onFailure(Exception exception) {
        }
    };

    public LocationComponent(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void activateLocationComponent(Context context, Style style) {
        if (updating) {
            updating = false;
            locationEngine.removeLocationUpdates(callback);
        }
        options = LocationComponentOptions.builder(context).build();
        locationEngine = LocationEngineProvider.getBestLocationEngine(context);
        activated = true;
        updateEngine();
    }

    public void applyStyle(LocationComponentOptions options) {
        // The options are only stored here, while the SDK restyles the location puck it draws.
        this.options = options;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        // This works before activation here, while the SDK throws
        // LocationComponentNotInitializedException if activateLocationComponent has not been
        // called.
        this.enabled = enabled;
        updateEngine();
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        if (cameraMode == CameraMode.TRACKING && enabled && lastLocation != null) follow(lastLocation);
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        // The mode is only stored here and nothing is drawn, while the SDK changes how it draws
        // the location puck.
        this.renderMode = renderMode;
    }

    public Location getLastKnownLocation() {
        return lastLocation;
    }

    public LocationComponentOptions getLocationComponentOptions() {
        return options;
    }

    public void onStart() {
        started = true;
        updateEngine();
    }

    public void onStop() {
        started = false;
        updateEngine();
    }

    /** Called by MapboxMap when a drag begins. */
    public void onMoveGesture() {
        if (cameraMode == CameraMode.TRACKING) cameraMode = CameraMode.NONE;
    }

    private void updateEngine() {
        boolean wanted = activated && enabled && started;
        if (wanted && !updating) {
            updating = true;
            LocationEngineRequest request = new LocationEngineRequest.Builder(UPDATE_INTERVAL_MS)
                    .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY).build();
            locationEngine.requestLocationUpdates(request, callback, Looper.getMainLooper());
            locationEngine.getLastLocation(callback);
        } else if (!wanted && updating) {
            updating = false;
            locationEngine.removeLocationUpdates(callback);
        }
    }

    private void onNewLocation(Location location) {
        lastLocation = location;
        if (cameraMode == CameraMode.TRACKING) follow(location);
    }

    private void follow(Location location) {
        mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(location)).build()));
    }
}
