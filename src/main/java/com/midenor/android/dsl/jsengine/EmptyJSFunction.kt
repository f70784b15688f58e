/*
 * Offers a JS function that ignores its argument and always returns XYNullJSValue.
 */
package com.midenor.android.dsl.jsengine

/**
 * 完全无效的 函数，调用时无任何效果处理，也不报错，容错容灾处理
 */
object EmptyJSFunction : XyJSFunction {
    @Throws(Throwable::class)
    override fun call(data: XyJSValue): XyJSValue {
        return XYNullJSValue
    }
}
