package com.qualenex.diandian.nordador

import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import com.qualenex.diandian.clipboard.ClipboardShareManager
import com.qualenex.diandian.nordador.account.DotsXhsNoteAccessViewModel
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.share.DotsShareSugInfoViewModel
import com.qualenex.diandian.nordador.util.getLog
import com.qualenex.diandian.dsl.video.DotsSingleVideoPlayerSlot
import com.qualenex.diandian.viewmodel.BindUserinfoViewModel
import com.qualenex.diandian.viewmodel.ProfileViewModel
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.qualenex.diandian.viewmodel.UpgradeViewModel
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.drawer.DotsConversationListViewModel
import com.lorvodex.dot_agent_page.helper.DotsTaskNoticeCoordinator
import com.lorvodex.dot_agent_page.manager.NordaDorDrawerSwipeHandler
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironmentImpl
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationCoordinator
import com.lorvodex.dot_agent_page.manager.DotsLocationAuthorizationEvent
import com.lorvodex.dot_agent_page.manager.DotsLocationDataUpdater
import com.lorvodex.dot_agent_page.manager.DotsLocationProvider
import com.lorvodex.dot_agent_page.share.DotsExternalShareConsumer
import com.lorvodex.dot_agent_page.ui.NordaDorPageUIAssistant
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearance
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred

/**
 * App 侧 Agent 页面 Activity
 * 继承 AbsComponentViewPageActivity 框架基类
 */
open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    companion object {
        private const val TAG = "NordaDorPageActivity"
    }

    /**
     * ViewModel 与依赖注入
     */
    private val sessionViewModel by viewModels<SessionViewModel>()
    private val upgradeViewModel by viewModels<UpgradeViewModel>()
    private val conversationListViewModel by viewModels<DotsConversationListViewModel>()
    private val topicViewModel by viewModels<TopicViewModel>()
    private val taskNoticeCoordinator by lazy { DotsTaskNoticeCoordinator(this) }

    /**
     * 剪贴板分享管理器。
     */
    private val clipboardShareManager by lazy { ClipboardShareManager(this) }

    /**
     * 小红书笔记访问 ViewModel。
     */
    private val xhsNoteAccessViewModel by viewModels<DotsXhsNoteAccessViewModel>()

    /**
     * Data updater for Dots location context.
     */
    private val locationDataUpdater by lazy { DotsLocationDataUpdater(this) }

    /**
     * Location provider.
     */
    private val locationProvider by lazy { DotsLocationProvider(this) }

    /**
     * 定位授权协调器。
     */
    private val locationAuthCoordinator by lazy { DotsLocationAuthorizationCoordinator(this) }

    private val bindUserinfoViewModel by viewModels<BindUserinfoViewModel>()
    private val profileViewModel by viewModels<ProfileViewModel>()
    private var clipboardShareSent = false
    private val videoAppearanceSequencer: DotsVideoPlaybackAppearanceSequencer =
        DotsVideoPlaybackAppearanceSequencer()
    /**
     * Holds one player slot per activity instance, created on first access.
     */
    val videoPlayerSlot by lazy {
        DotsSingleVideoPlayerSlot(this)
    }
    private val agentEnvironment by lazy {
        NordaDorPageEnvironmentImpl(this)
    }
    override val dslRenderEngine: DslRenderEngine by lazy {
        // getProvider returns a factory, and the trailing call invokes it. The engine is built on
        // the first read of dslRenderEngine.
        NordaDorPageUIAssistant.getProvider(this)()
    }
    private val anchorManager by lazy {
        // Bound to this activity's lifecycle, so the manager follows the page's lifecycle events.
        DotsAnchorManager(lifecycle = this.lifecycle)
    }
    override val pageParams: NordaDorPageParams by lazy {
        NordaDorPageParams()
    }

    // 单独保留 Lazy 实例，以便查询是否已创建
    private val pageSupervisorLazy: Lazy<DotsPageSupervisor> = lazy {
        DotsPageSupervisor(
            params = pageParams,
            environment = agentEnvironment
        )
    }
    /**
     * Reading this property builds the supervisor on first access, and with it pageParams and
     * agentEnvironment. Code that must not trigger that should check isPageSupervisorInitialized()
     * first.
     */
    val pageSupervisor: DotsPageSupervisor
        get() = pageSupervisorLazy.value
    private val shareViewModel by viewModels<ShareViewModel>()
    private val shareSugInfoViewModel by viewModels<DotsShareSugInfoViewModel>()
    private val uiAssistant by lazy { NordaDorPageUIAssistant(this) }
    private val externalShareConsumer by lazy { DotsExternalShareConsumer() }
    private var drawerSwipeHandler: NordaDorDrawerSwipeHandler? = null
    private var viewTreeObserver: ViewTreeObserver? = null

    private val initDeferred2: CompletableDeferred<Unit> = CompletableDeferred()

    /**
     * 处理路由参数，判断需要走的流程
     */
    private fun handleIntent() {
        // Uses the activity's current intent, so the routing follows whichever intent is set when
        // this runs.
        consumeInnerFrameIntent(intent)
    }

    /**
     * Reports whether pageSupervisor has been read yet, without creating the supervisor. It stays
     * false until the first read.
     */
    private fun isPageSupervisorInitialized(): Boolean {
        return pageSupervisorLazy.isInitialized()
    }

    fun getVideoPlaybackAppearance(stableElementId: String): DotsVideoPlaybackAppearance? {
        // The result is nullable, so callers must handle an element id with no appearance.
        return videoAppearanceSequencer.appearanceFor(stableElementId)
    }

    // 拉取用户资料并转发昵称与头像
    private fun syncProfileInfo() {
        // Nickname and avatar are forwarded only when the request delivers a bean to this
        // callback.
        profileViewModel.requestProfile { bean ->
            getLog().d(
                TAG,
                "syncProfileInfo: nickname=${bean.nickname}, hasAvatar=${bean.avatar.isNullOrEmpty().not()}"
            )
            forwardUserProfileEvent(bean.nickname, bean.avatar)
        }
    }

    /**
     * 转发定位授权协议事件给协调器。
     */
    private fun dispatchLocationAuthorizationEvent(event: DotsLocationAuthorizationEvent) {
        locationAuthCoordinator.onProtocolEvent(event)
    }

    fun registerSwipeExcludedView(view: View) {
        // drawerSwipeHandler may be null, and then this call does nothing. A view registered at
        // that point is not remembered for a handler set later.
        drawerSwipeHandler?.addExcludedView(view)
    }

    fun unregisterSwipeExcludedArea(owner: View) {
        // Does nothing while drawerSwipeHandler is null.
        drawerSwipeHandler?.removeExcludedArea(owner)
    }

    fun unregisterSwipeExcludedView(view: View) {
        // Does nothing while drawerSwipeHandler is null.
        drawerSwipeHandler?.removeExcludedView(view)
    }
}
