/*
 * Scope lookups with fallbacks, view-trigger hooks and main-thread scheduling for RxJava streams.
 * The four flow getters resolve an EventFlow or StateFlow under a Const qualifier from a
 * ScopeNode's Koin scope. When that fails, they return an empty flow instead of throwing.
 * onViewTrigger registers an action that runs when completeViewTrigger completes the same scoped
 * PublishSubject, and both skip retained linkers.
 */
@file:JvmName("ExtensionsKt")

package com.lorvodex.foundation.core.v2

import android.os.Looper
import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi
import com.lorvodex.foundation.core.v2.exception.OutOfLifecycleException
import com.lorvodex.foundation.core.v2.flow.EmptyEventFlow
import com.lorvodex.foundation.core.v2.flow.EmptyStateFlow
import com.lorvodex.foundation.core.v2.flow.EventFlow
import com.lorvodex.foundation.core.v2.flow.StateFlow
import com.lorvodex.foundation.core.v2.internal.Const
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.error.ClosedScopeException
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

/**
 * Only a ClosedScopeException is reported, and any other failure, such as a missing definition,
 * yields EmptyEventFlow silently.
 */
@LCBInternalApi
@TryCatchReviewed
fun ScopeNode.getEventFlow(): EventFlow {
    val result = runCatching {
        scope.get<EventFlow>(named(Const.Dependency.EVENT_FLOW))
    }
    result.exceptionOrNull()?.let {
        if (it is ClosedScopeException) {
            LCB.crashReporter.report(OutOfLifecycleException(it))
        }
    }
    return result.getOrNull() ?: EmptyEventFlow
}

/**
 * Every failure here, including one thrown by findScopeNode, is wrapped and reported before
 * falling back.
 */
@LCBInternalApi
@TryCatchReviewed
fun ScopeNode.getEventFlowFrom(qualifier: Qualifier): EventFlow {
    val result = runCatching {
        findScopeNode(qualifier).scope.get<EventFlow>(named(Const.Dependency.EVENT_FLOW))
    }
    result.exceptionOrNull()?.let {
        LCB.crashReporter.report(OutOfLifecycleException(it))
    }
    return result.getOrNull() ?: EmptyEventFlow
}

/**
 * Completion runs each action registered by onViewTrigger, and a completed PublishSubject also
 * completes later subscribers at once.
 */
@LCBInternalApi
fun Linker.completeViewTrigger() {
    if (isRetained) return
    val viewTrigger = scope.get<PublishSubject<Any>>(named(Const.Dependency.VIEW_TRIGGER))
    viewTrigger.onComplete()
}

/**
 * The thread is checked per item, on the emitting thread. Items already on main pass straight
 * through, and others are re-delivered on the main scheduler.
 */
fun <T : Any> Observable<T>.observeMainThread(): Observable<T> {
    return compose { upstream: Observable<T> -> flatMapMainThread(upstream) }
}

fun <T : Any> flatMapMainThread(upstream: Observable<T>): ObservableSource<T> {
    return upstream.flatMap { justMainThread(it) }
}

fun <T : Any> justMainThread(value: T): ObservableSource<T> {
    val observable = Observable.just(value)
    return if (isMainThread()) observable else {
        observable.observeOn(AndroidSchedulers.mainThread())
    }
}

/**
 * Uses the class simple name plus the lowercased toString, so Mode.DARK becomes the qualifier
 * Mode.dark.
 */
fun Enum<*>.enumToQualifier(): Qualifier {
    return StringQualifier("${this::class.simpleName ?: ""}.${this.toString().lowercase()}")
}

fun isMainThread(): Boolean {
    return Thread.currentThread() == Looper.getMainLooper().thread
}

fun <T> Observable<T>.observeOnMain(): Observable<T> {
    return compose { upstream: Observable<T> -> observeOnMainIfNeeded(upstream) }
}

/**
 * The thread is checked once, when compose runs during assembly, not per emission. A chain
 * assembled on main is never rescheduled.
 */
fun <T> observeOnMainIfNeeded(upstream: Observable<T>): ObservableSource<T> {
    return if (Thread.currentThread() == Looper.getMainLooper().thread) {
        upstream
    } else {
        upstream.observeOn(AndroidSchedulers.mainThread())
    }
}

/**
 * Disposing disposables before completion drops the pending action.
 */
@LCBInternalApi
fun Linker.onViewTrigger(action: () -> Unit) {
    if (isRetained) return
    disposables.add(
        scope.get<PublishSubject<Any>>(named(Const.Dependency.VIEW_TRIGGER))
            .doOnComplete { invokeAction(action) }
            .subscribe()
    )
}

/**
 * Every failure is reported and yields EmptyStateFlow.
 */
@LCBInternalApi
@TryCatchReviewed
fun ScopeNode.getStateFlow(): StateFlow {
    val result = runCatching {
        scope.get<StateFlow>(named(Const.Dependency.STATE_FLOW))
    }
    result.exceptionOrNull()?.let {
        LCB.crashReporter.report(OutOfLifecycleException(it))
    }
    return result.getOrNull() ?: EmptyStateFlow
}

/**
 * Resolves from the node that findScopeNode returns, and reports every failure.
 */
@LCBInternalApi
@TryCatchReviewed
fun ScopeNode.getStateFlowFrom(qualifier: Qualifier): StateFlow {
    val result = runCatching {
        findScopeNode(qualifier).scope.get<StateFlow>(named(Const.Dependency.STATE_FLOW))
    }
    result.exceptionOrNull()?.let {
        LCB.crashReporter.report(OutOfLifecycleException(it))
    }
    return result.getOrNull() ?: EmptyStateFlow
}

fun invokeAction(action: () -> Unit) {
    action.invoke()
}
