package com.lorvodex.android.xycanvas.template

/**
 * Dsl 模板加载参数
 *
 * @property name 模板名称，必选参数
 * @property version 模板版本号，默认为空
 * @property presetPath 预制模板路径，默认为空
 * @property downgradeStrategy 降级策略，默认 DslDowngradeStrategy.PRESET
 */
class DslLoadTemplateParams(
    val name: String,
    val version: String = "",
    val presetPath: String = "",
    val downgradeStrategy: DslDowngradeStrategy = DslDowngradeStrategy.PRESET,
    val preloadStrategy: DslPreloadStrategy = DslPreloadStrategy.NONE,
    val presetSkipCache: Boolean = false
)
