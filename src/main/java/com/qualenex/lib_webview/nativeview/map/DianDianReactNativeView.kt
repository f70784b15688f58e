/*
 * Frame layout that hosts one RN container filling its whole area and swaps in a fresh container
 * whenever a different URL is requested. createRnWithUrl skips a repeated URL; otherwise it
 * replaces the container and initialises the new one with the URL. onMeasure keeps exact sizes
 * given by the parent, or else derives the height from the width divided by aspectRatio. Either
 * way, it pushes the final size to the current container.
 */
package com.qualenex.lib_webview.nativeview.map

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.commercial.beehive.widget.rn.TradeReactNativeContainerView
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.roundToInt

class DianDianReactNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "DianDianReactNativeMapView"
    }

    private var tradeReactNativeContainerView: TradeReactNativeContainerView

    // 记录当前加载的 URL，用于后续更新
    private var currentUrl: String? = null

    /**
     * Width-to-height ratio used unless the parent fixes both dimensions exactly. Assigning a
     * different value triggers a new layout pass, while assigning the same value does nothing.
     */
    var aspectRatio: Float = 1.6524f
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    /**
     * A container without a URL is added at construction, so the property always refers to a real
     * view that measurement can size before any URL is loaded.
     */
    init {
        // 初始化一个 RN 容器
        tradeReactNativeContainerView = TradeReactNativeContainerView(context)
        addView(tradeReactNativeContainerView, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * 根据URL重新创建RN容器
     */
    fun createRnWithUrl(url: String) {
        XHSLog.infoAppLog(TAG, " createRnWithUrl url=$url, currentUrl=$currentUrl")
        // The first call always proceeds because currentUrl starts null; later calls with an equal
        // URL keep the existing container.
        if (currentUrl == url) {
            XHSLog.infoAppLog(TAG, " createRnWithUrl url is same, skip recreate")
            return
        }

        // 如果已经有容器且URL变化了，先移除旧的
        if (tradeReactNativeContainerView.parent === this) {
            // This branch is also taken on the first URL, removing the uninitialised container
            // created in init.
            XHSLog.infoAppLog(TAG, " createRnWithUrl url changed, remove old view and recreate")
            removeView(tradeReactNativeContainerView)
        }

        // 创建新的RN容器并初始化
        tradeReactNativeContainerView = TradeReactNativeContainerView(context)
        addView(tradeReactNativeContainerView, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        currentUrl = url

        // 调用init方法，传入url参数
        tradeReactNativeContainerView.init(url)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // 如果宽高有确定值，优先使用并更新容器尺寸
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // super measures the children first; the setMeasuredDimension call that follows
            // overrides the frame's own size with the exact values.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // 更新容器尺寸
            tradeReactNativeContainerView.updateContainerSize(width, height)
            setMeasuredDimension(width, height)
        } else {
            // 否则按照比例计算
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // In non-exact modes the width is still read from the spec. For example, AT_MOST 1000
            // with ratio 1.6524 gives 1000 / 1.6524 ≈ 605.2, rounded to a height of 605. A ratio
            // of zero or below leaves the size computed by super unchanged.
            if (aspectRatio > 0) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                val height = (width / aspectRatio).roundToInt()
                // 更新容器尺寸
                tradeReactNativeContainerView.updateContainerSize(width, height)
                setMeasuredDimension(width, height)
            }
        }
    }

}
