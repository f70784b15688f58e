/*
 * Runs a CPU and GPU benchmark in DeviceBenchmarkService while one chosen activity is in the
 * foreground, then reports the scores with hardware details. When that activity resumes, the
 * service is started and bound. The connection callback reads the CPU score on a worker thread and
 * starts the GPU bench. A main-looper handler then polls every second for the GPU profile. Once
 * the profile arrives, postApm sends it with device info through Apm, and the service is unbound
 * and stopped. Pausing the activity, or any failed service call, also tears the service down.
 */
package com.lorvodex.devicekit.benchmark

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import com.google.gson.Gson
import com.lorvodex.devicekit.IDeviceBenchmark
import com.lorvodex.devicekit.staticdevice.HardwareInfoProviderImpl
import com.lorvodex.devicekit.staticdevice.StaticDevice
import com.lorvodex.devicekit.util.DLog
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference

/**
 * All state lives in the companion, so every BenchmarkMonitor shares it, and the methods route
 * calls through instance.
 */
class BenchmarkMonitor {
    companion object {
        private const val TAG = "BenchmarkMonitor"

        @JvmField
        val instance = BenchmarkMonitor()

        /**
         * Callbacks fire on the main thread, so the CPU bench begins there and then moves its
         * blocking work onto LightExecutor.
         */
        private val serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                benchService = IDeviceBenchmark.Stub.asInterface(service)
                DLog.logError(TAG, "service bind success")
                serviceBound = true
                val benchmarkMonitor = instance
                benchmarkMonitor.doCpuBenchTest()
            }

