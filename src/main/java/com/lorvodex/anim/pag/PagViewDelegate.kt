/*
 * Adapts a plugin-provided PAG player, obtained as an IPag service, to the IAnimationView contract
 * that XYAnimationView drives. initView creates the player view in one of two ways. While the
 * process-wide asyncLoaded flag is false, it resolves the plugin off the main thread; afterwards
 * it creates the view directly. startAnimation then loads the PAG file through PAGManager, and
 * once both view and file exist loadPagAnimIntoView binds file, loop count and listener,
 * optionally plays, and drains pagLazyTasks, where scale, play, pause and resume calls made too
 * early were queued. Failures or absent PAG info show fallbackImage instead, and load and play
 * outcomes go to PagApmManager.
 */
package com.lorvodex.anim.pag

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.anim.AnimationInfo
import com.lorvodex.anim.IAnimationListener
import com.lorvodex.anim.IAnimationView
import com.lorvodex.anim.IResourceLoadListener
import com.lorvodex.anim.PAGInfo
import com.lorvodex.anim.XYAnimationView
import com.lorvodex.anim.pag_proxy.IPag
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.externalapi.PetalApi
import com.lorvodex.spi.service.getService
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 *
 * Desc: pagView 代理类
 */
class PagViewDelegate(private val xyAnimationView: XYAnimationView) : IAnimationView {

    /**
     * Selects the big variant when the view is created and maps to animation type 2 (otherwise 1)
     * in APM reports.
     */
    private var bigPagAnim = false
    /**
     * Taken from PAGInfo in startAnimation, 0 when there is no PAGInfo, and handed to setPagFile
     * when the file is bound.
     */
    private var loopCount: Int = 0
    private var resourceListener: IResourceLoadListener? = null
    private var animationListener: IAnimationListener? = null
    /**
     * Filled only while blank, so after the first startAnimation later calls keep reporting the
     * first source.
     */
    private var pagUrl: String = ""
    private var fallbackImage: String = ""
    private var playAnimation: Boolean = true
    private var pagView: View? = null
    /**
     * Holds the bind step when the file finishes loading before the async view exists;
     * loadPagAsync runs it once and clears it.
     */
    private var pendingLoadCallback: (() -> Unit)? = null

    /**
     * Volatile because the async paths may write it off the main thread while the main thread
     * reads it.
     */
    @Volatile
    private var pagViewManager: IPag? = null
    /**
     * Result of PAGManager's loader, reset to null on each startAnimation so control calls queue
     * until the new file arrives.
     */
    private var pagFile: Any? = null

    /**
     * Deferred calls; each task re-invokes its method, which queues itself again if still not
     * ready. Drained only in loadPagAnimIntoView and discarded when a load fails.
     */
    private val pagLazyTasks = ArrayList<() -> Unit>()

    /**
     * Returns the cached manager, retrying the service lookup while it is null; unlike the async
     * variant it never launches the plugin.
     */
    private fun getPagViewManager(): IPag? {
        if (pagViewManager == null) {
            pagViewManager = getPagViewManagerInstance()
        }
        if (pagViewManager != null) {
            return pagViewManager
        }
        return null
    }


    /**
     * Resolves the manager, launching the PAG plugin when the service lookup yields nothing. The
     * immediate-success path also launches animation_widgets once per process before onSuccess;
     * the plugin-launch path does not. onError receives IllegalArgumentException when the plugin
     * launched but the service is still absent, or the PetalLaunchException from a failed launch.
     */
    private fun getPagViewManagerAsync(
        callMethodName: String,
        onSuccess: (IPag) -> Unit
        , onError: (Exception) -> Unit,
    ) {
        val start = System.currentTimeMillis()
        if (pagViewManager == null) {
            pagViewManager = getPagViewManagerInstance()
        }
        if (pagViewManager != null) {
            ensureAnimationWidgets()
            onSuccess(pagViewManager!!)
        } else {
            XHSLog.warnAppLog(TAG, "$TAG getPagViewManagerAsync callMethodName: $callMethodName begin load pag plugin")
            PAGManager.instance.launchPagPlugin({
                pagViewManager = getPagViewManagerInstance()
                if (pagViewManager != null) {
                    onSuccess(pagViewManager!!)
                } else {
                    onError(IllegalArgumentException("launchPagPlugin pagViewManager is null"))
                }
                XHSLog.infoAppLog(
                    TAG,
                    "$TAG getPagViewManagerAsync callMethodName: $callMethodName load pag plugin success duration: ${System.currentTimeMillis() - start} pagViewManager: $pagViewManager"
                )
            }, {pluginName: String, error: PetalLaunchException ->
                onError(error)
                XHSLog.warnAppLog(
                    TAG,
                    "$TAG getPagViewManagerAsync  callMethodName: $callMethodName load pag plugin fail  duration: ${System.currentTimeMillis() - start} error:${error.message}"
                )
            }, true)
        }

    }


