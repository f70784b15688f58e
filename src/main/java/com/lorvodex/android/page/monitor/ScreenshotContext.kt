/*
 * Holds the activity and view weakly, so it does not keep them alive. It also carries a
 * view-picking function plus flags and data for the check.
 */
package com.lorvodex.android.page.monitor

import android.app.Activity
import android.view.View
import com.lorvodex.robust.PatchProxy
import java.lang.ref.WeakReference
import org.json.JSONObject

class ScreenshotContext(
    val activity: WeakReference<Activity>? = null,
    val view: WeakReference<View>? = null,
    val findBlankCheckViewFunc: ((View) -> View?)? = null,
    isSupportCheckBlank: Boolean? = false,
    val justCheckFullWhite: Boolean = false,
    val marginData: MarginData? = null,
    val extData: JSONObject? = null,
) {
    /**
     * The getter returns PatchProxy's answer if it has one, else the constructor value, which
     * defaults to false.
     */
    val isSupportCheckBlank: Boolean? = isSupportCheckBlank
        get() {
            val result = PatchProxy.proxy0Para(this, ScreenshotContext::class.java, 51896)
            if (result.isSupported) {
                return result.result as Boolean?
            }
            return field
        }

}
