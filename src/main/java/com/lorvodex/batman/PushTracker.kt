/*
 * Sends push feedback events to the server through PushModel.reportPushFeedback. reportClick
 * handles taps from BaseEmptyActivity, and reportArrived handles deliveries. Each call builds a
 * fresh PushModel and takes the channel's stored token from PushSettings.getPushToken. It passes
 * the push type's typeNum and a success flag derived from whether data was present. The request is
 * subscribed under AutoDispose's UNBOUND scope, so it is never disposed by a lifecycle. The
 * outcome is only logged, and failures are not retried. Apart from the PatchProxy check,
 * reportTrackKey does nothing.
 */
package com.lorvodex.batman

import com.google.gson.Gson
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.batman.bean.BatmanJumpData
import com.lorvodex.batman.bean.PushType
import com.lorvodex.batman.net.PushModel
import com.lorvodex.robust.PatchProxy
import io.reactivex.functions.Consumer

@SuppressWarnings("checkResult")
object PushTracker {

    fun reportTrackKey(trackKey: String) {
        if (PatchProxy.proxyVoid1Para(trackKey, this, PushTracker::class.java, 41937)) {
            return
        }
    }

    fun reportClick(intentData: BatmanJumpData?, pushType: PushType, failedReason: String? = null) {
        if (PatchProxy.proxyVoid3Para(intentData, pushType, failedReason, this, PushTracker::class.java, 41938)) {
            return
        }
        // Click reports pass 2 in the second position, where reportArrived passes 1. A null
        // intentData sends "" as the track and false as the success flag, and Gson turns the null
        // into the string "null" for the payload argument.
        PushModel().reportPushFeedback(
            intentData?.track ?: "",
            2,
            System.currentTimeMillis(),
            "",
            PushSettings.getPushToken(pushType.type),
            pushType.typeNum,
            intentData != null,
            failedReason,
            Gson().toJson(intentData),
            null
        ).`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe(Consumer { object : (Any?) -> Unit {
                /**
                 * Each handler is an anonymous function object invoked immediately with the
                 * emitted value, so PatchProxy can intercept it through the object's own class.
                 */
                override fun invoke(p1: Any?) {
                    if (PatchProxy.proxyVoid1Para(p1, this, javaClass, 41925)) {
                        return
                    }
                    BatmanLog.logInfo("${pushType.type} click report successful")
                }
            }.invoke(it) }, Consumer { object : (Any?) -> Unit {
                override fun invoke(p1: Any?) {
                    if (PatchProxy.proxyVoid1Para(p1, this, javaClass, 41929)) {
                        return
                    }
                    // This consumer is the error callback, so p1 is always the Throwable from the
                    // failed request.
                    BatmanLog.logInfo("${pushType.type} click report error: ${(p1 as Throwable).message}")
                }
            }.invoke(it) })
    }

    fun reportArrived(eventId: String, from: String?, pushType: PushType, failedReason: String? = null) {
        if (PatchProxy.proxyVoid4Para(eventId, from, pushType, failedReason, this, PushTracker::class.java, 41939)) {
            return
        }
        // The eventId fills the same slot that the track string fills for clicks. A non-null
        // "from" counts as success and is sent as the payload, otherwise "" is sent.
        PushModel().reportPushFeedback(
            eventId,
            1,
            System.currentTimeMillis(),
            "",
            PushSettings.getPushToken(pushType.type),
            pushType.typeNum,
            from != null,
            failedReason,
            from ?: "",
            null
        ).`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe(Consumer { object : (Any?) -> Unit {
                override fun invoke(p1: Any?) {
                    if (PatchProxy.proxyVoid1Para(p1, this, javaClass, 41913)) {
                        return
                    }
                    BatmanLog.logInfo("${pushType.type} arrived report successful")
                }
            }.invoke(it) }, Consumer { object : (Any?) -> Unit {
                override fun invoke(p1: Any?) {
                    if (PatchProxy.proxyVoid1Para(p1, this, javaClass, 41923)) {
                        return
                    }
                    // Only the message is logged, so the stack trace of a failed arrival report is
                    // lost.
                    BatmanLog.logInfo("${pushType.type} arrived report error: ${(p1 as Throwable).message}")
                }
            }.invoke(it) })
    }
}
