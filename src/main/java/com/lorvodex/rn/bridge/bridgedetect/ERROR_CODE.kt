package com.lorvodex.rn.bridge.bridgedetect

/**
 * What the bridge detectors found wrong with a call; code is the error_code of the tracked event.
 */
enum class ERROR_CODE(val code: Int) {
    ERROR_CODE_NO_ERROR(0),
    ERROR_CODE_INVALID_PARAM_TYPE(1),
    ERROR_CODE_INVALID_PARAM_SIZE(2),
    ERROR_CODE_DURATION_TIMEOUT(3),
    ERROR_CODE_HIGH_FREQUENCY(4),
}
