/*
 * Holds the process-wide caches for plugin install records, offline plugins, per-plugin status
 * units and a priority list, and keeps them in step with a key-value store. Install records and
 * the offline set load lazily on first access: records come from store keys starting with "stt#-"
 * and are filtered against the offline set and host compatibility, and the offline set comes from
 * one colon-joined value. Most reads and writes synchronize on the object itself, and writes to
 * the store go through edit(). A status unit pairs an install record with a state machine from
 * PluginStateMachineManager. snapShot turns module and plugin data into a module list sorted by
 * name.
 */
package com.lorvodex.petal.pluginmanager.cache

import androidx.annotation.WorkerThread
import com.lorvodex.petal.core.common.PetalLog.KeyReport
import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.petal.core.common.PetalModuleAspect
import com.lorvodex.petal.core.common.PetalPluginAspect
import com.lorvodex.petal.core.common.PetalPluginSnapshot
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginRuntimeEvent
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.core.common.executor.PetalExecutors
import com.lorvodex.petal.core.common.stateFromCode
import com.lorvodex.petal.pluginmanager.buildInstallRecordKey
import com.lorvodex.petal.pluginmanager.buildPluginKeyWithAbi
import com.lorvodex.petal.pluginmanager.detector.PetalPluginDetector
import com.lorvodex.petal.pluginmanager.detector.PetalPluginStatusUnit
import com.lorvodex.petal.pluginmanager.entity.OfflinePlugin
import com.lorvodex.petal.pluginmanager.entity.cacheToOfflinePlugin
import com.lorvodex.petal.pluginmanager.external.PetalRuntime
import com.lorvodex.petal.pluginmanager.getIvpTag
import com.lorvodex.petal.pluginmanager.repo.db
import com.lorvodex.petal.pluginmanager.state.PluginStateChangeListener
import com.lorvodex.petal.pluginmanager.state.PluginStateMachineManager
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 插件运行时全局缓存，管理插件安装记录、插件状态单元、离线插件与插件优先级列表。
 */
object PetalRuntimeCache {
    /**
     * Points at the object itself, so callers can use the same instance style as other singletons.
     */
    val instance = this

    /**
     * A pending-delete status returns true before the set is scanned; otherwise the match is on
     * name, version and abi but not version code, and the first access loads the offline set.
     */
    fun isOfflinePluginOrPendingDelete(pluginInfo: PluginInfo): Boolean {
        if (pluginInfo.pluginStatus == PluginState.PENDING_DELETE.code) {
            return true
        }
        allOfflinePluginSet.forEach {
            if (it.pluginName == pluginInfo.pluginName
                    && it.pluginVersion == pluginInfo.pluginVersion && it.abi == pluginInfo.pluginAbi) {
                return true
            }
        }
        return false

    }

