/*
 * Keeps a single bound connection to LongLinkService and runs tasks against it. init stores the
 * application context, creates a single-thread scheduled executor and binds at once; coming back
 * to the foreground also binds. In the shown code every state change runs on that executor, so the
 * plain fields are touched by one thread. A disconnect starts rebinds with growing delays, while a
 * connect resets the attempt count, starts a repeating alive check and flushes queued tasks. Tasks
 * submitted while the service is down wait in pendingTasks until a later flush runs them or finds
 * their time used up.
 */
package com.lorvodex.longlink.remote

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.lorvodex.longlink.GlobalConfig
import com.lorvodex.longlink.IService
import com.lorvodex.longlink.service.LongLinkService
import com.lorvodex.longlink.utils.AppStatusListener
import com.lorvodex.longlink.utils.LogUtil
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

@SuppressLint("StaticFieldLeak")
internal object LongLinkServiceMonitor : ServiceConnection {
    private const val TAG = "LongLinkServiceMonitor"

    // Rebind backoff delays in seconds, indexed by the number of bind attempts
    private val fibonacciDelays = arrayOf(1, 1, 2, 3, 5, 8, 13, 21, 34)
    /**
     * Volatile so that callers outside the executor thread see the latest binder set by the
     * connection callbacks.
     */
    @Volatile
    var service: IService? = null
        private set
    private var aliveCheckFuture: Future<*>? = null
    private lateinit var appContext: Context
    private lateinit var executor: ScheduledExecutorService
    /**
     * Counts scheduled rebinds since the last successful connection; it picks the backoff delay
     * and onServiceConnected sets it back to 0.
     */
    private var bindAttempts = 0
    private var rebindFuture: Future<*>? = null
    /**
     * True while a task timeout is pending, so only one runs at a time; it is cleared when that
     * timeout fires.
     */
    private var timeoutScheduled: Boolean = false
    /**
     * Kept in submission order; submitTask queues new work behind any waiting tasks so a later
     * task never runs before an earlier one.
     */
    private val pendingTasks = ArrayList<LongLinkProxy.Task>()
    private var taskTimeoutFuture: Future<*>? = null

    /**
     * True only when a binder is held and its remote process is still alive; a cleared service
     * reads as false.
     */
    val isServiceAlive: Boolean
        get() = service?.asBinder()?.isBinderAlive == true

    /**
     * Clamps the count to the last index, so counts 0 to 8 map to 1, 1, 2, 3, 5, 8, 13, 21 and 34
     * seconds, 20 gives 34, and a negative count gives 1.
     */
    fun getBackoffSeconds(count: Int): Int {
        if (count < 0) {
            return 1
        }
        val index = count.coerceAtMost(fibonacciDelays.size - 1)
        return fibonacciDelays[index]
    }

    fun init(appContext: Context) {
        // Keeps the application context rather than the given one, so this long-lived object holds
        // no Activity context.
        this.appContext = appContext.applicationContext
        executor = Executors.newSingleThreadScheduledExecutor()
        AppStatusListener.instance.addListener(object : AppStatusListener.Listener {
            override fun onForegroundChanged(isForeground: Boolean) {
                // Binding is posted to the executor instead of running on the listener's thread;
                // going to the background does nothing here.
                executor.submit {
                    if (isForeground) {
                        bind(true)
                    }
                }
            }
        })
        bind(true)
    }

    /**
     * Does nothing while alive. With now false it replaces any pending rebind with one after the
     * backoff; that job bumps bindAttempts, binds, then calls bind(false) again, so from 0 the
     * waits go 1, 1, 2, 3, 5 seconds and so on up to 34 until a binder arrives.
     */
    private fun bind(now: Boolean) {
        if (isServiceAlive) {
            return
        }
        if (now) {
            bindService()
        } else {
            val delayMillis = getBackoffSeconds(bindAttempts) * 1000L
            LogUtil.log(TAG, "bind service after: $delayMillis")
            rebindFuture?.cancel(false)
            rebindFuture = executor.schedule({
                if (!isServiceAlive) {
                    ++bindAttempts
                    bindService()
                    bind(false)
                }
            }, delayMillis, TimeUnit.MILLISECONDS)
        }
    }

