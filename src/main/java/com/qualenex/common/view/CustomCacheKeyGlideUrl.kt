/*
 * A Glide URL that caches under a caller-supplied key, not its URL.
 */
package com.qualenex.common.view

import com.bumptech.glide.load.model.GlideUrl

class CustomCacheKeyGlideUrl(
    url: String,
    private val cacheKey: String
    ) : GlideUrl(url) {
    override fun getCacheKey(): String {
        return cacheKey
    }
}
