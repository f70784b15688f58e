package com.lorvodex.skynet.convert.base

import retrofit2.Converter

/**
 * A Retrofit converter of the network library.
 */
interface XYConverter<F, T> : Converter<F, T> {

    /**
     * A Retrofit converter factory that takes the library's convert config before Retrofit is
     * built.
     */
    abstract class XYFactory : Converter.Factory() {

        abstract fun initConfig(config: XYConvertConfig)
    }
}
