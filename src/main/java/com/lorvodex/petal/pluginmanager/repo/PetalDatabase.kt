/*
 * Room database holding plugin records, their patch records and action records, exposed as a
 * lazily built process-wide singleton. Companion helpers convert between the PluginInfo /
 * PluginPatch / PatchData model and the row entities. On write they flatten each patch's data list
 * into one row per PatchData, and on read they regroup adjacent rows. The instance methods wrap
 * PetalDao calls and mostly catch any Throwable, then log it or return null or an empty list.
 * Plugin rows and patch rows are linked by a pluginId string taken from PluginInfo.hashCode().
 */
package com.lorvodex.petal.pluginmanager.repo

import android.app.Application
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lorvodex.petal.core.common.PatchData
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginPatch
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache
import com.lorvodex.petal.pluginmanager.entity.OfflinePlugin
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch

@Database(
    entities = [
        PetalActionRecordEntity::class,
        PetalPluginRecordEntity::class,
        PetalPluginPatchRecordEntity::class,

        ],
    version = PetalConst.DATABASE_VERSION
)
abstract class PetalDatabase : RoomDatabase() {

    internal abstract fun petalDao(): PetalDao

    /**
     * Timestamps are written and compared as text in this fixed-width, year-first pattern, so
     * lexicographic order in SQL matches time order.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    companion object {
        // @Volatile plus the second null check inside synchronized form double-checked locking, so
        // once instance is published later callers skip the lock.
        @Volatile
        private var instance: PetalDatabase? = null
        val db: PetalDatabase
            get() {
                if (null == instance) {
                    synchronized(this) {
                        // PetalRuntime.application must be set before first access; otherwise the
                        // !! on the next line throws a NullPointerException.
                        val application: Application? = PetalRuntime.application
                        val mContext: Context = application?.applicationContext!!
                        // fallbackToDestructiveMigration makes Room drop and recreate the tables
                        // when DATABASE_VERSION changes without a migration, so stored records are
                        // lost on such an upgrade.
                        instance = instance ?: Room.databaseBuilder(
                            mContext,
                            PetalDatabase::class.java,
                            "petal_database"
                        ).fallbackToDestructiveMigration()
                            .addCallback(PetalDbCallback()).build()
                    }
                }
                return instance!!
            }

        // Callback registered on the builder; its onCreate only defers to the base class.
        class PetalDbCallback : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
            }
        }

        // transform methods


        internal fun PluginInfo.toPluginRecordEntity(): PetalPluginRecordEntity {
            // pluginId is this PluginInfo's hashCode as a string. toPluginPatchRecordEntity and
            // deletePluginInfo derive the same id, so plugin and patch rows stay linked only while
            // an equal PluginInfo hashes the same. Null urls and dependency strings are stored as
            // empty strings.
            return PetalPluginRecordEntity(
                pluginId= hashCode().toString(),
                pluginName= pluginName,
                pluginVersion= pluginVersion,
                pluginVersionCode= pluginVersionCode,
                pluginMinHostVersion=  pluginMinHostVersion,
                pluginMaxHostVersion=  pluginMaxHostVersionCode,
                pluginStatus = pluginStatus,
                pluginPriority = pluginPriority,
                pluginAutoInstall = pluginAutoInstall,
                pluginDownloadUrl = pluginDownloadUrl,
                urls = urls ?: "",
                pluginSize = pluginSize,
                pluginValidateCode = pluginMd5,
                pluginAbi = pluginAbi,
                pluginIsLocal = isLocalPlugin,
                pluginDeps = dependencies ?: "",
                pluginDepends = depends ?: "",
                baseType = baseType,
                offline= offline,
                pluginApkDir = pluginApkDir,
                pluginSoDir = pluginSoDir,
                pluginLastLoad = pluginLastLoad
            )
        }

        internal fun toPluginPatchRecordEntity(
            pluginInfo: PluginInfo,
            pluginPatch: PluginPatch,
            patchData: PatchData
        ): PetalPluginPatchRecordEntity {
            // Produces one patch row per PatchData. Plugin identity comes from pluginInfo, host
            // diff info from pluginPatch and patch file details from patchData. Null patch url,
            // url list and md5 are stored as empty strings.
            return PetalPluginPatchRecordEntity(
                pluginId = pluginInfo.hashCode().toString(),
                pluginName = pluginInfo.pluginName,
                pluginVersion = pluginInfo.pluginVersion,
                baseType = pluginInfo.baseType,
                pluginAbi =  pluginInfo.pluginAbi,
                diffHostVersionCode = pluginPatch.diffHostVersionCode,
                diffHostVersion = pluginPatch.diffHostVersionName,
                diffTool = pluginPatch.tool,
                oPluginName = patchData.pluginName,
                oPluginVersion = patchData.pluginVersion,
                oMd5 = patchData.oMd5,
                patchUrl = patchData.patchUrl ?: "",
                urls = patchData.patchUrls ?: "",
                patchMd5 = patchData.patchMd5 ?: "",
                patchSize = patchData.patchSize,
                oSize = patchData.size,
            )
        }

        internal fun PetalPluginRecordEntity.toPluginInfo(): PluginInfo {
            // Not every column is read back: pluginApkDir, pluginSoDir, pluginLastLoad and
            // pluginId are left out, and the caller must attach patches.
            return PluginInfo(
                pluginName = pluginName,
                pluginVersion = pluginVersion,
                pluginVersionCode = pluginVersionCode,
                pluginMinHostVersion = pluginMinHostVersion,
                pluginMaxHostVersionCode = pluginMaxHostVersion,
                pluginPriority = pluginPriority,
                pluginAutoInstall = pluginAutoInstall,
                pluginDownloadUrl = pluginDownloadUrl,
                urls = urls,
                pluginSize = pluginSize,
                pluginMd5 = pluginValidateCode,
                pluginAbi = pluginAbi,
                baseType = baseType,
                dependencies = pluginDeps,
                depends = pluginDepends,
                isLocalPlugin = pluginIsLocal,
                offline= offline,
                pluginStatus= pluginStatus,
            )
        }

        internal fun PetalPluginPatchRecordEntity.toPluginPatch(): PluginPatch {
            // Each row becomes a PluginPatch holding a single PatchData, whose abi comes from the
            // row's pluginAbi; toPluginPatches merges these back into groups.
            return PluginPatch(
                diffHostVersionName = diffHostVersion,
                diffHostVersionCode = diffHostVersionCode,
                tool= diffTool,
                baseType = baseType,
                mutableListOf(
                    PatchData(
                        pluginName = oPluginName,
                        pluginVersion = oPluginVersion,
                        abi = pluginAbi,
                        oMd5 = oMd5,
                        size = oSize,
                        patchUrl = patchUrl,
                        patchUrls = urls,
                        patchMd5 = patchMd5,
                        patchSize = patchSize
                    )
                )
            )
        }


        // Compares each row with the group currently being built. Rows with the same diff host
        // version name and code, tool and base type append their PatchData to that group, and any
        // other row starts a new group. Only adjacent rows merge, so order matters: rows A(1.0,x),
        // B(1.0,x), C(2.0,x), D(1.0,x) give three groups holding 2, 1 and 1 PatchData.
        internal fun PluginWithPatches.toPluginPatches(): MutableList<PluginPatch>{
            var buildingPPatch: PluginPatch? = null
            val pPatchList = mutableListOf<PluginPatch>()
            // Null or empty patches yield an empty list that is still mutable.
            if(this.patches.isNullOrEmpty()) return pPatchList
            for(patch in this.patches!!){
                if(buildingPPatch == null){
                    buildingPPatch = patch.toPluginPatch()
                    buildingPPatch?.let{
                        pPatchList.add(it)
                    }
                    continue
                } else {
                    val patch2Append = patch.toPluginPatch()
                    if(
                        patch2Append.diffHostVersionName == buildingPPatch.diffHostVersionName &&
                        patch2Append.diffHostVersionCode == buildingPPatch.diffHostVersionCode &&
                        patch2Append.tool == buildingPPatch.tool &&
                        patch2Append.baseType == buildingPPatch.baseType
                    ){
                        // patch to patch match, append
                        buildingPPatch.patchData?.let{
                            (buildingPPatch.patchData as? MutableList<PatchData>)?.addAll(patch2Append.patchData!!)
                        }
                    } else {
                        // different patch, start a new group
                        buildingPPatch = patch2Append
                        // The new group is added to the result and also becomes the target for the
                        // following rows; since the list holds the same object, later appends show
                        // up in the returned list.
                        pPatchList.add(patch2Append)
                    }
                }
            }
            return pPatchList
        }
    }




    /**
     * 插入动作记录，不考虑并发
     */
    internal fun insertOpRecord(actionRecordEntity: PetalActionRecordEntity) {
        try {
            // Errors are logged and dropped, so callers cannot tell whether the record was
            // written.
            petalDao().insertActionRecord(actionRecordEntity)
        } catch (e: Throwable) {
            PetalLog.logError { "PetalDatabase db error! " + e.message }
        }

    }



