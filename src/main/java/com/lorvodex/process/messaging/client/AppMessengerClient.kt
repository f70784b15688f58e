/*
 * Singleton holding the client side of a Messenger link to AppMessengerService. bindToMainService
 * starts the bind; BindToMainConnection stores the server Messenger, sends a protocol-version
 * message and flushes queued messages; resetConnection unbinds and clears that state. Replies
 * arrive on the main-looper AppClientHandler and are routed by what code. Every reset tries a
 * rebind, throttled by rebindRecords so that a fourth rebind needs the oldest of the last three to
 * be over five minutes old.
 */
package com.lorvodex.process.messaging.client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.lorvodex.process.delegate.delegation.AppMessengerDelegation
import com.lorvodex.process.delegate.observe.observable.AppMessengerObservable
import com.lorvodex.process.delegate.observe.observer.AppMessengerObserver
import com.lorvodex.process.messaging.AppMessenger
import com.lorvodex.process.messaging.MsgCooker
import com.lorvodex.process.messaging.channel.AppChannelMsgProcessor
import com.lorvodex.process.messaging.service.AppMessengerService
import com.lorvodex.process.messaging.service.ClientPuppet
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object AppMessengerClient {

    private const val TAG = "AppMessengerClient"

    /**
     * Guards running and clearing pendingTasks in resetConnection.
     */
    private val lock = Object()

    private var serviceConnection: ServiceConnection? = null
    /**
     * Set in onServiceConnected and cleared in resetConnection; being non-null is the whole
     * definition of connected.
     */
    var messenger: Messenger? = null
        private set
    /**
     * Shared with AppLocalService's Messenger, so both paths deliver into the same main-thread
     * handler.
     */
    val handler = AppClientHandler()
    private var statusCallback: OnServiceStatusCallback? = null
    private var pendingTasks: MutableList<Runnable>? = null

    interface OnServiceStatusCallback {
        fun onConnected()
        fun onDisconnected()
    }

    interface OnHandleMessageCallback

    /**
     * 重新绑定的节流时间窗口
     */
    @Suppress("PropertyName")
    private val REBIND_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5)
    /**
     * Timestamps of allowed rebinds, oldest at the head.
     */
    private var rebindRecords = ArrayDeque<Long>()

    class AppClientHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 102 carries delegate responses, 103 observe events and 104 client messages; other
            // codes are ignored.
            when (msg.what) {
                102 -> {
                    AppChannelMsgProcessor.handleDelegateResponse(msg)
                }
                103 -> {
                    AppChannelMsgProcessor.dispatchObserveEventAsync(msg)
                }
                104 -> {
                    onClientMessage(msg)
                }
                105 -> {
                    msg.obj is Bundle
                }
            }
        }

    }

    private fun onClientMessage(msg: Message?) {

    }

    internal class BindToMainConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            XHSLog.infoAppLog(TAG, "onServiceConnected: name($name), service($service)")

            val client = AppMessengerClient

            // A repeat callback while connected is ignored, so the protocol-version message and
            // the flush happen once per connection.
            if (client.isConnected()) {
                return
            }

            // Set before sending, so isConnected() is already true for the protocol-version
            // message and the flush.
            messenger = Messenger(service)
            client.sendToServer(AppMessengerService.ClientToServer.protocolVersion, client.createEmptyBundle())

            statusCallback?.onConnected()

            // Sends messages that were queued while no server Messenger existed.
            AppMessenger.flush()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            XHSLog.infoAppLog(TAG, "onServiceDisconnected")
            // Reset also starts a throttled rebind.
            AppMessengerClient.resetConnection()
        }
    }

    @Synchronized
    fun bindToMainService() {
        // Returns early while a connection object exists or ClientPuppet is not ready, so repeated
        // calls bind only once.
        if (serviceConnection != null || !ClientPuppet.isReady()) {
            return
        }

        // Assigned before bindService; if the app is null or bindService throws, it stays set and
        // later calls return early until resetConnection clears it.
        serviceConnection = BindToMainConnection()

        XYUtilsCenter.getApp()?.also { app ->
            try {
                app.bindService(Intent(app, AppMessengerService::class.java), serviceConnection!!, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "tryBindRemoteMsgService", e)
            }
        }
    }

    /**
     * 重置 connection 属性，以便后面可以重新 bind
     */
    @Synchronized
    fun resetConnection() {
        this.serviceConnection?.let { conn ->
            try {
                XYUtilsCenter.getApp()?.unbindService(conn)
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "resetConnection", e)
            }
        }
        // Clearing this is what lets bindToMainService run again.
        this.serviceConnection = null
        this.messenger = null
        statusCallback?.onDisconnected()

        // Runs after the fields are cleared, since bindToMainService would otherwise return at its
        // early check.
        recordRebindAttempt()

        if (pendingTasks != null) {
            // Each task runs once under lock and the list is then emptied.
            synchronized(lock) {
                pendingTasks?.forEach { task ->
                    task.run()
                }
                pendingTasks?.clear()
            }
        }
    }

    fun isConnected(): Boolean {
        return messenger != null
    }

    private fun createEmptyBundle(): Bundle {
        return Bundle()
    }

    /**
     * 发送消息给服务端
     */
    fun sendToServer(msgType: Int, result: Bundle?) {
        // Wraps the type and bundle in a MsgCooker; AppMessenger decides whether it is sent now or
        // queued.
        AppMessenger.send(MsgCooker(msgType, result))
    }

    fun sendDelegation(params: Bundle?, delegation: Class<out AppMessengerDelegation>, observer: AppMessengerObserver?) {
        // Uses what code 6, with the delegation class name, optional observer id and optional
        // params in a Bundle as obj.
        val message = Message.obtain(null, 6)
        val bundle = Bundle()
        bundle.putString("key_delegation_name", delegation.name)
        if (observer != null) {
            val id = observer.observerId
            bundle.putString("key_observer_id", id)
            // The observer is registered before the message is sent.
            AppMessengerObservable.addObserver(observer)
        }
        if (params != null) {
            bundle.putBundle("key_data", params)
        }
        message.obj = bundle
        AppMessenger.send(MsgCooker(message))
    }

    /**
     * 节流控制，限制重新绑定的频率
     */
    private fun recordRebindAttempt() {
        // Same monitor as isRebindable, which re-enters it, so the check and the record are one
        // step.
        synchronized(rebindRecords) {
            if (!isRebindable()) {
                return
            }
            // Only allowed attempts are recorded, so denied resets do not extend the window.
            rebindRecords.offer(System.currentTimeMillis())
            bindToMainService()
        }
    }

    private fun isRebindable(): Boolean {
        synchronized(rebindRecords) {
            logRebindStatus("checkRebindable ===>")
            if (rebindRecords.size < 3) {
                logRebindStatus("allowRebind by size(${rebindRecords.size}) < max(3)")
                return true
            }
            // Trims to the newest three; four records give purgeCount 1 and drop the oldest.
            val purgeCount = rebindRecords.size - 3
            logRebindStatus("after offer purgeCount=${purgeCount}")
            if (purgeCount > 0) {
                for (i in 0 until purgeCount) {
                    logRebindStatus("purge: ${rebindRecords.poll()}")
                }
            }
            logRebindStatus("after purge")
            val oldestRecord = rebindRecords.peek() ?: run {
                logRebindStatus("allowRebind by null oldestRecord is should not happen")
                return true
            }
            val duration = System.currentTimeMillis() - oldestRecord
            // With rebinds at 0, 1 and 2 minutes, a reset at 3 minutes gives 3 minutes, not over
            // 5, so it is denied; at 6 minutes it is allowed.
            val allow = duration > REBIND_INTERVAL_MS
            logRebindStatus("allowRebind: $allow oldestRecordDuration: $duration")
            return allow
        }
    }

    private fun logRebindStatus(msg: String) {
        XHSLog.infoAppLog("AppMessengerClient", "Rebind:: status => $msg")
        // Prints every stored timestamp on each status log.
        val formatter = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        rebindRecords.forEach { record ->
            Log.i("AppMessengerClient", "SwanRebind::   >>>  record @ ${formatter.format(Date(record))}")
        }
    }
}
