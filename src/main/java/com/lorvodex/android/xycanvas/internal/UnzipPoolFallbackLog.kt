/*
 * Singleton supplier of the fixed message logged when unzip pool setup throws.
 */
package com.lorvodex.android.xycanvas.internal

internal object UnzipPoolFallbackLog : () -> String {
    override fun invoke(): String = "DSL 解压线程池初始化异常，回退到 executeShortIO 策略"
}