    /**
     * 更新插件信息，不会删除老插件信息
     */
    internal fun insertPetalPluginInfoList(pluginInfos: List<PluginInfo>) {
        // Each plugin yields one plugin row, plus one patch row for every PatchData of each of its
        // patches; plugins without patches add no patch rows.
        val petalPluginRecordEntityList = mutableListOf<PetalPluginRecordEntity>()
        val petalPluginPatchRecordEntityList = mutableListOf<PetalPluginPatchRecordEntity>()
        pluginInfos.forEach { petalPluginRecordEntityList.add(it.toPluginRecordEntity())
            if(!it.patches.isNullOrEmpty()){
                it.patches?.forEach { iPdPatch->
                    iPdPatch.patchData?.forEach { iPdData->
                        petalPluginPatchRecordEntityList.add(toPluginPatchRecordEntity(it, iPdPatch, iPdData))
                    }
                }

            }
        }
        try {
            // Plugin rows are inserted before patch rows in two separate calls, and an error in
            // either is logged and swallowed.
            petalDao().insertPluginInfo(petalPluginRecordEntityList)
            petalDao().insertPatchInfo(petalPluginPatchRecordEntityList)
        } catch (t: Throwable) {
            PetalLog.logError { "PetalDatabase db error! " + t.message }
        }
    }


