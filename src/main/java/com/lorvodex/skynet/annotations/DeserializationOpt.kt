package com.lorvodex.skynet.annotations

/**
 *  反序列化优化开关
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DeserializationOpt
