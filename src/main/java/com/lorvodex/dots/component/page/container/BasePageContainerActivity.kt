/*
 * Hosts page scenes as fragments inside one activity and hands context wrapping, inflater setup,
 * touch handling, finish interception, configuration changes and skin release to a decorator that
 * is fetched from the host registry on every access. The first scene opens from the launch intent
 * only on a fresh start, and later intents replace it through DotsPageNavigator. A scene requested
 * after the fragment manager has saved state is parked in pendingScene, kept across recreation,
 * and replayed in onResumeFragments. Back presses go to the current container fragment first, then
 * fall through to the dispatcher's other handlers.
 */
package com.lorvodex.dots.component.page.container

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerActions
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerActivityDecorator
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerHostRegistry
import com.lorvodex.dots.component.page.container.comm.utils.DotsPageNavigator
import com.lorvodex.dots.component.page.container.comm.utils.DotsPageRouteParser

abstract class BasePageContainerActivity : AppCompatActivity(), DotsPageContainerActions {

    /**
     * Holds the scene type and a copy of its params while they wait for the fragment manager to
     * accept transactions. showScene clears it once the scene is committed.
     */
    private var pendingScene: Pair<String, Bundle>? = null
    var restoring: Boolean = false

    /**
     * 通过 Host Registry 拿到 Decorator。
     */
    val decorator: DotsPageContainerActivityDecorator
        get() = DotsPageContainerHostRegistry.requireHost().decorator()

    override fun attachBaseContext(newBase: Context) {
        // The module check runs before the decorator is touched, so an uninitialized module center
        // fails here with IllegalStateException.
        ensureModuleReady()
        super.attachBaseContext(decorator.wrapBaseContext(this, newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val decorator = decorator
        // This runs before super.onCreate, so the decorator gets the inflater before the framework
        // restores fragments and views.
        decorator.onInflaterCreated(this, LayoutInflater.from(this))

        super.onCreate(savedInstanceState)

        setContentView(R.layout.dots_component_page_container)

        // The scene opens only on a fresh start. After recreation the fragment manager restores
        // the existing scene, and opening it again would add a second one.
        if (savedInstanceState == null) {
            DotsPageNavigator.openFromIntent(supportFragmentManager, intent)
        }

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed(this)
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)

        if (savedInstanceState != null) {
            val params = savedInstanceState.getBundle("pending_scene_params")
            val type = savedInstanceState.getString("pending_scene_type")
            // Both keys must be present; a half-saved pair is dropped.
            if (params != null && type != null) pendingScene = type to params
        }

        this.decorator.onPostCreate(this, savedInstanceState)
    }

    private fun handleBackPressed(callback: OnBackPressedCallback) {
        val fragment = currentFragment
        if (fragment?.handleBack() == true) {
            return
        }
        // Disabling this callback makes the re-dispatch skip it, so the next enabled handler or
        // the default finish handles the press instead of this method being called again. The
        // finally block re-enables it even if that dispatch throws.
        callback.isEnabled = false
        try {
            onBackPressedDispatcher.onBackPressed()
        } finally {
            callback.isEnabled = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)

        val type = DotsPageRouteParser.parseSceneType(intent)
        val params = DotsPageRouteParser.buildParams(intent)
        showScene(type, params)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Replays a scene deferred by showScene. State is no longer saved at this point, so
        // showScene commits the scene and clears pendingScene.
        pendingScene?.let { (type, params) ->
            showScene(type, params)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        pendingScene?.let { (t, p) ->
            outState.putString("pending_scene_type", t)
            outState.putBundle("pending_scene_params", p)
        }
        super.onSaveInstanceState(outState)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A non-null result from the decorator is returned as the outcome and skips normal
        // dispatch.
        decorator.onActivityTouchEvent(this, ev)?.let { return it }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        // When the decorator intercepts, finish does nothing, and this also applies to the default
        // back path used above.
        if (decorator.shouldInterceptBack(this)) {
            return
        }
        super.finish()
    }

    /** config 改变时把 decorator 也通知一下 */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        decorator.onConfigurationChanged(this, configuration)
    }

    override fun onDestroy() {
        decorator.releaseSkin(this)
        super.onDestroy()
    }

    fun showScene(type: String, params: Bundle) {
        // After onSaveInstanceState a fragment commit would throw, so the request is parked. Its
        // params are copied so that later changes by the caller don't alter it.
        if (supportFragmentManager.isStateSaved) {
            // 状态已保存时先挂起，等 onResumeFragments 再执行
            pendingScene = type to Bundle(params)
            return
        }

        pendingScene = null
        DotsPageNavigator.replaceScene(
            fragmentManager = supportFragmentManager,
            sceneType = type,
            params = params
        )
    }

    /**
     * Null when the container slot is empty or holds a fragment of another type; handleBackPressed
     * then goes straight to the dispatcher.
     */
    val currentFragment: DotsPageContainerFragment?
        get() = supportFragmentManager.findFragmentById(R.id.dots_component_page_container_root)
                as? DotsPageContainerFragment

    /**
     * Open so subclasses can replace the readiness check.
     */
    open fun ensureModuleReady() {
        check(DotsModuleCenter.isReady()) { "DotsModuleCenter must be initialized by the host" }
    }

    companion object
}
