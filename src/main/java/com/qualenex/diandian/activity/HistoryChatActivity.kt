/*
 * Shows one past conversation read-only and turns long-press menu events from the shared bus into
 * share, collect, delete and multi-select actions. onCreate reads the chat id and source from the
 * intent, places a ChatListFragment, subscribes to the bus and view-model streams, then starts the
 * history load. Multi-select mode swaps the top bars and the bottom action layouts, and
 * shareSource remembers which menu item started it. The companion's static helpers give the
 * separately defined callback objects passed to view models and dialogs access to this activity's
 * private view models, binding and actions.
 */
package com.qualenex.diandian.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lorvodex.utils.rx.CommonBus
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.view.fadeIn
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.common.view.slideOutToBottom
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityHistoryChatBinding
import com.qualenex.diandian.dialog.DeleteDialog
import com.qualenex.diandian.dialog.LongImageLoadingDialog
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.event.SelectedEvent
import com.qualenex.diandian.fragment.ChatListFragment
import com.qualenex.diandian.fragment.ChatListFragmentHost
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.model.UiEvent
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.view.CollectToastPopup
import com.qualenex.diandian.view.ContentShareBottomView.ShareType
import com.qualenex.diandian.viewmodel.ChatViewModel
import com.qualenex.diandian.viewmodel.CollectViewModel
import com.qualenex.diandian.viewmodel.ShareViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

/**
 * 历史会话页：只读展示一个历史会话，支持长按菜单的分享、收藏、删除与多选。
 */
class HistoryChatActivity : BaseActivity(), ChatListFragmentHost {