    /**
     * 丢弃某插件
     */
    internal fun deletePluginInfo(pluginInfo: PluginInfo) {
        try {
            // Deletes by name, version, version code and abi, then drops patch rows by the
            // hash-derived pluginId that was used at insert.
            petalDao().deleteOfflinePluginInfo(pluginInfo.pluginName, pluginInfo.pluginVersion, pluginInfo.pluginVersionCode, pluginInfo.pluginAbi)
            petalDao().deletePatchInfoOfPlugin(pluginInfo.hashCode().toString())
        } catch (t: Throwable) {
            PetalLog.logError { "PetalDatabase db error! " + t.message }
        }
    }

    @TryCatchReviewed
    internal fun queryAllPlugins(): List<PluginInfo>{
        try {
            val pluginInfoList = mutableListOf<PluginInfo>()
            // Rows whose plugin is null are skipped; any error returns an empty list and discards
            // the partly built one.
            var pluginWithPatches: List<PluginWithPatches>  = petalDao().queryAllPluginRecord()
            pluginWithPatches.forEach {
                it.plugin?.let {  plugin->
                    plugin.toPluginInfo().let { pInfo->
                        pInfo.patches = it.toPluginPatches()
                        pluginInfoList.add(pInfo)
                    }
                }
            }
            return pluginInfoList
        } catch (t: Throwable) {
            return emptyList()
        }
    }




    /**
     * Unlike the PluginInfo overload, this removes only the plugin rows and leaves their patch
     * rows in place.
     */
    internal fun deletePluginInfo(offlinePlugin: OfflinePlugin) {
        try {
            petalDao().deleteOfflinePluginInfo(offlinePlugin.pluginName, offlinePlugin.pluginVersion, offlinePlugin.pluginVersionCode, offlinePlugin.abi)
        } catch (t: Throwable) {
            PetalLog.logError { "PetalDatabase db error! " + t.message }
        }
    }

    @TryCatchReviewed
    internal fun queryPluginInfo(pluginName: String, pluginVersion: String): PluginInfo? {
        try {
            // Takes the first matching row; this query loads no patches, so the result has none
            // attached.
            val queryResult = petalDao().queryPluginRecord(pluginName, pluginVersion).let {
                if(it.isEmpty()) return null
                it[0]
            }
            return queryResult.toPluginInfo()
        } catch (t: Throwable) {
        }
        return null
    }

