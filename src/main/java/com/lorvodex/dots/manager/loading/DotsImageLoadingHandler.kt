/*
 * Applies loading updates to generated-image elements and builds such elements from stored data.
 * handle reads a JSON update through Gson, falls back field by field to the element's current
 * values, validates the merged result and returns a copy with new loading data, or null if
 * anything is rejected. prepareElementReplacement and create follow the same state rules.
 */
package com.lorvodex.dots.manager.loading

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsGeneratedImageElement
import com.lorvodex.dots.element.output.loading.DotsImageLoadingData
import com.lorvodex.dots.entities.common.DotsImageInfo
import com.lorvodex.dots.entities.offline.DotsGeneratedImageElementData
import com.lorvodex.dots.util.DotsGson
import com.lorvodex.dots.util.dotsLogger

class DotsImageLoadingHandler : DotsElementLoadingHandler {
    override val type: String = "image"

    /**
     * Returns null instead of throwing for a wrong element type, missing loading data, an invalid
     * merged field or a Gson parse error.
     */
    override fun handle(
        element: DotsElement,
        data: JsonObject,
        realId: Long
    ): DotsElement? {
        if (element !is DotsGeneratedImageElement) return null
        val loadingData = element.loadingData ?: return null
        return try {
            val updateData = DotsGson.gson.fromJson(data, DotsImageLoadingUpdateData::class.java)

            // Each field prefers the update's value over the element's, and an out-of-range state
            // such as 4 rejects the whole update.
            val state = (updateData.state ?: loadingData.state)
                .takeIf { it in 0..3 }
                ?: return null

            // A progress that is present but invalid, such as 150.0 or NaN, rejects the update,
            // while no progress on either side gives null.
            val progress = (updateData.progress ?: loadingData.progress)
                ?.takeIf { !it.isInfinite() && !it.isNaN() && it in 0.0..100.0 }
                ?: if (updateData.progress != null || loadingData.progress != null) return null else null
            val scene = (updateData.scene ?: element.scene).takeIf { it.isNotBlank() } ?: return null
            val aspectRatio = (updateData.aspectRatio ?: element.aspectRatio)
                ?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0 }
                ?: return null

            // An explicit url overrides the url of the current (or an empty) image, keeping its source
            var updatedImage: DotsImageInfo? = updateData.image ?: element.imageInfo.firstOrNull()
            val url = updateData.url
            if (url != null) {
                val baseInfo: DotsImageInfo = updatedImage ?: DotsImageInfo()
                updatedImage = baseInfo.copy(url = url).also {
                    it.imgSource = baseInfo.imgSource
                }
            }

            // Only state 1 with a non-blank url counts as finished. State 0, or state 1 without a
            // url, keeps the element loading, and states 2 and 3 clear it.
            val hasImageAfterUpdate = state == 1 && !updatedImage?.url.isNullOrBlank()
            // loadingId is kept from the old loading data, while revision becomes realId.
            val updatedElement = element.copy(
                imageInfo = updatedImage?.let(::listOf).orEmpty(),
                loading = state == 0 || (state == 1 && !hasImageAfterUpdate),
                loadingId = loadingData.loadingId,
                loadingData = DotsImageLoadingData(
                    state = state,
                    progress = progress,
                    loadingId = loadingData.loadingId,
                    revision = realId
                ),
                aspectRatio = aspectRatio,
                scene = scene
            )

            // 仅当 loading 由 true 变为 false 并且有图片资源时才播放完成动画
            updatedElement.playCompletionAnimation = element.loading && hasImageAfterUpdate

            updatedElement
        } catch (e: JsonParseException) {
            dotsLogger.e("DotsImageLoadingHandler", "Loading update data parse failed: type=$type", e)
            null
        }
    }

    /**
     * Acts only when a loading generated image is replaced by a finished one. It copies the
     * previous loadingId if the replacement's is blank, calls inheritIdFrom and sets the
     * completion animation.
     */
    override fun prepareElementReplacement(previous: DotsElement, replacement: DotsElement) {
        if (previous !is DotsGeneratedImageElement) return
        if (!previous.loading || replacement !is DotsGeneratedImageElement) return
        if (replacement.loading) return

        if (replacement.loadingId.isBlank()) {
            replacement.loadingId = previous.loadingId
        }
        replacement.inheritIdFrom(previous)
        replacement.playCompletionAnimation = true
    }

    companion object {
        fun create(data: DotsGeneratedImageElementData): DotsGeneratedImageElement? {
            val loading = data.loading
            val loadingData = data.loadingData ?: return null
            // State must be non-null, within 0..3 and match the loading flag, so state 0 needs
            // loading true and any other state needs false.
            val state = loadingData.state.takeIf { it != null && it in 0..3 } ?: return null
            if (loading != (state == 0)) return null

            val scene = data.scene?.takeIf { it.isNotBlank() } ?: return null
            val aspectRatio = data.aspectRatio
                ?.takeIf { !it.isInfinite() && !it.isNaN() && it > 0 }
                ?: return null
            // Only state 1 gets an image, which needs a non-blank url and fileId, and scene
            // "outfit" picks a different imgSource.
            val image = if (state == 1) {
                val url = data.url.takeIf { !it.isNullOrBlank() } ?: return null
                val fileId = data.fileId.takeIf { !it.isNullOrBlank() } ?: return null
                DotsImageInfo(
                    url = url,
                    previewUrl = data.previewUrl.orEmpty(),
                    fileId = fileId,
                    scene = scene
                ).apply {
                    imgSource = when (scene) {
                        "outfit" -> "fashion_generated"
                        else -> "ai_generated"
                    }
                }
            } else {
                null
            }

            return DotsGeneratedImageElement(
                imageInfo = image?.let(::listOf).orEmpty(),
                loading = loading,
                loadingId = loadingData.loadingId.orEmpty(),
                loadingData = loadingData,
                aspectRatio = aspectRatio,
                scene = scene
            )
        }
    }
}