    /**
     * Matches only name and version, so an offline entry with any abi or version code counts.
     */
    fun containsOfflinePlugin(pluginName: String, pluginVersion: String): Boolean {
        synchronized(this) {
            allOfflinePluginSet.forEach {
                if (it.pluginName == pluginName && it.pluginVersion == pluginVersion) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * The store write happens after the lock is released; saveOfflinePlugins takes the lock again
     * itself.
     */
    fun removeOfflinePlugins(set: Set<OfflinePlugin>) {
        synchronized(this) {
            allOfflinePluginSet.removeAll(set)
        }
        saveOfflinePlugins()
    }

    fun removeInstallRecord(pluginInfo: PluginInfo) {
        synchronized(this) {
            // Drops every record of this name with the same version, whatever its abi or version
            // code, while the store key removed below is built from the plugin info with its abi.
            allInstallRecord[pluginInfo.pluginName]?.removeAll {
                it.pluginName == pluginInfo.pluginName && it.pluginVersion == pluginInfo.pluginVersion
            }
            PetalKVStore.instance.edit().remove(buildPluginKeyWithAbi(pluginInfo))
        }
    }

    fun removeStatusUnit(pluginInfo: PluginInfo) {
        synchronized(this) {
            // A unit must match name, version code and version.
            pluginStatusUnits.firstOrNull {
                it.record.pluginName == pluginInfo.pluginName
                        && it.record.pluginVersionCode == pluginInfo.pluginVersionCode
                        && it.record.pluginVersion == pluginInfo.pluginVersion
            }?.let {
                pluginStatusUnits.remove(it)
            }
        }
        // The state machine is removed by name and version even when no matching unit was found.
        PluginStateMachineManager.instance.removeStateMachine(pluginInfo.pluginName, pluginInfo.pluginVersion)
    }

    fun insertPluginInfos(pluginInfoList: List<PluginInfo>) {
        if (pluginInfoList.isEmpty()) {
            return
        }

        // Each info is merged into RuntimeContext before the batch database insert; an empty list
        // skips both steps.
        pluginInfoList.forEach {
            RuntimeContext.instance.mergePluginInfo(it)
        }

        db().insertPetalPluginInfoList(pluginInfoList)
    }

    fun snapShot(): PetalPluginSnapshot {
        val hostBuildInPlugins = ArrayList<PetalModuleAspect>()
        val offlinePlugins = LinkedHashSet<PetalModuleAspect>()
        for (item in RuntimeContext.instance.getModuleInfos()) {
            // A module with no plugins is listed as an offline entry whose isBuildIn flag is
            // whether the module is enabled.
            if (item.value.plugins.isEmpty()) {
                offlinePlugins.add(
                    PetalModuleAspect(
                        item.value.name, PetalPluginAspect(
                            isBuildIn = RuntimeContext.instance.isModuleEnabled(item.value.name))
                    )
                )
                continue
            }

            for (module in item.value.plugins) {
                // A live status unit takes precedence and is matched on name and version only;
                // without one, the entry is built from the module's own plugin info.
                val unit = findStatusUnit(module.value)
                if (unit != null) {
                    hostBuildInPlugins.add(PetalModuleAspect(item.value.name, unit.toAspect()))
                    continue
                }

                hostBuildInPlugins.add(PetalModuleAspect(
                    item.value.name, PetalPluginAspect(
                        pluginName = module.value.pluginName,
                        pluginVersion = module.value.pluginVersion,
                        pluginVersionCode = module.value.pluginVersionCode,
                        pluginStatus = stateFromCode(module.value.pluginStatus),
                        isUpdateVersion = RuntimeContext.instance.isNewerThanInstalled(module.value.pluginName, module.value.pluginVersion))))
            }
        }
        // Host plugin entries sorted by module name come first, then offline modules sorted by
        // module name, so offline modules always follow.
        val modules = ArrayList<PetalModuleAspect>()
        if (hostBuildInPlugins.isNotEmpty()) {
            modules.addAll(hostBuildInPlugins.sortedBy { it.moduleName })
        }
        if (offlinePlugins.isNotEmpty()) {
            modules.addAll(offlinePlugins.sortedBy { it.moduleName })
        }

        return PetalPluginSnapshot(PetalRuntime.instance.frameState, modules)
    }

    fun cacheInstallRecord(record: PluginInstallRecord, cacheToMap: Boolean = false) {
        // Copies the record status onto its plugin info so both agree before the value is
        // persisted.
        record.pluginInfo.pluginStatus = record.pluginStatus
        // The store is always written; the in-memory map is touched only when cacheToMap is true.
        PetalKVStore.instance.edit().putString(
            buildInstallRecordKey(record), record.parseValue())
        if (cacheToMap) {
            synchronized(this) {
                val installRecords = allInstallRecord[record.pluginName]
                if (installRecords == null) {
                    allInstallRecord[record.pluginName] = mutableSetOf<PluginInstallRecord>().apply { add(record) }
                } else {
                    // With an existing set, only the status of an equal record is updated; a
                    // record equal to none of them is not added here.
                    var newRecord: PluginInstallRecord? = null
                    installRecords.forEach {
                        if (it == record) {
                            newRecord = it
                        }
                    }
                    newRecord?.pluginStatus = record.pluginStatus
                }
            }
        }
    }


    /**
     * Entries are joined with ":", the same separator loadOfflinePlugins splits on.
     */
    fun saveOfflinePlugins(){
        synchronized(this){
            val values = mutableListOf<String>()
            allOfflinePluginSet.forEach {
                values.add(it.toCacheValue())
            }
            // An empty set removes the value stored before.
            if(values.size>0){
                PetalKVStore.instance.edit().putString(getIvpTag(), values.joinToString(":"))
            } else {
                PetalKVStore.instance.edit().remove(getIvpTag())
            }
        }
    }


    /**
     * 解析安装记录（KVStore 中读取的数据，key-value）
     */
    @TryCatchReviewed
    private fun parseInstallRecord(key: String, v: String): PluginInstallRecord? {
        try {
            //key:stt#-pluginName-pluginVersion-abi
            //value:pluginVersionCode-pluginStatus-minHostVersionCode
            val kv = key.split("-", limit = 4)
            val vv = v.split("-")
            val pluginName = kv[1]
            val pluginVersion = kv[2]
            val abi = kv[3]
            val pluginVersionCode = vv[0]
            val pluginStatus = vv[1]
            // A value "12-3-100" gives version code 12, status 3 and min host version 100; a
            // two-part value "12-3" gives min host version 0.
            val minHostVersion = if (vv.size >= 3) vv[2].toInt() else 0
            // Offline entries are skipped but their store key is kept, unlike the host-version and
            // compatibility failures below, which delete it.
            if (containsOfflinePluginExact(pluginName, pluginVersion, pluginVersionCode.toInt(), abi)) {
                return null
            }

            if (!RuntimeContext.instance.isVersionSatisfiedForHost(pluginName, pluginVersion, minHostVersion)) {
                PetalKVStore.instance.edit().remove(key)
                return null
            }

            // Lookup order is RuntimeContext by version code, then the database by name, version
            // and abi, then a config reparse followed by the latest plugin of that name.
            var pluginInfo = RuntimeContext.instance.findPluginByCode(pluginName, pluginVersionCode.toInt())
            //缓存查询失败，降级到数据库查询
            if (pluginInfo == null) {
                pluginInfo = db().queryPluginInfo(pluginName, pluginVersion, abi)
            }
            if (pluginInfo == null) {
                PetalPluginDetector.instance.parseAndSavePluginConfig()
                pluginInfo = RuntimeContext.instance.findLatestPlugin(pluginName)
            }
            if (!RuntimeContext.instance.isPluginInfoCompatible(pluginInfo)) {
                PetalKVStore.instance.edit().remove(key)
                return null
            }


            // Reached only after the compatibility check; the merged info replaces the local one
            // and takes the stored status.
            pluginInfo = RuntimeContext.instance.mergePluginInfo(pluginInfo!!)
            pluginInfo.pluginStatus = pluginStatus.toInt()
            return PluginInstallRecord(pluginName, pluginVersion, pluginVersionCode.toInt(),
                minHostVersion, abi, pluginInfo, pluginStatus.toInt())
        } catch (t: Throwable) {
            // Any parse or lookup error, such as a missing field or a non-numeric code, deletes
            // the key so the entry is not read again, and the load goes on.
            PetalKVStore.instance.edit().remove(key)
        }
        return null
    }

    /**
     * 获取最新的插件安装记录
     */
    @WorkerThread
    @Synchronized
    fun getNewestInstallRecord(pluginName: String): PluginInstallRecord? {
        // Picks the highest pluginInfo.pluginVersionCode among records that are neither offline
        // nor pending delete; on a tie, the one seen first in set order wins.
        var newestRecord: PluginInstallRecord? = null
        allInstallRecord[pluginName]?.forEach { record ->
            if (!isOfflinePluginOrPendingDelete(record.pluginInfo)) {
                if (newestRecord == null || record.pluginInfo.pluginVersionCode > newestRecord!!.pluginInfo.pluginVersionCode) {
                    newestRecord = record
                }
            }
        }
        return  newestRecord
    }

    fun getAllInstallRecords(): List<PluginInstallRecord> {
        // Copies under the lock so the caller can iterate the result without holding it.
        val records = mutableListOf<PluginInstallRecord>()
        synchronized(this) {
            allInstallRecord.values.forEach { records.addAll(it) }
        }
        return records
    }

    /**
     * 获取本地插件最新版本（同步）
     */
    @WorkerThread
    fun getLocalPluginInfo(pluginName: String, minPluginVersionCode: Int): PluginInfo? {
        synchronized(this) {
            // RuntimeContext is checked first; the database is used only when it has no plugin of
            // that name.
            var pluginInfo: PluginInfo? = RuntimeContext.instance.findLatestPlugin(pluginName)
            if (pluginInfo != null) {
                return pluginInfo
            }

            if (PetalExecutors.isNotMainThread()) {
                pluginInfo = db().queryNewestPluginInfoForCurrentHostValid(pluginName, minPluginVersionCode)
            } else {
                // 切到线程池查询数据库，最多等待 500ms
                val latch = CountDownLatch(1)
                PetalExecutors.executeOnCommonExecutor("p_get_plugin_db") {
                    pluginInfo = db().queryNewestPluginInfoForCurrentHostValid(pluginName, minPluginVersionCode)
                    latch.countDown()
                }
                latch.await(500, TimeUnit.MILLISECONDS)
            }
            // A compatible result is merged into RuntimeContext and the merged instance is
            // returned; otherwise null.
            return if (RuntimeContext.instance.isPluginInfoCompatible(pluginInfo)) {
                pluginInfo = RuntimeContext.instance.mergePluginInfo(pluginInfo!!)
                pluginInfo
            } else {
                null
            }
        }
    }

    fun getOrCreateInstallRecord(pluginInfo: PluginInfo, state: PluginState = PluginState.NO_STATE): PluginInstallRecord {
        synchronized(this) {
            // Existing records are found by name and version code, compared against the record's
            // pluginInfo.
            var record = findInstallRecord(pluginInfo.pluginName, pluginInfo.pluginVersionCode)
            if (record == null) {
                record = PluginInstallRecord(
                    pluginInfo.pluginName, pluginInfo.pluginVersion,
                    pluginInfo.pluginVersionCode, pluginInfo.pluginMinHostVersion,
                    pluginInfo.pluginAbi, pluginInfo, state.code
                )
                synchronized(this) {
                    var set =  allInstallRecord[pluginInfo.pluginName]
                    if(set == null){
                        set = mutableSetOf()
                        allInstallRecord[pluginInfo.pluginName] = set
                    }
                    set.add(record)
                }
                // The record is already in the map, so it is only persisted here (cacheToMap stays
                // false).
                cacheInstallRecord(record)
                return record!!
            }

            // NO_STATE never overwrites the status of an existing record; any other state does.
            if (state != PluginState.NO_STATE) {
                record!!.pluginStatus = state.code
            }
            return record!!
        }
    }

    fun getOrCreateStatusUnit(pluginInfo: PluginInfo, initState: PluginState? = null): PetalPluginStatusUnit {
        synchronized(this) {
            var unit = pluginStatusUnits.firstOrNull {
                it.record.pluginName == pluginInfo.pluginName
                        && it.record.pluginVersionCode == pluginInfo.pluginVersionCode
                        && it.record.pluginVersion == pluginInfo.pluginVersion
            }
            // A new unit first gets or creates its install record, using initState when given and
            // NO_STATE otherwise.
            if (unit == null) {
                val record =
                    getOrCreateInstallRecord(pluginInfo, initState ?: PluginState.NO_STATE)
                // With initState, the manager may reuse an existing machine; without it, a fresh
                // machine starts at NO_STATE with a listener bound to the record.
                val stateMachine = if (initState != null) {
                    PluginStateMachineManager.instance.getOrCreateStateMachineForPlugin(record, initState)
                } else {
                    PluginStateMachineManager.instance.createInitialStateMachine(record, PluginState.NO_STATE, PluginStateChangeListener(record))
                }
                unit = PetalPluginStatusUnit(record, stateMachine)
                pluginStatusUnits.add(unit)
            }
            return unit
        }
    }

    fun getPluginInfo(pluginName: String, pluginVersionCode: Int): PluginInfo? {
        return RuntimeContext.instance.findPluginByCode(pluginName, pluginVersionCode)
    }

    fun findInstallRecord(pluginName: String, pluginVersionCode: Int): PluginInstallRecord? {
        synchronized(this) {
            // Compares the version code of the record's pluginInfo, not the record's own version
            // code field.
            return allInstallRecord[pluginName]?.firstOrNull { it.pluginName == pluginName && it.pluginInfo.pluginVersionCode == pluginVersionCode }
        }
    }

    /**
     * The stored "priority_list" value has the form "timestamp:name1,name2"; for "42:a,b" the
     * timestamp is 42, the list is [a, b], "b" gives index 1 and an unknown name gives -1.
     */
    @TryCatchReviewed
    fun getPriorityIndex(pluginName: String): Int {
        synchronized(this) {
            if (!priorityListLoaded) {
                if (priorityList.isEmpty()) {
                    val priorityListValue = PetalKVStore.instance.getString("priority_list", "")
                    // A missing, empty or colon-less value leaves the list empty, and a parse
                    // error is ignored; either way the loaded flag is set below, so reading is not
                    // tried again.
                    if (priorityListValue != null && priorityListValue.isNotEmpty() && priorityListValue.contains(":")) {
                        try {
                            val temp = priorityListValue.split(":")
                            priorityTimestamp = temp[0].toLong()
                            priorityList.clear()
                            priorityList.addAll(temp[1].split(","))
                        } catch (e: Exception) {

                        }
                    }
                    priorityListLoaded = true
                }
            }

            return priorityList.indexOf(pluginName)
        }
    }

    fun getFlowingInstallRecord(pluginName: String): PluginInstallRecord? {
        synchronized(this) {
            // When several records of this name are flowing, set iteration order decides which one
            // is returned.
            return allInstallRecord[pluginName]?.firstOrNull { it.pluginName == pluginName && it.isFlowing() }
        }
    }

    private fun findStatusUnit(pluginInfo: PluginInfo): PetalPluginStatusUnit? {
        return synchronized(this) {
            // Matches on name and version only, which is looser than the match in
            // getOrCreateStatusUnit.
            pluginStatusUnits.firstOrNull {
                it.record.pluginName == pluginInfo.pluginName
                        && it.record.pluginVersion == pluginInfo.pluginVersion
            }
        }
    }

    @WorkerThread
    private fun loadInstallRecordMap(): ConcurrentHashMap<String, MutableSet<PluginInstallRecord>> {
        val installRecordMap = ConcurrentHashMap<String, MutableSet<PluginInstallRecord>>()
        // The plugin config is parsed first, because parseInstallRecord looks up plugin info in
        // RuntimeContext.
        if (!PetalPluginDetector.instance.isConfigParsedCurrent) {
            PetalPluginDetector.instance.parseAndSavePluginConfig()
        }

        // Every store entry is scanned, and only "stt#-" keys are parsed; LinkedHashSet keeps
        // records in the order the store returns them.
        PetalKVStore.instance.all.entries.forEach { entry ->
            if (entry.key.startsWith("stt#-")) {
                parseInstallRecord(entry.key, entry.value)?.let { record ->
                    var set = installRecordMap[record.pluginName]
                    if (set == null) {
                        set = LinkedHashSet()
                        installRecordMap[record.pluginName] = set
                    }
                    set.add(record)
                }
            }
        }
        return installRecordMap
    }

    private fun loadOfflinePlugins(): MutableSet<OfflinePlugin> {
        val offlinePlugins = mutableSetOf<OfflinePlugin>()
        // A missing value yields an empty set, and parts that cacheToOfflinePlugin cannot turn
        // into an entry are dropped.
        PetalKVStore.instance.getString(getIvpTag(), null)?.split(":")?.forEach {
            cacheToOfflinePlugin(it)?.let {
                offlinePlugins.add(it)
            }
        }
        return offlinePlugins
    }

    /**
     * Requires all four fields to match, including version code, unlike the other offline checks.
     */
    private fun containsOfflinePluginExact(pluginName: String, pluginVersion: String, pluginVersionCode: Int, abi: String): Boolean {
        allOfflinePluginSet.forEach {
            if (it.pluginName == pluginName
                    && it.pluginVersion == pluginVersion
                    && it.pluginVersionCode == pluginVersionCode
                    && it.abi == abi) {
                return true
            }
        }
        return false
    }

    fun reportRuntimeEvent(
        event: PluginRuntimeEvent,
        pluginInfo: PluginInfo,
        errorMsg: String? = null,
        throwable: Throwable? = null
    ) {
    }

    /**
     * The first access runs the full store scan, which may include a config parse and database
     * queries.
     */
    private val allInstallRecord: ConcurrentHashMap<String, MutableSet<PluginInstallRecord>> by lazy {
        loadInstallRecordMap()
    }

    /**
     * Public and mutable; the first access reads the stored offline list.
     */
    val allOfflinePluginSet: MutableSet<OfflinePlugin> by lazy {
        loadOfflinePlugins()
    }

    /**
     * Status units live only in memory and are not persisted.
     */
    private val pluginStatusUnits = mutableSetOf<PetalPluginStatusUnit>()

    /**
     * Set from the stored priority list when it is loaded by getPriorityIndex.
     */
    var priorityTimestamp: Long = 0
        private set
    /**
     * 优先级列表是否被加载过
     */
    private var priorityListLoaded = false
    private val priorityList: MutableList<String> = mutableListOf<String>()

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Log builder that sets info level, the API main tag, a fixed tag and message, and the given
     * cause as the error.
     */
    private class NewestRecordsLog(private var cause: Throwable?): (PetalLogger) -> Unit {
        override fun invoke(logger: PetalLogger) {
            logger.setLevel(PetalLogLevel.PETAL_INFO)
            logger.setMainTag(PetalLogMainTag.API)
            logger.setTag("getLocalPluginInfoV2")
            logger.setMessage("查找本地插件异常")
            logger.setError(cause)
        }
    }

    private class PriorityListReport(private var priorityStr: String): (KeyReport) -> Unit {
        override fun invoke(report: KeyReport) {
            // Reads priorityTimestamp from the object when invoked, not when the report is
            // constructed.
            report.onPriorityListLoaded(priorityTimestamp.toString(), priorityStr)
        }
    }

}
