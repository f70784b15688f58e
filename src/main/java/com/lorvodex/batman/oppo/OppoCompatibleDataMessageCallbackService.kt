/*
 * Subclasses the Heytap CompatibleDataMessageCallbackService and passes each data message
 * unchanged to the parent's processMessage. When PatchProxy.proxyVoid2Para reports that it handled
 * the call, the message is not passed on.
 */
package com.lorvodex.batman.oppo

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import com.lorvodex.robust.PatchProxy

class OppoCompatibleDataMessageCallbackService : CompatibleDataMessageCallbackService() {
    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                dataMessage,
                this, OppoCompatibleDataMessageCallbackService::class.java, 28659
            )
        ) {
            return
        }
        super.processMessage(context, dataMessage)
    }
}
