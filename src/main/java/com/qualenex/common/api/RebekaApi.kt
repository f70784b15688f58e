package com.qualenex.common.api

import com.qualenex.common.api.RebekaNetConstants.NetClientKey
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.client.XYRetrofit
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the Retrofit clients that SkynetInitiator builds, one per domain, and creates the
 * service interfaces on them.
 */
object RebekaApi {

    private val clients = ConcurrentHashMap<String, XYRetrofit>()

    @JvmStatic
    fun setRebekaApi(retrofit: XYRetrofit) {
        clients[NetClientKey.REBEKA] = retrofit
    }

    @JvmStatic
    fun setEdithApiClient(retrofit: XYRetrofit) {
        clients[NetClientKey.EDITH] = retrofit
        // The uploader (its token service) and the long link's DNS read their client from Skynet under this key.
        Skynet.putRetrofitClient(NetClientKey.EDITH, retrofit)
    }

    @JvmStatic
    fun setMallApiClient(retrofit: XYRetrofit) {
        clients[NetClientKey.MALL] = retrofit
        // The pay library reads its client from Skynet under this key (PaySdkConfig.retrofitName).
        Skynet.putRetrofitClient(NetClientKey.MALL, retrofit)
    }

    @JvmStatic
    fun setJarvisApiClient(retrofit: XYRetrofit) {
        clients[NetClientKey.JARVIS] = retrofit
    }

    @JvmStatic
    fun setPushApiClient(retrofit: XYRetrofit) {
        // The push library reads its client from Skynet under this key.
        Skynet.putRetrofitClient(NetClientKey.PUSH, retrofit)
    }

    @JvmStatic
    fun setOtherDomainApi(retrofit: XYRetrofit) {
        clients[NetClientKey.OTHER] = retrofit
    }

    @JvmStatic
    fun <T> getRebekaApi(service: Class<T>): T = client(NetClientKey.REBEKA).create(service)

    @JvmStatic
    fun <T> getEdithApi(service: Class<T>): T = client(NetClientKey.EDITH).create(service)

    @JvmStatic
    fun <T> getJarvisApi(service: Class<T>): T = client(NetClientKey.JARVIS).create(service)

    @JvmStatic
    fun <T> getOtherApi(service: Class<T>): T = client(NetClientKey.OTHER).create(service)

    /** Services of the main (rebeka) domain. */
    @JvmStatic
    fun <T> create(service: Class<T>): T = getRebekaApi(service)

    /** The chat message services live on the main (rebeka) domain. */
    @JvmStatic
    fun <T> buildMessageService(service: Class<T>): T = getRebekaApi(service)

    private fun client(key: String): XYRetrofit =
        clients[key] ?: error("$key api client is not set up yet, SkynetInitiator.initialize() first")
}
