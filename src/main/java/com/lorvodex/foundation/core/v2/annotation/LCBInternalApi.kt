/*
 * Opt-in marker for internal API; binary retention keeps the requirement visible to code compiled
 * in other modules.
 */
package com.lorvodex.foundation.core.v2.annotation

@RequiresOptIn(
    message = "仅限于LCB内部使用，业务侧需要在公共模块(active/basicRes)提供SPI的实现，LCB内部不要依赖non-public的内容"
)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class LCBInternalApi
