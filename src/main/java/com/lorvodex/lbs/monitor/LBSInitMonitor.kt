/*
 * Reports how LBS initialization ended, once per process. markInitStart stores a start time, and a
 * later onFinish classifies the outcome, measures elapsed time, writes a local log and submits one
 * tracking event on a background executor. Calls are expected in that order: without markInitStart
 * the cost is reported as 0.
 */
package com.lorvodex.lbs.monitor

import android.os.SystemClock
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.LBSEmptyImpl
import com.lorvodex.lbs.LBSImplTypeEnum
import com.lorvodex.lbs.utils.LBSLog
import com.lorvodex.utils.async.LightExecutor

/**
 * LBS 初始化结果上报，只报一次。
 *
 * 上报字段：code, msg, cost(ms), engine_type
 * 逻辑：
 *   - 初始化过程中有异常 → code=-1, msg=init_failed:<异常>
 *   - 最终为空实现 → code=-2, msg=empty_impl（空实现降级）
 *   - 其余情况 → code=0, msg=success
 */
object LBSInitMonitor {

    /**
     * Once set, every later onFinish returns at once.
     */
    @Volatile
    private var initReported: Boolean = false

    private var initStartMs: Long = 0L

    /**
     * 记录初始化起始时间，用于上报 cost。
     */
    fun markInitStart() {
        initStartMs = SystemClock.elapsedRealtime()
    }

    /**
     * 上报初始化结果。只上报一次，重复调用忽略。
     *
     * @param impl 最终使用的引擎实例
     * @param error 初始化过程中若有异常则传入，否则传 null
     */
    fun onFinish(impl: ILBS, error: Throwable?) {
        if (initReported) return
        // The flag is set before any reporting work, so repeat calls are ignored even if the steps
        // below fail.
        initReported = true

        // Order matters: a passed error wins even when the impl is also the empty one, so that
        // case reports -1, not -2.
        val (code, msg) = when {
            error != null -> -1 to "init_failed:${error}"
            impl is LBSEmptyImpl -> -2 to "empty_impl"
            else -> 0 to "success"
        }

        // A value of 0 means markInitStart never ran, because elapsedRealtime is positive once the
        // device has booted.
        val costMs = if (initStartMs > 0) {
            SystemClock.elapsedRealtime() - initStartMs
        } else {
            0L
        }

        // The engine type comes from the impl even when an error is reported, so failed inits
        // still say which engine they ended on.
        val engineType = engineTypeCode(impl.getImplType())

        LBSLog.logInfo(
            "Lifecycle",
            "InitResultReport",
            extras = mapOf(
                "code" to code,
                "costMs" to costMs,
                "engineType" to engineType,
                "eventName" to "lbs_init_result",
                "msg" to msg
            )
        )

        // The tracker call runs on the executor, not the caller's thread, and captures only the
        // already computed local values.
        @Suppress("ForceSubmit")
        LightExecutor.submitNamedFunctionShortIo("lbs_init_result") {
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("lbs_init_result")
                    .sampleRate(1.0)
                    .putInt("code", code)
                    .putString("msg", msg)
                    .putInt("engine_type", engineType)
                    .putLong("cost", costMs)
            )
        }
    }

    /**
     * 将 implType 映射为数值 engine_type：
     * 0=空实现 / 1=腾讯引擎 / 2=谷歌引擎 / 3=系统引擎
     */
    fun engineTypeCode(type: LBSImplTypeEnum): Int = when (type) {
        // The when has no else branch, so adding an LBSImplTypeEnum constant will not compile
        // until it is mapped here.
        LBSImplTypeEnum.LBS_IMPL_TYPE_QQ -> 1
        LBSImplTypeEnum.LBS_IMPL_TYPE_GP -> 2
        LBSImplTypeEnum.LBS_IMPL_TYPE_SYSTEM -> 3
        LBSImplTypeEnum.LBS_IMPL_TYPE_EMPTY -> 0
    }
}
