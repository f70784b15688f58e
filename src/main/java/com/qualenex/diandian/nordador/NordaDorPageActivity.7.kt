package com.qualenex.diandian.nordador

import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.qualenex.diandian.nordador.copyfromxhs.IDSLEngineHost
import com.qualenex.diandian.nordador.gateway.asr.DotsAsrGestureConflictController
import com.qualenex.diandian.nordador.spi_iml.DotsUbaTrackHelper
import com.qualenex.diandian.manager.UpgradeManager
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.AbsComponentViewPageActivity
import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.dot_agent_page.agent.NordaDorPage
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.manager.DotsAnchorManager
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.xyspark.manager.XYSparkPageProtocolHost
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NordaDorPageActivity : AbsComponentViewPageActivity<NordaDorPage>(),
    IDSLEngineHost,
    XYSparkPageProtocolHost,
    DotsAsrGestureConflictController {

    private var ubaTrackHelper: DotsUbaTrackHelper? = null
    private var viewTreeObserver: ViewTreeObserver? = null
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    private var preDrawHandled = false
    private var helpersAttached = false
    private val initDeferred = CompletableDeferred<Unit>()
    /**
     * ExternalShareConsumerInitializer.init() runs at most once, on the first read of value, and
     * may yield null.
     */
    private val externalShareConsumer: Lazy<ExternalShareConsumer?> = lazy { ExternalShareConsumerInitializer.init() }
    /**
     * This is a getter, so it is re-evaluated from pageParams on every read; it is true only when
     * A() is false and n() equals HOMEPAGE's strValue.
     */
    private val isHomepageEntrance get() = !pageParams.A()&&pageParams.n() == DotsEntranceSource.HOMEPAGE.strValue

    private val upgradeViewModel: UpgradeViewModel by viewModels()

    // Upgrade check
    private fun setupUpgradeCheck() {
        if (GrayUpgradeManagerProvider.isEnabled()) {
            lifecycleScope.launch {
                // Collection runs only while RESUMED; it is cancelled on pause, and each return to
                // RESUMED starts a new collector on uiState.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    GrayUpgradeManagerProvider.getInstance().uiState.collect { state ->
                        state.updateInfo?.let { update ->
                            UpgradeManager.handleUpdateInfo(this@NordaDorPageActivity, update.config)
                        }
                    }
                }
            }
        } else {
            upgradeViewModel.k().observe(this) {
                // The !! throws NullPointerException if the LiveData ever holds null; the observer
                // is removed automatically when this activity is destroyed.
                UpgradeManager.handleUpdateInfo(this, it!!)
            }
        }
    }

    override fun afterViewCreate(savedInstanceState: Bundle?) {
        super.afterViewCreate(savedInstanceState)
        // When helpersAttached is already true, every step below is skipped, so no listener,
        // subscription or observer is registered a second time on this activity.
        if (helpersAttached) return
        initTerpsiPage()
        syncProfileInfo()
        initDrawerSwipeHandler()
        registerPageServices()
        initImmersiveBar()
        applyStatusBarInset()
        setupListeners()
        markSearchAgentEntered()
        onDestroyCleanup()
        registerBackPressCallback()
        subscribeHistoryActions()
        subscribeShareActions()
        subscribeBubbleMenuActions()
        subscribeCollectActions()
        subscribeInterruptActions()
        subscribeRetryActions()
        // This collector is tied to lifecycleScope, not repeatOnLifecycle, so it keeps receiving
        // signals while the activity is stopped, until it is destroyed.
        getPage().getEvent<NordaDorPageEvent>().signalFlow.onEach {
            locationAuthorizationCoordinator.onPageSignal()
        }.launchIn(lifecycleScope)
        bindKeyboardDismissMask()
        attachTrackHelper()
        subscribeFloatingModeChangedAction()
        consumePendingExternalShare()
        consumeLegacyDeepLink()
        lifecycle.addObserver(lifecycleObserver)
        // The intent is handled last, so every subscription, callback and lifecycle observer above
        // is already in place when it runs.
        handleIntent()
    }


    private fun isImeVisible(): Boolean {
        // Returns false while the decor view has no root insets yet, because a null result never
        // equals true.
        return ViewCompat.getRootWindowInsets(window.decorView)
            ?.isVisible(WindowInsetsCompat.Type.ime()) == true
    }

    override fun initPresenter() {
        // The same guard as in afterViewCreate: a true helpersAttached leaves diScope untouched,
        // so no key is registered twice.
        if (helpersAttached) return
        val diScope = getPage().diScope
        // The dispatcher is stored under a fixed string key, not a class name, so readers must use
        // this exact literal.
        diScope.put("search_agent_element_page_action_dispatcher", activityActionDispatcher as Any)

        // Each type is registered under its class name; anonymous classes are rejected as keys
        val environment = pageEnvironment
        val environmentName = NordaDorPageEnvironment::class.java.name
        // KClass.qualifiedName is null only for local or anonymous classes; in a debug build
        // error() then throws IllegalStateException before the register call runs.
        if (TerpsiConfig.isDebug() && NordaDorPageEnvironment::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.e("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        // The key is the Java binary class name, which for a nested class contains '$' rather than
        // '.', so lookups must build the key the same way.
        diScope.register(environmentName, environment, false)

        // The same pageEnvironment object is registered again under DotsEnvironment's name, so a
        // lookup by either type resolves to one instance.
        val dotsEnvironment = pageEnvironment
        val dotsEnvironmentName = DotsEnvironment::class.java.name
        if (TerpsiConfig.isDebug() && DotsEnvironment::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.e("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(dotsEnvironmentName, dotsEnvironment, false)

        val chatAgentContext = pageSupervisor.conversationManager.getChatAgentContext()
        val chatAgentContextName = ChatAgentContext::class.java.name
        if (TerpsiConfig.isDebug() && ChatAgentContext::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.e("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(chatAgentContextName, chatAgentContext, false)

        val selectionMode = pageEnvironment.getSelectionMode()
        val selectionModeName = DotsSelectionMode::class.java.name
        if (TerpsiConfig.isDebug() && DotsSelectionMode::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.e("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(selectionModeName, selectionMode, false)

        val supervisor = pageSupervisor
        val supervisorName = DotsPageSupervisor::class.java.name
        if (TerpsiConfig.isDebug() && DotsPageSupervisor::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.e("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(supervisorName, supervisor, false)

        val manager = anchorManager
        val managerName = DotsAnchorManager::class.java.name
        if (TerpsiConfig.isDebug() && DotsAnchorManager::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                error("\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
            }
            TerpsiLogger.e("Terpsi", "errorIfDebug " + "\u7c7b\u578b\u6ce8\u5165\u65f6\uff0c\u7981\u6b62\u4f7f\u7528\u533f\u540d\u5185\u90e8\u7c7b")
        }
        diScope.register(managerName, manager, false)
    }
}
