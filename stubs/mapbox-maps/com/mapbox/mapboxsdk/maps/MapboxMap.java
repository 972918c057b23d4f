// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera, style, listeners and gestures of one MapView. moveCamera applies at once;
 * animateCamera applies when its duration has elapsed on the main looper. Either then reports
 * to the camera-idle listeners. A single tap reaches the map-click listeners; a drag pans the
 * camera (the content follows the finger) and reaches the move listeners, then the camera-idle
 * listeners.
 */
public final class MapboxMap {
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    private final MapView mapView;
    private final Handler handler;
    private final Projection projection = new Projection(this);
    private final AndroidGesturesManager gesturesManager;
    private final LocationComponent locationComponent = new LocationComponent(this);
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMoveListener> moveListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new CopyOnWriteArrayList<>();

    private LatLng target = new LatLng(0, 0);
    private double zoom = MIN_ZOOM;
    private Style style;
    private Style loadingStyle;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    private CameraPosition moveStart;
    private float downX;
    private float downY;

    MapboxMap(MapView mapView, Handler handler) {
        this.mapView = mapView;
        this.handler = handler;
        gesturesManager = new AndroidGesturesManager(mapView.getContext());
        // A tap that jitters less than the touch slop stays a tap, as for GestureDetector.
        gesturesManager.getMoveGestureDetector()
                .setMoveThreshold(ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop());
        // Only single taps and one-finger drags act on the map here, while the SDK also zooms,
        // rotates and tilts on pinch, twist, shove and double-tap gestures.
        gesturesManager.setStandardGestureListener(new StandardGestureDetector.SimpleStandardOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Here a click fires on tap-up without waiting to rule out a double tap, while the
                // SDK reports map clicks from onSingleTapConfirmed.
                LatLng point = projection.fromScreenLocation(new PointF(event.getX(), event.getY()));
                for (OnMapClickListener listener : mapClickListeners) {
                    if (listener.onMapClick(point)) break;
                }
                return true;
            }
        });
        gesturesManager.setMoveGestureListener(new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                cancelTransitions();
                locationComponent.onMoveGesture();
                moveStart = getCameraPosition();
                for (OnMoveListener listener : moveListeners) listener.onMoveBegin(detector);
                return onMove(detector, 0, 0);
            }

            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                // The content follows the first finger from where it went down.
                MotionEvent event = detector.getCurrentEvent();
                double x = Projection.worldX(moveStart.target.getLongitude(), moveStart.zoom) + downX - event.getX(0);
                double y = Projection.worldY(moveStart.target.getLatitude(), moveStart.zoom) + downY - event.getY(0);
                apply(new CameraPosition(new LatLng(Projection.latitude(y, moveStart.zoom),
                        Projection.longitude(x, moveStart.zoom)), -1));
                for (OnMoveListener listener : moveListeners) listener.onMove(detector);
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                // The velocity is ignored here, so a drag stops where the finger lifts, while the
                // SDK continues the motion with a fling animation.
                for (OnMoveListener listener : moveListeners) listener.onMoveEnd(detector);
                notifyCameraIdle();
            }
        });
    }

    // Camera

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return projection;
    }

    public void moveCamera(CameraUpdate update) {
        cancelTransitions();
        apply(update.getCameraPosition(this));
        notifyCameraIdle();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_DURATION, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update, durationMs, null);
    }

    /** The update is resolved now and applied when the duration has elapsed on the main looper. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelTransitions();
        final CameraPosition position = update.getCameraPosition(this);
        pendingCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                pendingCallback = null;
                apply(position);
                if (callback != null) callback.onFinish();
                notifyCameraIdle();
            }
        };
        // Here a zero or negative duration applies the update on the next pass of the main looper,
        // while the SDK throws IllegalArgumentException for a duration that is not positive.
        handler.postDelayed(pendingAnimation, Math.max(0, durationMs));
    }

    /** Drops a running camera animation; its callback gets onCancel. */
    public void cancelTransitions() {
        if (pendingAnimation == null) return;
        handler.removeCallbacks(pendingAnimation);
        pendingAnimation = null;
        CancelableCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) callback.onCancel();
    }

    /**
     * The centre (in projected space) of the bounds and the largest zoom at which they fit into
     * the view minus the padding (left, top, right, bottom). Without room, the zoom is kept.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        LatLng sw = bounds.getSouthWest();
        LatLng ne = bounds.getNorthEast();
        double x1 = Projection.worldX(sw.getLongitude(), 0), x2 = Projection.worldX(ne.getLongitude(), 0);
        double y1 = Projection.worldY(sw.getLatitude(), 0), y2 = Projection.worldY(ne.getLatitude(), 0);
        double width = width() - padding[0] - padding[2];
        double height = height() - padding[1] - padding[3];
        double newZoom = -1;
        if (width > 0 && height > 0) {
            double scale = Math.min(width / Math.max(x2 - x1, 1e-12), height / Math.max(y1 - y2, 1e-12));
            newZoom = clampZoom(Math.log(scale) / Math.log(2));
        }
        // The padding shifts the centre of the free area away from the view's centre.
        double fitZoom = newZoom < 0 ? zoom : newZoom;
        double scale = Projection.worldSize(fitZoom) / Projection.TILE_SIZE;
        double centerX = (x1 + x2) / 2 * scale - (padding[0] - padding[2]) / 2.0;
        double centerY = (y1 + y2) / 2 * scale - (padding[1] - padding[3]) / 2.0;
        return new CameraPosition(new LatLng(Projection.latitude(centerY, fitZoom),
                Projection.longitude(centerX, fitZoom)), newZoom);
    }

    // Style

    /** The style is "loaded" on the main looper; getStyle() is null until then. */
    public void setStyle(String url, final Style.OnStyleLoaded callback) {
        final Style newStyle = new Style(url);
        style = null;
        loadingStyle = newStyle;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingStyle != newStyle) return;
                loadingStyle = null;
                style = newStyle;
                mapView.onMapChanged();
                if (callback != null) callback.onStyleLoaded(newStyle);
            }
        });
    }

    public Style getStyle() {
        return style;
    }

    /**
     * The point features of the given circle layers' GeoJSON sources (all circle layers when none
     * are given) whose projected position lies in the rectangle; topmost layer and feature first.
     */
    public List<Feature> queryRenderedFeatures(RectF coordinates, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        if (style == null) return result;
        List<String> wanted = Arrays.asList(layerIds);
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            // Only circle layers are searched here, and a feature counts only if its point's
            // centre falls inside the rectangle, while the SDK returns the rendered features of
            // every layer type whose drawn shape meets the rectangle.
            if (!(layer instanceof CircleLayer) || (!wanted.isEmpty() && !wanted.contains(layer.getId()))) continue;
            Source source = style.getSource(((CircleLayer) layer).getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            FeatureCollection collection = ((GeoJsonSource) source).getFeatureCollection();
            List<Feature> features = collection == null ? null : collection.features();
            if (features == null) continue;
            for (int j = features.size() - 1; j >= 0; j--) {
                Feature feature = features.get(j);
                if (!(feature.geometry() instanceof Point)) continue;
                Point point = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (screen.x >= coordinates.left && screen.x <= coordinates.right
                        && screen.y >= coordinates.top && screen.y <= coordinates.bottom) {
                    result.add(feature);
                }
            }
        }
        return result;
    }

    // Listeners, gestures, location

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public AndroidGesturesManager getGesturesManager() {
        return gesturesManager;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // Used by MapView and Projection

    /** The view's size; before its first layout, the display's. */
    int width() {
        int width = mapView.getWidth();
        return width > 0 ? width : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        int height = mapView.getHeight();
        return height > 0 ? height : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return gesturesManager.onTouchEvent(event);
    }

    void onStart() {
        locationComponent.onStart();
    }

    void onStop() {
        locationComponent.onStop();
    }

    void onDestroy() {
        cancelTransitions();
        locationComponent.onStop();
        loadingStyle = null;
    }

    private void apply(CameraPosition position) {
        if (position.target != null) {
            double longitude = position.target.getLongitude();
            if (longitude < -180 || longitude > 180) longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
            target = new LatLng(Projection.clampLatitude(position.target.getLatitude()), longitude);
        }
        if (position.zoom >= 0) zoom = clampZoom(position.zoom);
        mapView.onMapChanged();
    }

    private void notifyCameraIdle() {
        for (OnCameraIdleListener listener : cameraIdleListeners) listener.onCameraIdle();
    }

    private static double clampZoom(double value) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
