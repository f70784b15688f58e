package com.lorvodex.blade.har.data

import androidx.annotation.Keep

/**
 * HAR STATUS CODES
 *
 * Status codes indicating the result of HAR operations.
 */
@Keep
@Suppress("unused")
enum class HARStatus(val value: Int) {
    /**
     * Operation completed successfully
     */
    OK(0),

    /**
     * Initialization failed
     */
    ERROR_INITIALIZATION(1),

    /**
     * Model loading failed
     */
    ERROR_MODEL_LOADING(2),

    /**
     * Unable to retrieve model information
     */
    ERROR_MODEL_INFO(3),

    /**
     * Inference execution failed
     */
    ERROR_INFERENCE(4),

    /**
     * Invalid parameter(s) provided
     */
    ERROR_INVALID_PARAM(5),

    /**
     * Insufficient sensor data
     */
    ERROR_INSUFFICIENT_DATA(6),

    /**
     * Internal error; also used for unknown status codes
     */
    ERROR_INTERNAL(7),

    /**
     * Engine not initialized
     */
    NOT_INITIALIZED(8),

    /**
     * Engine is not ready
     */
    NOT_READY(9),

    /**
     * Error in processing sensor data
     */
    DATA_ERROR(10),

    /**
     * Insufficient sensor data.
     */
    INSUFFICIENT_DATA(11),
    /**
     * This semicolon is required to end the entry list before the companion object.
     */
    ;

    companion object {
        /**
         * Converts an integer status code to the corresponding enum value
         *
         * @param value Integer status code
         * @return Corresponding HARStatus enum value, or ERROR_INTERNAL if none matches
         */
        @JvmStatic
        fun fromInt(value: Int): HARStatus {
            // Matches on the explicit value, not the ordinal, so entries can be reordered but
            // values must stay unique. Any unmatched code yields ERROR_INTERNAL and never throws.
            return values().find { it.value == value } ?: ERROR_INTERNAL
        }
    }
}
