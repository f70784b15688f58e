/*
 * Provides an abstract native input-bar element that connects a restored draft session, the
 * platform feature ports and a mounted view. onCreate opens a platform session for the scene's
 * enabled features and stores its close in cleanupRegistry, which also closes when the host
 * activity is destroyed. createInputBar must run before createBindingHandle: the first builds the
 * scene config and leaves a PendingMount, and the second consumes it to collect events and layout
 * state and to build the binding. releaseResources and onRelease close the element-lifetime
 * registry, while the returned handle owns everything tied to the view.
 */
package com.lorvodex.dots.component.input.ui

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.api.DotsAppAbilityModule
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsSkinChangeListener
import com.lorvodex.dots.component.R
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.InputBarEvent
import com.lorvodex.dots.input.api.InputBarSceneConfig
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.InputSurface
import com.lorvodex.dots.input.api.SessionSpec
import com.lorvodex.dots.input.api.SubmitOutcome
import com.lorvodex.dots.input.feature.DefaultInputBarCapabilities
import com.lorvodex.dots.input.feature.DefaultInputBarFeaturePorts
import com.lorvodex.dots.input.feature.DefaultInputBarScene
import com.lorvodex.dots.input.platform.InputBarPlatformConfig
import com.lorvodex.dots.input.platform.InputBarPlatformSession
import com.lorvodex.dots.util.dotsLogger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 输入框通用原生元素。
 */
