/*
 * Keeps a binding to LongLinkService in another process and forwards work to it over AIDL, running
 * every state change as a message on one background HandlerThread so those steps never overlap.
 * init starts that thread and a first bind; startService binds, arms a timeout and re-posts itself
 * with growing delays until onServiceConnected hands the binder to onServiceReady. onServiceReady
 * wraps the binder, calls init on the remote side with callback stubs, tells the status listeners
 * and drains queued tasks. A bind timeout, or too many disconnects inside a time window, marks the
 * service broken, which pauses binding for a configured period. Callers submit remote calls with
 * enqueueTask, and processTasks runs them on the handler thread.
 */
package com.lorvodex.longlink.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Process
import android.os.RemoteException
import android.os.SystemClock
import com.lorvodex.longlink.AppInfo
import com.lorvodex.longlink.Constant
import com.lorvodex.longlink.GlobalContext
import com.lorvodex.longlink.IInitInfo
import com.lorvodex.longlink.IMonitor
import com.lorvodex.longlink.IService
import com.lorvodex.longlink.ITunnelStatusListener
import com.lorvodex.longlink.LongLink
import com.lorvodex.longlink.LongLinkGlobal
import com.lorvodex.longlink.LoginInfo
import com.lorvodex.longlink.service.LongLinkService
import com.lorvodex.longlink.utils.LogUtil
import com.lorvodex.longlink.utils.LongLinkDNS
import com.lorvodex.longlink.utils.LongLinkMonitor
import com.lorvodex.longlink.utils.ProcessUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Passed as the ServiceConnection to bindService and unbindService, so binder callbacks land here
 * and are re-posted to the handler thread.
 */
internal object LongLinkProxy : ServiceConnection {

    private const val TAG = "LongLinkProxy"
    /**
     * Message codes for the handler; most paths remove a pending message of the same code before
     * posting, so only the newest one of that kind stays queued.
     */
    private const val msgStartService = 0
    private const val msgOnServiceReady = 1
    private const val msgStartTask = 2
    private const val msgStartServiceTimeout = 3
    private const val msgServiceDisconnected = 4
    /**
     * Makes init run its setup once; later calls do nothing.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Volatile because enqueueTask reads it on caller threads while the handler thread writes it;
     * non-null means the remote interface is wrapped and usable.
     */
    @Volatile
    var service: IService? = null
        private set
    /**
     * Filled by enqueueTask from any thread, so every access is synchronized on the list itself;
     * processTasks empties it.
     */
    private val cacheTaskList = ArrayList<Task>()
    /**
     * Touched only on the handler thread; holds tasks left over after a RemoteException, which are
     * retried before new ones.
     */
    private val waitingTaskList = ArrayList<Task>()
    private var statusListeners = ArrayList<ServiceStatusListener>()
    /**
     * Retry delays in seconds, indexed by retryCount and capped at the last entry.
     */
    private val retryDelays = arrayOf(1, 1, 2, 3, 5, 8, 13)
    private var handler: Handler? = null
    @Volatile
    private var retryCount = 0
    /**
     * -1 means no bind attempt is being timed; otherwise it holds the elapsed-realtime start of
     * the current series.
     */
    private var bindStartTimeMs: Long = -1
    /**
     * Positive while the service is marked broken; startService clears it once
     * subprocessBrokenTimeMs has passed.
     */
    private var brokenTimeMs: Long = -1
    private lateinit var appContext: Context
    /**
     * Elapsed times of recent disconnects, used as a sliding window to detect a crash loop.
     */
    private lateinit var serviceDisconnectTimeQueue: ArrayDeque<Long>
    private lateinit var listener: LongLink.LongLinkStatusListener

