// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

/**
 * Keeps annotations by id and draws them on a child view of the MapView that covers it (touches
 * pass through to the map).
 */
public abstract class AnnotationManager<T extends Annotation> {
    protected final MapboxMap mapboxMap;
    private final LongSparseArray<T> annotations = new LongSparseArray<>();
    private final View view;
    private long nextId;

    /**
     * The style argument is ignored and annotations are painted on an overlay View, unlike the
     * Mapbox plugin, which adds a GeoJSON source and a layer to the style.
     */
    AnnotationManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        this.mapboxMap = mapboxMap;
        Context context = mapView.getContext();
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                float density = getResources().getDisplayMetrics().density;
                for (int i = 0; i < annotations.size(); i++) AnnotationManager.this.draw(canvas, annotations.valueAt(i), density);
            }
        };
        mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LongSparseArray<T> getAnnotations() {
        return annotations;
    }

    long nextId() {
        return nextId++;
    }

    T add(T annotation) {
        annotations.put(annotation.getId(), annotation);
        view.invalidate();
        return annotation;
    }

    abstract void draw(Canvas canvas, T annotation, float density);
}
