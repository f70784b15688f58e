package com.qualenex.diandian.nordador

import androidx.fragment.app.FragmentManager
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.manager.UpgradeManager
import com.qualenex.diandian.upgrade.GrayUpgradeDialogMode
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.drawer.DotsDrawerSessionSelection
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarElement
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarEvent
import com.lorvodex.dot_agent_page.helper.NordaDorPageAnchorHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPageBridgeHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPagePreloadHelper
import com.lorvodex.dot_agent_page.helper.NordaDorPageRNHelper
import com.lorvodex.dot_agent_page.helper.DotsXhsAccountBindingHelper
import com.lorvodex.dot_agent_page.network.DotsMessageShareInfo
import com.lorvodex.dot_agent_page.network.DotsMessageShareRepository
import com.lorvodex.dot_agent_page.share.DotsPreparedShareImage
import com.lorvodex.dot_agent_page.share.DotsSharePerformanceTrace
import com.lorvodex.dot_agent_page.subscription.detail.NordaDorSubscriptionDetailFragment
import com.lorvodex.dot_agent_page.subscription.detail.SubscriptionDetailSourceFrom
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.network.entities.share.DotsShareMessageItem
import com.lorvodex.xhstheme.view.swipeback.SwipeBackLayout
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost, XYSparkPageProtocolHost , DotsAsrGestureConflictController {

    companion object

    lateinit var sessionId: String

    private var currentJob: Job? = null
    private var formalHomeShown: Boolean = false
    private var avatarPending: Boolean = false

    private var asrGestureActive: Boolean = false
    private var helpersAttached: Boolean = false

    private val enableSwipeBack: Boolean = false

    lateinit var swipeListener: SwipeBackLayout.SwipeListener

    private val drawerEnabled: Boolean = false

    private var lenient: Boolean = false

    private var foreground: Boolean = false

    internal  var drawerCloseCount: Long = 0L

    val externalShareConsumer by lazy(ExternalShareConsumerInitializer.instance)

    /**
     * A CompletableDeferred completes at most once. Later complete calls return false, and
     * awaiting after completion returns at once.
     */
    val contentReady: CompletableDeferred<Unit> = CompletableDeferred()

    /**
     * Same rule as contentReady: it completes once, and waiters resume immediately after that.
     */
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
        // Every exit path ends this span exactly once, with "timeout", "fail" or no status, always
        // passing the startTime returned here.
        val startTime = trace.begin("create_v2", "messageCount=${items.size}")
        // A null response means the request did not finish within 10 seconds.
        val response: ApiResponse<DotsMessageShareInfo>? = withTimeoutOrNull(10000L) {
            val repository: DotsMessageShareRepository = messageShareRepository
            repository.createShareV2(sessionId, items, image.fileId, image.theme)
        }
        if (response == null) {
            trace.end("create_v2_end", startTime, "timeout", "timeoutMs=10000")
            log.warnWithTag("NordaDorPageActivity", "createMessageShareInfo createV2 timeout")
            return null
        }
        val data = response.data
        // A response counts as usable only when it is a success, has data, and has a non-blank
        // url. A success with a blank url takes the failure path below.
        if (response.isSuccess && data != null && data.url.isNotBlank()) {
            trace.end("create_v2_end", startTime, detail = "responseCode=${response.code}")
            log.debugWithTag(
                "NordaDorPageActivity",
                "[ShareDiff][MAIN_CHAT] createV2 RESP shareId='${data.shareId}' title='${data.title}'" +
                    " summaryTitle='${data.summaryTitle}' summaryContent='${data.summaryContent}'" +
                    " summaryImageUrl='${data.summaryImageUrl}' url='${data.url}'",
            )
            return data
        }
        trace.end("create_v2_end", startTime, "fail", "responseCode=${response.code}")
        log.warnWithTag(
            "NordaDorPageActivity",
            "createMessageShareInfo createV2 failed: code=${response.code}, msg=${response.msg}" +
                ", urlIsBlank=${data?.url.isNullOrBlank()}",
        )
        return null
    }

    fun showGrayUpgradeState(state: GrayUpgradeUiState) {
        // The toast does not return early. Unless the install-directly branch below applies, the
        // dialog call still runs with the same state.
        if (state.dialogMode == GrayUpgradeDialogMode.DISMISS && state.errorMessage.isNotBlank()) {
            CommonToast.showToast(getString(R.string.gray_upgrade_failed_message))
        }
        // A package that is ready and allowed to install goes straight to installation without a dialog.
        if (state.dialogMode == GrayUpgradeDialogMode.READY_INSTALL && state.installDirectly) {
            // The gray upgrade dialog is dismissed first, so none is left on screen once
            // installation starts.
            UpgradeManager.dismissGrayUpgradeDialog()
            performGrayUpgradeInstall(upgradeViewModel.createInstallAction(this, state))
            return
        }
        UpgradeManager.showGrayUpgradeDialog(this, state, object : UpgradeManager.GrayUpgradeActionCallback {
            override fun onCancel(state: GrayUpgradeUiState) {
                upgradeViewModel.onCancelClicked(state)
                // The cancel is reported to the view model before exiting. On a forced upgrade,
                // declining closes the app instead of leaving it running on the old version.
                if (state.forceUpgrade) {
                    AppUtils.exitApp()
                }
            }

            override fun onConfirm(state: GrayUpgradeUiState) {
                upgradeViewModel.onConfirmClicked(state)
                handleGrayUpgradeConfirm(state)
            }

            override fun onShow(state: GrayUpgradeUiState) {
                upgradeViewModel.onDialogShown(state)
            }
        })
    }

    fun showInnerFrame(frame: String?, subscriptionId: String?, title: String) {
        log.debugWithTag("NordaDorPageActivity", "showInnerFrame: frame=$frame, subscriptionId=$subscriptionId")
        // Only the "subscription" frame opens anything. A null or any other value is logged and
        // ignored.
        if (frame == "subscription") {
            val fragmentManager: FragmentManager = supportFragmentManager
            val sourceFrom = SubscriptionDetailSourceFrom.CHAT_PAGE.str
            NordaDorSubscriptionDetailFragment.show(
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
        // The `{ sessionId }` lambda reads the lateinit property on each call, not while the page
        // is built. A call made before sessionId is assigned throws
        // UninitializedPropertyAccessException.
        return NordaDorPage(
            this, this, this,
            sessionViewModel, conversationListViewModel, topicViewModel,
            { sessionId },
            { selection: DotsDrawerSessionSelection ->
                createSubPage(
                    selection.sessionId,
                    conversationBiz = selection.conversationBiz,
                    launchedFromPage = false,
                    keepStackOnEnter = false,
                    submitInputBoxOnEnter = selection.shouldRefreshCurrentConversation,
                    ackRedPoint = selection.shouldAckRedPoint,
                    dismissSidepanelInAppletMode = true,
                    sessionClickPreload = DianDianConfigs.isDotsConversationSwitchPreloadWaitEnabled(),
                )
            },
            {
                // Relaunches the current session in place: the activity stays open and the
                // conversation is refreshed.
                launchConversation(
                    sessionId = currentSessionId,
                    enterFrom = "app_dots",
                    closeCurrent = false,
                    refreshCurrentConversation = true,
                )
            },
            ::runOpenPrivateConversation,
            ::runExitPrivateConversation,
            {
                // Does exactly the same as the earlier relaunch lambda. Each lambda fills a
                // different NordaDorPage parameter, so changing one does not change the other.
                launchConversation(
                    sessionId = currentSessionId,
                    enterFrom = "app_dots",
                    closeCurrent = false,
                    refreshCurrentConversation = true,
                )
            },
        )
    }

    /**
     * Returns the id of the latest AI message that contains a closed follow-up spark element, or null.
     */
    fun findLastFollowupClosedMessageId(): String? {
        // asReversed walks the store newest first, so firstOrNull returns the most recent match.
        // An empty store or no matching element gives null.
        return pageSupervisor.brainOutputHandler.chatSession.messageStore.messages
            .asReversed()
            .filterIsInstance<DotsAIMessage>()
            .firstOrNull { message ->
                message.fullElements.any { element ->
                    element is DotsSparkElement && element.templateName == "dots_followup_closed"
                }
            }?.id
    }

    fun handlePageParams(params: NordaDorPageParams) {
        if (params.isShowKeyboard) {
            // Posted to the decor view, so the UI refresh runs on a later main-thread turn rather
            // than inside this call.
            window.decorView.post { refreshUiAssistant() }
        }
    }

    override fun initViews() {
        // Nothing is registered while helpersAttached is true.
        if (helpersAttached) {
            return
        }
        registerHelperIfEnabled(
            NordaDorPageBridgeHelper(
                context = this,
                environment = pageEnvironment,
                brainOutputHandler = pageSupervisor.brainOutputHandler,
            ),
        )
        registerHelperIfEnabled(NordaDorPagePreloadHelper(this, pageEnvironment))
        registerHelperIfEnabled(NordaDorPageRNHelper(this))
        registerHelperIfEnabled(
            DotsXhsAccountBindingHelper(
                context = this,
                lifecycleOwner = this,
                bindUserinfoViewModel = bindUserinfoViewModel,
                xhsNoteAccessViewModel = xhsNoteAccessViewModel,
            ),
        )
        registerHelperIfEnabled(NordaDorPageAnchorHelper(this))
    }

    /**
     * Clicks the navigation bar avatar, or remembers the click until the avatar view exists.
     */
    fun performAvatarClick() {
        val element: NordaDorNavigationBarAvatarElement = page.navigationBar.avatarElement
        // Without a view the click is not dispatched. Only avatarPending records it.
        if (element.view != null) {
            (element.event as NordaDorNavigationBarAvatarEvent).avatarClick.dispatch(Unit)
        } else {
            avatarPending = true
        }
    }
}
