/*
 * Hosts a rendered card inside a Yoga layout and routes the card's lifecycle. Content arrives in
 * one of two ways: as a view stream from a CanvasRenderer, which is subscribed once the layout is
 * on a window, or as a Component whose view replaces all children. Measure specs are scaled by
 * yogaScale, which attachComponent copies from the component. Activity destruction or a call to
 * destroy() is forwarded to the listener set by attachLifeCycle.
 */
package com.lorvodex.android.xycanvas

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.widget.CanvasYogaLayout
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class CanvasLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CanvasYogaLayout(context, attrs, defStyle), CanvasContainer, TemplateCardLifecycleListener {

    companion object {
        private const val TAG = "CanvasLayout"
    }

    /**
     * Last component passed to attachComponent or updateComponent; when a different component that
     * is still attached replaces it, the old one gets onDetached.
     */
    private var rootComponent: Component<out View>? = null
    /**
     * Registered on the host activity in init; it calls back into this layout's onDestroy.
     */
    private val cardLifeCycle = CardLifeCycle(this)
    /**
     * Only one listener is kept; a later attachLifeCycle call replaces the earlier one.
     */
    private var currentLifecycleListener: TemplateCardLifecycleListener? = null

    init {
        tryRegisterPageLifecycle()
    }

    private fun attachWith(canvasRenderer: CanvasRenderer) {
        Logger.logDebug(TAG) { "Prepare attaching" }
        // AutoDispose ends the subscription when this view is detached from its window; each
        // emitted view replaces all current children after the start markers are recorded.
        canvasRenderer.rendererView
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
            .subscribe({
                canvasRenderer.renderMonitor.flowAdded("viewShowStart")
                canvasRenderer.renderPerfMonitor.flowAdded("view_show_start_time")
                Logger.logDebug(TAG) { "Attach View" }
                removeAllViews()
                addView(it)
            }, {
                Logger.logError(TAG, it) { "Attach CanvasRenderer.rendererView error" }
            })
    }

    // Cards hosted in an activity get notified when that activity is destroyed
    private fun tryRegisterPageLifecycle() {
        // Only a context that is itself an AppCompatActivity matches; a wrapped context registers
        // nothing.
        if (context !is AppCompatActivity) {
            return
        }
        val activity: AppCompatActivity = context as AppCompatActivity
        activity.lifecycle.addObserver(cardLifeCycle)
    }

    @TryCatchReviewed
    override fun attachComponent(component: Component<out View>) {
        try {
            val view = component.androidView
            // The scale is set before addView so the next measure pass uses the component's value.
            yogaScale = component.context.yogaScale
            Logger.logDebug(TAG) { "Attach View" }
            removeAllViews()
            addView(view)
            // The old root is detached only after the new view is in place, and not when the same
            // component is attached again.
            rootComponent?.also {
                if (it != component && it.isAttached) {
                    it.onDetached()
                }
            }
            rootComponent = component
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, e) { "attachComponent IllegalArgumentException" }
        } catch (e: Exception) {
            Logger.logError(TAG, e) { "attachComponent otherException" }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specModeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val specModeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val specSizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specSizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Sizes are multiplied while modes are kept, e.g. an AT_MOST 300 width with yogaScale 2 is
        // passed on as AT_MOST 600.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(specSizeWidth * yogaScale, specModeWidth),
            MeasureSpec.makeMeasureSpec(specSizeHeight * yogaScale, specModeHeight)
        )
    }

    @TryCatchReviewed
    override fun removeComponent(component: Component<out View>) {
        try {
            Logger.logDebug(TAG) { "removeComponent component=${component.type()}" }
            // Every child is removed, whichever component is passed.
            removeAllViews()
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, e) { "removeComponent error=${e.message}" }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "removeComponent error=${e.message}" }
        }
    }

    fun renderWith(renderer: CanvasRenderer) {
        // The subscription waits until the view is on a window, since the AutoDispose view scope
        // is bound to attachment.
        if (isAttachedToWindow) {
            attachWith(renderer)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                }

                override fun onViewAttachedToWindow(v: View) {
                    // Removed first so the deferred attach runs only once, on the first
                    // attachment.
                    removeOnAttachStateChangeListener(this)
                    attachWith(renderer)
                }
            })
        }
    }

    override fun attachLifeCycle(listener: TemplateCardLifecycleListener) {
        currentLifecycleListener = listener
    }

    /**
     * Unregisters from the activity, then notifies the listener as the activity's own destroy
     * event would.
     */
    override fun destroy() {
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(cardLifeCycle)
        currentLifecycleListener?.onDestroy()
    }

    override fun onDestroy() {
        currentLifecycleListener?.onDestroy()
    }

    /**
     * Swaps the tracked root without touching child views or detaching the previous component.
     */
    internal fun updateComponent(component: Component<out View>) {
        rootComponent = component
    }
}
