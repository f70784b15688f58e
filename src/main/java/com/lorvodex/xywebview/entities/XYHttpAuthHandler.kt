/*
 * Answers an HTTP authentication challenge by proceeding with credentials or cancelling.
 */
package com.lorvodex.xywebview.entities

interface XYHttpAuthHandler {
    fun useHttpAuthUsernamePassword(): Boolean
    fun proceed(username: String, password: String)
    fun cancel()
}
