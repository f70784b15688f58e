/*
 * Drives the vendor performance service through reflection to raise CPU and GPU limits for a
 * bounded time on MediaTek chips. init loads the service class, builds one instance and looks up
 * its methods; every later call fails fast until that has worked. A boost registers a scenario
 * handle, configures and enables it, stores the handle in a list, and posts a delayed end call for
 * that list. The end calls take a snapshot of the list, disable and unregister those handles, then
 * call the service's disable-all method. The DDR, prefetch and config-file entry points only
 * report themselves as unsupported.
 */
package com.lorvodex.rocketboost.optimize.cpuboost.cpusoc

import android.content.Context
import com.lorvodex.rocketboost.optimize.callback.InitCallBackListener
import com.lorvodex.rocketboost.utils.CpuReadUtils
import com.lorvodex.rocketboost.utils.GpuReadUtils
import com.lorvodex.rocketboost.utils.ThreadUtils
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

class MtkCpuSoc : AbsSocBurst() {

    companion object;

    /**
     * Set before any lookup is tried, so initFunctions does its work at most once; a later call
     * after a failed attempt returns false without retrying.
     */
    private var functionsLoaded = false

    @Volatile
    private var initSuccess = false

    private var context: Context? = null
    private var perfClass: Class<*>? = null
    private var perfConstructor: Constructor<*>? = null
    private var perfService: Any? = null
    private var regScnMethod: Method? = null
    private var regScnConfigMethod: Method? = null
    private var enableMethod: Method? = null
    private var disableMethod: Method? = null
    private var unregMethod: Method? = null
    private var resetAllMethod: Method? = null
    private var disableAllMethod: Method? = null
    /**
     * Copy-on-write lists let a delayed end call iterate a snapshot while a new boost adds its
     * handle from another thread.
     */
    private val cpuHandles = CopyOnWriteArrayList<Int>()
    private val gpuHandles = CopyOnWriteArrayList<Int>()

    override fun name(): String {
        return "MtkCpuSoc"
    }
    /**
     * After init this always returns false. It only logs that DDR end is unsupported, and
     * restoreDefault counts it as a failed part.
     */
    override fun isAvailable(): Boolean {
        if (!initSuccess) {
            return false
        }
        XHSLog.debugAppLog("MtkCpuSoc", "burstDdrEnd unsupported!")
        return false
    }

