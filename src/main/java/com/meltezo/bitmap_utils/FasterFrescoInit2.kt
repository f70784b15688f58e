/*
 * Registers the local image cache directory with DiskCacheManager; reading the size limit here
 * fixes it.
 */
package com.meltezo.bitmap_utils

import com.elvatix.diskcache.DiskCacheManager

/**
 * 本地图片cache dir
 */
fun FasterFrescoInit2() {
    DiskCacheManager.addDiskCacheEntry(
        LocalImageCache.localImageCacheDir,
        FasterFresco.localImageCacheMaxSize
    )
}
