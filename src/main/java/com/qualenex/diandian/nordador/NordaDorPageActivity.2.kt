package com.qualenex.diandian.nordador

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.clipboard.ClipboardShareManager
import com.qualenex.diandian.nordador.account.DotsXhsNoteAccessViewModel
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.share.DotsShareSugInfoViewModel
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.manager.UpgradeManager
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.viewmodel.AdvertiseViewModel
import com.qualenex.diandian.viewmodel.BindUserinfoViewModel
import com.qualenex.diandian.viewmodel.ProfileViewModel
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.qualenex.diandian.viewmodel.UpgradeViewModel
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.dslengine.EngineInitConfig
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationListViewModel
import com.lorvodex.dot_agent_page.helper.DotsTaskNoticeCoordinator
import com.lorvodex.dot_agent_page.manager.NordaDorPageASRManager
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironmentImpl
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationCoordinator
import com.lorvodex.dot_agent_page.manager.DotsLocationDataUpdater
import com.lorvodex.dot_agent_page.manager.DotsLocationProvider
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.share.DotsClipboardShareDialogListener
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.data.DotsLastSuggestCache
import com.lorvodex.dots.data.handler.DotsContinueAskMessageFactory
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.getStatusManager
import com.lorvodex.dots.media.video.DotsVideoPauseReason
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.dots.params.DotsConversation
import com.lorvodex.dots.params.DotsConversationSource
import com.lorvodex.dots.util.DotsKVUtils
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.LazyThreadSafetyMode

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {
    private val topicViewModel by viewModels<TopicViewModel>()
    private val advertiseViewModel by viewModels<AdvertiseViewModel>()

    internal companion object

    val initDeferred: CompletableDeferred<Unit> = CompletableDeferred()


    val contentReady: CompletableDeferred<Unit> = CompletableDeferred()

    val closeDeferred: CompletableDeferred<Unit> = CompletableDeferred()

    private val sessionViewModel by viewModels<SessionViewModel>()

    /**
     * The page starts in the loading state until a conversation is shown.
     */
    val pageRootModel: DotsPageRootModel = DotsPageRootModel(DotsContentType.CONVERSATION_LOADING)

    private val upgradeViewModel by viewModels<UpgradeViewModel>()
    private val conversationListViewModel: DotsConversationListViewModel by viewModels()
    /**
     * lifecycleScope is cancelled when the activity is destroyed, so coordinator work stops with
     * the page.
     */
    private val taskNoticeCoordinator by lazy { DotsTaskNoticeCoordinator(lifecycleScope) }

    /**
     * Held as a Lazy object, so isInitialized() can be checked without building the manager. The
     * other explicit Lazy fields work the same way.
     */
    private val clipboardShareManagerLazy: Lazy<ClipboardShareManager> = lazy {
        ClipboardShareManager(
            activity = this,
            lifecycleScope = lifecycleScope,
            followSystemTheme = false,
            processCallback = ::onClipboardShareProcessed,
        ).apply {
            // Commands go through getPageSupervisor(), so the first command builds the supervisor
            // if it does not exist yet.
            setListener(DotsClipboardShareDialogListener { cmd, shareInfo ->
                getPageSupervisor().forwardClipboardShareCommand(cmd, shareInfo)
            })
        }
    }

    private val bindUserinfoViewModel: BindUserinfoViewModel by viewModels()
    private val xhsNoteAccessViewModel by viewModels<DotsXhsNoteAccessViewModel>()
    private val profileViewModel by viewModels<ProfileViewModel>()

    private val adapter by lazy { NordaDorPageAdapter() }

    private val locationDataUpdater by lazy { DotsLocationDataUpdater(lifecycleScope) }

    private val locationProvider by lazy {
        // Each location the provider gets is pushed into locationDataUpdater.
        DotsLocationProvider(
            activity = this,
            dataUpdater = locationDataUpdater::update,
        )
    }

    private val locationAuthorizationCoordinatorLazy: Lazy<DotsLocationAuthorizationCoordinator> = lazy {
        DotsLocationAuthorizationCoordinator(
            activity = this,
            eventDispatcher = ::dispatchLocationAuthorizationEvent,
            provider = locationProvider,
            permissionRequest = { permissionLauncher.launch(it) },
        )
    }

    /** 系统权限授权回调 */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) {
        // Receives a map from each requested permission to whether it was granted.
        onLocationMapUpdated(it)
    }

    /** 页面启动参数，延迟初始化 */
    private val pageParam by lazy { NordaDorPageParams.fromBundle(intent.extras) }

    /**
     * Assigned during startup. The supervisor, agentEnvironment and anything that calls them read
     * it, and reading it first throws.
     */
    private lateinit var sessionId: String

    private val installerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            onConversationResult(it)
        }

    private val handleResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            handleActivityResult(it)
        }

    /**
     * NordaDorPage 的 UI 辅助对象（延迟初始化）。
     */
    private val uiAssistant by lazy {
        NordaDorPageUIAssistant(
            bridge = adapter,
            actionDispatcher = activityActionDispatcher,
            hiltHost = this,
            modelApplier = { model ->
                getPageSupervisor().routeByContent(model.contentType) { model }
            }
        )
    }

    /**
     * Reads the lateinit sessionId on first access, so the supervisor must not be touched before
     * sessionId is assigned, or it throws UninitializedPropertyAccessException.
     * isConversationLoaded() is captured once here and not re-read later.
     */
    val supervisorDelegate: Lazy<DotsPageSupervisor> = lazy {
        DotsPageSupervisor(
            nordaDorPageParams = getPageParams(),
            host = this,
            sessionId = sessionId,
            isConversationCreated = isConversationLoaded(),
            notifyBridgeDrawerVisibleIfReady = ::notifyBridgeDrawerVisibleIfReady,
            getLocationSnapshot = locationProvider::getLocationSnapshot,
            snapshotFromCache = ::snapshotFromCache,
            markCurrentConversationUsed = ::markCurrentConversationUsed,
            onRealQueryTextSent = ::onRealQueryTextSent,
            onRealQueryTraceReceived = ::onRealQueryTraceReceived,
            onRealQueryFailed = ::onRealQueryFailed,
            clearEmptyHintMessageBubbles = ::clearEmptyHintMessageBubbles,
            convertHintToRealAnswerInFirstBubble = ::convertHintToRealAnswerInFirstBubble,
            logAndSendPush = ::logAndSendPush,
        )
    }

    private val asrManager: NordaDorPageASRManager = NordaDorPageASRManager(this)
    private val shareViewModel by viewModels<ShareViewModel>()


    private val messageShareRepository = DotsMessageShareRepository()
    private val shareSugInfoViewModel by viewModels<DotsShareSugInfoViewModel>()

    private var currentSessionId: String = ""


    private val videoAppearanceSequencer = DotsVideoPlaybackAppearanceSequencer()

    /** 单视频同时只一个播放器；非线程安全的懒加载 */
    private val mediaNoteVideoPlayerSlotDelegate: Lazy<DotsSingleVideoPlayerSlot> = lazy(LazyThreadSafetyMode.NONE) {
        DotsSingleVideoPlayerSlot(applicationContext)
    }
    /**
     * First access also creates the supervisor and uiAssistant, so it carries the same sessionId
     * precondition.
     */
    private val agentEnvironment by lazy {
        val contextInfo = getPageSupervisor().getConversationContext()
        NordaDorPageEnvironmentImpl().apply {
            setPageParams(getPageParams())
            setUiAssistant(uiAssistant)
            setAsrManager(asrManager)
            setFirstOpen(isSwipeBackEnabled())
            // Falls back to a fresh DotsStatusManager when the conversation context has none, so
            // the environment always gets a non-null manager.
            setStatusManager(contextInfo.getStatusManager() ?: DotsStatusManager())
            setSessionId(sessionId)
            setConversation(
                DotsConversation(
                    sessionId = sessionId,
                    source = DotsConversationSource.FIRST,
                )
            )
        }.also {
            // Hands the finished environment back to uiAssistant. uiAssistant was already created
            // by setUiAssistant above, so it exists before this link is made.
            uiAssistant.setEnvironment(it)
        }
    }

    private val defaultEnabled: Boolean = true
    private val defaultActive: Boolean = true
    private var ubaTrackHelper: DotsUbaTrackHelper? = null
    private var pageStartTime: Long = 0L
    private var conversationSwitchTime: Long = 0L
    private var asrGestureActive: Boolean = false
    private var pageFlag: Boolean = false
    private var shareData: ShareSession.ShareData? = null
    private var swipeListener: SwipeBackLayout.SwipeListener? = null
    private var conversationSwitchRecreate = false
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        // The location coordinator is notified on each resume, which also covers returning from
        // the system settings screen.
        override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
            requestPageReload()
            getLocationAuthorizationCoordinator().onSettingsReturned()
            forwardUserProfileEvent(AccountManager.nickName, AccountManager.avatar)
            if (shouldMoveToBackground()) {
                UpgradeManager.onHostResume(this@NordaDorPageActivity)
            }
        }

        override fun onPause(owner: androidx.lifecycle.LifecycleOwner) {
            requestRefresh()
            if (shouldMoveToBackground()) {
                UpgradeManager.onHostPause(this@NordaDorPageActivity)
            }
            // ASR is cancelled and video paused before the private-session check, so they happen
            // on every pause, private or not.
            asrGatewayOf()?.cancel()
            onVideoPauseRequested(DotsVideoPauseReason.BACKGROUND)
            // A private session skips writing the exit timestamp and the suggest cache.
            if (isPrivateSessionActive()) return
            val entranceSource = DotsEntranceSource.fromStrValue(getPageParams().openSource)
            // Only message or home entrances record the exit time and the last suggestion.
            if (entranceSource.isMsgOrHome()) {
                DotsKVUtils.setLastExitTs(System.currentTimeMillis())
                val manager = getPageSupervisor().getConversationContext().getMessageManager()
                val snapshot = manager?.getSnapshot()
                val cachedSuggest = if (manager != null && snapshot != null) {
                    DotsContinueAskMessageFactory.extractLastCachedSuggest(snapshot)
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
     * DSL引擎初始化
     */
    override val dslEngine by lazy {
        val bizRenderOpt56 = EngineInitConfig.Builder().setBizRenderOpt56(true).build()
        val render = DslRenderEngine("search", this, bizRenderOpt56)
        render
    }

    val durationFlow = MutableStateFlow(0L)
    private val anchorManager: DotsAnchorManager by lazy { DotsAnchorManager(this.activityActionDispatcher) }

    private val finishGuard = java.util.concurrent.atomic.AtomicBoolean(false)

}
