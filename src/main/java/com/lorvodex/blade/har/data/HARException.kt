/*
 * Gives the HAR code a single exception type that carries a numeric errorCode alongside the usual
 * message and cause. Each nested subclass stands for one error category and takes its code from
 * HARErrorCode, either through its constructor default or through companion factories that fix a
 * specific code. fromStatus turns a HARStatus value into an error: callers pass a failed status
 * plus text and get back the matching subclass. Catch sites can then branch on either the subclass
 * or errorCode.
 */
package com.lorvodex.blade.har.data

/**
 * HAR异常封装类 - 统一管理所有HAR相关异常
 *
 * - 提供统一的HARException基类
 * - 按类别分组异常（初始化、传感器、推理、数据、未知）
 * - 统一的错误码体系
 */
sealed class HARException(
    val errorCode: Int,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause) {

    /**
     * 初始化异常类 - 错误码 1000-1999
     */
    class InitException(
        specificCode: Int = HARErrorCode.INIT_MODEL_ERROR,
        message: String,
        cause: Throwable? = null
    ) : HARException(specificCode, message, cause) {
        
        /**
         * The factories fix the code so callers never pass it by hand: modelError yields 1001,
         * sensorError 1002 and configError 1003, matching HARErrorCode.
         */
        companion object {
            fun modelError(message: String, cause: Throwable? = null): InitException {
                return InitException(HARErrorCode.INIT_MODEL_ERROR, message, cause)
            }
            
            fun sensorError(message: String, cause: Throwable? = null): InitException {
                return InitException(HARErrorCode.INIT_SENSOR_ERROR, message, cause)
            }
            
            fun configError(message: String, cause: Throwable? = null): InitException {
                return InitException(HARErrorCode.INIT_CONFIG_ERROR, message, cause)
            }
        }
    }

    /**
     * 传感器异常类 - 错误码 2000-2999
     */
    class SensorException(
        specificCode: Int = HARErrorCode.SENSOR_DATA_ERROR,
        message: String,
        cause: Throwable? = null
    ) : HARException(specificCode, message, cause) {
        
        /**
         * Only the unavailable factory exists here, and it gives code 2001; the constructor
         * default of SENSOR_DATA_ERROR (2003) applies only when SensorException is built directly.
         */
        companion object {
            fun unavailable(message: String, cause: Throwable? = null): SensorException {
                return SensorException(HARErrorCode.SENSOR_UNAVAILABLE, message, cause)
            }
        }
    }

    /**
     * 推理异常类 - 错误码 3000-3999
     */
    class InferenceException(
        specificCode: Int = HARErrorCode.INFERENCE_EXECUTION_ERROR,
        message: String,
        cause: Throwable? = null
    ) : HARException(specificCode, message, cause) {
        
        companion object {
            fun executionError(message: String, cause: Throwable? = null): InferenceException {
                return InferenceException(HARErrorCode.INFERENCE_EXECUTION_ERROR, message, cause)
            }
        }
    }

    /**
     * 数据异常类 - 错误码 4000-4999
     */
    class DataException(
        specificCode: Int = HARErrorCode.DATA_PROCESSING_ERROR,
        message: String,
        cause: Throwable? = null
    ) : HARException(specificCode, message, cause) {
        
        companion object {
            fun insufficientSamples(message: String, cause: Throwable? = null): DataException {
                return DataException(HARErrorCode.INSUFFICIENT_SAMPLES, message, cause)
            }
            
            fun processingError(message: String, cause: Throwable? = null): DataException {
                return DataException(HARErrorCode.DATA_PROCESSING_ERROR, message, cause)
            }
        }
    }

    /**
     * 未知异常类 - 错误码 9000-9999
     */
    class UnknownException(
        message: String,
        cause: Throwable? = null
    ) : HARException(HARErrorCode.UNKNOWN_ERROR, message, cause)

    companion object {
        /**
         * 根据HARStatus创建对应的异常
         */
        fun fromStatus(status: HARStatus, message: String, cause: Throwable? = null): HARException {
            // Several statuses share one code: ERROR_INITIALIZATION, ERROR_MODEL_LOADING and
            // ERROR_MODEL_INFO all become InitException with 1001, so the exact status cannot be
            // recovered from errorCode alone.
            return when (status) {
                HARStatus.ERROR_INITIALIZATION -> InitException.modelError(message, cause)
                HARStatus.ERROR_MODEL_LOADING -> InitException.modelError(message, cause)
                HARStatus.ERROR_MODEL_INFO -> InitException.modelError(message, cause)
                // NOT_INITIALIZED is reported as a configuration error (1003) rather than a model
                // error.
                HARStatus.NOT_INITIALIZED -> InitException.configError(message, cause)
                HARStatus.NOT_READY -> SensorException.unavailable(message, cause)
                HARStatus.ERROR_INFERENCE -> InferenceException.executionError(message, cause)
                // Both insufficient-data statuses map to 4001, and DATA_ERROR and
                // ERROR_INVALID_PARAM both map to 4002.
                HARStatus.ERROR_INSUFFICIENT_DATA -> DataException.insufficientSamples(message, cause)
                HARStatus.INSUFFICIENT_DATA -> DataException.insufficientSamples(message, cause)
                HARStatus.DATA_ERROR -> DataException.processingError(message, cause)
                HARStatus.ERROR_INVALID_PARAM -> DataException.processingError(message, cause)
                HARStatus.ERROR_INTERNAL -> UnknownException(message, cause)
                // OK is not an error, so the text is prefixed to make the mismatch visible; for
                // example message "x" becomes "Unexpected OK status with error message: x" with
                // code 9001.
                HARStatus.OK -> UnknownException("Unexpected OK status with error message: $message", cause)
                else -> UnknownException("Unexpected status: $status - $message", cause)
            }
        }
    }
}
