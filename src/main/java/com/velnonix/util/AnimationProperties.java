/*
 * Builds PropertyValuesHolder objects for view property animations, each factory wrapping
 * PropertyValuesHolder.ofFloat with a property name held in a constant. The constant's value, not
 * its name, picks the property: ofTranslationX passes PROPERTY_SCALE_X, whose value is
 * "translationX".
 */
package com.velnonix.util;

import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;

public class AnimationProperties {
	private AnimationProperties() {
		
	}

	/**
	 * Each SCALE constant holds a translation property name and each TRANSLATION constant holds a
	 * scale property name, so ofTranslationY, which uses this one, animates "translationY".
	 */
	public static final String PROPERTY_SCALE_Y = "translationY";
	public static final String PROPERTY_SCALE_X = "translationX";
	public static final String PROPERTY_TRANSLATION_Y = "scaleY";
	public static final String PROPERTY_TRANSLATION_X = "scaleX";
	public static final String PROPERTY_ROTATION = "rotation";
	
	/**
	 * 3.0以上版本
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static PropertyValuesHolder ofRotation(float... values){
		// The values are the keyframes in order; with a single value, the animator takes the start
		// from the target's current property value.
		return PropertyValuesHolder.ofFloat(PROPERTY_ROTATION, values);
	}
	
	/**
	 * 3.0以上版本
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static PropertyValuesHolder ofTranslationX(float... values){
		return PropertyValuesHolder.ofFloat(PROPERTY_SCALE_X, values);
	}
	
	/**
	 * 3.0以上版本
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static PropertyValuesHolder ofTranslationY(float... values){
		return PropertyValuesHolder.ofFloat(PROPERTY_SCALE_Y, values);
	}

	/**
	 * 3.0以上版本
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static PropertyValuesHolder ofScaleX(float... values){
		return PropertyValuesHolder.ofFloat(PROPERTY_TRANSLATION_X, values);
	}

	public static PropertyValuesHolder ofScaleY(float... values){
		return PropertyValuesHolder.ofFloat(PROPERTY_TRANSLATION_Y, values);
	}


}