    /**
     * Each case catches Throwable, so a failing step is logged instead of being thrown out of the
     * looper; returning true marks the message handled.
     */
    private val messageCallback: Handler.Callback = Handler.Callback { msg ->
        when (msg.what) {
            msgStartService -> {
                try {
                    startService()
                } catch (t: Throwable) {
                    LogUtil.log(TAG, "startService", t)
                }
            }
            msgOnServiceReady -> {
                try {
                    onServiceReady(msg.obj as IBinder)
                } catch (t: Throwable) {
                    LogUtil.log(TAG, "serviceReady", t)
                }
            }
            msgStartTask -> {
                try {
                    processTasks()
                } catch (t: Throwable) {
                    LogUtil.log(TAG, "starProcessTask", t)
                }
            }
            msgStartServiceTimeout -> {
                try {
                    onStartServiceTimeout()
                } catch (t: Throwable) {
                    LogUtil.log(TAG, "startServiceTimeout", t)
                }
            }
            msgServiceDisconnected -> {
                try {
                    handleServiceDisconnected()
                } catch (t: Throwable) {
                    LogUtil.log(TAG, "serviceDisconnected", t)
                }
            }
        }
        true
    }

    fun init(context: Context) {
        // The handler is created before the first scheduleStartService call, because every
        // scheduling path posts through it and does nothing while it is null.
        if (initialized.compareAndSet(false, true)) {
            LogUtil.log(TAG, "proxy init")
            this.appContext = context
            this.listener = TunnelStatusManager
            val handlerThread = HandlerThread("proxy_thread")
            handlerThread.start()
            handler = Handler(handlerThread.looper, messageCallback)
            // 连接回调添加
            addStatusListener(LongLinkClientManager)
            // 发送消息添加
            addStatusListener(SendMessageManager)
            // TunnelStatus 变化的监听
            addStatusListener(TunnelStatusManager)
            // The argument is only an initial capacity; the deque still grows past it.
            serviceDisconnectTimeQueue = ArrayDeque(GlobalContext.longLinkConfig.maxServiceDisconnectCount)
            scheduleStartService(now = true)
        }
    }

    /**
     * Negative counts give 1, and counts past the last index are clamped, e.g. count 3 gives 3 and
     * count 10 gives 13.
     */
    private fun getRetryDelay(count: Int): Int {
        if (count < 0) {
            return 1
        }

        return retryDelays[if (count > retryDelays.size - 1) retryDelays.size - 1 else count]
    }

    private fun scheduleStartService(now: Boolean = true) {
        // abort old start service message
        handler?.removeMessages(msgStartService)
        if (now) {
            LogUtil.log(TAG, "startService")
            handler?.obtainMessage(msgStartService)?.sendToTarget()
        } else {
            // With retryCount 4 this is retryDelays[4] = 5, so the next bind runs after 5000 ms.
            val after = getRetryDelay(retryCount) * 1000L
            LogUtil.log(TAG, "startService after: $after")
            sendDelayedMessage(msgStartService, after)
        }
    }

    private fun onStartServiceTimeout() {
        LogUtil.log(TAG, "onStartServiceTimeout")
        // A connection that arrived before the timeout makes this a no-op.
        if (service != null) {
            return
        }

        val timeCost = SystemClock.elapsedRealtime() - bindStartTimeMs
        LongLinkMonitor.report(
            "bind_service",
            Constant.E_TIMEOUT.code,
            timeCost.toInt(),
            0,
            hashMapOf()
        )
        // Reset so the next bind series arms a fresh timeout and reports its own time.
        bindStartTimeMs = -1
        markServiceBroken()
    }

    private fun markServiceBroken() {
        LogUtil.log(TAG, "broken service")
        // Repeated calls while already broken change nothing, so the resume delay is not pushed
        // back.
        if (brokenTimeMs > 0L) {
            LogUtil.log(TAG, "service has been broken")
            return
        }
        LongLinkGlobal.scheduleSubProcessBroken()
        // 移除开启子进程消息
        handler?.removeMessages(msgStartService)
        val after = GlobalContext.longLinkConfig.subprocessBrokenTimeMs
        LogUtil.log(TAG, "resume subprocess after: $after")
        sendDelayedMessage(msgStartService, after)
        brokenTimeMs = SystemClock.elapsedRealtime()
        retryCount = 0
        GlobalContext.subprocessBroken = true
    }

