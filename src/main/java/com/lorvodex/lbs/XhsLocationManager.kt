/*
 * Acts as a single process-wide entry point for location requests and forwards each call to an
 * ILBS implementation. That implementation is chosen lazily on first use through ServiceLoader,
 * and LBSEmptyImpl is kept when no proxy supplies one. Request paths wrap the caller's callback
 * twice. preprocess optionally runs results through an ILocationTransform, then
 * InstrumentedCallback reports timing and outcome to LBSTracker and, for continuous requests,
 * records results in LBSSessionMonitor. Continuous requests open a session once a non-zero id
 * comes back, and removeLocationUpdates closes it.
 */
package com.lorvodex.lbs

import android.app.Application
import android.app.Notification
import android.content.Context
import android.os.SystemClock
import com.lorvodex.lbs.ILBS.LocationCallback
import com.lorvodex.lbs.dispatcher.Dispatcher
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.monitor.AppForegroundObserver
import com.lorvodex.lbs.monitor.LBSInitMonitor
import com.lorvodex.lbs.monitor.LBSSessionMonitor
import com.lorvodex.lbs.monitor.LBSTracker
import com.lorvodex.lbs.spi.ILBSProxy
import com.lorvodex.lbs.transform.ILocationTransform
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.spi.service.ServiceLoader

class XhsLocationManager private constructor(private val app: Application) : ILBS {


    /**
     * Holds the fallback that stays in place when the proxy service is absent, returns null, or
     * throws before assignment; the error log also reads its type.
     */
    private var impl: ILBS = LBSEmptyImpl(app)

    /**
     * Kotlin's default lazy is synchronized, so this block runs at most once even when several
     * threads make their first call together. Because every Throwable is caught, it finishes with
     * whatever impl holds.
     */
    private val lbsImplLazy = lazy {
        // 注册应用前后台生命周期监听
        AppForegroundObserver.registerLifecycleObserver()
        LBSInitMonitor.markInitStart()
        var initError: Throwable? = null
        try {
            val implProxy = ServiceLoader.create(ILBSProxy::class.java).service
            // The Elvis operator keeps the current (empty) implementation when either the proxy or
            // its createLbs result is null.
            impl = implProxy?.createLbs(app) ?: impl
            // Runs after impl is final, so the Dispatcher receives the same object the lazy value
            // will return.
            if (Dispatcher.config.enable) {
                Dispatcher.setUp(impl, app)
            }
            LBSLog.logInfo("Lifecycle", "LbsInited")
        } catch (t: Throwable) {
            LBSLog.logError(
                "Lifecycle",
                "InitImplFail",
                "lbs impl init failed",
                mapOf(
                    "implType" to impl.getImplType()
                ),
                t
            )
            // Kept so the finally block can hand the failure to LBSInitMonitor together with the
            // implementation actually in use.
            initError = t
        } finally {
            LBSInitMonitor.onFinish(impl, initError)
        }
        impl
    }

    /**
     * 位置结果变换，默认关闭
     */
    private var transform: ILocationTransform? = null
    /**
     * Results are transformed only when this flag is true and transform is non-null. With the flag
     * on but no transform, callbacks and getLastLocation pass through unchanged.
     */
    var transformEnabled = false

    override fun requestLocationOnce(locationMode: Int, timeoutMs: Long, callback: LocationCallback, retryTimes: Int):
            Int {
        // The transform wrapper is built first and becomes the delegate of the instrumented
        // wrapper. The tracker therefore sees the raw result from the implementation before the
        // transform runs.
        val wrappedListener = preprocess(callback)
        val startTime = SystemClock.elapsedRealtime()

        // 对于一次性请求，直接包装回调用于监控
        val instrumentedListener = InstrumentedCallback(
            delegate = wrappedListener,
            requestType = "once",
            startTime = startTime,
            implType = lbsImpl.getImplType(),
            isContinuous = false
        )

        return lbsImpl.requestLocationOnce(locationMode, timeoutMs, instrumentedListener, retryTimes)
    }

