package com.lorvodex.component.impl.interceptor

import androidx.annotation.CallSuper

/**
 * The interceptor table of one host (generated as <Host>InterceptorGenerated).
 */
abstract class ModuleInterceptorImpl {

    abstract fun getHost(): String

    @CallSuper
    open fun initInterceptorMap() {
    }

    abstract fun globalInterceptorList(): List<InterceptorBean>
}