    @Throws(RemoteException::class)
    private fun onServiceReady(binder: IBinder) {
        // A binder that arrives while broken is dropped and unbound; binding resumes only after
        // the broken period.
        if (brokenTimeMs > 0L) {
            LogUtil.log(TAG, "service has broken")
            appContext.unbindService(this)
            return
        }

        // Only the first ready after a timed bind reports success and cancels the pending retry
        // and timeout, since bindStartTimeMs is reset here.
        if (bindStartTimeMs != -1L) {
            val timeCost = SystemClock.elapsedRealtime() - bindStartTimeMs
            LongLinkMonitor.report(
                "bind_service",
                0,
                timeCost.toInt(),
                0,
                hashMapOf()
            )
            bindStartTimeMs = -1
            retryCount = 0
            handler?.apply {
                removeMessages(msgStartService)
                removeMessages(msgStartServiceTimeout)
            }
        }

        val pending = GlobalContext.longLinkConfig.delaySwitchSubprocessTimeMs
        // While SendMessageManager has pending messages, this step is re-posted with the same
        // binder after the delay, and it repeats until nothing is pending.
        if (pending > 0 && SendMessageManager.hasPending()) {
            LogUtil.log(TAG, "current have message pending, delay: $pending")
            sendDelayedMessage(msgOnServiceReady, pending, binder)
            return
        }
        LogUtil.log(TAG, "ready switch to subprocess")
        // An already wrapped interface is reused; a binder that cannot be wrapped triggers an
        // immediate new start.
        if (service == null) {
            service = IService.Stub.asInterface(binder)
            if (service == null) {
                LogUtil.log(TAG, "onServiceReady service is null.")
                scheduleStartService()
                return
            }
        }

        GlobalContext.subprocessBroken = false
        try {
            // Forwards tunnel callbacks from the remote process to TunnelStatusManager; these
            // calls arrive on binder threads, not the handler thread.
            val tunnelStatusListenerStub = object : ITunnelStatusListener.Stub() {
                override fun onNetworkDetectResult(available: Boolean) {
                    this@LongLinkProxy.listener.onNetworkDetectResult(available)
                }

                override fun onConnectionStatusChange(
                    tunnelName: String,
                    status: Int
                ) {
                    this@LongLinkProxy.listener.onConnectionStatusChange(
                        tunnelName,
                        status
                    )
                }

                override fun onLoginStatusChange(tunnelName: String, status: Int) {
                    this@LongLinkProxy.listener.onLoginStatusChange(tunnelName, status)
                }

                override fun onKickOut(tunnelName: String) {
                    this@LongLinkProxy.listener.onKickOut(tunnelName)
                }

                override fun onServerTimeChange(
                    tunnelName: String,
                    gap: Long
                ) {
                    this@LongLinkProxy.listener.onServerTimeChange(tunnelName, gap)
                }
            }

            // Answers the remote process's queries with this process's DNS results, config, app
            // info and login info.
            val initInfo = object : IInitInfo.Stub() {
                override fun queryStrings(host: String): ArrayList<String> {
                    return LongLinkDNS.getAddresses(host)
                }

                override fun getConfig(): String {
                    return GlobalContext.longLinkConfig.toJsonString()
                }

                override fun isEnabled(): Boolean {
                    return ProcessUtil.isMainProcess(appContext)
                }

                override fun getAppInfo2(): AppInfo {
                    val appInfo = GlobalContext.initInfo.getAppInfo()
                    // Tags the returned app info with this process's global service tag as its
                    // session id.
                    appInfo.sessionId = GlobalContext.globalServiceTag
                    return appInfo
                }

                override fun getLoginInfo2(): LoginInfo {
                    return GlobalContext.initInfo.getLoginInfo()
                }
            }
            // Sends this process's pid and a new Binder along with the two stubs; the fourth
            // argument is null.
            service?.init(Process.myPid(), initInfo, tunnelStatusListenerStub, null, Binder())
            // 设置主进程管理器
            if (ProcessUtil.isMainProcess(appContext)) {
                // Only the main process installs a monitor, so reports made in the remote process
                // end up in this process's LongLinkMonitor.
                service?.setMonitor(object : IMonitor.Stub() {
                    @Suppress("UNCHECKED_CAST")
                    override fun report(cmd: String, code: Int, elasped: Int, size: Int, info: Map<*, *>) {
                        LongLinkMonitor.report(cmd, code, elasped, size, info as MutableMap<String, String>)
                    }
                })
            }
        } catch (e: RemoteException) {
            // On init failure, the error is reported and the service is marked broken; without
            // serviceFix, the code still goes on to notify listeners and run tasks.
            LogUtil.log(TAG, "service init failed", e)
            // 初始化失败需要重置 subprocess 状态
            LongLinkMonitor.report(
                "error",
                Constant.E_SUBPROCESS_INIT_ERROR.code,
                0,
                0,
                mutableMapOf("msg" to e.message.toString())
            )
            markServiceBroken()
            if (GlobalContext.longLinkConfig.serviceFix) {
                return
            }
        }

        // 更新 service connected vars
        LongLinkGlobal.notifyServiceConnected()
        // Listeners are told in the order init added them, then one processTasks run drains
        // whatever was queued.
        for (listener in statusListeners) {
            listener.onServiceConnected()
        }
        handler?.removeMessages(msgStartTask)
        handler?.obtainMessage(msgStartTask)?.sendToTarget()
    }

