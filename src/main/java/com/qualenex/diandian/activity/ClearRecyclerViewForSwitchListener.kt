/*
 * A one-shot pre-draw listener used when switching chats. On the first pre-draw it removes itself,
 * restores the saved item animator and runs the optional callback. It then fades the list to full
 * opacity after two posts.
 */
package com.qualenex.diandian.activity

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.view.ChatRecyclerView

/**
 * 切换时：首次绘制前恢复 item 动画、执行回调，然后淡入列表
 */
internal class ClearRecyclerViewForSwitchListener(private val view: ChatRecyclerView, private val animator:RecyclerView.ItemAnimator?,val function: (() -> Unit)?) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // 只在第一次绘制回调中执行
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // 恢复动画效果
        view.itemAnimator = animator
        function?.invoke()
        // 两次 post 后再执行淡入
        view.post {
            postFadeIn(view)
        }

        // Returning true lets this frame draw as usual.
        return true
    }
    companion object{
        /**
         * 下一帧再执行 RecyclerView 淡入动画
         */
        fun postFadeIn(recyclerView: ChatRecyclerView){
            recyclerView.post {
                fadeInRecyclerView(recyclerView)
            }

        }
        private fun fadeInRecyclerView(recyclerView: ChatRecyclerView) {
            // Animates alpha to 1 over 220 ms, starting from whatever alpha the list has at that
            // moment.
            recyclerView.animate()
                .alpha(1f)
                .setDuration(220)
                .start()
        }
    }
}
