// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.utils.ColorUtils;

public final class PropertyFactory {
    private PropertyFactory() {
    }

    public static PropertyValue<String> circleColor(int value) {
        return new PropertyValue<>("circle-color", ColorUtils.colorToRgbaString(value));
    }

    public static PropertyValue<Expression> circleRadius(Expression expression) {
        return new PropertyValue<>("circle-radius", expression);
    }

    public static PropertyValue<Expression> circleStrokeColor(Expression expression) {
        return new PropertyValue<>("circle-stroke-color", expression);
    }

    public static PropertyValue<Expression> circleStrokeWidth(Expression expression) {
        return new PropertyValue<>("circle-stroke-width", expression);
    }
}
