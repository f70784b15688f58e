/*
 * Runtime annotation for functions that carries a single integer mode.
 */
package com.lorvodex.skynet.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ToastControl(val mode: Int)
