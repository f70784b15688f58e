package com.qualenex.diandian.nordador

import android.content.Intent
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.drawerlayout.widget.DrawerLayout
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.reactnative.panel.RnPanelHost
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.bubble_edit.DotsBubbleEditFragment
import com.lorvodex.dot_agent_page.manager.NordaDorDrawerSwipeHandler
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.getQueryText
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(), IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {
    companion object {
    }
    private lateinit var sessionId: String
    private val externalShareConsumer by lazy {
        ExternalShareConsumerInit.instance
    }

    private var isPrivateConversation: Boolean = false


    private var isConversationLoaded: Boolean = false
    private val initDeferred: CompletableDeferred<Unit> = CompletableDeferred()
    private val contentReady: CompletableDeferred<Unit> = CompletableDeferred()
    private val pendingCompletion: CompletableDeferred<Unit> = CompletableDeferred()
    private var isPaused = false
    /**
     * The page starts in the conversation-loading state until a LOADING_DONE type arrives.
     */
    private val pageRootModel = DotsPageRootModel(
        DotsContentType.CONVERSATION_LOADING
    )
    private lateinit var intentLauncher: ActivityResultLauncher<Intent>
    private var isInputFocusRequested = false
    private var swipeListener: SwipeBackLayout.SwipeListener? = null
    private var drawerSwipeHandler: NordaDorDrawerSwipeHandler? = null
    // 消息分享管理器
    private var messageShareManager: DotsMessageShareManager? = null


    fun subscribeHistoryActions() {
        // isPageReady() is evaluated first. The current conversation is recorded through
        // setPendingAction only when the page is ready and no pending deep link exists.
        fun onFollowupReady(action: DotsPageActivityAction.FollowupCardLayoutReadyAction) {
            // 优先取待处理的 ID，为空时回退到当前会话 ID 并记录下来
            if (isPageReady()
                && action.answerId == (getPendingDeepLink() ?: getCurrentConversation()?.also { cid ->
                    setPendingAction(cid)
                })) {
                onSettingsChanged()
                // Scrolling is posted to the fragment view's queue. If the view is gone, nothing
                // scrolls.
                currentFragment().view?.post {
                    activityActionDispatcher.dispatch(DotsPageActivityAction.ScrollToBottomAction(false))
                }
            }
        }
        activityActionDispatcher.subscribe(
            this,
            DotsPageActivityAction.FollowupCardLayoutReadyAction::class.java,
            ::onFollowupReady
        )

        // 订阅FillInputAction（重新编辑消息）
        activityActionDispatcher.subscribe(
            this,
            DotsPageActivityAction.FillInputAction::class.java
        ) { action ->
            lastSwitchTime = System.currentTimeMillis()
            pendingInputMessage = action.previousMessage
            editSource = action.editSource
            pageSupervisor.consumerContext.getTrackHelper().trackInputFilled(
                action.previousMessage,
                action.editSource
            )
            DotsBubbleEditFragment.enterBubbleEdit(
                this,
                supportFragmentManager,
                R.id.bubble_edit_container,
                action.previousMessage
            )
            // 没有 inputElements 时降级为纯文本填充并弹出键盘
            if (action.previousMessage.inputElements.isEmpty()) {
                // Posted so the keyboard request runs on a later main-thread pass, not inside this
                // callback. If the fragment view is null, nothing is shown.
                currentFragment().view?.post {
                    val inputParams = action.previousMessage.inputElements.map { it.params }
                    if (inputParams.isEmpty()) {
                        activityActionDispatcher.dispatch(
                            DotsPageActivityAction.ShowKeyboardWithTextAction(action.previousMessage.getQueryText())
                        )
                    }
                }
            }
            log.debugWithTag(
                "NordaDorPageActivity",
                "FillInputAction(Activity): messageId=${action.previousMessage.id}, editSource=${action.editSource}, fallbackText=${action.previousMessage.inputElements.isEmpty()}"
            )
        }

        // 订阅隐藏键盘Action
        activityActionDispatcher.subscribe(
            this,
            DotsPageActivityAction.HideKeyboardAction::class.java
        ) { action ->
            if (action.keepFocus == true) {
                onPageReturned()
                DotsBubbleEditFragment.exitBubbleEdit(supportFragmentManager)
                log.debugWithTag(
                    "NordaDorPageActivity",
                    "HideKeyboardAction: DotsBubbleEditFragment exit (dismissBubbleEdit=true)"
                )
            } else {
                log.debugWithTag(
                    "NordaDorPageActivity",
                    "HideKeyboardAction: dismissBubbleEdit=false, keep DotsBubbleEditFragment"
                )
            }
        }

        // 订阅 ExitBubbleEditAction（返回退出编辑）
        activityActionDispatcher.subscribe(
            this,
            DotsPageActivityAction.ExitBubbleEditAction::class.java
        ) {
            onPageReturned()
            // Bubble edit is left before the keyboard action is sent.
            DotsBubbleEditFragment.exitBubbleEdit(supportFragmentManager)
            // 通知收起键盘
            activityActionDispatcher.dispatch(DotsPageActivityAction.HideKeyboardAction())
            log.debugWithTag(
                "NordaDorPageActivity",
                "ExitBubbleEditAction: DotsBubbleEditFragment exit + HideKeyboardAction sent"
            )
        }
    }


    /**
     * The drawer swipe handler sees every event before any child view. Only after it declines to
     * consume does the ACTION_DOWN keyboard check run, and then the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false

        // 先交给侧滑手势、委托并拿到返回值，若需要取消子view的触摸事件，
        // 使用MotionEvent.ACTION_CANCEL 事件通过 super.dispatchTouchEvent发给所有子View。
        val result = drawerSwipeHandler?.onTouchEvent(ev)
        if (result?.cancelChildren == true) {
            // The copy keeps the original event's action intact for the later dispatch. The copy
            // is recycled right after use because obtain takes it from the shared pool.
            val cancelEvent = MotionEvent.obtain(ev)
            cancelEvent.action = MotionEvent.ACTION_CANCEL
            super.dispatchTouchEvent(cancelEvent)
            cancelEvent.recycle()
        }
        // 如果侧滑手势需要消费事件，则直接返回true，不交给子View
        if (result?.consume == true) {
            // A consumed event never reaches children. Children that already saw a DOWN need the
            // cancel above to drop their pressed state.
            return true
        }
        // The check runs only on ACTION_DOWN. The tap is still passed to super afterwards, so
        // hiding the keyboard never swallows it.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 当前焦点为EditText时，判断是否点击在其区域外
            val focusView = getCurrentFocus()
            if (focusView is EditText) {
                val outRect = android.graphics.Rect()
                focusView.getGlobalVisibleRect(outRect)
                // Raw screen coordinates are compared with getGlobalVisibleRect results because
                // both are in screen space.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    // 如果点击在输入框和联想词区域外，则收起
                    // 判断点击在可见的 inputBar
                    val inputBar: View? = findViewById(R.id.inputBar)
                    val inputBarRect = android.graphics.Rect()
                    if (inputBar != null) {
                        inputBar.getGlobalVisibleRect(inputBarRect)
                    }

                    // 判断点击在 suggestWordContainer
                    val suggestWordContainer: View? = findViewById(R.id.suggestWordContainer)
                    val suggestWordContainerRect = android.graphics.Rect()
                    if (suggestWordContainer != null) {
                        suggestWordContainer.getGlobalVisibleRect(suggestWordContainerRect)
                    }

                    // 判断点击在 btnScrollToBottom
                    val btnScrollToBottom: View? = findViewById(R.id.btnScrollToBottom)
                    val btnScrollToBottomRect = android.graphics.Rect()
                    if (btnScrollToBottom != null) {
                        btnScrollToBottom.getGlobalVisibleRect(btnScrollToBottomRect)
                    }

                    // conversationAction — 输入框上方工具栏
                    val conversationAction: View? = findViewById(R.id.conversationAction)
                    val conversationActionRect = android.graphics.Rect()
                    if (conversationAction != null) {
                        conversationAction.getGlobalVisibleRect(conversationActionRect)
                    }

                    // 判断点击在 subscriptionInputRoot
                    val subscriptionInput: View? = findViewById(R.id.subscriptionInputRoot)
                    val subscriptionInputRect = android.graphics.Rect()
                    if (subscriptionInput != null) {
                        subscriptionInput.getGlobalVisibleRect(subscriptionInputRect)
                    }

                    // inputBar counts as hit whenever its rect contains the tap. The other four
                    // areas only count while VISIBLE, so a hidden view's stale rect cannot block
                    // hiding. A missing view never blocks.
                    if ((inputBar == null || !inputBarRect.contains(
                            ev.rawX.toInt(),
                            ev.rawY.toInt()
                        ))
                        && // 点击在订阅输入框可见区域外
                        (subscriptionInput == null || subscriptionInput.visibility != View.VISIBLE || !subscriptionInputRect.contains(
                            ev.rawX.toInt(),
                            ev.rawY.toInt()
                        ))
                        && // 并且点击在 suggestWordContainer 可见区域外
                        (suggestWordContainer == null || suggestWordContainer.visibility != View.VISIBLE || !suggestWordContainerRect.contains(
                            ev.rawX.toInt(),
                            ev.rawY.toInt()
                        ))
                        && // 并且点击在 btnScrollToBottom 可见区域外
                        (btnScrollToBottom == null || btnScrollToBottom.visibility != View.VISIBLE || !btnScrollToBottomRect.contains(
                            ev.rawX.toInt(),
                            ev.rawY.toInt()
                        ))
                        && // 并且点击在 conversationAction 可见区域外
                        (conversationAction == null || conversationAction.visibility != View.VISIBLE || !conversationActionRect.contains(
                            ev.rawX.toInt(),
                            ev.rawY.toInt()
                        ))
                    ) {
                        val mainPage = findViewById<View>(R.id.mainPage)
                        val mainPageRect = android.graphics.Rect()
                        mainPage?.getGlobalVisibleRect(mainPageRect)
                        // 点击在 mainPage 可见区域内时收起键盘
                        if (mainPage == null || mainPageRect.contains(
                                ev.rawX.toInt(),
                                ev.rawY.toInt()
                            )
                        ) {
                            activityActionDispatcher.dispatch(DotsPageActivityAction.HideKeyboardAction(false, true))
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Synchronized so two callers cannot both pass the registry check for the same session.
     * sessionId must be set before this call. isConversationLoaded is reset even when the session
     * is already registered.
     */
    @Synchronized
    fun registerConversationLifetime() {
        isConversationLoaded = false
        val conversationLifetimeRegistry = DotsConversationLifetimeRegistry
        if (conversationLifetimeRegistry.isSessionRegistered(sessionId)) {
          return
        } else {
            conversationLifetimeRegistry.registerSession(sessionId)
        }
        // Runs only on the first registration of this sessionId.
        onAvatarClicked()
    }


    fun subscribeInterruptActions() {
        activityActionDispatcher.subscribe(
            this,
            DotsPageActivityAction.InterruptStreamRequestAction::class.java
        ) {
            val manager = environmentOf().statusManager
            // The manager's identity hash is logged to tell which status manager instance received
            // the pause.
            log.debugWithTag(
                "NordaDorPageActivity",
                "pause_trace InterruptStreamRequestAction received: " +
                        "sessionId=$sessionId, " +
                        "manager=${System.identityHashCode(manager)}, " +
                        "status=${manager.dataStatus.value}"
            )
            pageSupervisor.pauseStream()
        }
    }

    fun completeFirstLoadingState(type: DotsContentType) {
        val isWelcomeLoading = type == DotsContentType.WELCOME_PAGE_LOADING_DONE
        val isConversationLoading = type == DotsContentType.CONVERSATION_LOADING_DONE
        //init加载完成
        if ((isWelcomeLoading || isConversationLoading) && !initDeferred.isCompleted) {
            initDeferred.complete(Unit)
        }
    }

    fun completeSecondLoadingState(type: DotsContentType) {
        val isWelcomeLoading = type == DotsContentType.WELCOME_PAGE_LOADING_DONE
        val isConversationLoading = type == DotsContentType.CONVERSATION_LOADING_DONE
        // Same rule as completeFirstLoadingState, but for contentReady. The two deferreds are
        // completed independently.
        if ((isWelcomeLoading || isConversationLoading) && !contentReady.isCompleted) {
            contentReady.complete(Unit)
        }
    }
    fun subscribeRetryActions() {
        // 订阅OnErrorStatusReloadConversationData（重新加载会话数据）
        activityActionDispatcher.subscribe(
            this,
            DotsPageActivityAction.OnErrorStatusReloadConversationData::class.java
        ) { it ->
            log.debugWithTag(
                    "NordaDorPageActivity",
                    "OnErrorStatusReloadConversationData received -> supervisor.retryLoadData()"
                )
                // Only the MAIN_CHAT scene retries here. Other scenes are logged and ignored.
                if (it.scene == NordaDorHostScene.MAIN_CHAT) pageSupervisor.retryLoadData()
        }
    }

    override fun finish() {
        // Once finishing has started, the RN panel interception is skipped, so a repeated finish()
        // always goes through.
        if (isFinishing) {
            super.finish()
            applySlideOutToLeftIfNeeded()
            return
        }
        val consumedByRnPanel = RnPanelHost.closeTopPanel(
            this,
            "host_finish_intercepted"
        )
        // If the top RN panel closed, the activity stays open. The first back/finish only
        // dismisses the panel.
        if (consumedByRnPanel) {
            log.infoWithTag(
                "NordaDorPageActivity",
                "finish() intercepted: dismiss top rn panel instead of finishing host"
            )
            return
        }
        super.finish()
        applySlideOutToLeftIfNeeded()
    }

    // 开启时记录并锁定 START 侧抽屉，关闭时恢复之前的锁定模式

    override fun setConflictEnabled(enabled: Boolean) {
        // Without a drawerLayout, the conflict state is not touched at all.
        val drawerLayout = findViewById<DrawerLayout>(com.qualenex.diandian.R.id.drawerLayout) ?: return
        if (enabled) {
            // 避免重复覆盖：如果已经记录过，就直接返回
            if (pendingRequestCode != null) return
            // 记录当前锁定模式（我们只管理 START 侧）
            pendingRequestCode = drawerLayout.getDrawerLockMode(Gravity.START)
            // 禁用侧滑手势处理器
            drawerSwipeHandler?.enabled = false
            // 锁定 START
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
        } else {
            // 恢复之前保存的锁定模式（如果有）
            pendingRequestCode?.let { mode ->
                pendingRequestCode = null
                drawerLayout.setDrawerLockMode(mode, Gravity.START)
                drawerSwipeHandler?.enabled = true
            }
        }
    }
    // 开启冲突控制前的抽屉锁定模式，恢复时使用
    private var pendingRequestCode: Int? = null
}
