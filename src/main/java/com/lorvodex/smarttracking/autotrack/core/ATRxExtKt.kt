/*
 * Rx helpers that turn a possibly null view into a stream of click or editor-action events, each
 * carried as an ActionViewInfo. Both public entry points wrap the receiver in a Guava Optional,
 * unwrapOptional drops the absent case, and flatMap subscribes to the ATRxView source for the
 * view. A null receiver therefore yields an empty stream that completes at once.
 */
@file:JvmName("ATRxExtKt")

package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import android.widget.TextView
import com.google.common.base.Optional
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit

fun View?.throttleViewClicks(durationMs: Long = 200): Observable<ActionViewInfo> {
    // Class.forName looks up the facade class by the name given in @file:JvmName, so renaming
    // either one makes this lookup throw ClassNotFoundException.
    val proxyResult = PatchProxy.proxy2Para(this, durationMs,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55170)
    if (proxyResult.isSupported) {
        return proxyResult.result as Observable<ActionViewInfo>
    }
    return Observable.just(Optional.fromNullable(this))
        .unwrapOptional()
        .flatMap {
        throttleClick(durationMs, it)
    }
}

fun TextView?.textViewEditorActions(): Observable<ActionViewInfo> {
    val proxyResult = PatchProxy.proxy1Para(this,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55176)
    if (proxyResult.isSupported) {
        return proxyResult.result as Observable<ActionViewInfo>
    }
    return Observable.just(Optional.fromNullable(this))
        .unwrapOptional()
        .flatMap {
        editorActionSource(it)
    }
}

private fun throttleClick(duration: Long, view: View): ObservableSource<ActionViewInfo> {
    val proxyResult = PatchProxy.proxy2Para(duration, view,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55203)
    if (proxyResult.isSupported) {
        return proxyResult.result as ObservableSource<ActionViewInfo>
    }
    // throttleFirst passes only the first click of each durationMs window: with 200 ms, clicks at
    // 0, 150 and 250 ms emit at 0 and 250. The same duration is also handed to the click source.
    return ATRxView.clicks(view, duration).throttleFirst(duration, TimeUnit.MILLISECONDS)
}

private fun editorActionSource(view: TextView): ObservableSource<ActionViewInfo> {
    val proxyResult = PatchProxy.proxy1Para(view,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55206)
    return if (proxyResult.isSupported) {
        proxyResult.result as ObservableSource<ActionViewInfo>
    } else {
        ATRxView.editorActions(view)
    }
}

private fun <T> Observable<Optional<T>>.unwrapOptional(): Observable<T> {
    val proxyResult = PatchProxy.proxy1Para(this,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55161)
    if (proxyResult.isSupported) {
        return proxyResult.result as Observable<T>
    }
    // Filtering before map ensures Optional.get never meets an absent value, which would throw.
    return this.filter { isOptionalPresent(it) }
        .map { getOptionalValue(it) }
}

private fun isOptionalPresent(optional: Optional<*>): Boolean {
    val proxyResult = PatchProxy.proxy1Para(optional,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55200)
    if (proxyResult.isSupported) {
        return proxyResult.result as Boolean
    }
    return optional.isPresent
}

private fun <T> getOptionalValue(optional: Optional<T>): T {
    val proxyResult = PatchProxy.proxy1Para(optional,
            null, Class.forName("com.lorvodex.smarttracking.autotrack.core.ATRxExtKt"), 55201)
    if (proxyResult.isSupported) {
        return proxyResult.result as T
    } else {
        return optional.get()
    }
}
