package com.lorvodex.xhs.annotation

/**
 * Marks a dev-kit settings page ([com.lorvodex.devkit.config.XYDevConfigAbs]) under the name it is listed by.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class XYDevConfig(val value: String)
