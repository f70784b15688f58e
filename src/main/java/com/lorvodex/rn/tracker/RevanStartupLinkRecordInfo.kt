package com.lorvodex.rn.tracker

/**
 * A data class representing information about a startup link record.
 *
 * @property stage The stage of the startup process.
 * @property errorCode The error code associated with the record, if any.
 * @property errorMessage The error message associated with the record, if any.
 */
data class RevanStartupLinkRecordInfo(
    val stage: String,
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var startPoint: Long? = null,
    var endPoint: Long? = null
)
