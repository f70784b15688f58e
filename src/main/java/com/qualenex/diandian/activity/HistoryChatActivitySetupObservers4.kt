/*
 * Returns true for a selection event only when its type is 1; when the patch proxy reports
 * support, its result, cast to Boolean, is returned instead.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.event.SelectedEvent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.Lambda

internal object HistoryChatActivitySetupObservers4 : Lambda<Boolean>(1), Function1<SelectedEvent, Boolean> {
    override fun invoke(event: SelectedEvent): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            event, this, HistoryChatActivitySetupObservers4::class.java, 91562
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Every other type value gives false.
        return event.type == 1
    }
}
