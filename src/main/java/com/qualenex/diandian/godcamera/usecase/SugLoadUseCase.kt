/*
 * Builds a single-file suggestion request from a mask and a related image, calls the repository
 * under a timeout and turns the outcome into a SugLoadResult. A timeout, a thrown exception or a
 * non-success response all end in the shared fallback result. A successful response gives the
 * converted suggestions, or the strategy's empty list when none come back. Either way it carries a
 * gender taken from the response root, or else from the first suggestion whose extra JSON holds
 * one.
 */
package com.qualenex.diandian.godcamera.usecase

import com.google.gson.JsonParser
import com.qualenex.diandian.godcamera.bean.RequestGodCameraSugBean
import com.qualenex.diandian.godcamera.bean.SugFile
import com.qualenex.diandian.godcamera.bean.SugItem
import com.qualenex.diandian.godcamera.constants.GodCameraConstants
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.qualenex.diandian.godcamera.strategy.GodCameraSugStrategy
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class SugLoadUseCase(
    private val repository: GodCameraRepository = GodCameraRepository()
) {

    suspend fun execute(
        mask: String,
        relatedImage: String
    ): SugLoadResult {
        val request = RequestGodCameraSugBean(
            maxNum = null,
            files = listOf(
                SugFile(
                    mask = mask,
                    relatedImage = relatedImage,
                    sugType = 1
                )
            )
        )
        // TimeoutCancellationException is itself an Exception, so its catch must stay above the
        // generic one or timeouts would be logged as failures.
        val response = try {
            withTimeout(GodCameraConstants.timeoutMillis) {
                repository.getSug(request)
            }
        } catch (e: TimeoutCancellationException) {
            XHSLog.z(
                "dian-SugLoadUseCase",
                "execute: getSug timeout after ${GodCameraConstants.timeoutMillis}ms, fallback"
            )
            // Returning from inside the catch ends execute, so the code below only runs with a
            // response in hand.
            return emptyResult
        } catch (e: Exception) {
            XHSLog.j("dian-SugLoadUseCase", "execute: getSug failed with exception", e)
            return emptyResult
        }
        if (!response.isSuccess) {
            XHSLog.h(
                "dian-SugLoadUseCase",
                "execute: getSug failed, code=${response.code}, msg=${response.msg}"
            )
            return emptyResult
        }
        val sugList = response.data?.sugList.orEmpty()
        val gender = response.data?.gender.orEmpty()
        // Gender is resolved before the empty check, so a success with no suggestions still
        // reports the root gender.
        val detectedGender = extractGender(gender, sugList)
        if (sugList.isEmpty()) {
            XHSLog.z("dian-SugLoadUseCase", "execute: getSug returned empty sug_list")
            return SugLoadResult(
                sugs = GodCameraSugStrategy.emptySugs,
                gender = detectedGender
            )
        }
        val converted = GodCameraSugStrategy.convertSugItems(sugList)
        return SugLoadResult(
            sugs = converted,
            gender = detectedGender
        )
    }

    /**
     * The root field wins when non-empty; otherwise the first usable extra decides. For example,
     * root "" with extras ["", "{\"gender\":\"female\"}"] skips the blank one and returns
     * "female"; with no usable entry the result is "".
     */
    private fun extractGender(
        rootGender: String,
        sugs: List<SugItem>
    ): String {
        if (rootGender.isNotEmpty()) {
            return rootGender
        }
        return sugs.firstNotNullOfOrNull { sug ->
            sug.extra
                .takeIf { it.isNotBlank() }
                ?.let { extra ->
                    runCatching {
                        // Malformed JSON, a non-object value or a gender that cannot be read as a
                        // string is absorbed by runCatching as "", which then becomes null so the
                        // scan moves on to the next suggestion.
                        JsonParser.parseString(extra)
                            .asJsonObject
                            .get("gender")
                            ?.asString
                            .orEmpty()
                    }.getOrDefault("")
                        .takeIf { it.isNotEmpty() }
                }
        }.orEmpty()
    }

    companion object {
        /**
         * Shared fallback for timeout, exception and non-success responses. It is built without a
         * gender argument.
         */
        private val emptyResult = SugLoadResult(
            sugs = GodCameraSugStrategy.emptySugs
        )
    }

}
