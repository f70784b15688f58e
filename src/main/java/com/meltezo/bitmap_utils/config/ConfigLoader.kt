/*
 * Singleton holder for a mutable, nullable LoadConfig that stays null until something assigns it.
 */
package com.meltezo.bitmap_utils.config

/**
 * 配置获取
 */
object ConfigLoader {

    var config: LoadConfig? = null
}
