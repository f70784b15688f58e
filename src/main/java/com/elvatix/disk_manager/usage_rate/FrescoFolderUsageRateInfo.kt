/*
 * Measures what share of the files in a cache folder were modified recently. init resolves the
 * path, selects the sub-folders that count and fills childFileCount, childFolderCount and
 * fileSize. calculateUsageRate needs init to run first, because init creates subFolderSet. It then
 * stores one rate in units of 1/10000 for each day window of reportDaySet in usageRateMap.
 */
package com.elvatix.disk_manager.usage_rate

import android.util.Log
import androidx.annotation.Keep
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

@Keep
class FrescoFolderUsageRateInfo constructor(normalizedFilePath: String) : SingleFolderUsageRateInfo(normalizedFilePath) {


    lateinit var subFolderSet : MutableSet<String>

    override fun calculateUsageRate() {

        // Empty inputs leave usageRateMap untouched, and the childFileCount check also avoids
        // dividing by zero below.
        if (reportDaySet.isEmpty()) return
        if (childFileCount == 0) return
        if (subFolderSet.size == 0) return

        reportDaySet.forEach {

            val currentDay = it.toInt()
            var validFileCount = 0

            subFolderSet.forEach {
                val subFile = File(it)
                if (!subFile.exists()) return@forEach

                //最近Report天数内修改过的文件，我们都认为有效
                val validFileArray =  subFile.listFiles()?.mapNotNull {
                    // A window of 3 keeps files modified after today's start minus three days.
                    if (it.lastModified() + currentDay * 86400000L > DiskCacheUtils.getTodayStartMillis()) it else null
                }
                validFileCount += (validFileArray?.size ?: 0)
            }
            // For example, 30 recent files out of 120 give 30*10000/120 = 2500, which is 25%.
            val usageRate = validFileCount*10000/childFileCount
            usageRateMap[currentDay] = usageRate

        }

    }


    override fun init() {

        subFolderSet = mutableSetOf()
        realFilePath = DiskCacheUtils.toAbsolutePath(normalizedFilePath)
        // A folder that does not resolve, is missing or is empty leaves subFolderSet empty, so
        // calculateUsageRate returns early.
        if (realFilePath.isNullOrEmpty()) return
        val fileFolder = File(realFilePath)
        if (!fileFolder.exists() || !fileFolder.isDirectory) return
        val childFileNameArray = fileFolder.listFiles()
        if (childFileNameArray == null || childFileNameArray.isEmpty()) return

        try {
            //找出主文件夹下所有目录；small目录全部有效，否则目录名除以10余数为1或5，才算有效
            childFileNameArray.forEach {
                if (it.isDirectory){

                    if (normalizedFilePath.contains("small") ){
                        subFolderSet.add(it.absolutePath)
                    }else{
                        // Keeps sub-folders named like 21 or 45 but not 30. A non-numeric name
                        // throws and lands in the catch.
                        val remainder = it.name.toInt() % 10
                        if (remainder == 1 || remainder == 5){
                            subFolderSet.add(it.absolutePath)
                        }
                    }
                }
            }

            if (XYUtilsCenter.isDebug){
                Log.d("XhsDiskManager", "FrescoFolderUsageRateInfo.init, subFolderSet = ${GsonUtils.gsonPretty.toJson(subFolderSet, object : TypeToken<Set<String>>(){}.type)}")
            }


            //计算文件数、文件大小
            subFolderSet.forEach {
                val childFileNameArray = File(it).listFiles()
                // This sum is the denominator that calculateUsageRate divides by.
                childFileCount += (childFileNameArray?.size ?: 0)
            }
            childFolderCount = subFolderSet.size
            subFolderSet.forEach {
                fileSize = FileUtils.getDirLength(fileFolder)
            }

        }catch (ex:Throwable){
            // Debug builds rethrow, while release builds print the trace and keep the fields set
            // before the failure.
            if (XYUtilsCenter.isDebug){
                throw ex
            }else{
                ex.printStackTrace()
            }
        }

    }
}
