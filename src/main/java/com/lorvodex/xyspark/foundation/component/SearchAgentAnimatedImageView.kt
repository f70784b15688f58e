/*
 * Loads an image through the Fresco pipeline's decoded-image fetch instead of the parent's own
 * loading whenever load_by_decode is true, turns the result into a drawable with a
 * memory-optimized animation factory, and installs that drawable on the view's thread. The lock
 * guards a request id that ties each data source, pending render and callback to one load.
 * cancelPendingLoads and reset both bump that id, so any later callback whose id no longer matches
 * closes its image reference and does nothing. A decoded reference waits in pendingRenders until
 * its posted runnable takes it over, then stays in currentReference until it is replaced or reset.
 */
package com.lorvodex.xyspark.foundation.component

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.executors.DefaultSerialExecutorService
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.logging.FLog
import com.facebook.common.references.CloseableReference
import com.facebook.common.time.RealtimeSinceBootClock
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.DefaultDrawableFactory
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.kitt.component.DslGifListener
import com.lorvodex.android.xycanvas.kitt.component.DslImageComponent

open class SearchAgentAnimatedImageView(context: CanvasContext) : DslImageComponent(context) {

    /**
     * Written during binding and destroy, and read by pipeline callbacks on other threads; while
     * it is false, isLatest treats every id as stale.
     */
    @Volatile
    private var loadByDecode = false

    // Incremented on every new load or reset so that stale callbacks can be ignored.
    private var requestId = 0L

    /**
     * The fetch for the latest request, closed and cleared each time the id is bumped.
     */
    private var dataSource: DataSource<CloseableReference<CloseableImage>>? = null

    /**
     * Keeps the decoded image behind the displayed drawable alive; it is closed only when a newer
     * render replaces it or reset runs.
     */
    private var currentReference: CloseableReference<CloseableImage>? = null

    /**
     * Guards requestId, dataSource, currentReference and pendingRenders.
     */
    private val lock = Any()

    /**
     * Maps each posted render runnable to the reference it will take over; whichever code removes
     * the entry (the runnable, a failed post or a cancel) must close or keep that reference.
     */
    private val pendingRenders = LinkedHashMap<Runnable, CloseableReference<CloseableImage>>()

    override fun type(): String = "SearchAgentAnimatedImageView"

    /**
     * Returning true means this class has taken over the load; false leaves the url to the parent.
     */
    override fun isImageLoadHandled(url: String): Boolean {
        if (loadByDecode) {
            loadWithFetchDecodedImage(url)
            return true
        }
        return false
    }

    override fun onBindAttributes(attributes: Map<String, Any?>) {
        val nextLoadByDecode = NodeAttributes(attributes).booleanOf("load_by_decode") ?: false
        // Only a switch from true to false tears down the decoded load, stopping the animation and
        // clearing the view; any other value is just stored.
        if (loadByDecode && !nextLoadByDecode) {
            loadByDecode = false
            reset(stopDrawable = true)
        } else {
            loadByDecode = nextLoadByDecode
        }
        super.onBindAttributes(attributes)
    }

    override fun onDestroy() {
        loadByDecode = false
        reset(stopDrawable = true)
        super.onDestroy()
    }

    override fun onGifAnimationStop(drawable: AnimatedDrawable2?) {
        super.onGifAnimationStop(drawable)
        onEventTrigger("animation_end")
    }

