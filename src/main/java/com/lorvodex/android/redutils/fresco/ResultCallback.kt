/*
 * Adapts FrescoUtil.Callback to one lambda, which gets the bitmap on success and null on any
 * failure.
 */
package com.lorvodex.android.redutils.fresco

import android.graphics.Bitmap

class ResultCallback: FrescoUtil.Callback<Bitmap> {

    /**
     * Must be assigned before a result arrives, or the lateinit access throws.
     */
    lateinit var resultCallback: (result:Bitmap?) -> Unit

    override fun onSuccess(result: Bitmap) {
        resultCallback.invoke(result)
    }

    override fun onFail(throwable: Throwable) {
        resultCallback.invoke(null)
    }
}
