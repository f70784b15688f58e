/*
 * Base activity that turns Android lifecycle callbacks into LifecycleEvent values on a
 * BehaviorSubject, so that AutoDispose scopes can end with the screen. It also installs the skin
 * layout inflater factory, tracks the skin manager, colors the status bar, sets up a swipe-back
 * helper and wires an XYToolBar as the action bar. finish() emits the remaining teardown events at
 * once and sets finishCalled, so the later onPause, onStop and onDestroy callbacks do not emit
 * them a second time. Each method first asks PatchProxy whether it handles the call and, if so,
 * returns its result instead.
 */
package com.lorvodex.xhsreactnative.ui

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleScopes
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent
import com.lorvodex.xhstheme.skin.SkinInflaterFactory
import com.lorvodex.xhstheme.utils.ProviderUtils
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import com.lorvodex.xhstheme.view.XYToolBar
import com.lorvodex.xhstheme.view.swipeback.SwipeBackActivityHelper
import io.reactivex.CompletableSource
import io.reactivex.subjects.BehaviorSubject

/**
 * 在基类中统一处理了皮肤以及生命周期事件
 *
 */

open class BaseActivity : AppCompatActivity(), ActivityLifecycleScopeProvider, SkinManager.OnSkinChangeListener {
    private var skinManager: SkinManager? = null

    /**
     * Built in onCreate only when useSkinLayoutInflaterFactory returns true, and installed on the
     * inflater before super.onCreate runs.
     */
    private var skinInflaterFactory: SkinInflaterFactory? = null
    private var progressDialog: ProgressNormalDialog? = null
    private var toolBar: XYToolBar? = null
    private var swipeBackHelper: SwipeBackActivityHelper? = null
    /**
     * When it returns true, finish() returns at once, without emitting events and without
     * finishing the activity.
     */
    var finishInterceptor: ((activity: Context) -> Boolean)? = null
    /**
     * Kept so that onDestroy can finish an action mode that is still open.
     */
    var actionMode: ActionMode? = null
    /**
     * A BehaviorSubject replays its latest event to new subscribers; peekLifecycle reads that
     * value, and the value is null until onCreate emits ON_CREATE.
     */
    val _lifecycleSubject: BehaviorSubject<LifecycleEvent> = BehaviorSubject.create()
    /**
     * Set by finish(); after that, onPause, onStop and onDestroy stop emitting because finish()
     * has already sent those events.
     */
    private var finishCalled = false
    /**
     * When false, the no-argument changeStatusColor returns without doing anything.
     */
    var _onSkinChange: Boolean = true

