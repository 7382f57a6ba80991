package com.solvotix.imgdispose;

import org.opencv.core.Scalar;

/**
 * 基于色彩的相似照片
 */
public class ColorSimilarity {
    /**
     * Compares only the first three channels, and 1.0 means equal. Each channel scores 1 minus its
     * difference relative to color2, but never below 0.
     */
    public static double colorDistance(Scalar color1, Scalar color2){

        double r1 = color1.val[0];
        double g1 = color1.val[1];
        double b1 = color1.val[2];

        double r2 = color2.val[0];
        double g2 = color2.val[1];
        double b2 = color2.val[2];

        // With a reference of 220, values of 110 or 330 score 0.5 and values of 0 or 440 score 0.
        // A zero channel in color2 scores 0, or NaN when the same channel in color1 is also zero.
        double rdistance = Math.max(0, 1 - Math.abs(r1 - r2) / r2);
        double gdistance = Math.max(0, 1 - Math.abs(g1 - g2) / g2);
        double bdistance = Math.max(0, 1 - Math.abs(b1 - b2) / b2);
        double distance = (rdistance + gdistance + bdistance) / 3.0;
        return distance;
    }

}
