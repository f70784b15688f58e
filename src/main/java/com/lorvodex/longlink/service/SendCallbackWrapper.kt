/*
 * Relays the outcome of one LongLink.send back to the client's ICallback; sendMessage creates one
 * instance per message. On success, it copies the service receive time from the message profile
 * onto the result profile and stamps the send-back time, both from elapsedRealtime. The result
 * therefore carries both ends of the time spent in this service. RemoteExceptions from the client
 * are logged and swallowed.
 */
package com.lorvodex.longlink.service

import android.os.RemoteException
import android.os.SystemClock
import com.lorvodex.longlink.ICallback
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.BaseSendMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.utils.annotation.TryCatchReviewed

internal class SendCallbackWrapper(private val message: BaseSendMessage, private val callback: ICallback, private val serviceStub: LongLinkServiceStub) : Callback {

    @TryCatchReviewed
    override fun onFailed(code: Int, info: String) {
        try {
            // Failures forward only code and info, with no profile timing added.
            callback.onFailed(code, info)
        } catch (e: RemoteException) {
            LogUtil.log(serviceStub.tag, "failed callback", e)
        }

    }

    @TryCatchReviewed
    override fun onSuccess(result: Result) {
        try {
            // Set before callback.onSuccess so the values travel with the result across the
            // binder.
            result.getProfile().aidlServiceRecvTime = message.profile.aidlServerRecvTime
            result.getProfile().aidlServiceSendTime = SystemClock.elapsedRealtime()
            callback.onSuccess(result)
        } catch (e: RemoteException) {
            LogUtil.log(serviceStub.tag, "success callback", e)
        }

    }
}
