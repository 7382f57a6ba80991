/*
 * Clamps floats into the range 0 to 1, so 1.5 becomes 1.
 */
package com.solvotix.imgdispose;

/**
 * 浮点数数值相关
 */
public class FloatUtils {

    public static float clamp(float value) {
        return Math.min(Math.max(value, 0.0f), 1.0f);
    }
}
