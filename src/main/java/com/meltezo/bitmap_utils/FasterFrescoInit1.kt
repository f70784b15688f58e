/*
 * Initializes Fresco cache fields through FrescoCacheUtils.tryInitCacheField.
 */
package com.meltezo.bitmap_utils

import com.meltezo.bitmap_utils.utils.FrescoCacheUtils

/**
 * 初始化缓存配置
 */
fun FasterFrescoInit1() {
    FrescoCacheUtils.tryInitCacheField()
}
