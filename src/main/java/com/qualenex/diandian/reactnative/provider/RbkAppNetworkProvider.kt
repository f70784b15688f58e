/*
 * Connects the React Native layer's network needs to app singletons. createNetworkService builds
 * services through RebekaApi's other API and createService through its Jarvis API, while downloads
 * use XYDownloader and HTTP uses SkynetInitiator's OkHttpClient.
 */
package com.qualenex.diandian.reactnative.provider

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.downloader.XYDownloader
import com.qualenex.diandian.net.SkynetInitiator
import com.lorvodex.download.download.utils.Downloader
import com.lorvodex.rn.common.provider.IAppNetworkDelegate
import okhttp3.OkHttpClient

class RbkAppNetworkProvider : IAppNetworkDelegate {

    override fun <T : Any?> createNetworkService(apiService: Class<T>): T {
        return RebekaApi.getOtherApi(apiService)
    }

    override fun <T : Any?> createService(apiService: Class<T>): T {
        return RebekaApi.getJarvisApi(apiService)
    }

    override fun getDownloader(): Downloader {
        return XYDownloader
    }

    override fun getOkHttpClient(): OkHttpClient? {
        // This can be null; it is passed on exactly as SkynetInitiator returns it.
        return SkynetInitiator.getOkHttpClient()
    }
}
