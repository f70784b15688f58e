/*
 * Base type for every request outcome; subclasses fill in either the server fields or a thrown
 * error, and isSuccess treats a null success as false.
 */
package com.qualenex.common.network

import java.io.Serializable

open class ApiResponse<T>(
    open val data: T? = null,
    open val code: Int? = null,
    open val msg: String? = null,
    open val success: Boolean? = null,
    open val error: Throwable? = null,
    open val trace_id: String? = null
) : Serializable {
    val isSuccess get() = success == true
}
