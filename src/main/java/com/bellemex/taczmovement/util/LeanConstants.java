/*
 * Holds shared float constants for leaning and a helper that converts degrees to radians.
 */
package com.bellemex.taczmovement.util;

public class LeanConstants {

    // --- 核心参数 ---
    public static final float LEAN_STRENGTH = 0.015f;

    public static final float EPSILON = 0.05f;

    public static final float SEND_THRESHOLD = 0.5f;

    // 总体横移缩放
    public static final float LATERAL_SCALE = 0.4f;

    /**
     * Multiplies by pi over 180, so 90 degrees gives about 1.5708 radians.
     */
    public static float degToRad(float degrees) {
        return degrees * (float) Math.PI / 180.0F;
    }

}
