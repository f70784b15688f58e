package com.midenor.android.dsl.jsengine

/**
 * 当没有值的时候，或者需要JSX返回一个无意义的值的时候使用
 */
object XYNullJSValue : XyJSValue
