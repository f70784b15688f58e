/*
 * Binds LoadingData items to a DetailLoadingView row in a RecyclerView through MultiType's
 * ItemViewBinder. The animation map, summary flag and arrow callback given to the setters are kept
 * on the binder and copied into the view on every bind. Each bind cancels any running fade,
 * restores full alpha, and then does one of two things: it starts a 300 ms fade to transparent for
 * a dismissing item and stops there, or it shows the fallback or the detailed state depending on
 * whether the item has a detail. Recycling resets the view, while detaching from the window leaves
 * it as it is.
 */
package com.qualenex.loading

import android.annotation.SuppressLint
import android.animation.TimeInterpolator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.sqrt

/**
 * 长 Loading 消息的 ItemViewBinder
 *
 * 使用 DetailLoadingView 显示
 *
 * 支持：
 * - 渐隐消失动画（isDismissing 标记）
 */
@SuppressLint("LogNotTimber")
class DetailLoadingViewBinder : ItemViewBinder<LoadingData, DetailLoadingViewBinder.DetailLoadingViewHolder>() {

    companion object {
        /**
         * 渐隐动画插值器：easeOutCirc (circular ease-out)
         * 公式: f(t) = sqrt(1 - (t-1)^2) for t in [0, 1]
         */
        class EaseOutCircInterpolator : TimeInterpolator {
            /**
             * Traces a quarter circle: t=0 gives 0, t=0.5 gives sqrt(0.75)≈0.866 and t=1 gives 1.
             * Most of the alpha drop therefore happens early in the fade.
             */
            override fun getInterpolation(t: Float): Float {
                return sqrt(1f - (t - 1f) * (t - 1f))
            }
        }
    }

    /**
     * 动画状态映射表（由外部注入）
     */
    private var animationMap: Map<String, Int>? = null

    /**
     * 外部配置：是否启用摘要功能
     */
    private var summaryEnabled: Boolean = true

    /**
     * 箭头点击回调
     */
    private var onArrowClickListener: (() -> Unit)? = null

    override fun onBindViewHolder(
        holder: DetailLoadingViewHolder,
        item: LoadingData
    ) {
        XHSLog.debugAppLog("DetailLoadingViewBinder", "onBindViewHolder: content=${item.content}, action=${item.action}, summary=${item.detail?.summary}, isDismissing=${item.isDismissing}")

        // 取消在复用时的动画，避免旧的消失动画影响新的消息
        holder.itemView.animate().cancel()
        // A reused holder may have been faded partway or fully to 0 by an earlier dismissing bind.
        // Without this reset the new item could stay invisible.
        holder.itemView.alpha = 1f

        // 注入动画映射表
        animationMap?.let {
            // The map is pushed only when one was set. A null map leaves whatever the view already
            // held rather than clearing it.
            holder.getDetailLoadingView().animationMap = it
        }

        // 注入摘要开关状态
        holder.getDetailLoadingView().setSummaryEnabled(summaryEnabled)

        // 注入箭头点击回调
        holder.getDetailLoadingView().onArrowClickListener = onArrowClickListener

        // 处理渐隐消失动画
        if (item.isDismissing) {
            // 标记为正在消失，启动渐隐动画
            XHSLog.debugAppLog("DetailLoadingViewBinder", "onBindViewHolder: 启动渐隐动画")
            // The fade starts from the alpha of 1 just restored above.
            holder.itemView.animate()
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(EaseOutCircInterpolator())
                .start()
            // Returning here skips update and showFallbackLoading. The view keeps the content from
            // its previous bind while it fades.
            return
        }

        // 有 LoadingDetail 时使用它更新 UI，否则按无详情方式显示
        if (item.detail == null) {
            holder.getDetailLoadingView().showFallbackLoading()
        } else {
            holder.getDetailLoadingView().update(item)
        }

    }

    /**
     * Returning the view to its reset state lets the next item bound to this holder start clean.
     */
    override fun onViewRecycled(holder: DetailLoadingViewHolder) {
        super.onViewRecycled(holder)
        XHSLog.debugAppLog("DetailLoadingViewBinder", "onViewRecycled: 取消动画并重置状态")
        // Loading 被滚动离屏时，取消所有动画
        holder.reset()
    }

    override fun onViewDetachedFromWindow(holder: DetailLoadingViewHolder) {
        super.onViewDetachedFromWindow(holder)
        XHSLog.debugAppLog("DetailLoadingViewBinder", "onViewDetachedFromWindow: 不取消动画")
        // View 从窗口移除时，不需要特殊处理
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DetailLoadingViewHolder {
        XHSLog.debugAppLog("DetailLoadingViewBinder", "onCreateViewHolder: 创建长 Loading ViewHolder")
        // 创建 DetailLoadingView
        val detailLoadingView = DetailLoadingView(parent.context)
        // Uses RecyclerView's own LayoutParams type for a child of the list, sized to wrap its
        // content in both directions.
        detailLoadingView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return DetailLoadingViewHolder(detailLoadingView)
    }

    /**
     * Like the other two setters, this only reaches the view on the next bind. Rows already on
     * screen keep the old value until they are rebound.
     */
    fun setOnArrowClickListener(listener: (() -> Unit)?) {
        onArrowClickListener = listener
    }

    fun setSummaryEnabled(enabled: Boolean) {
        this.summaryEnabled = enabled
    }

    fun setAnimationMap(map: Map<String, Int>?) {
        this.animationMap = map
    }

    /**
     * ViewHolder for 长 Loading (DetailLoadingView)
     */
    class DetailLoadingViewHolder(
        private val detailLoadingView: DetailLoadingView
    ) : RecyclerView.ViewHolder(detailLoadingView) {

        fun startAnimation() {
            detailLoadingView.stopAllAnimations()
        }

        fun getDetailLoadingView(): DetailLoadingView = detailLoadingView

        fun reset() {
            detailLoadingView.reset()
        }
    }
}
