/*
 * Runs the chat agent page: it resolves the conversation session, builds a DotsPageSupervisor and
 * an environment for it, registers both in the page's DI scope, and handles page actions sent
 * through activityActionDispatcher. onCreate fixes sessionId from saved state, launch params or a
 * new id (private ids need a one-time token) before the supervisor is first read, and
 * onAfterCreate then wires the subscriptions. Shares, handed-over input and deep-link queries wait
 * on CompletableDeferred fields, which complete on loading-done content types or on the first
 * post-create frame. A conversation switch either recreates this activity with a flag or starts a
 * new instance through prepareConversationSwitch.
 */
package com.qualenex.diandian.nordador

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.InflateException
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.DraweeView
import com.google.gson.JsonArray
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslengine.EngineInitConfig
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.agent.NordaDorPageViewModel
import com.lorvodex.dot_agent_page.agent.bubble_edit.DotsBubbleEditFragment
import com.lorvodex.dot_agent_page.agent.content.message.DotsTaskUnreadNotice
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationListViewModel
import com.lorvodex.dot_agent_page.agent.drawer.DotsDrawerSessionSelection
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerGestureCommand
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerUserProfile
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarElement
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarEvent
import com.lorvodex.dot_agent_page.helper.DotsTaskNoticeCoordinator
import com.lorvodex.dot_agent_page.helper.DotsXhsAccountBindingHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPageAnchorHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPageBridgeHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPageDSLPreloadHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPagePreloadHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPageRNHelper
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationCoordinator
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationEvent
import com.lorvodex.dot_agent_page.manager.DotsLocationDataUpdater
import com.lorvodex.dot_agent_page.manager.DotsLocationProvider
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLaunchRegistry
import com.lorvodex.dot_agent_page.manager.DotsPrivateConversationLifecycleGuard
import com.lorvodex.dot_agent_page.manager.DotsSessionIdGenerator
import com.lorvodex.dot_agent_page.manager.NordaDorDrawerSwipeHandler
import com.lorvodex.dot_agent_page.manager.NordaDorPageASRManager
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironmentImpl
import com.lorvodex.dot_agent_page.network.DotsMessageShareInfo
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageSaveHelper
import com.lorvodex.dot_agent_page.share.DotsClipboardShareDialogListener
import com.lorvodex.dot_agent_page.share.DotsExternalShareConsumer
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dot_agent_page.share.DotsPreparedShareImage
import com.lorvodex.dot_agent_page.share.DotsSharePerformanceTrace
import com.lorvodex.dot_agent_page.share.SelectionCheckboxState
import com.lorvodex.dot_agent_page.share.resolveCheckboxState
import com.lorvodex.dot_agent_page.subscription.NordaDorSubscriptionFragment
import com.lorvodex.dot_agent_page.subscription.detail.NordaDorSubscriptionDetailFragment
import com.lorvodex.dot_agent_page.subscription.detail.SubscriptionDetailSourceFrom
import com.lorvodex.dot_agent_page.toEntranceParams
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.IDotsAction
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.data.DotsLastSuggestCache
import com.lorvodex.dots.data.handler.DotsContinueAskMessageFactory
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.entry.DotsEntranceManager
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.attachTrackHelper
import com.lorvodex.dots.manager.getAiAnswerVersionManager
import com.lorvodex.dots.manager.getStatusManager
import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.manager.getVideoPlaybackCoordinator
import com.lorvodex.dots.manager.videoPlaybackCoordinator
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearance
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.manager.sendMessageNoReply
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.message.getQueryText
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem
import com.lorvodex.dots.params.DotsConversation
import com.lorvodex.dots.params.DotsConversationSource
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.util.DotsKVUtils
import com.lorvodex.dots.util.findMultiTypeAdapter
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.DotsTrackSourceMapper
import com.lorvodex.push.RouterManager
import com.lorvodex.redlinker.RedLinkerHelper
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.StringUtils
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import com.qualenex.common.account.AccountManager
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.AdvertiseApplication
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.R
import com.qualenex.diandian.clipboard.ClipboardShareManager
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.dsl.video.DotsVideoPositionStore
import com.qualenex.diandian.event.ChatCollectStateEvent
import com.qualenex.diandian.guard.DslInitGuard
import com.qualenex.diandian.manager.UpgradeManager
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.nordador.account.DotsXhsNoteAccessViewModel
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.copyfromxhs.ImmersiveBarUtils
import com.qualenex.diandian.nordador.copyfromxhs.OnShareCallback
import com.qualenex.diandian.nordador.entry.DotsLegacyDeepLinkAction
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGatewayProvider
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.gateway.asr.DotsRealAsrGateway
import com.qualenex.diandian.nordador.network.entities.DotsMsgBrief
import com.qualenex.diandian.nordador.network.entities.RequestDotsSugCreateBean
import com.qualenex.diandian.nordador.share.DotsShareSugInfoViewModel
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.qualenex.diandian.nordador.util.SafeMultiTypeAdapter
import com.qualenex.diandian.nordador.util.dotsLog
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.reactnative.panel.RnPanelHost
import com.qualenex.diandian.report.FmpReport
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.upgrade.GrayUpgradeDialogMode
import com.qualenex.diandian.upgrade.GrayUpgradeInstallAction
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.qualenex.diandian.utils.DRPushUtil
import com.qualenex.diandian.utils.GlobalData
import com.qualenex.diandian.utils.SchemeUtil
import com.qualenex.diandian.viewmodel.AdvertiseAction
import com.qualenex.diandian.viewmodel.AdvertiseViewModel
import com.qualenex.diandian.viewmodel.BindUserinfoViewModel
import com.qualenex.diandian.viewmodel.ProfileViewModel
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.qualenex.diandian.viewmodel.UpgradeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Open so a subclass can override pageParams, initDrawerSwipeHandler, switchConversation,
 * isSwipeBackEnabled, listenBack and getPageClass. getPageClass is the class that
 * prepareConversationSwitch starts, so a subclass that returns itself relaunches as the same
 * subclass when the user switches conversations.
 */
