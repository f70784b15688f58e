package com.lorvodex.android.xycanvas.kitt.js.module

import kotlin.reflect.KClass

/**
 * @param name 方法名称
 * @param params 方法参数，默认 Unit 为无参数
 * @param result 方法执行结果，默认 Unit 为无返回
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DslAsyncMethod constructor(
    val name: String,
    val params: KClass<*> = Unit::class,
    val result: KClass<*> = Unit::class
)
