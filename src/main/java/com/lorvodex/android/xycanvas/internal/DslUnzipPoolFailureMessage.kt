/*
 * Fixed failure text, which the pool factory logs together with the caught Throwable.
 */
package com.lorvodex.android.xycanvas.internal

internal object DslUnzipPoolFailureMessage : () -> String {
    override fun invoke(): String = "DSL 解压线程池初始化失败，回退到 executeShortIO 策略"
}