            // Android calls this when the service connection is lost, not after unbindService, so
            // the flags are cleared here too; otherwise unbindAndDestroyService would act on a
            // dead binder.
            override fun onServiceDisconnected(name: ComponentName?) {
                DLog.logError(TAG, "service unbind")
                instance.run {
                    serviceBound = false
                    benchService = null
                }
            }
        }

        /**
         * Read on the main thread and on executor threads, hence volatile.
         */
        @Volatile
        private var serviceBound = false

        /**
         * Set once the CPU bench begins. Nothing in this class clears it, so later resumes and
         * later doCpuBenchTest calls do nothing.
         */
        @Volatile
        private var benchStarted = false

        /**
         * Kept so that stopService gets the same intent that started the service.
         */
        private var serviceIntent: Intent? = null

        private var benchService: IDeviceBenchmark? = null

        /**
         * Zero is treated as "no score yet" by postApm, so no report is sent until a non-zero
         * score is stored.
         */
        private var cpuScore: Float = 0f

        private var pollingHandler: Handler? = null

        /**
         * A weak reference so the monitor does not keep the activity alive; its context is used
         * for unbinding, stopping and collecting device info.
         */
        private var currentActivity: WeakReference<Activity>? = null

        private var benchStartTime: Long = 0

        private var currentActivityName = ""

        private var lastGpuResult: String = ""

        private val lifeCycleCallback = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            @TryCatchReviewed
            override fun onActivityResumed(activity: Activity) {
                // Only the activity whose class name equals currentActivityName takes part; every
                // other activity is ignored.
                if (activity.javaClass.name != currentActivityName) {
                    return
                }
                if (benchStarted) {
                    return
                } else {
                    DLog.logError(TAG, "$currentActivityName onResume")
                    // An INoteType activity whose isValid() returns false does not start the
                    // benchmark.
                    if (activity is INoteType && !activity.isValid()) {
                        return
                    }
                }
                try {
                    // startService comes before bindService, so the service is not tied only to
                    // this binding; it is later stopped explicitly by stopService.
                    serviceIntent = Intent(activity, DeviceBenchmarkService::class.java)
                    activity.startService(serviceIntent)
                    activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                    currentActivity = WeakReference(activity)
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG,"Failed to start benchmark service in onActivityResumed",e)
                }
            }

            @TryCatchReviewed
            override fun onActivityPaused(activity: Activity) {
                // Pausing the matching activity ends the run, even mid-benchmark. The pending poll
                // then finds benchService null and keeps re-posting instead of reporting.
                if (activity.javaClass.name != currentActivityName) {
                    return
                }
                try {
                    DLog.logError(TAG, "${currentActivityName} onPause")
                    if (serviceIntent != null && serviceBound) {
                        instance.unbindAndDestroyService()
                        currentActivity = null
                    }
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG,"Failed to unbind service in onActivityPaused",e)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
    }

    @TryCatchReviewed
    fun doCpuBenchTest() {
        // Guards against a second start, for example from a reconnect after onServiceDisconnected.
        if (benchStarted) {
            DLog.logError(TAG, "has already do bench")
            return
        }
        DLog.logError(TAG, "start do cpu bench")
        // The flag and start time are set even when benchService is null; in that case no bench
        // runs and nothing later clears the flag.
        benchStarted = true
        benchStartTime = System.currentTimeMillis()
        benchService?.let { service ->
            LightExecutor.submitNamedFunctionCompute("cpu_bench") {
                try {
                    cpuScore = service.cpuScore
                    instance.startGpuBench()
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG,"Failed to run CPU bench",e)
                    instance.unbindAndDestroyService()
                }
            }
        }
    }

    @TryCatchReviewed
    fun startGpuBench() {
        // Any exception from the remote calls tears the service down, so a failed bench leaves no
        // bound service behind.
        benchService?.let { service ->
            try {
                service.startGpuBench()
                instance.pollingGpuResult()
            } catch (e: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG,"Failed to start GPU bench",e)
                instance.unbindAndDestroyService()
            }
        }
    }

    @TryCatchReviewed
    fun pollingGpuResult() {
        // The handler is created once and reused. Each call posts one more message, so repeated
        // calls would run several poll loops at once.
        if (pollingHandler == null) {
            // Checks the service for a GPU result every second until one is available
            pollingHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // A non-zero what, a null service or an empty result all fall through and
                    // re-post the message one second later. Success and failure return early,
                    // which stops the loop.
                    if (msg.what == 0 && benchService != null) {
                        try {
                            val result = benchService?.gpuProfile
                            if (!result.isNullOrEmpty()) {
                                lastGpuResult = result
                                // postApm runs before the unbind, so it still sees currentActivity
                                // and captures the activity for its background task.
                                instance.postApm()
                                instance.unbindAndDestroyService()
                                return
                            }
                        } catch (e: Throwable) {
                            XHSLog.errorAppLogWithThrowable(TAG,"Failed to poll GPU result",e)
                            instance.unbindAndDestroyService()
                            return
                        }
                    }
                    pollingHandler?.sendEmptyMessageDelayed(0, 1000)
                }
            }
        }
        pollingHandler?.sendEmptyMessageDelayed(0, 1000)
    }

    fun postApm() {
        // Needs both a non-zero CPU score and a GPU result, plus an activity that has not been
        // collected; if any is missing, nothing is reported.
        if (cpuScore != 0f && lastGpuResult.isNotEmpty()) {
            val activity = currentActivity?.get() ?: return
            val benchResult = BenchResult(cpuScore, lastGpuResult)
            // Hardware collection runs on the short-IO executor. The Apm send is handed off again
            // through TrackerUtils.executeAsync, and the JSON strings are only logged.
            LightExecutor.submitNamedFunctionShortIo("fetchDeviceInfo") {
                val stdDevice = HardwareInfoProviderImpl()
                val cpuInfo = stdDevice.collectCpuInfo()
                val deviceInfo = stdDevice.collectDeviceInfo(activity)
                val memoryInfo = stdDevice.collectMemoryInfo(activity)
                val storageInfo = stdDevice.collectStorageInfo(activity)
                val result = StaticDevice.buildScoreParamModel(
                    cpuInfo,
                    deviceInfo,
                    memoryInfo,
                    storageInfo
                )
                val gson = Gson()
                val cpuJson = gson.toJson(result.cpuInfoModel)
                val generalJson = gson.toJson(result.generalDeviceModel)
                val memoryInfoJson = gson.toJson(result.memoryInfoModel)
                val storageInfoJson = gson.toJson(result.storageInfoModel)

                TrackerUtils.executeAsync {
                    reportCapaPerformance(
                        cpuJson,
                        generalJson,
                        memoryInfoJson,
                        storageInfoJson,
                        benchResult
                    )
                }
                DLog.logError(
                    TAG, "cpuJson: $cpuJson \n" +
                            "generaJson: $generalJson \n"
                )
                DLog.logError(
                    TAG, "memoryJson: $memoryInfoJson \n" +
                            "storageJson: $storageInfoJson \n" +
                            "benchResult: $benchResult \n" +
                            " costTime: ${System.currentTimeMillis() - benchStartTime}"
                )
            }
        }
    }

    @TryCatchReviewed
    fun unbindAndDestroyService() {
        // The check makes repeated calls harmless. If the activity was collected, the unbind and
        // stop calls are skipped, but the flags are still cleared.
        if (serviceBound && benchService != null) {
            try {
                currentActivity?.get()?.unbindService(serviceConnection)
                currentActivity?.get()?.stopService(serviceIntent)
                instance.run {
                    serviceBound = false
                    benchService = null
                }
                DLog.logError(TAG, "un bind and destroy service")
            } catch (e: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG,"Failed to unbind and destroy service",e)
            }
        }
    }

    private fun reportCapaPerformance(cpuJson: String, generalJson: String, memoryInfoJson: String, storageInfoJson: String, benchResult: BenchResult) {
        Apm.obtainBuilder()
            .setMeasurement("sns_capa_performance_info_collection")
            .configureSnsCapaPerformanceInfoCollection {
                this.type = 1318
                this.ratio = 1f
                this.source = "benchmark"
                this.cpuInfoJson = cpuJson
                this.generalDeviceJson = generalJson
                this.memoryInfoJson = memoryInfoJson
                this.storageInfoJson = storageInfoJson
                this.benchResult = benchResult.toString()
                // Computed again at send time, so this value can be slightly larger than the
                // costTime logged in postApm.
                this.costTime = (System.currentTimeMillis() - benchStartTime).toString()
            }
            .sendPb()
    }
}
