package com.lorvodex.petal.pluginmanager.annotation

/**
 * 该注解注释的类或方法主要服务于调试/联调等。
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class ForPetalDebug