    override fun requestScope(): CompletableSource {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseActivity::class.java, 69035)
        if (result.isSupported) {
            return result.result as CompletableSource
        }
        // Resolves the scope from this provider's peekLifecycle and correspondingEvents, so a
        // subscription ends at the event that matches the current one.
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    override fun lifecycle(): BehaviorSubject<LifecycleEvent> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseActivity::class.java, 69033)
        if (result.isSupported) {
            return result.result as BehaviorSubject<LifecycleEvent>
        }
        return this._lifecycleSubject
    }

    override fun peekLifecycle(): LifecycleEvent? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseActivity::class.java, 69034)
        if (result.isSupported) {
            return result.result as LifecycleEvent?
        }
        return this._lifecycleSubject.value
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        if (PatchProxy.proxyVoid1Para(mode, this, BaseActivity::class.java, 69042)) {
            return
        }
        super.onActionModeStarted(mode)
        this.actionMode = mode
    }

    open fun useSkinLayoutInflaterFactory(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseActivity::class.java, 69047)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return true
    }

    open fun disableSwipeBack() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69074)) {
            return
        }
        this.swipeBackHelper?.setGestureEnabled(false)
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69044)) {
            return
        } else if (this.finishInterceptor?.invoke(this) == true) {
            return
        } else {
            this.finishCalled = true
            // The events still to come are emitted in order. For example, if the last event was
            // ON_RESUME, then ON_PAUSE, ON_STOP and ON_DESTROY follow. After ON_DESTROY, or when
            // nothing has been emitted yet, no event is sent.
            val event = this.peekLifecycle()
            if (event != null) {
                when (event) {
                    LifecycleEvent.ON_CREATE,
                    LifecycleEvent.ON_START,
                    LifecycleEvent.ON_RESUME -> {
                        this._lifecycleSubject.onNext(LifecycleEvent.ON_PAUSE)
                        this._lifecycleSubject.onNext(LifecycleEvent.ON_STOP)
                        this._lifecycleSubject.onNext(LifecycleEvent.ON_DESTROY)
                    }
                    LifecycleEvent.ON_PAUSE -> {
                        this._lifecycleSubject.onNext(LifecycleEvent.ON_STOP)
                        this._lifecycleSubject.onNext(LifecycleEvent.ON_DESTROY)
                    }
                    LifecycleEvent.ON_STOP -> {
                        this._lifecycleSubject.onNext(LifecycleEvent.ON_DESTROY)
                    }
                    else -> {}
                }
            }
            super.finish()
        }
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<LifecycleEvent> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseActivity::class.java, 69045)
        if (result.isSupported) {
            return result.result as CorrespondingEventsFunction<LifecycleEvent>
        } else {
            return ProviderUtils.activityCorrespondingEvents()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, BaseActivity::class.java, 69036)) {
            return
        }
        // LayoutInflater allows its factory to be set only once, so the skin factory has to be
        // installed before super.onCreate, where AppCompat would otherwise install its own.
        if (this.useSkinLayoutInflaterFactory()) {
            val layoutInflater = LayoutInflater.from(this)
            this.skinInflaterFactory = SkinInflaterFactory(this, layoutInflater)
            LayoutInflaterCompat.setFactory2(layoutInflater, this.skinInflaterFactory!!)
        }
        super.onCreate(savedInstanceState)
        // At this point the lifecycle is below STARTED, so setSkinManager does not track the
        // activity yet.
        this.setSkinManager(SkinManager.getInstance(this))
        this.swipeBackInit()
        // ON_CREATE is emitted only after the superclass, the skin manager and swipe-back setup
        // have run, so subscribers see a created activity.
        this._lifecycleSubject.onNext(LifecycleEvent.ON_CREATE)
        this.skinManager?.addSkinChangeListener(this)
        this.changeStatusColor()
    }

    /**
     * 更换状态栏颜色，但是状态栏按钮仍然需要根据皮肤来选择颜色
     */
    open fun changeStatusColor() {
        // Skipped when skinning is disabled or _onSkinChange is false; otherwise the skin's white
        // color is applied through the overload below.
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69076) ||
            !SkinConfig.isSkinEnabled() || !_onSkinChange
        ) {
            return
        }
        changeStatusColor(SkinResourcesUtils.getWhiteColor())
    }

    override fun onDestroy() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69041)) {
            return
        }
        super.onDestroy()
        // ON_DESTROY is emitted here only when finish() has not already sent it; this covers
        // destruction that does not go through finish(), such as the system destroying the
        // activity.
        if (!this.finishCalled) {
            this._lifecycleSubject.onNext(LifecycleEvent.ON_DESTROY)
        }

        val dialog = this.progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }

        // Unregisters from the skin manager so that skin changes no longer call back into a
        // destroyed activity.
        this.actionMode?.finish()
        this.skinManager?.removeSkinChangeListener(this)
        this.skinManager?.untrackActivity(this)
        this.toolBar = null
    }

    override fun onPause() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69039)) {
            return
        } else {
            super.onPause()
            // Emission is suppressed after finish(), which has already sent ON_PAUSE.
            if (!this.finishCalled) {
                this._lifecycleSubject.onNext(LifecycleEvent.ON_PAUSE)
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, BaseActivity::class.java, 69053)) {
            return
        }
        super.onPostCreate(savedInstanceState)
        this.swipeBackHelper?.finishActivity()
    }

    override fun onResume() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69038)) {
            return
        } else {
            super.onResume()
            // onStart and onResume always emit, because finish() only sends the teardown events.
            this._lifecycleSubject.onNext(LifecycleEvent.ON_RESUME)
        }
    }

    override fun onSkinChange(skinManager: SkinManager?, oldIndex: Int, newIndex: Int) {
        if (PatchProxy.proxyVoid3Para(skinManager, oldIndex, newIndex, this, BaseActivity::class.java, 69052) ||
            this.isDestroyed
        ) {
            return
        }
        skinManager?.trackActivity(this)
        this.changeStatusColor()
    }

    override fun onStart() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69037)) {
            return
        } else {
            super.onStart()
            this._lifecycleSubject.onNext(LifecycleEvent.ON_START)
        }
    }

    override fun onStop() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69040)) {
            return
        } else {
            super.onStop()
            // Emission is suppressed after finish(), which has already sent ON_STOP.
            if (!this.finishCalled) {
                this._lifecycleSubject.onNext(LifecycleEvent.ON_STOP)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(menu, this, BaseActivity::class.java, 69057)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            this.menuInflater.inflate(R.menu.xhs_theme_main, menu)
            return true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(item, this, BaseActivity::class.java, 69056)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            val id = item.getItemId()

            try {
                // The home or up item goes to leftBtnHandle, which finishes the activity unless a
                // subclass overrides it.
                if (id == android.R.id.home) {
                    leftBtnHandle()
                    return true
                } else {
                    // Other items are looked up as views by their item id, which goes through the
                    // findViewById override below, and the view found is passed to rightBtnHandle
                    // before the superclass handles the item.
                    val anchor = this.findViewById<View>(id)
                    if (anchor != null) {
                        rightBtnHandle(anchor)
                    }

                    return super.onOptionsItemSelected(item)
                }
            } catch (e: IllegalStateException) {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(menu, this, BaseActivity::class.java, 69058)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            // The toolbar sets up its right menu before the superclass prepares the menu.
            this.toolBar?.initRightMenu()
            return super.onPrepareOptionsMenu(menu)
        }
    }

    open fun leftBtnHandle() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69070)) {
            return
        } else {
            this.finish()
        }
    }

    open fun rightBtnHandle(view: View) {
        if (PatchProxy.proxyVoid1Para(view, this, BaseActivity::class.java, 69071)) {
            return
        } else if (view.id == R.id.right_btn) {
            this.rightBtnHandle()
        }
    }

    open fun rightBtnHandle() {
    }

    open fun setSkinManager(skinManager: SkinManager?) {
        if (PatchProxy.proxyVoid1Para(skinManager, this, BaseActivity::class.java, 69051)) {
            return
        }
        // Untracks the previous manager first and tracks the new one only when the activity is at
        // least STARTED; a null manager simply clears the field.
        this.skinManager?.untrackActivity(this)
        this.skinManager = skinManager

        if (skinManager != null && this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            skinManager.trackActivity(this)
        }
    }

    fun swipeBackInit() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69072)) {
            return
        } else {
            this.swipeBackHelper = SwipeBackActivityHelper(this)
            // Runs from onCreate after super.onCreate, so findViewById can fall back to the helper
            // from then on.
            this.swipeBackHelper!!.init()
        }
    }

    override fun onContentChanged() {
        if (PatchProxy.proxyVoid0Para(this, BaseActivity::class.java, 69043)) {
            return
        } else {
            super.onContentChanged()
            // Each time the content view changes, the toolbar is found again and the title is
            // reset to an empty string.
            this.initTopBar("")
        }
    }

    /**
     *
     * @param sequence 标题
     */
    open fun initTopBar(sequence: CharSequence?) {
        if (PatchProxy.proxyVoid1Para(sequence, this, BaseActivity::class.java, 69061)) {
            return
        } else {
            // The toolbar is installed only when the view with this id is an XYToolBar; any other
            // view, or no view, leaves toolBar null, and the title is still set.
            val view = this.findViewById<View>(R.id.xhs_theme_actionBar)
            this.toolBar = view as? XYToolBar
            if (this.toolBar != null) {
                this.toolBar?.setContentInsetsRelative(0, 0)
                this.setSupportActionBar(this.toolBar)
                val supportActionBar = this.getSupportActionBar()
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }

            this.setTitle(sequence)
        }
    }

    open fun initUserDefinedTopBar(view: View?) {
        if (PatchProxy.proxyVoid1Para(view, this, BaseActivity::class.java, 69063)) {
            return
        }
        // Installs the toolbar first so that the center view is set on it; this does nothing when
        // no XYToolBar is present.
        initTopBar("")
        this.toolBar?.setCenterView(view)
    }

    open fun changeStatusColor(color: Int) {
        if (PatchProxy.proxyVoid1Para(color, this, BaseActivity::class.java, 69077)) {
            return
        } else if (color != 0) {
            try {
                SkinResourcesUtils.setStatusBarColor(this, color)
                if (SkinConfig.isLightSkinFor(this)) {
                    SkinResourcesUtils.setStatusBarDarkIcons(this)
                } else {
                    SkinResourcesUtils.clearStatusBarDarkIcons(this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun <T : View?> findViewById(id: Int): T? {
        var mid = id
        val result: PatchProxyResult = PatchProxy.proxy1Para(id, this, BaseActivity::class.java, 69055)
        if (result.isSupported) {
            return result.result as T?
        }
        var view: View? = super.findViewById<View>(mid)
        // When the content view has no view with this id, the swipe-back helper is searched as
        // well. The result is cast without a check, so a wrong type parameter fails only where the
        // caller uses the view.
        if (view == null && this.swipeBackHelper != null) {
            view = swipeBackHelper!!.findViewById(mid)
        }
        return view as T?
    }

}
