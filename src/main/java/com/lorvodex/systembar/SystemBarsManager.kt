/*
 * Configures an Activity's window for edge-to-edge drawing, transparent system bars,
 * display-cutout handling and bar icon colours, and keeps one shared visibility StateFlow per
 * Window. setup creates at most one controller per Activity, and the controller's construction
 * runs configureWindow, which writes the flow only when a bar is configured hidden.
 * attachInsetsListener installs a listener on a View that calls applyInsetsPadding, which reads
 * that flow to decide top and bottom padding. collectVisibilityWithViewLifecycle re-requests
 * insets whenever the flow changes while the View is attached. Skin changes can later flip icon
 * colours through the controller's theme observer.
 */
package com.lorvodex.systembar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 状态栏管理器
 *
 * 为 Activity 配置 edge-to-edge、透明状态栏/导航栏、cutout 模式和图标风格，
 * 并为每个 Window 维护状态栏/导航栏可见性 [StateFlow]。
 * [applyInsetsPadding] 读取该 Flow，按可见性为 View 应用 inset padding；
 * [collectVisibilityWithViewLifecycle] 在 View attach 期间收集该 Flow，变化时重新 requestApplyInsets。
 */
object SystemBarsManager {

    // ======================== 内部存储 ========================

    /** 每个 Window → 状态栏/导航栏可见性 key：Window（生命周期由 Activity 管理） */
    private val visibilityFlows = WeakHashMap<Window, MutableStateFlow<SystemBarsVisibilityState>>()

    /** 已配置的 Window 集合（防止同一 Window 重复配置）key：Window（生命周期由 Activity 管理） */
    private val initializedWindows = WeakHashMap<Window, Boolean>()

    /** 控制器缓存（用于重复 setup 检测）key: Activity（弱引用，生命周期由 Activity 管理） */
    private val controllers = WeakHashMap<Activity, SystemBarsControllerImpl>()

    // ======================== 核心操作（Window-based） ========================

    /**
     * 获取 Window 的可见性 Flow，首次访问时懒创建。
     */
    fun getVisibilityFlow(window: Window): MutableStateFlow<SystemBarsVisibilityState> {
        // getOrPut hands every caller for the same Window the same flow instance, so
        // configureWindow's writes and the padding and collector reads all share one state; an
        // unseen Window starts with a default-constructed state.
        return visibilityFlows.getOrPut(window) { MutableStateFlow(SystemBarsVisibilityState()) }
    }

    /**
     * 配置 Window 的状态栏和导航栏外观。
     * 同一 Window 重复调用为 no-op（防重复）。
     */
    private fun configureWindow(activity: Activity, config: SystemBarsConfig) {
        val window = activity.window

        // A second configuration of the same Window returns here, so its config is ignored even if
        // it differs from the first.
        if (initializedWindows.containsKey(window)) return

        // 1. Edge-to-edge
        SystemBarsEnv.applyEdgeToEdge(window)

        // 2. 透明状态栏和导航栏
        setTransparentBars(window)

        // 3. Cutout 模式
        applyCutoutMode(window, config)

        // 4. 隐藏指定的 system bars
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Bitmask of bar types to hide; each hidden bar ORs in its type flag.
        var hideTypes = 0
        if (config.statusBarVisibility == BarVisibility.HIDDEN) {
            hideTypes = hideTypes or WindowInsetsCompat.Type.statusBars()
        }
        if (config.navigationBarVisibility == BarVisibility.HIDDEN) {
            hideTypes = hideTypes or WindowInsetsCompat.Type.navigationBars()
        }
        // The flow is written only when at least one bar is hidden. Example: status HIDDEN and
        // navigation VISIBLE gives a mask of statusBars() alone and a state of
        // statusBarVisible=false, navigationBarVisible=true.
        if (hideTypes != 0) {
            controller.hide(hideTypes)
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
            getVisibilityFlow(window).value = SystemBarsVisibilityState(
                statusBarVisible = config.statusBarVisibility != BarVisibility.HIDDEN,
                navigationBarVisible = config.navigationBarVisibility != BarVisibility.HIDDEN
            )
        }

        // 5. Bar 图标风格
        controller.isAppearanceLightStatusBars = isLightStatusBarAppearance(config.statusBarIconStyle)

        // Navigation bar icon appearance is only set on API 26 and above; older devices keep the
        // system default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller.isAppearanceLightNavigationBars =
                isLightNavigationBarAppearance(config.navigationBarIconStyle)
        }

