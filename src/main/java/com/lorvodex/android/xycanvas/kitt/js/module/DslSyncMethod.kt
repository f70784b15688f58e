package com.lorvodex.android.xycanvas.kitt.js.module

import kotlin.reflect.KClass

/**
 * DSL 引擎 NativeAPI 同步方法标识
 *
 * @property name 方法名
 * @property params 注解指定方法入参类型，用来快速构建方法参数实例
 * @property result 注解指定方法返回类型，用来方便快速构建返回结果实例
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DslSyncMethod(
        val name: String,
        val params: KClass<*> = Unit::class,
        val result: KClass<*> = Unit::class
)
