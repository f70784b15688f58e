/*
 * Drives CPU frequency boosting on Qualcomm devices by reaching the hidden
 * android.util.BoostFramework through reflection. init runs initFunctions once to load the class,
 * build an instance and resolve the perf-lock, hint, prefetch and release methods. Every boost or
 * prefetch call returns false until that has succeeded. burstCpu acquires a perf lock through
 * callPerfLockAcquire, which records the handle and schedules its release after the timeout, while
 * isHookActive releases all recorded handles early. The GPU and DDR entry points only log and
 * return false, so the combined calls report the CPU result alone.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import android.os.Process
import com.lorvodex.rocketboost.utils.RateLimiter
import com.lorvodex.rocketboost.utils.ThreadUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 高通平台通过反射 android.util.BoostFramework 实现的CPU调频功能，GPU和DDR调频暂不支持。
 */
internal class QcmCpuSoc : AbsSocBurst() {
    /**
     * Set on the first initFunctions call whatever its outcome, so reflection is attempted only
     * once and any later call returns false straight away.
     */
    private var functionsLoaded = false
    /**
     * Volatile so that a thread calling the boost methods sees the value written by init on
     * another thread; it gates every public operation of this class.
     */
    @Volatile
    private var initSuccess = false
    /**
     * Kept so applyConfigFile can pass the package name to the prefetch call.
     */
    private var context: Context? = null
    private var boostFrameworkClass: Class<*>? = null
    private var boostFrameworkConstructor: Constructor<*>? = null
    private var boostFrameworkInstance: Any? = null
    private var perfLockAcquireMethod: Method? = null
    private var perfHintMethod: Method? = null
    private var perfIOPrefetchStartMethod: Method? = null
    private var perfLockReleaseHandlerMethod: Method? = null
    /**
     * Handles from perf-lock acquisitions that returned a positive value. A copy-on-write list
     * lets the delayed release task remove entries while isHookActive iterates a snapshot.
     */
    private val acquiredHandles = CopyOnWriteArrayList<Int>()
    /**
     * Only consulted while a handle is still held, and burstCpu resets its interval to the clamped
     * timeout of each boost.
     */
    private val rateLimiter = RateLimiter(10000)
    /**
     * Takes the outcome of the last burstCpu attempt; once false, burstCpu returns early and never
     * tries again.
     */
    private var cpuBoostSupported = true

    // perfLockAcquire 的参数，按 (opcode, value) 成对排列
    private val cpuBoostArgs = intArrayOf(
        0x40400000, 0x00000001,
        0x40C00000, 0x00000001,
        0x40800000, 0x00000FFF,
        0x40800100, 0x00000FFF,
        0x40800200, 0x00000FFF,
        0x40804000, 0x00000FFF,
        0x40804100, 0x00000FFF,
        0x40804200, 0x00000FFF
    )

    private val cpuHintArgs = intArrayOf(
        0x40400000, 0x00000001
    )

    private val ddrBoostArgs = intArrayOf(
        0x42804000, 0x00000FFF,
        0x42808000, 0x00000FFF
    )

    private val gpuBoostArgs = intArrayOf(
        0x41800000, 0x00000FFF,
        0x41818000, 0x00000FFF
    )

    companion object {
        private const val TAG = "QcmCpuSoc"
    }

    /**
     * Returns true at once after an earlier success. Otherwise it stores the context and loads the
     * functions. Because initFunctions returns false when already loaded, a second init after a
     * failure reports false without retrying. The listener always receives the same value that is
     * returned.
     */
    override fun init(context: Context, listener: InitCallBackListener?): Boolean {
        if (initSuccess) {
            listener?.onInitResult(true)
            return true
        }
        try {
            this.context = context
            if (initFunctions(context)) initSuccess = true
        } catch (e: Exception) {
            initSuccess = false
            XHSLog.errorAppLogWithThrowable(TAG, "init: ", e)
        }
        XHSLog.debugAppLog(TAG, "init isInitSuccess: $initSuccess")
        listener?.onInitResult(initSuccess)
        return initSuccess
    }

