/*
 * Shows a chat conversation in a RecyclerView, fed by the shared ChatViewModel, and routes every
 * card callback from ChatAdapter to view-model calls, dialogs, payment, or a deeplink router.
 * onViewCreated builds the adapter and list first, then the observers that use the adapter, then
 * the scroll and click listeners. Scrolling runs both ways: scroll events from the view model jump
 * or glide to the bottom or pin a query near the top, while user scrolls trigger history loading,
 * fade the host's scroll-to-bottom view in or out, and switch off auto-scroll. The binding, the
 * adapter observer and the event-bus subscriptions live only between onCreateView and
 * onDestroyView, and rvPaddingTop records the top padding that was last applied.
 */
package com.qualenex.diandian.fragment

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setPaddingBottom
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.activity.getChatViewModel
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.bean.CheckoutAddressSelectedEvent
import com.qualenex.diandian.databinding.FragmentChatListBinding
import com.qualenex.diandian.model.ChatAnswer
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatIntent
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectDialog
import com.qualenex.diandian.settlement.pay.cashierselect.RebekaPayMethodSwitchEvent
import com.qualenex.diandian.settlement.pay.entity.buildPayWayKey
import com.qualenex.diandian.settlement.pay.tabulation.TabulationDialog
import com.qualenex.diandian.settlement.variants.GoodsVariantDialog
import com.qualenex.diandian.settlement.variants.RebekaVariantSwitchEvent
import com.qualenex.diandian.ui.element.LoadingDetailBottomSheet
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.view.ExploreMoreHalfScreenView
import com.qualenex.diandian.view.animate.MessageItemAnimator
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySuccess
import com.lorvodex.xhs.pay.lib.PaymentManager
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.log.XHSLog

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.launch

import kotlin.math.abs

/**
 * 聊天列表Fragment
 * 包含聊天消息列表、下拉刷新、滚动到顶部功能
 */
class ChatListFragment : Fragment() {
    /**
     * Tag passed to every app-log call in this class.
     */
    private val TAG = "dian-ChatListFragment"
    /**
     * Set in onCreateView and cleared in onDestroyView; binding's !! throws outside that window,
     * so public helpers such as setTopPadding or scrollToTop must only be called while the view
     * exists.
     */
    private var _binding: FragmentChatListBinding? = null
    val binding: FragmentChatListBinding
        get() = _binding!!

    /**
     * Recreated by each setupRecyclerView call; because it is lateinit, calling getChatAdapter or
     * scrollToTop before the first onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ChatAdapter

    /**
     * True from SCROLL_STATE_DRAGGING until SCROLL_STATE_IDLE, so a fling that follows a drag
     * still counts as manual and keeps disabling auto-scroll on every onScrolled.
     */
    private var isManualScrolling = false

    /**
     * Resolved lazily on first access, so the lookup runs after the fragment is attached rather
     * than at construction.
     */
    private val chatViewModel: ChatViewModel by lazy { this@ChatListFragment.getChatViewModel() }

    /**
     * Records the intended button state rather than the current alpha; it is flipped before the
     * animation starts, so repeated calls during a 200 ms fade return early.
     */
    private var isScrollButtonVisible = false

