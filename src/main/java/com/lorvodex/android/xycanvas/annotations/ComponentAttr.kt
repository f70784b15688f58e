package com.lorvodex.android.xycanvas.annotations

/**
 * 标识为组件参数
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class ComponentAttr(val name: String)
