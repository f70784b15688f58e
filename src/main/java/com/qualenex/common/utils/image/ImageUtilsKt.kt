/*
 * Copies or moves an existing image file into the public DCIM/Camera directory on a background IO
 * thread, and reports only whether the file existed when that work was queued.
 */
package com.qualenex.common.utils.image

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.lorvodex.rn.bridge.utils.MimeType
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileUtils
import java.io.File

fun insertImageToSystem(context: Context, file: File, move: Boolean = false): Boolean {
    if (!file.exists()){
        return false
    }
    // The save runs later on the IO executor, so the true returned below does not mean the copy or
    // move succeeded.
    LightExecutor.executeOnIo(object : XYRunnable("move-pub") {

        override fun execute() {
            var mineType: String = "${MimeType.fromExtension(file.extension)}"
            // An empty MIME string falls back to image/jpeg.
            if (TextUtils.isEmpty(mineType)){
                mineType = "image/jpeg"
            }
            FileUtils.saveToPublicDirectory(
                file,
                Environment.DIRECTORY_DCIM,
                "Camera/" + file.name,
                move,
                mineType
            )
        }
    })
    return true
}
