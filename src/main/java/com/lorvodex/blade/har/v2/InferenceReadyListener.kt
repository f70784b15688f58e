/*
 * Receives a float input buffer and runs inference on it as a suspending call.
 */
package com.lorvodex.blade.har.v2

interface InferenceReadyListener {
    suspend fun runInference(inputData: FloatArray)
}
