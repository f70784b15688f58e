/*
 * Describes a pending client-certificate request: host, port, accepted principals and key types.
 * The receiver answers it by calling cancel, ignore, or proceed with a key and certificate chain.
 */
package com.lorvodex.xywebview.entities

import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate

interface XYClientCertRequest {
    fun getHost(): String?
    fun getPort(): Int
    fun getPrincipals(): Array<Principal>?
    fun getKeyTypes(): Array<String>?
    fun cancel()
    fun ignore()
    fun proceed(privateKey: PrivateKey?, certificates: Array<X509Certificate>?)
}
