/*
 * Gson-mapped outcome of a collect call.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and absent JSON fields stay
 * false, 0 and empty.
 */
data class DotsCollectResult(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("message")
    val message: String = ""
)