    @TryCatchReviewed
    internal fun queryPluginInfo(pluginName: String, pluginVersion: String, abi: String): PluginInfo? {
        try {
            // With several matches only the first is used, and patches are attached only when that
            // row has any.
            val queryResult = petalDao().queryPluginRecord(pluginName, pluginVersion, abi).let {
                if(it.isEmpty()) return null
                it[0]
            }
            val pluginInfo = queryResult.plugin?.toPluginInfo()
            if(pluginInfo != null && !queryResult.patches.isNullOrEmpty()){
                pluginInfo.patches = queryResult.toPluginPatches()
            }
            return pluginInfo
        } catch (t: Throwable) {
        }
        return null
    }

    @TryCatchReviewed
    internal fun queryNewestPluginInfoForCurrentHostValid(pluginName: String, minPluginVersionCode: Int = 0): PluginInfo? {
        try {
            // Rows come newest version code first. The loop returns the highest version at or
            // above minPluginVersionCode that the runtime accepts and that is not offline or
            // pending deletion. Example: versions 30, 20 and 10 with a minimum of 15 load only 30
            // and 20; if 30 is incompatible, 20 is returned; if neither qualifies, the result is
            // null.
            val qResult = petalDao().queryNewestPluginRecordListAboveSomeVersionCode(pluginName, minPluginVersionCode).let {
                if(it.isEmpty()) return null
                it
            }
            qResult.forEach{ iQResult->
                iQResult.plugin?.toPluginInfo()?.let{
                    if(
                        RuntimeContext.isPluginInfoCompatible(it)
                        && !PetalRuntimeCache.isOfflinePluginOrPendingDelete(it)
                    ){
                        // Patches are attached only to the plugin that is returned.
                        it.patches = iQResult.toPluginPatches()
                        return it
                    }
                }
            }

        } catch (t: Throwable) {
        }
        return null
    }

    @TryCatchReviewed
    internal fun deleteAllPatchInfoForPlugin(pluginId: String) {
        try {
            petalDao().deletePatchInfoOfPlugin(pluginId)
        } catch (t: Throwable) {
        }
    }



    internal fun insertExpiredPluginActionRecords() {
        // The caller blocks on the latch until the background insert finishes; countDown in
        // finally releases it even if an insert throws.
        val countDownLatch = CountDownLatch(1)
        PetalExecutors.executeOnCommonExecutor("p_insert_exp", Runnable {
            try {
                val records = generateExpiredPluginActionRecords(10)
                for (it in records) {
                    petalDao().insertActionRecord(it)
                }
            } finally {
                countDownLatch.countDown()
            }
        })
        countDownLatch.await()
    }

    private fun generateExpiredPluginActionRecords(expiredAmount: Int): List<PetalActionRecordEntity> {
        val records = ArrayList<PetalActionRecordEntity>()

        for (i in 1..expiredAmount) {
            // seven days before now
            val date = dateFormat.format(Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L - i))
            val pluginName = "testPlugin" + i
            records.add(PetalActionRecordEntity(null, date, pluginName, 0, 0, "", ""))
        }
        return records
    }

    @TryCatchReviewed
    internal fun deleteExpiredPluginActionRecord() {
        try {
            // Passes the current time, so every record stamped at or before now is removed, not
            // only those older than some window.
            val currentDate = dateFormat.format(Date(System.currentTimeMillis()))
            petalDao().deleteExpiredActionRecords(currentDate)
        } catch (t: Throwable) {
        }
    }

    /**
     * Not wrapped in a try: a failure propagates, and any table cleared before it stays cleared.
     */
    internal fun deleteAll() {
        petalDao().deleteAllActionRecords()
        petalDao().deleteAllLocalRecord()
        petalDao().deleteAllPatchRecords()
    }

}

/**
 * Runs the given database operation and logs any failure at error level, with its throwable, under
 * the API tag; the failure is not rethrown.
 */
@TryCatchReviewed
fun safetyInvokeDbOp(insertOp: () -> Unit) {
    // 但如果出了Exception，catch后要打印日志
    kotlin.runCatching {
        insertOp.invoke()
    }.onFailure { e ->
        PetalLog.log {
            level = PetalLogTag.PetalLogLevel.PETAL_ERROR
            mainTag = PetalLogTag.PetalLogMainTag.API
            tag = "safetyInvokeInsertOp"
            message = "invoke insert db method error!"
            throwable = e
        }
    }
}

/**
 * Shorthand for the lazily created singleton; the first call builds the database.
 */
internal inline fun db(): PetalDatabase {
    return PetalDatabase.db
}