open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(), IDSLEngineHost,
    XYSparkPageProtocolHost, DotsAsrGestureConflictController {
    companion object {
        /**
         * Kotlin places this block in the class's static initializer. The three native libraries
         * therefore load once per class loader, before the first instance or companion helper
         * runs.
         */
        init {
            // 加载原生库
            val helper = RedLinkerHelper
            helper.loadLibrary("c++_shared")
            helper.loadLibrary("zeusEngine")
            helper.loadLibrary("ares")
        }
        /**
         * Attaches an FmpPreDrawListener to the target view's tree observer and stores both the
         * observer and the listener on the activity, so removeFmpReporter can detach them later.
         * The invalidate schedules a draw pass, so the pre-draw callback gets a chance to fire
         * even when nothing else changes. Nothing happens for a finishing or destroyed activity.
         */
        fun installFmpReporter(activity: NordaDorPageActivity, targetView: View) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val observer = targetView.viewTreeObserver
            val listener = FmpPreDrawListener(targetView, activity)
            activity.viewTreeObserver = observer
            activity.preDrawListener = listener
            observer.addOnPreDrawListener(listener)
            targetView.invalidate()
        }

        /**
         * Detaches the pre-draw listener before reporting, so later pre-draw passes no longer
         * reach it. FmpReport receives the new-user and flag-three values as they are at the
         * moment of the call.
         */
        fun reportFmp(activity: NordaDorPageActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            activity.removeFmpReporter()
            FmpReport.reportFmpOnFirstDraw(activity, AccountManager.isNewUser(), GlobalData.getFlagThree())
        }

        /**
         * Completes closeDeferred at most once; consumeLegacyDeepLink waits on it. onPostCreate
         * calls this from a runnable posted to the decor view.
         */
        fun markInitialHistoryRendered(activity: NordaDorPageActivity) {
            if (!activity.closeDeferred.isCompleted) {
                activity.closeDeferred.complete(Unit)
            }
        }

        /**
         * Used by handlePageParams through a decor-view post, so the keyboard is only requested
         * while the activity is still alive at the moment the post runs.
         */
        fun refreshUiAssistant(activity: NordaDorPageActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            activity.uiAssistant.showKeyboard()
        }
        fun getPermissionLauncher(activity: NordaDorPageActivity): ActivityResultLauncher<Array<String>> =
            activity.permissionLauncher

        /**
         * The bundle keys below are written in onSaveInstanceState and read back in onCreate.
         */
        private const val TAG = "NordaDorPageActivity"
        private const val KEY_SAVED_SESSION_ID = "key_dots_agent_session_id"
        private const val KEY_SAVED_IS_NEW_CONVERSATION = "key_dots_agent_is_new_conversation"
        /**
         * switchToConversation writes this same string literally as an intent extra. Renaming only
         * the constant would therefore stop onCreate from detecting a switch recreate.
         */
        private const val KEY_CONVERSATION_SWITCH_RECREATE = "key_dots_agent_conversation_switch_recreate"
        private const val SAVED_KEY_LEGACY_DEEP_LINK_QUERY_CONSUMED = "key_legacy_deep_link_query_consumed"
    }

    /**
     * Written only under the instance lock, by setCurrentSessionId, replaceCurrentSessionId and
     * resetPendingState. The relaunch lambdas in createPage pass it as the target session.
     */
    var currentSessionId: String = ""
        private set

    @JvmField
    var pageStartTime: Long = 0

    /**
     * Assigned exactly once in onCreate, before the supervisor or agentEnvironment is first read.
     * Reading it earlier throws, which is why isPrivateSession checks isInitialized first.
     */
    lateinit var sessionId: String

    // 编辑气泡源
    var editSource: DotsEditSource? = null

    /**
     * Set by attachTrackHelper. While it is null, startStayTracking and stopStayTracking return
     * without doing anything.
     */
    var ubaTrackHelper: DotsUbaTrackHelper? = null

    /**
     * elapsedRealtime at the last setCurrentSessionId call; resetPendingState sets it back to 0.
     */
    var conversationSwitchTime: Long = 0L

    /**
     * Read from the intent in onCreate. When true, the saved session id, the saved
     * new-conversation flag, the saved deep-link flag and onRestoreInstanceState are all skipped,
     * so the recreated page starts clean for the new conversation.
     */
    var conversationSwitchRecreate = false

    /**
     * When true, handleInitialHistoryRendered and onFollowupReady scroll the list to the bottom.
     * clearInnerFrameState resets it together with lastQuery.
     */
    var innerFrameHandled = false

    /**
     * Makes sendClipboardShareMessage register its content-type observer only on the first call.
     */
    var clipboardShareSent = false

    /**
     * Holds a message id, not query text: the result of findLastFollowupClosedMessageId, which
     * onFollowupReady compares with the laid-out follow-up card.
     */
    var lastQuery: String? = null

    /**
     * Created and registered with DotsAsrGatewayProvider in onCreate, cancelled through cancel2 on
     * every pause, and released and nulled in onDestroy.
     */
    var asrGateway: DotsAsrGateway? = null

    /**
     * When true, onAfterCreate, initPresenter and initViews all return at once, so no
     * subscriptions, DI registrations or helpers are added a second time.
     */
    var helpersAttached = false

    var shareData: ShareSession.ShareData? = null

    var currentJob: Job? = null

    /**
     * The ChatCollectStateEvent subscription made by subscribeCollectAction. It is disposed before
     * any resubscribe and again in onDestroy.
     */
    @JvmField
    var disposable: Disposable? = null

    open val drawerEnabled: Boolean = false

    open val isOtherActionEnabled: Boolean = true

    /**
     * Added in onAfterCreate and removed in onDestroy. onResume starts the stay timer, tells the
     * location coordinator that the user may be back from settings, and pushes the account's
     * nickname and avatar to the drawer. UpgradeManager is notified only for pages where
     * shouldMoveToBackground holds.
     */
    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
            startStayTracking()
            locationAuthorizationCoordinator.onSettingsReturned()
            sendUserProfileDrawerEvent(AccountManager.nickName.orEmpty(), AccountManager.avatar.orEmpty())
            if (shouldMoveToBackground()) {
                UpgradeManager.onActivityResume(this@NordaDorPageActivity)
            }
        }

        override fun onPause(owner: androidx.lifecycle.LifecycleOwner) {
            stopStayTracking()
            if (shouldMoveToBackground()) {
                UpgradeManager.onActivityPause(this@NordaDorPageActivity)
            }
            asrGateway?.cancel2()
            pauseVideoPlayback(DotsVideoPauseReason.BACKGROUND)
            // Private sessions stop here, so they never write the exit timestamp or the
            // last-suggest cache.
            if (isPrivateSession()) return
            val entranceSource = DotsEntranceSource.fromStrValue(pageParams.openSource)
            // Only message or home entries record the exit time and the last suggestion. A missing
            // manager or snapshot, or a snapshot without a cached suggest, clears the cache
            // instead of leaving an older entry behind.
            if (entranceSource.isMsgOrHome()) {
                DotsKVUtils.setLastExitTs(System.currentTimeMillis())
                val manager = pageSupervisor.context.messageManager
                val snapshot = manager?.getSnapshot()
                val cachedSuggest = if (manager != null && snapshot != null) {
                    DotsContinueAskMessageFactory.extractLastCachedSuggest(snapshot.getMessages())
                } else {
                    null
                }
                if (cachedSuggest != null) {
                    DotsLastSuggestCache.put(cachedSuggest)
                } else {
                    DotsLastSuggestCache.clear()
                }
            }
        }
    }

    /**
     * Built on first read. That read needs sessionId to be set and reads pageSupervisor, which
     * creates the supervisor if needed. The environment is bound to uiAssistant inside the
     * initializer, so every reader gets an already bound instance. With the default
     * isSwipeBackEnabled of false, firstOpen is true.
     */
    val agentEnvironment by lazy {
        val contextInfo = pageSupervisor.context
        NordaDorPageEnvironmentImpl().apply {
            setPageParams(this@NordaDorPageActivity.pageParams)
            setUiAssistant(this@NordaDorPageActivity.uiAssistant)
            this.asrManager = this@NordaDorPageActivity.asrManager
            // The main page (no swipe back) is the first-level page, which shows the new-chat / private button.
            setFirstOpen(!isSwipeBackEnabled())
            // Falls back to a fresh DotsStatusManager when the context has none, so the
            // environment always gets a manager for the share and interrupt handlers to read.
            setStatusManager(contextInfo.getStatusManager() ?: DotsStatusManager())
            setSessionId(this@NordaDorPageActivity.sessionId)
            setConversation(
                DotsConversation(
                    id = this@NordaDorPageActivity.sessionId,
                    source = DotsConversationSource.FIRST,
                )
            )
        }.also {
            uiAssistant.bindEnvironment(it)
        }
    }

    var pendingInputMessage: DotsInputMessage? = null

    /**
     * Set on the first window-focus gain of a homepage entrance, so the edit report in
     * onWindowFocusChanged runs only once per instance.
     */
    var formalHomeShown: Boolean = false

    /**
     * Built by initDrawerSwipeHandler. dispatchTouchEvent, setConflictEnabled and the
     * swipe-exclusion methods skip it while it is null.
     */
    var drawerSwipeHandler: NordaDorDrawerSwipeHandler? = null

    // --- Initialization Phase ---
    val initDeferred = CompletableDeferred<Unit>()

    /**
     * Created on its first use, which is inside the coroutine of consumePendingExternalShare.
     */
    private val externalShareConsumer by lazy(ExternalShareConsumerFactory)

    /**
     * Completed by onLoadingDone on WELCOME_PAGE_LOADING_DONE or CONVERSATION_LOADING_DONE;
     * consumeLegacyDeepLink awaits it.
     */
    val loadingDoneDeferred = CompletableDeferred<Unit>()

    /**
     * Completed by completeSecondLoadingState. sendClipboardShareMessage, sendInputMessage and
     * getHasTerminalEntry wait on it through their own checks or awaitContentReady.
     */
    val contentReady = CompletableDeferred<Unit>()

    /**
     * Completed by markInitialHistoryRendered after onPostCreate's post runs;
     * consumeLegacyDeepLink waits on it after loadingDoneDeferred.
     */
    val closeDeferred = CompletableDeferred<Unit>()

    var isFirstLoad: Boolean = false

    var foreground: Boolean = false

    /**
     * initTerpsiPage falls back to this model's currentPageType when uiAssistant does not yet know
     * a content type.
     */
    val pageRootModel = DotsPageRootModel(DotsContentType.CONVERSATION_LOADING)

    // 消息分享管理器
    var messageShareManager: DotsMessageShareManager? = null

    /**
     * Created eagerly with this activity and handed to agentEnvironment when that environment is
     * built.
     */
    val asrManager: NordaDorPageASRManager = NordaDorPageASRManager(this)

    // 开启冲突控制前的抽屉锁定模式，恢复时使用
    var pendingRequestCode: Int? = null

    var asrGestureActive: Boolean = false

    /**
     * Kept, together with preDrawListener, so removeFmpReporter can detach the FMP listener from
     * the same observer it was added to.
     */
    var viewTreeObserver: ViewTreeObserver? = null

    var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    /**
     * isSwipeBackEnabled returns this value unless a subclass overrides it, so agentEnvironment
     * marks the page as first-open by default.
     */
    private val enableSwipeBack: Boolean = false

    internal val upgradeViewModel by viewModels<UpgradeViewModel>()

    private val conversationListViewModel: DotsConversationListViewModel by viewModels()

    private val topicViewModel by viewModels<TopicViewModel>()

    private val advertiseViewModel by viewModels<AdvertiseViewModel>()

    /**
     * Data updater for Dots location context.
     */
    private val locationDataUpdater by lazy { DotsLocationDataUpdater(lifecycleScope) }

    /**
     * Created on first use by the location coordinator or by the supervisor's snapshot provider.
     * Each snapshot goes through the forwarder to locationDataUpdater.
     */
    private val locationProvider by lazy {
        DotsLocationProvider(this, LocationSnapshotForwarder(locationDataUpdater))
    }

    private val bindUserinfoViewModel: BindUserinfoViewModel by viewModels()

    /** 系统权限授权回调 */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        // The per-permission result map is passed on here, but onLocationPermissionResult ignores
        // it.
        onLocationPermissionResult(it)
    }

    /**
     * Parsed once from the launching intent's extras. switchToConversation calls setIntent before
     * recreate, so the new instance parses the new extras. A same-conversation onNewIntent keeps
     * these old params.
     */
    open val pageParams: NordaDorPageParams by lazy {
        NordaDorPageParams.fromBundle(intent.extras)
    }

    /**
     * Field initializers register every launcher here, because the Activity Result API requires
     * registration before the activity reaches STARTED. The result code only picks the logged
     * state; reportGrayInstalled is called for both an OK and a cancelled result.
     */
    private val installerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val state = if (result.resultCode == RESULT_OK) "installing" else "install_cancelled"
        upgradeViewModel.reportGrayInstalled()
        XHSLog.infoAppLog("NordaDorPageActivity", "灰度升级调试：系统安装器返回 state=$state")
    }

    /**
     * NordaDorPage 的 UI 辅助对象（延迟初始化）。
     */
    private val uiAssistant by lazy {
        // Created on first read. It takes the adapter and the action dispatcher at that moment, so
        // agentEnvironment, which reads it, also creates it.
        NordaDorPageUIAssistant(
            adapter = adapter,
            actionDispatcher = activityActionDispatcher,
            context = this,
            callback = PageModelPublisher(this)
        )
    }

    /**
     * Every read goes through pageSupervisorLazy, so the first read anywhere creates the
     * supervisor with the sessionId of that moment.
     */
    val pageSupervisor: DotsPageSupervisor
        get() = pageSupervisorLazy.value

    /**
     * Shared through the DI scope in initPresenter and through the QueryAnchorManagerService
     * provider, so both return this one instance.
     */
    val anchorManager by lazy {
        DotsAnchorManager(actionDispatcher = activityActionDispatcher)
    }

    // --- Utilities & Flags ---
    internal val finishGuard = AtomicBoolean(false)

    private val shareViewModel by viewModels<ShareViewModel>()

    private val isReadyFlag = AtomicBoolean(false)

    var isPrivateConversation: Boolean = false

    /**
     * Captured once as isOpenByWidget when the supervisor is created; markConversationUsed sets it
     * back to false.
     */
    var isConversationLoaded = false

    /**
     * Set by performAvatarClick when the avatar view does not exist yet;
     * consumeAvatarNavigationPending replays the click from onPostResume.
     */
    var avatarPending: Boolean = false

    var isConversationSwitch = false

    private var swipeListener: SwipeBackLayout.SwipeListener? = null

    val dslRenderEngine: DslRenderEngine by lazy {
        // The page's DSL engine, read on the first read of dslRenderEngine.
        dslEngine
    }

    var drawerCloseStartTime: Long = 0L

    /**
     * Counts drawer closes. installFatigueReminder collects it only while RESUMED and ignores a
     * value of 0 or less.
     */
    val durationFlow = MutableStateFlow(0L)

    /**
     * onDestroy stops the slot only if it was created, so an unused slot is never built just to be
     * stopped.
     */
    val videoPlayerSlot: Lazy<DotsSingleVideoPlayerSlot> = lazy {
        DotsSingleVideoPlayerSlot(this)
    }

    /**
     * pauseVideoPlayback clears it, so after a pause each streaming video element gets a fresh
     * appearance from getOrCreateAppearance.
     */
    private val videoAppearanceSequencer = DotsVideoPlaybackAppearanceSequencer()

    private val messageShareRepository = DotsMessageShareRepository()

    /**
     * ViewModel 与依赖注入
     */
    private val sessionViewModel by viewModels<SessionViewModel>()

    /**
     * Shared by onInitialHistoryWritten, handleCurrentConversationRefreshRendered and the
     * messageFlow collector, all keyed by the current sessionId.
     */
    private val taskNoticeCoordinator by lazy { DotsTaskNoticeCoordinator(lifecycleScope) }

    /**
     * Kept as a Lazy so onDestroy can check isInitialized and avoid creating a manager only to
     * clear it. The first read happens on the first window-focus gain.
     */
    private val clipboardShareManagerLazy: Lazy<ClipboardShareManager> = lazy {
        ClipboardShareManager(
            activity = this,
            scope = lifecycleScope,
            dialogMode = false,
            textProvider = null,
        ).apply {
            // Messages go through sendClipboardShareMessage, so the first one builds the
            // supervisor if it does not exist yet.
            setListener(DotsClipboardShareDialogListener(ClipboardShareForwarder(this@NordaDorPageActivity)))
        }
    }

    /**
     * 剪贴板分享管理器。
     */
    private val clipboardShareManager by clipboardShareManagerLazy

    /**
     * 小红书笔记访问 ViewModel。
     */
    private val xhsNoteAccessViewModel by viewModels<DotsXhsNoteAccessViewModel>()

    private val profileViewModel by viewModels<ProfileViewModel>()

    private val adapter: SafeMultiTypeAdapter by lazy { SafeMultiTypeAdapter() }

    /**
     * Kept as a Lazy for the same isInitialized check in onDestroy. Its first access also creates
     * locationProvider.
     */
    private val locationAuthorizationCoordinatorLazy: Lazy<DotsLocationAuthorizationCoordinator> = lazy {
        DotsLocationAuthorizationCoordinator(
            activity = this,
            consumerContextProvider = ::getChatAgentContext,
            locationProvider = locationProvider,
            requestSystemPermission = LocationPermissionRequester(this),
        )
    }

    /**
     * 定位授权协调器。
     */
    private val locationAuthorizationCoordinator by locationAuthorizationCoordinatorLazy

    /**
     * A returned Intent goes through the drawer path, so a result carrying hideSidebar first
     * closes the drawer and then switches.
     */
    private val handleResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            it.data?.let { data -> switchToConversation(data, true) }
        }

    private val shareSugInfoViewModel by viewModels<DotsShareSugInfoViewModel>()

    /** 单视频同时只一个播放器；非线程安全的懒加载 */
    private val mediaNoteVideoPlayerSlotDelegate: Lazy<DotsSingleVideoPlayerSlot> = lazy(LazyThreadSafetyMode.NONE) {
        // Uses the application context, unlike videoPlayerSlot, which holds this activity.
        DotsSingleVideoPlayerSlot(applicationContext)
    }

    private val defaultEnabled: Boolean = true

    private val defaultActive: Boolean = true

    private var pageFlag: Boolean = false

    /**
     * DSL引擎初始化
     */
    override val dslEngine: DslRenderEngine by lazy {
        // Built on first read. NordaDorPageDSLPreloadHelper reads it in onCreate before
        // super.onCreate, so the engine exists before the base class sets up the page.
        val bizRenderOpt56 = EngineInitConfig.Builder().setBizRenderOpt56(true).build()
        val render = DslRenderEngine("search", this, bizRenderOpt56)
        render
    }

    /**
     * Holds a conversation biz, not a session id. The same-session drawer-profile path of
     * prepareConversationSwitch sets it when markUnreadbadge is true, and
     * handleCurrentConversationRefreshRendered consumes it.
     */
    private var pendingTargetSessionId: String? = null

    /**
     * Set by FillInputAction together with pendingEditMessage and editSource;
     * reportInputEditIfNeeded resets it to 0.
     */
    private var editStartTime = 0L

    private var pendingEditMessage: DotsInputMessage? = null

    /**
     * Runs on every signalFlow emission. It subscribes task notices for the current session each
     * time, then acknowledges a pending red point at most once, because the target is cleared
     * before the acknowledge call.
     */
    private fun handleCurrentConversationRefreshRendered() {
        taskNoticeCoordinator.subscribe(sessionId) { notice ->
            page.event.taskUnreadNoticeFlow.tryEmit(notice)
        }
        val targetSessionId = pendingTargetSessionId ?: return
        pendingTargetSessionId = null
        conversationListViewModel.acknowledgeConversationRedPoint(sessionId, targetSessionId)
    }

    /**
     * Can be called repeatedly: with no stored listener it only nulls the fields. A dead observer
     * is skipped, because removing a listener from an observer that is no longer alive throws.
     */
    private fun removeFmpReporter() {
        preDrawListener?.let { listener ->
            viewTreeObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        }
        preDrawListener = null
        viewTreeObserver = null
    }

    /**
     * READY_INSTALL goes straight to an install action, and DOWNLOADING and DISMISS show nothing.
     * Every other mode reaches showGrayUpgradeState, so on this path that method never sees
     * READY_INSTALL or DISMISS.
     */
    internal fun handleGrayUpgradeState(state: GrayUpgradeUiState) {
        when (state.mode) {
            GrayUpgradeDialogMode.READY_INSTALL -> handleGrayUpgradeAction(
                upgradeViewModel.grayUpgradeInstallAccessDialogState(this, state)
            )
            GrayUpgradeDialogMode.DOWNLOADING,
            GrayUpgradeDialogMode.DISMISS -> Unit
            else -> showGrayUpgradeState(state)
        }
    }

    /**
     * Failed and NoPendingRequest are only logged. PermissionDenied shows the permission tip. The
     * two remaining actions start the installer or open the unknown-source settings.
     */
    private fun handleGrayUpgradeAction(action: GrayUpgradeInstallAction) {
        when (action) {
            is GrayUpgradeInstallAction.LaunchInstaller -> launchInstaller(action)
            is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> handleUnknownSourcePermission(action)
            is GrayUpgradeInstallAction.Failed -> XHSLog.infoAppLog(
                "NordaDorPageActivity",
                "灰度升级调试：安装动作准备失败，reason=${action.reason}"
            )
            GrayUpgradeInstallAction.NoPendingRequest -> XHSLog.infoAppLog(
                "NordaDorPageActivity",
                "灰度升级调试：安装权限页返回，但没有待续装任务"
            )
            GrayUpgradeInstallAction.PermissionDenied -> {
                CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            }
        }
    }

    // Reports the pending input edit with its elapsed time, then clears the pending state.
    private fun reportInputEditIfNeeded() {
        // A pending message and an edit source are both needed. If either is missing, nothing is
        // reported and the fields stay as they are.
        val message = pendingEditMessage ?: return
        val source = editSource ?: return
        // The elapsed time is clamped at 0 when the wall clock moved back. For example, an edit
        // started at 1000 ms and ended at 3500 ms reports 2500 ms.
        val duration = (System.currentTimeMillis() - editStartTime).toInt().coerceAtLeast(0)
        pageSupervisor.context.getTrackHelper().trackMessageEditPosition(message, source, duration)
        pendingEditMessage = null
        editSource = null
        editStartTime = 0L
    }

    /**
     * Reached from the supervisor's onSendMessageUpstreamResult callback. The boolean becomes
     * "success" or "fail", and a null id or message is sent as an empty string.
     */
    fun reportSendPushMessageStatus(isSuccess: Boolean, messageId: String?, message: String?) {
        UBATrackerUtils.sendPushMessageStatus(
            if (isSuccess) "success" else "fail",
            "",
            0,
            0,
            messageId.orEmpty(),
            message.orEmpty(),
            MessageEvent.Chat.value
        )
    }

    /**
     * The IMEI is read synchronously, while the OAID comes through a callback. The report is sent
     * only when that callback runs, with the IMEI read before it.
     */
    private fun reportAdvertiseAction(event: String) {
        val imei = DeviceUtils.getIMEIId(this)
        AdvertiseApplication.getOAID(this) { oaid ->
            advertiseViewModel.reportAdvertiseAction(event, imei, oaid)
        }
    }

    /**
     * A new user reports Register even when flag three is set. Otherwise flag three gives Recall.
     * When neither holds, nothing is reported.
     */
    private fun reportAdvertiseRegisterOrRecall() {
        val event = when {
            AccountManager.isNewUser() -> AdvertiseAction.Register.actionName
            GlobalData.getFlagThree() -> AdvertiseAction.Recall.actionName
            else -> null
        }
        event?.let { reportAdvertiseAction(it) }
    }

    /**
     * Flag two is set before the report, so the key behavior is reported once for as long as the
     * flag stays set. setCurrentSessionId calls this on every call.
     */
    private fun reportKeyBehavior() {
        if (GlobalData.getFlagTwo()) {
            return
        }
        GlobalData.setFlagTwo(true)
        reportAdvertiseAction(AdvertiseAction.KeyBehavior.actionName)
    }

    /**
     * Called before super.onCreate. The enter transition is replaced only when the slide-in is
     * requested and not skipped.
     */
    private fun applySlideInFromLeftIfNeeded() {
        if (pageParams.isSlideInFromLeft && !pageParams.skipSlideAnimation) {
            log.d("NordaDorPageActivity", "applySlideInFromLeftIfNeeded: override enter transition to slide_in_from_left")
            overridePendingTransition(R.anim.dots_agent_page_slide_in_from_left, 0)
        }
    }

    /**
     * Called right after super.finish, so the exit transition replaces the default one for
     * slide-in pages.
     */
    private fun applySlideOutToLeftIfNeeded() {
        if (pageParams.isSlideInFromLeft && !pageParams.skipSlideAnimation) {
            log.d("NordaDorPageActivity", "applySlideOutToLeftIfNeeded: override exit transition to slide_out_to_left")
            overridePendingTransition(0, R.anim.dots_agent_page_slide_out_to_left)
        }
    }

    /**
     * Runs on each resumeFlow emission. With inner-frame state set, it records the follow-up id
     * and scrolls. If no such message exists, it clears the state at once; otherwise
     * onFollowupReady clears it when that card is laid out.
     */
    private fun handleInitialHistoryRendered() {
        if (innerFrameHandled) {
            lastQuery = findLastFollowupClosedMessageId()
            log.d("NordaDorPageActivity", "handleInitialHistoryRendered: system recreate, scroll to bottom")
            activityActionDispatcher.sendAction(DotsPageActivityAction.ScrollToBottomAction(false))
            if (lastQuery == null) {
                clearInnerFrameState()
            }
        }
        // Requires both the acknowledge flag and a non-blank conversation biz.
        if (pageParams.shouldAckConversationRedPoint && pageParams.conversationBiz.isNotBlank()) {
            conversationListViewModel.acknowledgeConversationRedPoint(sessionId, pageParams.conversationBiz)
        }
    }

    /**
     * Sets the toolbar height to the toolbar dimension plus the status bar height, and its top
     * padding to the status bar height. For example, 147 px and 63 px give a 210 px toolbar with
     * 63 px of top padding, so content sits below the transparent status bar set by
     * initImmersiveBar. A layout without a toolbar is left alone.
     */
    private fun applyStatusBarInset() {
        val toolbar = findViewById<View>(R.id.toolbar) ?: return
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_56)
        val layoutParams = toolbar.layoutParams
        layoutParams.height = toolbarHeight + statusBarHeight
        toolbar.layoutParams = layoutParams
        toolbar.setPadding(
            toolbar.paddingLeft,
            statusBarHeight,
            toolbar.paddingRight,
            toolbar.paddingBottom
        )
        log.d(
            "NordaDorPageActivity",
            "applyStatusBarInset: statusBarHeight=$statusBarHeight, toolbarHeight=$toolbarHeight"
        )
    }

    /**
     * Set when a share panel is requested and cleared on completion or on a failure to show. An
     * OpenSharePanel request that arrives while it is true is dropped.
     */
    private var shareInProgress: Boolean = false

    private fun openSharePanel() {
        // When isPrivateSession() is true, the panel is not opened at all.
        if (isPrivateSession()) {
            log.debugWithTag(TAG, "handleOpenSharePanel blocked for private conversation")
            return
        }
        // With no selected rounds nothing happens. Above the configured maximum, for example 11
        // rounds with a limit of 10, a toast shows the limit and no panel opens.
        val selectedRounds = agentEnvironment.selectionMode.getSelectedRounds()
        if (selectedRounds.isEmpty()) {
            return
        }
        val shareMaxGroupCount = RebekaDotsConfigCenter.getShareMaxGroupCount()
        if (selectedRounds.size > shareMaxGroupCount) {
            val limitText = StringUtils.getString(R.string.dots_share_limit_new)
                .format(shareMaxGroupCount)
            XHSToast.show(limitText)
            return
        }
        // Checked after the limit check, so an over-limit tap still shows the toast while another
        // share is running.
        if (shareInProgress) {
            return
        }
        shareInProgress = true
        val performanceTrace = DotsSharePerformanceTrace.create()
        performanceTrace.finish(stage = "click_accepted", details = "selectedRoundCount=${selectedRounds.size}")
        log.debugWithTag(
            TAG,
            "handleOpenSharePanel selectedRounds=${selectedRounds.size}, rounds=[${selectedRounds.joinToString(" | ") { round -> round.toString() }}]"
        )

        val shareableMessages = mutableListOf<DotsMessage>()
        selectedRounds.forEach { roundMessage ->
            // user + ai 合并选择状态必须以子消息自身为准，这里复用统一判定逻辑。
            val candidates = ((roundMessage.userMessages as List<DotsMessage>) + roundMessage.aiMessages)
                .filter { message ->
                    resolveCheckboxState(message) == SelectionCheckboxState.SELECTABLE
                }
            shareableMessages.addAll(candidates)
        }
        log.debugWithTag(
            TAG,
            "handleOpenSharePanel shareableMessages=${shareableMessages.size}, rounds=[${selectedRounds.joinToString(
                " | "
            ) { r ->
                "roundId=${r.roundId}, userMessages=${r.userMessages?.size}, aiMessages=${r.aiMessages.size}"
            }}]"
        )

        val aiAnswerVersionManager = pageSupervisor.context.getAiAnswerVersionManager()
        // An AI message gets the current version of the answer it replies to; a user message
        // always gets version 1.
        val messageItems = shareableMessages.map { message ->
            val version = if (message is DotsAIMessage) {
                aiAnswerVersionManager.currentVersion(message.replyTo)
            } else {
                1
            }
            DotsShareMessageItem(messageId = message.id, version = version)
        }
        performanceTrace.finish(
            stage = "selection_collected",
            details = "selectedMessageCount=${shareableMessages.size}"
        )
        // Any earlier manager is destroyed before it is replaced, so only one manager's resources
        // stay alive.
        messageShareManager?.destroy()
        // Round ids are joined with commas, for example "r1,r2", for the manager's tracking.
        val roundIdStr = selectedRounds.joinToString(",") { it.roundId }
        log.debugWithTag(TAG, "roundIdStr:  $roundIdStr")
        // Captured now, so the later createMessageShareInfo call uses the session that the
        // selection was made in.
        val sessionId = agentEnvironment.sessionId
        val shareManager = DotsMessageShareManager(
            this,
            shareableMessages,
            page.diScope,
            shareViewModel,
            selectedRounds.size,
            roundIdStr,
            performanceTrace,
            sessionId
        )
        messageShareManager = shareManager
        performanceTrace.finish(stage = "panel_requested")
        try {
            // The first lambda runs when the manager supplies its prepared image. It creates the
            // share on the server, and a null result means no share info.
            shareManager.showSharePanel({ preparedShareImage ->
                createMessageShareInfo(sessionId, messageItems, preparedShareImage, performanceTrace)
            }, object : OnShareCallback {
                override fun onShareComplete() {
                    log.debugWithTag(TAG, "shareManager view dismiss")
                    // Identity check: a newer panel may already have replaced this manager, and
                    // then the newer one must not be cleared or destroyed.
                    if (messageShareManager === shareManager) {
                        messageShareManager = null
                        shareManager.destroy()
                    }
                    shareInProgress = false
                    agentEnvironment.selectionMode.exitSelection()
                }

                override fun onChannelShown(channel: String) {
                    log.debugWithTag(TAG, "shareManager onShareItemShow, type=$channel")
                }

                override fun onShareLinkReady(link: String) {
                    log.debugWithTag(TAG, "shareManager onShareItemClick, type=$link")
                }

                override fun onShareFailed(message: String) {
                    log.debugWithTag(TAG, "shareManager onShareFailed, message=$message")
                }
            })
        } catch (error: WindowManager.BadTokenException) {
            onSharePanelShowFailed(shareManager, performanceTrace, error)
        } catch (error: InflateException) {
            onSharePanelShowFailed(shareManager, performanceTrace, error)
        } catch (error: IllegalStateException) {
            onSharePanelShowFailed(shareManager, performanceTrace, error)
        }
    }

    /**
     * Destroys the manager it was given in every case, but clears the field only if the field
     * still points to that manager.
     */
    private fun onSharePanelShowFailed(
        shareManager: DotsMessageShareManager,
        performanceTrace: DotsSharePerformanceTrace,
        error: RuntimeException
    ) {
        performanceTrace.finish(stage = "flow_failed", details = "reason=panel_show_${error.javaClass.simpleName}", outcome = "fail")
        log.errorWithThrowable(TAG, "handleOpenSharePanel show panel failed", error)
        shareManager.destroy()
        if (messageShareManager === shareManager) {
            messageShareManager = null
        }
        shareInProgress = false
        XHSToast.show(StringUtils.getString(R.string.dots_share_wrong))
    }

    /**
     * Skipped if the permission was requested before or notifications are already on. Otherwise
     * the request waits 2 s in lifecycleScope, which is cancelled if the activity is destroyed
     * during the delay.
     */
    private fun requestNotificationPermissionIfNeeded() {
        if (Settings.hasRequestedNotificationPermission()) {
            log.infoWithTag(TAG, "Notification permission already requested before, skip")
            return
        }

        val appNotificationEnabled = DRPushUtil.isAppNotificationEnabled(this)
        if (appNotificationEnabled) {
            log.infoWithTag(TAG, "App notifications already enabled, skip permission request")
            return
        }

        lifecycleScope.launch {
            delay(2000)
            DRPushUtil.reqPushPermission(
                false,
                this@NordaDorPageActivity,
                callback = PushPermissionResultHandler
            )
        }
    }

    /**
     * Returns an empty list when there is no share data or no share info. Otherwise the info is
     * wrapped in a one-element JSON array and sent as a brief under the current sessionId.
     */
    internal suspend fun requestShareSugWords(shareData: ShareSession.ShareData?): List<String> {
        if (shareData == null) return emptyList()
        val shareInfo = shareData.getShareInfo() ?: return emptyList()

        // 序列化为 JSON 数组形式
        val dataJson = JsonArray().apply { add(shareInfo) }.toString()
        val msgBrief = DotsMsgBrief(type = 7, content = dataJson)
        val sugBean = RequestDotsSugCreateBean(
            chatId = sessionId,
            msgBrief = msgBrief
        )

        log.debugWithTag(TAG, "requestShareSugWords: chatId=$sessionId")
        val result = shareSugInfoViewModel.sugCreateAwait(sugBean)

        // A null result or null list gives an empty list, and blank suggestions are dropped; for
        // example ["a", " ", "b"] becomes ["a", "b"].
        return (result?.sugInfoList ?: emptyList())
            .map { it.sug }
            .filter { it.isNotBlank() }
    }

    /**
     * Set by capturePendingExternalShare from ShareSession readiness. consumePendingExternalShare
     * clears it together with pendingShareData before doing any work.
     */
    var hasCommittedTextCallback: Boolean = false

    var pendingShareData: ShareSession.ShareData? = null

    fun attachTrackHelper() {
        val trackSourceFromParams = pageParams.trackInfo?.trackSource
        // An explicit track source wins. Otherwise a homepage open is mapped through
        // DotsTrackSourceMapper, and any other open uses the raw openSource.
        val searchResultSource = when {
            !trackSourceFromParams.isNullOrEmpty() -> trackSourceFromParams
            pageParams.openSource == DotsEntranceSource.HOMEPAGE.strValue ->
                DotsTrackSourceMapper.mapTrackSource(DotsEntranceSource.HOMEPAGE)
            else -> pageParams.openSource
        }
        // A floating page reports HALF, any other page FULL. searchId is the JSON from
        // serializeTrackSource, and relatedNoteId comes from resolveSourceNoteId.
        val helper = DotsUbaTrackHelper(
            pageStatus = if (pageParams.isFloating) DotsPageStatus.HALF else DotsPageStatus.FULL,
            searchResultSource = searchResultSource,
            dotsSessionId = agentEnvironment.sessionId,
            searchId = serializeTrackSource(),
            relatedNoteId = resolveSourceNoteId()
        )
        ubaTrackHelper = helper
        getChatAgentContext().attachTrackHelper(helper)
        log.d(
            "NordaDorPageActivity",
            "attachTrackHelper: pageStatus=${if (pageParams.isFloating) "HALF" else "FULL"}, " +
                "sessionId=${agentEnvironment.sessionId}, " +
                "searchResultSource=$searchResultSource"
        )
    }

    // True when no entry parameter is present.
    fun isEmptyParams(params: NordaDorPageParams): Boolean {
        // A startCreateAt of 0 or less counts as absent. switchToConversation treats a bundle
        // where everything is absent as a request for a blank conversation.
        return params.preloadId.isNullOrBlank() &&
            params.msgId.isNullOrBlank() &&
            params.attachContent == null &&
            params.sourceContent == null &&
            params.sourceInfo == null &&
            params.trackInfo == null &&
            params.searchAgentSessionId.isNullOrBlank() &&
            params.anchorId.isNullOrBlank() &&
            params.intentId.isNullOrBlank() &&
            params.initialQuery.isNullOrBlank() &&
            params.historyAnchorCursor.isNullOrBlank() &&
            params.startCreateAt <= 0L
    }

    /**
     * Does nothing before the supervisor exists, so a call from onPause or onUserLeaveHint never
     * creates the supervisor just to pause it.
     */
    fun pauseVideoPlayback(reason: DotsVideoPauseReason) {
        if (!isPageSupervisorInitialized()) return
        pageSupervisor.context.videoPlaybackCoordinator.suspendCurrent(reason)
        // Appearances are dropped, so streaming videos get fresh ones after a pause.
        videoAppearanceSequencer.clear()
    }

    /**
     * Uses the same guard as pauseVideoPlayback. onWindowFocusChanged calls it only while the
     * activity is resumed and its window is visible.
     */
    fun resumeVideoPlayback() {
        if (!isPageSupervisorInitialized()) return
        pageSupervisor.context.videoPlaybackCoordinator.canResumeSuspended()
    }

    /**
     * Leaves the mask inert: no listener, not clickable and not focusable, so taps reach the views
     * below it. Hiding the keyboard on outside taps is done in dispatchTouchEvent.
     */
    fun bindKeyboardDismissMask() {
        val mask = findViewById<View?>(R.id.keyboardDismissMask)
        if (mask == null) {
            log.d("NordaDorPageActivity", "bindKeyboardDismissMask: mask view not found")
            return
        }
        mask.setOnClickListener(null)
        mask.isClickable = false
        mask.isFocusable = false
    }

    open fun initDrawerSwipeHandler() {
        // The drawer views are looked up on each call, so the lambdas return null if the layout
        // lacks them; the event cast throws unless the page event is a NordaDorPageEvent.
        drawerSwipeHandler = NordaDorDrawerSwipeHandler(
            edgeWidth = resources.displayMetrics.density,
            drawerLayoutProvider = { findViewById(R.id.drawerLayout) },
            drawerViewProvider = { findViewById(R.id.drawer_root) },
            onCommand = { command -> (page.event as NordaDorPageEvent).drawerGestureFlow.tryEmit(command) }
        )
    }

    /**
     * For an AI message with a non-empty replyTo, returns that id. For a user message, an unknown
     * id or a blank replyTo, returns msgId itself.
     */
    fun resolveReplyTo(msgId: String): String {
        val msgEntity = getChatAgentContext().messageManager.getSnapshot().getMessages().find { it.id == msgId }
        val replyTo = (msgEntity as? DotsAIMessage)?.replyTo.orEmpty()
        return if (replyTo.isNotEmpty()) replyTo else msgId
    }

    /**
     * The ready flag decides whether consumePendingExternalShare acts. The share data is requested
     * from ShareSession on every call, whether or not the session is ready.
     */
    fun capturePendingExternalShare() {
        val shareSession = ShareSession
        hasCommittedTextCallback = shareSession.isSessionReady()
        pendingShareData = shareSession.takeShareData()
        if (hasCommittedTextCallback) {
            log.d("NordaDorPageActivity", "capturePendingExternalShare: captured=${pendingShareData != null}")
        }
    }

    /**
     * On API 28 and later the window may draw into short-edge display cutouts. Both system bars
     * are made transparent, with the night-theme flag passed along.
     */
    fun initImmersiveBar() {
        log.d("NordaDorPageActivity", "initImmersiveBar, isFloating=${pageParams.isFloating}, sdkInt=${Build.VERSION.SDK_INT}")
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val nightTheme = isNightTheme()
        ImmersiveBarUtils.setTransparentStatusBar(window, nightTheme, true)
        ImmersiveBarUtils.setTransparentNavigationBar(window, nightTheme)
    }

    /**
     * Fallback order: the attached note card id, then the attach extra's noteId, then sourceInfo's
     * noteId, then "". Empty strings are skipped for the first two, but an empty sourceInfo noteId
     * is returned as it is.
     */
    fun resolveSourceNoteId(): String {
        val attachData = pageParams.attachContent?.data
        val attach = attachData as? DianDianNoteCardBean
        return attach?.id?.takeIf { it.isNotEmpty() }
            ?: pageParams.attachContent?.extra?.noteId?.takeIf { it.isNotEmpty() }
            ?: pageParams.sourceInfo?.noteId
            ?: ""
    }

    /**
     * Shares the instance lock with setCurrentSessionId and replaceCurrentSessionId, so the id and
     * the switch time are reset together.
     */
    @Synchronized
    fun resetPendingState() {
        currentSessionId = ""
        conversationSwitchTime = 0L
    }

    /**
     * Replaces the root model with the assistant's content type if known, otherwise with the
     * field's current type. The empty-debug entry also sets the status to loading done at once.
     */
    fun initTerpsiPage() {
        val contentType = uiAssistant.contentType ?: pageRootModel.currentPageType
        page.updateRootModel(DotsPageRootModel(contentType))
        if (pageParams.isEmptyDebug) {
            log.d("NordaDorPageActivity", "initTerpsiPage: empty debug entry, ensure page status done")
            uiAssistant.updateStatus(DotsContentType.CONVERSATION_LOADING_DONE)
        }
    }

    /**
     * The sourceContent JSON wins unless it serializes to an empty string. Otherwise trackInfo's
     * JSON is used, and with neither the result is "".
     */
    fun serializeTrackSource(): String {
        return pageParams.sourceContent?.let {
            GlobalGsonProvider.gson.toJson(it)?.takeIf { serialized -> serialized.isNotEmpty() }
        } ?: pageParams.trackInfo?.let {
            GlobalGsonProvider.gson.toJson(it)
        }.orEmpty()
    }

    fun clearInnerFrameState() {
        innerFrameHandled = false
        lastQuery = null
    }

    /**
     * Each drawer close raises durationFlow by one. While the activity is resumed, collectLatest
     * passes each positive count to collectFatigueReminder unless the drawer is missing or locked
     * closed. Because durationFlow is a StateFlow, each return to RESUMED replays the current
     * count, and a newer count cancels a reminder that is still running.
     */
    fun installFatigueReminder() {
        val drawer = findViewById<DrawerLayout?>(R.id.drawerLayout)
        drawer?.addDrawerListener(
            object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerClosed(view: View) {
                    increaseDuration()
                }
            }
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                durationFlow
                    .collectLatest { counter ->
                        if (counter <= 0L) return@collectLatest
                        if (drawer == null || drawer.getDrawerLockMode(
                                GravityCompat.START
                            ) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        ) return@collectLatest
                        collectFatigueReminder(this@NordaDorPageActivity, drawer)
                    }
            }
        }
    }

    /** 消费 [intent] 上挂的 inner-start 协议字段并跳转内页，返回是否已处理 */
    fun consumeInnerFrameIntent(intent: Intent?): Boolean {
        // Accepts the flag either as a boolean extra or as a string that toBoolean reads as true,
        // which is case-insensitive ("TRUE" counts).
        val shouldStartInner = intent?.getBooleanExtra("inner_start", false) == true ||
            intent?.getStringExtra("inner_start")?.toBoolean() == true
        if (!shouldStartInner) return false
        val frame = intent?.getStringExtra("enter_frame")
        val anchor = intent?.getStringExtra("subscription_id")
        val title = intent?.getStringExtra("title") ?: ""
        log.d("NordaDorPageActivity", "consumeInnerFrameIntent: frame=$frame, anchor=$anchor")
        // Only the flag is removed, so a later handleIntent or onNewIntent with the same Intent
        // object does not open the inner page again.
        intent?.removeExtra("inner_start")
        showInnerFrame(frame, anchor, title)
        return true
    }

    /**
     * Homepage entrances only. The post delays attaching the FMP listener until the decor view's
     * queue runs, after the current onCreate work.
     */
    fun postDecorViewAction() {
        if (!isHomepageEntrance()) return
        val decorView = window.decorView
        decorView.post { installFmpReporter(this@NordaDorPageActivity, decorView) }
    }

    private var uiAssistantStatePending = false

    internal var legacyDeepLinkConsumed = false

    private var isMessageEdited = false

    fun consumeLegacyDeepLink() {
        // The drawer closes before the blank-query check, so a link that only sets hideSidebar
        // still closes it.
        if (pageParams.isHideSidebar) {
            (page.event as NordaDorPageEvent).drawerGestureFlow.tryEmit(NordaDorDrawerGestureCommand.Close)
        }
        // A blank query ends here. The consumed flag, restored from saved state, keeps a recreated
        // page from handling the same query again.
        val query = pageParams.initialQuery.takeIf { it.isNotBlank() } ?: return
        if (legacyDeepLinkConsumed) {
            return
        }
        // Registers a content-type listener and also checks the current type, because the
        // loading-done type may have been reported before this call.
        activityActionDispatcher.registerConsumerWithLifecycle(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
            onLoadingDone(action.contentType)
        }
        uiAssistant.contentType?.let { onLoadingDone(it) }
        lifecycleScope.launch {
            if (!loadingDoneDeferred.isCompleted) {
                log.d("NordaDorPageActivity", "consumeLegacyDeepLink: waiting for page ready")
                loadingDoneDeferred.await()
            }
            if (!closeDeferred.isCompleted) {
                log.d("NordaDorPageActivity", "consumeLegacyDeepLink: waiting for view state restored")
                closeDeferred.await()
            }
            // Re-checked after the waits, because the activity may have finished, or the link may
            // have been consumed, while this coroutine was suspended.
            if (isFinishing || isDestroyed || legacyDeepLinkConsumed) {
                return@launch
            }
            // Auto-send hands the query to LegacyDeepLinkQuerySender once the supervisor is at its
            // latest session. The prefill path marks the link consumed before it sends.
            if (pageParams.isAutoSendInitialQuery) {
                pageSupervisor.ensureAtLatestSession(onReady = LegacyDeepLinkQuerySender(this@NordaDorPageActivity, query))
            } else {
                legacyDeepLinkConsumed = true
                activityActionDispatcher.sendAction(DotsLegacyDeepLinkAction.PrefillQuery(query))
                log.d("NordaDorPageActivity", "consumeLegacyDeepLink: initial query prefilled")
            }
        }
    }

    /**
     * Empty URLs are dropped, and with none left nothing happens. Below API 29 the save runs only
     * after the permission is granted; the denial callback does nothing.
     */
    fun saveImagesFromBubbleMenu(urls: List<String>) {
        val validUrls = urls.filter { it.isNotEmpty() }
        if (validUrls.isEmpty()) {
            return
        }
        // Before Android 10 writing images to shared storage needs the storage permission
        if (Build.VERSION.SDK_INT < 29) {
            PermissionPreMapUtil.execWithPermission(
                this,
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                { saveBubbleMenuImagesToGallery(validUrls) },
                { }
            )
            return
        }
        saveBubbleMenuImagesToGallery(validUrls)
    }

    /**
     * Replays an avatar click queued by performAvatarClick, at most once per queued click.
     */
    fun consumeAvatarNavigationPending() {
        if (!avatarPending) {
            return
        }
        avatarPending = false
        (page.navigationBar.avatarElement.event as NordaDorNavigationBarAvatarEvent).unitEvents.tryEmit(Unit)
    }

    /**
     * Only the first call registers the content-type observer. Every call launches its own
     * coroutine, which waits for contentReady and then sends through ensureAtLatestSession.
     */
    fun sendClipboardShareMessage(message: DotsInputMessage) {
        if (!clipboardShareSent) {
            clipboardShareSent = true
            activityActionDispatcher.registerConsumerWithLifecycle(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
                completeSecondLoadingState(action.contentType)
            }
            uiAssistant.contentType?.let { completeSecondLoadingState(it) }
        }
        lifecycleScope.launch {
            if (!contentReady.isCompleted) {
                log.d("NordaDorPageActivity", "sendClipboardShareMessage: waiting for page ready")
                contentReady.await()
            }
            if (isFinishing || isDestroyed) {
                return@launch
            }
            pageSupervisor.ensureAtLatestSession(onReady = ClipboardShareSendAction(this@NordaDorPageActivity, message))
        }
    }

    fun consumePendingExternalShare() {
        if (!hasCommittedTextCallback) {
            return
        }
        // The flag and pendingShareData are cleared before the coroutine starts, so a repeat call
        // cannot send the same share twice.
        hasCommittedTextCallback = false
        val data = pendingShareData
        pendingShareData = null
        // The observer is registered only while initDeferred is still open, because once it is
        // complete nothing waits on it.
        if (!initDeferred.isCompleted) {
            activityActionDispatcher.registerConsumerWithLifecycle(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
                completeFirstLoadingState(action.contentType)
            }
            uiAssistant.contentType?.let { completeFirstLoadingState(it) }
        }
        lifecycleScope.launch {
            // A null prepared message ends the flow with nothing sent.
            val message = externalShareConsumer.prepareMessage(data)
                ?: return@launch
            if (!initDeferred.isCompleted) {
                log.d("NordaDorPageActivity", "consumePendingExternalShare: waiting for page ready")
                initDeferred.await()
                log.d("NordaDorPageActivity", "consumePendingExternalShare: page ready")
            }
            if (isFinishing || isDestroyed) {
                return@launch
            }
            val messageId = message.id
            // A null data value also ends the flow here, after the message was already prepared.
            pageSupervisor.ensureAtLatestSession(onReady = PendingExternalShareAction(this@NordaDorPageActivity, message, messageId, data ?: return@launch))
        }
    }

    /**
     * Fresco drawees do not redraw on their own after some window changes, so every one under [view] is invalidated.
     */
    fun invalidateDraweeViews(view: View) {
        if (view is DraweeView<*>) {
            view.invalidate()
            return
        }
        // The recursion goes as deep as the view tree and stops at each DraweeView without looking
        // into it further.
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                invalidateDraweeViews(child)
            }
        }
    }

    /**
     * Blank text reports false at once. Otherwise ensureAtLatestSession runs either the failure
     * action, which reports false, or the send action, which gets onResult to report the outcome.
     */
    fun sendEntityQuestion(
        text: String,
        inputType: DotsMessageInputType,
        anchorType: String,
        anchorId: String,
        anchorExtra: DotsAnchorRequestExtra,
        lastReplyTo: String,
        asrSessionId: String,
        onResult: (Boolean) -> Unit
    ) {
        if (text.isBlank()) {
            log.w("NordaDorPageActivity", "sendEntityQuestion: blank text, ignored")
            onResult(false)
            return
        }
        pageSupervisor.ensureAtLatestSession(
            EnsureSessionFailedAction(onResult),
            EntityQuestionSendAction(
                anchorId, this, anchorType, anchorExtra, lastReplyTo, text, inputType, asrSessionId, onResult
            )
        )
    }

    /**
     * Called from onPostResume and on window focus gain. Whichever runs first shows the keyboard,
     * and the other finds the flag already cleared.
     */
    fun consumePendingUiAssistantState() {
        if (!uiAssistantStatePending) {
            return
        }
        uiAssistantStatePending = false
        uiAssistant.showKeyboard()
    }

    /**
     * Fresh launches only: not on a restore, not after a conversation-switch recreate, and not for
     * a private session.
     */
    fun requestLocationAuthorizationIfNeeded(savedInstanceState: Bundle?) {
        if (savedInstanceState == null && !conversationSwitchRecreate && !isPrivateSession()) {
            locationAuthorizationCoordinator.ensureInitialLocationRefresh()
        }
    }

    private var preDrawHandled = false

    /**
     * This is a getter, so it is re-evaluated from pageParams on every read; it is true only when
     * the page is not floating and its open source equals HOMEPAGE's strValue.
     */
    private fun isHomepageEntrance() = !pageParams.isFloating&&pageParams.openSource == DotsEntranceSource.HOMEPAGE.strValue

    // The cold-start conversation experiment: mode 1 opens a new conversation on the main entry.
    private fun allowColdStartForce(): Boolean = ABTestConfig.defaultNewChatOnMainEntry == 1L

    // Upgrade check
    private fun setupUpgradeCheck() {
        // The gray path collects UI state only while resumed. The other path observes LiveData,
        // where a null update would throw at the non-null assertion.
        if (GrayUpgradeManagerProvider.isEnabled()) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    upgradeViewModel.grayUpgradeUiState.collect(UpgradeStateCollector(this@NordaDorPageActivity))
                }
            }
        } else {
            upgradeViewModel.updateInfo.observe(this) {
                UpgradeManager.handleUpdateInfo(this, it!!)
            }
        }
    }

    /**
     * Order matters here: initTerpsiPage sets the root model first, capturePendingExternalShare
     * must run before consumePendingExternalShare, and attachTrackHelper sets ubaTrackHelper
     * before the lifecycle observer is added. handleIntent runs last, so an inner frame opens over
     * a page that is already set up.
     */
    override fun onAfterCreate(savedInstanceState: Bundle?) {
        super.onAfterCreate(savedInstanceState)
        if (helpersAttached) return
        initTerpsiPage()
        syncProfileInfo()
        initDrawerSwipeHandler()
        providerService()
        initImmersiveBar()
        applyStatusBarInset()
        setupListeners()
        markSearchAgentEntered()
        capturePendingExternalShare()
        listenBack()
        subscribeHistoryActions()
        subscribeShareActions()
        subscribeBubbleMenuActions()
        subscribeCollectAction()
        subscribeInterruptActions()
        subscribeRetryActions()
        // Each signalFlow emission asks the location coordinator again for the initial refresh,
        // for as long as lifecycleScope lives.
        page.event.signalFlow.onEach {
            locationAuthorizationCoordinator.ensureInitialLocationRefresh()
        }.launchIn(lifecycleScope)
        bindKeyboardDismissMask()
        attachTrackHelper()
        subscribeFloatingModeChangedAction()
        consumePendingExternalShare()
        consumeLegacyDeepLink()
        lifecycle.addObserver(lifecycleObserver)
        handleIntent()
    }

    /**
     * Root insets are null before the decor view is attached, and that reads as a hidden keyboard.
     */
    private fun isImeVisible(): Boolean {
        return ViewCompat.getRootWindowInsets(window.decorView)
            ?.isVisible(WindowInsetsCompat.Type.ime()) == true
    }

    override fun initPresenter() {
        // The same guard as in onAfterCreate: a true helpersAttached leaves diScope untouched,
        // so no key is registered twice.
        if (helpersAttached) return
        val diScope = page.diScope
        // This entry is registered as Any under a fixed string key, unlike the entries below,
        // which use class names.
        diScope.register("search_agent_element_page_action_dispatcher", activityActionDispatcher as Any, false)

        // Each type is registered under its class name; anonymous classes are rejected as keys
        val environment = agentEnvironment
        val environmentName = NordaDorPageEnvironment::class.java.name
        // For a named class qualifiedName is non-null, so this block is skipped; in debug builds
        // error() would throw.
        if (TerpsiConfig.isDebug() && NordaDorPageEnvironment::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(environmentName, environment, false)

        // The same agentEnvironment object is registered again under DotsEnvironment's name, so a
        // lookup by either type resolves to one instance.
        val dotsEnvironment = agentEnvironment
        val dotsEnvironmentName = DotsEnvironment::class.java.name
        if (TerpsiConfig.isDebug() && DotsEnvironment::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(dotsEnvironmentName, dotsEnvironment, false)

        // Reading pageSupervisor here creates it if needed, so this must run after onCreate has
        // assigned sessionId.
        val chatAgentContext = pageSupervisor.context
        val chatAgentContextName = ChatAgentContext::class.java.name
        if (TerpsiConfig.isDebug() && ChatAgentContext::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(chatAgentContextName, chatAgentContext, false)

        val selectionMode = agentEnvironment.selectionMode
        val selectionModeName = DotsSelectionMode::class.java.name
        if (TerpsiConfig.isDebug() && DotsSelectionMode::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(selectionModeName, selectionMode, false)

        val supervisor = pageSupervisor
        val supervisorName = DotsPageSupervisor::class.java.name
        if (TerpsiConfig.isDebug() && DotsPageSupervisor::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(supervisorName, supervisor, false)

        val manager = anchorManager
        val managerName = DotsAnchorManager::class.java.name
        if (TerpsiConfig.isDebug() && DotsAnchorManager::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(managerName, manager, false)
    }

    private var lenient: Boolean = false

    internal  var drawerCloseCount: Long = 0L

    val firstFrameReady: CompletableDeferred<Unit> = CompletableDeferred()

    private suspend fun createMessageShareInfo(
        sessionId: String,
        items: List<DotsShareMessageItem>,
        image: DotsPreparedShareImage,
        trace: DotsSharePerformanceTrace,
    ): DotsMessageShareInfo? {
        log.debugWithTag(
            "NordaDorPageActivity",
            "[ShareDiff][MAIN_CHAT] createV2 REQ sessionId=$sessionId fileId=${image.fileId} theme=${image.theme}" +
                " items=${items.size}=[${items.joinToString { it.toString() }}]",
        )
        // The value returned by start is passed to the matching finish call, which closes the
        // create_v2 stage.
        val startTime = trace.start("create_v2", "messageCount=${items.size}")
        // A null response means the request did not finish within 10 seconds.
        val response: ApiResponse<DotsMessageShareInfo>? = withTimeoutOrNull(10000L) {
            val repository: DotsMessageShareRepository = messageShareRepository
            repository.createShare(sessionId, items, image.fileId, image.theme)
        }
        // A timeout gives null, so the share manager receives no share info.
        if (response == null) {
            trace.finish("create_v2_end", startTime, "timeout", "timeoutMs=10000")
            log.warnWithTag("NordaDorPageActivity", "createMessageShareInfo createV2 timeout")
            return null
        }
        val data = response.data
        // Success needs the success flag, a body and a non-blank url. A successful response with
        // an empty url is handled as a failure.
        if (response.isSuccess && data != null && data.url.isNotBlank()) {
            trace.finish("create_v2_end", startTime, details = "responseCode=${response.code}")
            log.debugWithTag(
                "NordaDorPageActivity",
                "[ShareDiff][MAIN_CHAT] createV2 RESP shareId='${data.shareId}' title='${data.title}'" +
                    " summaryTitle='${data.summaryTitle}' summaryContent='${data.summaryContent}'" +
                    " summaryImageUrl='${data.summaryImageUrl}' url='${data.url}'",
            )
            return data
        }
        trace.finish("create_v2_end", startTime, "fail", "responseCode=${response.code}")
        log.warnWithTag(
            "NordaDorPageActivity",
            "createMessageShareInfo createV2 failed: code=${response.code}, msg=${response.msg}" +
                ", urlIsBlank=${data?.url.isNullOrBlank()}",
        )
        return null
    }

    fun showGrayUpgradeState(state: GrayUpgradeUiState) {
        // A DISMISS with a failure reason shows a toast and then still falls through to
        // showGrayUpgradeDialog.
        if (state.mode == GrayUpgradeDialogMode.DISMISS && state.failureReason.isNotBlank()) {
            CommonToast.showToast(getString(R.string.gray_upgrade_failed_message))
        }
        // A package that is ready and allowed to install goes straight to installation without a dialog.
        if (state.mode == GrayUpgradeDialogMode.READY_INSTALL && state.shouldInstallDirectly) {
            UpgradeManager.dismissGrayUpgradeDialog()
            handleGrayUpgradeAction(upgradeViewModel.grayUpgradeInstallAccessDialogState(this, state))
            return
        }
        // Dismissing a forced upgrade reports the close and then exits the whole app.
        UpgradeManager.showGrayUpgradeDialog(this, state, object : UpgradeManager.GrayUpgradeActionCallback {
            override fun onDismissed(state: GrayUpgradeUiState) {
                upgradeViewModel.reportGrayClose(state)
                if (state.info.forceUpgrade) {
                    AppUtils.exitApp()
                }
            }

            override fun onClicked(state: GrayUpgradeUiState) {
                upgradeViewModel.reportPrimaryButtonClick(state)
                handleGrayUpgradeConfirm(state)
            }

            override fun onShown(state: GrayUpgradeUiState) {
                upgradeViewModel.reportUserTriggeredDownload(state)
            }
        })
    }

    /**
     * Only "subscription" is handled: it opens the detail fragment in the history container with
     * the chat-page source. Any other value, including null, is logged and dropped.
     */
    fun showInnerFrame(frame: String?, subscriptionId: String?, title: String) {
        log.debugWithTag("NordaDorPageActivity", "showInnerFrame: frame=$frame, subscriptionId=$subscriptionId")
        if (frame == "subscription") {
            val fragmentManager: FragmentManager = supportFragmentManager
            val sourceFrom = SubscriptionDetailSourceFrom.CHAT_PAGE.str
            NordaDorSubscriptionDetailFragment.showFragment(
                fragmentManager,
                R.id.history_fragment_container,
                title,
                subscriptionId,
                sourceFrom,
            )
        } else {
            log.warnWithTag("NordaDorPageActivity", "showInnerFrame: unknown enterFrame=$frame, ignored")
        }
    }

    public override fun createPage(): NordaDorPage {
        // The session lambda reads sessionId when it is called, so the page sees the id assigned
        // in onCreate. The drawer lambda returns prepareConversationSwitch's action without
        // running it; the page decides when to invoke it.
        return NordaDorPage(
            this, this, this,
            sessionViewModel, conversationListViewModel, topicViewModel,
            { sessionId },
            { selection: DotsDrawerSessionSelection ->
                prepareConversationSwitch(
                    selection.sessionId,
                    conversationBiz = selection.conversationBiz,
                    keepLastPage = false,
                    forcingCreateNew = selection.shouldRefreshCurrentConversation,
                    markUnreadbadge = selection.shouldAckRedPoint,
                )
            },
            {
                // Relaunches currentSessionId with biz app_dots and forces a new conversation. If
                // currentSessionId is still "", prepareConversationSwitch returns an empty action
                // and nothing happens.
                switchConversation(currentSessionId, "app_dots", false, true, false)
            },
            ::openPrivateConversation,
            ::exitPrivateConversation,
            {
                // Does exactly the same as the earlier relaunch lambda. Each lambda fills a
                // different NordaDorPage parameter, so changing one does not change the other.
                switchConversation(currentSessionId, "app_dots", false, true, false)
            },
        )
    }

    /**
     * Returns the id of the latest AI message that contains a closed follow-up spark element, or null.
     */
    fun findLastFollowupClosedMessageId(): String? {
        // Scans newest first, so the first match is the latest AI message with a closed follow-up
        // element.
        return pageSupervisor.context.messageManager.getMessages()
            .asReversed()
            .filterIsInstance<DotsAIMessage>()
            .firstOrNull { message ->
                message.fullElements.any { element ->
                    element is DotsSparkElement && element.templateName == "dots_followup_closed"
                }
            }?.id
    }

    /**
     * For a same-conversation intent, only the keyboard flag is applied. The show is posted, so it
     * runs after the current view work.
     */
    fun handlePageParams(params: NordaDorPageParams) {
        if (params.isShowKeyboard) {
            window.decorView.post { refreshUiAssistant(this) }
        }
    }

    /**
     * Registers five helpers, each through registerHelperIfEnabled. Building the first helper
     * reads agentEnvironment and the chat context, which creates the supervisor if needed.
     */
    override fun initViews() {
        if (helpersAttached) {
            return
        }
        registerHelperIfEnabled(
            NordaDorPageBridgeHelper(
                register = this,
                env = agentEnvironment,
                consumerContext = getChatAgentContext(),
            ),
        )
        registerHelperIfEnabled(NordaDorPagePreloadHelper(this, agentEnvironment))
        registerHelperIfEnabled(NordaDorPageRNHelper(this))
        registerHelperIfEnabled(
            DotsXhsAccountBindingHelper(
                register = this,
                activity = this,
                bindUserInfoViewModel = bindUserinfoViewModel,
                noteAccessViewModel = xhsNoteAccessViewModel,
            ),
        )
        registerHelperIfEnabled(NordaDorPageAnchorHelper(this))
    }

    /**
     * Clicks the navigation bar avatar, or remembers the click until the avatar view exists.
     */
    fun performAvatarClick() {
        val element: NordaDorNavigationBarAvatarElement = page.navigationBar.avatarElement
        // The avatar view may not exist before the first resume; in that case the click waits in
        // avatarPending.
        if (element.getView() != null) {
            (element.event as NordaDorNavigationBarAvatarEvent).unitEvents.tryEmit(Unit)
        } else {
            avatarPending = true
        }
    }

    private var externalShareTriggered: Boolean = false

    private val readyDeferred = CompletableDeferred<Unit>()

    private val secondaryLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // On an OK result, only a page state for a newly generated session id is logged; no
            // conversation is opened.
            sendPageState(generateSessionId(), "app_dots", isImeVisible(), true, false)
        }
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
            // Marked as triggered only after launch returns. Each of the caught failures reports
            // install_failed instead.
            upgradeViewModel.markInstallActionTriggered(action)
            XHSLog.infoAppLog("NordaDorPageActivity", "灰度升级调试：已拉起系统安装器")
        } catch (e: ActivityNotFoundException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：拉起系统安装器失败，系统安装器不存在", e)
            upgradeViewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：拉起系统安装器失败，权限不足", e)
            upgradeViewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("NordaDorPageActivity", "灰度升级调试：拉起系统安装器失败，ActivityResultLauncher 状态异常", e)
            upgradeViewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
        }
    }

    /**
     * 跳系统应用安装授权页。主 Intent 失败时改用 fallback 页；
     * 都失败则按安装失败上报。
     */
    fun handleUnknownSourcePermission(action: GrayUpgradeInstallAction.RequestUnknownSourcePermission) {
        if (action.primaryIntent.openUnknowSourcePermissionDetailSettings(action, "应用安装授权页")) {
            CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            return
        }

        val fallbackIntent = action.fallbackIntent
        if (fallbackIntent != null &&
            fallbackIntent.openUnknowSourcePermissionDetailSettings(action, "未知来源安装设置页")
        ) {
            CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            return
        }

        upgradeViewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
    }

    /**
     * 订阅气泡菜单动作：分享/删除进入选择模式，保存图片交给 onSelectionChanged 处理。
     * 订阅详情页不处理分享和删除，私密会话不处理分享。
     */
    fun subscribeBubbleMenuActions() {
        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.ShareSingleMessageAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) return@registerConsumerFunction
            if (isPrivateSession()) {
                return@registerConsumerFunction
            }
            if (action.messageId.isEmpty()) return@registerConsumerFunction
            // resolveReplyTo maps an AI message to the id it replies to, so the list scrolls to
            // the question of that round.
            val stableId = resolveReplyTo(action.messageId)
            activityActionDispatcher.sendAction(
                DotsPageActivityAction.EnterSelectionModeAction(
                    triggerMessageId = action.messageId,
                    operation = DotsSelectionOperation.SHARE
                )
            )
            if (stableId.isNotEmpty()) {
                activityActionDispatcher.sendAction(
                    DotsPageActivityAction.ScrollToInputMessageAction(inputMessageId = stableId, highlight = false)
                )
            }
        }
        // Unlike sharing, deleting is allowed in private sessions; only subscription detail is
        // excluded.
        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.DeleteSingleMessageAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) return@registerConsumerFunction
            if (action.messageId.isEmpty()) return@registerConsumerFunction
            val stableId = resolveReplyTo(action.messageId)
            activityActionDispatcher.sendAction(
                DotsPageActivityAction.EnterSelectionModeAction(
                    triggerMessageId = action.messageId,
                    operation = DotsSelectionOperation.DELETE
                )
            )
            if (stableId.isNotEmpty()) {
                activityActionDispatcher.sendAction(
                    DotsPageActivityAction.ScrollToInputMessageAction(inputMessageId = stableId, highlight = false)
                )
            }
        }
        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.SaveImagesAction::class.java) { action ->
            saveImagesFromBubbleMenu(action.imageUrls)
        }
    }

    /**
     * 上报页面状态，会话无效时不上报。
     */
    fun reportPageState() {
        if (!isPrivateSession()) {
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

    // No receiver for the page state exists here, so the state is only written to the log.
    private fun sendPageState(
        sessionId: String,
        entityType: String,
        isInputFocused: Boolean,
        isPageTop: Boolean,
        isFloating: Boolean = false
    ) {
        log.d(
            "NordaDorPageActivity",
            "sendPageState: sessionId=$sessionId, entityType=$entityType, isInputFocused=$isInputFocused, " +
                "isPageTop=$isPageTop, isFloating=$isFloating"
        )
    }

    fun subscribeCollectAction() {
        // A private session may still collect from subscription detail; any other scene is blocked
        // there.
        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.CollectMessageAction::class.java) { action ->
            if (isPrivateSession() && action.hostScene != NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                log.d("NordaDorPageActivity", "CollectMessageAction blocked for private conversation")
                return@registerConsumerFunction
            }
            if (action.messageId.isEmpty()) return@registerConsumerFunction

            // 上一次收藏/取消收藏未结束时忽略
            if (!finishGuard.compareAndSet(false, true)) {
                log.w("DotsCollectDbg", "CollectMessageAction ignored: last collect/uncollect in-flight, msgId=${action.messageId}")
                return@registerConsumerFunction
            }

            // finishGuard is set only in these handlers. Any later collect or cancel is ignored
            // until it is set back to false.
            val msgId = action.messageId
            val chatSessionId = sessionId
            log.d("DotsCollectDbg", "CollectMessageAction: msgId=$msgId, chatSessionId=$chatSessionId")

            // The text is built from the AI message's elements. A user message or an unknown id
            // gives empty text.
            val contentText = (getChatAgentContext().messageManager.getSnapshot().getMessages().find { it.id == msgId } as? DotsAIMessage)?.fullElements
                ?.joinToString("") { element -> ChatAgentElementTextExtractor(element) }
                .orEmpty()
            // The snapshot and the text are read on the main thread; only the request runs on the
            // IO dispatcher.
            lifecycleScope.launch(Dispatchers.IO) {
                createCollectAndHandle(chatSessionId, msgId, contentText, this@NordaDorPageActivity)
            }
        }

        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.CancelCollectMessageAction::class.java) { action ->
            if (action.messageId.isEmpty()) return@registerConsumerFunction

            // A cancel needs a collect id. An empty one is logged and ignored without taking the
            // guard.
            if (action.collectId.isEmpty()) {
                log.w("DotsCollectDbg", "CancelCollectMessageAction ignored: empty collectId, msgId=${action.messageId}")
                return@registerConsumerFunction
            }

            if (!finishGuard.compareAndSet(false, true)) {
                log.w("DotsCollectDbg", "CancelCollectMessageAction ignored: last collect/uncollect in-flight, msgId=${action.messageId}")
                return@registerConsumerFunction
            }

            val msgId = action.messageId
            val collectId = action.collectId
            val chatSessionId = sessionId
            log.d("DotsCollectDbg", "CancelCollectMessageAction: msgId=$msgId collectId=$collectId chatSessionId=$chatSessionId")

            lifecycleScope.launch(Dispatchers.IO) {
                cancelCollectAndReset(chatSessionId, collectId, this@NordaDorPageActivity, msgId)
            }
        }

        // Any earlier subscription is disposed first, so calling this again keeps a single bus
        // listener.
        disposable?.dispose()
        // The empty error handler keeps RxJava from sending bus errors to its global handler;
        // after an error the subscription ends.
        disposable = CommonBus.instance.observeEvents(ChatCollectStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val msgId = event.msgId
                if (msgId.isNotEmpty()) {
                    if (event.isCollected) {
                        // A non-empty newCollectId wins over collectId. When both are missing, an
                        // empty id is sent.
                        val collectId = event.newCollectId?.takeIf { it.isNotEmpty() }
                            ?: event.collectId ?: ""
                        log.d("DotsCollectDbg", "ChatCollectStateEvent → CollectSucceededAction: msgId=$msgId collectId=$collectId")
                        activityActionDispatcher.sendAction(DotsPageActivityAction.CollectSucceededAction(msgId, collectId))
                    } else {
                        log.d("DotsCollectDbg", "ChatCollectStateEvent → UncollectSucceededAction: msgId=$msgId")
                        activityActionDispatcher.sendAction(DotsPageActivityAction.UncollectSucceededAction(msgId))
                    }
                }
            }, { })
    }

    /**
     * 订阅浮层模式变化，按浮层/全屏上报页面状态。
     */
    fun subscribeFloatingModeChangedAction() {
        activityActionDispatcher.registerConsumerWithLifecycle(this, DotsPageActivityAction.OnFloatingModeChangedAction::class.java) { action ->
            val monitor = getChatAgentContext().getTrackHelper()
            monitor.trackPageStatus(if (action.mode.isFloating()) DotsPageStatus.HALF else DotsPageStatus.FULL)
        }
    }

    fun onLoadingDone(type: DotsContentType) {
        // 欢迎页或会话加载完成时，标记列表初始化完成
        if (type == DotsContentType.WELCOME_PAGE_LOADING_DONE
            || type == DotsContentType.CONVERSATION_LOADING_DONE) {
            if (!loadingDoneDeferred.isCompleted) {
                loadingDoneDeferred.complete(Unit)
            }
        }
    }

    private val pendingCompletion: CompletableDeferred<Unit> = CompletableDeferred()

    private var isPaused = false

    // Coming back from the system settings page re-runs the gray upgrade flow
    private val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (PatchProxy.proxyVoid2Para(this, result, null, NordaDorPageActivity::class.java, 90391)) {
                return@registerForActivityResult
            }
            // After returning from settings, the install action is derived again from the app's
            // current state and handled.
            startGrayUpgrade()
        }

    /**
     * Set when openPrivateConversation starts and reset only if the launch fails, so a second
     * private open from this instance is ignored.
     */
    private var isInputFocusRequested = false

    fun subscribeHistoryActions() {
        // innerFrameHandled is evaluated first. The follow-up message id is recorded in lastQuery
        // only when the inner-frame state is kept and no id is recorded yet.
        fun onFollowupReady(action: DotsPageActivityAction.FollowupCardLayoutReadyAction) {
            // 优先取待处理的 ID，为空时回退到当前会话 ID 并记录下来
            if (innerFrameHandled
                && action.answerId == (lastQuery ?: findLastFollowupClosedMessageId()?.also { cid ->
                    lastQuery = cid
                })) {
                clearInnerFrameState()
                // Scrolling is posted to the decor view's queue.
                window.decorView.post {
                    activityActionDispatcher.sendAction(DotsPageActivityAction.ScrollToBottomAction(false))
                }
            }
        }
        // The local function is passed by reference, so the same follow-up logic runs for every
        // laid-out card.
        activityActionDispatcher.registerConsumerWithLifecycle(
            this,
            DotsPageActivityAction.FollowupCardLayoutReadyAction::class.java,
            ::onFollowupReady
        )

        // 订阅FillInputAction（重新编辑消息）
        activityActionDispatcher.registerConsumerWithLifecycle(
            this,
            DotsPageActivityAction.FillInputAction::class.java
        ) { action ->
            editStartTime = System.currentTimeMillis()
            // The start time, message and source are kept for reportInputEditIfNeeded, which
            // reports when the bubble edit ends through hide-keyboard or exit.
            pendingEditMessage = action.previousMessage
            editSource = action.editSource
            pageSupervisor.context.getTrackHelper().trackMessageEditShow(
                action.previousMessage,
                action.editSource
            )
            // The edit fragment opens for every message, including those without input elements.
            DotsBubbleEditFragment.enterBubbleEdit(
                this,
                supportFragmentManager,
                R.id.bubble_edit_container,
                action.previousMessage
            )
            // 没有 inputElements 时降级为纯文本填充并弹出键盘
            if (action.previousMessage.inputElements.isEmpty()) {
                // Posted so the keyboard request runs on a later main-thread pass, not inside this
                // callback.
                window.decorView.post {
                    val inputParams = action.previousMessage.inputElements.map { it.params }
                    if (inputParams.isEmpty()) {
                        activityActionDispatcher.sendAction(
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
        activityActionDispatcher.registerConsumerWithLifecycle(
            this,
            DotsPageActivityAction.HideKeyboardAction::class.java
        ) { action ->
            if (action.keepFocus == true) {
                reportInputEditIfNeeded()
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
        activityActionDispatcher.registerConsumerWithLifecycle(
            this,
            DotsPageActivityAction.ExitBubbleEditAction::class.java
        ) {
            // Reports before exiting, so the measured duration ends when the exit happens.
            reportInputEditIfNeeded()
            DotsBubbleEditFragment.exitBubbleEdit(supportFragmentManager)
            // 通知收起键盘
            activityActionDispatcher.sendAction(DotsPageActivityAction.HideKeyboardAction())
            log.debugWithTag(
                "NordaDorPageActivity",
                "ExitBubbleEditAction: DotsBubbleEditFragment exit + HideKeyboardAction sent"
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event is dropped before it reaches any view.
        if (ev == null) return false

        // 先交给侧滑手势、委托并拿到返回值，若需要取消子view的触摸事件，
        // 使用MotionEvent.ACTION_CANCEL 事件通过 super.dispatchTouchEvent发给所有子View。
        val result = drawerSwipeHandler?.onTouchEvent(ev)
        if (result?.cancelChildren == true) {
            // The cancel event is a copy, so the original stays intact for the normal dispatch
            // below; the copy is recycled afterwards.
            val cancelEvent = MotionEvent.obtain(ev)
            cancelEvent.action = MotionEvent.ACTION_CANCEL
            super.dispatchTouchEvent(cancelEvent)
            cancelEvent.recycle()
        }
        // 如果侧滑手势需要消费事件，则直接返回true，不交给子View
        if (result?.consume == true) {
            return true
        }
        // Only ACTION_DOWN is checked, so a gesture that starts inside the input keeps the
        // keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 当前焦点为EditText时，判断是否点击在其区域外
            val focusView = getCurrentFocus()
            if (focusView is EditText) {
                val outRect = android.graphics.Rect()
                focusView.getGlobalVisibleRect(outRect)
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

                    // 判断点击在 subscriptionInputContainer
                    val subscriptionInput: View? = findViewById(R.id.subscriptionInputContainer)
                    val subscriptionInputRect = android.graphics.Rect()
                    if (subscriptionInput != null) {
                        subscriptionInput.getGlobalVisibleRect(subscriptionInputRect)
                    }

                    // The keyboard hides only when the tap is outside every region. inputBar
                    // counts regardless of visibility; the subscription input, suggest words,
                    // scroll button and conversation action count only when visible. A missing
                    // view counts as outside.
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
                        // In addition, the tap must fall inside mainPage's visible rect, or
                        // mainPage must be missing. A tap outside mainPage keeps the keyboard.
                        val mainPage = findViewById<View>(R.id.mainPage)
                        val mainPageRect = android.graphics.Rect()
                        mainPage?.getGlobalVisibleRect(mainPageRect)
                        // 点击在 mainPage 可见区域内时收起键盘
                        if (mainPage == null || mainPageRect.contains(
                                ev.rawX.toInt(),
                                ev.rawY.toInt()
                            )
                        ) {
                            activityActionDispatcher.sendAction(DotsPageActivityAction.HideKeyboardAction(false, true))
                        }
                    }
                }
            }
        }
        // The event always reaches the children unless the swipe handler consumed it.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Clears isConversationLoaded on every call. It registers the session and clicks the avatar
     * only on the first call for that session id; later calls return after the registry check.
     */
    @Synchronized
    fun markConversationUsed() {
        isConversationLoaded = false
        val conversationLifetimeRegistry = DotsConversationLifetimeRegistry
        if (conversationLifetimeRegistry.isSessionRegistered(sessionId)) {
          return
        } else {
            conversationLifetimeRegistry.registerSession(sessionId)
        }
        performAvatarClick()
    }

    fun subscribeInterruptActions() {
        activityActionDispatcher.registerConsumerWithLifecycle(
            this,
            DotsPageActivityAction.InterruptStreamRequestAction::class.java
        ) {
            val manager = agentEnvironment.statusManager
            log.debugWithTag(
                "NordaDorPageActivity",
                "pause_trace InterruptStreamRequestAction received: " +
                        "sessionId=$sessionId, " +
                        "manager=${System.identityHashCode(manager)}, " +
                        "status=${manager.dataStatus.value}"
            )
            // The status is only logged; the interrupt goes to the supervisor whatever the status
            // is.
            pageSupervisor.interruptStream()
        }
    }

    /**
     * Both welcome and conversation loading-done count. Any other type leaves initDeferred open,
     * and repeated calls after completion change nothing.
     */
    fun completeFirstLoadingState(type: DotsContentType) {
        val isWelcomeLoading = type == DotsContentType.WELCOME_PAGE_LOADING_DONE
        val isConversationLoading = type == DotsContentType.CONVERSATION_LOADING_DONE
        //init加载完成
        if ((isWelcomeLoading || isConversationLoading) && !initDeferred.isCompleted) {
            initDeferred.complete(Unit)
        }
    }

    /**
     * Same rule as completeFirstLoadingState, but for contentReady.
     */
    fun completeSecondLoadingState(type: DotsContentType) {
        val isWelcomeLoading = type == DotsContentType.WELCOME_PAGE_LOADING_DONE
        val isConversationLoading = type == DotsContentType.CONVERSATION_LOADING_DONE
        if ((isWelcomeLoading || isConversationLoading) && !contentReady.isCompleted) {
            contentReady.complete(Unit)
        }
    }

    fun subscribeRetryActions() {
        // 订阅OnErrorStatusReloadConversationData（重新加载会话数据）
        activityActionDispatcher.registerConsumerWithLifecycle(
            this,
            DotsPageActivityAction.OnErrorStatusReloadConversationData::class.java
        ) { it ->
            log.debugWithTag(
                    "NordaDorPageActivity",
                    "OnErrorStatusReloadConversationData received -> supervisor.retryLoadData()"
                )
                // Only MAIN_CHAT retries here; other scenes are ignored.
                if (it.scene == NordaDorHostScene.MAIN_CHAT) pageSupervisor.retryLoadData()
        }
    }

    /**
     * A finish while already finishing skips the RN panel check. Otherwise an open RN panel is
     * closed instead, so each finish() from any caller first closes one panel before the page
     * itself can go.
     */
    override fun finish() {
        if (isFinishing) {
            super.finish()
            applySlideOutToLeftIfNeeded()
            return
        }
        val consumedByRnPanel = RnPanelHost.closeTopPanel(
            this,
            "host_finish_intercepted"
        )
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
        // Without a drawer layout nothing is locked or restored, and pendingRequestCode keeps its
        // value.
        val drawerLayout = findViewById<DrawerLayout>(com.qualenex.diandian.R.id.drawerLayout) ?: return
        if (enabled) {
            // 避免重复覆盖：如果已经记录过，就直接返回
            if (pendingRequestCode != null) return
            // 记录当前锁定模式（我们只管理 START 侧）
            pendingRequestCode = drawerLayout.getDrawerLockMode(Gravity.START)
            // 禁用侧滑手势处理器
            drawerSwipeHandler?.setEnabled(false)
            // 锁定 START
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
        } else {
            // 恢复之前保存的锁定模式（如果有）
            pendingRequestCode?.let { mode ->
                pendingRequestCode = null
                drawerLayout.setDrawerLockMode(mode, Gravity.START)
                drawerSwipeHandler?.setEnabled(true)
            }
        }
    }

    fun subscribeShareActions() {
        // When PatchProxy reports the call as handled, none of the consumers below are registered.
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90371)) {
            return
        }

        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.EnterSelectionModeAction::class.java) { action ->
            log.debugWithTag(
                "DotsShareDbg",
                "MainActivity.EnterConsumer received: action.hostScene=${action.hostScene}"
            )

            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                log.debugWithTag(
                    "DotsShareDbg",
                    "MainActivity.EnterConsumer skip SUBSCRIPTION_DETAIL action"
                )
                return@registerConsumerFunction
            }

            if (isPrivateSession() && action.operation == DotsSelectionOperation.SHARE) {
                log.debugWithTag("NordaDorPageActivity", "EnterSelectionModeAction blocked for private conversation")
                return@registerConsumerFunction
            }

            // Selection is refused with a toast while an answer is loading or generating.
            val dataStatus = agentEnvironment.statusManager.dataStatus.value
            if (dataStatus == DotsStatusManager.DataStatus.STREAM_LOADING
                || dataStatus == DotsStatusManager.DataStatus.STREAM_GENERATING
            ) {
                log.debugWithTag(
                    "NordaDorPageActivity",
                    "EnterSelectionModeAction block, dataStatus=$dataStatus"
                )
                XHSToast.h(R.string.dots_agent_page_share_answering_toast)
                return@registerConsumerFunction
            }

            // The list comes from the provider registered in providerService. Without a
            // RecyclerView or a multi-type adapter, selection is not entered.
            val recyclerView =
                activityActionDispatcher.queryService<DotsPageActivityAction.QueryMsgListRecyclerViewService, RecyclerView>(
                    DotsPageActivityAction.QueryMsgListRecyclerViewService::class.java,
                    DotsPageActivityAction.QueryMsgListRecyclerViewService()
                ) as RecyclerView?
            val typeAdapter = recyclerView?.adapter.findMultiTypeAdapter()
            val taskModelList = typeAdapter?.items?.filterIsInstance<DotsMessage>() ?: return@registerConsumerFunction

            // Selection starts from the adapter's current DotsMessage items, with the triggering
            // id passed along.
            agentEnvironment.selectionMode.enterSelection(taskModelList, action.operation, action.triggerMessageId)
            val selectedIds = agentEnvironment.selectionMode.selectedRoundIdsFlow.value
            val selectedIdStr = selectedIds.joinToString(",")

            // The operation is read back from the selection mode, not from the action. Delete only
            // tracks its page impression.
            if (agentEnvironment.selectionMode.operationFlow.value == DotsSelectionOperation.DELETE) {
                ubaTrackHelper?.trackDeleteModePageImpression(selectedIdStr)
                return@registerConsumerFunction
            }

            // The share impression uses the triggering message's bubble type, or "" for a user
            // message or an id that is not in the list.
            val msg = taskModelList.firstOrNull { it.id == action.triggerMessageId }
            val pageId = getChatAgentContext().getTrackHelper().sourceName
            val type = (msg as? DotsAIMessage)?.bubbleType?.value
            UBATrackerUtils.dotsShareStatePageImpression(pageId, selectedIdStr, type ?: "")
        }

        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.ExitSelectionModeAction::class.java) { action ->
            log.debugWithTag("DotsShareDbg", "MainActivity.ExitConsumer received: action.hostScene=${action.hostScene}")

            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@registerConsumerFunction
            }

            agentEnvironment.selectionMode.exitSelection()
        }

        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.OpenSharePanelAction::class.java) { action ->
            log.debugWithTag(
                "DotsShareDbg",
                "MainActivity.OpenPanelConsumer received: action.hostScene=${action.hostScene}"
            )

            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@registerConsumerFunction
            }

            // The share panel does not open in a private conversation.
            if (isPrivateSession()) {
                return@registerConsumerFunction
            }

            openSharePanel()
        }

        // Share mode becomes a SHARE EnterSelectionModeAction, which the consumer above then
        // handles with its own checks.
        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.EnterShareModeAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@registerConsumerFunction
            }

            if (isPrivateSession()) {
                return@registerConsumerFunction
            }

            activityActionDispatcher.sendAction(
                DotsPageActivityAction.EnterSelectionModeAction(
                    triggerMessageId = action.triggerMessageId,
                    hostScene = action.hostScene,
                    operation = DotsSelectionOperation.SHARE
                )
            )
        }

        // Forwards the scene, so subscription detail is skipped here and again in the exit
        // consumer.
        activityActionDispatcher.registerConsumerFunction(DotsPageActivityAction.ExitShareModeAction::class.java) { action ->
            if (action.hostScene == NordaDorHostScene.SUBSCRIPTION_DETAIL) {
                return@registerConsumerFunction
            }

            activityActionDispatcher.sendAction(DotsPageActivityAction.ExitSelectionModeAction(action.hostScene))
        }
    }

    /**
     * 会话切换入口：同一会话交给 [handlePageParams] 处理，否则带标志重建当前 Activity。
     */
    private fun switchToConversation(data: Intent, fromDrawer: Boolean) {
        if (PatchProxy.proxyVoid2Para(data, fromDrawer, this, NordaDorPageActivity::class.java, 90294)) {
            return
        }

        val params = NordaDorPageParams.fromBundle(data.extras)

        // 从抽屉切换时，等抽屉关闭后再执行切换
        if (fromDrawer && params.isHideSidebar) {
            (page.event as NordaDorPageEvent).drawerGestureFlow.tryEmit(
                NordaDorDrawerGestureCommand.CloseAfter {
                    // Re-entered with fromDrawer set to false, so the second pass does not wait
                    // for the drawer again.
                    switchToConversation(data, false)
                }
            )
            return
        }

        //需要切换到空白会话么
        val emptyChat = isEmptyParams(params)
        // A "source" extra of "debug" also counts as a request for a new conversation when no id
        // is given.
        val debugSource = data.extras?.getString("source") == "debug"

        // sessionId 为空时，isNew、空会话或 debug 来源仍视为要开新会话
        val requestsNewConversationWithoutId = params.sessionId.isBlank() &&
                (params.isNewConversationFlag || emptyChat || debugSource)
        // For example, id s2 while showing s1 recreates. Id s1 with the same biz and no new flag
        // goes to handlePageParams. A blank id without the new flag, empty params or a debug
        // source also goes there.
        if (!params.sessionId.isBlank() || requestsNewConversationWithoutId) {
            // A blank biz becomes app_dots, but it is compared with pageParams.conversationBiz as
            // that value stands. If the current biz is blank, the same id therefore counts as a
            // different conversation.
            val newConversationBiz = params.conversationBiz.ifBlank { "app_dots" }
            val isSameConversation =
                !params.sessionId.isBlank() &&
                        params.sessionId == sessionId &&
                        newConversationBiz == pageParams.conversationBiz
            if (!isSameConversation || params.isNewConversationFlag || emptyChat) {
                log.infoWithTag(
                    "NordaDorPageActivity",
                    "switchToConversation: from=$sessionId/${pageParams.conversationBiz}, to=${params.sessionId}/$newConversationBiz, isNew=${params.isNewConversationFlag}"
                )
                if (isPrivateSession()) {
                    // Other activities scoped to the private session are finished before the page
                    // leaves it.
                    DotsPrivateConversationLifecycleGuard.finishOtherScopedActivities(this)
                }
                // 设置recreate标志，表示这是会话切换导致的 recreate
                data.putExtra("key_dots_agent_conversation_switch_recreate", true)
                // setIntent makes the recreated instance read the new extras in pageParams.
                setIntent(data)
                // 清理缓存的 ViewModel，确保重建后创建新实例
                val viewModelStore = this@NordaDorPageActivity.viewModelStore
                viewModelStore.clear()
                // recreate keeps a saved bundle, but onCreate ignores it because of the switch
                // flag.
                recreate()
                return
            }
        }

        // 同一会话：直接处理页面参数
        handlePageParams(params)
    }

    /**
     * Collects three flows for the whole lifetime of lifecycleScope, not only while resumed:
     * resumeFlow repeats the history check, messageFlow acknowledges cached notices per message,
     * and signalFlow refreshes the notice subscription.
     */
    fun observeMessageRenderEvents() {
        // When PatchProxy reports the call as handled, none of the flows are collected.
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90297)) {
            return
        }

        (page.event as NordaDorPageEvent).resumeFlow
            .onEach {
                handleInitialHistoryRendered()
            }.launchIn(lifecycleScope)
        (page.event as NordaDorPageEvent).messageFlow
            .onEach { messageModel ->
                taskNoticeCoordinator.acknowledgeCachedNotice(
                    sessionId,
                    messageModel
                )
            }
            .launchIn(lifecycleScope)
        (page.event as NordaDorPageEvent).signalFlow
            .onEach {
                handleCurrentConversationRefreshRendered()
            }
            .launchIn(lifecycleScope)
    }

    private val pageReady = CompletableDeferred<Unit>()

    private var isNewConversation = false

    /**
     * Set in onCreate when a private activity is being restored; it lets that restore skip the
     * launch token.
     */
    private var privateConfigurationRecreation = false

    private val windowFocusChangeCount = MutableStateFlow(0L)

    /**
     * 0 means no first-bubble measurement is running.
     */
    private var firstBubbleStartTime: Long = 0L

    private var firstBubbleSessionId: String = ""

    private var rejectPrivateLaunch = false

    private var slideInPage = false

    private var trackHelper: DotsUbaTrackHelper? = null

    /**
     * 0 means stay tracking is not running.
     */
    private var stayStartTime: Long = 0L

    fun updateConversationTitle(sessionId: String, title: String) {
        // A private session id never updates a title in the drawer list.
        if (DotsSessionId.isAppPriSessionId(sessionId)) {
            return
        }
        conversationListViewModel.updateTitleFromServer(sessionId, title)
    }

    /**
     * This shares the instance lock with onRealQueryFailed. The check and the reset are
     * atomic, so one start reports at most once.
     */
    @Synchronized
    fun onFirstAnswerBubble(messageSessionId: String, contentType: String) {
        val startTime = firstBubbleStartTime
        if (startTime == 0L || firstBubbleSessionId != messageSessionId) {
            return
        }
        clearFirstBubbleTracking()
        // The planning content type reports Planning; any other type reports UnKnow.
        val messageType = if (contentType == DotsMessageType.AI_PLANNING.type) {
            MessageType.Planning.value.toString()
        } else {
            MessageType.UnKnow.value.toString()
        }
        // For example, a query sent at 10000 ms and a bubble at 11250 ms report 1250 ms. A clock
        // value below the start reports 0.
        val firstBubbleDuration = (SystemClock.elapsedRealtime() - startTime).coerceAtLeast(0L)
        UBATrackerUtils.firstBubbleDuration(firstBubbleDuration, messageType)
    }

    /**
     * A subscription or subscription detail fragment that is added and not hidden turns conflict
     * control on, which locks the START drawer and disables the swipe handler. When both are gone,
     * the saved lock mode comes back.
     */
    internal fun syncSwipeBackByFragmentStack() {
        val fm = supportFragmentManager

        val subscriptionFragment =
            fm.findFragmentByTag("NordaDorSubscriptionFragment")
        val isSubscriptionShowing =
            subscriptionFragment != null && !subscriptionFragment.isHidden && subscriptionFragment.isAdded
        val subscriptionDetailFragment =
            fm.findFragmentByTag("NordaDorSubscriptionDetailFragment")
        val isSubscriptionDetailShowing =
            subscriptionDetailFragment != null && !subscriptionDetailFragment.isHidden && subscriptionDetailFragment.isAdded

        val enableSlideable = !(isSubscriptionShowing || isSubscriptionDetailShowing)

        dotsLog.d(
            TAG,
            "syncSwipeBackByFragmentStack: subscriptionShowing=$isSubscriptionShowing, " +
                "subscriptionDetailShowing=$isSubscriptionDetailShowing " +
                "→ enable=$enableSlideable"
        )
        setConflictEnabled(!enableSlideable)

    }

    private var restoredExistingConversation = false

    /**
     * Subscribes task notices together with the initial messages.
     * handleCurrentConversationRefreshRendered later subscribes again without them.
     */
    fun onInitialHistoryWritten(messages: List<DotsMessage>) {
        val coordinator = taskNoticeCoordinator
        coordinator.subscribeWithMessages(sessionId, messages) { notice: DotsTaskUnreadNotice ->
            (page.event as NordaDorPageEvent).taskUnreadNoticeFlow.tryEmit(notice)
        }
    }

    /**
     * A start of 0 means not tracking, so a pause without a matching resume reports nothing. The
     * stay is measured in elapsedRealtime milliseconds.
     */
    fun stopStayTracking() {
        val helper = ubaTrackHelper ?: return
        val startTime = stayStartTime
        if (startTime == 0L) {
            return
        }
        stayStartTime = 0L
        helper.trackChatPageEnd(SystemClock.elapsedRealtime() - startTime)
    }

    /**
     * Every resume restarts the timer and logs a page view.
     */
    fun startStayTracking() {
        val helper = ubaTrackHelper ?: return
        stayStartTime = SystemClock.elapsedRealtime()
        helper.trackChatPageView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        dotsLog.d(TAG, "onCreate enter, isFloating=${pageParams.isFloating}, slideInFromLeft=${pageParams.isSlideInFromLeft}, savedInstanceState=${savedInstanceState != null}")

        // The extra is read and then removed, so a later system recreate from the same intent is
        // handled as an ordinary restore.
        conversationSwitchRecreate = intent.getBooleanExtra(
            KEY_CONVERSATION_SWITCH_RECREATE,
            false
        )

        intent.removeExtra(KEY_CONVERSATION_SWITCH_RECREATE)

        // After a switch recreate the deep link always starts unconsumed; otherwise the saved flag
        // decides, and false is the default.
        legacyDeepLinkConsumed = !conversationSwitchRecreate &&
            savedInstanceState?.getBoolean(SAVED_KEY_LEGACY_DEEP_LINK_QUERY_CONSUMED, false) ?: false

        applySlideInFromLeftIfNeeded()

        // 恢复优先级：savedInstanceState > requestedSessionId > 新建
        val originalSessionId = if (conversationSwitchRecreate) {
            null
        } else {
            // A blank saved id counts as no saved id.
            savedInstanceState?.getString(KEY_SAVED_SESSION_ID)?.takeIf { it.isNotBlank() }
        }
        val requestedSessionId = pageParams.sessionId.takeIf { it.isNotBlank() }

        // 冷启动时是否强制新建会话
        val isInColdStart = FmpReport.isFmpPending()
        // All five conditions must hold. For example, a cold homepage start with no saved state,
        // no requested id and experiment mode 1 gets a new session.
        val shouldForceNewSession = isInColdStart
            && savedInstanceState == null
            && requestedSessionId == null
            && isHomepageEntrance()
            && allowColdStartForce()

        dotsLog.d(
            TAG,
            "onCreate cold start check: isInColdStart=$isInColdStart, " +
                "hasRequestedSession=${requestedSessionId != null}, " +
                "isFormalHomePage=${isHomepageEntrance()}, " +
                "allowColdStartForce=${allowColdStartForce()}, " +
                "shouldForce=$shouldForceNewSession"
        )

        // A private request is granted by a one-time token consumed here, but only on a fresh
        // launch or a switch recreate. Restoring the scoped activity needs no token.
        val requestedPrivateSession = requestedSessionId?.let(DotsSessionId::isAppPriSessionId) == true
        privateConfigurationRecreation = !conversationSwitchRecreate &&
            requestedPrivateSession &&
            DotsPrivateConversationLifecycleGuard.isRestoredScopedActivity(this, savedInstanceState)
        val launchGranted = requestedPrivateSession &&
            (savedInstanceState == null || conversationSwitchRecreate) &&
            DotsPrivateConversationLaunchRegistry.consumeToken(
                pageParams.privacyLaunchToken,
                requestedSessionId.orEmpty()
            )
        // For example, a private id with a stale or missing token on a fresh launch is rejected: a
        // normal id is generated, and the activity finishes below.
        rejectPrivateLaunch = requestedPrivateSession && !privateConfigurationRecreation && !launchGranted

        // Order: rejection and a forced cold start come first, a saved id beats a requested one,
        // and otherwise a new normal id is generated.
        sessionId = when {
            rejectPrivateLaunch -> generateSessionId()
            shouldForceNewSession -> generateSessionId()
            originalSessionId != null -> originalSessionId
            requestedSessionId != null -> requestedSessionId
            else -> generateSessionId()
        }

        val sessionRestored = !conversationSwitchRecreate && originalSessionId != null
        // A session already in the lifetime registry is never new. The saved flag is read only
        // when the session itself came from the bundle. Otherwise pageParams.isNewConversationFlag applies,
        // but only if there was no saved id.
        isNewConversation = when {
            rejectPrivateLaunch -> true
            privateConfigurationRecreation -> false
            shouldForceNewSession -> true
            DotsConversationLifetimeRegistry.isSessionRegistered(sessionId) -> false
            else -> {
                val savedNewFlag = savedInstanceState?.takeIf {
                    // The saved flag counts only when the session id itself came from the bundle
                    // and the key is present.
                    sessionRestored && it.containsKey(KEY_SAVED_IS_NEW_CONVERSATION)
                }?.getBoolean(KEY_SAVED_IS_NEW_CONVERSATION, false)
                savedNewFlag ?: (pageParams.isNewConversationFlag && originalSessionId == null)
            }
        }
        // True only for a restore that is not a switch recreate and whose conversation is not new.
        restoredExistingConversation = savedInstanceState != null &&
            !conversationSwitchRecreate &&
            !isNewConversation

        dotsLog.d(
            TAG,
            "onCreate sessionId resolved=$sessionId, " +
                "restored=${originalSessionId != null}, isNewConversation=$isNewConversation, " +
                "privateConfigurationRecreation=$privateConfigurationRecreation, coldStartForced=$shouldForceNewSession"
        )

        // super.onCreate must still run before finishing, as Android requires. The null bundle
        // keeps the base class from restoring anything.
        if (rejectPrivateLaunch) {
            dotsLog.w(TAG, "reject unauthorized or restored private conversation launch")
            super.onCreate(null)
            // A restored private page also removes its task, so it does not come back from
            // recents.
            if (savedInstanceState != null) finishAndRemoveTask() else finish()
            return
        }

        clearPendingState()
        // The DSL engine, the preload and the supervisor are all set up before super.onCreate.
        // Reading pageSupervisor here creates it with the sessionId resolved above.
        DslInitGuard.initialize(this)
        NordaDorPageDSLPreloadHelper(dslEngine).preload()
        pageSupervisor.registerStatusUpdater(uiAssistant)
        pageSupervisor.initialize()

        installFatigueReminder()
        val gateway = DotsRealAsrGateway()
        asrGateway = gateway
        DotsAsrGatewayProvider.instance.setGateway(this, gateway)
        // The saved state is never passed to the base class, so fragments are not restored from
        // it.
        super.onCreate(null)

        requestLocationAuthorizationIfNeeded(savedInstanceState)
        reportAdvertiseRegisterOrRecall()
        requestNotificationPermissionIfNeeded()
        observeMessageRenderEvents()

        // Only pages that are neither slide-in nor private check for upgrades.
        if (shouldMoveToBackground()) {
            setupUpgradeCheck()
            upgradeViewModel.fetchUpdateInfo(applicationContext)
        }

        // A restored private activity closes its scoped siblings; a fresh one registers itself.
        if (isPrivateSession()) {
            if (privateConfigurationRecreation) {
                DotsPrivateConversationLifecycleGuard.finishOtherScopedActivities(this)
            } else {
                DotsPrivateConversationLifecycleGuard.registerScopedActivity(this)
            }
        }

        val isSlideInPage = pageParams.isSlideInFromLeft
        // A slide-in page that opens a new conversation announces it once, at creation.
        if (isNewConversation && isSlideInPage) {
            activityActionDispatcher.sendAction(
                DotsPageActivityAction.OnNewConversationFromData(true)
            )
        }

        if (isSlideInPage) {
            slideInPage = true
        }

        dotsLog.d(TAG, "onCreate done, isFloating=${pageParams.isFloating}")
        DotsAbTestCenter.resetIfUserChanged()

        // Posts the FMP hookup; it is skipped for non-homepage entrances.
        postDecorViewAction()

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // closeDeferred completes on the first decor-view pass after creation, and that lets
        // consumeLegacyDeepLink continue.
        window.decorView.post {
            markInitialHistoryRendered(this@NordaDorPageActivity)
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Both pending UI requests are replayed once the activity is fully resumed.
        consumePendingUiAssistantState()
        consumeAvatarNavigationPending()
    }

    override fun onUserLeaveHint() {
        // Pauses the video when the user leaves through home or recents, before onPause runs.
        pauseVideoPlayback(DotsVideoPauseReason.BACKGROUND)
        super.onUserLeaveHint()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Counts every focus change, whether focus was gained or lost.
        windowFocusChangeCount.value++

        if (hasFocus) {
            // 仅在 RESUMED 且窗口可见时恢复播放
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                window.decorView.windowVisibility == View.VISIBLE) {
                resumeVideoPlayback()
            }
            // Every focus gain checks the clipboard, and the first one creates the clipboard
            // manager.
            clipboardShareManager.checkClipboardOnFocus()
            // reportInputEditIfNeeded runs once per instance here, on the first focus gain of a
            // homepage entrance.
            if (!formalHomeShown && isHomepageEntrance()) {
                formalHomeShown = true
                reportInputEditIfNeeded()
            }
            consumePendingUiAssistantState()
            // Without a content view, the drawee invalidation is skipped.
            val contentView = findViewById<View>(android.R.id.content) ?: return
            invalidateDraweeViews(contentView)
        }
    }

    override fun onDestroy() {
        dotsLog.d(TAG, "onDestroy enter, isFloating=${pageParams.isFloating}")
        // The coordinator is only released if the supervisor already exists.
        if (isPageSupervisorInitialized()) {
            pageSupervisor.context
                .getVideoPlaybackCoordinator()
                .releaseAll()
        }
        if (videoPlayerSlot.isInitialized()) {
            videoPlayerSlot.value.stop()
        }
        removeFmpReporter()
        asrGateway?.let { DotsAsrGatewayProvider.instance.releaseGateway(this, it) }
        asrGateway = null

        // Only a real destroy of a private page closes its siblings; a configuration change keeps
        // them.
        if (isPrivateSession() && !isChangingConfigurations) {
            DotsPrivateConversationLifecycleGuard.finishOtherScopedActivities(this)
        }

        disposable?.dispose()
        disposable = null
        if (swipeBackListener != null) {
            dotsLog.d(TAG, "onDestroy unregister swipeBackListener")
        }
        swipeBackListener = null
        // super.onDestroy runs before the supervisor, the clipboard manager, the location
        // coordinator and the share manager are released.
        super.onDestroy()
        pageSupervisor.destroy()
        if (clipboardShareManagerLazy.isInitialized()) {
            clipboardShareManager.clearActivity()
        }
        if (locationAuthorizationCoordinatorLazy.isInitialized()) {
            locationAuthorizationCoordinator.release()
        }
        messageShareManager?.destroy()
        messageShareManager = null
        lifecycle.removeObserver(lifecycleObserver)
        dotsLog.d(TAG, "onDestroy done")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A ready external share wins over an inner frame and a conversation switch. Readiness is
        // read from ShareSession, not from the new intent.
        if (ShareSession.isSessionReady()) {
            clearPendingState()
            capturePendingExternalShare()
            consumePendingExternalShare()
            return
        }

        // An inner-frame intent is handled without any conversation switch.
        if (consumeInnerFrameIntent(intent)) return
        switchToConversation(intent, false)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // After a switch recreate, the old view state is not restored into the new conversation.
        if (conversationSwitchRecreate) {
            dotsLog.d(TAG, "onRestoreInstanceState: skip super for conversation switch recreate")
            return
        }
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Private session ids are not saved, so a restored private page falls back to the intent's
        // session id in onCreate.
        if (isPrivateSession()) {
            dotsLog.d(TAG, "onSaveInstanceState: privacy sessionId is intentionally not persisted")
        } else {
            outState.putString(KEY_SAVED_SESSION_ID, sessionId)
            outState.putBoolean(KEY_SAVED_IS_NEW_CONVERSATION, isNewConversation)
            dotsLog.d(TAG, "onSaveInstanceState: sessionId=$sessionId, isNewConversation=$isNewConversation persisted")
        }
        // Saved for every session, private or not.
        outState.putBoolean(SAVED_KEY_LEGACY_DEEP_LINK_QUERY_CONSUMED, legacyDeepLinkConsumed)
    }

    @Synchronized
    fun onRealQueryFailed(messageSessionId: String) {
        // Clears only when the failed session is the one being timed.
        if (firstBubbleSessionId == messageSessionId) {
            clearFirstBubbleTracking()
        }
    }

    // A sent query starts the first-bubble measurement for its round.
    @Synchronized
    fun onRealQuerySent(messageSessionId: String) {
        // A later send replaces a measurement that is still running.
        firstBubbleStartTime = SystemClock.elapsedRealtime()
        firstBubbleSessionId = messageSessionId
    }

    @Synchronized
    fun onRealQueryRoundIdChanged(oldSessionId: String, newSessionId: String) {
        // Follows a round id change, so the first bubble of that round still matches.
        if (firstBubbleSessionId == oldSessionId) {
            firstBubbleSessionId = newSessionId
        }
    }

    @Synchronized
    fun clearFirstBubbleTracking() {
        // Shares the instance lock with the other first-bubble methods, so no half-reset state is
        // ever read.
        firstBubbleStartTime = 0L
        firstBubbleSessionId = ""
    }

    private var swipeBackListener: SwipeBackLayout.SwipeListener? = null

    /**
     * An extension on the settings Intent. It returns true only when the launcher started the
     * Intent and the request was marked as triggered. Any of the three launch exceptions gives
     * false, so the caller can try the fallback Intent.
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
            intentLauncher.launch(this)
            upgradeViewModel.markInstallActionTriggered(requestAction)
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

    @Synchronized
    fun replaceCurrentSessionId(old: String, new: String) {
        // When PatchProxy reports the call as handled, the id is not touched.
        if (PatchProxy.proxyVoid2Para(old, new, this, NordaDorPageActivity::class.java, 90255)) {
            return
        }
        // Replaces only a matching id: from a to b with a current id of c leaves c.
        if (currentSessionId == old) {
            currentSessionId = new
        }
    }

    /**
     * Called on every resume with the account's values, and again when syncProfileInfo returns.
     */
    fun sendUserProfileDrawerEvent(nickname: String, avatarUrl: String) {
        if (PatchProxy.proxyVoid2Para(nickname, avatarUrl, this, NordaDorPageActivity::class.java, 90363)) {
            return
        }
        (page.event as NordaDorPageEvent).drawerUserProfileFlow.tryEmit(NordaDorDrawerUserProfile(nickname, avatarUrl))
    }

    @Synchronized
    fun setCurrentSessionId(id: String) {
        if (PatchProxy.proxyVoid1Para(id, this, NordaDorPageActivity::class.java, 90253)) {
            return
        }
        // Stamps the switch time and, through reportKeyBehavior, reports the key behavior once
        // while flag two stays set.
        currentSessionId = id
        conversationSwitchTime = SystemClock.elapsedRealtime()
        reportKeyBehavior()
    }

    /**
     * Builds and runs the switch action at once, unlike the drawer lambda in createPage, which
     * hands the action back to the page.
     */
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
        // Ignored when the page is already private or a private open is still pending.
        if (isPrivateSession() || isInputFocusRequested) {
            return
        }
        isInputFocusRequested = true
        // keepLastPage carries whether the keyboard is up now, so the new page receives it as
        // show_keyboard.
        val shouldOpenKeyboard = isImeVisible()
        val newSessionId = DotsSessionIdGenerator.generatePrivateForCurrentUser()
        // The token lets the new instance pass onCreate's private launch check.
        val launchToken = DotsPrivateConversationLaunchRegistry.createToken(newSessionId)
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
            // On failure the token is consumed, so it cannot be used later. Only launch errors are
            // swallowed; every other error is rethrown after this cleanup.
            DotsPrivateConversationLaunchRegistry.consumeToken(launchToken, newSessionId)
            when (throwable) {
                is ActivityNotFoundException, is SecurityException -> log.w("NordaDorPageActivity", "openPrivateConversation failed", throwable)
                else -> throw throwable
            }
        }
    }

    fun openSubscriptionRnPage(subscriptionId: String?) {
        if (PatchProxy.proxyVoid1Para(subscriptionId, this, NordaDorPageActivity::class.java, 90326)) {
            return
        }
        log.d("NordaDorPageActivity", "openSubscriptionRnPage: subscriptionId=$subscriptionId")
        // A blank or null id opens the task list instead of a task detail page.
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
        if (!isPageSupervisorInitialized()) {
            return
        }

        val videoPlaybackCoordinator = pageSupervisor.context.getVideoPlaybackCoordinator()
        // Needs a card that owns the video and a snapshot from suspending it. Saving the position
        // also suspends the video.
        if (videoPlaybackCoordinator.getOwnerCardId() == null) {
            return
        }

        val snapshot = videoPlaybackCoordinator.suspendCurrent(reason) ?: return
        DotsVideoPositionStore.savePosition(
            noteId = snapshot.noteId,
            positionMs = snapshot.positionMs,
        )
    }

    /**
     * Leaving a private conversation starts a fresh normal one.
     */
    fun exitPrivateConversation() {
        // A non-private page ignores the call. Otherwise a new activity starts with a fresh normal
        // id.
        if (!isPrivateSession()) return
        prepareConversationSwitch(
            sessionId = generateSessionId(),
            conversationBiz = "app_dots",
            keepLastPage = false,
            forcingCreateNew = true,
        ).invoke()
    }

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
        // When PatchProxy reports the call as handled, its result is returned as the action.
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
        // A blank biz becomes app_dots for both the comparison and the extras.
        val safeConversationBiz = conversationBiz.ifBlank { "app_dots" }
        // A blank id gives an action that does nothing.
        if (sessionId.isBlank()) {
            return {}
        }
        // Target is the conversation already shown: only act when explicitly requested
        if ((sessionId == this.sessionId) &&
            safeConversationBiz == pageParams.conversationBiz.ifBlank { "app_dots" }
        ) {
            // For the same conversation, only a drawer-profile request does something: it records
            // the biz for the red-point acknowledgment and closes the drawer. Otherwise the action
            // does nothing.
            return if (fromDrawerProfile) {
                object : () -> Unit {
                    override fun invoke() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 90408)) {
                            return
                        }
                        pendingTargetSessionId = if (markUnreadbadge) safeConversationBiz else null
                        (page.event as NordaDorPageEvent).drawerGestureFlow.tryEmit(NordaDorDrawerGestureCommand.Close)
                    }
                }
            } else {
                {}
            }
        }
        // Emits true when the switch does not force a new conversation.
        if (bySearch) {
            (page.navigationBar.avatarElement.event as NordaDorNavigationBarAvatarEvent).booleanEvents.tryEmit(!forcingCreateNew)
        }
        val entranceSource = DotsEntranceSource.fromStrValue(pageParams.openSource)
        // Message, home, history and others keep their source; any other entrance is labeled
        // HISTORY in the new intent.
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
        // The entrance params are preloaded from the same extras the new activity will parse, and
        // the preload id goes into the intent.
        val entranceParamsId = DotsEntranceManager.preload(
            NordaDorPageParams.fromBundle(intent.extras).toEntranceParams()
        )
        intent.putExtra("dots_preload_id", entranceParamsId)
        // startActivity leaves this instance running; nothing here finishes it.
        return {
            startActivity(intent)
        }
    }

    fun providerService() {
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivity::class.java, 90360)) {
            return
        }
        // The first two providers are function objects that PatchProxy can intercept on each call.
        // The third is a plain lambda that returns null until the message list exists.
        activityActionDispatcher.registerServiceProvider(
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
        activityActionDispatcher.registerServiceProvider(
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
        // The message list's RecyclerView, which share/delete selection reads its messages from.
        activityActionDispatcher.registerServiceProvider(DotsPageActivityAction.QueryMsgListRecyclerViewService::class.java) {
            page.view?.findViewById<RecyclerView>(R.id.messageRv)
        }
    }

    private var pendingSessionId: String? = null

    private var pendingMessageId: String? = null

    private var pendingInputTime: Long = 0L

    private val upgradeInstallLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Reports the install for any result code.
            upgradeViewModel.reportGrayInstalled()
        }

    private val screenProtectEnabled: Boolean = false

    /**
     * Feeds firstOpen in agentEnvironment: false makes the page first-open.
     */
    open fun isSwipeBackEnabled(): Boolean = enableSwipeBack

    fun isNightTheme(): Boolean = SkinManager.getDefaultInstance()?.getSkinTheme() == SkinThemeIndex.SKIN_THEME_NIGHT

    fun enableScreenProtect(): Boolean = screenProtectEnabled

    fun markSearchAgentEntered() {
        // Written on every onAfterCreate that gets past the helpersAttached check.
        DotsKVUtils.putBoolean("key_user_enter_search_agent", true)
    }

    private fun handleGrayUpgradeConfirm(state: GrayUpgradeUiState) {
        // A ready package is installed; every other mode with a primary button starts the download.
        if (state.mode == GrayUpgradeDialogMode.READY_INSTALL) {
            handleGrayUpgradeAction(upgradeViewModel.grayUpgradeInstallAccessDialogState(this, state))
        } else {
            upgradeViewModel.startGrayUpgrade(this, state)
        }
    }

    fun startGrayUpgrade() {
        // Used after returning from settings: the view model's guide status is turned into an
        // install action and handled.
        handleGrayUpgradeAction(upgradeViewModel.grayUpgradeAppGuideStatus(this))
    }

    fun clearPendingState() {

    }

    /**
     * 保存气泡菜单选中的图片到相册，并按保存结果提示
     */
    private fun saveBubbleMenuImagesToGallery(messageUrls: List<String>) {
        lifecycleScope.launch {
            val result = DotsImageSaveHelper.saveBubbleImagesToGallery(
                this@NordaDorPageActivity,
                messageUrls
            )
            log.d(
                TAG,
                "SaveImagesAction finished, total=${result.totalCount}, " +
                    "success=${result.successCount}"
            )
            // Any failed image, even one of many, shows the partial-failure toast.
            if (result.isAllSuccess) {
                XHSToast.show(R.string.dots_bubble_image_save_success)
            } else {
                XHSToast.show(R.string.dots_bubble_image_save_partial_failed)
            }
        }
    }

    /**
     * The class that prepareConversationSwitch starts.
     */
    open fun getPageClass(): Class<out Activity> = NordaDorPageActivity::class.java

    fun setupListeners() {}

    fun setupObservers() {}

    /**
     * True for pages that are neither slide-in nor private. It gates upgrade checks and
     * UpgradeManager's resume and pause calls.
     */
    fun shouldMoveToBackground(): Boolean =
        !pageParams.isSlideInFromLeft && !isPrivateSession()

    private fun generateSessionId(): String = DotsSessionIdGenerator.generateNormalForCurrentUser()

    // sessionId 尚未初始化时视为不是私密会话
    private fun isPrivateSession(): Boolean {
        if (!::sessionId.isInitialized) return false
        return DotsSessionId.isAppPriSessionId(sessionId)
    }

    /**
     * The first call creates the supervisor, so it must not run before sessionId is assigned.
     */
    fun getChatAgentContext(): ChatAgentContext = pageSupervisor.context

    fun getVideoPlaybackAppearance(stableElementId: String): DotsVideoPlaybackAppearance? {
        // Looks up an existing appearance only; streamingVideoAppearance creates one when none
        // exists.
        return videoAppearanceSequencer.findAppearance(stableElementId)
    }

    /**
     * 注册返回键处理：依次尝试关闭抽屉、退出多选、退出订阅页、退出气泡编辑、
     * 退出私密会话、交给 RN 面板，最后退到后台或关闭页面
     */
    open fun listenBack() {
        // The callback is always enabled, so every back press runs this chain and stops at the
        // first step that handles it.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                // The layout must contain drawerLayout; the view is used without a null check.
                val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START)
                    return
                }
                if (agentEnvironment.selectionMode.selectionActiveFlow.value) {
                    log.d(TAG, "back -> exit selection mode")
                    agentEnvironment.selectionMode.exitSelection()
                    return
                }
                if (NordaDorSubscriptionFragment.removeFragment(supportFragmentManager)) {
                    log.d(TAG, "back -> consumed by NordaDorSubscriptionFragment.exit")
                    return
                }
                if (supportFragmentManager.findFragmentByTag("Dian-DotsBubbleEditFragment") != null) {
                    activityActionDispatcher.sendAction(DotsPageActivityAction.ExitBubbleEditAction())
                    log.d(TAG, "listenBack: DotsBubbleEditFragment exists, sendAction ExitBubbleEditAction")
                    return
                }
                if (isPrivateSession()) {
                    log.d(TAG, "back -> exit private conversation")
                    exitPrivateConversation()
                    return
                }
                if (RnPanelHost.closeTopPanel(this@NordaDorPageActivity, "back_press_host_fallback")) {
                    log.d(TAG, "back -> consumed by rn panel (host fallback)")
                    return
                }
                // A root page that is not slide-in moves its task to the background instead of
                // finishing, so the task survives. Slide-in pages and pages that are not the task
                // root finish.
                if (!pageParams.isSlideInFromLeft && isTaskRoot) {
                    log.d(TAG, "back -> move home task to background")
                    moveTaskToBack(true)
                } else {
                    log.d(TAG, "back -> finish activity")
                    finish()
                }
            }
        })
    }

    private fun onLocationPermissionResult(permissions: Map<String, Boolean>) {
        // The result map is ignored; the provider's own permission check decides what the
        // coordinator receives.
        locationAuthorizationCoordinator.onPermissionResult(locationProvider.hasLocationPermission())
    }

    private fun increaseDuration() {
        // A plain read-then-write, which is meant to run on the main thread from the drawer
        // listener.
        durationFlow.value = durationFlow.value + 1L
    }

    // 单独保留 Lazy 实例，以便查询是否已创建
    /**
     * Reads the lateinit sessionId on first access, so the supervisor must not be touched before
     * sessionId is assigned, or it throws UninitializedPropertyAccessException.
     * isConversationLoaded is captured once here and not re-read later.
     */
    private val pageSupervisorLazy: Lazy<DotsPageSupervisor> = lazy {
        // Each callback is a forwarder object that holds this activity.
        DotsPageSupervisor(
            params = pageParams,
            activity = this,
            sessionId = sessionId,
            isOpenByWidget = isConversationLoaded,
            onLocationAuthorizationEvent = LocationAuthEventForwarder(this),
            locationSnapshotProvider = locationProvider::resolveLatestSnapshot,
            onConversationUsed = MarkConversationUsedForwarder(this),
            onRealQuerySent = RealQuerySentForwarder(this),
            onRealQueryRoundIdChanged = RealQueryRoundIdForwarder(this),
            onRealQueryFailed = RealQueryFailedForwarder(this),
            onFirstBubbleTrackingCancelled = ClearFirstBubbleForwarder(this),
            onFirstAnswerBubble = FirstAnswerBubbleForwarder(this),
            onSendMessageUpstreamResult = SendPushStatusForwarder(this),
        )
    }

    /**
     * 处理路由参数，判断需要走的流程
     */
    private fun handleIntent() {
        // Only the inner-frame part of the launch intent is handled at creation.
        consumeInnerFrameIntent(intent)
    }

    private fun isPageSupervisorInitialized(): Boolean {
        return pageSupervisorLazy.isInitialized()
    }

    // 拉取用户资料并转发昵称与头像
    private fun syncProfileInfo() {
        profileViewModel.requestProfile { bean ->
            log.d(
                TAG,
                "syncProfileInfo: nickname=${bean.nickname}, hasAvatar=${bean.avatar.isNullOrEmpty().not()}"
            )
            // A null nickname or avatar is sent as an empty string.
            sendUserProfileDrawerEvent(bean.nickname.orEmpty(), bean.avatar.orEmpty())
        }
    }

    /**
     * 转发定位授权协议事件给协调器。
     */
    fun onLocationAuthorizationEvent(event: DotsLocationAuthorizationEvent) {
        // The first event creates the coordinator if it does not exist yet.
        locationAuthorizationCoordinator.onProtocolEvent(event)
    }

    fun registerSwipeExcludedView(view: View) {
        // Views added here are ignored by the drawer swipe handler; nothing happens before the
        // handler exists.
        drawerSwipeHandler?.addIgnoredView(view)
    }

    fun unregisterSwipeExcludedArea(owner: View) {
        drawerSwipeHandler?.removeExcludedAreasOf(owner)
    }

    fun unregisterSwipeExcludedView(view: View) {
        drawerSwipeHandler?.removeIgnoredView(view)
    }

    /** The appearance of a streaming answer's video, created on first use. */
    fun streamingVideoAppearance(stableElementId: String): DotsVideoPlaybackAppearance? =
        videoAppearanceSequencer.getOrCreateAppearance(stableElementId)

    /** Sends a message handed over by another page's input bar, once the page is ready and at its latest session. */
    fun sendInputMessage(message: DotsInputMessage, onResult: (Boolean) -> Unit) {
        lifecycleScope.launch {
            awaitContentReady()
            // A finished page reports false. Otherwise needReply decides whether the message is
            // sent with or without a reply, and true is reported once the send call returns.
            if (isFinishing || isDestroyed) return@launch onResult(false)
            pageSupervisor.ensureAtLatestSession(onFailure = { onResult(false) }) {
                if (message.needReply) getChatAgentContext().sendUserMessage(message) else getChatAgentContext().sendMessageNoReply(message)
                onResult(true)
            }
        }
    }

    fun dismissInputBar() {
        // Sends the same hide action as exiting a bubble edit.
        activityActionDispatcher.sendAction(DotsPageActivityAction.HideKeyboardAction())
    }

    /** Waits until the page is ready; true when it shows an input bar that can take a handed-over draft. */
    suspend fun getHasTerminalEntry(): Boolean {
        awaitContentReady()
        // The result reflects only whether the layout has an inputBar, not whether it is visible.
        return findViewById<View?>(R.id.inputBar) != null
    }

    /** contentReady completes from the page's content type, whose observer is registered here as sendClipboardShareMessage does. */
    private suspend fun awaitContentReady() {
        // Each call made while not ready registers another observer. completeSecondLoadingState
        // ignores repeats once contentReady is complete.
        if (!contentReady.isCompleted) {
            activityActionDispatcher.registerConsumerWithLifecycle(this, IDotsAction.LandingPage.DotsContentTypeAction::class.java) { action ->
                completeSecondLoadingState(action.contentType)
            }
            uiAssistant.contentType?.let { completeSecondLoadingState(it) }
        }
        contentReady.await()
    }
}
