/*
 * Holds a built Retrofit; create passes service interface classes to Retrofit.create unless
 * PatchProxy supplies the result.
 */
package com.lorvodex.skynet.client

import com.lorvodex.robust.PatchProxy
import retrofit2.Retrofit

class XYRetrofit(val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T {
        PatchProxy.proxy1Para(service, this, XYRetrofit::class.java, 34868).apply {
            if (isSupported) {
                return result as T
            }
        }

        return retrofit.create(service)
    }
}
