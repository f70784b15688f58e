/*
 * Shows a looping Lottie animation as a list row for a loading message. createView inflates the
 * layout and keeps the animation view, and onViewCreated starts the animation and ties resuming
 * and stopping it to the row's window attach state. The page holds no data, so it returns an idle
 * data flow and an empty view model type.
 */
package com.lorvodex.dot_agent_page.agent.content.message.loading

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.EmptyViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.message.DotsLoadingMessage

import kotlinx.coroutines.flow.MutableStateFlow

import kotlin.reflect.KClass

/**
 * 消息列表中的 Loading item.
 */
class DotsLoadingMessagePage(private val mContext: Context) :
    IViewPage<DotsLoadingMessage, EmptyEvent, EmptyViewModel<DotsLoadingMessage>>() {

    /**
     * Assigned in createView, so createView must run before onViewCreated or the first access
     * throws.
     */
    private lateinit var loadingView: LottieAnimationView

    override fun getContext(): Context = mContext

    override fun createView(context: Context, container: ViewGroup?): View {
        // The view is not attached to the container here; the caller adds the returned view.
        val view = LayoutInflater.from(context).inflate(R.layout.dots_item_loading_message, container, false)
        loadingView = view.findViewById(R.id.loadingView)
        return view
    }

    override fun onViewCreated(view: View) {
        // INFINITE keeps the loop running until cancelAnimation is called on detach.
        loadingView.repeatCount = LottieDrawable.INFINITE
        loadingView.playAnimation()

        // 随 attach / detach 恢复或停下 Lottie 动画
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The guards keep repeated attach or detach callbacks from calling playAnimation() or cancelAnimation()
                // twice in a row.
                if (!loadingView.isAnimating) {
                    loadingView.playAnimation()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (loadingView.isAnimating) {
                    loadingView.cancelAnimation()
                }
            }
        })
    }

    override fun createDataFlow(): MutableStateFlow<DataState<DotsLoadingMessage>> {
        // The flow starts at NotStarted and stays there, as nothing in this page writes to it.
        return MutableStateFlow(DataState.NotStarted)
    }

    /**
     * The class literal has no type argument at runtime, so this cast to the generic type is
     * unchecked and only satisfies the declared return type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun viewModelClass(): KClass<out EmptyViewModel<DotsLoadingMessage>> =
        EmptyViewModel::class as KClass<out EmptyViewModel<DotsLoadingMessage>>
}
