/*
 * Lazily formats the unzip pool init message with the configured thread count.
 */
package com.lorvodex.android.xycanvas.internal

internal class UnzipPoolInitLog(private val threadCount: Int) : () -> String {
    override fun invoke(): String = "DSL 解压线程池初始化，线程数=$threadCount"
}