    override fun requestLocationUpdates(
        locationMode: Int,
        locationInterval: Long,
        callback: LocationCallback,
        retryTimes: Int
    ): Int {
        val wrappedListener = preprocess(callback)
        val startTime = SystemClock.elapsedRealtime()

        // 创建监控回调
        val instrumentedListener = InstrumentedCallback(
            delegate = wrappedListener,
            requestType = "updates",
            startTime = startTime,
            implType = lbsImpl.getImplType(),
            isContinuous = true
        )

        val requestId = lbsImpl.requestLocationUpdates(locationMode, locationInterval, instrumentedListener, retryTimes)
        // The id is set only after the implementation returns. A callback delivered synchronously
        // during the call records its session result under id 0.
        instrumentedListener.setRequestId(requestId)

        // 尚未回调结果时开始会话
        if (requestId != 0 && !instrumentedListener.isReported()) {
            // When the first result has already been reported synchronously, this call is skipped.
            // No session is opened for that request, although later results still call
            // recordResult with the real id.
            LBSSessionMonitor.startSession(
                requestId = requestId,
                requestType = "updates",
                intervalMs = locationInterval,
                implType = lbsImpl.getImplType()
            )
        }

        return requestId
    }

    /**
     * Treated as one-shot, so every callback on this wrapper is reported to LBSTracker.
     */
    override fun requestForceGps(callback: LocationCallback): Int {
        return lbsImpl.requestForceGps(
            InstrumentedCallback(
                delegate = preprocess(callback),
                requestType = "force_gps",
                startTime = SystemClock.elapsedRealtime(),
                implType = lbsImpl.getImplType(),
                isContinuous = false
            )
        )
    }

    override fun updateLastLocation(lbsResult: LBSBaseResult?) {
        lbsImpl.updateLastLocation(lbsResult)
    }

    override fun getLastLocation(): LBSBaseResult? {
            // The stored location is passed through the transform with a null error. The
            // transform's result is returned even when it is null and the implementation had a
            // location.
            if (transformEnabled) {
                val transform = transform
                if (transform != null) {
                    return transform.transform(lbsImpl.getLastLocation(), null).result
                }
            }
            return lbsImpl.getLastLocation()
        }

    override fun removeLocationUpdates(requestId: Int) {
        // The session is ended after removal for any id, including ids for which no session was
        // started.
        lbsImpl.removeLocationUpdates(requestId)
        // 结束会话统计
        LBSSessionMonitor.endSession(requestId)
    }

    override fun requestLocationUpdatesBackground(
        locationMode: Int,
        locationInterval: Long,
        callback: LocationCallback,
        notificationId: Int?,
        notification: Notification?,
        retryTimes: Int
    ): Int {
        val wrappedListener = preprocess(callback)
        val startTime = SystemClock.elapsedRealtime()

        val instrumentedListener = InstrumentedCallback(
            delegate = wrappedListener,
            requestType = "updates_bg",
            startTime = startTime,
            implType = lbsImpl.getImplType(),
            isContinuous = true
        )

        val requestId = lbsImpl.requestLocationUpdatesBackground(
            locationMode, locationInterval, instrumentedListener, notificationId, notification, retryTimes
        )
        instrumentedListener.setRequestId(requestId)

        // 启动会话监控
        if (requestId != 0 && !instrumentedListener.isReported()) {
            LBSSessionMonitor.startSession(
                requestId = requestId,
                requestType = "updates_bg",
                intervalMs = locationInterval,
                implType = lbsImpl.getImplType()
            )
        }

        return requestId
    }

    override fun cancelRequest(requestId: Int) {
        // Only forwards the call; this path does no session bookkeeping.
        lbsImpl.cancelRequest(requestId)
    }

    override fun isAvailable(context: Context): Boolean {
        return lbsImpl.isAvailable(context)
    }

    override fun getImplType(): LBSImplTypeEnum {
            return lbsImpl.getImplType()
        }

    /**
     * Returns the caller's callback itself when no transform applies. Otherwise it returns a fresh
     * wrapper that routes both success and failure through the same transform call.
     */
    private fun preprocess(decorator: LocationCallback): LocationCallback {
        if (transformEnabled) {
            val transformInMethods = transform ?: return decorator

            return object : LocationCallback {
                private fun postLocation(result: LBSBaseResult?, error: LBSError?) {
                    val location = transformInMethods.transform(result, error)
                    val innerResult = location.result
                    if (innerResult != null) {
                        decorator.onLocationSuccess(innerResult)
                    } else {
                        // If the transform yields neither a result nor an error, the caller gets
                        // error code -1. For example, a success input that the transform maps to
                        // result null and error null reaches the caller as onLocationFail(-1,
                        // "transform error").
                        decorator.onLocationFail(location.error ?: LBSError(-1, "transform error",
                            HashMap()))
                    }
                }

                override fun onLocationSuccess(location: LBSBaseResult) {
                    postLocation(location, null)
                }

                override fun onLocationFail(error: LBSError) {
                    postLocation(null, error)
                }
            }
        } else {
            return decorator
        }
    }