    /**
     * Double-checked lookup under this delegate's monitor, so concurrent callers fetch the service
     * once per instance; a null result leaves the field null and is retried on the next call.
     */
    private fun getPagViewManagerInstance(): IPag? {
        if (pagViewManager == null) {
            synchronized(this) {
                if (pagViewManager == null) {
                    pagViewManager = IPag::class.getService()
                    XHSLog.d(TAG, "$TAG getPagViewManagerInstance pagViewManager: $pagViewManager")
                }
            }
        }
        return pagViewManager
    }


    override fun initView(isBigPagAnim: Boolean, provider: ScopeProvider, lp: ViewGroup.LayoutParams) {
        bigPagAnim = isBigPagAnim
        // asyncLoaded is shared by all instances: until one async load succeeds every instance
        // takes the async path, after which later instances create their view synchronously.
        if (!asyncLoaded) {
            loadPagAsync(lp, provider)
        } else {
            loadPagSync(lp)
        }
    }

    override val contentView: View?
        get() = pagView

    override fun play() {
       playPagAnimation()
    }

    override fun pause() {
       pausePagAnimation()
    }

    override fun resume() {
        resumePagAnimation()
    }

    /**
     * Only the listener is dropped; the player itself is not told to stop here.
     */
    override fun stop() {
        animationListener = null
    }

    override fun release() {
        resourceListener = null
    }


    override fun setProgress(progress: Float) {

    }

    override fun setRepeatCount(repeatCount: Int) {

    }

    override fun setScaleType(scaleType: ImageView.ScaleType) {

    }

    /**
     * Waits for both manager and file, so the mode is applied after setPagFile in
     * loadPagAnimIntoView.
     */
    override fun setPagScaleMode(scaleMode: Int) {
        if (pagViewManager == null || pagFile == null) {
            pagLazyTasks.add {
                XHSLog.d(TAG, "$TAG setPagScaleMode run with lazy task")
                setPagScaleMode(scaleMode)
            }
            return
        }
        getPagViewManager()?.setPagScaleMode(scaleMode)
    }

    override fun setFileName(assetName: String) {

    }

    override fun setFallbackImage(fallbackImage: String) {
        this.fallbackImage = fallbackImage
    }

    private fun loadPagAsync(
        lp: ViewGroup.LayoutParams,
        toLifecycle: ScopeProvider
    ) {
        XHSLog.d(TAG, "$TAG loadPagAsync")
        val start = System.currentTimeMillis()
        // subscribeOn moves plugin resolution to the background scheduler, results arrive on the
        // main thread, and AutoDispose drops them once the provider's scope ends.
        io.reactivex.Observable.create<IPag> { emitter ->

            getPagViewManagerAsync("loadPagAsync",{ pagViewManager ->
               emitter.onNext(pagViewManager)
            }) {
                    e: Exception ->
                emitter.onError(e)
            }
        }
            .map { pagViewManager ->
                        val pagView = pagViewManager.createPagView(xyAnimationView.context, bigPagAnim)
                        pagView
                    }
            .subscribeOn(LightExecutor.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(toLifecycle))
            .subscribe({
                val duration = System.currentTimeMillis() - start
                this.pagView = it
                XHSLog.infoAppLog(
                    TAG,
                    "$TAG loadPagAsync success duration: $duration pagView: $pagView XYAnimationView: $xyAnimationView"
                )
                // Attached hidden; it is shown only when loadPagAnimIntoView binds a file, which
                // the pending callback triggers if the file arrived first.
                xyAnimationView.addView(it, lp)
                pagView?.hide()
                pendingLoadCallback?.invoke()
                pendingLoadCallback = null
                // Set only on success, so a failed load keeps later instances on the async path as
                // well.
                asyncLoaded = true
            }) {
                asyncLoaded = false
                XHSLog.warnAppLog(TAG, "$TAG loadPagAsync error:${it.message}")
            }
    }

