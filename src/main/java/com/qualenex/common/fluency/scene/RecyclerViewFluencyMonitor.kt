package com.qualenex.common.fluency.scene

import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.config.CommonConfig
import com.qualenex.common.fluency.FluencyConst
import com.qualenex.common.fluency.evaluator.SlideFluencyEvaluator

/**
 * 长列表场景的标准接入入口。
 *
 * 使用方式：
 * ```
 * RecyclerViewFluencyMonitor.attach(recyclerView, "home_feed")
 * ```
 * 内部会为该 RecyclerView 创建一个 [SlideFluencyEvaluator] 实例，
 * 在滚动状态从 IDLE 进入 SETTLING/DRAGGING 时自动 start，回到 IDLE 时自动 stop。
 *
 * 同一个 Activity 的多个 RecyclerView 可以各自调用，互不干扰。
 * 功能关闭时（CommonConfig.enableFluencyMonitor=false）直接返回，不挂任何监听。
 */
object RecyclerViewFluencyMonitor {

    fun attach(recyclerView: RecyclerView, scene: String) {
        // When the feature is off, no evaluator or listener is created. Enabling it later needs
        // another attach call.
        if (!CommonConfig.enableFluencyMonitor) return
        // Each call creates its own evaluator for its own listener. Calling attach twice on one
        // RecyclerView adds a second pair.
        val evaluator = SlideFluencyEvaluator(
            FluencyConst.screenRefreshRate(recyclerView.context)
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                when (newState) {
                    // A drag that turns into a fling goes DRAGGING to SETTLING without IDLE in
                    // between, so start can run twice per gesture. Only IDLE calls stop.
                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> evaluator.start(scene)
                    RecyclerView.SCROLL_STATE_IDLE -> evaluator.stop()
                }
            }
        })
    }
}
