// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.style.sources;

/** Declared by the app but never loaded here. */
public class RasterSource extends Source {
    public RasterSource(String id, String uri) {
        super(id);
    }
}
