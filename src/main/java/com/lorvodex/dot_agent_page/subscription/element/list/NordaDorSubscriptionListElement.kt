/*
 * Runs a subscription list page with an active tab (1) and an expired tab (1 is active, anything
 * else is treated as expired) on top of NordaDorSubscriptionListViewModel. bindViews wires the
 * views, window insets and click listeners, then collectUiState turns each uiState emission into
 * visibility for the loading, error, empty and list views and into a new adapter submission. A
 * row's more button opens a PopupWindow whose two actions either go straight to the view model or
 * go through a confirm Dialog first. The popup, the dialog and their bindings are kept in fields
 * so refreshViews can re-skin them and dismissPopups or onDestroy can close them. Every tracking
 * call is wrapped in runCatching and logged on failure, so a tracking error never stops the click
 * that caused it.
 */
package com.lorvodex.dot_agent_page.subscription.element.list

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.NordaDorSubscriptionActionPopupBinding
import com.qualenex.diandian.databinding.NordaDorSubscriptionConfirmDialogBinding
import com.qualenex.diandian.databinding.NordaDorSubscriptionListElementBinding
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.dot_agent_page.network.SubscriptionItemBean
import com.lorvodex.dot_agent_page.subscription.element.empty.NordaDorSubscriptionEmptyDslElement
import com.lorvodex.dot_agent_page.subscription.element.list.adapter.NordaDorSubscriptionListAdapter
import com.lorvodex.dot_agent_page.subscription.element.list.item.NordaDorSubscriptionItemMenuInfo
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlin.reflect.KClass
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import com.dalvario.R as PredyR

/**
 * pageId is handed to the view model as the anchor subscription id in onPreCreate.
 * trackHelperProvider is called again for each tracking event and may return null, in which case
 * that event is skipped.
 */
