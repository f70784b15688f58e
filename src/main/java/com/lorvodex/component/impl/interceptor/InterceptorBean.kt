package com.lorvodex.component.impl.interceptor

import com.lorvodex.component.impl.RouterInterceptor

/**
 * A global interceptor of a host with its priority; a higher priority runs first.
 */
class InterceptorBean internal constructor(
    internal val interceptor: RouterInterceptor,
    val priority: Int = 0
)
