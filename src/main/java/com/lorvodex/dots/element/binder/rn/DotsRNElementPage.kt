/*
 * Sizes an RN element's container and attaches it inside the page's `rn_container` frame each time
 * data is bound. The controller is released when the page is destroyed. Binding stops early if the
 * frame is missing or the controller returns no container.
 */
package com.lorvodex.dots.element.binder.rn

import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.rebeka.dots.R
import com.lorvodex.systembar.findActivity

private const val MAP_CARD_MODULE = "sns-map-lite/map-card-v2"

private const val PARAM_MAP_ID = "id"

private const val PARAM_MAP_TYPE = "map_type"

private const val MAP_TYPE_TRACE = "trace"

private const val MAP_TYPE_LIST = "list"

private const val BUBBLE_HORIZONTAL_PADDING_DP = 32

private const val PREVIEW_CONFIG_KEY = "dots_v2_map_card_offscreen_preview"

private const val PREVIEW_TAG = "DotsMapCardPreview"

/**
 * Hosts the RN container of one element: the controller builds (or reuses) the container for the
 * element and its view fills the page's frame; the width is the screen's less the bubble padding.
 */
class DotsRNElementPage(
    private val messageInfoProvider: DotsAIMessageInfoProvider?
) : DotsSimpleElementPage<DotsRNElement>() {

    private val consumerContext: ChatAgentContext? by injectOrNull()

    /**
     * The callback gets a container and detaches its view from whatever parent currently holds it.
     */
    private val controller = DotsRNElementController(messageInfoProvider, { consumerContext }) { container ->
        (container.getView().parent as? ViewGroup)?.removeView(container.getView())
    }

    override fun onBindData(element: DotsRNElement) {
        val frame = view?.findViewById<FrameLayout>(R.id.rn_container) ?: return
        val metrics = frame.resources.displayMetrics
        // Width is in dp, truncated, less the bubble padding: with 1080 px at density 2.75 that is
        // 392 − 32 = 360.
        val widthDp = (metrics.widthPixels / metrics.density).toInt() - BUBBLE_HORIZONTAL_PADDING_DP
        // An explicit positive height wins. Otherwise the height comes from the aspect ratio, e.g.
        // 360 / 1.5 = 240. With neither, the height is null.
        val heightDp = when {
            element.height > 0 -> element.height
            element.aspectRatio > 0f -> (widthDp / element.aspectRatio).toInt()
            else -> null
        }
        val request = DotsRNElementController.BindRequest(frame.context.findActivity(), element, widthDp, heightDp, emptyMap())
        val containerView = controller.bind(request)?.getView() ?: return
        // The view is already in this frame, so nothing is re-added and the frame is not cleared.
        if (containerView.parent === frame) return
        (containerView.parent as? ViewGroup)?.removeView(containerView)
        frame.removeAllViews()
        frame.addView(containerView)
    }

    override fun onDestroy() {
        // The controller is released before the base teardown runs.
        controller.release()
        super.onDestroy()
    }

    override fun layoutResId(): Int = R.layout.dots_element_rn
}
