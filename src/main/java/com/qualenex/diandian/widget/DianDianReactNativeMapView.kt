/*
 * Hosts one TradeReactNativeContainerView that fills a FrameLayout whose measured height comes
 * from its width divided by aspectRatio. createRnWithUrl swaps in a fresh container whenever the
 * URL changes and initializes it with that URL. onMeasure pushes the computed size down to
 * whichever container is current. A container is added at construction, so a child exists before
 * any URL is loaded.
 */
package com.qualenex.diandian.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.qualenex.diandian.guard.RnInitGuard
import com.lorvodex.commercial.beehive.widget.rn.TradeReactNativeContainerView
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.roundToInt

/**
 * 带等比缩放的RN地图视图容器
 *
 */
class DianDianReactNativeMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var currentUrl: String? = null
    /**
     * Replaced on each URL change; onMeasure sizes whichever instance this holds at that moment.
     */
    private var reactView = TradeReactNativeContainerView(context)

    var aspectRatio: Float = SCALE_RATIO
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DianDianReactNativeMapView::class.java, 54217)) return
            // Assigning the same ratio again skips requestLayout, so no extra layout pass runs.
            if (field != value) {
                field = value
                requestLayout() // 比例变化时重新布局
            }
        }

    init {
        addView(reactView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun createRnWithUrl(url: String) {
        if (PatchProxy.proxyVoid1Para(url, this, DianDianReactNativeMapView::class.java, 54220)) return

        RnInitGuard.ensureInitialized(context)
        XHSLog.infoAppLog("DianDianReactNativeMapView", " createRnWithUrl url=$url, currentUrl=$currentUrl")
        // A repeat call with the already loaded URL keeps the existing container and whatever it
        // has rendered.
        if (currentUrl == url) {
            XHSLog.infoAppLog("DianDianReactNativeMapView", " createRnWithUrl url is same, skip recreate")
            return
        }

        // Only detaches the old container if it is still a child of this view, so removeView is
        // never called for a view held elsewhere.
        if (reactView.parent === this) {
            XHSLog.infoAppLog("DianDianReactNativeMapView", " createRnWithUrl url changed, remove old view and recreate")
            removeView(reactView)
        }

        // 创建一个新地图视图
        val newReactView = TradeReactNativeContainerView(context).also { reactView = it }
        addView(newReactView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        currentUrl = url
        reactView.init(url) {
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, DianDianReactNativeMapView::class.java, 54219)) return

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 仅在aspectRatio>0时处理测量逻辑，否则fallback
        if (aspectRatio > 0) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Example: width 1080 with the default 1.6524 gives 1080 / 1.6524 ≈ 653.6, which
            // rounds to 654.
            val height = (width / aspectRatio).roundToInt()

            // 强制子View尺寸一致
            reactView.updateContainerSize(width, height)
            setMeasuredDimension(width, height)
        }
    }

    companion object {
        private const val SCALE_RATIO = 1.6524f
    }
}