open class NordaDorSubscriptionListElement(
    private val pageId: String? = null,
    private val trackHelperProvider: () -> IDotsTrackHelper? = { null }
) : IViewBindingElement<String, NordaDorSubscriptionListEvent, NordaDorSubscriptionListViewModel, NordaDorSubscriptionListElementBinding>() {

    // Kept after bindViews so that refreshViews and setOverlayVisible can reach the views later.
    // It is null before binding and after onDestroy, and both of those methods then do nothing to
    // the page views.
    private var viewBinding: NordaDorSubscriptionListElementBinding? = null
    private val emptyDslElement = NordaDorSubscriptionEmptyDslElement()
    // Feeds the empty-state child registered in onCreate. It stays NotStarted until collectUiState
    // finds the current tab empty with no error and publishes a Success value.
    private val emptyDslDataFlow =
        MutableStateFlow<DataState<NordaDorSubscriptionEmptyDslData>>(
            DataState.NotStarted
        )
    // At most one confirm dialog and one action popup are tracked at a time. Their dismiss
    // listeners clear these fields only while the fields still point at the same instance.
    private var confirmDialog: Dialog? = null
    private var confirmDialogBinding: NordaDorSubscriptionConfirmDialogBinding? = null
    private var popupWindow: PopupWindow? = null
    private var actionPopupBinding: NordaDorSubscriptionActionPopupBinding? = null
    // One-shot flag, so the create impression is reported at most once per element instance even
    // if bindViews runs again.
    private var impressionReported = false
    // Tab types whose impression has already been reported. Set.add returns false for a duplicate,
    // and that is the check reportTabImpression relies on.
    private val reportedTabs = mutableSetOf<Int>()

    // Built on first use. A row's more click is routed to showActionPopup with that row's menu
    // info.
    private val adapter by lazy {
        NordaDorSubscriptionListAdapter(
            coroutineScope = coroutineScope,
            trackHelperProvider = trackHelperProvider,
            onMoreClicked = { info -> showActionPopup(info) }
        )
    }

    private val impressionWrapper by lazy { }

    // Registers the empty-state child with a supplier that always returns the same flow, so later
    // writes to emptyDslDataFlow reach the child.
    override fun onCreate() {
        super.onCreate()
        addChild(emptyDslElement) { emptyDslDataFlow }
    }

    // Popups are dismissed and the adapter's pages destroyed before super.onDestroy. viewBinding
    // is nulled so later refreshViews or setOverlayVisible calls skip the page views.
    override fun onDestroy() {
        dismissPopups()
        adapter.destroyPages()
        viewBinding = null
        log.d("NordaDorSubscription", "subscription page destroyed")
        super.onDestroy()
    }

    override fun viewModelClass(): KClass<NordaDorSubscriptionListViewModel> =
        NordaDorSubscriptionListViewModel::class

    // Runs before the views are bound, so the view model knows the anchor id before any uiState is
    // collected.
    override fun onPreCreate() {
        super.onPreCreate()
        viewModel.setAnchorSubscriptionId(pageId)
    }

    override fun inflateBinding(
        context: Context,
        parent: ViewGroup?
    ): NordaDorSubscriptionListElementBinding {
        return NordaDorSubscriptionListElementBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    // Wiring order matters: the theme is applied first, then the adapter, listeners, the empty
    // child's view and the scroll listener are attached, and only then do insets and state
    // collection start.
    override fun bindViews(binding: NordaDorSubscriptionListElementBinding) {
        viewBinding = binding
        applyPageTheme(binding)
        binding.rvSubscriptionList.layoutManager = LinearLayoutManager(context)
        binding.rvSubscriptionList.adapter = adapter
        // The spinner is not stopped here. It follows uiState.isAnyRefreshing in collectUiState
        // once the view model updates.
        binding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.ivBack.setOnClickListener {
            coroutineScope.launch {
                event.refreshEvents.emit(Unit)
            }
        }
        binding.btnCreateSubscription.setOnClickListener {
            viewModel.onCreateClicked()
            runCatching { trackHelperProvider()?.trackRecordStop() }
                .onFailure { log.e("NordaDorSubscription", "track my subscribe create click failed", it) }
            coroutineScope.launch {
                event.retryEvents.emit(Unit)
            }
        }
        // Tab 1 is the active list and tab 2 the expired one. The same numbers drive
        // updateTabSelection and reportTabImpression.
        binding.tvActiveTab.setOnClickListener {
            runCatching { trackHelperProvider()?.trackDialogDismiss(getStatusSource(1)) }
                .onFailure {
                    log.e("NordaDorSubscription", "track my subscribe active tab click failed", it)
                }
            viewModel.switchTab(1)
        }
        binding.tvExpiredTab.setOnClickListener {
            runCatching { trackHelperProvider()?.trackDialogDismiss(getStatusSource(2)) }
                .onFailure {
                    log.e("NordaDorSubscription", "track my subscribe expired tab click failed", it)
                }
            viewModel.switchTab(2)
        }
        binding.errorContainer.setOnClickListener {
            viewModel.refresh()
        }
        // The child's view fills the container. Whether it shows is decided by emptyDslContainer
        // visibility in collectUiState.
        binding.emptyDslContainer.addView(
            emptyDslElement.view(context, binding.emptyDslContainer),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        binding.rvSubscriptionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // onScrolled fires many times per fling, so the isLoadingMore and hasMore guards
                // stop duplicate page requests. Example: with 20 items and last visible index 15,
                // 20 - 15 = 5, which requests a page. At index 14, 20 - 14 = 6, which does not.
                val state = viewModel.uiState.value.currentTab
                // Load the next page when five or fewer items remain below the last visible one
                if (totalItemCount > 0 &&
                    totalItemCount - lastVisibleItem <= 5 &&
                    !state.isLoadingMore &&
                    state.hasMore
                ) {
                    viewModel.loadNextActivePage()
                }
            }
        })
        // Posted, so the impression is reported after bindViews returns rather than during
        // binding.
        binding.root.post {
            reportCreateImpression()
        }
        applyInsets(binding)
        collectUiState(binding)
    }

    // Guarded by impressionReported, so later calls return immediately.
    private fun reportCreateImpression() {
        if (impressionReported) return
        impressionReported = true
        runCatching { trackHelperProvider()?.trackBubbleScroll() }
            .onFailure { log.e("NordaDorSubscription", "track my subscribe create impression failed", it) }
    }

    // Each tab type is reported at most once per element instance.
    private fun reportTabImpression(tabType: Int) {
        if (!reportedTabs.add(tabType)) return
        runCatching { trackHelperProvider()?.trackDialogShow(getStatusSource(tabType)) }
            .onFailure {
                log.e("NordaDorSubscription", "track my subscribe tab impression failed", it)
            }
    }

    // Gives the bottom button container 24dp plus the navigation-bar inset and the list 92dp plus
    // that inset. Example: density 3 and a 48px inset give 72 + 48 = 120px for the button and 48 +
    // 276 = 324px for the list. The left, top and right padding are kept.
    private fun applyInsets(binding: NordaDorSubscriptionListElementBinding) {
        val applyInsets: (Int) -> Unit = { bottomInset ->
            binding.bottomButtonContainer.setPadding(
                binding.bottomButtonContainer.paddingLeft,
                binding.bottomButtonContainer.paddingTop,
                binding.bottomButtonContainer.paddingRight,
                (24 * context.resources.displayMetrics.density).toInt() + bottomInset
            )
            binding.rvSubscriptionList.setPadding(
                binding.rvSubscriptionList.paddingLeft,
                binding.rvSubscriptionList.paddingTop,
                binding.rvSubscriptionList.paddingRight,
                bottomInset + (92 * context.resources.displayMetrics.density).toInt()
            )
        }
        // The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyInsets(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
        // Reads the root insets once after layout, in case the listener has not been dispatched
        // yet. Missing insets count as 0, which leaves only the fixed dp padding.
        binding.root.post {
            val bottomInset = ViewCompat.getRootWindowInsets(binding.root)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom ?: 0
            applyInsets(bottomInset)
        }
        // Asks for an inset dispatch so the listener above runs with current values.
        ViewCompat.requestApplyInsets(binding.root)
    }

    // Reads every color and drawable from SkinResourcesUtils. Because it is called from both
    // bindViews and refreshViews, a skin change recolors the page.
    private fun applyPageTheme(binding: NordaDorSubscriptionListElementBinding) {
        val pageBg = SkinResourcesUtils.getSkinColor(R.color.dots_subscription_page_bg)
        binding.root.setBackgroundColor(pageBg)
        binding.bottomButtonContainer.setBackgroundColor(pageBg)
        binding.subscriptionTabContainer.setBackgroundColor(pageBg)
        // The nav bar container is looked up by id, and the safe call skips it when the layout
        // does not contain it.
        binding.root.findViewById<View>(R.id.nav_bar_container)
            ?.setBackgroundColor(pageBg)
        binding.tvSubscriptionTitle.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.tvLoading.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_tertiary)
        )
        binding.errorContainer.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_tertiary)
        )
        binding.tvCreateSubscription.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_create_btn_text)
        )
        binding.ivBack.setColorFilter(
            SkinResourcesUtils.getSkinColor(R.color.alioth_dots_agent_page_navigation_bar_back_svg_fill_color)
        )
        binding.ivCreateSubscriptionPlus.setColorFilter(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_create_btn_text)
        )
        binding.tvActiveTab.background = SkinResourcesUtils.getSkinDrawable(
            R.drawable.dots_agent_subscription_tab_bg
        )
        binding.tvExpiredTab.background = SkinResourcesUtils.getSkinDrawable(
            R.drawable.dots_agent_subscription_tab_bg
        )
        // A new rounded drawable is built on each call, so the button picks up the current skin
        // color rather than a cached one.
        binding.btnCreateSubscription.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(PredyR.dimen.xhs_theme_dimension_22)
            setColor(
                SkinResourcesUtils.getSkinColor(R.color.dots_subscription_create_btn_bg)
            )
        }
    }

    // Only tabType 1 selects the active tab, and every other value selects the expired tab. The
    // selected tab gets the primary text color and the other gets the tertiary color.
    private fun updateTabSelection(
        binding: NordaDorSubscriptionListElementBinding,
        tabType: Int
    ) {
        val isActive = tabType == 1
        binding.tvActiveTab.isSelected = isActive
        binding.tvExpiredTab.isSelected = !isActive
        binding.tvActiveTab.setTextColor(
            SkinResourcesUtils.getSkinColor(
                if (isActive) {
                    R.color.dots_subscription_text_primary
                } else {
                    R.color.dots_subscription_text_tertiary
                }
            )
        )
        binding.tvExpiredTab.setTextColor(
            SkinResourcesUtils.getSkinColor(
                if (isActive) {
                    R.color.dots_subscription_text_tertiary
                } else {
                    R.color.dots_subscription_text_primary
                }
            )
        )
    }

    // Collects for as long as coroutineScope lives. Each emission recomputes all visibility flags
    // from the current tab and resubmits that tab's items to the adapter.
    private fun collectUiState(binding: NordaDorSubscriptionListElementBinding) {
        coroutineScope.launch {
            viewModel.uiState.collect { uiState ->
                val currentTab = uiState.currentTab
                // The tab bar is shown only when uiState reports items.
                binding.subscriptionTabContainer.isVisible = uiState.hasItems
                updateTabSelection(binding, uiState.effectiveStatus)
                if (uiState.hasItems) {
                    // Both tab impressions are requested on every emission with items, and
                    // reportTabImpression drops the repeats.
                    reportTabImpression(1)
                    reportTabImpression(2)
                }
                binding.swipeRefreshLayout.isRefreshing = uiState.isAnyRefreshing

                // The full-page loader is shown only on a first load that has no items and has not
                // loaded before. Making it clickable lets it consume taps on that area while it is
                // visible.
                val showFullLoading = currentTab.isFirstLoading && currentTab.items.isEmpty() && !currentTab.hasLoaded
                binding.loadingContainer.isVisible = showFullLoading
                binding.loadingContainer.isClickable = showFullLoading

                // An error is shown full-page only when there are no items to keep showing. With
                // items present, the list stays visible despite the error.
                binding.errorContainer.isVisible = currentTab.error != null &&
                        currentTab.items.isEmpty() && !showFullLoading
                // The loading, error and empty views never show together. Example: no items, no
                // error and not loading shows only the empty view. No items with an error shows
                // only the error view, and the list is hidden in both cases.
                val showEmpty = currentTab.items.isEmpty() &&
                        !showFullLoading && currentTab.error == null
                binding.emptyDslContainer.isVisible = showEmpty
                binding.rvSubscriptionList.isVisible =
                    !showFullLoading && (currentTab.error == null || currentTab.items.isNotEmpty()) && !showEmpty
                // Empty data is built from the current tab's status and published in a post, so
                // the child receives it after the container is brought to front and made visible.
                if (showEmpty) {
                    val emptyData = buildEmptyData(context, currentTab.status)
                    binding.emptyDslContainer.bringToFront()
                    binding.emptyDslContainer.post {
                        emptyDslDataFlow.value = DataState.Success(emptyData)
                    }
                }

                // Each item's menu is disabled while the view model reports it as pending, and a
                // null subscriptionId is checked as an empty string. hasMore and isLoadingMore
                // tell the adapter whether to add a loading footer.
                adapter.submitSubscriptions(
                    subscriptions = currentTab.items.map { item ->
                        NordaDorSubscriptionItemUiState(
                            item = item,
                            status = currentTab.status,
                            menuEnabled = !viewModel.isPending(item.subscriptionId.orEmpty())
                        )
                    },
                    hasMore = currentTab.hasMore,
                    showLoadingFooter = currentTab.isLoadingMore
                )

                binding.rvSubscriptionList.post { }
            }
        }
    }

    // Re-applies the skin to whatever is currently alive: the page views if bound, every adapter
    // row through a full rebind, and the popup and dialog only if open.
    fun refreshViews() {
        viewBinding?.let {
            applyPageTheme(it)
            updateTabSelection(it, viewModel.uiState.value.effectiveStatus)
        }
        adapter.notifyDataSetChanged()
        actionPopupBinding?.let(::applyActionPopupTheme)
        confirmDialogBinding?.let(::applyConfirmDialogTheme)
        emptyDslElement.hideNode()
    }

    // Toggles only the bottom button container, and does nothing before bindViews or after
    // onDestroy.
    fun setOverlayVisible(visible: Boolean) {
        viewBinding?.bottomButtonContainer?.isVisible = visible
    }

    // Dismissing triggers the dismiss listeners, but the fields are also nulled here directly so
    // they end up cleared either way.
    internal fun dismissPopups() {
        confirmDialog?.dismiss()
        confirmDialog = null
        confirmDialogBinding = null
        popupWindow?.dismiss()
        popupWindow = null
        actionPopupBinding = null
    }

    // Builds fresh rounded backgrounds from the current skin, including a 0.5-dimension stroke on
    // the cancel button, so refreshViews can re-skin an open dialog.
    private fun applyConfirmDialogTheme(binding: NordaDorSubscriptionConfirmDialogBinding) {
        binding.root.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(PredyR.dimen.xhs_theme_dimension_22)
            setColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_dialog_bg))
        }
        binding.tvTitle.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.tvMessage.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_dialog_message)
        )
        binding.btnCancel.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(PredyR.dimen.xhs_theme_dimension_18)
            setColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_secondary_btn_bg))
            setStroke(
                context.resources.getDimensionPixelSize(PredyR.dimen.xhs_theme_dimension_0_5),
                SkinResourcesUtils.getSkinColor(R.color.dots_subscription_secondary_btn_stroke)
            )
        }
        binding.btnCancel.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.btnConfirm.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(PredyR.dimen.xhs_theme_dimension_18)
            setColor(
                SkinResourcesUtils.getSkinColor(R.color.dots_subscription_confirm_primary_btn_bg)
            )
        }
        binding.btnConfirm.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_primary_btn_text)
        )
    }

    // Called when the popup is built and again from refreshViews while the popup is open.
    private fun applyActionPopupTheme(binding: NordaDorSubscriptionActionPopupBinding) {
        binding.actionPopupContainer.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimension(PredyR.dimen.xhs_theme_dimension_12)
            setColor(SkinResourcesUtils.getSkinColor(R.color.dots_subscription_popup_bg))
        }
        binding.firstActionText.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.secondActionText.setTextColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.firstActionIcon.setColorFilter(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.secondActionIcon.setColorFilter(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
        binding.actionDivider.setBackgroundColor(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_divider)
        )
    }

    // Tints every icon with the primary text color, the same tint applyActionPopupTheme reapplies
    // on a skin change.
    private fun setIconWithTint(view: ImageView, @DrawableRes iconRes: Int) {
        view.setImageResource(iconRes)
        view.setColorFilter(
            SkinResourcesUtils.getSkinColor(R.color.dots_subscription_text_primary)
        )
    }

    // Status 1 gives edit and cancel, and any other status gives restore and delete. Any open
    // popup is dismissed first, and because the fields still point at it, its dismiss listener
    // clears them before the new popup is stored.
    private fun showActionPopup(info: NordaDorSubscriptionItemMenuInfo) {
        popupWindow?.dismiss()
        val isEditPanel = info.status == 1
        val firstActionText = context.getString(
            if (isEditPanel) {
                R.string.comment_agentSubscription_editOperation
            } else {
                R.string.comment_agentSubscription_subscriptionRestoration
            }
        )
        val secondActionText = context.getString(
            if (isEditPanel) {
                R.string.comment_agentSubscription_cancelSubscription
            } else {
                R.string.comment_agentSubscription_deleteOperation
            }
        )
        val firstActionTrackName = if (isEditPanel) {
            "edit"
        } else {
            "restore"
        }
        val secondActionTrackName = if (isEditPanel) {
            "cancel"
        } else {
            "delete"
        }
        val firstActionIconRes = if (isEditPanel) {
            PredyR.drawable.edit
        } else {
            PredyR.drawable.refresh_b
        }
        val secondActionIconRes = if (isEditPanel) {
            R.drawable.block_notice_b
        } else {
            PredyR.drawable.delete_b
        }

        val actionPopupBinding = NordaDorSubscriptionActionPopupBinding.inflate(
            LayoutInflater.from(context)
        )
        actionPopupBinding.firstActionText.text = firstActionText
        actionPopupBinding.secondActionText.text = secondActionText
        setIconWithTint(actionPopupBinding.firstActionIcon, firstActionIconRes)
        setIconWithTint(actionPopupBinding.secondActionIcon, secondActionIconRes)
        actionPopupBinding.firstActionContainer.contentDescription = firstActionText
        actionPopupBinding.secondActionContainer.contentDescription = secondActionText
        applyActionPopupTheme(actionPopupBinding)
        // Each action dismisses the popup before handling the item, so the popup is closed before
        // any confirm dialog is shown.
        actionPopupBinding.firstActionContainer.setOnClickListener {
            runCatching { trackHelperProvider()?.trackLinkOpen(firstActionTrackName) }
                .onFailure {
                    log.e("NordaDorSubscription", "track my subscribe edit panel first action click failed", it)
                }
            popupWindow?.dismiss()
            handleFirstAction(isEditPanel, info.item)
        }
        actionPopupBinding.secondActionContainer.setOnClickListener {
            runCatching { trackHelperProvider()?.trackLinkOpen(secondActionTrackName) }
                .onFailure {
                    log.e("NordaDorSubscription", "track my subscribe edit panel second action click failed", it)
                }
            popupWindow?.dismiss()
            handleSecondAction(isEditPanel, info.item)
        }
        // The popup's right edge is placed 48dp to the right of the anchor's right edge. Example:
        // density 2 and a 60px anchor give a width of 500, a horizontal offset of -500 + 60 + 96 =
        // -344 and a vertical offset of -60.
        val popupWidth = (250 * context.resources.displayMetrics.density).toInt()
        val horizontalOffset = (-popupWidth +
                info.anchor.width + 48 * context.resources.displayMetrics.density).toInt()
        val verticalOffset = -(30 * context.resources.displayMetrics.density).toInt()
        // Created focusable, so outside touches and the back key can dismiss it. A non-null
        // transparent background is set because PopupWindow uses its background to handle
        // outside-touch dismissal.
        val popupWindow = PopupWindow(
            actionPopupBinding.root,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = context.resources.getDimension(PredyR.dimen.xhs_theme_dimension_4)
            // Clears the fields only if they still refer to this popup, so dismissing an old popup
            // never wipes references to a newer one.
            setOnDismissListener {
                if (this@NordaDorSubscriptionListElement.actionPopupBinding == actionPopupBinding) {
                    this@NordaDorSubscriptionListElement.actionPopupBinding = null
                }
                if (this@NordaDorSubscriptionListElement.popupWindow == this) {
                    this@NordaDorSubscriptionListElement.popupWindow = null
                }
            }
        }
        // The new popup and binding are stored only after showing, which replaces references the
        // previous dismiss already cleared.
        popupWindow.showAsDropDown(info.anchor, horizontalOffset, verticalOffset)
        this.actionPopupBinding = actionPopupBinding
        this.popupWindow = popupWindow
        // The panel impression is tracked after the popup is shown.
        runCatching { trackHelperProvider()?.trackEditPanelImpression() }
            .onFailure {
                log.e("NordaDorSubscription", "track my subscribe edit panel impression failed", it)
            }
    }

    // Edit goes straight to the view model and then emits the item to the event stream, with no
    // confirm step. Restore asks for confirmation through the RECOVER dialog first.
    private fun handleFirstAction(
        isEditPanel: Boolean,
        item: SubscriptionItemBean
    ) {
        if (isEditPanel) {
            coroutineScope.launch {
                viewModel.onEditClicked(item)
                event.itemClicks.emit(item)
            }
            return
        }
        showConfirmDialog(SubscriptionConfirmAction.RECOVER) {
            event.cancelItems.emit(item)
            viewModel.restoreSubscription(item)
        }
    }

    // Both branches go through a confirm dialog: CANCEL for the edit panel and DELETE otherwise.
    // The view model is called only if the user confirms.
    private fun handleSecondAction(
        isEditPanel: Boolean,
        item: SubscriptionItemBean
    ) {
        if (isEditPanel) {
            showConfirmDialog(SubscriptionConfirmAction.CANCEL) {
                event.confirmItems.emit(item)
                viewModel.cancelSubscription(item)
            }
            return
        }
        showConfirmDialog(SubscriptionConfirmAction.DELETE) {
            event.recoverItems.emit(item)
            viewModel.deleteSubscription(item)
        }
    }

    // Shows a themed, centered, dimmed dialog whose texts come from the action. Cancel only tracks
    // and dismisses. Confirm dismisses first and then runs onConfirm in coroutineScope, so the
    // suspend work outlives the dialog.
    private fun showConfirmDialog(
        action: SubscriptionConfirmAction,
        onConfirm: suspend () -> Unit
    ) {
        // The old dialog's listener clears the fields here, because confirmDialog still points at
        // it at this point.
        confirmDialog?.dismiss()
        val dialog = Dialog(context, R.style.NordaDorSubscriptionConfirmDialogStyle)
        val dialogBinding = NordaDorSubscriptionConfirmDialogBinding.inflate(
            LayoutInflater.from(context)
        )
        dialogBinding.tvTitle.setText(action.titleRes)
        dialogBinding.tvMessage.setText(action.messageRes)
        dialogBinding.btnCancel.setText(action.cancelRes)
        dialogBinding.btnConfirm.setText(action.confirmRes)
        applyConfirmDialogTheme(dialogBinding)
        dialogBinding.btnCancel.setOnClickListener {
            runCatching { trackHelperProvider()?.trackConfirmDialogClick(action.actionSource, "back") }
                .onFailure {
                    log.e("NordaDorSubscription", "track my subscribe confirm dialog cancel click failed", it)
                }
            dialog.dismiss()
        }
        dialogBinding.btnConfirm.setOnClickListener {
            runCatching { trackHelperProvider()?.trackConfirmDialogClick(action.actionSource, "confirm") }
                .onFailure {
                    log.e("NordaDorSubscription", "track my subscribe confirm dialog confirm click failed", it)
                }
            dialog.dismiss()
            coroutineScope.launch {
                onConfirm()
            }
        }
        // requestWindowFeature has to run before setContentView, since a Dialog rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        // Only clears the fields if this dialog is still the tracked one, so closing a replaced
        // dialog leaves the new references intact.
        dialog.setOnDismissListener {
            if (confirmDialog == dialog) {
                confirmDialog = null
                confirmDialogBinding = null
            }
        }
        dialog.show()
        this.confirmDialogBinding = dialogBinding
        runCatching { trackHelperProvider()?.trackConfirmDialogImpression(action.actionSource) }
            .onFailure {
                log.e("NordaDorSubscription", "track my subscribe confirm dialog impression failed", it)
            }
        // Window settings are applied after show: a transparent window background so the rounded
        // root shows, a wrap-content size and a 0.45 dim behind the dialog.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                dimAmount = 0.45f
            }
        }
        // Stored only at the end, after the dialog is shown and its window configured.
        confirmDialog = dialog
    }

    companion object
}