    private lateinit var binding: ActivityHistoryChatBinding
    private val chatViewModel: ChatViewModel by viewModels(factoryProducer = HistoryChatActivityChatViewModel2)
    private val shareViewModel: ShareViewModel by viewModels()
    private val collectViewModel: CollectViewModel by viewModels()
    private val disposables = CompositeDisposable()
    /**
     * Empty until onCreate reads the intent; a missing extra stays empty through orEmpty.
     */
    private var chatId = ""
    private var chatSource = ""
    /**
     * Set from the menu title that opened multi-select and cleared when consumeShareSourceOf reads
     * it.
     */
    private var shareSource = ""
    /**
     * Held so dismissLongImageDialog and onDestroy can close the dialog that showLoadingDialog
     * opened.
     */
    private var longImageDialog: LongImageLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistoryChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        chatId = intent.getStringExtra(KEY_CHAT_ID).orEmpty()
        chatSource = intent.getStringExtra(KEY_CHAT_SOURCE).orEmpty()
        // The source string passed to start doubles as the page title.
        binding.topBar.tvTitle.text = chatSource
        binding.topBar.ivLeft.setOnClickListener { finish() }
        binding.givExitMulti.setOnClickListener { exitMultipleSelect() }
        binding.multipleSelectLayout.setOnShareClickListener { type -> handleShareItemClick(type) }
        binding.multipleSelectCollectLayout.setOnCollectClickListener { requestCollect(chatViewModel.getSelectedMessageIds()) }
        supportFragmentManager.beginTransaction().replace(R.id.fragmentChatListContainer, ChatListFragment()).commit()
        // Subscriptions are set up before the chat id is set and the load is started below.
        setupObservers()
        chatViewModel.updateChatId(chatId)
        chatViewModel.loadHistory()
    }

    override fun onDestroy() {
        // Clearing the composite ends both bus subscriptions, so events posted after destroy no
        // longer reach this activity.
        disposables.clear()
        // Closes a still-open loading dialog so it does not outlive its window.
        dismissLongImageDialog()
        super.onDestroy()
    }

    private fun setupObservers() {
        // Type 1 events come from this page's list (MessageLongPressMenu.resolveMenuType).
        disposables.add(
            CommonBus.observeEvents(ChatMenuItemClickEvent::class.java)
                .filter(HistoryChatActivitySetupObservers1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onMenuItemClick(it) }, HistoryChatActivitySetupObservers3)
        )
        disposables.add(
            CommonBus.observeEvents(SelectedEvent::class.java)
                .filter(HistoryChatActivitySetupObservers4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ chatViewModel.updateSelectedState(it.adapterPosition) }, HistoryChatActivitySetupObservers6)
        )
        chatViewModel.historyLoadStateLive.observe(this, HistoryChatActivitySamAndroidxLifecycleObserver0 { state ->
            if (state == ChatViewModel.HistoryLoadState.ERROR) showEmptyState()
        })
        lifecycleScope.launch {
            // Collection is cancelled when the page drops below STARTED and restarts on the next
            // start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The UI event flow is collected in its own child coroutine because collect
                // suspends, which lets collectMessages run alongside it.
                launch { chatViewModel.uiEventFlow.collect { HistoryChatActivitySetupEventCollector11(this@HistoryChatActivity)(it) } }
                collectMessages(this@HistoryChatActivity)
            }
        }
    }

    private fun onMenuItemClick(event: ChatMenuItemClickEvent) {
        // Menu items are matched by their title text; a title outside these four cases is ignored.
        when (event.title) {
            MenuItem.Share.title -> shareViewModel.requestSharePictureInfo(
                event.msgId, chatId, HistoryChatActivityHandleShareEvent1(event, this, chatId, event.msgId)
            )
            // A single message is wrapped in a list so the same dialog serves single and
            // multi-message deletes.
            MenuItem.Delete.title -> deleteMessageDialog(listOf(event.msgId))
            MenuItem.MultipleSelect.title -> multipleSelectClick(false, event)
            // Collect opens the same multi-select mode as MultipleSelect, differing only in the
            // collectMode flag.
            MenuItem.Collect.title -> multipleSelectClick(true, event)
        }
    }

    private fun multipleSelectClick(collectMode: Boolean, event: ChatMenuItemClickEvent) {
        shareSource = event.title
        binding.rclTopDrawerLayout.hide()
        binding.rclTopMultiLayout.show()
        binding.givExitMulti.fadeIn(100)
        // The long-pressed message starts out selected, e.g. a press on adapter position 3 enters
        // the mode with item 3 checked.
        chatViewModel.selectIndexMessage(event.adapterPosition)
        // Posted to the root view's queue, so it runs on a later main-thread pass after the bar
        // visibility changes above.
        binding.root.post(HistoryChatActivityMultipleSelectClick11(collectMode, this))
    }

    private fun exitMultipleSelect() {
        binding.rclTopMultiLayout.hide()
        binding.rclTopDrawerLayout.show()
        // Both bottom layouts slide out whichever of them was shown.
        binding.multipleSelectLayout.slideOutToBottom(100L)
        binding.multipleSelectCollectLayout.slideOutToBottom(100L)
        NavigationBarUtil.setNavigationColor(this, getColor(R.color.dots_Bg1))
    }

    private fun handleShareItemClick(shareType: ShareType) {
        // The selected ids are read once and the same list goes to the view model and to the
        // callback.
        val messageIds = chatViewModel.getSelectedMessageIds()
        shareViewModel.handleShareItemClick(this, shareType, messageIds, chatId,
            HistoryChatActivityHandleShareItemClick1(messageIds, shareType, this, chatId))
    }

    private fun requestCollect(messageIds: List<String>) {
        collectViewModel.createCollect("", messageIds, chatId) { ret ->
            exitMultipleSelect()
            if (ret != null) {
                CollectToastPopup.showToast(this, onGoToSeeClick = HistoryChatActivityRequestCollect111)
            }
        }
    }

    private fun deleteMessageDialog(messageIds: List<String>) {
        val dialog = DeleteDialog(this, messageIds, chatId)
        // The confirm callback gets its activity and ids assigned after construction, so they are
        // set before the dialog is shown.
        dialog.onConfirm = HistoryChatActivityDeleteMessageDialog11().also {
            it.activity = this
            it.messageIds = messageIds
        }
        dialog.onDismiss = HistoryChatActivityDeleteMessageDialog12().also { it.activity = this }
        dialog.show()
    }

    private fun showEmptyState() {
        binding.emptyStateLayout.visibility = View.VISIBLE
    }

    fun showLoadingDialog() {
        longImageDialog = LongImageLoadingDialog(this).also { it.show() }
    }

    fun dismissLongImageDialog() {
        longImageDialog?.dismiss()
        // Clearing the reference makes a second call a no-op.
        longImageDialog = null
    }

    /**
     * History pages never page in more or refresh, and report themselves visible to the list
     * fragment.
     */
    override fun isLoadingMore(): Boolean = false

    /**
     * The return-to-newest button serves as the fragment's empty view.
     */
    override fun getEmptyView(): View? = binding.returnToNewest

    override fun isRefreshing(): Boolean = false

    override fun isVisibleToUser(): Boolean = true

    companion object {
        private const val TAG = "dian-HistoryChatActivity"
        private const val KEY_CHAT_ID = "chat_id"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_CHAT_SOURCE = "chat_source"

        @JvmStatic
        fun start(context: Context, chatId: String, userId: String, chatSource: String) {
            // The user id goes in under KEY_USER_ID next to the chat id and source.
            context.startActivity(Intent(context, HistoryChatActivity::class.java)
                .putExtra(KEY_CHAT_ID, chatId)
                .putExtra(KEY_USER_ID, userId)
                .putExtra(KEY_CHAT_SOURCE, chatSource))
        }

        @JvmStatic
        fun chatViewModelOf(activity: HistoryChatActivity): ChatViewModel = activity.chatViewModel

        @JvmStatic
        fun shareViewModelOf(activity: HistoryChatActivity): ShareViewModel = activity.shareViewModel

        @JvmStatic
        fun getBinding(activity: HistoryChatActivity): ActivityHistoryChatBinding = activity.binding

        @JvmStatic
        fun getPageSource(activity: HistoryChatActivity): String = activity.chatSource

        @JvmStatic
        fun getLogTag(activity: HistoryChatActivity): String = TAG

        @JvmStatic
        fun exitMultipleSelectStatic(activity: HistoryChatActivity) = activity.exitMultipleSelect()

        @JvmStatic
        fun showEmptyStateOf(activity: HistoryChatActivity) = activity.showEmptyState()

        /** The trigger of the current selection, handed out once. */
        @JvmStatic
        fun consumeShareSourceOf(activity: HistoryChatActivity): String {
            val source = activity.shareSource
            // Reset so a second call returns an empty string until multiSelect mode is entered
            // again.
            activity.shareSource = ""
            return source
        }

        @JvmStatic
        fun msgIdsText(activity: HistoryChatActivity, messageIds: List<String>): String =
            ChatUtils.getContentWithTypeList(messageIds, activity.chatViewModel.messageListState.value)

        @JvmStatic
        fun lastMsgIdOf(activity: HistoryChatActivity, messageIds: List<String>): String = messageIds.lastOrNull().orEmpty()

        @JvmStatic
        fun routeUiEvent(activity: HistoryChatActivity, event: UiEvent) {
            // Only round-button visibility events change the page; all other UI events are
            // ignored.
            if (event is UiEvent.RoundButtonVisibility) {
                activity.binding.returnToNewest.visibility = if (event.isVisible) View.VISIBLE else View.GONE
            }
        }
    }
}
