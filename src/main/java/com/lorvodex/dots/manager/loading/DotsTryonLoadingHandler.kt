/*
 * Builds try-on outfit elements from stored data and updates them from JSON loading messages. It
 * rejects any mix of state, loading flag, score need and image that does not fit together. The
 * companion's create checks offline data once. handle merges a parsed update over the current
 * element and returns a copy with a new revision, or null if the update is rejected.
 * prepareElementReplacement carries ids over when a loading element is replaced by a finished one.
 */
package com.lorvodex.dots.manager.loading

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.DotsOutfitElement
import com.lorvodex.dots.element.output.loading.DotsTryonLoadingData
import com.lorvodex.dots.entities.common.DotsOutfitImageInfo
import com.lorvodex.dots.entities.offline.DotsOutfitElementData
import com.lorvodex.dots.util.DotsGson
import com.lorvodex.dots.util.dotsLogger

class DotsTryonLoadingHandler : DotsElementLoadingHandler {
    companion object {
        /**
         * Returns null instead of a partial element whenever a required field is missing or the
         * fields contradict one another.
         */
        fun create(data: DotsOutfitElementData): DotsOutfitElement? {
            val loading = data.loading
            val loadingData = data.loadingData ?: return null
            val state = loadingData.state ?: return null
            // Only states 0..4 are known
            if (state !in 0..4) return null
            // States 0 and 4 are the loading states
            if (loading != (state == 0 || state == 4)) return null
            val needScore = data.needScore ?: return null
            // State 4 only applies to elements that wait for a score
            if (state == 4 && !needScore) return null

            // A missing image falls back to a default info here; only state 1 below insists on a
            // url.
            val imageInfo = data.image ?: DotsOutfitImageInfo()
            // The score is kept only when needScore is true, so an element that needs no score
            // never carries one.
            val score = data.score.takeIf { needScore }

            // State 1 needs an image url and, when required, a score
            if (state == 1 && (data.image?.url.isNullOrBlank() || needScore && score?.value.isNullOrBlank())) {
                return null
            }

            return DotsOutfitElement(
                imageInfo = imageInfo,
                id = data.id,
                score = score,
                loading = loading,
                loadingId = loadingData.loadingId,
                loadingData = loadingData,
                needScore = needScore
            )
        }
    }

    override val type: String = "tryon_image"

    override fun handle(
        element: DotsElement,
        data: JsonObject,
        loadedAt: Long
    ): DotsElement? {
        val currentTryon = element as? DotsOutfitElement ?: return null
        val currentData = currentTryon.loadingData ?: return null
        return try {
            // Fields absent from the update parse as null and fall back to the current element or
            // its loading data.
            val updateData = DotsGson.gson.fromJson(data, DotsTryonLoadingUpdateData::class.java)
            // Only states 0..4 are known
            val state = (updateData.state ?: currentData.state)
                ?.takeIf { it in 0..4 }
                ?: return null
            val progress = updateData.progress ?: currentData.progress
            // A null progress is allowed; NaN, infinities or a value such as 100.5 reject the
            // whole update.
            if (progress != null && (!progress.isFinite() || progress !in 0.0..100.0)) return null

            val needScore = updateData.needScore ?: currentTryon.needScore
            // State 4 only applies to elements that wait for a score
            if (state == 4 && !needScore) return null

            val imageInfo = (updateData.image ?: currentTryon.imageInfo).let { image ->
                updateData.url?.let { image.copy(url = it) } ?: image
            }
            val score = (updateData.score ?: currentTryon.score).takeIf { needScore }
            // State 1 finishes loading only with an image url and, when required, a score
            val completed = state == 1 &&
                !imageInfo.url.isNullOrBlank() &&
                (!needScore || !score?.value.isNullOrBlank())
            currentTryon.copy(
                imageInfo = imageInfo,
                id = updateData.id ?: element.id,
                score = score,
                loading = state == 0 || state == 4 || state == 1 && !completed,
                loadingId = currentData.loadingId,
                loadingData = DotsTryonLoadingData(
                    state = state,
                    progress = progress,
                    loadingId = currentData.loadingId,
                    revision = loadedAt
                ),
                needScore = needScore
            ).also { updatedTryon ->
                updatedTryon.playCompletionAnimation = currentTryon.loading && completed
            }
        } catch (e: JsonParseException) {
            dotsLogger.e("DotsTryonLoadingHandler", "Loading update data parse failed: type=$type", e)
            null
        }
    }

    override fun prepareElementReplacement(
        previous: DotsElement,
        replacement: DotsElement
    ) {
        val currentTryon = previous as? DotsOutfitElement ?: return
        // Acts only when a loading element is replaced by one that is no longer loading; a
        // replacement with a nonblank loadingId keeps its own.
        if (!currentTryon.loading) return
        val nextTryon = replacement as? DotsOutfitElement ?: return
        if (nextTryon.loading) return
        if (nextTryon.loadingId.isBlank()) nextTryon.loadingId = currentTryon.loadingId
        nextTryon.inheritIdFrom(previous)
        nextTryon.playCompletionAnimation = true
    }
}
