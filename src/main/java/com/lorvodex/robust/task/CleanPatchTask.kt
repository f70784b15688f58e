/*
 * Background task that deletes every entry in the base patch install directory except the one
 * named after the current app version code, removing each through FileUtils.deleteDir.
 */
package com.lorvodex.robust.task

import com.lorvodex.robust.utils.FileUtils
import com.lorvodex.robust.utils.PatchUtils
import com.lorvodex.utils.async.run.task.XYRunnable
import java.io.File

class CleanPatchTask(
    val currAppVc: Int,
) : XYRunnable("XYRobust-CleanPatch"){
    override fun execute() {
        val baseInstallDir = PatchUtils.getBaseInstallDir()
        val file = File(baseInstallDir)
        if(file.exists()){
            // The filter keeps only names that differ from currAppVc: with 120, the directory 120
            // stays while 118 and 119 are returned for deletion.
            val files = file.listFiles { file ->
                file?.name != currAppVc.toString()
            }
            // listFiles returns null when the path is not a readable directory, so this check also
            // covers that case.
            if(!files.isNullOrEmpty()){
                files.forEach {
                    FileUtils.deleteDir(it)
                }
            }
        }
    }
}
