package com.lorvodex.configcenter

/**
 * Makes the fetcher that loads configs from the server.
 */
interface XYRemoteConfigFetcherFactory {
    fun create(): XYRemoteConfigFetcher
}
