/*
 * Wraps an RxJava Disposable as a plain function; invoking it disposes it.
 */
package com.lorvodex.dots.component.input.ui

import io.reactivex.disposables.Disposable

private class ThrottledClickDispose(
    private val disposable: Disposable
) : () -> Unit {
    override fun invoke() {
        disposable.dispose()
    }
}
