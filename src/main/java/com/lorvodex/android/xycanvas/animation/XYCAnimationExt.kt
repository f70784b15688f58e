/*
 * Binds a JSON animation description to a CanvasRenderer's view, in two parallel flows: one builds
 * XYCAnimationDriver, the other XYCAnimatorDriver. Each flow parses the JSON on the XYCanvas
 * executor and pairs the result with each ViewGroup that rendererView emits. It then starts the
 * driver on the main thread, and only logs failures. The subscriptions use the UNBOUND scope, so
 * no lifecycle disposes them.
 */
package com.lorvodex.android.xycanvas.animation

import android.view.ViewGroup
import com.google.gson.JsonObject
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xycanimation.core.animation.XYCAnimationDriver
import com.lorvodex.android.xycanimation.core.animator.XYCAnimatorDriver
import com.lorvodex.android.xycanimation.parser.AnimParser
import com.lorvodex.android.xycanimation.parser.AnimWrapper
import com.lorvodex.android.xycanvas.CanvasRenderer
import com.lorvodex.android.xycanvas.XYCanvas
import com.midenor.android.dsl.jsengine.log.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Log tag shared by both binding flows and their error handlers.
 */
const val ANIMATION_TAG = "XYCAnimation"

/**
 * @Description: CanvasRenderer animation binding impl
 */

fun CanvasRenderer.bindXYAnimation(value: JsonObject) {
    // subscribeOn moves the parse in flatMap onto the canvas executor; observeOn then moves driver
    // start onto the main thread.
    Observable.just(value)
        .subscribeOn(Schedulers.from(XYCanvas.get().executor))
        .flatMap {
            createAnimationSource(this, it)
        }
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
        .subscribe({
            onAnimationBound(it)
        }, {
            onAnimationError(it)
        })
}

private fun createAnimationSource(renderer: CanvasRenderer, obj: JsonObject): ObservableSource<XYCAnimationDriver> {
    // The JSON is parsed once per bind and the result is reused for every emitted container; a
    // parse exception ends the stream in onAnimationError.
    val animation = AnimParser.parse(obj)
    // Each ViewGroup emitted by rendererView yields a fresh driver, so two emissions start two
    // drivers.
    return renderer.rendererView.map {
        createAnimationDriver(animation, it)
    }
}

private fun createAnimationDriver(animation: AnimWrapper, container: ViewGroup): XYCAnimationDriver {
    return XYCAnimationDriver(container, animation.transforms, animation.options)
}

private fun onAnimationBound(animation: XYCAnimationDriver) {
    Logger.logInfo(ANIMATION_TAG) { "XYCAnimation bind" }
    // Runs on the main thread, because view work must happen there.
    animation.startAnimation()
}

private fun onAnimationError(e: Throwable) {
    // The error is logged at info level and goes no further, so a failed bind leaves the view
    // unanimated.
    Logger.logInfo(ANIMATION_TAG, e) { "XYCAnimation bind error" }
}

/**
 * @Description: CanvasRenderer animator binding impl
 */

fun CanvasRenderer.bindXYAnimator(value: JsonObject) {
    // Same pipeline as bindXYAnimation, but it ends in an XYCAnimatorDriver.
    Observable.just(value)
        .subscribeOn(Schedulers.from(XYCanvas.get().executor))
        .flatMap {
            createAnimatorSource(this, it)
        }
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
        .subscribe({
            onAnimatorBound(it)
        }, {
            onAnimatorError(it)
        })
}

private fun createAnimatorSource(renderer: CanvasRenderer, obj: JsonObject): ObservableSource<XYCAnimatorDriver> {
    // Uses the same AnimParser output as the animation flow; only the driver type differs.
    val animation = AnimParser.parse(obj)
    return renderer.rendererView.map {
        createAnimatorDriver(animation, it)
    }
}

private fun onAnimatorBound(animation: XYCAnimatorDriver) {
    Logger.logInfo(ANIMATION_TAG) { "XYCAnimator bind" }
    animation.startAnimation()
}

private fun onAnimatorError(e: Throwable) {
    Logger.logInfo(ANIMATION_TAG, e) { "XYCAnimator bind error" }
}

private fun createAnimatorDriver(animation: AnimWrapper, container: ViewGroup): XYCAnimatorDriver {
    return XYCAnimatorDriver(container, animation.transforms, animation.options)
}
