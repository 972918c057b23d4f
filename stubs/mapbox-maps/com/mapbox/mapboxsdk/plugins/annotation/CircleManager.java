// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.utils.ColorUtils;

public class CircleManager extends AnnotationManager<Circle> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        super(mapView, mapboxMap, style);
    }

    public Circle create(CircleOptions options) {
        return add(new Circle(nextId(), options));
    }

    @Override
    void draw(Canvas canvas, Circle circle, float density) {
        if (circle.getLatLng() == null) return;
        PointF at = mapboxMap.getProjection().toScreenLocation(circle.getLatLng());
        float radius = (circle.getCircleRadius() != null ? circle.getCircleRadius() : 5f) * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circle.getCircleColor() != null ? ColorUtils.rgbaToColor(circle.getCircleColor()) : 0xFF000000);
        canvas.drawCircle(at.x, at.y, radius, paint);
        if (circle.getCircleStrokeWidth() != null && circle.getCircleStrokeWidth() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getCircleStrokeWidth() * density);
            paint.setColor(circle.getCircleStrokeColor() != null ? ColorUtils.rgbaToColor(circle.getCircleStrokeColor()) : 0xFF000000);
            // The stroke is centred on the circle's edge, half over the fill, whereas Mapbox draws
            // circle strokes outside the radius.
            canvas.drawCircle(at.x, at.y, radius, paint);
        }
    }
}
