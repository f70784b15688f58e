package com.qualenex.diandian.nordador

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.copyfromxhs.ImmersiveBarUtils
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.qualenex.diandian.nordador.util.log
import com.qualenex.diandian.share.ShareSession
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.NordaDorPageParams
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.manager.NordaDorDrawerSwipeHandler
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.manager.attachTrackHelper
import com.lorvodex.dots.manager.videoPlaybackCoordinator
import com.lorvodex.dots.media.video.DotsVideoPlaybackAppearanceSequencer
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.entities.diandian.DianDianNoteCardBean
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.DotsTrackSourceMapper
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

open class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(), IDSLEngineHost,
    XYSparkPageProtocolHost, DotsAsrGestureConflictController {

    var ubaTrackHelper: DotsUbaTrackHelper? = null

    var conversationSwitchTime: Long = 0L

    var drawerSwipeHandler: NordaDorDrawerSwipeHandler? = null

    var hasCommittedTextCallback: Boolean = false

    var pendingShareData: ShareSession.ShareData? = null

    var innerFrameHandled: Boolean = false

    var lastQuery: String? = null

    val pageRootModel = DotsPageRootModel(DotsContentType.CONVERSATION_LOADING)

    var currentSessionId: String = ""

    lateinit var videoAppearanceSequencer: DotsVideoPlaybackAppearanceSequencer

    fun attachTrackHelper() {
        val trackSourceFromParams = pageParams.trackInfo?.trackSource
        // An explicit trackSource wins; a homepage openSource is mapped to its track value;
        // otherwise openSource is used as is.
        val searchResultSource = when {
            !trackSourceFromParams.isNullOrEmpty() -> trackSourceFromParams
            pageParams.openSource == DotsEntranceSource.HOMEPAGE.strValue ->
                DotsTrackSourceMapper.mapTrackSource(DotsEntranceSource.HOMEPAGE)
            else -> pageParams.openSource
        }
        val helper = DotsUbaTrackHelper(
            pageStatus = if (pageParams.isFloating) DotsPageStatus.HALF else DotsPageStatus.FULL,
            searchResultSource = searchResultSource,
            sessionId = pageEnvironment.sessionId,
            openSource = serializeTrackSource(),
            sourceNoteId = resolveSourceNoteId()
        )
        ubaTrackHelper = helper
        chatAgentContext.attachTrackHelper(helper)
        log.d(
            "NordaDorPageActivity",
            "attachTrackHelper: pageStatus=${if (pageParams.isFloating) "HALF" else "FULL"}, " +
                "sessionId=${pageEnvironment.sessionId}, " +
                "searchResultSource=$searchResultSource"
        )
    }

    // True when any entry parameter is present.
    fun isEmptyParams(params: NordaDorPageParams): Boolean {
        // Blank strings, null objects and a startCreateAt of zero or less all count as absent.
        return !(params.preloadId.isNullOrBlank() &&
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
            params.startCreateAt <= 0L)
    }

    fun pauseVideoPlayback() {
        // The supervisor may not be initialized yet; both pause and resume are no-ops until it is.
        if (!isPageSupervisorInitialized()) return
        pageSupervisor.agentContext().videoPlaybackCoordinator.pause()
        videoAppearanceSequencer.clear()
    }

    fun resumeVideoPlayback() {
        if (!isPageSupervisorInitialized()) return
        pageSupervisor.agentContext().videoPlaybackCoordinator.resume()
    }

    fun bindKeyboardDismissMask() {
        val mask = findViewById<View?>(R.id.keyboardDismissMask)
        if (mask == null) {
            log.d("NordaDorPageActivity", "bindKeyboardDismissMask: mask view not found")
            return
        }
        // setOnClickListener sets the view clickable again even with a null listener, so
        // isClickable must be cleared after it or the mask keeps swallowing taps.
        mask.setOnClickListener(null)
        mask.isClickable = false
        mask.isFocusable = false
    }

    open fun initDrawerSwipeHandler() {
        // The drawer views are looked up on each call, so the lambdas return null if the layout
        // lacks them; the event cast throws unless the page event is a NordaDorPageEvent.
        drawerSwipeHandler = NordaDorDrawerSwipeHandler(
            density = resources.displayMetrics.density,
            getDrawerLayout = { findViewById(R.id.drawerLayout) },
            getDrawerView = { findViewById(R.id.drawer_root) },
            onGestureCommand = { command -> (page().event as NordaDorPageEvent).drawerGestureFlow.post(command) }
        )
    }

    fun resolveReplyTo(msgId: String): String {
        val msgEntity = chatAgentContext.messageManager().messageStore().findMessage(msgId)
        val replyTo = (msgEntity as? DotsAIMessage)?.replyTo.orEmpty()
        // Falls back to msgId when the message is missing, is not a DotsAIMessage, or has an empty
        // replyTo.
        return if (replyTo.isNotEmpty()) replyTo else msgId
    }

    fun capturePendingExternalShare() {
        val shareSession = ShareSession
        // Readiness is read before the share data is taken.
        hasCommittedTextCallback = shareSession.isSessionReady()
        pendingShareData = shareSession.takeShareData()
        if (hasCommittedTextCallback) {
            log.d("NordaDorPageActivity", "capturePendingExternalShare: captured=${pendingShareData != null}")
        }
    }

    fun initImmersiveBar() {
        log.d("NordaDorPageActivity", "initImmersiveBar, isFloating=${pageParams.isFloating}, sdkInt=${Build.VERSION.SDK_INT}")
        // The display cutout mode exists from API 28; SHORT_EDGES lets the window draw into the
        // cutout on short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val nightTheme = isNightTheme()
        ImmersiveBarUtils.setTransparentStatusBar(window, nightTheme, true)
        ImmersiveBarUtils.setTransparentNavigationBar(window, nightTheme)
    }

    fun resolveSourceNoteId(): String {
        val attachData = pageParams.attachContent?.data
        val attach = attachData as? DianDianNoteCardBean
        // Order: note card id, then the attach extra's noteId, then sourceInfo.noteId, then "".
        // Empty ids from the first two fall through.
        return attach?.id?.takeIf { it.isNotEmpty() }
            ?: pageParams.attachContent?.extra?.noteId?.takeIf { it.isNotEmpty() }
            ?: pageParams.sourceInfo?.noteId
            ?: ""
    }

    /**
     * Locks on the activity instance, so the two fields are reset together.
     */
    @Synchronized
    fun resetPendingState() {
        currentSessionId = ""
        conversationSwitchTime = 0L
    }

    fun initTerpsiPage() {
        // The content type already set in uiAssistant wins over the initial CONVERSATION_LOADING
        // in pageRootModel.
        val contentType = uiAssistant.currentContentType() ?: pageRootModel.pageType
        page().updateRootModel(DotsPageRootModel(contentType))
        if (pageParams.isEmptyDebug) {
            log.d("NordaDorPageActivity", "initTerpsiPage: empty debug entry, ensure page status done")
            uiAssistant.updateContentType(DotsContentType.CONVERSATION_LOADING_DONE)
        }
    }

    fun serializeTrackSource(): String {
        // sourceContent JSON wins when non-empty; otherwise trackInfo JSON is used, and "" when
        // both are null.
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

    fun installFatigueReminder() {
        val drawer = findViewById<DrawerLayout?>(R.id.drawerLayout)
        drawer?.addDrawerListener(
            object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerClosed(view: View) {
                    refreshCounter.value++
                }
            }
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Collection restarts on each resume and stops below RESUMED, so drawer closes are
                // only acted on while the page is in front.
                refreshCounter
                    .collectLatest { counter ->
                        if (counter <= 0L) return@collectLatest
                        // A missing drawer or one locked closed on the start edge skips the check.
                        if (drawer == null || drawer.getDrawerLockMode(
                                GravityCompat.START
                            ) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                        ) return@collectLatest
                        val ctx = this@NordaDorPageActivity
                        HistoryCatalogController.doHomeListFatigueCheck { effect ->
                            if (ctx.isFinishing || ctx.isDestroyed) return@doHomeListFatigueCheck
                            if (effect) HistoryCatalogController.setHomeListHasUnread(true)
                            com.lorvodex.dots.DotsState.handleCounter(
                                com.lorvodex.dots.framework.entity.PageConfigRefreshPeriod.HOMEPAGE_REFRESH,
                            )
                        }
                    }
            }
        }
    }

    /** 消费 [intent] 上挂的 inner-start 协议字段并跳转内页，返回是否已处理 */
    fun consumeInnerFrameIntent(intent: Intent?): Boolean {
        // Accepts the flag either as a boolean extra or as a string extra; toBoolean matches
        // "true" in any letter case, and any other string counts as false.
        val shouldStartInner = intent?.getBooleanExtra("inner_start", false) == true ||
            intent?.getStringExtra("inner_start")?.toBoolean() == true
        if (!shouldStartInner) return false
        val frame = intent?.getStringExtra("enter_frame")
        val anchor = intent?.getStringExtra("subscription_id")
        val title = intent?.getStringExtra("title") ?: ""
        log.d("NordaDorPageActivity", "consumeInnerFrameIntent: frame=$frame, anchor=$anchor")
        // Removing only this flag keeps the same intent from opening the inner frame a second time
        // if it is handled again; the other extras stay on it.
        intent?.removeExtra("inner_start")
        showInnerFrame(frame, anchor, title)
        return true
    }

    fun postDecorViewAction() {
        if (!isHomepageEntrance()) return
        val decorView = window.decorView
        // post runs the reporter on a later main-thread pass, after the current layout work.
        decorView.post { installFmpReporter(this@NordaDorPageActivity, decorView) }
    }
}
