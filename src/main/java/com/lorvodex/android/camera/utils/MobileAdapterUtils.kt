package com.lorvodex.android.camera.utils

import android.os.Build
import kotlin.jvm.JvmStatic

object MobileAdapterUtils {
    /**
     * JvmField exposes this as a plain static field to Java callers.
     */
    @JvmField
    var adapterInfo = ""

    @JvmStatic
    fun isMeizuMx6(): Boolean {
        // Case-sensitive substring match on the product name.
        return Build.PRODUCT.contains("MX6")
    }

    /**
     * Devices whose recordings need the longer minimum duration (TextureMovieEncoder): the Meizu MX6.
     */
    @JvmStatic
    fun needAdapt(): Boolean = isMeizuMx6()
}
