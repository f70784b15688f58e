/*
 * Converts an IDotsSparkModel to IRebekaSparkModel and wraps it only when it does not already
 * implement IRebekaSparkModel.
 */
@file:JvmName("IRebekaSparkModelKt")

package com.lorvodex.dots.spark

import com.lorvodex.robust.PatchProxy

internal fun IDotsSparkModel.asRebekaSparkModel(): IRebekaSparkModel {
    // 文件门面类在 Kotlin 中无法通过 ::class 引用
    val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.dots.spark.IRebekaSparkModelKt"), 23323)
    if (result.isSupported) {
        return result.result as IRebekaSparkModel
    }
    // An object that already implements both interfaces is returned unchanged, so no adapter is
    // created for it.
    return this as? IRebekaSparkModel ?: RebekaSparkModelAdapter(this)
}
