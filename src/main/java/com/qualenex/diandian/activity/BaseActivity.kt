/*
 * Base for the app's activities that pins the font scale to 1.0 and can attach a swipe-back
 * helper. attachBaseContext swaps in a context whose copied configuration has fontScale 1.0, so
 * text ignores the system font size. onCreate builds the helper only when a subclass returns true
 * from isSwipeBackEnabled, onPostCreate forwards to it, and findViewById falls back to it when the
 * normal lookup finds nothing. Each method first lets PatchProxy take the call and, if it does,
 * returns its result or returns early.
 */
package com.qualenex.diandian.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.qualenex.common.swipeback.ISwipeBackHelper
import com.qualenex.common.swipeback.SwipeBackHelperFactory
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.JvmField

open class BaseActivity : AppCompatActivity() {

    /**
     * Stays null unless swipeBackInit ran; JvmField exposes it to Java as a plain field.
     */
    @JvmField
    var swipeBackHelper: ISwipeBackHelper? = null

    private fun normalizeFontScale(context: Context): Context? {
        val proxy = PatchProxy.proxy1Para(
            context,
            this,
            BaseActivity::class.java,
            13839
        )
        if (proxy.isSupported) {
            return proxy.result as Context?
        }
        // Works on a copy so the passed context keeps its own settings; a system scale of 1.3
        // becomes 1.0 only in the new context.
        val config = Configuration(context.resources.configuration)
        config.fontScale = 1.0f
        return context.createConfigurationContext(config)
    }

    override fun attachBaseContext(newBase: Context) {
        if (PatchProxy.proxyVoid1Para(newBase, this, BaseActivity::class.java, 13824)) {
            return
        }
        // Falls back to newBase if no normalized context comes back.
        super.attachBaseContext(normalizeFontScale(newBase) ?: newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, BaseActivity::class.java, 13826)) {
            return
        }
        super.onCreate(savedInstanceState)
        // isSwipeBackEnabled 默认 false，子类可覆写并返回 true 开启侧滑返回
        if (isSwipeBackEnabled()) {
            swipeBackInit()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(
                savedInstanceState,
                this,
                BaseActivity::class.java,
                13827
            )
        ) {
            return
        }
        super.onPostCreate(savedInstanceState)
        // Does nothing when swipe-back is off, because the helper is then null.
        swipeBackHelper?.onPostCreate()
    }

    fun swipeBackInit() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 13829)) {
            return
        }
        swipeBackHelper = SwipeBackHelperFactory.create(this)
        // Reached from onCreate when enabled, so the helper gets onActivityCreate before
        // onPostCreate forwards to it.
        swipeBackHelper?.onActivityCreate()
    }

    open fun isSwipeBackEnabled(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, BaseActivity::class.java, 13830)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return false
    }

    /** Whether the page runs its own open/close animations (pages override it to say so). */
    open fun useCustomTransition(): Boolean = false

    /** Whether the page sets its status and navigation bars itself. */
    open fun useCustomSystemBars(): Boolean = false

    override fun <T : View?> findViewById(id: Int): T? {
        val proxy = PatchProxy.proxy1Para(
            id, this,
            BaseActivity::class.java,
            13828
        )
        if (proxy.isSupported) {
            return proxy.result as T?
        }
        var view: View? = super.findViewById<T>(id)
        // Only a null from the normal lookup reaches the helper; with no helper the null is
        // returned.
        if (view == null) {
            view = swipeBackHelper?.findViewById(id)
        }
        return view as T?
    }

    companion object
}
