/*
 * A page implements this to receive onWalifyResult with a nullable lch value.
 */
package com.qualenex.diandian.security

interface IWalifyPage {
    fun onWalifyResult(lch: String?)
}
