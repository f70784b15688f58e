/*
 * Models a handedness inference outcome as a detection, no result or an error. The detection is
 * built from a raw model output array plus the touch session and model file.
 */
package com.lorvodex.blade.services.handedness

import android.content.ComponentName
import com.lorvodex.blade.model.data.ModelFile

sealed class HandednessResult {
    data class Detected(
        val modelId: String,
        val modelVersion: String,
        val componentName: ComponentName,
        val leftHandProbability: Float,
        val rightHandProbability: Float,
        val predictedType: HandednessType,
        val confidence: Float,
        val timestamp: Long = System.currentTimeMillis(),
        val metrics: HandednessMetrics
    ) : HandednessResult()

    object NoResult : HandednessResult()
    data class Error(val error: Throwable, val timestamp: Long = System.currentTimeMillis()) :
        HandednessResult()


    companion object {
        internal fun fromOutput(
            output: FloatArray, session: TouchSession, modelFile: ModelFile, inferTimeMs: Long
        ): HandednessResult {
            // Fewer than two output values returns an Error instead of throwing. Values past index
            // 1 are ignored.
            if (output.size < 2) {
                return Error(IllegalArgumentException("Invalid model output size"))
            }
            val (leftProb, rightProb) = Pair(output[0], output[1])

            // The larger probability picks the hand and becomes the confidence, and a tie gives
            // UNKNOWN with confidence 0. For example, output [0.7, 0.3] gives LEFT_HAND at 0.7,
            // and [0.5, 0.5] gives UNKNOWN at 0.
            val (type, confidence) = when {
                leftProb > rightProb -> HandednessType.LEFT_HAND to leftProb
                rightProb > leftProb -> HandednessType.RIGHT_HAND to rightProb
                else -> HandednessType.UNKNOWN to 0f
            }

            // timestamp keeps its default, the time of construction. metrics maps each session
            // point into parallel x, y and timestamp lists of equal length.
            return Detected(
                modelId = modelFile.profile.modelInfo.id,
                modelVersion = modelFile.profile.modelInfo.version,
                leftHandProbability = leftProb,
                rightHandProbability = rightProb,
                predictedType = type,
                confidence = confidence,
                componentName = session.componentName,
                metrics = HandednessMetrics(
                    x = session.points.map { it.x },
                    y = session.points.map { it.y },
                    timestamp = session.points.map { it.timestamp },
                    screenWidth = session.screenMetrics.width,
                    screenHeight = session.screenMetrics.height,
                    inferenceTimeMs = inferTimeMs
                )
            )
        }
    }
}
