/*
 * Points React Native's OkHttpClientProvider at the app's network client. init installs a factory,
 * and each time the provider calls it, the okHttpClient getter asks AppProviderManager's network
 * delegate, which yields null when no delegate is set.
 */
package com.lorvodex.xhsreactnative.plugin.network

import android.content.Context
import com.facebook.react.modules.network.OkHttpClientProvider
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.robust.PatchProxy
import okhttp3.OkHttpClient

object XYNetworkFactory {
    fun init(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, XYNetworkFactory::class.java, 67450)) return
        OkHttpClientProvider.setOkHttpClientFactory { okHttpClient }
    }

    @JvmStatic
    val okHttpClient: OkHttpClient?
        get() {
            val result = PatchProxy.proxy0Para(
                null,
                XYNetworkFactory::class.java,
                67451
            )
            // When the PatchProxy call reports support, its result replaces the delegate lookup.
            if (result.isSupported) return result.result as OkHttpClient?
            return AppProviderManager.getInstance().networkDelegate?.getOkHttpClient()
        }
}