    private fun loadWithFetchDecodedImage(url: String) {
        val failUrl = failUrl
        // Any earlier fetch and its queued renders are dropped before the new fetch starts.
        val id = cancelPendingLoads()
        val nextDataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), context)
        // reset may bump the id between cancelPendingLoads and this point; in that case the new
        // source is closed instead of stored.
        val canHandle = synchronized(lock) {
            if (isLatest(id)) {
                dataSource = nextDataSource
                true
            } else {
                false
            }
        }
        if (!canHandle) {
            nextDataSource.close()
            return
        }

        // CallerThreadExecutor runs these callbacks on the delivering thread, so the drawable is
        // built off the view's thread and only the view update is posted.
        nextDataSource.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                val reference = dataSource.result ?: return
                if (!isCurrent(id)) {
                    reference.close()
                    return
                }

                val drawable = try {
                    DefaultDrawableFactory(
                        context.context.resources,
                        drawableFactory
                    ).createDrawable(reference.get())
                } catch (e: RuntimeException) {
                    reference.close()
                    FLog.e("dian-SearchAgentAnimatedImageView", "loadImageWithFetchDecodedImage: create drawable failed, url=$url", e)
                    failLoad(id, url, failUrl, e)
                    return
                }
                if (drawable == null) {
                    reference.close()
                    failLoad(id, url, failUrl, IllegalStateException("create drawable returned null"))
                    return
                }

                // lateinit lets the runnable look up its own entry in pendingRenders by its
                // identity.
                lateinit var renderRunnable: Runnable
                renderRunnable = Runnable {
                    var previousReference: CloseableReference<CloseableImage>? = null
                    var staleReference: CloseableReference<CloseableImage>? = null
                    synchronized(lock) {
                        // A missing entry means a cancel already closed the reference, so nothing
                        // is drawn; an entry with a stale id is kept in staleReference and closed
                        // below.
                        staleReference = pendingRenders.remove(renderRunnable)
                        if (staleReference != null && isLatest(id)) {
                            previousReference = currentReference
                            currentReference = staleReference
                            staleReference = null
                            animatedDrawable?.stop()
                            androidView.setImageDrawable(drawable)
                            animatedDrawable = drawable as? AnimatedDrawable2
                            if (drawable is AnimatedDrawable2) {
                                // A negative loopCount installs no listener.
                                if (loopCount >= 0) {
                                    drawable.setAnimationListener(DslGifListener(loopCount, this@SearchAgentAnimatedImageView))
                                }
                                if (autoPlay) {
                                    drawable.start()
                                }
                            }
                        }
                    }
                    // References are closed after the lock is released.
                    CloseableReference.closeSafely(previousReference)
                    CloseableReference.closeSafely(staleReference)
                }

                // The entry must exist before post, because the runnable reads it; a cancel
                // between registering and posting closes the reference through cancelRenders.
                val canRender = synchronized(lock) {
                    if (isLatest(id)) {
                        pendingRenders[renderRunnable] = reference
                        true
                    } else {
                        false
                    }
                }
                if (!canRender) {
                    reference.close()
                    return
                }
                // If post returns false, the runnable never runs, so its entry is removed here and
                // its reference closed, unless a cancel already took it.
                if (!androidView.post(renderRunnable)) {
                    val removedReference = synchronized(lock) {
                        pendingRenders.remove(renderRunnable)
                    }
                    CloseableReference.closeSafely(removedReference)
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // A failure cause that is not an Exception is wrapped, so failLoad always receives
                // an Exception.
                failLoad(id, url, failUrl, dataSource.failureCause as? Exception ?: Exception(dataSource.failureCause))
            }
        }, CallerThreadExecutor.getInstance())
    }

    /**
     * An empty failUrl drops the failure; otherwise the fallback load is posted and runs only if
     * the request is still current.
     */
    private fun failLoad(id: Long, requestedUrl: String, failUrl: String, error: Exception) {
        if (failUrl.isEmpty()) {
            return
        }
        androidView.post {
            if (isCurrent(id)) {
                loadFailImage(failUrl, error, requestedUrl)
            }
        }
    }

    /**
     * Starts a new request and returns its id; the image already shown and currentReference are
     * kept.
     */
    private fun cancelPendingLoads(): Long {
        val nextId: Long
        val oldDataSource: DataSource<CloseableReference<CloseableImage>>?
        val oldRenders: List<Pair<Runnable, CloseableReference<CloseableImage>>>
        synchronized(lock) {
            nextId = ++requestId
            oldDataSource = dataSource
            dataSource = null
            oldRenders = takePendingRenders()
        }
        oldDataSource?.close()
        cancelRenders(oldRenders)
        return nextId
    }

    /**
     * Works like cancelPendingLoads and also releases currentReference; when stopDrawable is true,
     * the animation is stopped and the view cleared under the lock.
     */
    private fun reset(stopDrawable: Boolean) {
        val oldDataSource: DataSource<CloseableReference<CloseableImage>>?
        val oldRenders: List<Pair<Runnable, CloseableReference<CloseableImage>>>
        val oldReference: CloseableReference<CloseableImage>?
        synchronized(lock) {
            requestId += 1L
            oldDataSource = dataSource
            dataSource = null
            oldRenders = takePendingRenders()
            oldReference = currentReference
            currentReference = null
            if (stopDrawable) {
                animatedDrawable?.stop()
                animatedDrawable = null
                androidView.setImageDrawable(null)
            }
        }
        oldDataSource?.close()
        cancelRenders(oldRenders)
        CloseableReference.closeSafely(oldReference)
    }

    /**
     * Copies and then empties the map, so the removeCallbacks and close calls can happen outside
     * the lock.
     */
    private fun takePendingRenders(): List<Pair<Runnable, CloseableReference<CloseableImage>>> {
        val renders = ArrayList<Pair<Runnable, CloseableReference<CloseableImage>>>()
        for ((renderRunnable, reference) in pendingRenders) {
            renders.add(renderRunnable to reference)
        }
        pendingRenders.clear()
        return renders
    }

    /**
     * removeCallbacks keeps a queued runnable from running; a runnable that already ran has
     * removed its entry, so it never appears here.
     */
    private fun cancelRenders(renders: List<Pair<Runnable, CloseableReference<CloseableImage>>>) {
        renders.forEach { (renderRunnable, reference) ->
            androidView.removeCallbacks(renderRunnable)
            reference.close()
        }
    }

    private fun isCurrent(id: Long): Boolean {
        return synchronized(lock) {
            isLatest(id)
        }
    }

    /**
     * The caller must hold lock; isCurrent is the locking wrapper.
     */
    private fun isLatest(id: Long): Boolean = loadByDecode && id == requestId

    /**
     * Built on the first drawable creation and shared by later loads; it uses the pipeline's
     * bitmap factory and memory cache, decodes on a serial executor over the decode executor, and
     * uses the UI-thread executor.
     */
    private val drawableFactory by lazy {
        val imagePipelineFactory = Fresco.getImagePipelineFactory()
        val config = Fresco.getImagePipeline().config
        MemoryOptimizedAnimationDrawableFactory(
            createBackendProvider(config),
            UiThreadImmediateExecutorService.getInstance(),
            DefaultSerialExecutorService(config.executorSupplier.forDecode()),
            RealtimeSinceBootClock.get(),
            imagePipelineFactory.platformBitmapFactory,
            imagePipelineFactory.bitmapCountingMemoryCache,
            { 4 },
            { 2 }
        )
    }
    /**
     * Creates one backend for each animated result; frames are downscaled only when the pipeline's
     * experiment flag enables it.
     */
    private fun createBackendProvider(config: ImagePipelineConfigInterface,): AnimatedDrawableBackendProvider {
        return AnimatedDrawableBackendProvider { animatedImageResult, rect ->
            AnimatedDrawableBackendImpl(
                AnimatedDrawableUtil(),
                animatedImageResult,
                rect,
                config.experiments.shouldDownscaleFrameToDrawableDimensions()
            )
        }
    }

    companion object
}
