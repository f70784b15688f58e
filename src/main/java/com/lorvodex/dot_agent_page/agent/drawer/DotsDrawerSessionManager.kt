/*
 * Drives the drawer's session list by wiring a SessionListAdapter into the RecyclerView,
 * collecting the view model's session and selection flows, and turning item taps, edits and
 * deletes into view-model calls and dialogs. Scroll position survives list reloads through an
 * anchor kept in DotsConversationCache: an idle scroll records a SCROLL anchor, an item tap
 * records a CLICK anchor, and each non-empty list emission passes through restoreAnchor to scroll
 * back. The flags below are shared by the scroll listener, handleSessionChange and restoreAnchor,
 * and decide whether an anchor may be overwritten, applied again or downgraded. When sub-chat is
 * disabled at construction nothing is wired, and handleSessionChange returns at once.
 */
package com.lorvodex.dot_agent_page.agent.drawer

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.SessionListAdapter
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.DrawerHeaderBinding
import com.qualenex.diandian.dialog.CommonDialog
import com.qualenex.diandian.manager.DrawerSessionController
import com.qualenex.diandian.utils.showEditTitleDialog
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.launch

/**
 * Drawer-local orchestration for DOTS session list:
 * refresh, pagination, scroll anchor restore, rename and delete.
 */
