// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.mapboxsdk.utils.ColorUtils;

import java.util.List;

/**
 * The map's view. getMapAsync hands over its one MapboxMap on the main looper. Touch events
 * (e.g. MotionEvents dispatched to this view) go to the map's gestures manager. onDraw paints
 * the circle layers' points as plain circles; annotation managers add their own child views.
 */
public class MapView extends FrameLayout {
    private static final String STATE_LATITUDE = "mapbox_cameraTargetLat";
    private static final String STATE_LONGITUDE = "mapbox_cameraTargetLng";
    private static final String STATE_ZOOM = "mapbox_cameraZoom";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapboxMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Focusable in touch mode as the SDK's map view, so requestFocus() can take the focus.
        setFocusableInTouchMode(true);
        map = new MapboxMap(this, handler);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // The callback is always posted here, while the SDK calls it at once once its map has been
        // initialised.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) callback.onMapReady(map);
            }
        });
    }

    // Lifecycle

    public void onCreate(Bundle savedInstanceState) {
        // Only the camera target and zoom come back here, while the SDK also restores bearing,
        // tilt and its UI settings.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(STATE_LATITUDE), savedInstanceState.getDouble(STATE_LONGITUDE)),
                    savedInstanceState.getDouble(STATE_ZOOM))));
        }
    }

    public void onStart() {
        map.onStart();
    }

    /**
     * This body is empty, as are onPause and onLowMemory, while the SDK resumes and pauses its
     * render surface and frees caches on low memory.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        map.onStop();
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        map.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(STATE_LATITUDE, camera.target.getLatitude());
        outState.putDouble(STATE_LONGITUDE, camera.target.getLongitude());
        outState.putDouble(STATE_ZOOM, camera.zoom);
    }

    // Touch and drawing

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || destroyed) return super.onTouchEvent(event);
        map.onTouchEvent(event);
        return true;
    }

    /** The camera or the style changed: redraw this view and the annotation views on it. */
    void onMapChanged() {
        invalidate();
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Style style = map.getStyle();
        if (style == null) return;
        double zoom = map.getCameraPosition().zoom;
        float density = getResources().getDisplayMetrics().density;
        for (Layer layer : style.getLayers()) {
            if (!(layer instanceof CircleLayer)) continue;
            Source source = style.getSource(((CircleLayer) layer).getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            FeatureCollection collection = ((GeoJsonSource) source).getFeatureCollection();
            List<Feature> features = collection == null ? null : collection.features();
            if (features == null) continue;
            for (Feature feature : features) {
                if (!(feature.geometry() instanceof Point)) continue;
                Point point = (Point) feature.geometry();
                PointF at = map.getProjection().toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                float radius = number(layer.getProperty("circle-radius"), feature, zoom, 5) * density;
                float strokeWidth = number(layer.getProperty("circle-stroke-width"), feature, zoom, 0) * density;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color(layer.getProperty("circle-color"), feature, zoom));
                canvas.drawCircle(at.x, at.y, radius, paint);
                if (strokeWidth > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    paint.setColor(color(layer.getProperty("circle-stroke-color"), feature, zoom));
                    canvas.drawCircle(at.x, at.y, radius, paint);
                }
            }
        }
    }

    private static Object value(PropertyValue<?> property, Feature feature, double zoom) {
        if (property == null) return null;
        return property.value instanceof Expression ? ((Expression) property.value).eval(feature, zoom) : property.value;
    }

    private static float number(PropertyValue<?> property, Feature feature, double zoom, float fallback) {
        Object value = value(property, feature, zoom);
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    private static int color(PropertyValue<?> property, Feature feature, double zoom) {
        Object value = value(property, feature, zoom);
        if (value instanceof Integer) return (Integer) value;
        if (value instanceof String) return ColorUtils.rgbaToColor((String) value);
        return Color.BLACK;
    }
}