    /**
     * Holds the object lock so two concurrent init calls cannot both run the reflection. Only the
     * class and an instance are required. A missing lock, hint, prefetch or release method is
     * logged and left null, and calls through it then yield -1 because the safe call returns null.
     */
    private fun initFunctions(context: Context): Boolean = synchronized(this) {
        if (functionsLoaded) return false
        functionsLoaded = true

        try {
            boostFrameworkClass = Class.forName("android.util.BoostFramework")
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: load class error!", t)
            return false
        }

        // 1. 首先尝试带 Context 参数的构造函数
        try {
            // If the Context constructor is absent the field stays null, and the no-argument
            // constructor is looked up next; failing that too ends initialisation.
            boostFrameworkConstructor = boostFrameworkClass
                ?.getConstructor(Context::class.java)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: getConstructor for context error!", t)

        }

        if (boostFrameworkConstructor == null) {
            try {
                boostFrameworkConstructor = boostFrameworkClass?.getConstructor(
                )
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: getConstructor error!", t)
                return false
            }
        }

        try {
            // Always passes the context. When the resolved constructor takes no arguments,
            // newInstance throws on the argument count and the no-argument call below takes over.
            boostFrameworkInstance = boostFrameworkConstructor?.newInstance(context)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: newInstance for context error!",t )
        }

        if (boostFrameworkInstance == null) {
            // 如果context方式失败，尝试无参方式
            try {
                boostFrameworkInstance = boostFrameworkConstructor?.newInstance()
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: newInstance error!", t)
                return false
            }
        }

        // 获取核心方法
        try {
            perfLockAcquireMethod = boostFrameworkClass?.getDeclaredMethod(
                "perfLockAcquire", Int::class.java, IntArray::class.java
            )
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: perfLockAcquire not exit!", t)
        }

        try {
            perfHintMethod = boostFrameworkClass?.getDeclaredMethod(
                "perfHint",
                Int::class.java,
                String::class.java,
                Int::class.java,
                Int::class.java
            )
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: perfHint not exit!", t)
        }

        // 获取预读方法 - 优先尝试三个参数版本
        try {
            // The three-parameter overload is looked up first and the two-parameter one only if
            // that fails; callPerfIOPrefetchStart copes with whichever was found.
            perfIOPrefetchStartMethod = boostFrameworkClass?.getDeclaredMethod(
                "perfIOPrefetchStart",
                Int::class.java,
                String::class.java,
                String::class.java
            )
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: perfIOPrefetchStart for 3 params not exit!", t)
        }

        if (perfIOPrefetchStartMethod == null) {
            // 如果三个参数版本失败，尝试两个参数版本
            try {
                perfIOPrefetchStartMethod = boostFrameworkClass?.getDeclaredMethod(
                    "perfIOPrefetchStart",
                    Int::class.java,
                    String::class.java
                )
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: perfIOPrefetchStart 2 params not exit!", t)
            }
        }

        try {
            // Falls back to the no-argument perfLockRelease; callPerfLockRelease retries without
            // the handle when the one-argument call throws.
            perfLockReleaseHandlerMethod = boostFrameworkClass?.getDeclaredMethod(
                "perfLockReleaseHandler",
                Int::class.java
            )
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: perfLockReleaseHandler not exit!", t)
        }

        if (perfLockReleaseHandlerMethod == null) {
            try {
                perfLockReleaseHandlerMethod = boostFrameworkClass?.getDeclaredMethod(
                    "perfLockRelease"
                )
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "initFunctions: perfLockRelease not exit!", t)
            }
        }


