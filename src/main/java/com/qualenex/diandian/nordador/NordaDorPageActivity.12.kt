package com.qualenex.diandian.nordador

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.clipboard.ClipboardShareManager
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGatewayProvider
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.gateway.asr.DotsRealAsrGateway
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.dotsLog
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.report.FmpReport
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.agent.content.message.DotsTaskUnreadNotice
import com.lorvodex.dot_agent_page.helper.NordaDorPageDSLPreloadHelper
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationCoordinator
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLaunchRegistry
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLifecycleGuard
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.manager.getVideoPlaybackCoordinator
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow

class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(), IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    private val externalShareConsumer by lazy { ExternalShareConsumerInit }
    private val initDeferred = CompletableDeferred<Unit>()
    private val contentReady = CompletableDeferred<Unit>()
    private val pageReady = CompletableDeferred<Unit>()
    private val clipboardShareManager = lazy {
        ClipboardShareManager(this).apply { setActivity(this@NordaDorPageActivity) }
    }

    private var asrGateway: DotsAsrGateway? = null


    /**
     * The result is ignored; only the launch matters.
     */
    private val permissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    private lateinit var sessionId: String
    private var isNewConversation = false
    private var privateConfigurationRecreation = false


    private val locationAuthCoordinator = lazy {
        DotsLocationAuthorizationCoordinator(this)
    }

    private val videoPlayerSlot = lazy {
        DotsSingleVideoPlayerSlot(this, getPageSupervisor().pageUi())
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {}
    private val windowFocusChangeCount = MutableStateFlow(0L)

    private var firstBubbleStartTime: Long = 0L
    private var firstBubbleSessionId: String = ""
    private var disposable: Disposable? = null
    private var rejectPrivateLaunch = false
    private var slideInPage = false

    private var trackHelper: DotsUbaTrackHelper? = null
    private var stayStartTime: Long = 0L
    private var formalHomeShown = false
    private var viewTreeObserver: ViewTreeObserver? = null
    private var legacyDeepLinkQueryConsumed = false

    fun updateConversationTitle(sessionId: String, title: String) {
        // Private session titles never reach the conversation list.
        if (DotsSessionId.isAppPriSessionId(sessionId)) {
            return
        }
        getConversationListViewModel().updateSessionTitle(sessionId, title)
    }

    /**
     * This shares the instance lock with cancelFirstBubbleTracking. The check and the reset are
     * atomic, so one start reports at most once.
     */
    @Synchronized
    private fun recordFirstBubbleDuration(messageSessionId: String, contentType: String) {
        val startTime = firstBubbleStartTime
        // A start time of 0 means no measurement is running. A bubble from a different session is
        // ignored.
        if (startTime == 0L || firstBubbleSessionId != messageSessionId) {
            return
        }
        resetFirstBubbleTracking()
        val t = if (contentType == DotsMessageType.AI_PLANNING.type) {
            MessageType.Planning.value.toString()
        } else {
            MessageType.UnKnow.value.toString()
        }
        // Example: start 10_000 ms, now 12_350 ms, reported 2_350 ms. The value is clamped so it
        // is never negative.
        val firstBubbleDuration = (SystemClock.elapsedRealtime() - startTime).coerceAtLeast(0L)
        UBATrackerUtils.firstBubbleDuration(firstBubbleDuration, t)
    }

    private fun syncSwipeBackByFragmentStack() {
        window.decorView.post {
            applySwipeBackByFragmentStack(this)
        }

        val fm = supportFragmentManager

        val subscriptionFragment =
            fm.findFragmentByTag("NordaDorSubscriptionFragment")
        // A fragment counts as showing only when it exists, is added and is not hidden.
        val isSubscriptionShowing =
            subscriptionFragment != null && !subscriptionFragment.isHidden && subscriptionFragment.isAdded
        val subscriptionDetailFragment =
            fm.findFragmentByTag("NordaDorSubscriptionDetailFragment")
        val isSubscriptionDetailShowing =
            subscriptionDetailFragment != null && !subscriptionDetailFragment.isHidden && subscriptionDetailFragment.isAdded

        val enableSlideable = !(isSubscriptionShowing || isSubscriptionDetailShowing)

        dotsLog().d(
            TAG,
            "syncSwipeBackByFragmentStack: subscriptionShowing=$isSubscriptionShowing, " +
                "subscriptionDetailShowing=$isSubscriptionDetailShowing " +
                "→ enable=$enableSlideable"
        )

    }

    private var conversationSwitchRecreate = false

    private var restoredExistingConversation = false

    fun onInitialHistoryWritten(messages: List<DotsMessage>) {
        val coordinator = getTaskNoticeCoordinator()
        coordinator.subscribeWithMessages(sessionId, messages) { notice: DotsTaskUnreadNotice? ->
            (getPage().event as NordaDorPageEvent).taskUnreadNoticeEvent().post(notice)
        }
    }

    /**
     * Resetting to 0 makes a second stop a no-op instead of reporting the same stay twice.
     */
    fun stopStayTracking() {
        val helper = trackHelper ?: return
        val startTime = stayStartTime
        if (startTime == 0L) {
            return
        }
        stayStartTime = 0L
        helper.reportStayDuration(SystemClock.elapsedRealtime() - startTime)
    }

    /**
     * A new start overwrites any running start without reporting it.
     */
    fun startStayTracking() {
        val helper = trackHelper ?: return
        stayStartTime = SystemClock.elapsedRealtime()
        helper.reportStayStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dotsLog().d(TAG, "onCreate enter, isFloating=${pageParams.isFloating}, slideInFromLeft=${pageParams.slideInFromLeft}, savedInstanceState=${savedInstanceState != null}")

        conversationSwitchRecreate = intent.getBooleanExtra(
            KEY_CONVERSATION_SWITCH_RECREATE,
            false
        )

        // The intent survives a configuration-change recreation, so the flag is removed here to
        // keep it one-shot. Otherwise a later rotation would be handled as a conversation switch
        // again.
        intent.removeExtra(KEY_CONVERSATION_SWITCH_RECREATE)

        // After a conversation switch, the legacy deep-link query counts as not yet consumed, even
        // if the saved bundle says otherwise.
        legacyDeepLinkQueryConsumed = !conversationSwitchRecreate &&
            savedInstanceState?.getBoolean(SAVED_KEY_LEGACY_DEEP_LINK_QUERY_CONSUMED, false) ?: false

        applySlideInFromLeftIfNeeded()

        // 恢复优先级：savedInstanceState > requestedSessionId > 新建
        val originalSessionId = if (conversationSwitchRecreate) {
            null
        } else {
            savedInstanceState?.getString(KEY_SAVED_SESSION_ID)?.takeIf { it.isNotBlank() }
        }
        val requestedSessionId = pageParams.requestedSessionId().takeIf { it.isNotBlank() }

        // 冷启动时是否强制新建会话
        val isInColdStart = FmpReport.isFmpPending()
        val shouldForceNewSession = isInColdStart
            && savedInstanceState == null
            && requestedSessionId == null
            && isHomepageEntrance()
            && allowColdStartForce()

        dotsLog().d(
            TAG,
            "onCreate cold start check: isInColdStart=$isInColdStart, " +
                "hasRequestedSession=${requestedSessionId != null}, " +
                "isFormalHomePage=${isHomepageEntrance()}, " +
                "allowColdStartForce=${allowColdStartForce()}, " +
                "shouldForce=$shouldForceNewSession"
        )

        val requestedPrivateSession = requestedSessionId?.let(DotsSessionId::isAppPriSessionId) == true
        privateConfigurationRecreation = !conversationSwitchRecreate &&
            requestedPrivateSession &&
            DotsPrivateConversationLifecycleGuard.isRestoredScopedActivity(this, savedInstanceState)
        // Short-circuiting means the launch token is consumed only for a fresh launch or a switch
        // recreate. A restored instance never spends a token.
        val launchGranted = requestedPrivateSession &&
            (savedInstanceState == null || conversationSwitchRecreate) &&
            DotsPrivateConversationLaunchRegistry.consumeToken(
                pageParams.pageKey(),
                requestedSessionId.orEmpty()
            )
        // A private session is allowed only when it is a recreation of a registered scoped
        // activity or it holds a granted token. Anything else is rejected.
        rejectPrivateLaunch = requestedPrivateSession && !privateConfigurationRecreation && !launchGranted

        // Order matters here. A rejected or cold-start-forced launch gets a fresh id even when a
        // saved or requested id exists, and a saved id beats the requested one.
        sessionId = when {
            rejectPrivateLaunch -> generateSessionId()
            shouldForceNewSession -> generateSessionId()
            originalSessionId != null -> originalSessionId
            requestedSessionId != null -> requestedSessionId
            else -> generateSessionId()
        }

        val sessionRestored = !conversationSwitchRecreate && originalSessionId != null
        // A session already in the lifetime registry is never new. The saved flag is read only
        // when the session itself came from the bundle. Otherwise pageParams.isNewFlag applies,
        // but only if there was no saved id.
        isNewConversation = when {
            rejectPrivateLaunch -> true
            privateConfigurationRecreation -> false
            shouldForceNewSession -> true
            DotsConversationLifetimeRegistry.isSessionRegistered(sessionId) -> false
            else -> {
                val savedNewFlag = savedInstanceState?.takeIf {
                    sessionRestored && it.containsKey(KEY_SAVED_IS_NEW_CONVERSATION)
                }?.getBoolean(KEY_SAVED_IS_NEW_CONVERSATION, false)
                savedNewFlag ?: (pageParams.isNewFlag && originalSessionId == null)
            }
        }
        restoredExistingConversation = savedInstanceState != null &&
            !conversationSwitchRecreate &&
            !isNewConversation

        dotsLog().d(
            TAG,
            "onCreate sessionId resolved=$sessionId, " +
                "restored=${originalSessionId != null}, isNewConversation=$isNewConversation, " +
                "privateConfigurationRecreation=$privateConfigurationRecreation, coldStartForced=$shouldForceNewSession"
        )

        if (rejectPrivateLaunch) {
            dotsLog().warn(TAG, "reject unauthorized or restored private conversation launch")
            // super.onCreate must still run before finishing. A restored private launch also
            // removes its task so it does not stay in recents.
            super.onCreate(null)
            if (savedInstanceState != null) finishAndRemoveTask() else finish()
            return
        }

        clearPendingState()
        DslInitGuard.initialize(this)
        NordaDorPageDSLPreloadHelper(getDslRenderEngine()).preload()
        getPageSupervisor().registerPage(getUiAssistant())
        getPageSupervisor().start()

        installFatigueReminder()
        val gateway = DotsRealAsrGateway()
        asrGateway = gateway
        DotsAsrGatewayProvider.setGateway(this, gateway)
        // The saved bundle is never handed to the base class. Session state was already resolved
        // above from savedInstanceState directly.
        super.onCreate(null)

        requestLocationAuthorizationIfNeeded(savedInstanceState)
        reportAdvertiseRegisterOrRecall()
        requestNotificationPermissionIfNeeded()
        observeMessageRenderEvents()

        if (shouldCheckUpgrade()) {
            setupUpgradeCheck()
            upgradeViewModel.fetchUpdateInfo(applicationContext)
        }

        if (isPrivateSession()) {
            // A configuration recreation replaces the previous scoped instance rather than adding
            // a new registration.
            if (privateConfigurationRecreation) {
                DotsPrivateConversationLifecycleGuard.finishOtherScopedActivities(this)
            } else {
                DotsPrivateConversationLifecycleGuard.registerScopedActivity(this)
            }
        }

        val isSlideInPage = pageParams.isSlideIn
        // The new-conversation action is dispatched only for slide-in pages that start a new
        // conversation.
        if (isNewConversation && isSlideInPage) {
            getFrameworkDispatch().dispatch(
                DotsPageActivityAction.OnNewConversationFromData(true)
            )
        }

        if (isSlideInPage) {
            slideInPage = true
        }

        dotsLog().d(TAG, "onCreate done, isFloating=${pageParams.isFloating}")
        DotsAbTestCenter.initialize()

        onPageCreated()

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Posting defers the mark until after the current main-thread work, so the initial history
        // view has been attached.
        window.decorView.post {
            markInitialHistoryRendered(this@NordaDorPageActivity)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        consumePendingPrefill()
        consumeAvatarNavigationPending()
    }

    override fun onUserLeaveHint() {
        pauseVideoPlayback(DotsVideoPauseReason.BACKGROUND)
        super.onUserLeaveHint()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This counts every focus change, both gained and lost.
        windowFocusChangeCount.value++

        if (hasFocus) {
            // 仅在 RESUMED 且窗口可见时恢复播放
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                window.decorView.windowVisibility == View.VISIBLE) {
                resumeVideoPlayback()
            }
            getClipboardShareManager().checkClipboardOnFocus()
            // onPageReturned runs once per instance, on the first focus gain of a homepage
            // entrance.
            if (!formalHomeShown && isHomepageEntrance()) {
                formalHomeShown = true
                onPageReturned()
            }
            consumePendingPrefill()
            val contentView = findViewById<View>(android.R.id.content) ?: return
            invalidateDraweeTree(contentView)
        }
    }

    override fun onDestroy() {
        dotsLog().d(TAG, "onDestroy enter, isFloating=${pageParams.isFloating}")
        // A rejected private launch reaches onDestroy without the page supervisor ever being
        // registered.
        if (isPageSupervisorInitialized()) {
            getPageSupervisor().pageUi()
                .getVideoPlaybackCoordinator()
                .onPageExplicitlyDestroyed()
        }
        // isInitialized checks keep onDestroy from creating lazy objects only to release them.
        if (videoPlayerSlot.isInitialized()) {
            getSingleVideoPlayerSlot().stop()
        }
        removeFmpReporter()
        asrGateway?.let { DotsAsrGatewayProvider.releaseGateway(this, it) }
        asrGateway = null

        // Registration is kept across a configuration change so the recreated instance is
        // recognised by isRestoredScopedActivity.
        if (isPrivateSession() && !isChangingConfigurations) {
            DotsPrivateConversationLifecycleGuard.unregisterScopedActivity(this)
        }

        disposable?.dispose()
        disposable = null
        if (swipeBackListener != null) {
            dotsLog().d(TAG, "onDestroy unregister swipeBackListener")
        }
        swipeBackListener = null
        super.onDestroy()
        getPageSupervisor().unbind()
        if (clipboardShareManager.isInitialized()) {
            getClipboardShareManager().clearActivity()
        }
        if (locationAuthCoordinator.isInitialized()) {
            getLocationAuthorizationCoordinator().release()
        }
        messageShareManager?.destroy()
        messageShareManager = null
        lifecycle.removeObserver(lifecycleObserver)
        dotsLog().d(TAG, "onDestroy done")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // While a share session is ready, the new intent is consumed as an external share. It is
        // not intercepted or routed as a conversation intent.
        if (ShareSession.isSessionReady()) {
            clearPendingState()
            consumePendingExternalShare()
            return
        }

        if (interceptNewIntent(intent)) return
        onConversationIntent(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // On a conversation switch the bundle belongs to the previous conversation, so the base
        // class does not restore it.
        if (conversationSwitchRecreate) {
            dotsLog().d(TAG, "onRestoreInstanceState: skip super for conversation switch recreate")
            return
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Because the private id is never saved, a process-death restore has no saved id. That
        // launch then has a non-null bundle and no token, so it is rejected in onCreate.
        if (isPrivateSession()) {
            dotsLog().d(TAG, "onSaveInstanceState: privacy sessionId is intentionally not persisted")
        } else {
            outState.putString(KEY_SAVED_SESSION_ID, sessionId)
            outState.putBoolean(KEY_SAVED_IS_NEW_CONVERSATION, isNewConversation)
            dotsLog().d(TAG, "onSaveInstanceState: sessionId=$sessionId, isNewConversation=$isNewConversation persisted")
        }
        // This flag is saved for private and non-private sessions alike.
        outState.putBoolean(SAVED_KEY_LEGACY_DEEP_LINK_QUERY_CONSUMED, legacyDeepLinkQueryConsumed)
    }

    @Synchronized
    private fun cancelFirstBubbleTracking(messageSessionId: String) {
        if (firstBubbleSessionId == messageSessionId) {
            resetFirstBubbleTracking()
        }
    }

    private var swipeBackListener: SwipeBackLayout.SwipeListener? = null

    private var messageShareManager: DotsMessageShareManager? = null

    private companion object {
        private const val TAG = "NordaDorPageActivity"
        private const val KEY_SAVED_SESSION_ID = "key_dots_agent_session_id"
        private const val KEY_SAVED_IS_NEW_CONVERSATION = "key_dots_agent_is_new_conversation"
        private const val KEY_CONVERSATION_SWITCH_RECREATE = "key_dots_agent_conversation_switch_recreate"
        private const val SAVED_KEY_LEGACY_DEEP_LINK_QUERY_CONSUMED = "key_legacy_deep_link_query_consumed"
    }
}
