/*
 * Turns every call into an RxJava 2 stream that fails at once with XYUninitializedException. The
 * stream takes the shape matching the return type the factory detected, and the Retrofit call
 * passed in is never used.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.rx2

import com.lorvodex.skynet.adapter.base.XYCallAdapter
import com.lorvodex.skynet.gateway.error.XYUninitializedException

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable

import java.lang.reflect.Type

import retrofit2.Call

class XYFakeRx2CallAdapter<R>(var flowable: Boolean,
                              var single: Boolean,
                              var maybe: Boolean,
                              var completable: Boolean,
                              private val responseType: Type) : XYCallAdapter<R, Any> {

    override fun adapt(call: Call<R>): Any {
        val observable = Observable.error<R>(XYUninitializedException("Network library has not been initialized."))
        // The flags are checked in the order flowable, single, maybe, completable. If several are
        // true the first one wins, and if none is true a plain Observable is returned.
        if (flowable) {
            return observable.toFlowable(BackpressureStrategy.LATEST)
        }
        if (single) {
            return observable.singleOrError()
        }
        if (maybe) {
            return observable.singleElement()
        }
        return if (completable) {
            observable
                    .ignoreElements()
        } else observable
    }

    override fun responseType(): Type {
        return responseType
    }
}
