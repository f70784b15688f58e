package com.lorvodex.dot_agent_page.subscription.detail.page

import io.reactivex.disposables.Disposable

/**
 * Error handler that disposes the provided [Disposable].
 */
internal class DisposeOnErrorHandler(
    private val disposable: Disposable
) : (Throwable?) -> Unit {

    /**
     * The throwable is ignored and may be null; any call disposes.
     */
    override fun invoke(throwable: Throwable?) {
        disposable.dispose()
    }
}