    /**
     * Every forwarding method goes through this getter, so the first call of any of them triggers
     * implementation loading.
     */
    private val lbsImpl: ILBS
        get() {
            return lbsImplLazy.value
        }

    companion object {
        @Volatile
        private var instance: XhsLocationManager? = null

        /**
         * Double-checked locking on a volatile field. Only the first Application passed in is
         * used; later arguments are ignored once the instance exists.
         */
        fun getOrCreate(app: Application): XhsLocationManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = XhsLocationManager(app)
                    }
                }
            }
            return instance!!;
        }
    }

    /**
     * 监控包装类，用于在回调时上报埋点和会话状态
     * - 持续型请求仅首次回调时上报，后续回调仅更新会话状态。
     * - 其他请求每次回调均上报。
     */
    private class InstrumentedCallback(
        private val delegate: LocationCallback,
        private val requestType: String,
        private val startTime: Long,
        private val implType: LBSImplTypeEnum,
        private val isContinuous: Boolean
    ) : LocationCallback {
        /**
         * Becomes true on the first callback and stays true. isReported reads it to decide whether
         * a session should still be opened.
         */
        @Volatile
        private var reported = false
        @Volatile
        private var requestId: Int = 0

        fun setRequestId(id: Int) {
            requestId = id
        }

        fun isReported(): Boolean = reported

        /**
         * Monitoring failures are caught and logged so the delegate still receives the location.
         * Exceptions thrown by the delegate itself are not caught here.
         */
        override fun onLocationSuccess(location: LBSBaseResult) {
            try {
                if (isContinuous) {
                    LBSSessionMonitor.recordResult(
                        requestId = requestId,
                        success = true,
                        result = location
                    )
                }
                // 非持续型请求每次上报；持续型请求仅首次回调上报
                if (!isContinuous || !reported) {
                    reported = true
                    // Cost is the elapsed realtime since the request was made. For example, a
                    // start of 1000 ms and a callback at 1350 ms give 350.
                    LBSTracker.reportLocationResult(
                        requestType = requestType,
                        success = true,
                        cost = SystemClock.elapsedRealtime() - startTime,
                        locationSource = location.resultSourceToString(),
                        locationSourceDetail = location.resultSourceDetail,
                        implType = implType,
                        result = location
                    )
                }
            } catch (e: Throwable) {
                LBSLog.logError(
                    "Lifecycle", "InstrumentedCallbackOnLocationSuccess",
                    extras = mapOf(
                        "errorMsg" to (e.message ?: e.toString()),
                        "requestId" to requestId,
                        "requestType" to requestType
                    ),
                    throwable = e
                )
            }
            // Runs outside the try block, so the caller is notified even if monitoring threw.
            delegate.onLocationSuccess(location)
        }

        override fun onLocationFail(error: LBSError) {
            try {
                if (isContinuous) {
                    LBSSessionMonitor.recordResult(
                        requestId = requestId,
                        success = false
                    )
                }
                // 非持续型请求每次上报；持续型请求仅首次回调上报
                if (!isContinuous || !reported) {
                    reported = true
                    LBSTracker.reportLocationResult(
                        requestType = requestType,
                        success = false,
                        cost = SystemClock.elapsedRealtime() - startTime,
                        implType = implType,
                        errorCode = error.errorCode,
                        errorMsg = error.reason ?: ""
                    )
                }
            } catch (e: Throwable) {
                LBSLog.logError(
                    "Lifecycle", "InstrumentedCallbackOnLocationFail",
                    extras = mapOf(
                        "errorMsg" to (e.message ?: e.toString()),
                        "requestId" to requestId,
                        "requestType" to requestType
                    ),
                    throwable = e
                )
            }
            // Same ordering as the success path: monitoring first, then the delegate regardless of
            // monitoring errors.
            delegate.onLocationFail(error)
        }

        /**
         * The hash and equality follow the wrapped delegate. The wrapper therefore matches its
         * delegate, or another wrapper of the same delegate, in hash-based lookups. That delegate
         * is the preprocess result, which equals the caller's callback only when no transform
         * wrapper was created.
         */
        override fun hashCode(): Int = delegate.hashCode()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return when (other) {
                is InstrumentedCallback -> delegate == other.delegate
                else -> delegate == other
            }
        }
    }
}
