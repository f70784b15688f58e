/*
 * Runs the chat session list inside a drawer. If the sub-chat config flag is on, it attaches a
 * SessionListAdapter to the RecyclerView and mirrors the session view model's session list,
 * selected chat id and new-top-item events into the views. If the flag is off, it only hides the
 * list and empty-state views. Tapping a session selects it, preloads its history, routes to the
 * main chat screen and closes the drawer. Edit and delete go through dialogs that call the view
 * model with success and failure callbacks, and scrolling down near the end asks for more
 * sessions.
 */
package com.qualenex.diandian.manager

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.SessionListAdapter
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.DrawerHeaderBinding
import com.qualenex.diandian.dialog.CommonDialog
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * closeDrawer is supplied by the owner and is called after a session tap and after the selected
 * session is deleted.
 */
class MainDrawerSessionManager(
    private val activity: Activity,
    private val drawerBinding: DrawerHeaderBinding,
    private val sessionViewModel: SessionViewModel,
    private var topicViewModel: TopicViewModel,
    private val closeDrawer: () -> Unit
) {
    /**
     * This is declared above the init block so that it is already created when init wires it up;
     * Kotlin runs property initializers and init blocks in source order.
     */
    private val sessionListAdapter = SessionListAdapter()

    fun setTopicViewModel(newTopicViewModel: TopicViewModel) {
        this.topicViewModel = newTopicViewModel
    }

    /**
     * With the flag off, no adapter, scroll listener or observer is attached, so nothing later in
     * this class updates the drawer views.
     */
    init {
        // chat功能关闭时，隐藏列表区域
        if (DianDianConfigs.isSubChatEnabled()) {
            setupRecyclerView()
            setupObservers()
        } else {
            XHSLog.infoAppLog(TAG, "init: subChat disabled, hide session list")
            drawerBinding.sidebarBody.topicRefreshLayout.hide()
            drawerBinding.sidebarBody.topicEmptyContainer.hide()
        }
    }

    private fun setupObservers() {
        // 观察 sessions 列表，同时控制列表显示和空状态提示
        sessionViewModel.viewModelScope.launch(Dispatchers.Main) {
            sessionViewModel.sessions.collect { list ->
                XHSLog.infoAppLog(TAG, "sessionList update, size=${list.size}")

                // 列表显示由 RefreshLayout 控制，数据总是提交给 Adapter
                sessionListAdapter.submitList(list)

                // 空状态提示与 RefreshLayout 互斥：空时显示空状态，非空时显示列表
                updateEmptyState(list.isEmpty())
            }
        }

        // 观察当前选中的 chatId
        sessionViewModel.viewModelScope.launch(Dispatchers.Main) {
            // The adapter receives every selected-id change, including the value the flow holds
            // when collection starts.
            sessionViewModel.selectedChatId.collect { chatId ->
                sessionListAdapter.selectedChatId = chatId
            }
        }

        // 观察滚动到顶部事件，仅在列表顶部附近时自动滚动
        activity.let { act ->
            val lifecycleOwner = act as? LifecycleOwner
            // If the activity is not a LifecycleOwner, newTopItem is never observed and the list
            // never auto-scrolls.
            if (lifecycleOwner != null) {
                sessionViewModel.newTopItem.observe(lifecycleOwner) {
                    drawerBinding.sidebarBody.rvTopicList.let { rv ->
                        val lm = rv.layoutManager as? LinearLayoutManager
                        // A non-linear or missing layout manager falls back to 0, which counts as
                        // near the top, so the list still scrolls.
                        val firstVisiblePosition = lm?.findFirstVisibleItemPosition() ?: 0
                        
                        // 仅在列表顶部附近（例如前两个条目内）才自动滚动
                        if (firstVisiblePosition <= 2) {
                            // For example, first visible positions 0, 1 and 2 jump to position 0,
                            // while position 3 or later keeps the user's scroll position.
                            XHSLog.infoAppLog(TAG, "scrollToTopEvent: near top ($firstVisiblePosition), scroll to top")
                            rv.scrollToPosition(0)
                        } else {
                            XHSLog.infoAppLog(TAG, "scrollToTopEvent: user scrolled to $firstVisiblePosition, skip auto scroll")
                        }
                    }
                }
            }
        }
    }


    private fun setupRecyclerView() {
        drawerBinding.sidebarBody.apply {
            // 设置点击事件
            sessionListAdapter.apply {
                // The order is select, then preload, then route, then close. The route carries
                // both ids and opens without the keyboard.
                onItemClick = { chatId, clientChatId, title ->
                    XHSLog.infoAppLog(
                        TAG,
                        "session clicked: chatId=${chatId}, clientChatId=${clientChatId}, title=${title}"
                    )
                    // 上报UBA埋点
                    UBATrackerUtils.drawerSessionCellClick()
                    // 1. 选中会话
                    sessionViewModel.selectChat(chatId)
                    // 在跳转前预取会话历史数据
                    ChatHistoryPreloader.preload(chatId)
                    // 2. 跳转主页聊天
                    RouterManager.dispatchRewritten("rebeka://main?chat_id=$chatId&client_chat_id=$clientChatId&show_keyboard=false")
                    // 3. 关闭侧边栏
                    closeDrawer()
                }
                // 点击编辑按钮，弹出编辑标题弹窗
                onItemEdit = { chatId, currentTitle ->
                    XHSLog.infoAppLog(
                        TAG,
                        "session edit clicked: chatId=$chatId, title=$currentTitle"
                    )
                    showEditTitleDialog(chatId, currentTitle)
                }
                // Delete does not open a dialog at once. It first asks the view model whether the
                // chat has active tasks.
                onItemDelete = { chatId, title ->
                    // 点击删除按钮，复用现有的删除确认逻辑
                    XHSLog.infoAppLog(
                        TAG,
                        "session delete clicked: chatId=$chatId, title=$title"
                    )
                    showDeleteConfirmDialog(chatId, title)
                }
            }
            // 设置 RecyclerView
            rvTopicList.apply {
                // The list is vertical and not reversed, so position 0 is at the top. The
                // scroll-to-top and load-more checks rely on this.
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                adapter = sessionListAdapter

                // 添加滚动监听，实现上拉加载更多
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Upward scrolls and layout passes with dy of zero are ignored, so only
                        // scrolling down can trigger loading.
                        if (dy <= 0) return

                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                        val threshold = 5
                        // For example, with 20 items and a threshold of 5, any downward scroll
                        // that shows item 15 or later calls loadMoreIfNeeded. It can be called on
                        // many scroll events in that zone. An empty adapter never triggers it.
                        if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - threshold) {
                            sessionViewModel.loadMoreIfNeeded()
                        }
                    }
                })
            }
        }
    }

    /**
     * activeTaskMessage is null unless the pre-delete check found active tasks. The failure path
     * of that check calls this without it.
     */
    private fun showDeleteDialog(
        chatId: String,
        title: String,
        activeTaskMessage: String? = null
    ) {
        // The dialog title comes from config and is given the chat id, so it can differ from one
        // chat to another.
        val dialogTitle = DianDianConfigs.getDeleteChatDialogTitle(activity, chatId)
        val confirmText = activity.getString(R.string.delete_chat_dialog_confirm)
        val cancelText = activity.getString(R.string.delete_chat_dialog_cancel)

        // isDeletingCurrentSession is read when confirm is pressed, before the delete request. It
        // reflects the selection before any change the deletion makes.
        CommonDialog(
            context = activity,
            title = dialogTitle,
            message = activeTaskMessage,
            cancelText = cancelText,
            confirmText = confirmText,
            onCancel = {
                // 点击取消
                UBATrackerUtils.drawerSessionDeleteConfirm("no")
            },
            onConfirm = {
                // 点击确认删除
                UBATrackerUtils.drawerSessionDeleteConfirm("yes")

                // 检查是否删除当前选中的会话
                val isDeletingCurrentSession = sessionViewModel.selectedChatId.value == chatId
                sessionViewModel.deleteSession(
                    chatId,
                    onSuccess = {
                        XHSLog.infoAppLog(
                            TAG,
                            "deleteSession success: chatId=$chatId, title=$title"
                        )
                        if (isDeletingCurrentSession) {
                            // Only when the deleted chat was the selected one does it route to a
                            // new chat and close the drawer. Otherwise the drawer stays open.
                            RouterManager.dispatchRewritten("rebeka://main?action=new")
                            // 关闭侧边栏
                            closeDrawer()
                        }
                    },
                    onFailure = {
                        XHSToast.show("网络连接超时，请再试一次")
                    }
                )
            }
        ).show()
    }

    /**
     * The title is not changed here on success, only logged. Any list change must come from the
     * view model's sessions flow. Failure shows the same timeout toast as delete.
     */
    private fun showEditTitleDialog(chatId: String, title: String) {
        com.qualenex.diandian.utils.showEditTitleDialog(
            activity = activity,
            currentTitle = title
        ) { newTitle ->
            // 回调 newTitle，传递给接口
            sessionViewModel.editSessionTitle(
                chatId = chatId,
                newTitle = newTitle,
                onSuccess = {
                    XHSLog.infoAppLog(TAG, "editSessionTitle success: chatId=$chatId, newTitle=$newTitle")
                },
                onFailure = {
                    XHSLog.infoAppLog(TAG, "editSessionTitle failed: chatId=$chatId, newTitle=$newTitle")
                    XHSToast.show("网络连接超时，请再试一次")
                }
            )
        }
    }

    /**
     * 控制列表显示和空状态提示
     * 当列表为空时显示空状态提示，隐藏列表；当列表不为空时显示列表，隐藏空状态提示
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        // This runs on every sessions emission, so exactly one of the refresh layout and the empty
        // container is visible after each update.
        drawerBinding.sidebarBody.apply {
            if (isEmpty) {
                // 列表为空时隐藏列表
                topicRefreshLayout.hide()
                // 显示空状态提示
                topicEmptyContainer.show()
            } else {
                // 列表不为空时显示列表
                topicRefreshLayout.show()
                // 隐藏空状态提示
                topicEmptyContainer.hide()
            }
        }
    }

    /**
     * 在删除前检查会话状态，若存在活跃任务则在弹窗中提示用户
     */
    private fun showDeleteConfirmDialog(chatId: String, title: String) {
        // Both outcomes end in showDeleteDialog, so the user always gets a confirmation whether or
        // not the check succeeds.
        sessionViewModel.checkDeleteSession(
            chatId = chatId,
            onResult = { response ->
                val activeTaskMessage =
                    if (response != null && response.activeTaskCount > 0) {
                        // A null or blank message from the response falls back to the app's
                        // default active-task string.
                        response.message?.takeIf { it.isNotBlank() }
                            ?: activity.getString(R.string.delete_chat_dialog_active_task_message)
                    } else {
                        // A null response or a zero active-task count gives no message, the same
                        // as the failure path.
                        null
                    }
                showDeleteDialog(chatId, title, activeTaskMessage)
            },
            onFailure = {
                // 出错时仍然弹出普通删除确认弹窗
                showDeleteDialog(chatId, title)
            }
        )
    }

    companion object {
        /**
         * This tag prefixes every log line from this class.
         */
        private const val TAG = "dian-MainDrawerSessionManager"
    }
}