    /**
     * Ends every CPU boost listed when it runs, not just the one whose timer fired. A timer posted
     * by an earlier burstCpu also ends boosts started after it. It returns true unless something
     * outside the per-call helpers throws, because those helpers catch their own errors.
     */
    override fun isHookActive(): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            // A copy of the list is iterated and only those handles are removed, so a boost added
            // from another thread during the loop stays in the list.
            val endedHandles = cpuHandles.toList()
            if (endedHandles.isNotEmpty()) {
                for (handle in endedHandles) {
                    disableHandle(handle)
                    unregHandle(handle)
                }
            }
            cpuHandles.removeAll(endedHandles)
            // Runs even when no handles were listed, so a late or repeated timer still calls the
            // service's disable-all.
            disableAll()
            isSuccess = true
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "burstCpuEnd: ", t)
        }
        XHSLog.debugAppLog("MtkCpuSoc", "burstCpuEnd isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * Returns false without touching the service when timeout is zero or negative. It also returns
     * false when registration yields -1, which happens when userRegScn was not found or did not
     * return an Int.
     */
    override fun burstCpu(timeout: Int, level: Int): Boolean {
        var isSuccess = false
        if (!initSuccess) {
            return isSuccess
        }
        if (timeout > 0) {
            try {
                // The upper bound caps the delay before the end call, so 25000 becomes 10000.
                val safeTimeout = timeout.coerceIn(0, 10000)
                val handle = regScn()
                if (handle != -1) {
                    // Maps the level to a value for command 10. For example, 0 or 1 give 3, 2
                    // gives 2, 3 gives 1, and any other level, including negatives, gives 0.
                    val control = when (level) {
                        0, 1 -> 3
                        2 -> 2
                        3 -> 1
                        else -> 0
                    }

                    // With a reported count of 0, the minimum becomes 1 while the maximum stays 0,
                    // so the maximum-count command below is skipped.
                    val valMinCpu = CpuReadUtils.cpuCount.coerceAtLeast(1)
                    val valMaxCpu = CpuReadUtils.cpuCount

                    val maxBiggestCpuFreq = CpuReadUtils.getCpuMaxFreq(CpuReadUtils.cpuSuperBigIndex).toInt()
                    // Minimum and maximum both equal the reported top frequency of the index
                    // cpuSuperBigIndex. A reading below 1000, such as 800, gives a minimum of 1000
                    // and a maximum of 800.
                    val valMinFreq = maxBiggestCpuFreq.coerceAtLeast(1000)
                    val valMaxFreq = maxBiggestCpuFreq + 0

                    // Each command is sent with the handle, a command number and one value; the
                    // three trailing parameters are always -1 here.
                    regScnConfig(handle, 10, control, -1, -1, -1)
                    regScnConfig(handle, 23, 1000, -1, -1, -1)

                    if (valMinCpu > 0) {
                        regScnConfig(handle, 0, valMinCpu, -1, -1, -1)
                    }
                    if (valMaxCpu > 0) {
                        regScnConfig(handle, 1, valMaxCpu, -1, -1, -1)
                    }

                    if (valMinFreq > 0) {
                        regScnConfig(handle, 4, valMinFreq, -1, -1, -1)
                    }
                    if (valMaxFreq > 0) {
                        regScnConfig(handle, 5, valMaxFreq, -1, -1, -1)
                    }

                    regScnConfig(handle, 11, 2, -1, -1, -1)
                    // Configuration comes before enabling. The handle is stored only after
                    // enabling, so an end call that runs in between cannot see a half-built
                    // handle.
                    enableHandle(handle)
                    cpuHandles.add(handle)
                    // Release the CPU boost once the timeout has passed
                    ThreadUtils.postDelayedSafely(::isHookActive, safeTimeout.toLong())
                    isSuccess = true
                }
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "burstCpu: ", t)
            }
        }
        XHSLog.debugAppLog("MtkCpuSoc", "burstCpu isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * Does the GPU boost despite its name. It follows the same steps as burstCpu: clamp the
     * timeout, register, configure, enable, store, then schedule isHooked.
     */
    override fun burstLevel(timeout: Int, level: Int): Boolean {
        var isSuccess = false
        if (!initSuccess) {
            return isSuccess
        }
        if (timeout > 0) {
            try {
                val safeTimeout = timeout.coerceIn(0, 10000)
                val handle = regScn()
                if (handle != -1) {
                    val valMaxGpu = GpuReadUtils.gpuFreqLevel.toInt()
                    // Both limits come from one reading. For example, 600 gives a minimum of 1000
                    // and a maximum of 600, while 0 or a negative value skips command 9.
                    val valMinGpu = valMaxGpu.coerceAtLeast(1000)
                    if (valMinGpu > 0) {
                        regScnConfig(handle, 8, valMinGpu, -1, -1, -1)
                    }
                    if (valMaxGpu > 0) {
                        regScnConfig(handle, 9, valMaxGpu, -1, -1, -1)
                    }
                    enableHandle(handle)
                    gpuHandles.add(handle)
                    // Release the GPU boost once the timeout has passed
                    ThreadUtils.postDelayedSafely(::isHooked, safeTimeout.toLong())
                    isSuccess = true
                }
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "burstGpu: ", t)
            }
        }
        XHSLog.debugAppLog("MtkCpuSoc", "burstGpu isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * After init this always returns false. It only logs that DDR boosting is unsupported, and
     * restoreCpuLevel treats it as the failing part.
     */
    override fun burstCpuLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        XHSLog.debugAppLog("MtkCpuSoc", "burstDdr unsupported!")
        return false
    }

    override fun burstThreadPriority(tid: Int, timeout: Int): Boolean {
        return super.burstThreadPriority(tid, timeout)
    }

    override fun burstThreadPriorityEnd(tid: Int): Boolean {
        return super.burstThreadPriorityEnd(tid)
    }

    override fun bindCpuCore(tid: Int, timeout: Int): Boolean {
        return super.bindCpuCore(tid, timeout)
    }

    override fun bindCpuCoreEnd(tid: Int): Boolean {
        return super.bindCpuCoreEnd(tid)
    }

    /**
     * After init this always returns false and never reads filePath.
     */
    override fun applyConfigFile(filePath: String?): Boolean {
        if (!initSuccess) {
            return false
        }
        XHSLog.debugAppLog("MtkCpuSoc", "prefetchFile unsupported!")
        return false
    }

    /**
     * Ends the GPU handles in the same snapshot-then-remove way that isHookActive ends the CPU
     * handles.
     */
    override fun isHooked(): Boolean {
        if (!initSuccess) {
            return false
        }
        var isSuccess = false
        try {
            val endedHandles = gpuHandles.toList()
            if (endedHandles.isNotEmpty()) {
                for (handle in endedHandles) {
                    disableHandle(handle)
                    unregHandle(handle)
                }
            }
            gpuHandles.removeAll(endedHandles)
            disableAll()
            isSuccess = true
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "burstGpuEnd: ", t)
        }
        XHSLog.debugAppLog("MtkCpuSoc", "burstGpuEnd isSuccess: $isSuccess")
        return isSuccess
    }

    /**
     * All three parts run, because each result is stored before the or. The result is true if the
     * CPU or GPU boost succeeded, since burstCpuLevel is always false after init.
     */
    override fun restoreCpuLevel(timeout: Int, level: Int): Boolean {
        if (!initSuccess) {
            return false
        }
        try {
            val burstCpu = burstCpu(timeout, level)
            val burstGpu = burstLevel(timeout, level)
            val burstDdr = burstCpuLevel(timeout, level)
            XHSLog.debugAppLog("MtkCpuSoc", "burstAllSoc burstCpu: $burstCpu burstGpu: $burstGpu burstDdr: $burstDdr")
            return burstCpu || burstGpu || burstDdr
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "Failed to burstAllSoc!", t)
        }
        return false
    }

    /**
     * Ends the CPU and GPU lists, then calls the service's reset-all. reset-all catches its own
     * errors, so the result rests only on the two end calls.
     */
    override fun restoreDefault(): Boolean {
        if (!initSuccess) {
            return false
        }
        try {
            val burstCpuEnd = isHookActive()
            val burstGpuEnd = isHooked()
            val burstDdrEnd = isAvailable()
            resetAll()
            XHSLog.debugAppLog("MtkCpuSoc", "burstAllSocEnd burstCpuEnd: $burstCpuEnd burstGpuEnd: $burstGpuEnd burstDdrEnd: $burstDdrEnd")
            return burstCpuEnd || burstGpuEnd || burstDdrEnd
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "Failed to burstAllSocEnd!", t)
        }
        return false
    }

    override fun init(context: Context, listener: InitCallBackListener?): Boolean {
        // A repeat call after success invokes the listener with true and does not store the new
        // context.
        if (initSuccess) {
            listener?.onInitResult(true)
            return true
        }
        this.context = context
        // A throw from initFunctions is logged and counted as false, so initSuccess stays false
        // and the listener hears false.
        if (runCatching {
            initFunctions(context)
        }.onFailure {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "init: ", it)
        }.getOrDefault(false)) initSuccess = true
        XHSLog.debugAppLog("MtkCpuSoc", "init isInitSuccess: $initSuccess")
        listener?.onInitResult(initSuccess)
        return initSuccess
    }

    /**
     * Synchronized so that concurrent init calls cannot run the class and method lookups twice.
     */
    @Synchronized
    private fun initFunctions(context: Context): Boolean {
        if (functionsLoaded) {
            return false
        }
        functionsLoaded = true
        try {
            perfClass = Class.forName("com.mediatek.perfservice.PerfServiceWrapper")
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: load class error!", t)
        }
        // The second class name is tried only when the first could not be loaded; failing both
        // ends init.
        if (perfClass == null) {
            try {
                perfClass = Class.forName("com.mediatek.perfservice.PerfServiceManager")
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: load class error!", t)
                //兜底再次都未找到
                return false
            }
        }

        // The constructor and the instance are required, so failing either aborts init. The method
        // lookups that follow are optional: a missing one leaves its field null, and its wrapper
        // then does nothing.
        try {
            perfConstructor = perfClass?.getConstructor(Context::class.java)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: getConstructor for context error!", t)
            return false
        }

        try {
            perfService = perfConstructor?.newInstance(context)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc","initFunctions: newInstance error!", t)
            return false
        }

        try {
            regScnMethod = perfClass?.getDeclaredMethod("userRegScn")
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userRegScn not exit!", t)
        }

        try {
            // userRegScnConfig is looked up with six primitive int parameters, to match
            // regScnConfig's call.
            val paramsTypes = Array(6) { Int::class.javaPrimitiveType!! }
            regScnConfigMethod = perfClass?.getDeclaredMethod("userRegScnConfig", *paramsTypes)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userRegScnConfig not exit!", t)
        }

        try {
            enableMethod = perfClass?.getDeclaredMethod("userEnable", Int::class.javaPrimitiveType)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userEnable not exit!", t)
        }

        try {
            disableMethod = perfClass?.getDeclaredMethod("userDisable", Int::class.javaPrimitiveType)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userDisable not exit!", t)
        }

        try {
            unregMethod = perfClass?.getDeclaredMethod("userUnreg", Int::class.javaPrimitiveType)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userUnreg not exit!", t)
        }

        try {
            resetAllMethod = perfClass?.getDeclaredMethod("userResetAll")
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userResetAll not exit!", t)
        }

        try {
            disableAllMethod = perfClass?.getDeclaredMethod("userDisableAll")
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "initFunctions: userDisableAll not exit!", t)
        }
        // True here only means the class and instance exist. If userRegScn was missing, every
        // later boost fails at registration with -1.
        return true
    }

    /**
     * All the wrappers below call the stored method on perfService and log any throw instead of
     * passing it on, so callers cannot tell that a step failed.
     */
    private fun disableHandle(handler: Int) {
        try {
            disableMethod?.invoke(perfService, handler)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userDisable: ", t)
        }
    }

    private fun disableAll() {
        try {
            disableAllMethod?.invoke(perfService)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userDisableAll: ", t)
        }
    }

    private fun enableHandle(handler: Int) {
        try {
            enableMethod?.invoke(perfService, handler)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userEnable: ", t)
        }
    }

    /**
     * Returns -1 when the method is missing, throws, or returns something that is not an Int; the
     * boost methods treat -1 as no handle.
     */
    private fun regScn(): Int {
        var callResult = -1
        try {
            val result = regScnMethod?.invoke(perfService)
            if (result is Int) {
                callResult = result
            }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userRegScn: ", t)
        }
        return callResult
    }

    private fun regScnConfig(handle: Int, cmd: Int, param1: Int, param2: Int, param3: Int, param4: Int) {
        try {
            regScnConfigMethod?.invoke(perfService, handle, cmd, param1, param2, param3, param4)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userRegScnConfig: ", t)
        }
    }

    private fun resetAll() {
        try {
            resetAllMethod?.invoke(perfService)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userResetAll: ", t)
        }
    }

    /**
     * Called right after disableHandle for each handle, so a handle is disabled before it is
     * unregistered.
     */
    private fun unregHandle(handler: Int) {
        try {
            unregMethod?.invoke(perfService, handler)
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("MtkCpuSoc", "userUnreg: ", t)
        }
    }
}
