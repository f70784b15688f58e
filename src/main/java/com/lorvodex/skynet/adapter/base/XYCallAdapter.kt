package com.lorvodex.skynet.adapter.base

import retrofit2.CallAdapter

/**
 * A Retrofit call adapter of the network library.
 */
interface XYCallAdapter<R, T> : CallAdapter<R, T> {

    /**
     * A Retrofit call adapter factory that takes the library's adapter config before Retrofit is
     * built.
     */
    abstract class XYFactory : CallAdapter.Factory() {

        abstract fun applyConfig(config: XYAdapterConfig)
    }
}
