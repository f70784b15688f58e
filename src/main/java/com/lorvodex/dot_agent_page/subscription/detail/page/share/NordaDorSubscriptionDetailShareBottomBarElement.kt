/*
 * Shows a share bar at the bottom of the subscription detail page, and drives it from flows on an
 * injected DotsShareMode. createView inflates the bar hidden, and onViewCreated then pads it above
 * the navigation bar and colours it for the current skin. It also starts coroutines that show the
 * bar when `loading` emits true and enable the button when `selectedCount` is positive. A tap logs
 * a click event with the selected ids and asks the page dispatcher to open the share panel. A skin
 * listener is registered in onViewCreated and removed in onDestroy.
 */
package com.lorvodex.dot_agent_page.subscription.detail.page.share

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlin.Unit

/**
 * [订阅详情页] 底部固定「分享」按钮（结构 + 样式 + click listener）。
 *
 * 复用 [DotsShareMode]（ViewPage 声明）：
 * - 仅 [DotsShareMode.loading] 时显示底栏；否则隐藏
 * - 选中数 > 0 才可用
 */
class NordaDorSubscriptionDetailShareBottomBarElement : IViewElement<Unit, NordaDorSubscriptionDetailShareBottomBarEvent, NordaDorSubscriptionDetailShareBottomBarViewModel>() {

    /**
     * When this is not injected, onViewCreated stops early, so the bar is padded and coloured but
     * never shown and never wired to clicks.
     */
    private val dotsShareMode: DotsShareMode? by injectOrNull()
    private val dotsContext: ChatAgentContext? by injectOrNull()
    /**
     * Looked up by a named key; if nothing is bound, a tap still logs tracking but opens no panel.
     */
    private val pageActionDispatcher: ActionDispatcher? by injectOrNull("search_agent_element_page_action_dispatcher")

    private lateinit var rootView: View
    /**
     * Nullable because findViewById can return null; every use goes through a safe call.
     */
    private var shareButton: View? = null

    // ==================== Skin Support ====================

    private val skinChangeListener = SkinManager.OnSkinChangeListener { _, _, _ ->
        updateBackgroundColor()
    }

    /**
     * Reads the skin at each call and writes to rootView, so it must not run before createView has
     * assigned rootView.
     */
    private fun updateBackgroundColor() {
        rootView.setBackgroundColor(
            if (SkinConfig.isLightSkin()) {
                Color.parseColor("#F5F5F5")
            } else {
                Color.parseColor("#19191E")
            }
        )
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        // Inflated as GONE so the bar stays hidden until loading emits true; if DotsShareMode is
        // missing it never becomes visible.
        rootView = LayoutInflater.from(context).inflate(R.layout.dots_agent_page_share_bottom_bar, parent, false).apply {
            visibility = View.GONE
        }
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so SkinManager stops calling into a destroyed element; the safe call does
        // nothing when there is no default instance.
        SkinManager.getDefaultInstance()?.removeSkinChangeListener(skinChangeListener)
    }

    override fun onViewCreated(view: View) {
        // Apply bottom padding for navigation bar
        val context = context
        val navigationBarHeight = NavigationBarUtil.getNavigationBarCurrentHeight(context)
        // Adds to the layout's own bottom padding, e.g. 12px existing + 48px bar = 60px; a height
        // of zero leaves padding untouched.
        if (navigationBarHeight > 0) {
            rootView.setPadding(
                rootView.paddingLeft,
                rootView.paddingTop,
                rootView.paddingRight,
                rootView.paddingBottom + navigationBarHeight
            )
        }

        shareButton = rootView.findViewById(R.id.btn_share)
        // Needed once up front because the listener only reacts to later skin changes.
        updateBackgroundColor()

        // Register skin change listener
        SkinManager.getDefaultInstance()?.addSkinChangeListener(skinChangeListener)

        // Copied to a local so the null check holds inside the click lambda and coroutines below.
        val mode = dotsShareMode
        if (mode == null) {
            log.w("DotsShareDbg", "SubscriptionDetailShareBottomBarElement skipped: DotsShareMode not injected (ViewPage should declare it in onCreate)")
            return
        }

        // Taps are throttled, and the subscription is tied to the element's auto-dispose scope.
        shareButton?.throttleClicks()?.subscribeWithCrash(getAutoDispose()) {
            // Taken at tap time, so the ids match the current selection, e.g. [a, b] becomes "a,b"
            // as messageId.
            val selectedIds = mode.selectedIds.value
            val ids = selectedIds.joinToString(",")

            // Track share button click
            dotsContext?.let { context ->
                context.getTrackHelper()?.let { tracker ->
                    UBATrackerUtils.shareButtonClick(
                        pageStatus = tracker.pageStatus.value,
                        sourceContent = tracker.traceId ?: "",
                        searchResultSource = tracker.requestId,
                        dotsSessionId = tracker.sourceName,
                        messageId = ids
                    )
                }
            }

            // Sent whether or not tracking ran, since tracking is skipped when dotsContext or its
            // helper is absent.
            pageActionDispatcher?.sendAction(
                DotsPageActivityAction.OpenSharePanelAction(
                    hostScene = NordaDorHostScene.SUBSCRIPTION_DETAIL
                )
            )
        }

        // View visibility + click enable (selected count)
        coroutineScope.launch {
            // Every true emission logs an impression again, not only the first one.
            mode.loading.collect { visible ->
                rootView.visibility = if (visible) View.VISIBLE else View.GONE

                // Track share button impression when it appears
                if (visible) {
                    dotsContext?.let { context ->
                        context.getTrackHelper()?.let { tracker ->
                            UBATrackerUtils.shareButtonImpression(
                                pageStatus = tracker.pageStatus.value,
                                sourceContent = tracker.traceId ?: "",
                                searchResultSource = tracker.requestId,
                                dotsSessionId = tracker.sourceName
                            )
                        }
                    }
                }
            }
        }
        // Runs in its own coroutine because collect suspends while the flow is active, so a second
        // collect in the first coroutine would not run in parallel.
        coroutineScope.launch {
            // For example, a count of 0 disables the button and 3 enables it.
            mode.selectedCount.collect { count ->
                shareButton?.isEnabled = count > 0
            }
        }
    }

    /**
     * Tells the framework which ViewModel type to create for this element.
     */
    override fun viewModelClass(): KClass<NordaDorSubscriptionDetailShareBottomBarViewModel> =
        NordaDorSubscriptionDetailShareBottomBarViewModel::class

    companion object
}
