/*
 * Holds the process-wide thread pools and main-thread helpers, each created on demand. On first
 * access, each pool asks bizCallInterface for an executor by name. It falls back to a locally
 * built ThreadPoolExecutor when the interface is unset or returns null. Callers reach pools
 * through properties, the get...Executor accessors, or the execute... helpers; the helpers wrap
 * work in PetalTask so the worker thread carries the task's name. bizCallInterface must be
 * assigned before a pool's first access, since each lazy value is computed once and later
 * assignments leave it unchanged.
 */
package com.lorvodex.petal.core.common.executor

import android.os.Handler
import android.os.Looper
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.base.IBizCallInterface
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object PetalExecutors {
    /**
     * Posts to the main thread's message queue; postMainDelayed uses it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only the lazy initializers read this, so assigning it after a pool was created has no effect
     * on that pool.
     */
    var bizCallInterface: IBizCallInterface? = null

    // Each pool prefers the executor supplied by the host; a local pool is the fallback.
    val commonExecutor by lazy {
        bizCallInterface?.let {
            return@lazy it.getExecutor("petal_common", 5, 5, 8) ?: ThreadPoolExecutor(5, 5,
                10, TimeUnit.SECONDS,
                LinkedBlockingDeque(64),
                { runnable -> Thread(runnable, "petal_common") },
                { r: Runnable, executor: ThreadPoolExecutor? ->
                    PetalLog.log {
                        setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                        setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                        setTag("PetalThreadTool")
                        setMessage("线程任务超过64")
                    }
                })
        }
        return@lazy ThreadPoolExecutor(5, 5,
            10, TimeUnit.SECONDS,
            LinkedBlockingDeque(64),
            { runnable -> Thread(runnable, "petal_common") },
            { r: Runnable, executor: ThreadPoolExecutor? ->
                PetalLog.log {
                    setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                    setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                    setTag("PetalThreadTool")
                    setMessage("线程任务超过64")
                }
            })
    }

    /**
     * The local fallback has no rejection handler, so ThreadPoolExecutor's default policy throws
     * RejectedExecutionException in the caller. That happens once its single thread is busy and 10
     * tasks wait, which means the 12th concurrent submission fails.
     */
    private val dexOptExecutor = lazy {
        bizCallInterface?.let {
            return@lazy it.getExecutor("dexopt", 1, 1, 8) ?: ThreadPoolExecutor(
                1, 1, 8,
                TimeUnit.SECONDS, LinkedBlockingDeque(10)
            ) { runnable -> Thread(runnable, "dexopt") }
        }
        return@lazy ThreadPoolExecutor(
            1, 1, 8,
            TimeUnit.SECONDS, LinkedBlockingDeque(10)
        ) { runnable -> Thread(runnable, "dexopt") }
    }

    /**
     * The local fallback has one thread, so tasks submitted to it run one at a time in submission
     * order.
     */
    private val installExecutor = lazy {
        bizCallInterface?.let {
            return@lazy it.getExecutor("petal_install", 1, 1, 8) ?: ThreadPoolExecutor(1, 1,
                10, TimeUnit.SECONDS,
                LinkedBlockingDeque(64),
                { runnable -> Thread(runnable, "petal_install") },
                { r: Runnable, executor: ThreadPoolExecutor? ->
                    PetalLog.log {
                        setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                        setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                        setTag("PetalThreadTool")
                        setMessage("线程任务超过64")
                    }
                })
        }
        return@lazy ThreadPoolExecutor(1, 1,
            10, TimeUnit.SECONDS,
            LinkedBlockingDeque(64),
            { runnable -> Thread(runnable, "petal_install") },
            { r: Runnable, executor: ThreadPoolExecutor? ->
                PetalLog.log {
                    setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                    setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                    setTag("PetalThreadTool")
                    setMessage("线程任务超过64")
                }
            })
    }

    /**
     * The local fallback matches commonExecutor's sizing, 5 threads and a 64-slot queue, but uses
     * a keep-alive of 8 seconds instead of 10.
     */
    private val launchExecutor = lazy {
        bizCallInterface?.let {
            return@lazy it.getExecutor("petal_launch", 5, 5, 8) ?: ThreadPoolExecutor(5, 5,
                8, TimeUnit.SECONDS,
                LinkedBlockingDeque(64),
                { runnable -> Thread(runnable, "petal_launch") },
                { r: Runnable, executor: ThreadPoolExecutor? ->
                    PetalLog.log {
                        setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                        setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                        setTag("PetalThreadTool")
                        setMessage("线程任务超过64")
                    }
                })
        }
        return@lazy ThreadPoolExecutor(
            5, 5, 8, TimeUnit.SECONDS,
            LinkedBlockingDeque(64),
            { runnable -> Thread(runnable, "petal_launch") },
            { r: Runnable, executor: ThreadPoolExecutor? ->
                PetalLog.log {
                    setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                    setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                    setTag("PetalThreadTool")
                    setMessage("线程任务超过64")
                }
            })
    }

    /**
     * The local fallback has one thread and a 64-slot queue; overflow beyond 65 tasks is logged
     * and not run.
     */
    val preDownloadExecutor by lazy {
        bizCallInterface?.let {
            return@lazy it.getExecutor("pre_download", 1, 1, 8) ?: ThreadPoolExecutor(1, 1,
                10, TimeUnit.SECONDS,
                LinkedBlockingDeque(64),
                { runnable -> Thread(runnable, "pre_download") },
                { r: Runnable, executor: ThreadPoolExecutor? ->
                    PetalLog.log {
                        setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                        setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                        setTag("PetalThreadTool")
                        setMessage("线程任务超过64")
                    }
                })
        }
        return@lazy ThreadPoolExecutor(1, 1,
            10, TimeUnit.SECONDS,
            LinkedBlockingDeque(64),
            { runnable -> Thread(runnable, "pre_download") },
            { r: Runnable, executor: ThreadPoolExecutor? ->
                PetalLog.log {
                    setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
                    setMainTag(PetalLogTag.PetalLogMainTag.INSTALLER)
                    setTag("PetalThreadTool")
                    setMessage("线程任务超过64")
                }
            })
    }

    /**
     * Uses its own Handler, separate from mainHandler, though both post to the same main-thread
     * queue.
     */
    val mainThreadExecutor: Executor = MainThreadExecutor()


    /**
     * JvmStatic lets Java call these as static methods on PetalExecutors instead of through
     * INSTANCE.
     */
    @JvmStatic
    fun getDexOptExecutor() = getDexOptExecutorLazy()

    @JvmStatic
    fun getInstallExecutor() = getInstallExecutorLazy()

    @JvmStatic
    fun getLaunchExecutor() = getLaunchExecutorLazy()


    /**
     * Takes the delay first and the runnable second, the reverse of Handler.postDelayed.
     */
    fun postMainDelayed(delayTimeMills: Long, r: Runnable) {
        mainHandler.postDelayed(r, delayTimeMills)
    }


    fun getDexOptExecutorLazy() = dexOptExecutor.value

    fun getInstallExecutorLazy() = installExecutor.value
    fun getLaunchExecutorLazy() = launchExecutor.value

    /**
     * True on any thread other than the one that owns the main Looper.
     */
    fun isNotMainThread() = Looper.getMainLooper().thread != Thread.currentThread()

    /**
     * Each call allocates a PetalTask wrapper, so the worker thread is renamed to taskName before
     * the runnable runs.
     */
    fun executeOnCommonExecutor(taskName: String, runnable: Runnable) =
        commonExecutor.execute(PetalTask(taskName, runnable))

    fun executeOnLaunchExecutor(taskName: String, runnable: Runnable) =
        getLaunchExecutorLazy().execute(PetalTask(taskName, runnable))

    fun executeOnMainThread(runnable: Runnable) = mainThreadExecutor.execute(runnable)

    class PetalTask(var taskName: String, var runnable: Runnable) : Runnable {
        override fun run() {
            // The name is not restored afterwards. A reused worker keeps the previous task's name
            // until the next PetalTask renames it, while threads from the fallback factories start
            // with names such as "petal_common".
            Thread.currentThread().name = taskName
            runnable.run()
        }
    }

    class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Returns immediately; the command runs later on the main thread, even when execute is
            // called from the main thread.
            handler.post(command)
        }

    }
}
