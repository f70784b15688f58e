/*
 * Declares one callback that hands an activity result, with nullable data, to a client.
 */
package com.lorvodex.xywebview.client

import android.content.Context
import android.content.Intent

interface XYWebViewChromeClient {
    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?)
}
