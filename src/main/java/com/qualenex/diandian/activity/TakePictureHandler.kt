package com.qualenex.diandian.activity

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Compresses the captured photo off the main thread, then hands its path to the activity.
suspend fun takePictureAndHandle(activity: MainActivity2) {
    val compressedPath = withContext(Dispatchers.IO) {
        activity.getUploadViewModel().compressImage(File(activity.getPageTitle())).absolutePath
    }
    // Back on the caller's dispatcher here, as withContext resumes there once the IO block
    // finishes.
    MainActivity2.handleSelectedImageWithDefaults(activity, compressedPath!!)
}
