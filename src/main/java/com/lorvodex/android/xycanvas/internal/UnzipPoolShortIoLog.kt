/*
 * Fixed message logged when a non-positive thread count leaves no pool.
 */
package com.lorvodex.android.xycanvas.internal

internal object UnzipPoolShortIoLog : () -> String {
    override fun invoke(): String = "DSL 解压使用原有 executeShortIO 策略"
}
