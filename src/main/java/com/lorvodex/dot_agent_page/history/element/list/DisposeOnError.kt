/*
 * Function object that disposes the wrapped RxJava subscription whenever it is invoked, whether
 * the error is null or not.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.robust.PatchProxy
import io.reactivex.disposables.Disposable

class DisposeOnError(
    private val disposable: Disposable,
) : (Throwable?) -> Unit {

    override fun invoke(e: Throwable?) {
        if (PatchProxy.proxyVoid1Para(e, this, DisposeOnError::class.java, 76597)) {
            return
        }
        disposable.dispose()
    }
}
