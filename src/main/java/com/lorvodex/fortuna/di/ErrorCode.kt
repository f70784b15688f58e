/*
 * Enumerates four error categories, from invalid parameters to an unavailable engine.
 */
package com.lorvodex.fortuna.di

enum class ErrorCode {
    InvalidParameter,
    RegisterFailed,
    InferSubmitFailed,
    EngineUnavailable,
}
