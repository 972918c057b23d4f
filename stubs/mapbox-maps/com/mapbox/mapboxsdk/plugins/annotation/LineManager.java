// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.utils.ColorUtils;

public class LineManager extends AnnotationManager<Line> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String lineCap;

    public LineManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        super(mapView, mapboxMap, style);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setLineCap(String lineCap) {
        this.lineCap = lineCap;
    }

    public String getLineCap() {
        return lineCap;
    }

    public Line create(LineOptions options) {
        return add(new Line(nextId(), options));
    }

    @Override
    void draw(Canvas canvas, Line line, float density) {
        if (line.getLatLngs().isEmpty()) return;
        Path path = new Path();
        for (int i = 0; i < line.getLatLngs().size(); i++) {
            PointF point = mapboxMap.getProjection().toScreenLocation(line.getLatLngs().get(i));
            if (i == 0) path.moveTo(point.x, point.y);
            else path.lineTo(point.x, point.y);
        }
        // Any cap other than round, including square, is drawn as butt in this stub, while Mapbox
        // also draws square caps.
        paint.setStrokeCap(Property.LINE_CAP_ROUND.equals(lineCap) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStrokeWidth((line.getLineWidth() != null ? line.getLineWidth() : 1f) * density);
        paint.setColor(line.getLineColor() != null ? ColorUtils.rgbaToColor(line.getLineColor()) : 0xFF000000);
        canvas.drawPath(path, paint);
    }
}
