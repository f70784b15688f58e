/*
 * Forwards each payment event from the stream to the holder's callback, if one is set.
 */
package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.method.RequestHolder
import io.reactivex.functions.Consumer

internal class PayResultConsumer(private val holder: RequestHolder) : Consumer<Any> {
    override fun accept(event: Any) {
        holder.callback?.invoke(event as PaySdkEvent)
    }
}
