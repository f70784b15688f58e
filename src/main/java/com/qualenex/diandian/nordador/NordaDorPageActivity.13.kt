package com.qualenex.diandian.nordador

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.dsl.video.DotsVideoPositionStore
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.upgrade.GrayUpgradeInstallAction
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerUserProfile
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarEvent
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLaunchRegistry
import com.lorvodex.dot_agent_page.manager.DotsSessionIdGenerator
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dot_agent_page.toEntranceParams
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.entry.DotsEntranceManager
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.getVideoPlaybackCoordinator
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    // --- Initialization Phase ---

    private val initDeferred = CompletableDeferred<Unit>()
    private val contentReady = CompletableDeferred<Unit>()
    private val closeDeferred = CompletableDeferred<Unit>()

    // Coming back from the system settings page re-runs the gray upgrade flow
    private val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (PatchProxy.proxyVoid2Para(this, result, null, NordaDorPageActivity::class.java, 90391)) {
                return@registerForActivityResult
            }
            initGrayUpgrade()
        }
    private val messageShareRepository = DotsMessageShareRepository()

    var currentSessionId: String = ""

    @JvmField
    var editSource: DotsEditSource? = null
    private val videoAppearanceSequencer = DotsVideoPlaybackAppearanceSequencer()

    @JvmField
    var ubaTrackHelper: DotsUbaTrackHelper? = null

    @JvmField
    var pageStartTime: Long = 0

    @JvmField
    var currentJob: Job? = null

    @JvmField
    var conversationSwitchTime: Long = 0

    val durationFlow = MutableStateFlow(0L)

    @JvmField
    var disposable: Disposable? = null

    @JvmField
    var isPrivateConversation = false

    lateinit var sessionId: String
    var isInputFocusRequested = false

    @JvmField
    var shareData: ShareSession.ShareData? = null
    var isConversationLoaded = false

    var innerFrameHandled = false

    var lastQuery: String? = null

    var foreground: Boolean = false
    private var swipeListener: SwipeBackLayout.SwipeListener? = null
    private var messageShareManager: DotsMessageShareManager? = null

    // --- Utilities & Flags ---

    private val finishGuard = AtomicBoolean(false)

    /**
     * Returns true only when the settings intent was launched and the install action dispatched. A
     * missing system page, a permission denial or a launcher in the wrong state is logged and
     * yields false.
     */
    fun Intent.openUnknowSourcePermissionDetailSettings(
        requestAction: GrayUpgradeInstallAction.RequestUnknownSourcePermission,
        targetName: String,
    ): Boolean {
        val proxyResult = PatchProxy.proxy3Para(
            this,
            requestAction,
            targetName,
            this@NordaDorPageActivity,
            NordaDorPageActivity::class.java,
            90289
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        var result = false
        try {
            // Launching first means a failed launch never dispatches the install action.
            intentLauncher.launch(this)
            upgradeViewModel.dispatchInstallAction(requestAction)
            XHSLog.infoAppLog("NordaDorPageActivity", "灰度升级调试：已打开$targetName")
            result = true
        } catch (tr: ActivityNotFoundException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：打开$targetName 失败，系统页面不存在", tr)
        } catch (tr: SecurityException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：打开$targetName 失败，权限不足", tr)
        } catch (tr: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：打开$targetName 失败，ActivityResultLauncher 状态异常", tr)
        }
        return result
    }

    /**
     * Compare-and-set under the instance lock: if another switch changed the id after `old` was
     * read, this call leaves that newer id in place.
     */
    @Synchronized
    fun replaceCurrentSessionId(old: String, new: String) {
        if (PatchProxy.proxyVoid2Para(old, new, this, NordaDorPageActivity::class.java, 90255)) {
            return
        }
        if (currentSessionId == old) {
            currentSessionId = new
        }
    }

    fun sendUserProfileDrawerEvent(nickname: String, avatarUrl: String) {
        if (PatchProxy.proxyVoid2Para(nickname, avatarUrl, this, NordaDorPageActivity::class.java, 90363)) {
            return
        }
        (page.event as NordaDorPageEvent).drawerUserProfileFlow.c(NordaDorDrawerUserProfile(nickname, avatarUrl))
    }

    @Synchronized
    fun setCurrentSessionId(id: String) {
        if (PatchProxy.proxyVoid1Para(id, this, NordaDorPageActivity::class.java, 90253)) {
            return
        }
        currentSessionId = id
        // Uses elapsedRealtime so the switch timestamp is monotonic and unaffected by wall-clock
        // changes.
        conversationSwitchTime = SystemClock.elapsedRealtime()
        reportKeyBehavior()
    }

    open fun switchConversation(
        targetSessionId: String,
        targetConversationBiz: String,
        keepLastPage: Boolean,
        forcingCreateNew: Boolean,
        markUnreadbadge: Boolean
    ) {
        if (PatchProxy.proxyVoid5Para(
                targetSessionId,
                targetConversationBiz,
                keepLastPage,
                forcingCreateNew,
                markUnreadbadge,
                this,
                NordaDorPageActivity::class.java,
                90342
            )
        ) {
            return
        }
        prepareConversationSwitch(
            sessionId = targetSessionId,
            conversationBiz = targetConversationBiz,
            keepLastPage = keepLastPage,
            forcingCreateNew = forcingCreateNew,
            markUnreadbadge = markUnreadbadge
        ).invoke()
    }

    fun openPrivateConversation() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90346)) {
            return
        }
        // Runs at most once while a request is pending, and never when a session id is already
        // valid.
        if (hasValidSessionId() || isInputFocusRequested) {
            return
        }
        isInputFocusRequested = true
        val shouldOpenKeyboard = isImeVisible()
        val newSessionId = DotsSessionIdGenerator.generatePrivate()
        val launchToken = DotsPrivateConversationLaunchRegistry.createToken(newSessionId)
        // Both the preload and startActivity run inside this block, so a failure in either one
        // rolls back the flag and the token.
        runCatching {
            prepareConversationSwitch(
                sessionId = newSessionId,
                conversationBiz = "app_dots",
                keepLastPage = shouldOpenKeyboard,
                forcingCreateNew = true,
                privacyLaunchToken = launchToken
            ).invoke()
        }.onFailure { throwable ->
            isInputFocusRequested = false
            // Releases the launch token so a session that never started leaves no token
            // registered.
            DotsPrivateConversationLaunchRegistry.consumeToken(launchToken, newSessionId)
            // Only launch failures are swallowed; any other error is rethrown after the rollback.
            when (throwable) {
                is ActivityNotFoundException, is SecurityException -> log.h("NordaDorPageActivity", "openPrivateConversation failed", throwable)
                else -> throw throwable
            }
        }
    }

    fun openSubscriptionRnPage(subscriptionId: String?) {
        if (PatchProxy.proxyVoid1Para(subscriptionId, this, NordaDorPageActivity::class.java, 90326)) {
            return
        }
        log.d("NordaDorPageActivity", "openSubscriptionRnPage: subscriptionId=$subscriptionId")
        // A null or blank id falls back to the task list. For example, "" opens the list, while
        // "abc" opens the detail page with "task_create".
        val taskDetailUrl = subscriptionId
            ?.takeIf { it.isNotBlank() }
            ?.let { Pages.buildTaskDetailUrl(it, "task_create") }
            ?: Pages.buildTaskListUrl(null)
        RouterManager.dispatchRewritten(SchemeUtil.withThemeType(this, taskDetailUrl))
    }

    fun saveVideoPlaybackPosition(reason: DotsVideoPauseReason) {
        if (PatchProxy.proxyVoid1Para(reason, this, NordaDorPageActivity::class.java, 90271)) {
            return
        }
        // Does nothing if the page supervisor is not initialized, there is no play handle, or no
        // snapshot can be taken.
        if (!isPageSupervisorInitialized()) {
            return
        }

        val videoPlaybackCoordinator = pageSupervisor.consumerContext.getVideoPlaybackCoordinator()
        if (videoPlaybackCoordinator.getPlayHandle() == null) {
            return
        }

        val snapshot = videoPlaybackCoordinator.createCurrentPositionSnapshot(reason) ?: return
        DotsVideoPositionStore.savePosition(
            playbackWebpageId = snapshot.getPlaybackWebpageId(),
            positionMs = snapshot.getPositionMs(),
        )
    }

    /**
     * Preloads eagerly but returns the launch as a deferred action, so callers decide when to
     * start the activity. A blank session id returns a no-op.
     */
    private fun prepareConversationSwitch(
        sessionId: String,
        conversationBiz: String,
        keepLastPage: Boolean,
        forcingCreateNew: Boolean,
        fromDrawerProfile: Boolean = false,
        markUnreadbadge: Boolean = false,
        privacyLaunchToken: String = "",
        bySearch: Boolean = false,
        fromHotspots: Boolean = false,
    ): () -> Unit {
        val proxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                sessionId,
                conversationBiz,
                keepLastPage,
                forcingCreateNew,
                fromDrawerProfile,
                markUnreadbadge,
                privacyLaunchToken,
                bySearch,
                fromHotspots
            ),
            this,
            NordaDorPageActivity::class.java,
            90343
        )
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as () -> Unit
        }
        // A blank biz is treated as "app_dots" on both sides of the same-conversation check, so ""
        // and "app_dots" count as the same conversation.
        val safeConversationBiz = conversationBiz.ifBlank { "app_dots" }
        if (sessionId.isBlank()) {
            return {}
        }
        // Target is the conversation already shown: only act when explicitly requested
        if ((sessionId == this.sessionId) &&
            safeConversationBiz == getPageParams().conversationBiz.ifBlank { "app_dots" }
        ) {
            // When the target is the current conversation, only a drawer-profile request does
            // anything; otherwise the result is a no-op.
            return if (fromDrawerProfile) {
                object : () -> Unit {
                    override fun invoke() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 90408)) {
                            return
                        }
                        // Passes the biz as the pending URL only when the unread badge should be
                        // marked; otherwise passes null.
                        setPendingUrl(if (markUnreadbadge) safeConversationBiz else null)
                        (page.event as NordaDorPageEvent).drawerSearchClickedFlow.c(Unit)
                    }
                }
            } else {
                {}
            }
        }
        // Search-driven switches set the avatar state to the opposite of forcingCreateNew.
        if (bySearch) {
            (page.navigationBar.avatar.event as NordaDorNavigationBarAvatarEvent).avatarStateFlow.c(!forcingCreateNew)
        }
        val entranceSource = DotsEntranceSource.fromStrValue(getPageParams().source)
        // Message, home, history and others sources carry over to the new page; any other source
        // is replaced by HISTORY.
        val shouldReuseCurrentSource = entranceSource.isMsgOrHome()
                || entranceSource == DotsEntranceSource.HISTORY
                || entranceSource == DotsEntranceSource.OTHERS
        val stableEntranceSource = entranceSource.takeIf { shouldReuseCurrentSource }
        val entranceStrValue = stableEntranceSource?.strValue ?: DotsEntranceSource.HISTORY.strValue
        val intent = Intent(this, getPageClass()).apply {
            putExtra("source", entranceStrValue)
            putExtra("dots_session_id", sessionId)
            putExtra("dots_conversation_biz", safeConversationBiz)
            putExtra("ack_conversation_red_point", markUnreadbadge)
            putExtra("is_new_conversation", forcingCreateNew)
            putExtra("show_keyboard", keepLastPage)
            if (privacyLaunchToken.isNotBlank()) {
                putExtra("privacy_launch_token", privacyLaunchToken)
            }
        }
        // The preload key is built from the extras before the id is added, so the stored entrance
        // params never contain their own id.
        val entranceParamsId = DotsEntranceManager.preload(
            NordaDorPageParams.fromBundle(intent.extras).toEntranceParams()
        )
        intent.putExtra("dots_preload_id", entranceParamsId)
        return {
            startActivity(intent)
        }
    }

    fun providerService() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90360)) {
            return
        }
        // Answers page-level queries with this activity's page view and anchor manager.
        activityActionDispatcher.g(
            DotsPageActivityAction.QueryClickHostService::class.java,
            object : (DotsPageActivityAction.QueryClickHostService) -> View? {
                override fun invoke(service: DotsPageActivityAction.QueryClickHostService): View? {
                    val proxyResult = PatchProxy.proxy1Para(service, this, javaClass, 89769)
                    if (proxyResult.isSupported) {
                        return proxyResult.result as View?
                    }
                    return page.view
                }
            }
        )
        activityActionDispatcher.g(
            DotsPageActivityAction.QueryAnchorManagerService::class.java,
            object : (DotsPageActivityAction.QueryAnchorManagerService) -> DotsAnchorManager {
                override fun invoke(service: DotsPageActivityAction.QueryAnchorManagerService): DotsAnchorManager {
                    val proxyResult = PatchProxy.proxy1Para(service, this, javaClass, 88971)
                    if (proxyResult.isSupported) {
                        return proxyResult.result as DotsAnchorManager
                    }
                    return anchorManager
                }
            }
        )
    }

    companion object
}
