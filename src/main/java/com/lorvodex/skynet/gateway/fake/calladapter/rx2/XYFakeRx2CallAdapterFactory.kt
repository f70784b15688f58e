/*
 * Recognises the RxJava 2 return types Observable, Flowable, Single, Maybe and Completable. For a
 * match it builds a fake adapter with the flag for that type set, and for any other type it
 * returns null so another factory can handle it.
 */
package com.lorvodex.skynet.gateway.fake.calladapter.rx2

import com.lorvodex.skynet.adapter.base.XYAdapterConfig
import com.lorvodex.skynet.adapter.base.XYCallAdapter

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit

class XYFakeRx2CallAdapterFactory : XYCallAdapter.XYFactory() {

    override fun applyConfig(config: XYAdapterConfig) {

    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): XYCallAdapter<*, *>? {
        val rawType = CallAdapter.Factory.getRawType(returnType)

        val isFlowable = rawType == Flowable::class.java
        val isSingle = rawType == Single::class.java
        val isMaybe = rawType == Maybe::class.java
        val isCompletable = rawType == Completable::class.java
        // For example, for Maybe<User> the raw type is Maybe, so only isMaybe is true, while
        // Observable leaves every flag false. Type arguments are not checked, so raw types pass
        // too.
        if (rawType != Observable::class.java && !isFlowable && !isSingle && !isMaybe && !isCompletable) {
            return null
        }

        return XYFakeRx2CallAdapter<Any>(isFlowable, isSingle, isMaybe, isCompletable, Void::class.java)
    }

}
