/*
 * Base activity that assembles pluggable components and forwards its lifecycle and window
 * callbacks to them as actions. In onCreate it writes saved component names back into the intent,
 * builds inner components from ServiceLoader and regular components from intent-named and subclass
 * factories, then runs setup phases in a fixed order around super.onCreate and the abstract
 * setupViews. Later callbacks call super first and then send an ActivityAction through the lazily
 * obtained dispatcher with sendActionWithHierarchy. The component names go into saved state under
 * "activity_components", so a recreated activity rebuilds the same set.
 */
package com.lorvodex.business_framework.android.activity

import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.PersistableBundle
import android.view.ActionMode
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.requireActionDispatcher
import com.lorvodex.business_framework.koinscope.IDynamicParentScope
import com.lorvodex.business_framework.koinscope.ScopeNode
import com.lorvodex.business_framework.section.context
import com.lorvodex.business_framework.section.secion.LifecycleScopeProviderWrapper
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.spi.service.getService
import com.lorvodex.systembar.SystemBarsConfig
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsHelper
import com.lorvodex.systembar.SystemBarsManager

abstract class AbsComponentActivity : AppCompatActivity(), IDynamicParentScope, ITagHolder {
    override val scopeNode: ScopeNode by lazy { ScopeNode(this, this) }

    var systemBarsController: SystemBarsController? = null
    /**
     * Consulted by finish(): returning true cancels the finish, while null or false lets it
     * proceed.
     */
    var finishInterceptor: ((Context) -> Boolean)? = null
    private val tags = mutableMapOf<Any, Any>()
    val lifecycleScopeProvider by lazy { LifecycleScopeProviderWrapper(this) }
    val defaultScopeProvider: LifecycleScopeProviderWrapper by lazy {
        LifecycleScopeProviderWrapper(
            this,
            LifecycleScopeProviderWrapper.LifecycleEvent.ON_DESTROY
        )
    }
    /**
     * Null until buildComponents runs in onCreate, then sorted by descending priority.
     */
    var components: List<ActivityComponent>? = null
    var innerComponents: List<InnerActivityComponent>? = null
    /**
     * Holds only the names read from the intent extra, not the default factory names, so saved
     * state never duplicates the defaults.
     */
    var activityComponentNames = arrayListOf<String>()
    /**
     * Subclasses add factories here; their components are merged with the intent-named ones before
     * the combined sort.
     */
    protected open val componentFactories: List<IActivityComponentFactory> = emptyList()
    private val activityActionDispatcher by lazy { requireActionDispatcher() }
    /**
     * Resolved as service names in buildComponentsFromIntent unless shouldAddDefaultComponents is
     * overridden to return false.
     */
    private val defaultComponentFactoryNames = listOf(
        "SwipeBackActivityComponentFactory",
        "FontSizeActivityComponentFactory",
        "ScreenSizeChangeActivityComponentFactory",
        "OrientationAdaptationActivityComponentFactory"
    )

    /**
     * The merged list is sorted again as a whole, so a subclass component with priority 7 runs
     * before an intent-named component with priority 3 even though the intent list was added
     * first.
     */
    private fun buildComponents() {
        innerComponents = ServiceLoader.create(IActivityInnerComponentFactory::class.java).all
            .map { it.create(this) }.sortedByDescending { it.getPriority() }
        val allComponents = mutableListOf<ActivityComponent>().apply {
            addAll(buildComponentsFromIntent())
            addAll(componentFactories.map { it.create(this@AbsComponentActivity) })
        }

        components = allComponents.sortedByDescending { it.getPriority() }
    }

    /**
     * Names are taken as defaults first, then intent names. Each name must map to a registered
     * IActivityComponentFactory, or the !! throws NullPointerException. As a side effect,
     * activityComponentNames is replaced with the current intent extra, or an empty list when the
     * extra is missing.
     */
    private fun buildComponentsFromIntent(): List<ActivityComponent> {
        val ret = mutableListOf<String>()
        if(shouldAddDefaultComponents()){
            ret.addAll(defaultComponentFactoryNames)
        }
        activityComponentNames =
            intent.getStringArrayListExtra("activity_components")
                ?: arrayListOf()
        ret.addAll(activityComponentNames)
        return ret.map {
            IActivityComponentFactory::class.getService(it)!!.create(this)
        }.sortedByDescending { it.getPriority() }
    }

    /**
     * Inner components always run before regular ones regardless of priority; each list keeps its
     * own descending-priority order.
     */
    private fun forEachComponent(block: (ActivityComponent) -> Unit) {
        innerComponents?.forEach(block)
        components?.forEach(block)
    }

