package com.lorvodex.skynet.annotations

/**
 *  获取使用 OnResponseConvert 的 返回值
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class GetAdapterOnResponseConvert
