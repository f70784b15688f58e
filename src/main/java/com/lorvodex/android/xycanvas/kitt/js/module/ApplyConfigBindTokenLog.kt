/*
 * Builds a log line carrying the param's bind token, which is read only when the message is
 * invoked.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

internal class ApplyConfigBindTokenLog(private val param: DslBindingXModule.DslBindingXParam) : () -> String {
    override fun invoke(): String {
        return "---importScript bindToken--" + param.bindToken
    }
}
