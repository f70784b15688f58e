package com.lorvodex.skynet.annotations

/**
 * json 序列化开关
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonOpt
