/*
 * Keeps a table of sent messages that still await an outcome, and delivers each outcome to the
 * callback registered with that message. The public methods only hand work to
 * ExecutorUtil.submitTask, and the private methods run there change pendingMessages, keyed by
 * messageId. A success or failure looks up the entry, posts the callback onto the executor given
 * at registration, then removes the entry. When the service disconnects, every pending entry is
 * failed with E_SERVICE_KILL and reported to LongLinkMonitor, and the table is cleared.
 */
package com.lorvodex.longlink.remote

import android.os.SystemClock
import com.lorvodex.longlink.Constant
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.BaseSendMessage
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.utils.ExecutorUtil
import com.lorvodex.longlink.utils.LongLinkMonitor
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

internal object SendMessageManager : ServiceStatusListener {
    /**
     * Everything needed to answer one message: the message itself (read again for the failure
     * report in failAllPending), the executor the callback must run on, and the callback.
     */
    internal data class ClientAndCallback(
        val message: BaseSendMessage,
        val executor: Executor,
        val callback: Callback
    )

    /**
     * Pending entries keyed by messageId, hence a concurrent map: the submitted tasks write it and
     * hasPending reads it directly.
     */
    private val pendingMessages = ConcurrentHashMap<String, ClientAndCallback>()

    fun registerMessage(message: BaseSendMessage, executor: Executor, callback: Callback) {
        /**
         * If PatchProxy reports that it handled the call, the method returns without doing its own
         * work; every method here follows the same pattern with its own number.
         */
        if (PatchProxy.proxyVoid3Para(message, executor, callback, this,
                SendMessageManager::class.java, 44063)) {
            return
        }
        /**
         * Registration must be in place before the outcome arrives, otherwise completeMessage or
         * failMessage finds no entry and the callback is never called.
         */
        ExecutorUtil.submitTask { addPending(message, executor, callback) }
    }

    fun removeMessage(messageId: String) {
        if (PatchProxy.proxyVoid1Para(messageId, this, SendMessageManager::class.java, 44068)) {
            return
        }
        ExecutorUtil.submitTask { removePending(messageId) }
    }

    fun failMessage(mid: String, code: Int, info: String) {
        if (PatchProxy.proxyVoid3Para(mid, code, info, this,
                SendMessageManager::class.java, 44071)) {
            return
        }
        // mid is the messageId that served as the key at registration.
        ExecutorUtil.submitTask { failPendingMessage(mid, code, info) }
    }

    fun completeMessage(mid: String, result: Result) {
        if (PatchProxy.proxyVoid2Para(mid, result, this, SendMessageManager::class.java,
                44072)) {
            return
        }
        ExecutorUtil.submitTask { completePendingMessage(mid, result) }
    }

    fun failAll(errorCode: Constant) {
        if (PatchProxy.proxyVoid1Para(errorCode, this, SendMessageManager::class.java, 44074)) {
            return
        }
        ExecutorUtil.submitTask { failAllPending(errorCode) }
    }

    fun hasPending(): Boolean {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy0Para(this, SendMessageManager::class.java, 44069)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // Reads the map directly rather than through submitTask, so it counts only entries whose
        // addPending task has already run.
        return (!pendingMessages.isEmpty())
    }

    override fun onServiceConnected() {
    }

    override fun onServiceDisconnected() {
        if (PatchProxy.proxyVoid0Para(this, SendMessageManager::class.java, 44070)) {
            return
        }
        // Each pending send fails with E_SERVICE_KILL; onServiceConnected does nothing, so this
        // class resends nothing.
        failAll(Constant.E_SERVICE_KILL)
    }

    private fun addPending(message: BaseSendMessage, executor: Executor, callback: Callback) {
        if (PatchProxy.proxyVoid3Para(message, executor, callback, null,
                SendMessageManager::class.java, 44076)) {
            return
        }
        // A second registration under the same messageId replaces the first, and this class then
        // never calls the first callback.
        pendingMessages[message.messageId] = ClientAndCallback(message, executor, callback)
    }

    private fun removePending(messageId: String) {
        if (PatchProxy.proxyVoid1Para(messageId, null, SendMessageManager::class.java, 44079)) {
            return
        }
        // Drops the entry without calling its callback.
        pendingMessages.remove(messageId)
    }

    private fun failPendingMessage(mid: String, code: Int, info: String) {
        if (PatchProxy.proxyVoid3Para(mid, code, info, null,
                SendMessageManager::class.java, 44083)) {
            return
        }
        val clientAndCallback = pendingMessages[mid]
        // For an unknown or already removed mid nothing is called. The callback runs on the
        // registrant's executor, possibly after the entry below is gone.
        clientAndCallback?.let { it.executor.execute { dispatchFailed(it, code, info) } }
        pendingMessages.remove(mid)
    }

    private fun completePendingMessage(mid: String, result: Result) {
        if (PatchProxy.proxyVoid2Para(mid, result, null, SendMessageManager::class.java,
                44088)) {
            return
        }
        val clientAndCallback = pendingMessages[mid]
        // Same flow as failPendingMessage, but it ends in onSuccess instead of onFailed.
        clientAndCallback?.let { it.executor.execute { dispatchSuccess(it, result) } }
        pendingMessages.remove(mid)
    }

    private fun dispatchFailed(clientAndCallback: ClientAndCallback, code: Int, info: String) {
        if (PatchProxy.proxyVoid3Para(clientAndCallback, code, info, null,
                SendMessageManager::class.java, 44081)) {
            return
        }
        clientAndCallback.callback.onFailed(code, info)
    }

    private fun dispatchSuccess(clientAndCallback: ClientAndCallback, result: Result) {
        if (PatchProxy.proxyVoid2Para(clientAndCallback, result, null,
                SendMessageManager::class.java, 44086)) {
            return
        }
        clientAndCallback.callback.onSuccess(result)
    }

    private fun failAllPending(errorCode: Constant) {
        if (PatchProxy.proxyVoid1Para(errorCode, null, SendMessageManager::class.java, 44092)) {
            return
        }
        // Each entry's callback is posted to its own executor first, and the outcome is reported
        // afterwards; the map is emptied only after the loop.
        for (entry in pendingMessages.entries) {
            entry.value.executor.execute { notifyFailed(entry, errorCode) }
            val message = entry.value.message
            val end = SystemClock.elapsedRealtime()
            // elapsedRealtime counts milliseconds since boot, so startTime 10000 and end 12500
            // give consume 2500, which is passed to report as an Int.
            val consume = end - message.profile.startTime
            val reportMap = HashMap<String, String>()
            // bizId must be set here, because !! throws on null.
            reportMap["biz"] = message.bizId!!
            reportMap["ack_mode"] = message.ackMode.value.toString()
            reportMap["mid"] = message.messageId
            reportMap["start_time"] = message.profile.startTime.toString()
            reportMap["end_time"] = end.toString()
            reportMap["is_sub_process"] = message.profile.isSubProcess.toString()
            LongLinkMonitor.report(entry.value.message.cmdName, errorCode.code, consume.toInt(), 0, reportMap)
        }
        // Removes every entry at once after the loop; their callbacks were already posted.
        pendingMessages.clear()
    }

    private fun notifyFailed(entry: Map.Entry<String, ClientAndCallback>, errorCode: Constant) {
        if (PatchProxy.proxyVoid2Para(entry, errorCode, null, SendMessageManager::class.java,
                44090)) {
            return
        }
        // Passes the constant's own code and msg, not any per-message details.
        entry.value.callback.onFailed(errorCode.code, errorCode.msg)
    }
}
