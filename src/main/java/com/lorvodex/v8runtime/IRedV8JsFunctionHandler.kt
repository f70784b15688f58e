/*
 * Generic callback that receives a nullable typed result or a throwable from a JS function.
 */
package com.lorvodex.v8runtime

interface IRedV8JsFunctionHandler<T> {
    fun onResult(result: T?)
    fun onError(throwable: Throwable)
}
