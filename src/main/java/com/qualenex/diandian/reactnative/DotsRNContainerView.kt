/*
 * Wraps a TradeReactNativeContainerView in an IRnView so a React Native page can be hosted through
 * the generic view interface. init builds a fresh full-size container, relays its error, bundle,
 * paint and removal events to the two optional callbacks, and then applies any explicit size.
 * Later size changes of this view are pushed into the container. refresh tears the container down,
 * and setErrorView and bindData do nothing until init has run.
 */
package com.qualenex.diandian.reactnative

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.IRnView
import com.lorvodex.rn.spi.IRnViewCallback
import com.lorvodex.commercial.beehive.widget.rn.ITradeReactNativeContainerView
import com.lorvodex.commercial.beehive.widget.rn.TradeReactNativeContainerView

/**
 * 基于 TradeReactNativeContainerView 实现的 IRnView。
 */
internal class DotsRNContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IRnView(context, attrs, defStyleAttr) {

    /**
     * Null before init and after refresh. Every delegating method uses a safe call, so it is a
     * no-op then.
     */
    private var reactContainer: TradeReactNativeContainerView? = null

    override fun refresh() {
        reactContainer?.removeContainerView()
        removeAllViews()
        reactContainer = null
    }

    fun init(
        url: String,
        callback: IRnViewCallback?,
        bundleCallback: IRnBundleCallback?,
        width: Int?,
        height: Int?
    ) {
        // Discards the container from any earlier init, so at most one container stays attached.
        refresh()

        val container = TradeReactNativeContainerView(context)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        reactContainer = container
        addView(container, layoutParams)

        // Each container event goes to the matching callback. A null callback simply drops the
        // event.
        container.init(url, object : ITradeReactNativeContainerView() {
            override fun onErrorViewWillShow(view: TradeReactNativeContainerView?) {
                callback?.onErrorViewWillShow()
            }

            override fun onBundleLoaded(
                loadSuccess: Boolean,
                view: TradeReactNativeContainerView?
            ) {
                bundleCallback?.onResult(loadSuccess)
            }

            override fun onFcpFinish(view: TradeReactNativeContainerView?) {
                callback?.onFcpFinish()
            }

            override fun onFpFinish(view: TradeReactNativeContainerView?) {
                callback?.onFpFinish()
            }

            override fun onContainerRemoved(view: TradeReactNativeContainerView?) {
                callback?.onContainerRemoved()
            }
        })

        // Runs after reactContainer is assigned, so a size the caller passes in reaches the new
        // container.
        applySize(width, height)
    }

    fun applySize(width: Int?, height: Int?) {
        // Both dimensions must be present and positive. For example, (300, null) or (0, 200)
        // leaves the container at its match-parent layout.
        if (width != null && width > 0 && height != null && height > 0) {
            reactContainer?.updateContainerSize(width, height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Skips zero sizes and unchanged sizes, so a layout pass that keeps 300x200 does not
        // resize the container again.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            reactContainer?.updateContainerSize(w, h)
        }
    }

    override fun setErrorView(errorView: View) {
        reactContainer?.setErrorView(errorView)
    }

    override fun bindData(payload: Map<String, Any>) {
        reactContainer?.bindData(payload)
    }
}
