/*
 * Declares one callback that takes two float coordinates and an OpenCV Mat.
 */
package com.pelsaria.velnonix;

import org.opencv.core.Mat;

public interface Callback {
	public void execute(float x, float y, Mat nativeMat);
}
