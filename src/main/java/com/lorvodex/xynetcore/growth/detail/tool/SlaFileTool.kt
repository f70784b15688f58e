/*
 * Stores time ranges as JSON day files at filesDir/sla/<prefix>/<short process
 * name>/<year>/<month>/<yyyy_MM_dd>.json. writeGroupedTimeRanges splits a list into consecutive
 * runs that share a day. writeTimeRanges checks the folder and free space, serialises each run
 * with SlaParserTool and writes it through MmapTool, using mmap or plain IO as
 * SlaConfig.slaSwitch.enableMmap says. loadTimeRanges reads back only today's file, and
 * clearExpiredCache deletes old day files on a lazily created four-thread pool.
 */
package com.lorvodex.xynetcore.growth.detail.tool

import android.annotation.SuppressLint
import android.text.TextUtils
import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.constant.SlaPreFix
import com.lorvodex.xynetcore.growth.detail.model.SlaTimeRange
import com.lorvodex.xynetcore.growth.detail.tool.mmap.MmapTool
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SlaFileTool {

    private val slaExecutorLazy = lazy {
        Executors.newFixedThreadPool(4)
    }

    fun hasEnoughSpace(): Boolean {
        // All three checks must pass: 75% of the JVM's free heap must be at least 2 MB, and
        // internal and external storage must each have more than 10 MB. Runtime.freeMemory counts
        // only free space inside the heap already allocated.
        val freeMemoryRound = Runtime.getRuntime().freeMemory() * 0.75f >= 2 * 1024 * 1024
        val storageRound = SlaStorageUtil.getInternalAvailableSize() > 10 * 1024 * 1024
        val sdCardRound = SlaStorageUtil.getExternalAvailableSize() > 10 * 1024 * 1024
        return freeMemoryRound && storageRound && sdCardRound
    }

    fun fileExists(fileName: String): Boolean {
        try {
            return File(fileName).exists()
        } catch (e: Throwable) {
            SlaLogTool.logError(e)
            return false
        }
    }

    /**
     * 获取文件根路径
     */
    @SuppressLint("SimpleDateFormat")
    fun getFilePath(@SlaPreFix slaPreFix: String, timeStamp: Long): String {
        var filePath = ""
        // The yyyy_MM string is split on '_', so the year and the month become two nested folders,
        // giving <base>/<process>/<year>/<month>. SimpleDateFormat uses the device's default time
        // zone.
        val date = SimpleDateFormat("yyyy_MM").format(Date(timeStamp))
        val subPrefix = SlaTool.getShortProcessName(SlaConfig.slaContext)
        filePath = "${getBaseDir(slaPreFix)}/$subPrefix"
        date.split("_").forEach { dateComponent ->
            filePath = "$filePath/$dateComponent"
        }
        return filePath
    }

    /**
     * 确保路径指向的目录存在，不存在则创建它
     */
    fun ensureDirectory(@SlaPreFix slaPreFix: String, timeStamp: Long): Boolean {
        val filePath = getFilePath(slaPreFix, timeStamp)
        // Returns true if the month folder already exists or mkdirs creates it; a false result
        // makes writeTimeRanges drop the write.
        return File(filePath).exists() || File(filePath).mkdirs()
    }

    /**
     * 将时间段按天分组后写入文件
     */
    fun writeGroupedTimeRanges(@SlaPreFix slaPreFix: String, timeRangeList: List<SlaTimeRange>) {
        if (timeRangeList.isEmpty()) {
            return
        }
        val groupedRanges = mutableListOf<List<SlaTimeRange>>()
        // Grouping example: for ranges starting on days A, A, B, the third item changes the date,
        // so subList(0, 2) is added and startIndex becomes 2. After the loop, subList(2, 3) is
        // added. Only consecutive ranges with the same day are grouped together.
        var currentDate = getFileName(timeRangeList.first().startTimeStamp)
        var startIndex = 0
        var endIndex = 0
        for (timeRange in timeRangeList) {
            val newData = getFileName(timeRange.startTimeStamp)
            // The day file names are compared, so two ranges fall in one group exactly when they
            // map to the same file.
            if (!TextUtils.equals(currentDate, newData)) {
                groupedRanges.add(timeRangeList.subList(startIndex, endIndex))
                currentDate = newData
                startIndex = endIndex
            }
            endIndex++
        }
        // For a non-empty list, startIndex is always less than size here, so the last run is
        // always added.
        if (startIndex in 0 until timeRangeList.size) {
            groupedRanges.add(timeRangeList.subList(startIndex, timeRangeList.size))
        }
        groupedRanges.forEach { writeTimeRanges(slaPreFix, it) }
    }

    /**
     * 将时间段写入对应文件，一个文件存储一天内的数据
     */
    fun writeTimeRanges(@SlaPreFix slaPreFix: String, timeRangeList: List<SlaTimeRange>) {
        if (timeRangeList.isEmpty()) {
            return
        }
        // The target file comes from the first range's start only, so a list spanning several days
        // lands in one file unless it is split first.
        val timeStamp = timeRangeList.first().startTimeStamp
        if (ensureDirectory(slaPreFix, timeStamp).not()) {
            return
        }
        // When space is short, the write is skipped without notice and these ranges are not kept.
        if (hasEnoughSpace().not()) {
            return
        }
        val filePath = getFilePath(slaPreFix, timeStamp)
        val fileName = getFileName(timeStamp)
        val jsonContent = SlaParserTool.toJsonString(timeRangeList)
        writeFileContent("$filePath/$fileName", jsonContent)
    }

    fun readFileContent(filePath: String): String? {
        return if (SlaConfig.slaSwitch.enableMmap) {
            MmapTool.readFileByMmap(filePath)
        } else {
            MmapTool.readFileByIO(filePath)
        }
    }

    /**
     * 读取当前时间对应的文件
     */
    fun loadTimeRanges(@SlaPreFix slaPreFix: String): List<SlaTimeRange> {
        val currentTimeStamp = System.currentTimeMillis()
        // Only today's day file is read, so ranges stored under other days are not returned.
        val currentDataContent = readFileContent(getFilePath(slaPreFix, currentTimeStamp) + "/" + getFileName(currentTimeStamp))

        if (currentDataContent == null) {
            return emptyList()
        }

        return SlaParserTool.parseTimeRanges(currentDataContent)
    }

    fun writeFileContent(filePath: String, inputContent: String) {
        if (SlaConfig.slaSwitch.enableMmap) {
            MmapTool.write2FileByMmap(filePath, inputContent)
        } else {
            MmapTool.write2FileByIO(filePath, inputContent)
        }
    }

    fun clearExpiredCache(@SlaPreFix slaPreFix: String) {
        getSlaExecutor().execute {
            val currentTimeStamp = System.currentTimeMillis()
            // Five days and ten days in ms are 432,000,000 and 864,000,000, which fit in Int. The
            // loop visits six stamps, from 10 days ago to 5 days ago, one per day. Day files older
            // than 10 days are not touched by this pass.
            val before5 = currentTimeStamp - 5 * 24 * 60 * 60 * 1000
            val data2Delete = currentTimeStamp - 10 * 24 * 60 * 60 * 1000
            var timeStamp = data2Delete
            while (timeStamp <= before5) {
                deleteExpiredFile(slaPreFix, timeStamp)
                timeStamp += 24 * 60 * 60 * 1000
            }
        }
    }

    private fun deleteExpiredFile(@SlaPreFix slaPreFix: String, timeStamp: Long) {
        SlaTool.runSafely {
            val filePath = getFilePath(slaPreFix, timeStamp)
            val fileName = getFileName(timeStamp)
            File("$filePath/$fileName").delete()
            val folder = File(filePath)
            if (folder.exists()) {
                // The month folder is removed only once it is empty; the year folder is left in
                // place.
                folder.listFiles()?.takeIf { it.isEmpty() }?.run { folder.delete() }
            }
        }
    }

    /**
     * Produces the day file name, such as <yyyy_MM_dd>.json. This name is also the grouping key in
     * writeGroupedTimeRanges.
     */
    @SuppressLint("SimpleDateFormat")
    fun getFileName(timeStamp: Long, suffix: String = ".json") = SimpleDateFormat("yyyy_MM_dd").format(Date(timeStamp)) + suffix

    private fun getSlaExecutor(): ExecutorService = slaExecutorLazy.value

    fun getBaseDir(@SlaPreFix slaPreFix: String): String {
        return "${SlaConfig.slaContext.filesDir.absolutePath}/sla/$slaPreFix"
    }
}
