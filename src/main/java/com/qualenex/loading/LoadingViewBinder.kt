/*
 * Binds LoadingData items to LoadingView rows in a multitype RecyclerView list. Each holder gets
 * its own wrap-content LoadingView. Binding either fades a dismissing row out, or cancels
 * animations, restores full opacity, applies animationMap and updates the view. Recycling resets
 * the view, while detaching leaves animations running.
 */
package com.qualenex.loading

import android.animation.TimeInterpolator
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder

import io.sentry.android.core.SentryLogcatAdapter

open class LoadingViewBinder : ItemViewBinder<LoadingData, LoadingViewBinder.LoadingViewHolder>() {
    /**
     * When non-null, it is copied onto each bound LoadingView before update; when null, the view
     * keeps its existing map.
     */
    var animationMap:Map<String,Int>? = null
    private fun logD(message: String) {
        if (enableLog) {
            Log.d(TAG, message)
        }
    }

    private fun logW(message: String) {
        if (enableLog) {
            SentryLogcatAdapter.w(TAG, message)
        }
    }

    override fun onBindViewHolder(holder: LoadingViewHolder, item: LoadingData) {
        logD("onBindViewHolder: content=${item.content}, action=${item.action}, isDismissing=${item.isDismissing}")

        // Dismissing items return early without updating content, so the row fades out showing
        // whatever it last displayed.
        if (item.isDismissing) {
            // 正在消失，启动渐隐动画
            logD("onBindViewHolder: Loading正在消失，启动300ms渐隐动画")

            // The row fades to alpha 0 over 300 ms; the end action only logs.
            holder.itemView.animate()
                .alpha(0f)
                .setDuration(300)
                .setInterpolator(EaseOutCircInterpolator())
                .withEndAction {
                    logD("onBindViewHolder: 渐隐动画完成")
                }
                .start()

            return
        }

        // A holder reused after a fade would otherwise stay transparent, so animations are
        // cancelled and alpha is reset to 1 first.
        holder.cancelAnimation()
        holder.itemView.animate().cancel()
        holder.itemView.alpha = 1f
        animationMap?.let {
            holder.loadingView.animationMap = it
        }

        holder.loadingView.update(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): LoadingViewHolder {
        logD("onCreateViewHolder: 创建新的 ViewHolder")

        val context = group.context
        val loadingView = LoadingView(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return LoadingViewHolder(loadingView)
    }

    override fun onViewRecycled(holder: LoadingViewHolder) {
        super.onViewRecycled(holder)
        logD("onViewRecycled: 取消动画并重置状态")
        holder.reset()
    }

    override fun onViewDetachedFromWindow(holder: LoadingViewHolder) {
        super.onViewDetachedFromWindow(holder)
        logD("onViewDetachedFromWindow: 不取消动画，让动画继续")
    }

    /**
     * ViewHolder 持有 LoadingView，并提供动画控制方法
     */
    class LoadingViewHolder(val loadingView: LoadingView) : RecyclerView.ViewHolder(loadingView) {

        /**
         * 取消动画
         */
        fun cancelAnimation() {
            loadingView.cancel()
        }

        /**
         * 重置 LoadingView 状态
         */
        fun reset() {
            loadingView.reset()
        }
    }



    companion object {
        private const val TAG = "LoadingViewBinder"
        /**
         * Because this is private and false, logD and logW print nothing.
         */
        private var enableLog=false

        /**
         * 圆弧缓动插值器
         * 基于圆弧公式（x² + y² = 1）的 ease-out 曲线
         */
        class EaseOutCircInterpolator : TimeInterpolator {
            override fun getInterpolation(input: Float): Float {
                // Computes sqrt(1 - (t - 1)^2): t = 0 gives 0, t = 0.5 about 0.87, and t = 1 gives
                // 1, so most of the motion comes early.
                val shifted = input - 1f
                return Math.sqrt((1f - shifted * shifted).toDouble()).toFloat()

            }
        }


    }
}
