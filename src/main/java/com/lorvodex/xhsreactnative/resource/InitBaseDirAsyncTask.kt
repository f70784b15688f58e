/*
 * Background task that prepares the React Native bundle storage. If a "rnBundle" folder exists
 * under the files directory, the task deletes it and clears two saved preference keys. It then
 * makes sure the root directory from ReactFileManager exists.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.util.XhsRnModelSp
import java.io.File

/**
 * Description:
 * 初始化文件
 *
 */
class InitBaseDirAsyncTask : XYRunnable("init_basedir_async") {

    override fun execute() {
        if (PatchProxy.proxyVoid0Para(this, InitBaseDirAsyncTask::class.java, 68030)) {
            return
        }
        val application = XhsReactApplication.currentApplication
        val filesDirPath: String? = application?.getFilesDir()?.getAbsolutePath() + "/rnBundle"
        val filesDir = File(filesDirPath)
        // The two keys are cleared together with the folder, so saved entries do not point to
        // deleted files.
        if (filesDir.exists()) {
            FileUtils.deleteDir(filesDir)
            XhsRnModelSp.putString("need_update_list", null)
            XhsRnModelSp.putString("local_bundle_map", null)
            XHSLog.info(BusinessType.RN_LOG, "ReactFileManager", "检测到旧版 rn ，准备清理旧版 rn 缓存")
        }
        // This runs whether or not cleanup happened. mkdirs also creates any missing parent
        // directories.
        val destFile = File(ReactFileManager.getRnBundleRootDir())
        if (!destFile.exists()) {
            destFile.mkdirs()
        }
    }
}
