package com.qualenex.diandian.nordador

import android.app.Activity
import android.content.Intent
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGateway
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.SafeMultiTypeAdapter
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.reactnative.panel.RnPanelHost
import com.qualenex.diandian.viewmodel.AdvertiseViewModel
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.manager.NordaDorPageASRManager
import com.lorvodex.dot_agent_page.manager.DotsSessionIdGenerator
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageSaveHelper
import com.lorvodex.dot_agent_page.share.DotsExternalShareConsumer
import com.lorvodex.dot_agent_page.share.DotsMessageShareManager
import com.lorvodex.dot_agent_page.subscription.NordaDorSubscriptionFragment
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearance
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.track.DotsEditSource
import com.lorvodex.dots.util.DotsKVUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(), IDSLEngineHost,
    XYSparkPageProtocolHost, DotsAsrGestureConflictController {

    // 语音识别管理器
    private val asrManager: NordaDorPageASRManager
    private val messageShareRepository: DotsMessageShareRepository

    private var messageShareManager: DotsMessageShareManager? = null

    private val durationFlow: MutableStateFlow<Long> = MutableStateFlow(0L)

    // 编辑气泡源
    private var editSource: DotsEditSource? = null

    private var currentJob: Job? = null

    private lateinit var sessionId: String

    private var isPrivateConversation: Boolean = false

    private val initDeferred: CompletableDeferred<Unit> = CompletableDeferred()
    private val initDeferred2: CompletableDeferred<Unit> = CompletableDeferred()
    private val contentReady: CompletableDeferred<Unit> = CompletableDeferred()

    private var isMessageEdited = false

    private var foreground = false

    private var pendingSessionId: String? = null

    private var pendingMessageId: String? = null

    private var asrGateway: DotsAsrGateway? = null

    private var pendingInputMessage: DotsInputMessage? = null

    private var pendingInputTime: Long = 0L

    private val externalShareConsumer: DotsExternalShareConsumer by lazy { DotsExternalShareConsumer() }

    private val advertiseViewModel: AdvertiseViewModel by viewModels()

    private val multiTypeAdapter: SafeMultiTypeAdapter by lazy { SafeMultiTypeAdapter() }

    /**
     * registerForActivityResult must run before the activity is started, which is why it sits in a
     * field initializer; the callback ignores the result code.
     */
    private val upgradeInstallLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            upgradeViewModel.onInstallActivityResult()
        }

    private val screenProtectEnabled: Boolean

    private val videoAppearanceSequencer: DotsVideoPlaybackAppearanceSequencer

    override fun isSwipeBackEnabled(): Boolean = enableSwipeBack

    /**
     * A null skin manager counts as not night.
     */
    fun isNightTheme(): Boolean = SkinManager.getDefaultInstance()?.getSkinTheme() == SkinThemeIndex.SKIN_THEME_NIGHT

    override fun enableScreenProtect(): Boolean = screenProtectEnabled

    companion object {
        private const val TAG = "NordaDorPageActivity"
    }

    fun markSearchAgentEntered() {
        DotsKVUtils.putBoolean("key_user_enter_search_agent", true)
    }

    fun startGrayUpgrade() {
        handleGrayUpgradeAction(upgradeViewModel.createInstallAction(this))
    }

    private val enableSwipeBack: Boolean

    fun clearPendingState() {

    }

    /**
     * 保存气泡菜单选中的图片到相册，并按保存结果提示
     */
    private fun saveBubbleMenuImagesToGallery(messageUrls: List<String>) {
        // Tied to lifecycleScope, so the save and its toast are cancelled if the activity is
        // destroyed first.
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
            // Any failure, partial or total, shows the same partial-failure toast.
            if (result.isAllSuccess) {
                XHSToast.show(R.string.dots_bubble_image_save_success)
            } else {
                XHSToast.show(R.string.dots_bubble_image_save_partial_failed)
            }
        }
    }

    override fun getPageClass(): Class<out Activity> = NordaDorPageActivity::class.java

    fun setupListeners() {}

    fun setupObservers() {}

    /**
     * Before sessionId is set, this is true for every non-sub page; sub pages never move to the
     * background here.
     */
    override fun shouldMoveToBackground(): Boolean =
        !pageParams.isSubPage() && !hasValidSessionId()

    private fun generateSessionId(): String = DotsSessionIdGenerator.generateNormal()

    // sessionId 尚未初始化时视为不是私密会话
    private fun hasValidSessionId(): Boolean {
        // Reading an uninitialized lateinit property throws, so this guard makes early calls
        // return false.
        if (!::sessionId.isInitialized) return false
        return DotsSessionId.isAppPriSessionId(sessionId)
    }

    fun getChatAgentContext(): ChatAgentContext = pageSupervisor.agentSession.context

    fun getVideoPlaybackAppearance(stableElementId: String): DotsVideoPlaybackAppearance? =
        videoAppearanceSequencer.findAppearance(stableElementId)

    /**
     * 注册返回键处理：依次尝试关闭抽屉、退出多选、退出订阅页、退出气泡编辑、
     * 退出私密会话、交给 RN 面板，最后退到后台或关闭页面
     */
    open fun listenBack() {
        // The callback is always enabled, so the system default back behaviour never runs; every
        // path below either consumes the press or ends with moveTaskToBack or finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                // Checks run in a fixed order, topmost layer first: an open drawer closes before
                // selection, subscription, bubble edit, private session or RN panel are
                // considered, so one press undoes only one layer.
                val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START)
                    return
                }
                if (pageEnvironment.selectionMode.isSelecting.value) {
                    log.d(TAG, "back -> exit selection mode")
                    pageEnvironment.selectionMode.exitSelection()
                    return
                }
                if (NordaDorSubscriptionFragment.exit(supportFragmentManager)) {
                    log.d(TAG, "back -> consumed by NordaDorSubscriptionFragment.exit")
                    return
                }
                // The edit fragment is found only by this tag and is not removed here; leaving
                // edit mode goes through the action dispatcher.
                if (supportFragmentManager.findFragmentByTag("Dian-DotsBubbleEditFragment") != null) {
                    activityActionDispatcher.sendAction(DotsPageActivityAction.ExitBubbleEditAction())
                    log.d(TAG, "listenBack: DotsBubbleEditFragment exists, sendAction ExitBubbleEditAction")
                    return
                }
                if (isPrivateSessionActive()) {
                    log.d(TAG, "back -> exit private conversation")
                    onPrivateConversationExit()
                    return
                }
                if (RnPanelHost.closeTopPanel(this@NordaDorPageActivity, "back_press_host_fallback")) {
                    log.d(TAG, "back -> consumed by rn panel (host fallback)")
                    return
                }
                // A non-sub page that is the task root is sent to the background instead of
                // finished, so the task survives; sub pages, or pages above another activity,
                // finish.
                if (!pageParams.isSubPage() && isTaskRoot) {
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
        locationAuthorizationCoordinator.onPermissionResult(locationProvider.authorizationStatus())
    }

    private fun increaseDuration() {
        // Each call adds one, e.g. 0 becomes 1, then 2.
        durationFlow.value = durationFlow.value + 1L
    }
}
