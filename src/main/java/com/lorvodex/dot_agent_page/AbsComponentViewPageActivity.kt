/*
 * Base activity that turns Android lifecycle and window callbacks into ViewPageActivityAction
 * objects, sent through one lazily built ActionDispatcher, and that holds a container of activity
 * helpers. Each override calls the framework method first and dispatches afterwards. The exception
 * is onCreate, which also dispatches before anything else and runs initPresenter, super.onCreate,
 * initViews and onAfterCreate in that fixed order. A Configuration snapshot kept across calls lets
 * configuration changes report both the old and new values. Helpers that are ActivityHelper
 * instances run as soon as they are registered, and the container is cleaned up when the activity
 * is destroyed.
 */
package com.lorvodex.dot_agent_page

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.ActionMode
import androidx.annotation.CallSuper
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.getActionDispatcher
import com.lorvodex.business_framework.android.activity.ITagHolder
import com.lorvodex.dots.terpsi.ActivityHelper
import com.lorvodex.dots.terpsi.ActivityHelperContainer
import com.lorvodex.dots.terpsi.IActivityHelper
import com.lorvodex.dots.terpsi.IActivityHelperRegister

abstract class AbsComponentViewPageActivity<PAGE : IViewPage<*, *, *>> : IViewPageActivity<PAGE>(), IActivityHelperRegister, ITagHolder {
    private val tagMap = mutableMapOf<Any, Any>()
    /**
     * Resolved once, on first use, through the imported getActionDispatcher called on this
     * activity typed as ITagHolder. Every later dispatch, and the getActionDispatcher override,
     * reuses that single instance.
     */
    private val actionDispatcherLazy = lazy { (this as ITagHolder).getActionDispatcher() }
    private val helperContainerLazy = lazy { ActivityHelperContainer() }
    /**
     * Holds the last configuration seen so that a change can report what it replaced. onCreate
     * seeds it from resources.configuration, and onConfigurationChanged overwrites it in place.
     */
    private val lastConfiguration = Configuration()

    val activityActionDispatcher: ActionDispatcher
        get() = actionDispatcherLazy.value

    override val tagHolder: MutableMap<Any, Any>
        get() = tagMap

    internal val helperContainer: ActivityHelperContainer
        get() = helperContainerLazy.value

    /**
     * Stores the helper first, then runs it at once only if it is an ActivityHelper. A plain
     * IActivityHelper is only stored, and is cleaned up with the container in onDestroy.
     */
    open fun registerHelper(helper: IActivityHelper) {
        helperContainer.registerHelper(helper)
        if (helper is ActivityHelper) {
            helper.execute()
        }
    }

    /**
     * A disabled helper is neither stored nor executed, so the onDestroy cleanup never touches it.
     */
    fun registerHelperIfEnabled(helper: ActivityHelper) {
        if (helper.isEnabled) {
            registerHelper(helper)
        }
    }

    abstract fun initViews()

    @CallSuper
    open fun onAfterCreate(savedInstanceState: Bundle?) {
    }

    abstract fun initPresenter()

    override fun onActionModeStarted(mode: ActionMode?) {
        super.onActionModeStarted(mode)
        dispatchAction(ViewPageActivityAction.OnActionModeStartedAction(mode))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dispatchAction(ViewPageActivityAction.OnActivityResultAction(requestCode, resultCode, data))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dispatchAction(ViewPageActivityAction.OnBackPressedAction())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Copied before setTo on the next lines, because setTo mutates the shared snapshot.
        // Without the copy, the action would carry newConfig as both the old and the new value.
        val oldConfig = Configuration(lastConfiguration)
        super.onConfigurationChanged(newConfig)
        lastConfiguration.setTo(newConfig)
        dispatchAction(ViewPageActivityAction.OnConfigurationChangeAction(oldConfig, newConfig))
    }

    /**
     * BeforeSuperOnCreateAction goes out before the presenter or views exist. initPresenter runs
     * before super.onCreate, and initViews after it. The baseline configuration is recorded last,
     * so the first change reports against the configuration at creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        dispatchAction(ViewPageActivityAction.BeforeSuperOnCreateAction(savedInstanceState))
        initPresenter()
        super.onCreate(savedInstanceState)
        initViews()
        onAfterCreate(savedInstanceState)
        dispatchAction(ViewPageActivityAction.AfterViewCreateAction(savedInstanceState))
        lastConfiguration.setTo(resources.configuration)
    }

    /**
     * Helpers are cleaned up before super.onDestroy, and OnDestroyAction is sent only after it, so
     * listeners receive it once the framework teardown has run.
     */
    override fun onDestroy() {
        helperContainer.cleanup()
        super.onDestroy()
        dispatchAction(ViewPageActivityAction.OnDestroyAction())
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        dispatchAction(ViewPageActivityAction.OnEnterAnimationCompleteAction())
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        dispatchAction(ViewPageActivityAction.OnMultiWindowModeChangeAction(isInMultiWindowMode, newConfig))
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        dispatchAction(ViewPageActivityAction.OnNewIntentAction(intent))
    }

    override fun onPause() {
        super.onPause()
        dispatchAction(ViewPageActivityAction.OnPauseAction())
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        dispatchAction(ViewPageActivityAction.OnPictureInPictureModeChangeAction(isInPictureInPictureMode, newConfig))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        dispatchAction(ViewPageActivityAction.OnPostCreateAction(savedInstanceState))
    }

    override fun onResume() {
        super.onResume()
        dispatchAction(ViewPageActivityAction.OnResumeAction())
    }

    override fun onStop() {
        super.onStop()
        dispatchAction(ViewPageActivityAction.OnStopAction())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        dispatchAction(ViewPageActivityAction.OnWindowFocusChangeAction(hasFocus))
    }

    /**
     * Every lifecycle override funnels through here, so subclasses and helpers can post custom
     * actions the same way.
     */
    fun dispatchAction(action: ViewPageActivityAction) {
        activityActionDispatcher.sendActionWithHierarchy(action)
    }

    override fun getActionDispatcher(): ActionDispatcher = activityActionDispatcher
}
