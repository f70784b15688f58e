/*
 * Accepts a chat menu click event only when its type is 1, unless the patch proxy reports support,
 * in which case the proxy's result, cast to Boolean, decides instead.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.jvm.internal.Lambda

internal object HistoryChatActivitySetupObservers1 : Lambda<Boolean>(1), Function1<ChatMenuItemClickEvent, Boolean> {
    override fun invoke(event: ChatMenuItemClickEvent): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            event, this, HistoryChatActivitySetupObservers1::class.java, 91611
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Any other type, such as 0 or 2, yields false.
        return event.type == 1
    }
}
