package com.lorvodex.dot_agent_page.agent.input

import io.reactivex.disposables.Disposable

/**
 * Disposes [disposable] whenever it is invoked, whatever the throwable.
 */
class DeleteMessagesErrorHandler(
    private val disposable: Disposable
) : Function1<Throwable?, Unit> {
    /**
     * A null throwable also disposes; the argument is never read.
     */
    override fun invoke(p1: Throwable?) {
        disposable.dispose()
    }
}
