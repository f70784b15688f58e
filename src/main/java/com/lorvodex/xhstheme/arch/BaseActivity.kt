/*
 * Base activity that wires skinning, swipe-back, a custom toolbar, a progress dialog and an
 * AutoDispose lifecycle stream into every screen. onCreate installs the skin inflater factory,
 * registers with the SkinManager and emits ON_CREATE, and each later callback pushes its event
 * into lifecycleSubject. finish() and the pause/stop/destroy callbacks share the finishIsCalled
 * flag, so each closing event is emitted once, either by finish() or by the system. The toolbar is
 * rebuilt in onContentChanged, so subclasses must call setContentView before using the toolbar
 * helpers.
 */
package com.lorvodex.xhstheme.arch

import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleScopes
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.arch.ActivityLifecycleScopeProvider.LifecycleEvent
import com.lorvodex.xhstheme.skin.SkinInflaterFactory
import com.lorvodex.xhstheme.utils.ProviderUtils
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import com.lorvodex.xhstheme.view.XYToolBar
import com.lorvodex.xhstheme.view.swipeback.SwipeBackActivityHelper
import io.reactivex.CompletableSource
import io.reactivex.subjects.BehaviorSubject

open class BaseActivity : AppCompatActivity(), ActivityLifecycleScopeProvider, SkinManager.OnSkinChangeListener {
    var mToolBar: XYToolBar? = null
    private var mActionMode: ActionMode? = null
    private var mSkinInflaterFactory: SkinInflaterFactory? = null
    private var mSkinManager: SkinManager? = null
    var mSwipeBackHelper: SwipeBackActivityHelper? = null
    /**
     * BehaviorSubject keeps the latest event, so late subscribers and peekLifecycle see the
     * current state; it holds no value before onCreate.
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityLifecycleScopeProvider.LifecycleEvent>()
    var mProgressDialog: ProgressNormalDialog? = null
    var handleStatusBar = true

    /**
     * return true for intercept
     */
    private var finishInterceptor: ((Context) -> Boolean)? = null

    /**
     * Set by finish() after it has emitted the remaining closing events, so onPause, onStop and
     * onDestroy do not emit them a second time.
     */
    private var finishIsCalled = false

    private fun swipeBackInit() {
        mSwipeBackHelper = SwipeBackActivityHelper(this)
        mSwipeBackHelper?.init()
    }

    open fun useSkinLayoutInflaterFactory(): Boolean {
        return true
    }

    /**
     * AutoDispose reads peekLifecycle, maps it through correspondingEvents to the ending event and
     * completes when lifecycle() emits that event.
     */
    override fun requestScope(): CompletableSource {
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    override fun lifecycle(): BehaviorSubject<ActivityLifecycleScopeProvider.LifecycleEvent> {
        return lifecycleSubject
    }

    override fun peekLifecycle(): ActivityLifecycleScopeProvider.LifecycleEvent? {
        return lifecycleSubject.value
    }

    override fun correspondingEvents(): CorrespondingEventsFunction<ActivityLifecycleScopeProvider.LifecycleEvent> {
        return ProviderUtils.activityCorrespondingEvents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory goes in before super.onCreate so it is installed ahead of AppCompat's own
        // view factory, since a LayoutInflater accepts a factory only once.
        if (useSkinLayoutInflaterFactory()) {
            val layoutInflater = LayoutInflater.from(this)
            mSkinInflaterFactory = SkinInflaterFactory(this, layoutInflater)
            LayoutInflaterCompat.setFactory2(layoutInflater, mSkinInflaterFactory!!)
        }
        super.onCreate(savedInstanceState)
        setSkinManager(SkinManager.getInstance(this))

        swipeBackInit()
        lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_CREATE)

        // Registration happens after the manager is set, so onSkinChange can re-track this
        // activity and refresh the status bar.
        mSkinManager?.addSkinChangeListener(this)
        changeStatusColor()
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        super.onActionModeStarted(mode)
        // Kept so onDestroy can end an action mode that is still open.
        mActionMode = mode
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // Runs on every setContentView, so the toolbar reference and support action bar always
        // follow the current layout, starting with an empty title.
        initTopBar("")
    }

