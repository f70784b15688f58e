/*
 * Describes an SSL error by URL, certificate and primary code; other codes are checked via
 * hasError and added via addError.
 */
package com.lorvodex.xywebview.entities

import android.net.http.SslCertificate

interface XYSslError {
    fun getUrl(): String?
    fun getCertificate(): SslCertificate?
    fun getPrimaryError(): Int
    fun hasError(error: Int): Boolean
    fun addError(error: Int): Boolean
}
