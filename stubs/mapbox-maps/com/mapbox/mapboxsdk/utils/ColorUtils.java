// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** For example Color.WHITE gives "rgba(255, 255, 255, 1)" and 0x80FF0000 "rgba(255, 0, 0, 0.502)". */
    public static String colorToRgbaString(int color) {
        String alpha = new BigDecimal(Color.alpha(color) / 255.0).setScale(3, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
        return "rgba(" + Color.red(color) + ", " + Color.green(color) + ", " + Color.blue(color) + ", " + alpha + ")";
    }

    /** The inverse of colorToRgbaString. */
    public static int rgbaToColor(String value) {
        String[] parts = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')')).split(",");
        return Color.argb(Math.round(Float.parseFloat(parts[3].trim()) * 255), Math.round(Float.parseFloat(parts[0].trim())),
                Math.round(Float.parseFloat(parts[1].trim())), Math.round(Float.parseFloat(parts[2].trim())));
    }
}
