/*
 * Treats two floats as equal when they differ by less than 0.0001.
 */
package com.bralerix.plugin.kika.utils;

public class MiscUtil {
    private static final float EPSILON = 0.0001f;

    public static boolean equalFloats(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
