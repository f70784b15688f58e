package com.lorvodex.rn.spi

/**
 * 通用结果回调实体
 */
data class Result(
    val success: Boolean,
    val errorType: ReactBundleErrorType,
    val errorMsg : String
)
