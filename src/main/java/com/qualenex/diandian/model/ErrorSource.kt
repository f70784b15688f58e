package com.qualenex.diandian.model

/** Where an [ErrorMessage] came from ("error_source"). */
enum class ErrorSource(val value: Int) {
    DRAgent(1),
}
