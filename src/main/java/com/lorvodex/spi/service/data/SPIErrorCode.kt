package com.lorvodex.spi.service.data

/**
 * Why a service could not be handed out.
 */
enum class SPIErrorCode {
    NOT_FOUND_SERVICE,
    FOUND_DEFAULT_SERVICE,
    FOUND_IN_NOT_LOADED_PLUGIN,
    CREATE_SERVICE_MANAGER_FAILED,
    UNKNOWN_ERROR
}
