/*
 * Deletes stale xhs_ APK files other than currentFile, as a function object whose context and
 * currentFile must both be set before invoke runs. It always cleans the app's external files
 * directory when that exists. It also cleans the XHS directory, but only when
 * write-external-storage permission is granted.
 */
package com.lorvodex.redmap.utils

import android.Manifest
import android.content.Context
import com.qualenex.common.utils.PermissionUtils
import java.io.File

class AsyncDeleteApkExceptCurr : (File) -> Unit {

    lateinit var context:Context

    lateinit var currentFile:File

    override fun invoke(file: File) {

        if (PermissionUtils.hasPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            //先清空之前下载的apk
            if (RbkFileHelper.externalFilesDirPath != null) {
                RbkFileHelper.deleteOldApks(File(RbkFileHelper.externalFilesDirPath!!), currentFile)
            }
            RbkFileHelper.deleteOldApks(RbkFileHelper.getXhsFile(), currentFile)
        } else {
            if (RbkFileHelper.externalFilesDirPath != null) {
                RbkFileHelper.deleteOldApks(File(RbkFileHelper.externalFilesDirPath!!), currentFile)
            }
        }
    }
}