    /**
     * Must run before buildComponents so the names saved by onSaveInstanceState are read back from
     * the intent; on a first launch the bundle is null and the intent is left unchanged.
     */
    private fun restoreComponentNames(savedInstanceState: Bundle?) {
        savedInstanceState?.getStringArrayList("activity_components")?.let {
            intent.putStringArrayListExtra("activity_components", it)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(context.attachContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        systemBarsController = createSystemBarsController()
        fixSavedStateClassLoaders(savedInstanceState)
        restoreComponentNames(savedInstanceState)
        onPrepare(savedInstanceState)
        buildComponents()
        buildComponentsFromIntent()
        // Every component gets onReady before the framework's onCreate, but only inner components
        // receive beforeSuperOnCreated.
        forEachComponent { it.onReady() }
        innerComponents?.forEach { it.beforeSuperOnCreated() }
        dispatchAction(ActivityAction.BeforeSuperOnCreateAction(savedInstanceState))
        super.onCreate(savedInstanceState)
        onAfterSuperCreate(savedInstanceState)
        dispatchAction(ActivityAction.BeforeViewCreateAction(savedInstanceState))
        setupViews(savedInstanceState)
        onAfterViewCreate(savedInstanceState)
        dispatchAction(ActivityAction.AfterViewCreateAction(savedInstanceState))
        // Seeds lastConfiguration so the first onConfigurationChanged can report the configuration
        // the activity was created with.
        lastConfiguration.setTo(resources.configuration)
    }

    open fun onAfterSuperCreate(savedInstanceState: Bundle?) {

    }

    /**
     * Returns null when SystemBarsHelper reports system bars disabled for this activity;
     * subclasses can override to supply their own controller.
     */
    open fun createSystemBarsController(): SystemBarsController? {
        return if (SystemBarsHelper.isSystemBarsEnabled(this)) {
            SystemBarsManager.setup(this, SystemBarsConfig())
        } else {
            null
        }
    }

    fun onPrepare(savedInstanceState: Bundle?) {

    }

    @CallSuper
    protected open fun onAfterViewCreate(savedInstanceState: Bundle?) {
        forEachComponent { it.onCreate2(savedInstanceState) }
    }

    protected abstract fun setupViews(savedInstanceState: Bundle?)

    override fun finish() {
        // A null interceptor yields null, which is not equal to true, so finish proceeds.
        if (finishInterceptor?.invoke(this) == true) {
            return
        }
        super.finish()
    }

    fun getActionDispatcher(): ActionDispatcher = activityActionDispatcher

    open fun shouldAddDefaultComponents() = true

    /**
     * Every resources lookup dispatches an OnGetResourceAction carrying the same Resources object,
     * letting components act on it before the caller uses it.
     */
    override fun getResources(): Resources {
        return super.getResources().also {
            dispatchAction(InnerActivityAction.OnGetResourceAction(it))
        }
    }

    /**
     * Backs ITagHolder with the private map, so callers share one mutable map for the activity's
     * lifetime.
     */
    override val tagHolder: MutableMap<Any, Any> get() = tags

    override fun onActionModeStarted(mode: ActionMode?) {
        super.onActionModeStarted(mode)
        dispatchAction(ActivityAction.OnActionModeStartedAction(mode))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatchAction(ActivityAction.OnActivityResultAction(requestCode, resultCode, data))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dispatchAction(ActivityAction.OnBackPressedAction())
    }

    private val lastConfiguration = Configuration()

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The previous configuration is copied before lastConfiguration is overwritten, so the
        // action receives both old and new values, for example an old portrait orientation next to
        // a new landscape one.
        val lastConfig = Configuration(lastConfiguration)
        super.onConfigurationChanged(newConfig)
        lastConfiguration.setTo(newConfig)
        dispatchAction(ActivityAction.OnConfigurationChangeAction(lastConfig, newConfig))
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        dispatchAction(ActivityAction.OnEnterAnimationCompleteAction())
    }

    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        dispatchAction(
            ActivityAction.OnMultiWindowModeChangeAction(isInMultiWindowMode, newConfig)
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        dispatchAction(ActivityAction.OnNewIntentAction(intent))
    }

    override fun onPause() {
        super.onPause()
        dispatchAction(ActivityAction.OnPauseAction())
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        dispatchAction(
            ActivityAction.OnPictureInPictureModeChangeAction(
                isInPictureInPictureMode,
                newConfig
            )
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        dispatchAction(ActivityAction.OnPostCreateAction(savedInstanceState))
    }

    override fun onResume() {
        super.onResume()
        dispatchAction(ActivityAction.OnResumeAction())
    }

    /**
     * This overload also stores the component names, so recreation through either save path
     * restores them via restoreComponentNames.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putStringArrayList(
            "activity_components",
            activityComponentNames
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList("activity_components", activityComponentNames)
    }

    override fun onStop() {
        // Runs a save-state pass into a throwaway bundle before stopping
        Instrumentation().callActivityOnSaveInstanceState(this, Bundle())
        super.onStop()
        dispatchAction(ActivityAction.OnStopAction())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        dispatchAction(ActivityAction.OnWindowFocusChangeAction(hasFocus))
    }

    /**
     * Every forwarded callback funnels through here, so each ActivityAction is sent with
     * sendActionWithHierarchy on the same lazily created dispatcher.
     */
    fun dispatchAction(action: ActivityAction) {
        getActionDispatcher().sendActionWithHierarchy(action)
    }

    companion object
}
