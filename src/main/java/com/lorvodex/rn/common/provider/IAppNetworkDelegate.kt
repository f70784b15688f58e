/*
 * Declares what the host gives for networking: an optional HTTP client, typed service creators and
 * a Downloader.
 */
package com.lorvodex.rn.common.provider

import com.lorvodex.download.download.utils.Downloader
import okhttp3.OkHttpClient

interface IAppNetworkDelegate {
    fun  getOkHttpClient(): OkHttpClient?
    fun  <T> createService(service: Class<T>): T
    fun  <T> createNetworkService(service: Class<T>): T
    fun  getDownloader(): Downloader
}