    // 聊天列表RecyclerView的paddingTop和paddingBottom
    private var rvPaddingTop = 0
    /**
     * 40dp converted with the system display metrics, restored by resetChatPaddingBottom; at
     * density 3.0 this is 120 px.
     */
    private var rvPaddingBottom =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics).toInt()

    // 是否阻止滚动到底部
    private var shouldPreventScrollToBottom = false
    /**
     * Exposes the current adapter to the host; valid only after setupRecyclerView has run.
     */
    fun getChatAdapter(): ChatAdapter {
        return adapter
    }

    fun getRecyclerView(): RecyclerView {
        return binding.chatList
    }

    // 滚动按钮的淡入淡出
    private fun fadeInScrollButton() {
        // The host's empty view acts as the scroll-to-bottom button; if the activity is not a
        // ChatListFragmentHost or has no such view, both fades do nothing.
        val emptyView = (activity as? ChatListFragmentHost)?.getEmptyView() ?: return
        if (isScrollButtonVisible) return

        isScrollButtonVisible = true
        // Alpha is reset to 0 only when the view is hidden, so a fade-in that interrupts a running
        // fade-out continues from the current alpha instead of flashing.
        if (emptyView.visibility != View.VISIBLE) {
            emptyView.alpha = 0f
            emptyView.show()
        }

        // Cancelling first stops any running fade so the new alpha target takes over.
        emptyView.animate().cancel()
        emptyView.animate().alpha(1f).setDuration(200).start()
    }
    private fun fadeOutScrollButton() {
        val emptyView = (activity as? ChatListFragmentHost)?.getEmptyView() ?: return

        if (!isScrollButtonVisible) return

        isScrollButtonVisible = false

        emptyView.animate().cancel()
        emptyView.animate().alpha(0f).setDuration(200).withEndAction {
            // A fade-in may have started during the 200 ms fade-out; the flag check keeps the end
            // action from hiding a button that should be visible again.
            if (!isScrollButtonVisible) {
                emptyView.hide()
            }
        }.start()
    }

    /**
     * Adds the status bar height above adapter position 0, and only while the view model's
     * needsTopInset() returns true; it is evaluated on each layout pass and removed by
     * setTopPadding(0).
     */
    private val topItemDecoration = object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.adapter != null) {
                // A view that is being removed can report NO_POSITION (-1), which never matches 0,
                // so such views get no inset.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0 && chatViewModel.needsTopInset()) {
                    val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireActivity())
                    outRect.top = statusBarHeight
                    XHSLog.debugAppLog(
                        TAG,
                        "getItemOffsets: pos=0, outRect.top=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                                "px)"
                    )
                }
            }
        }
    }

    /**
     * Kept so onDestroyView can unregister the exact instance registered in setupObservers.
     */
    private var adapterDataObserver: androidx.recyclerview.widget.RecyclerView.AdapterDataObserver? = null

    // 结算卡片弹窗回传的切换事件，随 view 订阅与释放
    private var checkoutEvents: CompositeDisposable? = null

    /**
     * Returns the generateId of the first ChatAnswer whose msgId matches, skipping other item
     * types; yields "" for an empty msgId, a non-ChatAdapter adapter, or no match, and
     * openShoppingDetailRN then omits the parameter.
     */
    private fun findGenerateIdByMsgId(msgId: String): String {
        if (msgId.isEmpty()) return ""

        val list = binding.chatList.adapter as? ChatAdapter ?: return ""
        return list.items.firstNotNullOfOrNull {
            val item = it as? ChatAnswer
            if (item?.msgId == msgId) item
            else null
        }?.generateId ?: ""
    }

    /**
     * findLastVisibleItemPosition counts partly visible items; on an empty list itemCount - 1 is
     * -1, which equals NO_POSITION, so the second check keeps an empty list from counting as
     * scrolled to the bottom.
     */
    private fun isLastItemVisible(): Boolean {
        // 判断是否滑动到底部
        val layoutManager = binding.chatList.layoutManager as? LinearLayoutManager ?: return false
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        return lastVisibleItemPosition == layoutManager.itemCount - 1 &&
                lastVisibleItemPosition != RecyclerView.NO_POSITION
    }

    /**
     * Hides the button when nothing is laid out or the view model is loading; otherwise shows it
     * exactly when the list can still scroll down. For example, scrolling one pixel above the
     * bottom makes canScrollVertically(1) true and fades the button in.
     */
    private fun needShowScrollButton() {
        // 显示滑动到底部按钮
        val linearLayoutManager =
            binding.chatList.layoutManager as? LinearLayoutManager ?: return

        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
        if (lastVisibleItem == RecyclerView.NO_POSITION || chatViewModel.isLoading.value == true) {
            fadeOutScrollButton()
        } else {
            val canScroll = binding.chatList.canScrollVertically(1)
            if (canScroll) {
                fadeInScrollButton()
            } else {
                fadeOutScrollButton()
            }
        }
    }

    private fun openShoppingDetailRN(deeplink: String, chatId: String, msgId: String) {
        if (deeplink.isNotEmpty()) {
            // 构建完整的RN URL，添加参数
            val separator = if (deeplink.contains("?")) "&" else "?"
            val isDarkMode = ThemeManager.isDarkMode(requireContext())
            val theme = if (isDarkMode) "dark" else "light"
            // skillId and skillSessionId come from MainActivity2's currentChatViewModel, not this
            // fragment's chatViewModel; under any other activity both are null and their
            // parameters are left out.
            val skillId = (requireActivity() as? MainActivity2)?.currentChatViewModel?.getSkillId()

            val generateId = findGenerateIdByMsgId(msgId)
            val skillSessionId = (requireActivity() as? MainActivity2)?.currentChatViewModel?.getCurrentChatId()
            val fullUrl = buildString {
                append("$deeplink$separator")
                append("chatId=$chatId")
                append("&messageId=$msgId")
                append("&themeType=$theme")
                append("&chatType=main")
                if (skillId != null) {
                    append("&skillId=$skillId")
                }
                if (generateId.isNotEmpty()) {
                    append("&generateId=$generateId")
                }
                if (!skillSessionId.isNullOrEmpty()) {
                    append("&skillSessionId=${skillSessionId}")
                }
            }

            // The finished URL goes to the router; this method does not check the result.
            RouterManager.dispatchRewritten(fullUrl)
        }
    }

    /**
     * Works only while the view model is loading and a position is given. If the target is not the
     * first visible item, it smooth-scrolls the item to the top; if it already is first but its
     * top sits more than 50dp down, it jumps so the top lands 50dp above the list's start edge.
     */
    private fun scrollQueryToTop(position: Int?) {
        // 将指定位置的消息滚动到顶部
        if (chatViewModel.isLoading.value != true) return
        if (position == null) return
        val linearLayoutManager =
            binding.chatList.layoutManager as LinearLayoutManager
        if (linearLayoutManager.findFirstVisibleItemPosition() != position) {
            smoothScrollToPosition(position, LinearSmoothScroller.SNAP_TO_START)
        } else {
            val view = linearLayoutManager.findViewByPosition(position)
            // A target with no laid-out view counts as top 0, which never exceeds the offset, so
            // no jump happens. At density 3.0 the offset is 150 px; a top of 200 triggers
            // scrollToPositionWithOffset(position, -150).
            val top = view?.top ?: 0
            val offset50dp =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics)
                    .toInt()
            if (top > offset50dp) {
                linearLayoutManager.scrollToPositionWithOffset(position, -offset50dp)
            }
        }
    }

    /**
     * Jumps without animation to the last index; on an empty adapter floorIndex is -1.
     */
    private fun scrollToBottom() {
        val floorIndex = adapter.itemCount - 1
        XHSLog.infoAppLog(TAG, "scrollToBottom lastIndex:$floorIndex")
        binding.chatList.layoutManager?.scrollToPosition(floorIndex)
    }

    // 设置点击事件
    private fun setupClickListeners() {
        (activity as? ChatListFragmentHost)?.getEmptyView()?.let { view ->
            view.setOnClickListener {
                // 立刻滚动到底部
                binding.chatList.stopScroll()
                // HistoryChatActivity scrolls locally; every other host hands the request to the
                // view model as ToNewestMessage.
                if (activity is HistoryChatActivity) {
                    scrollToBottom()
                } else {
                    chatViewModel.processIntent(ChatIntent.ToNewestMessage)
                }
                // Hides the button at once instead of waiting for onScrolled; a later onScrolled
                // can show it again if the list still scrolls down.
                fadeOutScrollButton()
            }
        }

        // The spinner started by the pull is stopped by the hasMoreHistoryData observer, which
        // sets isRefreshing to false on each emission.
        binding.refreshLayout.setOnRefreshListener {
            chatViewModel.processIntent(ChatIntent.PullDownLoadMessage)
        }
    }

    /**
     * Must run after setupRecyclerView because it registers on and submits to the adapter; flows
     * and LiveData are bound to viewLifecycleOwner, so they stop with the view.
     */
    private fun setupObservers() {
        // 观察聊天消息列表
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view's scope but keyed to the fragment's own lifecycle: collection
            // is cancelled below STARTED and relaunched when the fragment starts again.
            this@ChatListFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                chatViewModel.messageListState.collect { messageList ->
                    // 展开clarify卡片
                    messageList.forEach {
                        if (it is ChatAnswerClarifyCard) {
                            it.clarifyContent.status = 1
                        }
                    }

                    val host = (activity as? ChatListFragmentHost)
                    // With no ChatListFragmentHost, host?.x == false is false, so none of the
                    // three ChatUtils adjustments run and the list is submitted unchanged.
                    if (host?.isVisibleToUser() == false) {
                        ChatUtils.disableLongPress(messageList)
                    }

                    if (host?.isRefreshing() == false) {
                        ChatUtils.clearCollectFlag(messageList)
                    }

                    // Only resetProductSelection's return value is submitted; the other two
                    // ChatUtils calls run for their effect on messageList.
                    val finalMessages = if (host?.isLoadingMore() == false) {
                        ChatUtils.resetProductSelection(messageList)
                    } else {
                        messageList
                    }

                    // post queues the submit on the UI thread to run after this collection step
                    // returns, and the RecyclerView is passed along with the list.
                    binding.chatList.post {
                        adapter.submitList(binding.chatList, finalMessages)
                    }
                }
            }
        }

        // 创建并保存 adapterDataObserver，避免内存泄漏
        adapterDataObserver = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
            }

            override fun onChanged() {
                super.onChanged()
            }
        }
        // Registered on the current adapter; onDestroyView unregisters this same reference.
        adapter.registerAdapterDataObserver(adapterDataObserver!!)


        // 观察滚动事件
        chatViewModel.scrollEventLive.observe(viewLifecycleOwner) { event ->

            try {
                // A null position means the bottom: smooth events glide there, others jump on the
                // next UI pass. A non-null position goes to scrollQueryToTop, which ignores
                // isSmooth.
                if (event.position == null && event.isSmooth) {
                    smoothScrollToBottom()
                } else if (event.position == null && !event.isSmooth) {
                    // 滑到最后
                    binding.chatList.post {
                        scrollToBottom()
                    }
                } else {
                    scrollQueryToTop(event.position)
                }
            } catch (e: Exception) {
                // Any exception from scrolling is printed and swallowed, so a bad event never
                // reaches the LiveData dispatcher.
                e.printStackTrace()
            }


        }

        // 观察刷新控制事件
        chatViewModel.hasMoreHistoryData.observe(viewLifecycleOwner) { enabled ->
            XHSLog.infoAppLog(TAG, "setupObservers: refreshEnableEvent=$enabled")
            // Pull-to-refresh is enabled only while the view model reports more history, and each
            // emission also ends any running refresh.
            binding.refreshLayout.isEnabled = enabled
            binding.refreshLayout.isRefreshing = false
        }

        // 下单成功后拉起支付（与调试页支付 tab 相同的 PayRequest），支付成功回传 ViewModel
        chatViewModel.paymentRequest.observe(viewLifecycleOwner) { info ->
            val request = PayRequest(info.orderId, "core", PayMethodType.fromCode(info.methodTypeCode), info.paymentChannel)
            // Only a PaySuccess result is reported back, with the cardId and orderId captured from
            // this same request; other results are ignored.
            PaymentManager.pay(requireActivity(), request) { if (it is PaySuccess) chatViewModel.notifyPaymentSuccess(info.cardId, info.orderId) }
        }
        // Subscribes anew on every view creation and is disposed in onDestroyView, so bus events
        // forward to the view model handlers only while a view exists.
        checkoutEvents = CompositeDisposable(
            CommonBus.observeEvents(RebekaPayMethodSwitchEvent::class.java).subscribe(chatViewModel::handlePayMethodSwitch),
            CommonBus.observeEvents(RebekaVariantSwitchEvent::class.java).subscribe(chatViewModel::handleVariantSwitch)
        )
    }

    /**
     * Builds a new ChatAdapter for each view creation, connects every card callback, then installs
     * the layout manager, item animator and top decoration. Pull-to-refresh starts disabled.
     */
    private fun setupRecyclerView() {

        adapter = ChatAdapter()

        // 设置卡片组件回调
        adapter.reportClick = { data, msgId ->
            XHSLog.infoAppLog(TAG, "onReportCardViewReport: url=$data msgId=$msgId")
            ChatUtils.openReportPage(requireContext(), data, msgId)
        }

        // onResult is passed through unchanged, so the adapter receives the submit outcome from
        // the view model.
        adapter.clarifyContentAction = { researchId, msgId, clarifyContent, onResult ->
            XHSLog.infoAppLog(TAG, "onClarifyCardSubmit: researchId=$researchId")
            chatViewModel.submitClarifyCard(researchId, msgId, clarifyContent, onResult)
        }

        // Opens the loading detail sheet in childFragmentManager for the current chat id.
        adapter.loadingRetry = {
            XHSLog.infoAppLog(TAG, "onLoadingArrowClick: 打开 Loading 详情半浮层")
            val bottomSheet = LoadingDetailBottomSheet.newInstance(
                chatId = chatViewModel.currentChatId,
                entryType = "加载态loading"
            )
            bottomSheet.show(childFragmentManager, "LoadingDetailBottomSheet")
        }

        // This and the next two deeplink callbacks all end in openShoppingDetailRN with the view
        // model's currentChatId; they differ only in their log text.
        adapter.deepResearchDeeplink = { msgId, deeplink ->
            XHSLog.infoAppLog(
                TAG,
                "onShoppingItemDetailClick: msgId=$msgId, deeplink=$deeplink, chatId=${chatViewModel.currentChatId}"
            )
            openShoppingDetailRN(deeplink, chatViewModel.currentChatId, msgId)
        }

        // Delegates to isMessageAcked; the same lambda is shared with the explore-more view below.
        adapter.messageFilter = {
            chatViewModel.isMessageAcked(it)
        }

        // Needs a half_screen_container in the activity; without it the click is ignored. If the
        // activity is not a ComponentActivity, the back dispatcher and lifecycle owner are passed
        // as null.
        adapter.multiColumnCardClick = { exploreMore ->
            XHSLog.infoAppLog(
                TAG,
                "onShoppingExploreMoreClick: msgId=${exploreMore.msgId}, remainingCount=${exploreMore.remainingItems.size}"
            )
            val container = activity?.findViewById<FrameLayout>(R.id.half_screen_container)
            if (container != null) {
                val lifecycleOwner = activity as? ComponentActivity
                val exploreMoreView = ExploreMoreHalfScreenView(requireContext())
                exploreMoreView.showExploreMore(
                    container = container,
                    msgId = exploreMore.msgId,
                    remainingItems = exploreMore.remainingItems,
                    onShoppingLikeChanged = adapter.deepResearchDeeplink, // 复用现有的deeplink回调处理
                    onLikeStatusChanged = { msgId, productId, status ->
                        chatViewModel.onShoppingLikeChanged(msgId, productId, status)
                    },
                    messageFilter = adapter.messageFilter,
                    exploreMoreData = chatViewModel.exploreMoreData,
                    messages = chatViewModel.messageListState,
                    onBackPressedDispatcher = lifecycleOwner?.onBackPressedDispatcher,
                    lifecycleOwner = lifecycleOwner
                )
            }
        }
        adapter.messageDeeplink = { msgId, deeplink ->
            XHSLog.infoAppLog(
                TAG,
                "onRecommendCardBarDetailClick: msgId=$msgId, deeplink=$deeplink, chatId=${chatViewModel.currentChatId}"
            )
            openShoppingDetailRN(deeplink, chatViewModel.currentChatId, msgId)
        }

        adapter.deeplinkCallback = { msgId, deeplink ->
            XHSLog.infoAppLog(
                TAG,
                "onRichProductDetailClick: msgId=$msgId, deeplink=$deeplink, chatId=${chatViewModel.currentChatId}"
            )
            openShoppingDetailRN(deeplink, chatViewModel.currentChatId, msgId)
        }

        // Only starts order creation; the payment itself is launched by the paymentRequest
        // observer in setupObservers when the view model emits a request.
        adapter.cardClick = { cardId -> chatViewModel.sendCreateOrderRequest(cardId) }
        adapter.skuCardAction = { cardId, skuId, checked ->
            chatViewModel.onSkuCheckToggle(cardId, skuId, checked)
        }
        adapter.addressSelect = { cardId, addressId ->
            chatViewModel.checkoutCardTrackerLazy.value.trackAddressInfoClick(cardId)
            chatViewModel.handleAddressSelected(CheckoutAddressSelectedEvent(cardId, addressId))
        }
        // Each checkout callback logs its tracker event first. The cashier dialog opens only if
        // the card exists and has cashierData; with no selected pay way, the preselected key is
        // "".
        adapter.cardActionClick = { cardId ->
            chatViewModel.checkoutCardTrackerLazy.value.trackPaymentMethodClick(cardId)
            val card = chatViewModel.findCheckoutCardById(cardId)
            card?.content?.cashierData?.let {
                CashierSelectDialog.showDialog(requireActivity(), chatViewModel.prepareCheckoutSession(cardId), it, card.selectedPayWay?.buildPayWayKey().orEmpty())
            }
        }
        // Opens the variant dialog with a checkout session prepared for this card and the tapped
        // skuId.
        adapter.skuClick = { cardId, skuId ->
            chatViewModel.checkoutCardTrackerLazy.value.trackGoodsSpecClick(cardId)
            GoodsVariantDialog.show(requireActivity(), chatViewModel.prepareCheckoutSession(cardId), skuId)
        }
        // The price breakdown opens only when the card has a summary; discount details may be
        // null.
        adapter.cardSecondaryClick = { cardId ->
            chatViewModel.checkoutCardTrackerLazy.value.trackPriceInfoClick(cardId)
            val content = chatViewModel.findCheckoutCardById(cardId)?.content
            content?.summary?.let { TabulationDialog.showDialog(requireActivity(), it, content.discountInfo?.details) }
        }
        // Detail clicks are only tracked; no UI opens here.
        adapter.cardDetailClick = { cardId -> chatViewModel.checkoutCardTrackerLazy.value.trackStatementInfoClick(cardId) }

        binding.chatList.adapter = adapter

        // RecyclerView 布局
        val linearLayoutManager = LinearLayoutManager(requireContext())

        // 计算 top padding：状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireActivity())
        // Records the status bar height but sets no padding here; the visible top gap comes from
        // topItemDecoration, which logCurrentPadding can reveal as a mismatch.
        rvPaddingTop = statusBarHeight

        XHSLog.infoAppLog(TAG, "setupRecyclerView: statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                "px)")

        binding.chatList.apply {
            layoutManager = linearLayoutManager

            // 设置消息项动画
            itemAnimator = MessageItemAnimator().apply {
                // When the message animation ends, the view model decides whether to show its
                // loading state.
                listener = (object : MessageItemAnimator.OnMessageAnimationCompleteListener {
                    override fun onComplete() {
                        chatViewModel.checkAndShowLoadingAfterAnimation()
                    }
                })
            }

            // 使用ItemDecoration添加顶部间距
            addItemDecoration(topItemDecoration)

            XHSLog.infoAppLog(TAG, "setupRecyclerView: using ItemDecoration for top spacing")
            XHSLog.infoAppLog(TAG, "  statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                    "px)")
            XHSLog.infoAppLog(TAG, "  RecyclerView padding: paddingTop=${pxToDp(paddingTop)}dp($paddingTop" +
                    "px), paddingLeft=${pxToDp(paddingLeft)}dp($paddingLeft" +
                    "px), paddingRight=${pxToDp(paddingRight)}dp($paddingRight" +
                    "px), paddingBottom=${pxToDp(paddingBottom)}dp($paddingBottom" +
                    "px)")
        }

        // 设置下拉刷新
        binding.refreshLayout.isEnabled = false
    }

    /**
     * If the last item is already visible and the content is taller than the view, a custom
     * scroller aligns its bottom edge (SNAP_TO_END); otherwise RecyclerView's default smooth
     * scroll is used. On an empty adapter count is -1.
     */
    private fun smoothScrollToBottom() {
        XHSLog.infoAppLog(TAG, "smoothScrollToBottom")
        val isLastItemVisible = isLastItemVisible()
        val autoScroll = supportAutoScroll()
        val count = adapter.itemCount - 1
        if (isLastItemVisible && autoScroll) {
            smoothScrollToPosition(count, LinearSmoothScroller.SNAP_TO_END)
        } else {
            // 平滑滑动到最后一个item
            binding.chatList.smoothScrollToPosition(count)
        }
    }

    /**
     * The time per pixel is 100/densityDpi ms, four times the library default of 25 ms per inch;
     * at 480 dpi that is about 0.21 ms/px, so 1000 px takes roughly 208 ms.
     */
    private fun smoothScrollToPosition(index: Int, snapMode: Int) {
        val linearLayoutManager =
            binding.chatList.layoutManager as LinearLayoutManager
        val context = binding.chatList.context
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }

            // Returns the caller's mode, SNAP_TO_START or SNAP_TO_END, for where the target item
            // settles.
            override fun getVerticalSnapPreference(): Int {

                return snapMode
            }
        }
        smoothScroller.targetPosition = index
        linearLayoutManager.startSmoothScroll(smoothScroller)

    }

    /**
     * True only when the total content height exceeds the visible height, meaning the list can
     * scroll at all.
     */
    private fun supportAutoScroll(): Boolean {
        return binding.chatList.computeVerticalScrollRange() > binding.chatList.height
    }

    /**
     * Per-callback dy must reach the touch slop, so slow scrolls with small steps never load. With
     * slop 24 px: dy = -30 with first visible 1 (≤ 2) requests older history; dy = 30 with 20
     * items and last visible 18 (≥ 18) requests newer.
     */
    private fun tryLoadMore(dy: Int) {
        if (chatViewModel.isLoading.value == true) return

        // 用系统 touch slop 判断有效滑动（≥ touchSlop 才触发加载，去抖/防误触）
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        if (abs(dy) < touchSlop) return

        val layoutManager = binding.chatList.layoutManager as? LinearLayoutManager ?: return

        val itemCount = layoutManager.itemCount
        val isUpTriggered = dy < 0

        // 先取出用于判定的锚点位置
        val pos = if (isUpTriggered) {
            layoutManager.findFirstVisibleItemPosition()
        } else {
            layoutManager.findLastVisibleItemPosition()
        }

        // 距离顶部或底部不超过 2 个 item 即视为接近边界
        if (pos < 0) return
        val closeToTop = pos <= 2
        val closeToBottom = pos >= itemCount - 2

        // 只在“即将到顶再滑‘向上’，或即将到底再滑‘向下’”时触发加载
        val shouldLoad = (isUpTriggered && closeToTop) || (!isUpTriggered && closeToBottom)
        if (shouldLoad) {
            chatViewModel.processIntent(ChatIntent.RequestMoreHistory(isUpTriggered))
        }
    }

    /**
     * 输出当前 RecyclerView 的 padding 值（调试用）
     */
    fun logCurrentPadding(tag: String = "logCurrentPadding") {
        val paddingTop = binding.chatList.paddingTop
        val paddingLeft = binding.chatList.paddingLeft
        val paddingRight = binding.chatList.paddingRight
        val paddingBottom = binding.chatList.paddingBottom
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireActivity())

        XHSLog.infoAppLog(TAG, "$tag: current padding values")
        XHSLog.infoAppLog(TAG, "  statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                "px)")
        XHSLog.infoAppLog(
            TAG,
            "  paddingTop=${pxToDp(paddingTop)}dp($paddingTop" +
                    "px) (stored rvPaddingTop=${pxToDp(rvPaddingTop)}dp($rvPaddingTop" +
                    "px))"
        )
        XHSLog.infoAppLog(TAG, "  paddingLeft=${pxToDp(paddingLeft)}dp($paddingLeft" +
                "px)")
        XHSLog.infoAppLog(TAG, "  paddingRight=${pxToDp(paddingRight)}dp($paddingRight" +
                "px)")
        XHSLog.infoAppLog(TAG, "  paddingBottom=${pxToDp(paddingBottom)}dp($paddingBottom" +
                "px)")

        if (paddingTop != rvPaddingTop) {
            XHSLog.warnAppLog(
                TAG,
                "  WARNING: paddingTop mismatch! Stored=${pxToDp(rvPaddingTop)}dp($rvPaddingTop" +
                        "px), Actual=${pxToDp(paddingTop)}dp($paddingTop" +
                        "px)"
            )
        }

        if (paddingTop != statusBarHeight) {
            XHSLog.warnAppLog(
                TAG,
                "  WARNING: paddingTop != statusBarHeight! paddingTop=${pxToDp(paddingTop)}dp($paddingTop" +
                        "px), statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                        "px)"
            )
        }
    }

    /**
     * 当屏幕方向或大小改变时，更新 RecyclerView 的 padding
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Acts only when the status bar height differs from rvPaddingTop, and changes only the top
        // padding. A top padding of 0 set by setTopPadding is replaced by a nonzero status bar
        // height here.
        super.onConfigurationChanged(newConfig)

        // 重新计算状态栏高度
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireActivity())

        XHSLog.infoAppLog(
            TAG,
            "onConfigurationChanged: newStatusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                    "px), current rvPaddingTop=${pxToDp(rvPaddingTop)}dp($rvPaddingTop" +
                    "px)"
        )

        // 如果状态栏高度发生变化，更新 rvPaddingTop 和 padding
        if (statusBarHeight != rvPaddingTop) {
            // With no view, nothing changes, and rvPaddingTop keeps its old value.
            if (_binding != null) {
                val oldPaddingTop = binding.chatList.paddingTop
                val oldPaddingLeft = binding.chatList.paddingLeft
                val oldPaddingRight = binding.chatList.paddingRight
                val oldPaddingBottom = binding.chatList.paddingBottom
                rvPaddingTop = statusBarHeight

                binding.chatList.setPadding(
                    binding.chatList.paddingLeft,
                    rvPaddingTop,
                    binding.chatList.paddingRight,
                    binding.chatList.paddingBottom
                )

                val newPaddingTop = binding.chatList.paddingTop
                val newPaddingLeft = binding.chatList.paddingLeft
                val newPaddingRight = binding.chatList.paddingRight
                val newPaddingBottom = binding.chatList.paddingBottom

                XHSLog.infoAppLog(TAG, "onConfigurationChanged: setPadding called")
                XHSLog.infoAppLog(
                    TAG,
                    "  before: paddingTop=${pxToDp(oldPaddingTop)}dp($oldPaddingTop" +
                            "px), paddingLeft=${pxToDp(oldPaddingLeft)}dp($oldPaddingLeft" +
                            "px), paddingRight=${pxToDp(oldPaddingRight)}dp($oldPaddingRight" +
                            "px), paddingBottom=${pxToDp(oldPaddingBottom)}dp($oldPaddingBottom" +
                            "px)"
                )
                XHSLog.infoAppLog(
                    TAG,
                    "  setting: paddingTop=${pxToDp(rvPaddingTop)}dp($rvPaddingTop" +
                            "px) (newStatusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                            "px))"
                )
                XHSLog.infoAppLog(
                    TAG,
                    "  after: paddingTop=${pxToDp(newPaddingTop)}dp($newPaddingTop" +
                            "px), paddingLeft=${pxToDp(newPaddingLeft)}dp($newPaddingLeft" +
                            "px), paddingRight=${pxToDp(newPaddingRight)}dp($newPaddingRight" +
                            "px), paddingBottom=${pxToDp(newPaddingBottom)}dp($newPaddingBottom" +
                            "px)"
                )

                if (newPaddingTop != rvPaddingTop) {
                    XHSLog.warnAppLog(
                        TAG,
                        "  WARNING: paddingTop mismatch! Expected=${pxToDp(rvPaddingTop)}dp($rvPaddingTop" +
                                "px), Actual=${pxToDp(newPaddingTop)}dp($newPaddingTop" +
                                "px)"
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentChatListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 移除 AdapterDataObserver，避免内存泄漏
        adapterDataObserver?.let {
            // The adapter is set before adapterDataObserver is assigned, so a non-null observer
            // guarantees the lateinit adapter is initialized.
            adapter.unregisterAdapterDataObserver(it)
            adapterDataObserver = null
        }
        // Ends the bus subscriptions before the binding is cleared.
        checkoutEvents?.dispose()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: observers need the adapter built here, and the listeners need the binding
        // created in onCreateView.
        setupRecyclerView()
        setupObservers()
        setupScrollListener()
        setupClickListeners()
    }

    /**
     * Uses the fragment's resources, unlike the dp conversions that use system metrics; 72 px at
     * density 3.0 gives 24.0.
     */
    private fun pxToDp(px: Int): Float = px / resources.displayMetrics.density

    private fun setupScrollListener() {
        // 添加滚动监听器，检测用户是否手动滚动
        binding.chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // SCROLL_STATE_SETTLING is not handled, so the flag keeps its value during a fling.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isManualScrolling = false
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // 用户开始手动拖动
                        isManualScrolling = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll, programmatic ones included; only scrolls during a drag (or
                // the fling after it) turn auto-scroll off.
                tryLoadMore(dy)
                // 显示滑动到底部按钮
                needShowScrollButton()

                // 当手动滚动时，通知 ViewModel 停止自动滚动
                if (isManualScrolling) {
                    chatViewModel.updateAutoScrollState(false)
                }
            }
        })
    }
    // 设置 RecyclerView 的顶部 padding，为 0 时移除顶部 ItemDecoration
    fun setTopPadding(paddingTop: Int = StatusBarUtils.getStatusBarHeight(requireActivity())) {
        // The status bar height is read only for logging and for the final warning check.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireActivity())
        XHSLog.infoAppLog(
            TAG,
            "setTopPadding: statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                    "px), input paddingTop=${pxToDp(paddingTop)}dp($paddingTop" +
                    "px)"
        )

        // Zero removes the top decoration; nothing here adds it back when a nonzero value is
        // passed later.
        if (paddingTop == 0) {
            // 不需要任何 padding，移除 ItemDecoration
            binding.chatList.removeItemDecoration(topItemDecoration)
        }
        // Stored so onConfigurationChanged and logCurrentPadding compare against the latest value.
        rvPaddingTop = paddingTop

        val oldPaddingTop = binding.chatList.paddingTop
        val oldPaddingLeft = binding.chatList.paddingLeft
        val oldPaddingRight = binding.chatList.paddingRight
        val oldPaddingBottom = binding.chatList.paddingBottom

        binding.chatList.setPadding(
            binding.chatList.paddingLeft,
            paddingTop,
            binding.chatList.paddingRight,
            binding.chatList.paddingBottom
        )

        val newPaddingTop = binding.chatList.paddingTop
        val newPaddingLeft = binding.chatList.paddingLeft
        val newPaddingRight = binding.chatList.paddingRight
        val newPaddingBottom = binding.chatList.paddingBottom

        XHSLog.infoAppLog(TAG, "setTopPadding: setPadding called")
        XHSLog.infoAppLog(
            TAG,
            "  statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                    "px)"
        )
        XHSLog.infoAppLog(
            TAG,
            "  before: paddingTop=${pxToDp(oldPaddingTop)}dp($oldPaddingTop" +
                    "px), paddingLeft=${pxToDp(oldPaddingLeft)}dp($oldPaddingLeft" +
                    "px), paddingRight=${pxToDp(oldPaddingRight)}dp($oldPaddingRight" +
                    "px), paddingBottom=${pxToDp(oldPaddingBottom)}dp($oldPaddingBottom" +
                    "px)"
        )
        XHSLog.infoAppLog(
            TAG,
            "  setting: paddingTop=${pxToDp(paddingTop)}dp($paddingTop" +
                    "px)"
        )
        XHSLog.infoAppLog(
            TAG,
            "  after: paddingTop=${pxToDp(newPaddingTop)}dp($newPaddingTop" +
                    "px), paddingLeft=${pxToDp(newPaddingLeft)}dp($newPaddingLeft" +
                    "px), paddingRight=${pxToDp(newPaddingRight)}dp($newPaddingRight" +
                    "px), paddingBottom=${pxToDp(newPaddingBottom)}dp($newPaddingBottom" +
                    "px)"
        )

        if (newPaddingTop != paddingTop) {
            XHSLog.warnAppLog(
                TAG,
                "  WARNING: paddingTop mismatch! Expected=${pxToDp(paddingTop)}dp($paddingTop" +
                        "px), Actual=${pxToDp(newPaddingTop)}dp($newPaddingTop" +
                        "px)"
            )
        }
        // This warning applies only when the caller asked for exactly the status bar height.
        if (newPaddingTop != statusBarHeight && paddingTop == statusBarHeight) {
            XHSLog.warnAppLog(
                TAG,
                "  WARNING: paddingTop != statusBarHeight! paddingTop=${pxToDp(newPaddingTop)}dp($newPaddingTop" +
                        "px), statusBarHeight=${pxToDp(statusBarHeight)}dp($statusBarHeight" +
                        "px), diff=${pxToDp(newPaddingTop - statusBarHeight)}dp(${newPaddingTop - statusBarHeight}" +
                        "px)"
            )
        }
    }

    // 滚动到顶部
    fun scrollToTop(smooth: Boolean = true) {
        // Skips an empty list.
        if (adapter.itemCount == 0) {
            XHSLog.warnAppLog(TAG, "scrollToTop: adapter is empty, skip scroll")
            return
        }

        // The layout manager is used only on the instant path; the smooth path casts it again
        // inside smoothScrollToPosition.
        val layoutManager = binding.chatList.layoutManager as? LinearLayoutManager ?: return
        if (smooth) {
            // 使用SNAP_TO_START，让目标位置对齐RecyclerView的顶部
            smoothScrollToPosition(0, LinearSmoothScroller.SNAP_TO_START)
        } else {
            // offset为0，会自动考虑RecyclerView的paddingTop
            layoutManager.scrollToPositionWithOffset(0, 0)
        }
        XHSLog.infoAppLog(TAG, "scrollToTop: smooth=$smooth")
    }

    // 设置chatId
    fun setChatId(chatId: String?) {
        // Passes the id unchanged to the adapter's pendingMessageId; null is accepted.
        adapter.pendingMessageId = chatId
        XHSLog.infoAppLog(TAG, "setChatId: chatId=$chatId")
    }

    // 设置是否禁用删除菜单
    fun setDisableDeleteMenu(disable: Boolean = true) {
        // The flag is written straight into the adapter's compactMode.
        adapter.compactMode = disable
        XHSLog.infoAppLog(TAG, "setDisableDeleteMenu: disable=$disable")
    }

    fun setPreventScrollToBottom(shouldPrevent: Boolean = true) {
        shouldPreventScrollToBottom = shouldPrevent
        XHSLog.infoAppLog(TAG, "setPreventScrollToBottom: prevent=$shouldPrevent")
    }

    fun addChatPaddingBottom(
        paddingBottom: Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
    ) {
        // The default is 50dp from system metrics, 10dp more than rvPaddingBottom; at density 2.0
        // that is 100 px versus the 80 px restored by resetChatPaddingBottom.
        binding.chatList.setPaddingBottom(paddingBottom)
    }

    fun resetChatPaddingBottom() {
        // Restores the 40dp bottom padding computed when the fragment was constructed.
        binding.chatList.setPaddingBottom(rvPaddingBottom)
    }
}
