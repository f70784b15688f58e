/*
 * Builds an asset-template load error message from the throwable's full string form, not just its
 * message.
 */
package com.lorvodex.android.xycanvas.internal

class LoadAssetTemplateErrorLambda(private val it: Throwable) : () -> String {
    override fun invoke(): String {
        return "loadAssetTemplateInternal2 error: " + it;
    }
}