    private fun loadPagSync(lp: ViewGroup.LayoutParams) {
        val start = System.currentTimeMillis()
        // With no manager an empty View is created instead, so contentView is non-null after this
        // path and addView still receives a child.
        val pagView = getPagViewManager()?.createPagView(xyAnimationView.context, bigPagAnim) ?: View(xyAnimationView.context)
        XHSLog.d(
            TAG,
            "$TAG loadPagSync duration: ${System.currentTimeMillis() - start} pagView: $pagView XYAnimationView: $xyAnimationView"
        )
        xyAnimationView.addView(pagView, lp)
        this.pagView = pagView
        pagView.hide()
    }

    /**
     * Shows the view, hides the fallback, then binds file and listener before play so the player
     * has content when it starts.
     */
    private fun loadPagAnimIntoView(callMethodName: String) {
        pagView?.show()
        xyAnimationView.hideFallbackImage()
        val pagViewManager = getPagViewManager()
        XHSLog.infoAppLog(
            TAG,
            "$TAG loadPagAnimIntoView callMethodName: $callMethodName playAnimation: $playAnimation pagView: $pagView pagViewManager: $pagViewManager play pag animation"
        )
        pagViewManager?.setPagFile(pagFile, loopCount)
        pagViewManager?.setAnimationListener(animationListener, xyAnimationView)
        if (playAnimation) {
            pagViewManager?.play()
            // Third argument 1 marks a played file; fourth is 1 without a fallback image and 2
            // with one; fifth is 2 when the fallback is a network URL, else 1.
            PagApmManager.instance.reportViewPlay(pagUrl, getAnimationType(), 1,
                    if (fallbackImage.isBlank()) 1 else 2,
                    if (PAGManager.instance.isNetworkUrl(fallbackImage)) 2 else 1)
        }
        // Iterates a copy because a task whose preconditions still fail adds itself back to
        // pagLazyTasks; the following clear removes such re-queued tasks too.
        ArrayList(pagLazyTasks).forEach {
            it()
        }
        pagLazyTasks.clear()
    }

    private fun playPagAnimation() {
        // Gates on the view rather than the manager, so with a file but no manager the elvis
        // branch shows the fallback image when one is set.
        if (pagView == null || pagFile == null) {
            pagLazyTasks.add {
                XHSLog.d(TAG, "$TAG playPagAnimation run with lazy task")
                playPagAnimation()
            }
            return
        }
        val pagViewManager = getPagViewManager()
        // play() on a non-null manager yields Unit, so run executes only when the manager is null.
        pagViewManager?.play() ?: run {
            if (fallbackImage.isNotBlank()) {
                xyAnimationView.showFallbackImage(fallbackImage)
            }
        }
        PagApmManager.instance.reportViewPlay(
            pagUrl,
            getAnimationType(),
            if (pagFile != null) 1 else 2,
            if (fallbackImage.isBlank()) 1 else 2,
            if (PAGManager.instance.isNetworkUrl(fallbackImage)) 2 else 1)
    }

    /**
     * Example: bigPagAnim true gives 2, false gives 1, matching the type codes in every APM report
     * here.
     */
    private fun getAnimationType(): Int {
        return if (bigPagAnim) 2 else 1
    }

    private fun cancelPagAnimation() {
        if (pagViewManager == null || pagFile == null) {
            pagLazyTasks.add {
                XHSLog.d(TAG, "$TAG cancelPagAnimation run with lazy task")
                cancelPagAnimation()
            }
            return
        }
        getPagViewManager()?.cancel()
    }


    private fun pausePagAnimation() {
        if (pagViewManager == null || pagFile == null) {
            pagLazyTasks.add {
                XHSLog.d(TAG, "$TAG pausePagAnimation run with lazy task")
                pausePagAnimation()
            }
            return
        }
        getPagViewManager()?.pause()
    }

    private fun resumePagAnimation() {
        if (pagViewManager == null || pagFile == null) {
            pagLazyTasks.add {
                XHSLog.d(TAG, "$TAG resumePagAnimation run with lazy task")
                resumePagAnimation()
            }
            return
        }
        getPagViewManager()?.resume()
    }

