/*
 * Declares how service interfaces become callable instances, one per requested class.
 */
package com.lorvodex.net.gen

interface RetrofitApiFactory {
    fun <T> create(serviceClazz: Class<T>): T
}