    open fun setSkinManager(mSkinManager: SkinManager?) {
        if (this.mSkinManager != null && this.mSkinManager != null) {
            this.mSkinManager?.untrackActivity(this)
        }
        this.mSkinManager = mSkinManager
        // `lifecycle` here is the androidx Lifecycle, not the event subject. When this is called
        // from onCreate the activity is not yet STARTED, so tracking waits until onSkinChange.
        if (mSkinManager != null && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            mSkinManager.trackActivity(this)
        }
    }

    open fun rightBtnHandle() {}
    open fun leftBtnHandle() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        try {
            // The home/up item runs leftBtnHandle, which finishes the activity by default.
            if (id == android.R.id.home) {
                leftBtnHandle()
                return true
            }

            // Any other item is matched to a view with the same id. rightBtnHandle(View) then acts
            // only on R.id.right_btn, and the call still falls through to super.
            findViewById<View>(id)?.let { rightBtnHandle(it) }
        } catch (e: IllegalStateException) {
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        if (!finishIsCalled) {
            lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_PAUSE)
        }
    }

    override fun onStop() {
        super.onStop()
        if (!finishIsCalled) {
            lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!finishIsCalled) {
            lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY)
        }
        if (mProgressDialog != null) {
            if (mProgressDialog?.isShowing == true) {
                mProgressDialog?.dismiss()
            }
        }
        mActionMode?.finish()
        mSkinManager?.removeSkinChangeListener(this)
        mSkinManager?.untrackActivity(this)
        mToolBar = null
    }

    override fun finish() {
        // An interceptor returning true cancels the finish: no events are emitted and
        // finishIsCalled stays false.
        if (finishInterceptor != null && finishInterceptor?.invoke(this) == true) {
            return
        }
        finishIsCalled = true

        // emit the lifecycle events that are still missing before finishing
        when (peekLifecycle()) {
            LifecycleEvent.ON_CREATE, LifecycleEvent.ON_START, LifecycleEvent.ON_RESUME -> {
                lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_PAUSE)
                lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP)
                lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY)
            }
            LifecycleEvent.ON_PAUSE -> {
                lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_STOP)
                lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY)
            }
            LifecycleEvent.ON_STOP -> {
                lifecycleSubject.onNext(ActivityLifecycleScopeProvider.LifecycleEvent.ON_DESTROY)
            }
            else -> {
            }
        }

        super.finish()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mSwipeBackHelper?.finishActivity()
    }


    override fun <T : View?> findViewById(id: Int): T? {
        // Views that are not in the content hierarchy are looked up through the swipe-back helper
        // as a fallback.
        var view: View? = super.findViewById<View>(id)
        if (view == null) {
            view = mSwipeBackHelper?.findViewById(id)
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.xhs_theme_main, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        mToolBar?.initRightMenu()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onSkinChange(skinManager: SkinManager?, oldSkin: Int, newSkin: Int) {
        // Skin changes can reach a destroyed activity that is still registered, so those are
        // ignored.
        if (isDestroyed) {
            return
        }
        skinManager?.trackActivity(this)
        changeStatusColor()
    }

    open fun rightBtnHandle(
            view: View
    ) {
        if (view.id == R.id.right_btn) {
            rightBtnHandle()
        }
    }


    open fun setTopBarTitle(title: String?) {
        mToolBar?.setTitle(title)
        mToolBar?.postInvalidate()
    }

    open fun initTopBar(
            resId: Int
    ) {
        initTopBar(getString(resId))
    }

    open fun initUserDefinedTopBar(v: View?) {
        // The toolbar is set up first so that the custom center view is placed on the current
        // toolbar.
        initTopBar("")
        mToolBar?.setCenterView(v)
    }

    open fun initTopBar(title: CharSequence?) {
        // The toolbar is optional. If the layout has no XYToolBar under this id, mToolBar becomes
        // null and every toolbar helper below does nothing.
        val actionBar = findViewById<View>(R.id.xhs_theme_actionBar)
        mToolBar = actionBar as? XYToolBar

        if (mToolBar != null) {
            mToolBar?.setContentInsetsRelative(0, 0)
            setSupportActionBar(mToolBar)
            val ab = supportActionBar
            // Shows the up arrow, whose clicks arrive as android.R.id.home in
            // onOptionsItemSelected.
            ab?.setDisplayHomeAsUpEnabled(true)
        }
        setTitle(title)
    }

    /**
     * @param isVisibility  是否显示
     * @param stringResource 右图标资源
     */
    open fun initRightBtn(
            isVisibility: Boolean,
            @DrawableRes stringResource: Int
    ) {
        mToolBar?.setRightIcon(isVisibility, stringResource)
    }

    /**
     * @param isVisibility  是否显示
     * @param backStringResource  背景图标资源
     */
    open fun initLeftBtn(isVisibility: Boolean, backStringResource: Int) {
        mToolBar?.setLeftIcon(isVisibility, backStringResource)
    }

    /**
     * @param isVisibility 是否显示
     */
    open fun initLeftBtn(isVisibility: Boolean) {
        initLeftBtn(isVisibility, R.drawable.back_left_b)
    }

    /**
     * @param isVisibility   是否显示
     * @param str        文字的icon字符
     * @param colorResId 文字的icon颜色资源
     */
    open fun initRightBtn(isVisibility: Boolean, str: CharSequence?, colorResId: Int) {
        // Clicks on this text action go straight to the no-argument rightBtnHandle, bypassing the
        // menu path.
        mToolBar?.createRightActionView(isVisibility, str, colorResId) { this@BaseActivity.rightBtnHandle() }
    }

    /**
     * @param isVisibility   是否显示
     * @param str        文字的icon字符
     */

    open fun initRightBtn(isVisibility: Boolean, str: CharSequence?) {
        mToolBar?.setRightTitle(isVisibility, str)
    }

    /**
     * @param isVisibility   是否显示
     * @param text       文字内容
     */

    open fun initLeftBtn(isVisibility: Boolean, text: CharSequence?) {
        // Clicks on the left text go to leftBtnHandle, which calls finish() unless it is
        // overridden.
        mToolBar?.setLeftText(isVisibility, text) { this@BaseActivity.leftBtnHandle() }
    }

    open fun showProgressDialog() {
        // A finishing activity gets no dialog. Otherwise the work is posted to the UI thread, so
        // this may be called from background threads.
        if (isFinishing) {
            return
        }
        runOnUiThread {
            // The dialog is created once on first use and reused afterwards, with the isDestroyed
            // check repeated because the posted block may run late.
            if (mProgressDialog == null && !isDestroyed) {
                mProgressDialog = ProgressNormalDialog.create(this)
            }
            if (mProgressDialog != null && !isDestroyed) {
                mProgressDialog?.show()
            }
        }
    }

    open fun hideProgressDialog() {
        if (isFinishing) {
            return
        }

        // Dismissal is posted to the UI thread like showProgressDialog; a dialog that was never
        // created or is already hidden is left alone.
        runOnUiThread {
            val progressDialog = mProgressDialog
            if (progressDialog != null) {
                if (progressDialog.isShowing && !isDestroyed) {
                    mProgressDialog?.dismiss()
                }
            }
        }
    }


    open fun changeStatusColor(color: Int) {
        // A colour of 0 is treated as "no colour" and leaves the status bar unchanged.
        if (color == 0) {
            return
        }
        try {
            SkinResourcesUtils.setStatusBarColor(this, color)
            // Light skins get dark status-bar icons so they stay readable on a light bar; other
            // skins have those icons cleared.
            if (SkinConfig.isLightSkinFor(this)) {
                SkinResourcesUtils.setStatusBarDarkIcons(this)
            } else {
                SkinResourcesUtils.clearStatusBarDarkIcons(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun changeStatusColor() {
        // Subclasses can set handleStatusBar to false to keep their own status-bar styling while
        // skins are active.
        if (SkinConfig.isSkinEnabled() && handleStatusBar) {
            changeStatusColor(SkinResourcesUtils.getWhiteColor())
        }
    }

    open fun disableSwipeBack() {
        mSwipeBackHelper?.setGestureEnabled(false)
    }

    open fun enableSwipeBack() {
        mSwipeBackHelper?.setGestureEnabled(true)
    }

    open fun getInflaterFactory(): SkinInflaterFactory? {
        return mSkinInflaterFactory
    }

    open fun getSkinManager(): SkinManager? {
        return mSkinManager
    }

    open fun getSwipeBackHelper(): SwipeBackActivityHelper? {
        return mSwipeBackHelper
    }

    open fun getTopBar(): XYToolBar? {
        return mToolBar
    }

    /**
     * Passing null removes the interceptor, so finish() always proceeds.
     */
    open fun setFinishInterceptor(function: ((Context) -> Boolean)?) {
        finishInterceptor = function
    }
}