    @TryCatchReviewed
    private fun startService() {
        LogUtil.log(TAG, "onStartService")
        val now = SystemClock.elapsedRealtime()
        // E.g. with a 60000 ms broken period, broken at 100000 and called at 170000, the gap 70000
        // clears the flag; when never broken, brokenTimeMs is -1 and stays -1.
        if (now - brokenTimeMs > GlobalContext.longLinkConfig.subprocessBrokenTimeMs) {
            brokenTimeMs = -1
        }
        if (service != null) {
            LogUtil.log(TAG, "service is alive")
            return
        }

        // Incremented before scheduling, so successive retries wait 1, 2, 3, 5, 8, 13, then 13
        // seconds.
        retryCount++
        if (bindStartTimeMs == -1L) {
            bindStartTimeMs = SystemClock.elapsedRealtime()
            // start service timeout
            LogUtil.log(
                TAG,
                "startServiceTimeout after: ${GlobalContext.longLinkConfig.startServiceTimeoutMs}"
            )
            sendDelayedMessage(
                msgStartServiceTimeout,
                GlobalContext.longLinkConfig.startServiceTimeoutMs
            )
        }
        LogUtil.log(TAG, "ready to start service")
        val intent = Intent(appContext, LongLinkService::class.java)

        // A retry is scheduled whatever bindService returns; onServiceReady cancels it once a
        // binder arrives.
        val sBind = appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
        scheduleStartService(now = false)
        LogUtil.log(TAG, "bind service res: $sBind")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Re-posted so that clearing the service and restarting happen on the handler thread.
        handler?.obtainMessage(msgServiceDisconnected)?.sendToTarget()
    }

