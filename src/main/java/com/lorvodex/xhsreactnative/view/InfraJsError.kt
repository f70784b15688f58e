/*
 * Groups five required strings about one error into an immutable value kept from shrinking.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
data class InfraJsError(
    val type: String,
    val errorMessage: String,
    val errorStack: String,
    val errorType: String,
    val errorExtra: String
)
