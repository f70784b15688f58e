/*
 * Builds Fresco cache keys whose URI part can be rewritten by uriMapper, so URIs mapped to the
 * same string share cached bitmaps and encoded data. Bitmap keys also carry the resize, rotation
 * and decode options. Postprocessed keys add the postprocessor's cache key and class name. Encoded
 * keys hold only the mapped URI string.
 */
package com.meltezo.bitmap_utils.cache

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey
import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.Postprocessor

object XhsCustomCacheKeyFactory : CacheKeyFactory {

    /**
     * Should be assigned before requests run. Keys already built with another mapping will not
     * match later ones.
     */
    var uriMapper: ((Uri?) -> String)? = null

    override fun getPostprocessedBitmapCacheKey(imageRequest: ImageRequest?, callerContext: Any?): CacheKey {
        var key: CacheKey? = null
        var postprocessorName: String? = null
        // A null request throws NullPointerException here, as it does in the other overrides.
        val postprocessor: Postprocessor? = imageRequest!!.postprocessor
        if (postprocessor != null) {
            key = postprocessor.postprocessorCacheKey
            // The class name separates keys for postprocessors whose postprocessorCacheKey is
            // null.
            postprocessorName = postprocessor.javaClass.name
        }
        return BitmapMemoryCacheKey(
            getSourceUriKey(imageRequest.sourceUri),
            imageRequest.resizeOptions,
            imageRequest.rotationOptions,
            imageRequest.imageDecodeOptions,
            key,
            postprocessorName,
            callerContext
        )
    }

    override fun getBitmapCacheKey(imageRequest: ImageRequest?, callerContext: Any?): CacheKey {
        val cacheKey: String = getSourceUriKey(imageRequest!!.sourceUri)
        val resizeOptions = imageRequest.resizeOptions
        val rotationOptions = imageRequest.rotationOptions
        val imageDecodeOptions = imageRequest.imageDecodeOptions
        return BitmapMemoryCacheKey(
            cacheKey,
            resizeOptions,
            rotationOptions,
            imageDecodeOptions,
            null,
            null,
            callerContext
        )
    }

    /**
     * The mapper's result is used whenever a mapper is set. Without one, a null URI becomes the
     * string "null".
     */
    fun getSourceUriKey(sourceUri: Uri?): String {
        return uriMapper?.invoke(sourceUri) ?: (sourceUri.toString())
    }

    override fun getEncodedCacheKey(imageRequest: ImageRequest?, callerContext: Any?): CacheKey {
        return getEncodedCacheKey(imageRequest!!, imageRequest.sourceUri, callerContext)
    }

    override fun getEncodedCacheKey(
        imageRequest: ImageRequest?,
        sourceUri: Uri?,
        callerContext: Any?
    ): CacheKey {
        // For example, a mapper that strips the query makes "a.jpg?w=1" and "a.jpg?w=2" share one
        // encoded entry.
        return SimpleCacheKey(getSourceUriKey(sourceUri))
    }
}
