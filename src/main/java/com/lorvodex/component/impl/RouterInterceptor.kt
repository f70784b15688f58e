/*
 * Defines the contract for route interceptors: each intercept call receives a Chain that exposes
 * the current RouterRequest, a proceed step to pass a request onward, and a Callback. The Callback
 * reports success or failure, tells whether it has been cancelled, and supplies the navigator
 * through NavigatorProvider.
 */
package com.lorvodex.component.impl

import androidx.annotation.AnyThread
import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterSuccResult

/**
 * 路由拦截器；
 * 可以在路由处进行按规则拦截路由
 */
internal interface RouterInterceptor {

    /**
     * @note UIThread
     */
    @UiThread
    @Throws(Exception::class)
    fun intercept(chain: Chain)

    /**
     * 路由链条
     */
    interface Chain {

        /**
         * 获取请求
         * @note AnyThread
         */
        @AnyThread
        fun request(): RouterRequest

        /**
         * 调用链条
         * @note AnyThread
         */
        @AnyThread
        fun proceed(request: RouterRequest)

        /**
         * 获取回调
         * @note AnyThread
         */
        @AnyThread
        fun getCallback(): Callback
    }

    /**
     * Kept separate so Callback inherits getNavigator from it.
     */
    interface NavigatorProvider {

        /**
         * The star projection accepts a NavigatorImpl of any type argument.
         */
        fun getNavigator(): NavigatorImpl<*>
    }

    /**
     * 拦截器的回调
     */
    interface Callback : NavigatorProvider {

        /**
         * 回调成功
         * @note AnyThread
         */
        @AnyThread
        fun onSuccess(result: RouterSuccResult)

        /**
         * 回调失败
         * @note AnyThread
         */
        @AnyThread
        fun onError(error: Throwable)

        /**
         * 回调是否已被取消
         * @note AnyThread
         */
        @AnyThread
        fun isCancelled(): Boolean
    }
}