internal class DotsDrawerSessionManager(
    private val activity: Activity,
    private val drawerBinding: DrawerHeaderBinding,
    private val viewModel: DotsConversationListViewModel,
    private val closeDrawer: (() -> Unit) -> Unit,
    private val onSessionSelected: (DotsDrawerSessionSelection) -> (() -> Unit),
    private val onCurrentSessionDeleted: () -> Unit
) : DrawerSessionController {
    /**
     * Single adapter instance: its callbacks are set in setupRecyclerView, while its list and
     * selected id are pushed by the collectors in setupObservers.
     */
    private val adapter = SessionListAdapter()

    // false: 尚未应用本次 Activity 任何 SCROLL 锚（一次性）
    private var scrollAnchorHandled = false

    // CLICK 锚跟随 drawer 动画期间
    private var clickAnchorFollowing = false

    // drawer prepare 调用次数
    private var prepareCount = 0

    init {
        // The config is read once here, so the listener and collectors exist only if sub-chat was
        // enabled at construction; when it is off, neither the list nor the empty view is shown.
        if (!DianDianConfigs.isSubChatEnabled()) {
            // 功能关闭：仅隐藏会话列表与空视图
            drawerBinding.sidebarBody.topicRefreshLayout.hide()
            drawerBinding.sidebarBody.topicEmptyContainer.hide()
        } else {
            setupRecyclerView()
            setupObservers()
        }
    }

    /**
     * 处理 drawer prepare 事件：每次调用计数 +1，第二次起若仍在跟随 CLICK 锚则降级为 SCROLL 锚；
     * 随后更新选中会话并重新加载首页
     */
    override fun handleSessionChange(sessionId: String?) {
        if (!DianDianConfigs.isSubChatEnabled()) return
        // The first call is counted too, so the downgrade check can only pass from the second
        // prepare on, when the drawer is being prepared again while a CLICK anchor is still being
        // followed.
        prepareCount++
        if (prepareCount >= 2 && clickAnchorFollowing) {
            XHSLog.infoAppLog(TAG, "prepare: drawer reopened, downgrade CLICK anchor to SCROLL")
            clickAnchorFollowing = false
            // A downgraded anchor is applied by restoreAnchor only if this instance has not yet
            // applied a SCROLL anchor, because scrollAnchorHandled is never reset.
            DotsConversationCache.getScrollAnchor()?.let { anchor ->
                if (anchor.kind == DotsConversationCache.ScrollAnchor.Kind.CLICK) {
                    DotsConversationCache.setScrollAnchor(anchor.copy(
                        kind = DotsConversationCache.ScrollAnchor.Kind.SCROLL
                    ))
                }
            }
        }
        // The selection is set before the reload, so the selected-session collector can update the
        // adapter while the first page is still being fetched.
        viewModel.setSelectedSession(sessionId)
        viewModel.reloadFirstPage()
    }

    private fun setupRecyclerView() {
        // The CLICK anchor is recorded first, while the tapped row is still laid out at its
        // current position, so its top offset can be read.
        adapter.onItemClick = { sessionId, _, _ ->
            UBATrackerUtils.drawerSessionCellClick()

            recordClickAnchor(drawerBinding.sidebarBody.rvTopicList, sessionId)

            // biz 为空时默认按 app_dots 打开会话
            val session = viewModel.sessions.value.firstOrNull { it.chatId == sessionId }
            val biz = session?.biz.orEmpty().ifBlank { "app_dots" }
            val hasRedPoint = session?.hasRedPoint == true
            viewModel.setSelectedSession(sessionId)
            val onCloseEnd = onSessionSelected(
                DotsDrawerSessionSelection(
                    sessionId,
                    biz,
                    hasRedPoint,
                    hasRedPoint && session?.biz.isNullOrBlank().not()
                )
            )
            closeDrawer(onCloseEnd)
        }
        // Only the failure path is handled here, as a network toast; a successful rename reaches
        // the list through the sessions flow.
        adapter.onItemEdit = { sessionId, currentTitle ->
            showEditTitleDialog(activity, currentTitle) { newTitle ->
                viewModel.updateTitle(
                    sessionId = sessionId,
                    title = newTitle
                ) { showNetworkError() }
            }
        }
        adapter.onItemDelete = { sessionId, currentTitle ->
            showDeleteDialog(sessionId, currentTitle)
        }
        drawerBinding.sidebarBody.rvTopicList.apply {
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            this.adapter = this@DotsDrawerSessionManager.adapter

            // Reuses the existing DefaultItemAnimator when there is one. Turning off change
            // animations stops rows from cross-fading when only their content, such as selection,
            // changes.
            itemAnimator = ((itemAnimator as? DefaultItemAnimator) ?: DefaultItemAnimator()).apply {
                supportsChangeAnimations = false
            }
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int
                    ) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // 动画期间禁止覆盖 CLICK 锚
                                if (clickAnchorFollowing) return
                                recordScrollAnchor(recyclerView)
                            }

                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                // Any user drag ends CLICK following and clears the anchor, so the
                                // next idle state records a fresh SCROLL anchor.
                                endClickAnchorFollow("user dragging")
                            }
                        }
                    }

                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        // Only downward scrolls can trigger paging. Example: with 20 items, any
                        // onScrolled event where the last visible position is 15 or greater calls
                        // loadMore, so several calls may come from one fling.
                        if (dy <= 0) return
                        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        val total = lm.itemCount
                        if (total <= 0) return
                        val lastVisible = lm.findLastVisibleItemPosition()
                        if (lastVisible >= total - LOAD_MORE_THRESHOLD) {
                            viewModel.loadMore()
                        }
                    }
                }
            )
        }
    }

    /**
     * 把锚项滚动到锚记录的偏移位置
     */
    private fun scrollRecyclerToAnchor(
        view: RecyclerView,
        index: Int,
        anchor: DotsConversationCache.ScrollAnchor
    ) {
        val lm = view.layoutManager as? LinearLayoutManager ?: return
        // Puts the anchor item's top edge at the recorded offset in pixels, matching the view top
        // value saved by the record functions.
        lm.scrollToPositionWithOffset(index, anchor.offset)
    }

    private fun showDeleteConfirmDialog(sessionId: String, title: String, message: String? = null) {
        val dialogTitle = DianDianConfigs.getDeleteChatDialogTitle(activity, sessionId)
        val confirmText = activity.getString(com.qualenex.diandian.R.string.delete_chat_dialog_confirm)
        val cancelText = activity.getString(com.qualenex.diandian.R.string.delete_chat_dialog_cancel)

        CommonDialog(
            activity,
            dialogTitle,
            message,
            cancelText,
            confirmText,
            onCancel = {
                UBATrackerUtils.drawerSessionDeleteConfirm("no")
            },
            onConfirm = {
                UBATrackerUtils.drawerSessionDeleteConfirm("yes")
                val wasSelected = viewModel.selectedSession.value == sessionId
                viewModel.deleteSession(
                    sessionId = sessionId,
                    onSuccess = {
                        XHSLog.infoAppLog(
                            TAG,
                            "delete success: sessionId=$sessionId, title=$title"
                        )
                        // 删除的是当前选中会话时，关闭抽屉后通知调用方
                        if (wasSelected) {
                            // The current-session callback is not called directly; it is passed to
                            // closeDrawer.
                            closeDrawer(onCurrentSessionDeleted)
                        }
                    }
                ) {
                    // Deletion failure only shows a toast; the dialog has already been dismissed
                    // by confirming.
                    showNetworkError()
                }
            }
        ).show()
    }

    /**
     * 列表 [isEmpty] 为空时显示空视图，否则显示会话列表
     */
    private fun updateSidebarVisibility(isEmpty: Boolean) {
        drawerBinding.sidebarBody.apply {
            if (isEmpty) {
                topicRefreshLayout.hide()
                topicEmptyContainer.show()
            } else {
                topicRefreshLayout.show()
                topicEmptyContainer.hide()
            }
        }
    }

    /**
     * 在下一次 post 时把锚项滚动到锚记录的位置
     *
     * 未传 [index] 时按 sessionId 查找；找不到则静默跳过
     */
    private fun postScrollToAnchor(
        list: List<SessionItem>,
        anchor: DotsConversationCache.ScrollAnchor,
        index: Int = -1
    ) {
        // A negative index means look the anchor's session up by chatId. If it is still not found,
        // no scroll is posted.
        val realIndex = if (index >= 0) index else list.indexOfFirst { it.chatId == anchor.sessionId }
        if (realIndex < 0) return
        val rv = drawerBinding.sidebarBody.rvTopicList
        // Posted so the scroll runs on a later pass of the view's message queue instead of inside
        // the flow collector that has just submitted the list.
        rv.post { scrollRecyclerToAnchor(rv, realIndex, anchor) }
    }

    /**
     * 会话列表更新后按缓存的锚恢复滚动位置：
     * SCROLL 锚只应用一次并随即清除；CLICK 锚开始跟随，直到到顶或找不到目标
     */
    private fun restoreAnchor(list: List<SessionItem>) {
        val anchor = DotsConversationCache.getScrollAnchor() ?: return
        when (anchor.kind) {
            DotsConversationCache.ScrollAnchor.Kind.SCROLL -> {
                // A SCROLL anchor is applied at most once per instance, and it is cleared before
                // scrolling so later emissions cannot apply it again.
                if (scrollAnchorHandled) return
                scrollAnchorHandled = true
                DotsConversationCache.clearScrollAnchor()
                postScrollToAnchor(list, anchor)
            }

            DotsConversationCache.ScrollAnchor.Kind.CLICK -> {
                // A CLICK anchor is not cleared here. It is applied again on every emission while
                // following, which keeps the tapped session at its recorded offset as the list
                // reloads.
                val idx = list.indexOfFirst { it.chatId == anchor.sessionId }
                if (idx < 0) {
                    // 找不到目标，结束跟随
                    endClickAnchorFollow("target session not found")
                    return
                }
                clickAnchorFollowing = true
                postScrollToAnchor(list, anchor, idx)
                // At index 0 the scroll is still posted, then following ends and the anchor is
                // cleared, since the target cannot move any higher.
                if (idx == 0) {
                    // 已在顶部
                    endClickAnchorFollow("target settled at top")
                }
            }

            else -> Unit
        }
    }

    /** CLICK 锚结束跟随（到顶 / 用户拖动 / 找不到目标），主动清锚 */
    private fun endClickAnchorFollow(reason: String) {
        // The guard means a drag or a missing target does nothing unless following is active, so a
        // stored SCROLL anchor is not cleared by these calls.
        if (!clickAnchorFollowing) return
        XHSLog.infoAppLog("DotsDrawerSessionManager", "end click anchor follow: $reason")
        clickAnchorFollowing = false
        DotsConversationCache.clearScrollAnchor()
    }

    /**
     * 点击 item 触发外部切会话时记录 CLICK 锚
     * 锚存目标项 sessionId 与 offset（距 RV 顶部距离）
     */
    private fun recordClickAnchor(view: RecyclerView, sessionId: String) {
        if (sessionId.isBlank()) return
        val lm = view.layoutManager as? LinearLayoutManager
        val targetIdx = viewModel.sessions.value.indexOfFirst { it.chatId == sessionId }
        // The offset falls back to 0 if the session is not in the list, the layout manager is not
        // linear, or the row has no laid-out view.
        val top = when {
            targetIdx < 0 -> 0
            lm != null -> lm.findViewByPosition(targetIdx)?.top ?: 0
            else -> 0
        }
        DotsConversationCache.setScrollAnchor(DotsConversationCache.ScrollAnchor(
            sessionId = sessionId,
            offset = top,
            kind = DotsConversationCache.ScrollAnchor.Kind.CLICK
        ))
    }

    /** 滚动停止时记录首个可见项作为 SCROLL 锚 */
    private fun recordScrollAnchor(view: RecyclerView) {
        val lm = view.layoutManager as? LinearLayoutManager ?: return
        val pos = lm.findFirstVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) {
            // An empty layout clears the stored anchor instead of leaving a stale one.
            DotsConversationCache.setScrollAnchor(null)
            return
        }

        // The adapter position is used as an index into the view model's current list, so an
        // out-of-range position clears the anchor.
        val item = viewModel.sessions.value.getOrNull(pos)
        if (item == null || item.chatId.isBlank()) {
            DotsConversationCache.setScrollAnchor(null)
            return
        }

        val top = lm.findViewByPosition(pos)?.top ?: 0
        DotsConversationCache.setScrollAnchor(DotsConversationCache.ScrollAnchor(
            sessionId = item.chatId,
            offset = top,
            kind = DotsConversationCache.ScrollAnchor.Kind.SCROLL
        ))
    }

    private fun setupObservers() {
        // If the activity is not a LifecycleOwner, nothing is collected and the list never
        // receives data.
        val owner = activity as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            viewModel.sessions.collect { list ->
                adapter.submitList(list)
                updateSidebarVisibility(list.isEmpty())
                // Anchors are restored only for a non-empty list, so an empty emission leaves any
                // stored anchor untouched.
                if (list.isNotEmpty()) {
                    restoreAnchor(list)
                }
            }
        }
        owner.lifecycleScope.launch {
            viewModel.selectedSession.collect { selectedSession ->
                adapter.selectedChatId = selectedSession
            }
        }
        viewModel.topChanged.observe(owner) {
            // 仅在列表已位于顶部附近时才滚回顶部，不打断用户的浏览位置
            val list = drawerBinding.sidebarBody.rvTopicList
            val lm = list.layoutManager as? LinearLayoutManager
            // When there is no linear layout manager the position defaults to 0, so the list still
            // scrolls to the top.
            val firstVisible = lm?.findFirstVisibleItemPosition() ?: 0
            // Example: with a first visible position of 0, 1 or 2 the list jumps to the top; at 3
            // or more it stays put.
            if (firstVisible <= TOP_AUTO_SCROLL_RANGE) {
                list.scrollToPosition(0)
            }
        }
    }

    /**
     * 删除前先做前置校验：
     * - `activeTaskCount > 0` → 弹窗副标题用服务端 [AgentConversationDeleteCheckResponse.message]。
     * - `activeTaskCount == 0` → 无副标题的 confirm dialog。
     * - 校验失败 → 无副标题的 confirm dialog
     */
    private fun showDeleteDialog(sessionId: String, title: String) {
        // Both outcomes end in the same confirm dialog. The success path adds a subtitle only when
        // activeTaskCount is above 0 and the server message is not blank.
        viewModel.checkDelete(
            sessionId = sessionId,
            onSuccess = { response ->
                showDeleteConfirmDialog(
                    sessionId = sessionId,
                    title = title,
                    message = response.message.takeIf {
                        response.activeTaskCount > 0
                    }?.takeIf {
                        it.isNotBlank()
                    }
                )
            }
        ) {
            // When the check fails, the dialog is shown without a subtitle, so deletion can still
            // go ahead.
            showDeleteConfirmDialog(sessionId, title)
        }
    }

    private fun showNetworkError() {
        // Shared failure feedback for rename and delete.
        XHSToast.i(activity.getString(R.string.network_timeout))
    }

    companion object {
        /**
         * Highest first visible position at which a topChanged event still scrolls the list back
         * to the top.
         */
        private const val TOP_AUTO_SCROLL_RANGE = 2
        /**
         * Number of items from the end at which a downward scroll calls loadMore.
         */
        private const val LOAD_MORE_THRESHOLD = 5
        private const val TAG = "DotsDrawerSessionManager"
    }
}