    private fun loadPagAnimation(pagInfo: PAGInfo, toLifecycle: ScopeProvider, resourceListener: IResourceLoadListener?) {
        val start = System.currentTimeMillis()
        // Shows the fallback while no manager is cached, covering a possible plugin launch;
        // loadPagAnimIntoView hides it again on success.
        if (pagViewManager == null) {
            xyAnimationView.showFallbackImage(fallbackImage)
        }
        io.reactivex.Observable.create<IPag> { emitter ->
            getPagViewManagerAsync("loadPagAnimation",{ pagViewManager ->
                emitter.onNext(pagViewManager)
            }) {
                    e: Exception ->
                emitter.onError(e)
            }
        }.flatMap {pagViewManager ->
                PAGManager.instance.loadPagObservable(pagInfo, pagViewManager)
        }
            .subscribeOn(LightExecutor.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(toLifecycle))
            .subscribe({
                this.pagFile = it
                val duration = System.currentTimeMillis() - start
                PagApmManager.instance.reportResLoadApm(
                    xyAnimationView.context, duration, true, pagInfo, pagUrl
                )
                resourceListener?.onResourceLoaded()
                XHSLog.infoAppLog(
                    TAG,
                    "$TAG loadPagAnimation load loadPagFile success duration: $duration pagView: $pagView pagFile: $pagFile"
                )
                // If the async view is not created yet, binding is deferred through
                // pendingLoadCallback until loadPagAsync finishes.
                if (pagView != null) {
                    loadPagAnimIntoView("loadAnimation")
                } else {
                    pendingLoadCallback = { loadPagAnimIntoView("loadAnimationCallback") }
                }
            }) {
                XHSLog.warnAppLog(TAG, "$TAG loadPagAnimation failed:${it.message}")
                PagApmManager.instance.reportResLoadApm(
                    xyAnimationView.context, System.currentTimeMillis() - start, false, pagInfo, pagUrl, it.message ?: ""
                )
                // Third argument 2 records that no file was played, using the same fallback codes
                // as the success path.
                PagApmManager.instance.reportViewPlay(
                    pagUrl,
                    getAnimationType(),
                    2,
                    if (fallbackImage.isBlank()) 1 else 2,
                    if (PAGManager.instance.isNetworkUrl(fallbackImage)) 2 else 1)
                resourceListener?.onResourceLoadFailed(it)
                // Queued controls are discarded, so a later successful bind does not replay calls
                // made for this failed load.
                pagLazyTasks.clear()
                xyAnimationView.showFallbackImage(fallbackImage)
            }
    }

    override fun startAnimation(
        animationInfo: AnimationInfo,
        provider: ScopeProvider,
        playAnimation: Boolean,
        animListener: IAnimationListener?,
        resListener: IResourceLoadListener?
    ) {
        // Cleared first so control calls issued before the new file loads are queued, not sent to
        // the previous file.
        pagFile = null
        this.animationListener = animListener
        this.resourceListener = resListener
        val pagInfo = animationInfo.pagInfo
        this.loopCount = pagInfo?.loopCount ?: 0
        this.fallbackImage = animationInfo.fallbackImage
        this.playAnimation = playAnimation
        if (pagUrl.isBlank()) {
            pagUrl = animationInfo.source
        }
        XHSLog.d(
            TAG,
            "$TAG loadAnimation load pag url:${pagInfo?.url} loopCount:${pagInfo?.loopCount} fallbackImage:${fallbackImage}"
        )
        // Without PAGInfo nothing is loaded: only the fallback image shows, and the stored
        // listeners receive no callback from here.
        if (pagInfo != null) {
            loadPagAnimation(pagInfo, provider, resListener)
        } else {
            xyAnimationView.showFallbackImage(fallbackImage)
        }
    }

    companion object {
        private const val TAG = "PagViewDelegate"
        /**
         * Companion fields are shared across every delegate in the process, not per view.
         */
        var asyncLoaded = false
        var pluginLoaded = false
    }

    /**
     * Launches animation_widgets at most once per process through pluginLoaded; the check and set
     * are not synchronized.
     */
    private fun ensureAnimationWidgets() {
        if (!pluginLoaded) {
            PetalApi.launchPlugin("animation_widgets", null)
            pluginLoaded = true
        }
    }

}
