/*
 * Listens to Fresco animated-drawable events for a DslImageComponent, enforcing a repeat count and
 * forwarding each event to the component. onAnimationFrame counts passes through the last frame
 * and stops the drawable after repeatCount of them. onAnimationStop resets that count and restarts
 * the drawable when repeatCount is 0, so it loops without end. Each callback runs the PatchProxy
 * check, then the base handler, then the component hook inside a try block that logs and reports
 * failures and rethrows only when XYCanvas is in debug mode.
 */
package com.lorvodex.android.xycanvas.kitt.component

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.BaseAnimationListener
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.robust.PatchProxy
import com.midenor.android.dsl.jsengine.log.Logger

import java.lang.ref.WeakReference

/**
 * @title : GIF帧监听类
 */
class DslGifListener (private val repeatCount: Int, component: DslImageComponent) : BaseAnimationListener( ) {
    /**
     * Held weakly so this listener does not keep the component reachable; once get() returns null,
     * the component hooks are skipped.
     */
    private val componentRef: WeakReference<DslImageComponent> = WeakReference(component)

    /**
     * Passes through the last frame since onAnimationStop last reset the count.
     */
    var curCount=0
    /**
     * Read once, for error reports only; empty when the component or its template is null at
     * construction.
     */
    private var name=componentRef.get()?.template?.name?: ""
    private var version=componentRef.get()?.template?.version?: ""

    override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
        if (PatchProxy.proxyVoid2Para(drawable, frameNumber, this, DslGifListener::class.java, 75962)) {
            return
        }

        super.onAnimationFrame(drawable, frameNumber)
        // 播放到最后一帧时计数，达到重复次数后停止
        if (repeatCount > 0 && drawable != null && frameNumber == drawable.frameCount - 1) {
            // Example: with repeatCount 2 and frameCount 10, frame 9 raises curCount to 1, then to
            // 2, and the drawable stops. A negative repeatCount neither counts here nor restarts
            // in onAnimationStop.
            curCount++
            if (curCount >= repeatCount) {
                drawable.stop()
            }
        }
        try {
            componentRef.get()?.onGifAnimationFrame(drawable,frameNumber)
        }catch (e:Throwable){
            Logger.logError("DslGifListener", e, message = { "onAnimationFrame exception:${e.message}" })
            // Every callback reports code -1053; the last argument differs per callback (-1 start,
            // -2 frame, -3 repeat, -4 stop).
            DslRenderErrorMonitor.track(name, version, -1053, "AnimationStart error：msg=${e.message},${name}_${version}", e, "-2")
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException(e)
            }
        }
    }

    override fun onAnimationStart(drawable: AnimatedDrawable2) {
        if (PatchProxy.proxyVoid1Para(drawable, this, DslGifListener::class.java, 75961)) {
            return
        }
        super.onAnimationStart(drawable)
        // Start, repeat and stop reach the component only if it implements
        // IDslGifAnimationCallBack, whereas frames go to onGifAnimationFrame directly.
        try {
            (componentRef.get() as? IDslGifAnimationCallBack)?.onGifAnimationStart(drawable)
        }catch (e:Throwable){
            Logger.logError("DslGifListener", e, message = { "onAnimationStart exception:${e.message}" })
            DslRenderErrorMonitor.track(name, version, -1053, "AnimationStart error：msg=${e.message},${name}_${version}", e, "-1")
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException(e)
            }
        }
    }

    override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
        if (PatchProxy.proxyVoid1Para(drawable, this, DslGifListener::class.java, 75963)) {
            return
        }
        super.onAnimationRepeat(drawable)
        try {
            (componentRef.get() as? IDslGifAnimationCallBack)?.onGifAnimationRepeat(drawable)
        }catch (e:Throwable){
            Logger.logError("DslGifListener", e, message = { "onAnimationRepeat exception:${e.message}" })
            DslRenderErrorMonitor.track(name, version, -1053, "AnimationStart error：msg=${e.message},${name}_${version}", e, "-3")
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException(e)
            }
        }
    }

    override fun onAnimationStop(drawable: AnimatedDrawable2) {
        if (PatchProxy.proxyVoid1Para(drawable, this, DslGifListener::class.java, 75964)) {
            return
        }
        super.onAnimationStop(drawable)
        // Reset before any restart so the next run counts repeats from zero.
        curCount = 0
        // repeatCount 为 0 时无限循环播放
        if (repeatCount == 0 && drawable != null) {
            drawable.start()
        }
        try {
            (componentRef.get() as? IDslGifAnimationCallBack)?.onGifAnimationStop(drawable)
        }catch (e:Throwable){
            Logger.logError("DslGifListener", e, message = { "onAnimationStop exception:${e.message}" })
            DslRenderErrorMonitor.track(name, version, -1053, "AnimationStart error：msg=${e.message},${name}_${version}", e, "-4")
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException(e)
            }
        }
    }
}
