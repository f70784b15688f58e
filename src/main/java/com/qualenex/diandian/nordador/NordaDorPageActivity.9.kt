package com.qualenex.diandian.nordador

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.event.ChatCollectStateEvent
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.upgrade.GrayUpgradeInstallAction
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 继承 [AbsComponentViewPageActivity]，泛型为 [NordaDorPage]。
 */
open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost, XYSparkPageProtocolHost, DotsAsrGestureConflictController{

    private lateinit var sessionId: String

    private var disposable : Disposable? = null

    private var externalShareTriggered: Boolean = false

    private var asrGestureActive: Boolean = false

    private var shareData: ShareSession.ShareData? = null

    private var drawerCloseCount: Long = 0L

    /**
     * 外部分享事件消费者
     */
    private val externalShareConsumer by lazy {
        ExternalShareConsumer()
    }

    val initDeferred2 = CompletableDeferred<Unit>()

    private val initDeferred = CompletableDeferred<Unit>()

    private val readyDeferred = CompletableDeferred<Unit>()

    private val shareViewModel by lazy {
        ViewModelProvider(this)[ShowShareViewModel::class.java]
    }

    /**
     * Registered as a property initializer, so registration happens before the activity is
     * started, as registerForActivityResult requires.
     */
    private val installerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val action =
            upgradeViewModel.currentInstallFailedAction() ?: return@registerForActivityResult
        // Any code other than RESULT_OK, including RESULT_CANCELED, counts as cancelled.
        val state = if (result.resultCode == RESULT_OK) "installing" else "install_cancelled"
        upgradeViewModel.report(action, state)
        XHSLog.infoAppLog("NordaDorPageActivity", "灰度升级调试：系统安装器返回 state=$state")
    }

    private val secondaryLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Reports only when the launched page returns RESULT_OK. Any other result is ignored.
            sendPageState(generateSessionId(), "app_dots", isImeVisible(), true, false)
        }
    }

    private val dslRenderEngine by lazy {
        EngineInit.getRenderEngine(this)
    }

    /**
     * Being a Lazy, it can be checked with isInitialized() without creating the slot.
     */
    val videoPlayerSlot: Lazy<DotsSingleVideoPlayerSlot> = lazy {
        DotsSingleVideoPlayerSlot(this)
    }

    private val pageViewModel by lazy {
        ViewModelProvider(this)[NordaDorPageViewModel::class.java]
    }

    /**
     * 拉起系统安装器，失败时按安装失败上报。
     */
    fun launchInstaller(action: GrayUpgradeInstallAction.LaunchInstaller) {
        try {
            installerLauncher.launch(action.intent)
            // Marked launched only when launch returned without throwing. All three failures below
            // report the same install_failed code.
            upgradeViewModel.onActionLaunched(action)
            XHSLog.infoAppLog("NordaDorPageActivity", "灰度升级调试：已拉起系统安装器")
        } catch (e: ActivityNotFoundException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：拉起系统安装器失败，系统安装器不存在", e)
            upgradeViewModel.onActionFailed(action, errorCode = "install_failed")
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：拉起系统安装器失败，权限不足", e)
            upgradeViewModel.onActionFailed(action, errorCode = "install_failed")
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：拉起系统安装器失败，ActivityResultLauncher 状态异常", e)
            upgradeViewModel.onActionFailed(action, errorCode = "install_failed")
        }
    }

    /**
     * 跳系统应用安装授权页。主 Intent 失败时改用 fallback 页；
     * 都失败则按安装失败上报。
     */
    fun handleUnknownSourcePermission(action: GrayUpgradeInstallAction.RequestUnknownSourcePermission) {
        // The primary intent is tried first. The toast shows only when one of the two pages
        // actually opened.
        if (launchInstallIntent(action.primaryIntent, action, "应用安装授权页")) {
            CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            return
        }

        val fallbackIntent = action.fallbackIntent
        if (fallbackIntent != null &&
            launchInstallIntent(fallbackIntent, action, "未知来源安装设置页")
        ) {
            CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            return
        }

        // Reached when the primary failed and the fallback is absent or also failed.
        upgradeViewModel.onActionFailed(action, errorCode = "install_failed")
    }

    /**
     * 订阅气泡菜单动作：分享/删除进入选择模式，保存图片交给 onSelectionChanged 处理。
     * 订阅详情页不处理分享和删除，私密会话不处理分享。
     */
    fun subscribeBubbleMenuActions() {
        activityActionDispatcher.subscribe(DotsPageActivityAction.ShareSingleMessageAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) return@subscribe
            if (isPrivateSessionActive()) {
                return@subscribe
            }
            if (action.messageId.isEmpty()) return@subscribe
            val stableId = resolveStableId(action.messageId)
            activityActionDispatcher.dispatch(
                DotsPageActivityAction.EnterSelectionModeAction(
                    singleMessageId = action.messageId,
                    operation = DotsSelectionOperation.SHARE
                )
            )
            // Selection mode is entered even when no stable id resolves. Only the scroll is
            // skipped.
            if (stableId.isNotEmpty()) {
                activityActionDispatcher.dispatch(
                    DotsPageActivityAction.ScrollToInputMessageAction(stableId = stableId, highlight = false)
                )
            }
        }
        activityActionDispatcher.subscribe(DotsPageActivityAction.DeleteSingleMessageAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) return@subscribe
            if (action.messageId.isEmpty()) return@subscribe
            val stableId = resolveStableId(action.messageId)
            activityActionDispatcher.dispatch(
                DotsPageActivityAction.EnterSelectionModeAction(
                    singleMessageId = action.messageId,
                    operation = DotsSelectionOperation.DELETE
                )
            )
            if (stableId.isNotEmpty()) {
                activityActionDispatcher.dispatch(
                    DotsPageActivityAction.ScrollToInputMessageAction(stableId = stableId, highlight = false)
                )
            }
        }
        activityActionDispatcher.subscribe(DotsPageActivityAction.SaveImagesAction::class.java) { action ->
            onSelectionChanged(action.imageUrls)
        }
    }

    /**
     * 上报页面状态，会话无效时不上报。
     */
    fun reportPageState() {
        // Without a valid session nothing is reported.
        if (!hasValidSessionId()) {
            return
        }
        val isInputFocused = isImeVisible()
        sendPageState(
            sessionId = generateSessionId(),
            entityType = "app_dots",
            isInputFocused = isInputFocused,
            isPageTop= true
        )
    }

    fun subscribeCollectAction() {
        activityActionDispatcher.subscribe(DotsPageActivityAction.CollectMessageAction::class.java) { action ->
            if (isPrivateSessionActive() && action.hostScene != NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                log.d("NordaDorPageActivity", "CollectMessageAction blocked for private conversation")
                return@subscribe
            }
            if (action.messageId.isEmpty()) return@subscribe

            // 上一次收藏/取消收藏未结束时忽略
            if (!finishGuard.compareAndSet(false, true)) {
                log.w("DotsCollectDbg", "CollectMessageAction ignored: last collect/uncollect in-flight, msgId=${action.messageId}")
                return@subscribe
            }

            val msgId = action.messageId
            // Read on the main thread before switching to IO, so the background call uses the
            // session current at tap time. Reading the lateinit field before it is assigned
            // throws.
            val chatSessionId = sessionId
            log.d("DotsCollectDbg", "CollectMessageAction: msgId=$msgId, chatSessionId=$chatSessionId")

            // Built before leaving the main thread. A missing message, or one that is not a
            // DotsAIMessage, yields an empty string, and the collect still proceeds.
            val contentText = (chatAgentContext.messageManager().messageStore().findMessage(msgId) as? DotsAIMessage)?.fullElements
                ?.joinToString("") { element -> element.collectContentSelector() }
                .orEmpty()
            lifecycleScope.launch(Dispatchers.IO) {
                collectMessageInBackground(chatSessionId, msgId, contentText)
            }
        }

        activityActionDispatcher.subscribe(DotsPageActivityAction.CancelCollectMessageAction::class.java) { action ->
            if (action.messageId.isEmpty()) return@subscribe

            if (action.collectId.isEmpty()) {
                log.w("DotsCollectDbg", "CancelCollectMessageAction ignored: empty collectId, msgId=${action.messageId}")
                return@subscribe
            }

            // Same guard as collect, so a cancel is ignored while a collect is still running, and
            // the reverse. The empty collectId check above runs first, so an invalid cancel never
            // takes the guard.
            if (!finishGuard.compareAndSet(false, true)) {
                log.w("DotsCollectDbg", "CancelCollectMessageAction ignored: last collect/uncollect in-flight, msgId=${action.messageId}")
                return@subscribe
            }

            val msgId = action.messageId
            val collectId = action.collectId
            val chatSessionId = sessionId
            log.d("DotsCollectDbg", "CancelCollectMessageAction: msgId=$msgId collectId=$collectId chatSessionId=$chatSessionId")

            lifecycleScope.launch(Dispatchers.IO) {
                cancelCollectInBackground(collectId, chatSessionId, msgId)
            }
        }

        // Drops any earlier bus subscription, so calling this again does not dispatch each collect
        // event twice.
        disposable?.dispose()
        disposable = CommonBus.instance.observeEvents(ChatCollectStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val msgId = event.msgId
                if (msgId.isNotEmpty()) {
                    if (event.isCollected) {
                        // Prefers a non-empty newCollectId, then collectId, then "". For example,
                        // newCollectId = "" and collectId = "c1" gives "c1".
                        val collectId = event.newCollectId?.takeIf { it.isNotEmpty() }
                            ?: event.collectId ?: ""
                        log.d("DotsCollectDbg", "ChatCollectStateEvent → CollectSucceededAction: msgId=$msgId collectId=$collectId")
                        activityActionDispatcher.dispatch(DotsPageActivityAction.CollectSucceededAction(msgId, collectId))
                    } else {
                        log.d("DotsCollectDbg", "ChatCollectStateEvent → UncollectSucceededAction: msgId=$msgId")
                        activityActionDispatcher.dispatch(DotsPageActivityAction.UncollectSucceededAction(msgId))
                    }
                }
            }, { })
    }

    /**
     * 订阅浮层模式变化，按浮层/全屏上报页面状态。
     */
    fun subscribeFloatingModeChangedAction() {
        activityActionDispatcher.observe(this, DotsPageActivityAction.OnFloatingModeChangedAction::class.java) { action ->
            val monitor = getTrackHelper(chatAgentContext)
            // Floating mode is tracked as HALF, and anything else as FULL.
            monitor.updatePageStatus(if (action.mode.isFloating) DotsPageStatus.HALF else DotsPageStatus.FULL)
        }
    }

    fun onLoadingDone(type: DotsContentType) {
        // 欢迎页或会话加载完成时，标记列表初始化完成
        if (type == DotsContentType.WELCOME_PAGE_LOADING_DONE
            || type == DotsContentType.CONVERSATION_LOADING_DONE) {
            // Both loading types can arrive. Only the first completes the deferred, and later
            // calls are no-ops.
            if (!initDeferred2.isCompleted) {
                initDeferred2.complete(Unit)
            }
        }
    }

}
