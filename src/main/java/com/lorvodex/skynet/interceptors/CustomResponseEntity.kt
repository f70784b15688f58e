/*
 * Request tag holding the hook that CustomResponseInterceptor uses.
 */
package com.lorvodex.skynet.interceptors

open class CustomResponseEntity{
    lateinit var responseHook: ResponseHook
}
