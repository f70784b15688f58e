/*
 * Runs each Request emitted by an RxJava stream through its interceptor chain, then tells callback
 * (onFailure for a BAD state, else onResponse) and reports the result for the stored request. Both
 * lateinit fields must be set before any event arrives.
 */
package com.lorvodex.xhs.xysalvage

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class EnqueueObserver : Observer<Request> {
    lateinit var request: Request
    lateinit var callback: Request.Callback

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(request: Request) {
        val response = Request.proceedRequest(request)

        if (response.state == Response.State.BAD) {
            callback.onFailure(response.e)
        } else {
            callback.onResponse(response)
        }
        Request.finishWith(this.request, response)
    }

    override fun onError(e: Throwable) {
        this.callback.onFailure(e)
        Request.finishWith(this.request, null)
    }
}