    fun bindService() {

        val intent = Intent(appContext, LongLinkService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; the binder itself arrives later in
        // onServiceConnected.
        val result = appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
        LogUtil.log(TAG, "bind service result: $result")
    }

    /**
     * Replaces any pending check with one that fires after aliveCheckInterval milliseconds, calls
     * isAlive over the binder, logs the result and reschedules itself; onServiceDisconnected
     * cancels the chain.
     */
    fun scheduleAliveCheck() {
        if (aliveCheckFuture != null) {
            aliveCheckFuture?.cancel(false)
        }
        aliveCheckFuture = executor.schedule({
            var alive = false
            try {
                alive = service?.isAlive == true
            } catch (t: RemoteException) {
                LogUtil.log(TAG, "isAlive failed", t)
            }
            LogUtil.log(TAG, "check alive: $alive")
            scheduleAliveCheck()
        }, GlobalConfig.longLinkConfig.aliveCheckInterval, TimeUnit.MILLISECONDS)
    }

    fun submitTask(task: LongLinkProxy.Task) {
        executor.submit {
            when {
                // A task runs directly only when nothing is queued, which keeps submission order;
                // a RemoteException moves it into the queue with a timeout.
                isServiceAlive && pendingTasks.isEmpty() -> {
                    try {
                        LongLinkProxy.prepare()
                        task.execute()
                    } catch (t: RemoteException) {
                        LogUtil.log(TAG, "post call ${task.description()} failed", t)
                        pendingTasks.add(task)
                        scheduleTaskTimeout()
                    }
                    scheduleAliveCheck()
                }
                else -> {
                    pendingTasks.add(task)
                    when {
                        // The service is alive but older tasks are waiting, so the flush runs them
                        // in order, this one last.
                        isServiceAlive -> flushPendingTasks()
                        else -> scheduleTaskTimeout()
                    }
                }
            }
        }
    }

    fun scheduleTaskTimeout() {
        if (timeoutScheduled) {
            return
        }
        timeoutScheduled = true
        if (taskTimeoutFuture != null) {
            taskTimeoutFuture?.cancel(false)
        }
        taskTimeoutFuture = executor.schedule({
            LogUtil.log(TAG, "exec task timeout future, task size: ${pendingTasks.size}")
            // Cleared before flushing so that flushPendingTasks can schedule a new round for tasks
            // still left.
            timeoutScheduled = false
            bind(true)
            flushPendingTasks()
        }, GlobalConfig.longLinkConfig.taskTimeout, TimeUnit.MILLISECONDS)
    }

    fun flushPendingTasks() {
        val iterator = pendingTasks.iterator()
        // Read once, so every task in this pass takes the same branch.
        val isServiceAlive = isServiceAlive
        while (iterator.hasNext()) {
            val task = iterator.next()
            when {
                // A task that throws stays queued and is not checked for expiry in this pass.
                isServiceAlive -> {
                    try {
                        LongLinkProxy.prepare()
                        task.execute()
                        iterator.remove()
                        scheduleAliveCheck()
                    } catch (t: RemoteException) {
                        LogUtil.log(TAG, "call ${task.description()} failed", t)
                    }
                }
                // With the service down, a task with time left stays for the next round; one with
                // none gets onTimeout and is dropped.
                task.remainingTime() > 0 -> Unit
                else -> {
                    task.onTimeout()
                    iterator.remove()
                }
            }
        }
        when {
            // Anything left starts another timeout round, so queued tasks are revisited until they
            // run or expire.
            pendingTasks.isNotEmpty() -> scheduleTaskTimeout()
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        executor.submit {
            LogUtil.log(TAG, "onServiceConnected")
            // asInterface gives null for a null binder, and binding is then retried at once.
            service = IService.Stub.asInterface(binder)
            when {
                service == null -> {
                    bind(true)
                }
                else -> {
                    bindAttempts = 0
                    LongLinkProxy.onConnected()
                    scheduleAliveCheck()
                    flushPendingTasks()
                }
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        executor.submit {
            LogUtil.log(TAG, "onServiceDisconnected")
            service = null
            aliveCheckFuture?.cancel(false)
            LongLinkProxy.reset()
            // Starts the backoff rebind chain from the current bindAttempts.
            bind(false)
        }
    }
}
