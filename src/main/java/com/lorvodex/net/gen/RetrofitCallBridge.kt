/*
 * Supplies service instances: create asks factory, which returns apiFactory when set and otherwise
 * a lazily built fake client's factory. Set apiFactory before creating services meant for a real
 * backend, since instances created earlier stay bound to the fake client.
 */
package com.lorvodex.net.gen

import com.lorvodex.skynet.client.XYRetrofitBuilder
import com.lorvodex.skynet.gateway.fake.calladapter.client.XYFakeUninitializedCallFactory
import com.lorvodex.skynet.gateway.fake.calladapter.edith.XYFakeEdithCallAdapterFactory
import com.lorvodex.skynet.gateway.fake.calladapter.jarvis.XYFakeJarvisCallAdapterFactory
import com.lorvodex.skynet.gateway.fake.calladapter.rx2.XYFakeRx2CallAdapterFactory
import com.lorvodex.skynet.gateway.fake.calladapter.xycall.XYFakeBasicCallAdapterFactory

object RetrofitCallBridge {
    // Client backed by fake call adapters, used while no real factory has been set
    private val fakeClient by lazy {
        // Built only on the first create made while apiFactory is still null.
        XYRetrofitBuilder()
                .baseUrl("https://fake.example")
                .callFactory(XYFakeUninitializedCallFactory())
                .addCallAdapterFactory(XYFakeJarvisCallAdapterFactory())
                .addCallAdapterFactory(XYFakeEdithCallAdapterFactory())
                .addCallAdapterFactory(XYFakeBasicCallAdapterFactory())
                .addCallAdapterFactory(XYFakeRx2CallAdapterFactory())
                .build()

    }

    /**
     * Also lazy, so neither this nor fakeClient is ever built if apiFactory is set first.
     */
    private val fakeFactory by lazy {
        object : RetrofitApiFactory {
            override fun <T> create(serviceClazz: Class<T>): T {
                return fakeClient.create(serviceClazz)
            }
        }
    }

    /**
     * Java callers see a plain static field and assign it directly. It is read on every create, so
     * reassigning affects only later calls.
     */
    @JvmField
    var apiFactory: RetrofitApiFactory? = null

    // Falls back to the fake factory when no factory has been set
    val factory: RetrofitApiFactory
        get() = apiFactory ?: fakeFactory

    fun <T> create(serviceClazz: Class<T>): T {
        return factory.create(serviceClazz)
    }
}
