/*
 * Returns the dsl_jssdk directory under the filesDir of XYUtilsCenter.d()'s result, creating it
 * and any missing parents on each call.
 */
package com.lorvodex.android.xycanvas.kitt.js

import com.lorvodex.utils.XYUtilsCenter
import java.io.File

internal object JsSdkDirProvider : Function0<File> {
    override fun invoke(): File {
        val appContext = XYUtilsCenter.d()
        val jsSdkDir = File(appContext.filesDir, "dsl_jssdk")
        if (!jsSdkDir.exists()) {
            jsSdkDir.mkdirs()
        }
        return jsSdkDir
    }
}
