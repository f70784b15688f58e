package com.lorvodex.blade.har.data

/**
 * Callback interface for delivering activity recognition results
 */
interface ActivityResultCallback {

    /**
     * Called when activity recognition results are available
     * @param result The recognition result
     */
    fun onActivityResult(result: ActivityResult)
    
    /**
     * Called when an error occurs during activity recognition
     * @param errorCode Error code
     * @param message Error message
     */
    fun onError(errorCode: Int, message: String)

    /**
     * Called when raw inference result is available
     * @param result HARResult
     * @param metrics HARMetrics
     */
    fun onRawInferenceResult(result: HARResult, metrics: HARMetrics) {}
}
