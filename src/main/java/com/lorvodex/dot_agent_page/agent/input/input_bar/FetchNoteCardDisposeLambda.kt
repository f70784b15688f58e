/*
 * Disposes the held subscription on every call and ignores the Throwable, so it can serve both
 * completion and error paths.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import io.reactivex.disposables.Disposable

/**
 * FetchNoteCardDisposeLambda。
 * 作用：回调触发时释放笔记卡片请求的订阅。
 */
internal class FetchNoteCardDisposeLambda(
    private val disposable: Disposable,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) = disposable.dispose()
}
