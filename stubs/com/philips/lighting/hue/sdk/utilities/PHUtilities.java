// Stands in for the light-bridge SDK, which no package registry serves: its colour conversions.
package com.philips.lighting.hue.sdk.utilities;

import java.util.Arrays;
import java.util.List;

/**
 * Converts between sRGB colours and the CIE 1931 xy chromaticity a lamp takes. sRGB values are
 * linearised with the sRGB transfer curve and taken to XYZ with the sRGB (D65) matrix; xy is
 * clamped to the triangle of colours the lamp can show: gamut A, B or C by its model id, C for
 * any model not listed.
 */
public final class PHUtilities {
    private static final double[][] GAMUT_A = {{0.704, 0.296}, {0.2151, 0.7106}, {0.138, 0.08}};
    private static final double[][] GAMUT_B = {{0.675, 0.322}, {0.409, 0.518}, {0.167, 0.04}};
    private static final double[][] GAMUT_C = {{0.692, 0.308}, {0.17, 0.7}, {0.153, 0.048}};
    private static final List<String> GAMUT_A_MODELS = Arrays.asList(
            "LST001", "LLC005", "LLC006", "LLC007", "LLC010", "LLC011", "LLC012", "LLC013", "LLC014");
    private static final List<String> GAMUT_B_MODELS = Arrays.asList("LCT001", "LCT002", "LCT003", "LCT007", "LLM001");

    private PHUtilities() {
    }

    /** The xy of an sRGB colour (0..255 each), within the lamp's gamut; black gives the D65 white point. */
    public static float[] calculateXYFromRGB(int red, int green, int blue, String lightModelId) {
        double r = toLinear(red / 255.0);
        double g = toLinear(green / 255.0);
        double b = toLinear(blue / 255.0);
        double x = 0.4124 * r + 0.3576 * g + 0.1805 * b;
        double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        double z = 0.0193 * r + 0.1192 * g + 0.9505 * b;
        double sum = x + y + z;
        double[] xy = sum > 0 ? new double[]{x / sum, y / sum} : new double[]{0.3127, 0.3290};
        xy = clampToGamut(xy, gamut(lightModelId));
        return new float[]{(float) xy[0], (float) xy[1]};
    }

    /** The brightest opaque sRGB colour (an Android ARGB int) of the xy, taken within the lamp's gamut. */
    public static int colorFromXY(float[] xy, String lightModelId) {
        double[] p = clampToGamut(new double[]{xy[0], xy[1]}, gamut(lightModelId));
        // XYZ at luminance Y = 1, then linear sRGB; colours outside sRGB lose their negative part
        double x = p[0] / p[1];
        double z = (1 - p[0] - p[1]) / p[1];
        double[] rgb = {
                Math.max(0, 3.2406 * x - 1.5372 - 0.4986 * z),
                Math.max(0, -0.9689 * x + 1.8758 + 0.0415 * z),
                Math.max(0, 0.0557 * x - 0.2040 + 1.0570 * z)};
        double max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        int color = 0xff000000;
        for (int i = 0; i < 3; i++) {
            color |= (int) Math.round(255 * toGamma(rgb[i] / max)) << (16 - 8 * i);
        }
        return color;
    }

    private static double[][] gamut(String lightModelId) {
        if (GAMUT_A_MODELS.contains(lightModelId)) {
            return GAMUT_A;
        }
        return GAMUT_B_MODELS.contains(lightModelId) ? GAMUT_B : GAMUT_C;
    }

    private static double toLinear(double c) {
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double toGamma(double c) {
        return c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
    }

    /** The point itself when it lies in the triangle, else the nearest point of the triangle's edges. */
    private static double[] clampToGamut(double[] p, double[][] triangle) {
        double d1 = side(triangle[0], triangle[1], p);
        double d2 = side(triangle[1], triangle[2], p);
        double d3 = side(triangle[2], triangle[0], p);
        if ((d1 >= 0 && d2 >= 0 && d3 >= 0) || (d1 <= 0 && d2 <= 0 && d3 <= 0)) {
            return p;
        }
        double[] nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            double[] a = triangle[i];
            double[] b = triangle[(i + 1) % 3];
            double dx = b[0] - a[0];
            double dy = b[1] - a[1];
            double t = Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / (dx * dx + dy * dy)));
            double[] q = {a[0] + t * dx, a[1] + t * dy};
            double distance = (p[0] - q[0]) * (p[0] - q[0]) + (p[1] - q[1]) * (p[1] - q[1]);
            if (distance < nearestDistance) {
                nearest = q;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** Which side of the line a-b the point p is on (the sign of the cross product). */
    private static double side(double[] a, double[] b, double[] p) {
        return (b[0] - a[0]) * (p[1] - a[1]) - (b[1] - a[1]) * (p[0] - a[0]);
    }
}
