/*
 * A function object that disposes the held RxJava Disposable every time it is invoked and ignores
 * the Throwable it receives.
 */
package com.lorvodex.dots.host

import io.reactivex.disposables.Disposable

/**
 * 调用时释放 RxJava 订阅。
 */
private class RebekaDotsDataSourceModuleAwaitDisposeHandler(private val disposable: Disposable) :
    (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        disposable.dispose()
    }
}
