/*
 * Fixed success text, and its thread count of 10 must match the factory's pool size.
 */
package com.lorvodex.android.xycanvas.internal

internal object DslUnzipPoolSuccessMessage : () -> String {
    override fun invoke(): String = "DSL 解压线程池初始化成功，线程数=10"
}
