package com.qualenex.common.fluency

import android.content.Context
import android.view.WindowManager

/**
 * 统一管理所有「可调节」阈值 / 采样策略。
 */
object FluencyConst {

    /* ---------- 上报、采样 & 周期 ---------- */

    /** APM 上报采样率 (0.0 ~ 1.0) */
    const val REPORT_SAMPLE_RATE = 0.1f

    /** 全局统计周期（单位 ms） */
    const val GLOBAL_PERIOD_MS = 6_000L

    /** HUD 悬浮窗刷新间隔（单位 ms） */
    const val HUD_REFRESH_MS = 500L

    /* ---------- 掉帧阈值（单位: ns） ---------- */

    /** 42 ms */
    const val BASE_JANK_THRESHOLD_NS = 42_000_000L

    /** 84 ms */
    const val BIG_JANK_THRESHOLD_NS = 84_000_000L

    /** 126 ms */
    const val HUGE_JANK_THRESHOLD_NS = 126_000_000L

    /** 200 ms */
    const val SEVERE_JANK_THRESHOLD_NS = 200_000_000L

    /**
     * 读取默认屏幕的刷新率。
     *
     * 拿不到 WindowManager / Display，或取值非法时兜底 60Hz。
     */
    fun screenRefreshRate(context: Context): Int {
        // as? yields null instead of throwing, which leads to the 60Hz fallback.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val hz = wm?.defaultDisplay?.refreshRate ?: 60f
        // Rates like 59.94 truncate to 59; NaN, infinite or non-positive rates become 60.
        return if (hz.isFinite() && !hz.isNaN() && hz > 0f) hz.toInt() else 60
    }

    /* ---------- 辅助 ---------- */

    const val TAG = "dian-Fluency"
}
