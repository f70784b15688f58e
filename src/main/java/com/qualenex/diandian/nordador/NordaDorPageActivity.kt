package com.qualenex.diandian.nordador

import android.content.Intent
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleObserver
import com.qualenex.diandian.clipboard.ClipboardShareManager
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.manager.NordaDorDrawerSwipeHandler
import com.lorvodex.dot_agent_page.manager.NordaDorPageASRManager
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationCoordinator
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.redlinker.RedLinkerHelper
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(), IDSLEngineHost,
    XYSparkPageProtocolHost, DotsAsrGestureConflictController {

    companion object {
        /**
         * Runs once, when the class is first initialized, so the native libraries are loaded
         * before any instance exists. Keep c++_shared first: on older Android versions the linker
         * does not load the shared C++ runtime for libraries that depend on it.
         */
        init {
            // 加载原生库
            val helper = RedLinkerHelper.INSTANCE
            helper.loadLibrary("c++_shared")
            helper.loadLibrary("zeusEngine")
            helper.loadLibrary("ares")
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var currentSessionId: String
    var pageStartTime: Long = 0L
    var sessionId: String? = null
    var editSource: DotsEditSource? = null

    var ubaTrackHelper: DotsUbaTrackHelper? = null

    var conversationSwitchTime: Long = 0L
    var conversationSwitchRecreate = false
    var innerFrameHandled = false
    var clipboardShareSent = false
    var lastQuery: String? = null

    var asrGateway: DotsAsrGateway? = null
    var helpersAttached = false
    var shareData: ShareSession.ShareData? = null
    var currentJob: Job? = null
    var disposable: Disposable? = null

    var drawerEnabled = false
    val lifecycleObserver: LifecycleObserver
    val agentEnvironment: Lazy<*>
    var pendingInputMessage: DotsInputMessage? = null

    var formalHomeShown = false

    var drawerSwipeHandler: NordaDorDrawerSwipeHandler? = null

    /**
     * Each deferred completes at most once. Later complete calls return false, and await on a
     * completed one returns at once.
     */
    val initDeferred = CompletableDeferred<Unit>()
    /**
     * Created on first access. Kotlin's default lazy mode synchronizes that, so concurrent first
     * reads get the same instance.
     */
    private val externalShareConsumer = lazy(ExternalShareConsumerFactory.instance)

    val initDeferred2 = CompletableDeferred<Unit>()
    val contentReady = CompletableDeferred<Unit>()
    val closeDeferred = CompletableDeferred<Unit>()
    var isFirstLoad: Boolean = false
    var foreground: Boolean = false
    val pageRootModel = DotsPageRootModel(DotsContentType.CONVERSATION_LOADING)
    var messageShareManager: DotsMessageShareManager? = null
    val asrManager: NordaDorPageASRManager
    var pendingRequestCode: Int? = null

    var asrGestureActive = false

    var viewTreeObserver: ViewTreeObserver? = null
    var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    private val enableSwipeBack: Boolean

    private val drawerEnabledFlag: Boolean

    private val preloadConversationInfo: Lazy<*>
    private val upgradeViewModel: Lazy<*>
    private val conversationListViewModel: Lazy<*>
    private val topicViewModel: Lazy<*>
    private val advertiseViewModel: Lazy<*>
    private val pageLaunchCollect: Lazy<*>
    private val clipboardShareManager: Lazy<ClipboardShareManager>
    private val clipboardShareCoordinator: Lazy<*>
    private val adsClient: Lazy<*>
    private val locStateViewModel: Lazy<*>
    private val locationDataUpdater: Lazy<*>
    private val locationProvider: Lazy<*>
    private val bindUserinfoViewModel: Lazy<*>
    private val locationAuthCoordinator: Lazy<DotsLocationAuthorizationCoordinator>
    /**
     * Launchers must be registered before the activity reaches STARTED. These vals have no
     * initializer here, so they are assigned during construction.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>>

    private val pageParams: Lazy<*>
    private val installerLauncher: ActivityResultLauncher<Intent>
    private val resultLauncher: ActivityResultLauncher<Intent>


    private val uiAssistant: Lazy<*>
    private val pageSupervisor: Lazy<DotsPageSupervisor>
    val anchorManager: Lazy<*>
    private val finishGuard: Lazy<*>
    private val shareViewModel: Lazy<*>


    /**
     * Threads can read and flip this flag without a lock. compareAndSet lets only one caller win
     * the false-to-true change.
     */
    private val isReadyFlag: AtomicBoolean
    var isPrivateConversation = false
    var isConversationLoaded = false
    var avatarPending = false
    var isConversationSwitch = false
    private var swipeListener: SwipeBackLayout.SwipeListener? = null

    private val dslRenderEngine: Lazy<*>

    var drawerCloseStartTime: Long = 0L

    /**
     * A StateFlow ignores assignments equal to its current value, so writing the same duration
     * twice emits once.
     */
    private val durationFlow: MutableStateFlow<Long>

    private var pageTag: String

    private val videoPlayerSlot: Lazy<DotsSingleVideoPlayerSlot>

    private val videoAppearanceSequencer: DotsVideoPlaybackAppearanceSequencer

    private val messageShareRepository: DotsMessageShareRepository
}
