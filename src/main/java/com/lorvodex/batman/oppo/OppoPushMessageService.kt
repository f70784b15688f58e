/*
 * Subclasses the Heytap DataMessageCallbackService and hands each data message straight to the
 * parent's processMessage, unless PatchProxy.proxyVoid2Para reports the call as already handled.
 */
package com.lorvodex.batman.oppo

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.lorvodex.robust.PatchProxy

class OppoPushMessageService : DataMessageCallbackService(){
    override fun processMessage(context: Context?, message: DataMessage?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                message,
                this, OppoPushMessageService::class.java, 28692
            )
        ) {
            return
        }
        super.processMessage(context, message)
    }
}
