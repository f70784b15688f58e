/*
 * Bundles parse options as mutable flags: dataNullReturnNullBody is a constructor property, while
 * the other four vars are copied from the constructor arguments.
 */
package com.lorvodex.skynet.convert.base

/**
 * 构造配置策略
 */
class XYAnalysisStrategy constructor(
    isParseArray: Boolean = true,
    var dataNullReturnNullBody: Boolean = true,
    isGetAdapterOnResponseConvert: Boolean = false,
    isDeserializationOpt: Boolean = false,
    isJsonOpt: Boolean = false
) {
    /**
     * Defaults to true, so array parsing is on unless the caller passes false.
     */
    var parseArray: Boolean = isParseArray
    var getAdapterOnResponseConvert: Boolean = isGetAdapterOnResponseConvert
    var deserializationOpt: Boolean = isDeserializationOpt
    var jsonOpt: Boolean = isJsonOpt

}
