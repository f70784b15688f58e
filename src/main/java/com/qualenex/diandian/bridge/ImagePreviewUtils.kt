package com.qualenex.diandian.bridge

import android.net.Uri
import java.io.File

object ImagePreviewUtils {
    /** The file:// uri string of a local picture, as the preview page loads it. */
    fun uri2Str(path: String?): String = Uri.fromFile(File(path.orEmpty())).toString()
}
