package com.meltezo.bitmap_utils.prefetch

/**
 * 预加载图片失败
 */
class PrefetchImageFailedException(msg: String) : Exception(msg) {
}
