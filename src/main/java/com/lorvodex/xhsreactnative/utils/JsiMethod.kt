package com.lorvodex.xhsreactnative.utils

/**
 * Runtime retention keeps this marker readable through reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
/**
 * 标记当前方法为 Jsi 暴露给 js 调用的方法
 */
annotation class JsiMethod
