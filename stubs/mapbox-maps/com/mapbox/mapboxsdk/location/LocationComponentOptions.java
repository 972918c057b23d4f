// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    private final boolean trackingGesturesManagement;
    private final int accuracyColor;

    LocationComponentOptions(boolean trackingGesturesManagement, int accuracyColor) {
        this.trackingGesturesManagement = trackingGesturesManagement;
        this.accuracyColor = accuracyColor;
    }

    public static Builder builder(Context context) {
        // The context is ignored here, while the SDK reads the default options from the
        // LocationComponent style attributes of the context's theme.
        return new Builder();
    }

    public boolean trackingGesturesManagement() {
        return trackingGesturesManagement;
    }

    public int accuracyColor() {
        return accuracyColor;
    }

    public static final class Builder {
        private boolean trackingGesturesManagement;
        private int accuracyColor = 0xFF4A90E2;

        Builder() {
        }

        public Builder trackingGesturesManagement(boolean trackingGesturesManagement) {
            this.trackingGesturesManagement = trackingGesturesManagement;
            return this;
        }

        public Builder accuracyColor(int accuracyColor) {
            this.accuracyColor = accuracyColor;
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(trackingGesturesManagement, accuracyColor);
        }
    }
}