public abstract class DotsBaseInputBarElement<DATA : Any, EVENT : IEvent, VM : IViewModel<DATA, EVENT>>(
    arguments: Bundle? = null,
    private val hostCapabilities: InputBarHostCapabilities? = null,
) : InputBarProxy<DATA, EVENT, VM>() {
    /**
     * Carries the host, features, attachment limit and appearance from createInputBar to the
     * following createBindingHandle; equality compares all four fields.
     */
    protected class PendingMount(
        public val host: InputBarHost,
        public val features: List<InputFeature>,
        public val maxAttachments: Int,
        public val appearance: InputBarAppearance,
    ) {
        override fun equals(other: Any?): Boolean =
            this === other ||
                (other is PendingMount &&
                    host == other.host &&
                    features == other.features &&
                    maxAttachments == other.maxAttachments &&
                    appearance == other.appearance)

        /**
         * Combines the same four fields as equals with multiplier 31 in declaration order, so
         * equal mounts hash equally.
         */
        override fun hashCode(): Int =
            ((host.hashCode() * 31 + features.hashCode()) * 31 + maxAttachments) * 31 + appearance.hashCode()

        override fun toString(): String =
            "PendingMount(host=$host, features=$features, maxAttachments=$maxAttachments, appearance=$appearance)"
    }

    /**
     * Reset to a default InputBarLayoutState when the binding handle closes and in
     * releaseResources.
     */
    private val layoutStateStorage = MutableStateFlow(InputBarLayoutState())

    public val layoutState: StateFlow<InputBarLayoutState> = layoutStateStorage.asStateFlow()

    /**
     * Restored once from the constructor arguments; it supplies the session id and the fallback
     * draft for saveDraftState.
     */
    private val sessionSpec: SessionSpec = InputBarDraftCodec.restoreSession(arguments)

    /**
     * Built on first read rather than at construction, so createScene and resolveSubmission
     * overrides see a usable context; NONE mode does no locking.
     */
    private val scene: DefaultInputBarScene by lazy(LazyThreadSafetyMode.NONE) {
        createScene()
    }

    /**
     * Overrides the host-supplied config with this session's id and the scene's enabled features,
     * so the platform session gets the same feature set the scene reports; reading it forces the
     * scene.
     */
    protected val platformConfig: InputBarPlatformConfig by lazy(LazyThreadSafetyMode.NONE) {
        resolvePlatformConfig(context).copy(
            sessionId = sessionSpec.id,
            enabledFeatures = scene.enabledFeatures,
        )
    }

    /**
     * Non-null only between createInputBar and the createBindingHandle that consumes it.
     */
    private var pendingMount: PendingMount? = null

    /**
     * Null before onCreate and after release; createInputBar fails while it is null.
     */
    private var platformPorts: DefaultInputBarFeaturePorts? = null

    /**
     * Owns element-lifetime resources: the activity lifecycle observer, the platform session and
     * the skin-change registration.
     */
    private val cleanupRegistry = InputBarCleanupRegistry()

    override fun onCreate() {
        super.onCreate()
        initializePlatform()
    }

    override fun onStop() {
        // UNDISPATCHED runs clearDraft up to its first suspension before super.onStop continues.
        inputBar?.let { bar ->
            getCoroutineScope().launch(start = CoroutineStart.UNDISPATCHED) {
                bar.clearDraft()
            }
        }
        super.onStop()
    }

    protected open fun createScene(): DefaultInputBarScene {
        return DefaultInputBarScene(submission = resolveSubmission(context))
    }

    /**
     * 创建输入域挂载边界。
     */
    protected open fun createHost(
        rootView: View,
        slots: InputBarSlots,
    ): InputBarHost = AndroidInputBarHost(rootView, slots, getCoroutineScope())

    /**
     * Returns false when no bar exists or the surface is already Idle, leaving back handling to
     * the caller; otherwise it discards the draft, returns to Idle and consumes the event.
     */
    public fun handleBack(): Boolean {
        val bar = inputBar ?: return false
        if (bar.state.value.surface is InputSurface.Idle) return false
        getCoroutineScope().launch(start = CoroutineStart.UNDISPATCHED) {
            bar.clearDraft()
        }
        // Because the launch is UNDISPATCHED, clearDraft has already started when the surface
        // switches to Idle.
        bar.bindSurface(InputSurface.Idle)
        return true
    }

    public fun currentDraft(): DraftSnapshot? {
        return inputBar?.draft()
    }

    /**
     * Falls back in order: the live draft, then the draft restored from arguments, then an empty
     * snapshot for the session id. For example, with no bar mounted and no saved draft, an empty
     * snapshot is written, so the bundle always receives a draft.
     */
    public fun saveDraftState(outState: Bundle): Unit {
        val draft = currentDraft()
            ?: sessionSpec.draft
            ?: DraftSnapshot(sessionId = sessionSpec.id)
        InputBarDraftCodec.saveDraft(draft, outState)
    }

    final override fun createView(context: Context, group: ViewGroup?): View {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view.
        return LayoutInflater.from(context).inflate(R.layout.dots_input_bar_element, group, false)
    }

    /**
     * 记录未被接受的发送结果。
     */
    public open fun onInputEvent(event: InputBarEvent): Unit {
        // Only SubmissionFinished is handled; other events are ignored here.
        if (event !is InputBarEvent.SubmissionFinished) return
        // Accepted logs nothing; Rejected and Failed log their reason, and Unknown logs the
        // request id.
        when (val outcome = event.outcome) {
            is SubmitOutcome.Accepted -> Unit
            is SubmitOutcome.Rejected -> {
                dotsLogger.w("DotsBaseInputBar", "发送被拒绝：${outcome.reason}")
            }
            is SubmitOutcome.Failed -> {
                dotsLogger.w("DotsBaseInputBar", "发送失败：${outcome.reason}")
            }
            is SubmitOutcome.Unknown -> {
                dotsLogger.w("DotsBaseInputBar", "发送结果待确认：${outcome.requestId}")
            }
        }
    }

    protected open fun createAppearance(host: InputBarHost): InputBarAppearance {
        return InputBarAppearance()
    }

    /**
     * 创建当前入口的语义绑定。
     */
    internal open fun createBinding(context: InputBarMountContext): InputBarBinding {
        return DefaultInputBarBindingFactory.bindInputBar(context)
    }

    /**
     * 由宿主能力提供埋点实现，可由子类覆盖。
     */
    protected open fun createTracker(): InputBarTracker? {
        // Reading platformConfig here forces the scene and config lazies; without host
        // capabilities there is no tracker.
        return hostCapabilities?.createTracker(context, platformConfig.commonParams)
    }

    protected open fun resolveSubmission(context: Context): InputSubmission {
        // Without host capabilities, submission is Disabled.
        return hostCapabilities?.createSubmission(context) ?: InputSubmission.Disabled
    }

    protected open fun resolvePlatformConfig(context: Context): InputBarPlatformConfig {
        return hostCapabilities?.createPlatformConfig(context) ?: InputBarPlatformConfig()
    }

    private fun initializePlatform() {
        // Prevents a second session; releaseResources and onRelease clear the ports, which lets
        // this run again.
        check(platformPorts == null) { "输入框平台能力不能重复创建" }
        val features = scene.enabledFeatures
        // With no enabled features, empty ports are used and no activity or platform session is
        // needed.
        if (features.isEmpty()) {
            platformPorts = DefaultInputBarFeaturePorts()
            return
        }

        val activity = findActivity(context) ?: error("输入能力 $features 需要 ComponentActivity 宿主")
        if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            error("输入框宿主已经销毁")
        }
        try {
            // The observer is registered before the session is created, so a later activity
            // destroy also closes the session.
            registerActivityCleanup(activity)
            val session: InputBarPlatformSession =
                DotsModuleCenter.inputBarPlatform().createSession(activity, platformConfig)
            cleanupRegistry.registerCleanup(session::close)
            platformPorts = session.featurePorts
        } catch (throwable: Throwable) {
            // Closes whatever was already registered, such as the observer, then rethrows with the
            // feature list attached.
            cleanupRegistry.close()
            throw IllegalStateException("输入框平台装配失败，启用能力：$features", throwable)
        }
    }

    private fun registerActivityCleanup(activity: ComponentActivity): Unit {
        // When the activity is destroyed, the whole registry closes, and that also removes this
        // observer through the cleanup registered below.
        val observer = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                cleanupRegistry.close()
            }
        }
        cleanupRegistry.registerCleanup {
            activity.lifecycle.removeObserver(observer)
        }
        activity.lifecycle.addObserver(observer)
    }

    final override fun createInputBar(view: View): InputBar {
        // A previous mount that was never consumed by createBindingHandle makes this fail.
        check(pendingMount == null) { "输入框存在未消费的挂载环境" }
        val slots = InputBarSlots.fromRootView(view)
        val host = createHost(view, slots)
        val appearance = createAppearance(host)
        appearance.applyAppearance(view, slots)
        // One shared Runnable lets removeCallbacks drop an earlier post, so a burst of skin
        // changes reapplies the appearance only once.
        val refreshBackgrounds = Runnable { appearance.applyAppearance(view, slots) }
        val skinChangeListener = DotsSkinChangeListener { _ ->
            view.removeCallbacks(refreshBackgrounds)
            view.post(refreshBackgrounds)
        }
        val abilityModule: DotsAppAbilityModule = DotsModuleCenter.appAbilityModule
        val skinChangeRegistration = abilityModule.registerSkinChangeListener(view.context, skinChangeListener)
        cleanupRegistry.registerCleanup {
            view.removeCallbacks(refreshBackgrounds)
            skinChangeRegistration.close()
        }
        // Null means onCreate has not set up the platform or the resources were already released.
        val ports = checkNotNull(platformPorts) { "请先通过 Page.addChild 挂载输入节点，再创建输入视图" }
        val sceneConfig: InputBarSceneConfig = DefaultInputBarCapabilities(sessionSpec, ports, scene).createSceneConfig()
        // Stores the sceneConfig's features and attachment limit, so the binding uses the same
        // values the bar was created with.
        pendingMount = PendingMount(host, sceneConfig.features, sceneConfig.maxAttachments, appearance)
        return createInputBarFactory().create(sceneConfig)
    }

    final override fun createBindingHandle(inputBar: InputBar): InputBarBindingHandle {
        // The mount is cleared before the try block, so a failed binding does not block the next
        // createInputBar.
        val mount = checkNotNull(pendingMount)
        val host = mount.host
        pendingMount = null
        // ownedResources goes to the binding through the mount context and joins the handle only
        // near the end, so the failure path closes it separately.
        val ownedResources = InputBarCleanupRegistry()
        val handle = InputBarCleanupRegistry()
        try {
            handle.register(host.bindingHandle)
            // UNDISPATCHED starts collecting before this method returns, so events emitted right
            // after binding reach onInputEvent.
            val inputEventCollectionJob = getCoroutineScope().launch(start = CoroutineStart.UNDISPATCHED) {
                inputBar.events.collect { event -> onInputEvent(event) }
            }
            handle.registerCleanup { inputEventCollectionJob.cancel() }
            val backdropBinding = mount.appearance.inputAreaBackdrop?.let { config ->
                InputBarBackdropBinding(host.slots.imeAwareContent.parent as View, config)
            }
            backdropBinding?.let { handle.registerCleanup(it::close) }
            val layoutStateCollectionJob = getCoroutineScope().launch {
                // Each host layout state goes to the backdrop first and is then republished
                // through layoutState.
                host.layoutState.collect { state ->
                    backdropBinding?.setLayoutState(state)
                    layoutStateStorage.emit(state)
                }
            }
            handle.register { layoutStateCollectionJob.cancel() }
            handle.register { layoutStateStorage.value = InputBarLayoutState() }
            val binding = createBinding(
                InputBarMountContext(
                    inputBar = inputBar,
                    features = mount.features,
                    maxAttachments = mount.maxAttachments,
                    slots = host.slots,
                    appearance = mount.appearance,
                    host = host,
                    cleanup = ownedResources,
                    tracker = createTracker(),
                ),
            )
            handle.register(binding.renderer::dispose)
            handle.register(binding.handle)
            val editorPort = AndroidEditorPort(binding.editorView, inputBar)
            handle.register(editorPort::detach)
            handle.register(ownedResources)
            handle.register(
                InputBarPresentation(
                    inputBar = inputBar,
                    editor = editorPort,
                    renderer = binding.renderer,
                    host = host,
                ),
            )
            return handle
        } catch (throwable: Throwable) {
            // 挂载失败时释放已登记的资源
            ownedResources.close()
            // Closing the handle releases everything registered in it so far, including the host
            // binding and the event job.
            handle.close()
            throw throwable
        }
    }

    /**
     * Closes the element registry and drops the ports, but unlike releaseResources it keeps
     * pendingMount and layoutState.
     */
    fun onRelease() {
        cleanupRegistry.close()
        platformPorts = null
    }

    final override fun releaseResources() {
        pendingMount = null
        layoutStateStorage.value = InputBarLayoutState()
        cleanupRegistry.close()
        platformPorts = null
    }

    companion object {
        /**
         * Unwraps baseContext through the ContextWrapper chain. For example, a themed wrapper
         * around an activity yields that activity, and the first non-wrapper context yields null.
         */
        public fun findActivity(context: Context): ComponentActivity? {
            var current = context
            while (current !is ComponentActivity) {
                if (current !is ContextWrapper) return null
                current = current.baseContext
            }
            return current
        }
    }
}
