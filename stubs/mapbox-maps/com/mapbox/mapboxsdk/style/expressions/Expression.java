// Stand-in for the Mapbox Maps SDK for Android (no renderer), for running the app under Robolectric.
package com.mapbox.mapboxsdk.style.expressions;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A style expression: an operator and its arguments (expressions, stops or plain values).
 * eval covers the operators built here: literal, get, zoom, color, rgba, match and
 * interpolate (exponential over numbers).
 */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression literal(String value) {
        return new Expression("literal", value);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Expression color(int color) {
        return new Expression("color", color);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", red, green, blue, alpha);
    }

    public static Interpolator exponential(Number base) {
        return new Interpolator("exponential", base);
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        List<Object> arguments = new ArrayList<>(Arrays.asList(interpolation, number));
        arguments.addAll(Arrays.asList(stops));
        return new Expression("interpolate", arguments.toArray());
    }

    /** The input, then label/output pairs, then the default output. */
    public static Expression match(Expression input, Expression... labelsOutputsAndDefault) {
        List<Object> arguments = new ArrayList<>();
        arguments.add(input);
        arguments.addAll(Arrays.asList(labelsOutputsAndDefault));
        return new Expression("match", arguments.toArray());
    }

    /**
     * The value for a feature at a zoom level: a Number, a String, a Boolean or, for colours, an
     * ARGB Integer; null when a property is missing.
     */
    public Object eval(Feature feature, double zoom) {
        switch (operator) {
            case "literal":
            case "color":
                return arguments[0];
            case "zoom":
                return zoom;
            case "get":
                return property(feature, (String) arguments[0]);
            case "rgba":
                return Color.argb(Math.round(((Number) arguments[3]).floatValue() * 255),
                        ((Number) arguments[0]).intValue(), ((Number) arguments[1]).intValue(), ((Number) arguments[2]).intValue());
            case "match": {
                Object input = value(arguments[0], feature, zoom);
                for (int i = 1; i + 1 < arguments.length; i += 2) {
                    if (same(input, value(arguments[i], feature, zoom))) return value(arguments[i + 1], feature, zoom);
                }
                return value(arguments[arguments.length - 1], feature, zoom);
            }
            case "interpolate":
                return interpolate(feature, zoom);
            default:
                throw new UnsupportedOperationException("Not evaluated here: " + operator);
        }
    }

    private Object interpolate(Feature feature, double zoom) {
        double base = ((Number) ((Expression) arguments[0]).arguments[0]).doubleValue();
        double x = ((Number) value(arguments[1], feature, zoom)).doubleValue();
        Stop first = (Stop) arguments[2];
        if (x <= number(first.input)) return value(first.output, feature, zoom);
        for (int i = 3; i < arguments.length; i++) {
            Stop lower = (Stop) arguments[i - 1];
            Stop upper = (Stop) arguments[i];
            double x0 = number(lower.input), x1 = number(upper.input);
            if (x > x1) continue;
            double t = base == 1 ? (x - x0) / (x1 - x0) : (Math.pow(base, x - x0) - 1) / (Math.pow(base, x1 - x0) - 1);
            // Stop outputs must be numbers here, so colour stops fail with a ClassCastException,
            // while Mapbox interpolate also blends colours.
            double y0 = ((Number) value(lower.output, feature, zoom)).doubleValue();
            double y1 = ((Number) value(upper.output, feature, zoom)).doubleValue();
            return y0 + t * (y1 - y0);
        }
        return value(((Stop) arguments[arguments.length - 1]).output, feature, zoom);
    }

    private static Object value(Object argument, Feature feature, double zoom) {
        return argument instanceof Expression ? ((Expression) argument).eval(feature, zoom) : argument;
    }

    private static double number(Object value) {
        return ((Number) value).doubleValue();
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return number(a) == number(b);
        return a != null && a.equals(b);
    }

    private static Object property(Feature feature, String key) {
        if (feature == null || feature.properties() == null || !feature.hasProperty(key)) return null;
        JsonElement element = feature.getProperty(key);
        if (element.isJsonNull()) return null;
        if (!element.isJsonPrimitive()) return element.toString();
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) return primitive.getAsDouble();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        return primitive.getAsString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            builder.append(", ");
            if (argument instanceof String) builder.append('"').append(argument).append('"');
            else builder.append(argument);
        }
        return builder.append(']').toString();
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    public static class Stop {
        private final Object input;
        private final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public String toString() {
            return input + ", " + output;
        }
    }
}
