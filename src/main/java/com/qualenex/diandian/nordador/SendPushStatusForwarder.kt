/*
 * Three-argument callback that reports push-message send status through the activity's
 * reportSendPushMessageStatus, passing the flag, name and source in the order received. When
 * PatchProxy reports the call handled, nothing is forwarded.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class SendPushStatusForwarder(private val activity: NordaDorPageActivity) : (Boolean, String, String) -> Unit {
        public override fun invoke(willReportQuestion: Boolean, name: String, source: String) {
        val onSendPushMessageStatusChanged = willReportQuestion
        val name = name
        val source = source
        if (PatchProxy.proxyVoid3Para(onSendPushMessageStatusChanged, name, source, this, SendPushStatusForwarder::class.java, 89032)) return
            activity.reportSendPushMessageStatus(onSendPushMessageStatusChanged, name, source)
        }
    }
