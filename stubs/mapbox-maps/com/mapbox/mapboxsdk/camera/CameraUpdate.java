// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** A camera change, resolved against the map's current state when it is applied. */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
