/*
 * Declares two native entry points: one deoptimizes a method named by class, name, signature and
 * static flag, and one takes no arguments.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.doframe;

import androidx.annotation.Keep;

public abstract class MethodDeOptimize {


	/**
	 * @return if deoptimize succeed
	 * @throws NoSuchMethodError
	 */
	@Keep
	private static native boolean deOptimizeNative(
		Class<?> memberClass,
		java.lang.String name,
		java.lang.String signature,
		boolean isStatic
	) throws NoSuchMethodError;


	@Keep
	private static native void mark();

}
