/*
 * Holds the downloader's settings, which can only be built through the nested Builder because the
 * constructor is private. Callers get a Builder from createBuilder and set the OkHttp client,
 * database flag, boost class name and params. Calling build then adds header-replacement and
 * domain-retry interceptors to the client and passes it on as an OptHttpClient.
 */
package com.lorvodex.download.downloader

import com.lorvodex.download.downloader.config.BizThreadPoolConfig
import com.lorvodex.download.downloader.config.DomainRetryConfig
import com.lorvodex.download.downloader.httpclient.HttpClient
import com.lorvodex.download.downloader.httpclient.OptHttpClient
import com.lorvodex.download.downloader.interceptor.DomainRetryInterceptor
import com.lorvodex.download.downloader.interceptor.ReplaceHeaderInterceptor
import com.lorvodex.download.downloaderv2.log.DefaultDownloaderParamsImpl
import com.lorvodex.download.downloaderv2.log.IDownloaderParams
import okhttp3.OkHttpClient

internal class PRDownloaderConfig private constructor(
        val httpClient: HttpClient? = null,
        val databaseEnabled: Boolean = false,
        val boostReasonClassName: String = "",
        val downloaderParams: IDownloaderParams? = null,
        val enableThreadIsolation: Boolean = false,//是否开启单个线程池隔离策略
        val bizThreadPoolConfigs: HashMap<String, BizThreadPoolConfig> = HashMap(),//线程池配置
        val blackUrlList: Set<String> = HashSet(),//黑名单列表
        val domainRetryConfig: DomainRetryConfig = DomainRetryConfig()
) {

    companion object {
        fun createBuilder() = Builder()
    }

    /**
     * Thread isolation, pool configs, the blacklist and the retry config have no setter methods,
     * so only code in this module can change them through the internal fields.
     */
    class Builder internal constructor() {
        internal var okHttpClient: OkHttpClient? = null
        internal var databaseEnabled = false
        internal var boostReasonClassName = ""
        /**
         * Starts as DefaultDownloaderParamsImpl and the setter takes only non-null values, so
         * build always passes non-null params.
         */
        internal var downloaderParams: IDownloaderParams = DefaultDownloaderParamsImpl()
        internal var enableThreadIsolation = false
        internal var bizThreadPoolConfigs: HashMap<String, BizThreadPoolConfig> = HashMap()
        internal var blackUrlList: Set<String> = HashSet()
        internal var domainRetryConfig: DomainRetryConfig = DomainRetryConfig()


        fun setOkHttpClient(client: OkHttpClient): Builder {
            this.okHttpClient = client
            return this
        }

        fun setDatabaseEnabled(enable: Boolean): Builder {
            this.databaseEnabled = enable
            return this
        }

        fun setBoostReasonClassName(className: String): Builder {
            this.boostReasonClassName = className
            return this
        }

        fun setDownloaderParams(param: IDownloaderParams): Builder {
            this.downloaderParams = param
            return this
        }


        /**
         * Each call replaces okHttpClient with the wrapped client, so calling build twice on one
         * Builder adds a second pair of interceptors.
         */
        fun build(): PRDownloaderConfig {
            if (okHttpClient == null) {
                okHttpClient = OkHttpClient()
            }

            // newBuilder copies the client's settings and adds ReplaceHeaderInterceptor before
            // DomainRetryInterceptor, so they run in that order. The retry interceptor shares the
            // domainRetryConfig stored in the config.
            okHttpClient = okHttpClient!!.newBuilder().addInterceptor(ReplaceHeaderInterceptor()).addInterceptor(DomainRetryInterceptor(domainRetryConfig)).build()
            val client = OptHttpClient(okHttpClient!!)
            return PRDownloaderConfig(
                    client,
                    databaseEnabled,
                    boostReasonClassName,
                    downloaderParams,
                    enableThreadIsolation,
                    bizThreadPoolConfigs,
                    blackUrlList,
                    domainRetryConfig
            )
        }


    }
}
