/*
 * Keeps one shared metrics object and a list of per-folder results for the current clean. reset
 * clears both and samples the report switch again.
 */
package com.elvatix.disk_manager.low_disk.apm

import com.elvatix.disk_manager.low_disk.LowDiskManager

object LowDiskCleanApmReporter {


    //apm 上报开关
    var reportEnabled: Boolean = true

    private val apmInfo: LowDiskCleanApmInfo

    private val cleanedFolderInfos : MutableList<LowDiskCleanedFolderInfo>

    init {
        apmInfo = LowDiskCleanApmInfo()
        cleanedFolderInfos = mutableListOf()
    }

    fun reset(){
        // A ratio of 10000 or more always enables reporting. A ratio of 2500 enables it when a
        // draw in [0, 10000) is at most 2500, which is about a quarter of calls.
        this.reportEnabled = LowDiskManager.config.report_ratio >= 10000 ||
                Math.random()*10000 <= LowDiskManager.config.report_ratio
        this.apmInfo.reset()
        this.cleanedFolderInfos.clear()
    }

    fun addFolderInfo(folderInfo: LowDiskCleanedFolderInfo){
        this.cleanedFolderInfos.add(folderInfo)
    }



    fun getApmInfo():LowDiskCleanApmInfo{
        return this.apmInfo
    }

}