        // Reaching here means the class and an instance exist, even if every method lookup failed.
        return true
    }

    override fun burstCpu(timeout: Int, level: Int): Boolean {
        if (!initSuccess) return false
        if (!cpuBoostSupported) {
            XHSLog.debugAppLog(TAG, "burstCpu unsupported!")
            return false
        }
        // While a handle is still held, a new lock needs the limiter's permission; with no held
        // handles the lock is always attempted.
        if (acquiredHandles.isNotEmpty() && !rateLimiter.tryAcquire()) {
            XHSLog.debugAppLog(TAG, "burstCpu: rate limit, skip, return false")
            return false
        }
        var isSuccess = false
        try {
            if (timeout > 0) {
                // Example: a timeout of 15000 becomes 10000, so the lock lasts 10000 ms and the
                // limiter interval is set to 10000; a timeout of 3000 passes through unchanged.
                val clampedTimeout = timeout.coerceIn(0, 10_000)
                if (clampedTimeout > 0) {
                    rateLimiter.setMinInterval(clampedTimeout.toLong())
                }
                val result = callPerfLockAcquire(clampedTimeout, cpuBoostArgs)
                // Any result but -1 counts as success, including 0, though only positive handles
                // are recorded for release.
                isSuccess = result != -1
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpu: ", t)
        }
        cpuBoostSupported = isSuccess
        XHSLog.debugAppLog(TAG, "burstCpu isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * Releases every recorded handle immediately, working on a snapshot array. Returns true if at
     * least one release did not report -1, and false for an empty list. The list is cleared
     * afterwards even if some releases failed, so the remove in each scheduled task later finds
     * nothing.
     */
    override fun isHookActive(): Boolean {
        if (!initSuccess) return false
        return try {
            acquiredHandles.toTypedArray()
                .map { handle ->
                    try {
                        callPerfLockRelease(handle)
                    } catch (t: Throwable) {
                        XHSLog.errorAppLogWithThrowable(TAG, "burstCpuEnd: ", t)
                        -1
                    }
                }.any { it != -1 }.also {
                    acquiredHandles.clear()
                }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "burstCpuEnd: ", t)
            false
        }.also {
            XHSLog.debugAppLog(TAG, "burstCpuEnd isSuccess: $it")
        }
    }

    /**
     * Returns false whether or not init succeeded and only logs when initialised; isHooked,
     * burstCpuLevel and isAvailable below behave the same way.
     */
    override fun burstLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) return false
        XHSLog.debugAppLog(TAG, "burstGpu unsupported!")
        return false
    }

    override fun isHooked(): Boolean {
        if (!initSuccess) return false
        XHSLog.debugAppLog(TAG, "burstGpuEnd unsupported!")
        return false
    }

    override fun burstCpuLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) return false
        XHSLog.debugAppLog(TAG, "burstDdr unsupported!")
        return false
    }

    override fun isAvailable(): Boolean {
        if (!initSuccess) return false
        XHSLog.debugAppLog(TAG, "burstDdrEnd unsupported!")
        return false
    }

    /**
     * Runs all three boosts before combining them, so each is logged. Since the other two always
     * return false, the result equals burstCpu's.
     */
    override fun restoreCpuLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) return false
        return try {
            val cpuResult = burstCpu(timeout, level)
            val gpuResult = burstLevel(timeout, level)
            val ddrResult = burstCpuLevel(timeout, level)
            XHSLog.debugAppLog(TAG, "burstAllSoc burstCpu: $cpuResult burstGpu: $gpuResult burstDdr: $ddrResult")
            cpuResult || gpuResult || ddrResult
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSoc!", t)
            false
        }
    }

    /**
     * All three release calls run before the OR; the result equals isHookActive's because the
     * other two always return false.
     */
    override fun restoreDefault(): Boolean {
        if (!initSuccess) return false
        return try {
            val cpuEndResult = isHookActive()
            val gpuEndResult = isHooked()
            val ddrEndResult = isAvailable()
            XHSLog.debugAppLog(TAG, "burstAllSocEnd burstCpuEnd: $cpuEndResult burstGpuEnd: $gpuEndResult burstDdrEnd: $ddrEndResult")
            cpuEndResult || gpuEndResult || ddrEndResult
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "Failed to burstAllSocEnd!", t)
            false
        }
    }

    /**
     * These four pass straight to AbsSocBurst without checking initSuccess here.
     */
    override fun bindCpuCore(tid: Int, timeBudget: Int): Boolean =
        super.bindCpuCore(tid, timeBudget)

    override fun bindCpuCoreEnd(tid: Int): Boolean = super.bindCpuCoreEnd(tid)

    override fun burstThreadPriority(priority: Int, duration: Int): Boolean  =
        super.burstThreadPriority(priority, duration)

    override fun burstThreadPriorityEnd(priority: Int): Boolean =
        super.burstThreadPriorityEnd(priority)

    /**
     * Asks the framework to prefetch the file at filePath for this process and package. A null or
     * empty path returns false, and success means the call returned anything other than -1.
     */
    override fun applyConfigFile(filePath: String?): Boolean {
        if (!initSuccess) return false
        var isSuccess = false
        try {
            if (filePath.isNullOrEmpty()) {
                return false
            }
            val file = File(filePath)
            if (!file.exists() && !file.isFile) {
                return false
            }
            // context is set in init before initFunctions runs, so once initSuccess is true it is
            // non-null here.
            val result = callPerfIOPrefetchStart(Process.myPid(), context?.packageName, filePath)
            isSuccess = result != -1
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "prefetchFile filePath: $filePath", t)
        }
        XHSLog.debugAppLog(TAG, "prefetchFile isSuccess: $isSuccess")
        return isSuccess
    }

    override fun name(): String = "QcmCpuSoc"

    /**
     * Invokes with three arguments first. If the resolved overload takes two, invoke throws on the
     * argument count and the two-argument call is made. A null method or a non-Int result gives
     * -1.
     */
    private fun callPerfIOPrefetchStart(pid: Int, pkgName: String?, codePaths: String?): Int {
        var result = -1
        // 尝试三个参数版本
        try {
            result = perfIOPrefetchStartMethod?.invoke(
                boostFrameworkInstance, pid, pkgName, codePaths
            ) as? Int ?: -1
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "perfIOPrefetchStart for 3 params: ", t)
            // 如果三个参数版本失败，尝试两个参数版本
            try {
                result = perfIOPrefetchStartMethod?.invoke(
                    boostFrameworkInstance, pid, pkgName
                ) as? Int ?: -1
            } catch (t2: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "perfIOPrefetchStart for 2 params: ", t2)
            }
        }

        return result
    }

    /**
     * Returns the framework's handle, or -1 when the method is missing, the result is not an Int
     * or the call throws. A positive handle is recorded, and a task is posted to release it after
     * duration milliseconds, removing it from the list first so a later isHookActive skips it.
     */
    private fun callPerfLockAcquire(duration: Int, list: IntArray): Int {
        var handle = -1
        try {
            handle = perfLockAcquireMethod?.invoke(boostFrameworkInstance, duration, list) as? Int ?: -1
            if (handle > 0) {
                acquiredHandles.add(handle)
                // 超时后自动释放该 handle
                ThreadUtils.postDelayedSafely({
                    acquiredHandles.remove(handle)
                    callPerfLockRelease(handle)
                }, duration.toLong())
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "perfLockAcquire: ", t)
        }
        return handle
    }

    /**
     * Calls the release with the handle. If the resolved method is the no-argument
     * perfLockRelease, that call throws on the argument count and is retried without arguments.
     * Returns the framework's Int result, or -1 otherwise.
     */
    private fun callPerfLockRelease(handle: Int): Int {
        var result = -1
        try {
            result = perfLockReleaseHandlerMethod?.invoke(boostFrameworkInstance, handle) as? Int ?: -1
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "perfLockReleaseHandler: ", t)
            try {
                result = perfLockReleaseHandlerMethod?.invoke(boostFrameworkInstance) as? Int ?: -1
            } catch (t2: Throwable) {
                XHSLog.errorAppLogWithThrowable(
                    TAG,
                    "perfLockReleaseHandler for perfLockRelease: ",
                    t2
                )
            }
        }
        return result
    }
}
