/*
 * Clears the "xhsDots" red dots in the common message box through the IM proxy service when the
 * entrance opens. For MESSAGE entries it narrows the clear to the "BOOK" type. The task returns
 * true whether or not the service is available.
 */
package com.lorvodex.dots.entry.task

import android.lorvodex.com.spi.im.IIMProxy
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.entry.DotsEntranceParams
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.spi.service.ServiceLoader

class CleanRedDotsTask : DotsEntranceTask {

    override val name: String = "CleanRedDotsTask"

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        // If the service lookup gives null, the safe call skips the clear, and the task still
        // reports true.
        val iimProxy = ServiceLoader.create(IIMProxy::class.java).service
        iimProxy?.cleanRedDots(
            "common_box", "commonMsgBox",
            "xhsDots",
            resolveCleanTypes(context.params),
        )
        return true
    }

    /**
     * 根据入口来源返回需要清除的消息盒子类型列表
     */
    private fun resolveCleanTypes(params: DotsEntranceParams): List<String>? =
        when (DotsEntranceSource.fromStrValue(params.source)) {
            // Only MESSAGE gets an explicit type list. Every other source passes null to
            // cleanRedDots.
            DotsEntranceSource.MESSAGE -> listOf("BOOK")
            else -> null
        }
}