    private fun handleServiceDisconnected() {
        LogUtil.log(TAG, "onServiceDisconnected")
        service = null
        // While broken, listeners are not told and no restart is posted; the timer set by
        // markServiceBroken brings binding back.
        if (brokenTimeMs > 0L) {
            LogUtil.log(TAG, "serviceBrokenTimeMs > 0")
            return
        }

        for (listener in statusListeners) {
            listener.onServiceDisconnected()
        }

        val disconnectTime = SystemClock.elapsedRealtime()
        serviceDisconnectTimeQueue.offer(disconnectTime)
        val maxCount = GlobalContext.longLinkConfig.maxServiceDisconnectCount
        val windowMs = GlobalContext.longLinkConfig.serviceBrokenTimeWindowMs
        // E.g. maxCount 3 and a 60000 ms window with disconnects at 0, 20000 and 50000 gives gap
        // 50000, so the service is marked broken; a third at 90000 instead drops the oldest entry
        // and restarts.
        if (serviceDisconnectTimeQueue.size >= maxCount) {
            val peek = serviceDisconnectTimeQueue.peek()
            if (peek != null) {
                val gap = disconnectTime - peek
                if (gap <= windowMs) {
                    LogUtil.log(
                        TAG,
                        "onServiceDisconnected, maxCount: $maxCount, windowMs: $windowMs, gap: $gap",
                    )
                    serviceDisconnectTimeQueue.clear()
                    markServiceBroken()
                    return
                } else {
                    serviceDisconnectTimeQueue.poll()
                }
            }
        }
        scheduleStartService(now = true)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogUtil.log(TAG, "onServiceConnected")
        handler?.run {
            // A newer binder replaces any pending or deferred ready message.
            removeMessages(msgOnServiceReady)
            val msg = obtainMessage(msgOnServiceReady, service)
            msg.sendToTarget()
        }
    }

    @TryCatchReviewed
    private fun processTasks() {
        LogUtil.log(TAG, "task size is: ${cacheTaskList.size}")

        // Tasks stay queued while disconnected; a start is posted so a later connect drains them.
        if (service == null) {
            LogUtil.log(TAG, "startProcessTask service is null")
            scheduleStartService(now = true)
            return
        }

        // Leftover tasks run first and in order; the first RemoteException stops the run and keeps
        // the rest for next time.
        val cacheIterator = waitingTaskList.iterator()
        while (cacheIterator.hasNext()) {
            val task = cacheIterator.next()
            try {
                task.execute()
                cacheIterator.remove()
            } catch (ignore: RemoteException) {
                LogUtil.log(TAG, "call task error ${task.name}", ignore)
                return
            }
        }

        // A snapshot is taken under the lock, so enqueueTask is not blocked while remote calls
        // run.
        val tempCacheTaskList = ArrayList<Task>()
        synchronized(cacheTaskList) {
            tempCacheTaskList.addAll(cacheTaskList)
            cacheTaskList.clear()
        }

        val waitingIterator = tempCacheTaskList.iterator()
        while (waitingIterator.hasNext()) {
            val task = waitingIterator.next()
            try {
                task.execute()
                waitingIterator.remove()
            } catch (ignore: RemoteException) {
                // Tasks that already ran were removed from the snapshot, so only the failed task
                // and those after it move to the waiting list.
                waitingTaskList.addAll(tempCacheTaskList)
                LogUtil.log(TAG, "aidl ${task.name} failed", ignore)
                break
            }
        }
    }

    @Suppress("VodGlobalObjectDetector")
    abstract class Task(val name: String) {
        @Throws(RemoteException::class)
        abstract fun execute()
        open fun onTimeout() {
            LogUtil.log(TAG, "task $name onAidlTimeout")
        }
    }

    private fun addStatusListener(listener: ServiceStatusListener) {
        statusListeners.add(listener)
    }

    fun enqueueTask(task: Task) {
        // Without a service, the task is not queued: onTimeout runs at once on the caller's thread
        // and a bind is triggered.
        if (service == null) {
            task.onTimeout()
            scheduleStartService(now = true)
            return
        }
        synchronized(cacheTaskList) {
            cacheTaskList.add(task)
        }
        handler?.run {
            // Several enqueues in a row collapse into one pending processTasks message.
            removeMessages(msgStartTask)
            val m = obtainMessage(msgStartTask)
            m.sendToTarget()
        }
    }

    /**
     * Replaces any pending message with the same code; a delay of zero or less sends at once, and
     * before init nothing is sent.
     */
    private fun sendDelayedMessage(what: Int, ms: Long, obj: Any? = null) {
        handler?.run {
            removeMessages(what)
            val m = obtainMessage(what, obj)
            if (ms > 0) {
                sendMessageDelayed(m, ms)
            } else {
                sendMessage(m)
            }
        }
    }
}
