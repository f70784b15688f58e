/*
 * Disposes the held disposable whenever invoked, ignoring the throwable, which may be null.
 */
package com.lorvodex.dot_agent_page

import io.reactivex.disposables.Disposable

internal class DisposeOnError(private val disposable: Disposable) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        disposable.dispose()
    }
}
