// Stand-in for Alibaba OpenIM's AdviceBinder: the app binds its customisation classes to the IM screens,
// which build one (through its (Pointcut) constructor) each time they are shown.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
	private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

	public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> advice) {
		ADVICES.put(pointcut, advice);
	}

	/** A new instance of the class bound to the pointcut, or of the given default when none is bound. */
	public static synchronized <T> T advice(PointCutEnum pointcut, Class<T> base) {
		Class<?> bound = ADVICES.get(pointcut);
		try {
			return base.cast((bound == null ? base : bound).getConstructor(Pointcut.class).newInstance(new Pointcut()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("IM advice not usable: " + bound, e);
		}
	}
}
