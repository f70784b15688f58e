package com.lorvodex.skynet.gateway.fake.calladapter.jarvis

import com.lorvodex.skynet.gateway.error.XYUninitializedException
import com.lorvodex.skynet.gateway.jarvis.XYJarvisCall

import io.reactivex.Observable

/**
 * toObservable() always emits XYUninitializedException, so subscribers fail at once instead of waiting
 * on a request.
 */
internal class XYFakeJarvisCallBodyImpl<T> : XYJarvisCall<T>() {

    override fun toObservable(): Observable<T> {
        return Observable.error(XYUninitializedException("Network library has not been initialized."))
    }

}