        // The Window is marked only after every step has run, so if an earlier step throws, a
        // later call starts over.
        initializedWindows[window] = true
    }

    /**
     * 对 View 应用 inset padding，作为 [attachInsetsListener] 设置的 inset 监听回调。
     *
     * @param applyTopPadding 是否为状态栏高度添加 padding
     * @param applyBottomPadding 是否为导航栏高度添加 padding
     */
    fun applyInsetsPadding(
        window: Window?,
        applyTopPadding: Boolean,
        applyBottomPadding: Boolean,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // systemBars() combines status and navigation bar insets, so top comes from the status bar
        // and bottom from the navigation bar.
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Activity 级状态栏/导航栏可见性：读 Window 的 StateFlow，无 Window 时视为可见
        val visibility = window?.let { getVisibilityState(it).value }
        // Without a Window, both bars count as visible, so padding depends only on the caller's
        // flags.
        val statusVisible = visibility?.statusBarVisible ?: true
        val navVisible = visibility?.navigationBarVisible ?: true

        // 状态栏/导航栏隐藏或调用方 opt-out 时不应用对应方向的 padding
        val topInset = if (applyTopPadding && statusVisible) insets.top else 0
        // Example: insets top 80 and bottom 48, both flags true, status bar hidden: padding
        // becomes top 0, bottom 48. The existing top and bottom padding is replaced, not added to;
        // left and right are kept.
        val bottomInset = if (applyBottomPadding && navVisible) insets.bottom else 0

        // 直接在 view 的 inset dispatch 中应用
        view.setPadding(view.paddingLeft, topInset, view.paddingRight, bottomInset)

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    /**
     * 对 View 附加 inset 监听逻辑：设置 WindowInsetsListener + requestApplyInsets + collectVisibilityWithViewLifecycle。
     *
     * @param applyTopPadding 是否为状态栏高度添加 padding
     * @param applyBottomPadding 是否为导航栏高度添加 padding
     */
    fun attachInsetsListener(view: View, applyTopPadding: Boolean, applyBottomPadding: Boolean) {
        // The Window is captured once here; if no Activity is found it is null and padding treats
        // both bars as visible.
        val activity = view.context.findActivity()
        val window = activity?.window

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyInsetsPadding(window, applyTopPadding, applyBottomPadding, v, insets)
        }
        // Forces an immediate inset dispatch so padding is applied without waiting for the next
        // layout pass.
        ViewCompat.requestApplyInsets(view)

        // 绑定可见性 Flow 到 requestApplyInsets
        if (window != null) {
            // Visibility tracking needs a Window; without one, padding is computed only from inset
            // dispatches.
            collectVisibilityWithViewLifecycle(view, window)
        }
    }

    /**
     * 在 View attach 期间收集 Window 的可见性 Flow，每次变化时对 View 调用 requestApplyInsets；
     * View detach 时取消收集。
     */
    fun collectVisibilityWithViewLifecycle(view: View, window: Window) {
        val flow = getVisibilityState(window)
        // Shared by the attach listener and the already-attached branch below, so detach can
        // cancel whichever scope started collection.
        var scope: CoroutineScope? = null

        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Collecting a StateFlow emits its current value first, so every attach also
                // triggers one requestApplyInsets straight away.
                val s = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
                s.launch { flow.collect { ViewCompat.requestApplyInsets(v) } }
                scope = s
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Cancelling ends collection on detach; the next attach creates a fresh scope.
                scope?.cancel()
                scope = null
            }
        })

        // The listener only reacts to future attach events, so a View that is already attached
        // starts collecting here.
        if (view.isAttachedToWindow) {
            val s = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            s.launch { flow.collect { ViewCompat.requestApplyInsets(view) } }
            scope = s
        }
    }

    // ======================== Cutout ========================

    private fun applyCutoutMode(window: Window, config: SystemBarsConfig) {
        // Cutout modes exist only from API 28; earlier devices are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        var attributes = window.attributes
        // SHORT_EDGES lets content extend into the cutout on the short edges; DEFAULT keeps the
        // system's standard placement.
        attributes.layoutInDisplayCutoutMode = if (config.allowCutout) {
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        } else {
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        }
        window.attributes = attributes
        // Re-dispatches insets so views see the values for the new cutout mode.
        ViewCompat.requestApplyInsets(window.decorView)
    }

    // ======================== 公开 API ========================

    /**
     * 浅色（白色）图标的快捷入口。等价于 [SystemBarsConfig] 配置：
     * - statusBarIconStyle = LIGHT
     * - navigationBarIconStyle = LIGHT
     * - observeThemeChange = false
     */
    fun setupLightIcons(activity: Activity): SystemBarsController {
        // LIGHT maps to a false light appearance, which means light-coloured icons on both bars.
        return setup(
            activity, SystemBarsConfig(
                statusBarIconStyle = BarIconStyle.LIGHT,
                navigationBarIconStyle = BarIconStyle.LIGHT,
                observeThemeChange = false
            )
        )
    }

    /**
     * 状态栏和导航栏均为 VISIBLE 的快捷方式，其余配置保持默认。
     */
    fun setupWithVisibleBars(activity: Activity): SystemBarsController {
        return setup(
            activity, SystemBarsConfig(
                statusBarVisibility = BarVisibility.VISIBLE,
                navigationBarVisibility = BarVisibility.VISIBLE
            )
        )
    }

    fun setupWithDefaults(activity: Activity): SystemBarsController {
        return setup(activity, SystemBarsConfig())
    }

    /**
     * Hook invoked at the start of [setup] (only when no controller
     * exists yet for the activity).
     */
    var onActivitySetup: ((Activity) -> Unit)? = null

    /**
     * When true, calling `setup` again for an already-configured
     * activity throws instead of returning the existing controller.
     * Default false.
     */
    var throwOnRepeatedSetup: Boolean = false

    /**
     * 为 Activity 配置系统栏并返回控制器。重复调用时返回已有控制器
     * （[throwOnRepeatedSetup] 为 true 时抛出异常）。Activity 销毁时移除其控制器缓存。
     */
    fun setup(activity: Activity, config: SystemBarsConfig): SystemBarsController {
        // Repeated call for the same Activity: log, optionally throw, otherwise return the cached
        // controller unchanged; the new config is discarded.
        controllers[activity]?.let {
            XHSLog.errorAppLog(
                "SystemBarsManager",
                "setup() called repeatedly for ${activity.javaClass.simpleName}, returning existing controller"
            )
            // check throws IllegalStateException with this message when throwOnRepeatedSetup is
            // true, after the log line has been written.
            check(!throwOnRepeatedSetup) {
                "SystemBarsManager.setup() called repeatedly for ${activity.javaClass.simpleName}"
            }
            return it
        }
        // The hook runs before the controller exists, so it sees the window still unconfigured.
        onActivitySetup?.invoke(activity)

        val controller = SystemBarsControllerImpl(activity, config)
        controllers[activity] = controller

        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                controllers.remove(activity)
            }
        })

        return controller
    }

    /**
     * 控制器实现（委托 [configureWindow] 完成初始化）。
     * 提供状态栏可见性 Flow，并可在皮肤切换时更新图标风格。
     */
    private class SystemBarsControllerImpl(
        private val activity: Activity,
        private var config: SystemBarsConfig
    ) : SystemBarsController {

        private val window: Window = activity.window
        private var skinListener: SkinManager.OnSkinChangeListener? = null
        private var themeObserver: DefaultLifecycleObserver? = null
        private var initialized: Boolean = false
        private var lightStatusBars: Boolean = false
        private var lightNavigationBars: Boolean = false

        /**
         * Carries both bar flags and is the same flow that every other reader of this Window sees.
         */
        val isStatusBarVisible: StateFlow<SystemBarsVisibilityState> = getVisibilityFlow(window)

        init {
            // Configuration runs during construction, before the controller is cached in setup.
            configureWindow(activity, config)

            if (config.observeThemeChange) {
                setupThemeObserver()
            }
        }

        /**
         * 监听皮肤变化，自动重新应用状态栏/导航栏图标风格；
         * Activity 销毁时移除监听。
         */
        private fun setupThemeObserver() {
            // Unlocks applyBarAppearance; controllers created without observeThemeChange leave
            // this false, so skin changes never alter their icons.
            initialized = true;
            // These config flags decide which bars follow the skin; a bar whose flag is false
            // keeps the colour set by configureWindow.
            lightNavigationBars = config.navigationBarObserveThemeChange;
            lightStatusBars = config.statusBarObserveThemeChange;

            // Without a LifecycleOwner, no skin listener is registered, because nothing could
            // unregister it on destroy.
            val activity = activity as? LifecycleOwner ?: return

            val listener = SkinManager.OnSkinChangeListener { _, _, _ ->
                applyBarAppearance()
            }
            skinListener = listener

            // If there is no default SkinManager instance, nothing is registered and icons never
            // follow the skin.
            SkinManager.getDefaultInstance()?.addSkinChangeListener(listener)

            val observer = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // Unregisters on destroy so the skin manager stops calling into the destroyed
                    // Activity's window.
                    SkinManager.getDefaultInstance()?.removeSkinChangeListener(listener)
                }
            }
            themeObserver = observer

            activity.lifecycle.addObserver(observer)
        }

        private fun applyBarAppearance() {
            if (!initialized) return
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            // Example: the night skin makes isDarkMode true, so light appearance is false and the
            // followed bars show light icons; any other skin gives dark icons. Nothing runs until
            // the first skin change arrives.
            val isDarkMode = SkinManager.getDefaultInstance()?.skinTheme ==
                    SkinThemeIndex.SKIN_THEME_NIGHT
            if (lightStatusBars) {
                controller.isAppearanceLightStatusBars = !isDarkMode
            }
            if (lightNavigationBars && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                controller.isAppearanceLightNavigationBars = !isDarkMode
            }
        }
    }

    /**
     * 以只读 [StateFlow] 形式获取 Window 的可见性 Flow。
     */
    fun getVisibilityState(window: Window): StateFlow<SystemBarsVisibilityState> {
        return getVisibilityFlow(window)
    }

    // ======================== 内部工具 ========================

    private fun setTransparentBars(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Transparent bar colours let the edge-to-edge content show through behind both bars.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    /**
     * A true light appearance makes the system draw dark icons, so AUTO and DARK both give dark
     * icons and only LIGHT gives light ones.
     */
    private fun isLightStatusBarAppearance(style: BarIconStyle): Boolean {
        return when (style) {
            BarIconStyle.AUTO -> true
            BarIconStyle.DARK -> true
            BarIconStyle.LIGHT -> false
        }
    }

    /**
     * Same mapping as the status bar, applied to navigation bar icons on API 26 and above.
     */
    private fun isLightNavigationBarAppearance(style: BarIconStyle): Boolean {
        return when (style) {
            BarIconStyle.AUTO -> true
            BarIconStyle.DARK -> true
            BarIconStyle.LIGHT -> false
        }
    }

}
