/*
 * Implements the config center: it sets up key-value stores from ConfigOptions, serves typed
 * reads, applies server updates and notifies per-key listeners and global callbacks. init3 must
 * run first, because it sets configOptions, creates the stores and sets sdkInitialized; reads made
 * before that log an error or throw. A read checks safe-mode overrides, then the development
 * store, then either the boot store (during the boot stage, with boot optimization on) or the
 * production store. loadFromServer sends the stored version and routes the result to a full or
 * batch update. Both update kinds write production, mirror to the boot store, save the version and
 * post listener calls to the main thread, bracketed by options-store markers that the next init
 * reports on.
 */
package com.lorvodex.configcenter

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.lorvodex.configcenter.boot.BootCapacityManager
import com.lorvodex.configcenter.boot.BootConfigFirstAccessLogger
import com.lorvodex.configcenter.boot.BootConsistencyMonitor
import com.lorvodex.configcenter.boot.BootIntegrityChecker
import com.lorvodex.configcenter.boot.BootMetrics
import com.lorvodex.configcenter.boot.BootStageManager
import com.lorvodex.configcenter.common.Constants
import com.lorvodex.configcenter.entities.UpdatedConfigs
import com.lorvodex.configcenter.impl.ConfigKvStoreFactoryImpl
import com.lorvodex.configcenter.nativeapi.ConfigNativeApiWrapper
import com.lorvodex.configcenter.performance.InitializationTimer
import com.lorvodex.configcenter.util.AsyncTaskHandler
import com.lorvodex.configcenter.util.ConfigDebugUtil
import com.lorvodex.configcenter.util.ConfigStatisticsManager
import com.lorvodex.configcenter.util.JsonUtil
import com.lorvodex.configcenter.util.Logger
import com.lorvodex.configcenter.util.trackEvent
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.utils.core.ProcessUtils
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 提供基础的读写和监听配置文件的操作方法
 */

internal open class XYConfigCenterImpl : XYConfigCenter , IForceUpdateJustOnce {

    /**
     * Checked before production on every read, so any value here overrides the server value for
     * that key.
     */
    private lateinit var developKvStore:KVStore
    /**
     * Holds the "version" string that loadFromServer sends to the server, and also serves as the
     * options store when no custom kvStore is configured.
     */
    private lateinit var versionKvStore:KVStore
    /**
     * Null until getProductionKvStore creates it on demand when boot optimization is on; created
     * eagerly in createKvStores when it is off. Volatile so the unlocked fast path in
     * getProductionKvStore sees a fully assigned store.
     */
    @Volatile
    private var productionKvStore:KVStore? = null
    /**
     * Assigned only in initBootStore, when boot optimization is enabled; each shown access is
     * behind an isBootOptimizationEnabled check, since touching it unassigned would throw.
     */
    private lateinit var bootKvStore: KVStore

    /**
     * Assigned in applyOptions; remoteConfigFetcherLazy reads it on first use, so that must come
     * after init3.
     */
    private lateinit var xyRemoteConfigFetcherFactory : XYRemoteConfigFetcherFactory

    /**
     * Created on the background thread in notifyBootComplete; stays null when boot optimization is
     * off.
     */
    private var  bootCapacityManager: BootCapacityManager? = null

    /**
     * Set by initBootStore, so it is null when boot optimization is off and every ?. call on it
     * does nothing.
     */
    private var  bootIntegrityChecker: BootIntegrityChecker? = null

    private var configOptions: ConfigOptions? = null

    /**
     * When non-null, getValue and getValueJustOnceByType time each read and hand the start time to
     * it.
     */
    private var bootFirstAccessLogger: BootConfigFirstAccessLogger? = null

    /**
     * Set before the writes in preloadBootKeys, so the seeding runs at most once per instance once
     * a non-empty key list is found.
     */
    @Volatile
    private var bootMarkersWritten: Boolean = false

    /**
     * Set as the last store-related step of init3; getStringFromStore, getAll and loadFromServer
     * refuse to work while it is false. Volatile so other threads see the change.
     */
    @Volatile
    private var sdkInitialized: Boolean = false

    /**
     * Replaced by options.gson when one is supplied; getValueJustOnce callers can pass their own
     * instead.
     */
    private var gson: Gson = Gson()

    /**
     * Lazy so the fetcher is built on the first loadFromServer, after applyOptions has assigned
     * the factory.
     */
    private val remoteConfigFetcherLazy = lazy { xyRemoteConfigFetcherFactory.create() }

    /**
     * Copy-on-write lists let callbacks be registered while notifyCallbacks is iterating, without
     * a ConcurrentModificationException.
     */
    private val configCallbacks: MutableList<ConfigCallback> = CopyOnWriteArrayList()
    private val configCallbacksV2: MutableList<ConfigCallbackV2> = CopyOnWriteArrayList()
    /**
     * One listener per key; registering a second listener for the same key replaces the first.
     */
    private val configListeners: ConcurrentHashMap<String, ConfigListener> = ConcurrentHashMap()

    /**
     * Keeps, per key, the raw string seen by the first getValueJustOnce call (or NULL_VALUE_TAG)
     * for the life of this instance, so later calls return the same value even after an update; a
     * key present here also makes checkMixedAccess reject getValue for that key.
     */
    private var justOnceValueCache: ConcurrentHashMap<String,String> = ConcurrentHashMap()

    /**
     * Listener notifications are posted here so they run on the main thread after the update
     * method has returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val bootPreloadKeys: MutableList<String> = mutableListOf()

    /**
     * 异步预热非BOOT KvStore
     * 只在启动优化开关打开时才执行
     */
    private fun preloadProductionKvStoreAsync() {
        if (!isBootOptimizationEnabled()) {
            return
        }

        // Runs on the background thread so the first full load of the production store does not
        // block init3.
        AsyncTaskHandler.post2 {
            val startTime = System.currentTimeMillis()
            // getAll forces the lazy store creation and a full read; the elapsed time covers both.
            getProductionKvStore().getAll()
            val elapse = System.currentTimeMillis() - startTime
            Logger.logDebugWithTag(TAG, "KVStore preloaded successfully,elapse: $elapse")
            // Signals the boot stage manager only after the load has finished.
            BootStageManager.instance.markProductionReady()

            // 上报首次加载时间
            trackEvent("config_production_load_time") {
                putLong("time_elapsed", elapse)
            }
        }
    }

    /**
     * 同步更新 config 操作的核心方法
     */
    @WorkerThread
    @TryCatchReviewed
    @Synchronized
    private fun applyBatchUpdate(
        updatedConfigs: Map<String, String>,
        delete: List<String>,
        version: String
    ) {
        // Writes the in-progress marker before any data write, so a process death mid-update
        // leaves the marker at "true" for checkAbnormalConfigUpdateExit to report on the next
        // init.
        markUpdateStarted("batch")

        // Maps each changed key to (old, new). An absent key reads as "", so a new key with value
        // "1" is recorded as ("", "1"), while a new key whose value is "" is not recorded.
        val keyValueChanged = mutableMapOf<String,Pair<String,String>>()
        if(updatedConfigs.isNotEmpty()) {
            Logger.logDebugWithTag(TAG, "batch update config, android_config_sdk_debug exist : ${updatedConfigs.containsKey("android_config_sdk_debug")}, " +
                    "value is ${updatedConfigs["android_config_sdk_debug"]}")
            // The diff is taken before the editor commits, because the old values are gone once
            // the writes land.
            updatedConfigs.forEach { (key, value) ->
                val oldValue = getProductionKvStore().getString(key, "") ?: ""
                if(oldValue != value) {
                    keyValueChanged[key] = Pair(oldValue,value)
                }
            }

            val editor = getProductionKvStore().edit()
            
            // Tells the integrity checker an update is under way before production is modified, so
            // an interrupted write can be detected later.
            if (isBootOptimizationEnabled()) {
                bootIntegrityChecker?.markUpdating()
            }
            
            updatedConfigs.forEach { (key, value) ->
                editor.putString(key, value)
            }
            
            editor.commit()
        }

        // Deletions use a second editor committed after the puts, so a key in both lists ends up
        // deleted. Deleted keys never enter keyValueChanged, so listeners are not told about
        // deletions.
        if(delete.isNotEmpty()) {
            if (isBootOptimizationEnabled()) {
                bootIntegrityChecker?.markUpdating()
            }

            val editor = getProductionKvStore().edit()
            delete.forEach { key ->
                editor.remove(key)
            }
            editor.commit()
            Logger.logDebugWithTag(TAG, "delete config, delete list is $delete.")
        }


        // The boot store is synced only after production has committed; only keys the boot store
        // already holds are updated, and deleted ones become BOOT_NULL_MARKER.
        if (isBootOptimizationEnabled()) {
            syncUpdatedToBoot(updatedConfigs)
            syncDeletedKeysToBoot(delete)
            Logger.logDebugWithTag(TAG,"Full update synced to BOOT")
        }

        // The version is saved after the data, so the version sent on the next fetch matches data
        // that has actually been written.
        saveVersion(version)

        // markComplete comes after saveVersion and receives the same version string.
        if (isBootOptimizationEnabled()) {
            bootIntegrityChecker?.markComplete(version)
        }

        markUpdateComplete()

        // Only keys that have a registered listener are notified. The listener is looked up again
        // when the posted block runs, so a replacement registered in the meantime receives the
        // call.
        val filterEntry =  keyValueChanged.filter { entry ->
            configListeners.containsKey(entry.key)
        }

        filterEntry.forEach { (key, value) ->
            mainHandler.post{
                // Catching here keeps a listener's exception from propagating out of the
                // main-thread handler.
                try {
                    configListeners[key]?.onConfigChanged(value.first, value.second)
                } catch (e: Throwable) {
                    Logger.logErrorWithException(
                        TAG,
                        "exception occurred when notify observer . " +
                                "${e.javaClass.name},${e.message}",
                        e
                    )
                }
            }
        }
    }

    /**
     * 收集需要删除的key（旧数据有，新数据没有的key）
     * @param deleteList 待删除的key列表
     * @param oldData 旧数据
     * @param newData 新数据
     */
    private fun collectDeletedKeys(deleteList: MutableList<String>, oldData: Map<String, String>, newData: Map<String, String>) {
        // Example: old keys {a, b} and new keys {b, c} add only "a" to deleteList.
        oldData.forEach { (key: String, _: String) ->
            if (!newData.containsKey(key)) {
                deleteList.add(key)
            }
        }
        Logger.logDebug("old data count is ${oldData.size}, new data count is ${newData.size}, delete list is $deleteList")
    }

    /**
     * 检查配置更新是否异常退出
     * 如果在更新过程中进程被杀，下次启动时会检测到该状态
     */
    private fun checkAbnormalConfigUpdateExit() {
        // A missing in-progress value counts as complete; type and boot-opt status default to "".
        val isInProgress = getOptionsKvStore().getString(KEY_CONFIG_UPDATE_IN_PROGRESS, VALUE_UPDATE_COMPLETE)
        val updateType = getOptionsKvStore().getString(KEY_CONFIG_UPDATE_TYPE, "")!!
        val bootOptStatus = getOptionsKvStore().getString(KEY_CONFIG_UPDATE_BOOT_OPT_STATUS, "")!!

        // markUpdateComplete only flips the in-progress flag to "false" and leaves type and status
        // set, so this branch fires after every update since the last check. A finished update
        // reports succeed=1, and an interrupted one (flag still "true") reports succeed=0.
        if (updateType.isNotEmpty() && bootOptStatus.isNotEmpty()) {
            Logger.logWarnWithTag(
                TAG,
                "\u914d\u7f6e\uff0cisInProgress=${isInProgress}, updateType=${updateType}, bootOptStatus=${bootOptStatus}"
            )

            trackEvent("config_update_abnormal_exit") {
                putString("update_type", updateType)
                putString("boot_opt_enabled", bootOptStatus)
                putInt("succeed", if (isInProgress == VALUE_UPDATE_COMPLETE) 1 else 0)
            }

            // All three markers are removed in one commit, so each update is reported once.
            getOptionsKvStore().edit().apply {
                remove(KEY_CONFIG_UPDATE_IN_PROGRESS)
                remove(KEY_CONFIG_UPDATE_TYPE)
                remove(KEY_CONFIG_UPDATE_BOOT_OPT_STATUS)
            }.commit()
        }
    }

    /**
     * Once a key has been read through getValueJustOnce, reading it with getValue throws when
     * networkEnabled is true and is only logged otherwise.
     */
    private fun checkMixedAccess(key: String) {
        if (justOnceValueCache[key] != null) {
            val exp = IllegalAccessException("You should to get $key with 'getValueJustOnce' because it was accessed by 'getValueJustOnce' for guaranteed the consistency.")
            if (configOptions?.networkEnabled == true) {
                throw exp
            } else {
                Logger.logException("checkMethodMixedUse", exp)
            }
        }
    }

    /**
     * 应用配置选项，初始化相关组件
     * @param options 配置选项
     */
    private fun applyOptions(options: ConfigOptions) {
        // A caller-supplied Gson replaces the default for every later parse that does not pass its
        // own.
        options.gson?.let {
            gson = it
        }
        JsonUtil.setUseRedJson(options.cacheEnabled)
        JsonUtil.setRedJsonStrict(isDebugMode)
        xyRemoteConfigFetcherFactory = options.xyRemoteConfigFetcherFactory
        // The default factory is written back into options, because createKvStores, initBootStore
        // and getProductionKvStore all read options.kvStoreFactory with !!.
        if (options.kvStoreFactory == null) {
            options.kvStoreFactory = ConfigKvStoreFactoryImpl(options)
        }
        // Built after initBasicInfrastructure has set configOptions, because
        // isBootOptimizationEnabled reads it.
        bootFirstAccessLogger = BootConfigFirstAccessLogger(
            options.asyncEnabled,
            isBootOptimizationEnabled()
        )
    }

    /**
     * 同步更新 config 操作的核心方法
     */
    @WorkerThread
    @TryCatchReviewed
    @Synchronized
    private fun applyFullUpdate(configs: Map<String, String>, version: String) {
        // An empty map is ignored. Without this check, collectDeletedKeys would put every stored
        // key in the delete list and wipe production. No markers or version are written in this
        // case.
        if (configs.isEmpty()) {
            Logger.logWarnWithTag(TAG,"configs.isEmpty(), version is $version")
            return
        }

        markUpdateStarted("full")

        val keyValueChanged = mutableMapOf<String,Pair<String,String>>()
        configs.forEach{ (key, value) ->
            val oldValue = getProductionKvStore().getString(key, "") ?: ""
            if(oldValue != value) {
                keyValueChanged[key] = Pair(oldValue,value)
            }
        }

        // Puts and removes share one editor, so all changes go out in a single commit.
        val editor = getProductionKvStore().edit()

        val deleteList = mutableListOf<String>()
        // This snapshot is taken before any edits are applied, so it reflects the previous server
        // data.
        val oldData = getProductionKvStore().getAll()
        collectDeletedKeys(deleteList, oldData, configs)


        Logger.logWarnWithTag(TAG,"start modify kvstore, delete list is $deleteList, new data size is ${configs.size}")

        if (isBootOptimizationEnabled()) {
            bootIntegrityChecker?.markUpdating()
        }

        configs.forEach { (key, value) ->
            editor.putString(key, value)
        }

        deleteList.forEach { key ->
            editor.remove(key)
        }


        Logger.logDebugWithTag(TAG, "sp commit start")
        // commitResult is only logged; the boot sync, version save and notifications run whatever
        // it returns.
        val commitResult = editor.commit()
        Logger.logDebugWithTag(TAG, "sp commit finish, data count = ${configs.size}, commitResult = $commitResult, android_config_sdk_debug exist : ${configs.containsKey("android_config_sdk_debug")}, value is ${configs["android_config_sdk_debug"]}")

        if (isBootOptimizationEnabled()) {
            syncUpdatedToBoot(configs)
            syncDeletedKeysToBoot(deleteList)
            Logger.logDebugWithTag(TAG,"Full update synced to BOOT")
        }

        saveVersion(version)

        if (isBootOptimizationEnabled()) {
            bootIntegrityChecker?.markComplete(version)
        }

        markUpdateComplete()

        val filterEntry =  keyValueChanged.filter { entry ->
           configListeners.containsKey(entry.key)
        }

        filterEntry.forEach { (key, value) ->
            mainHandler.post{
                try {
                    configListeners[key]?.onConfigChanged(value.first, value.second)
                } catch (e: Throwable) {
                    Logger.logErrorWithException(
                        TAG,
                        "exception occurred when notify observer . " +
                                "${e.javaClass.name},${e.message}", e
                    )
                }
            }
        }
    }

    /**
     * 获取用于 options 的 KVStore
     * 如果设置了 kvStore，使用设置的；否则使用默认的 versionKvStore
     */
    private fun getOptionsKvStore(): KVStore {
        // Markers, the first-launch flag and "production_version" go to the custom kvStore when
        // one is set, otherwise into versionKvStore.
        return configOptions?.kvStore ?: versionKvStore
    }

    /**
     * 获取 PRODUCTION 环境的 KVStore（懒加载）
     * 在第一次使用时才创建
     */
    private fun getProductionKvStore(): KVStore {
        // Double-checked locking: the volatile read avoids the lock once the store exists. The
        // lock is the same monitor as the @Synchronized update methods, so creation cannot
        // interleave with an update.
        val current = productionKvStore
        if (current != null) {
            return current
        }

        synchronized(this) {
            var local = productionKvStore
            if (local == null) {
                Logger.logDebugWithTag(TAG, "Lazy initializing productionKvStore")
                // Needs init3 to have set configOptions and a non-null kvStoreFactory; before that
                // the !! operators throw.
                local = configOptions!!.kvStoreFactory!!.createStore(XYConfigEnvironment.PRODUCTION)
                productionKvStore = local
            }
            return local
        }
    }

    /**
     * 统一的getString逻辑：按环境查找，处理null标记
     * @param key 配置key
     * @return 配置值，null表示不存在或为null标记
     */
    private fun getStringFromStore(key: String): String? {
        // Safe-mode overrides are checked before the initialization check, so they are returned
        // even before init3.
        ConfigSafeModeController.getModifiedValue(key)?.let { safeValue ->
            val str = safeValue.toString()
            Log.i("getStringFromStore", "[SafeMode] key=$key, value=$str")
            return str
        }

        // Before init the debug build throws, and otherwise null is returned, so callers fall back
        // to their default.
        if (!sdkInitialized) {
            Logger.logWarn("SDK is not initialized, isDebugMode = $isDebugMode")
            val e = IllegalStateException("\"getValue\" method cannot be used before the Config SDK is initialized. Key is \"$key\"")
            if (isDebugMode) {
                throw e
            } else {
                Logger.logException("getStringFromStore", e)
                ConfigStatisticsManager.recordError(e)
                return null
            }
        }

        // A development-store value wins over the boot and production stores.
        developKvStore.getString(key, null)?.let {
            return it
        }

        if (!isBootOptimizationEnabled()) {
            return getProductionKvStore().getString(key, null)
        }

        // During the boot stage the boot store serves as a read cache. A stored BOOT_NULL_MARKER
        // means the key is known to be absent, so it returns null without touching production.
        if (BootStageManager.instance.isBootStageActive()) {
            bootKvStore.getString(key, null)?.let { value ->
                BootMetrics.instance.recordRead(key, true)
                // 检查特殊标记
                return if (value == BOOT_NULL_MARKER) null else value
            }

            // On a boot miss the production value is learned into the boot store. Example: a key
            // absent from production is stored as BOOT_NULL_MARKER, so the next boot-stage read of
            // it returns null straight from the boot store.
            val productionValue = getProductionKvStore().getString(key, null)
            bootKvStore.edit().putString(key, productionValue ?: BOOT_NULL_MARKER).commit()
            Logger.logDebugWithTag("BootMetrics", "学习配置到BOOT: key='$key'")
            BootMetrics.instance.recordRead(key, false)
            return productionValue
        }

        // After the boot stage, reads go to production only.
        val productionValue = getProductionKvStore().getString(key, null)

        return productionValue  // 可能是null或真实值
    }

    private fun <T> getValueByTypeInternal(key: String, type: Type, defaultValue: T?): T? {
        // In this debug mode the stores are never read; a trace section marks the access and the
        // caller's default is returned.
        if (ConfigDebugUtil.getDebugType() == Constants.DebugType.ALWAYS_RETURN_DEFAULT_VALUE) {
            recordTrace(key)
            ConfigStatisticsManager.logConfigValue(key, Constants.MethodType.GET_VALUE, defaultValue, null)
            return defaultValue
        }

        var value = defaultValue

        // The stored string is parsed with the requested type. When there is no string or
        // parseValue returns null, the caller's default is kept.
        val jsonValue = getStringFromStore(key)
        if (jsonValue != null) {
            val parsedValue: Any? = JsonUtil.parseValue<Any>(jsonValue, type, gson)
            if (parsedValue != null) {
                @Suppress("UNCHECKED_CAST")
                value = parsedValue as T
            }
        }
        ConfigStatisticsManager.logConfigValue(key, Constants.MethodType.GET_VALUE, value, jsonValue)

        return value
    }
    /**
     * 通过getValueJustOnce获取（优先从justOnceValueCache,没有的话再从各个store找）
     * @param key 配置key
     * @param type 类型
     * @param defaultValue 默认值
     * @param customGson 自定义Gson
     * @return 配置值
     */
    open fun <T> getValueJustOnceByType(key: String, type: Type, defaultValue: T?, customGson: Gson?): T? {
        // Wrapped in a lambda so the same work can run with or without first-access timing.
        val func = {
            if (ConfigDebugUtil.getDebugType() == Constants.DebugType.ALWAYS_RETURN_DEFAULT_VALUE) {
                recordTrace(key)
                ConfigStatisticsManager.logConfigValue(key, Constants.MethodType.GET_VALUE_JUST_ONCE, defaultValue, null)
                defaultValue
            } else {
                getValueJustOnceCached(key, type, defaultValue, customGson)
            }
        }

        // Records whether the read happened on the main thread along with its start time.
        bootFirstAccessLogger?.let { logger ->
            val startTime = System.currentTimeMillis()
            val result = func()
            logger.logIfFirstAccess(key, startTime, "getValueJustOnceByType", Looper.myLooper() == Looper.getMainLooper())
            return result
        } ?: return func()
    }

    private fun <T> getValueJustOnceCached(key: String, type: Type, defaultValue: T?, customGson: Gson?): T? {
        // A per-call Gson overrides the instance-wide one, for both parsing and serializing the
        // default.
        val gson = customGson ?: gson
        var value = defaultValue

        val jsonValue = justOnceValueCache[key]
        if (jsonValue == null) {
            val freshValue = getStringFromStore(key)
            if (freshValue == null) {
                // A missing key fixes the cached answer to the serialized default, or
                // NULL_VALUE_TAG when the default is null, so later calls keep returning it even
                // after the key arrives.
                justOnceValueCache[key] = if (defaultValue != null) JsonUtil.toJson(gson, defaultValue) else NULL_VALUE_TAG
            } else {
                val parsedValue: Any? = JsonUtil.parseValue<Any>(freshValue, type, gson)
                if (parsedValue == null) {
                    justOnceValueCache[key] = if (defaultValue != null) JsonUtil.toJson(gson, defaultValue) else NULL_VALUE_TAG
                } else {
                    // The raw string is cached, not the parsed object, so later calls parse it
                    // again with their own type and Gson.
                    justOnceValueCache[key] = freshValue
                    @Suppress("UNCHECKED_CAST")
                    value = parsedValue as T
                }
            }
        } else if (jsonValue == NULL_VALUE_TAG) {
            value = null
        } else {
            // If the cached string does not parse for this call's type, this call's default is
            // returned.
            val parsedValue: Any? = JsonUtil.parseValue<Any>(jsonValue, type, gson)
            if (parsedValue != null) {
                @Suppress("UNCHECKED_CAST")
                value = parsedValue as T
            }
        }
        // Logs the cache entry rather than the store value, because that entry is what decided the
        // result.
        ConfigStatisticsManager.logConfigValue(key, Constants.MethodType.GET_VALUE_JUST_ONCE, value, justOnceValueCache[key])

        return value
    }

    /**
     * configOptions is set here first; until then isBootOptimizationEnabled returns false and
     * isDebugMode ignores networkEnabled.
     */
    private fun initBasicInfrastructure(options: ConfigOptions) {
        ConfigStatisticsManager.applyOptions(options)
        configOptions = options

        // The background thread must be running before init3 posts the preload and the
        // abnormal-exit check.
        AsyncTaskHandler.startThread()

    }

    private fun initBootStore(options: ConfigOptions) {
        if (!isBootOptimizationEnabled()) {
            return
        }

        // Needs kvStoreFactory, which applyOptions guarantees is set.
        bootKvStore = options.kvStoreFactory!!.createStore(XYConfigEnvironment.BOOT)

        // Only an absent or empty flag means first launch. It is written right away, so only the
        // first init after the flag is cleared sees true.
        val isFirstLaunch = getOptionsKvStore().getString(KEY_BOOT_FIRST_LAUNCH, "") == ""

        getOptionsKvStore().edit().putString(KEY_BOOT_FIRST_LAUNCH, "false").commit()

        BootMetrics.instance.setFirstLaunch(isFirstLaunch)

        Logger.logDebugWithTag(TAG, "BOOT optimization enabled, first launch: $isFirstLaunch, using fastKvStore: ${configOptions?.kvStore != null}")

        // Needs the options store, which requires versionKvStore to already exist from
        // createKvStores.
        bootIntegrityChecker = BootIntegrityChecker(bootKvStore, getOptionsKvStore())

        // On later launches, failed integrity clears the boot store and the checker's data, and
        // metrics treat the run as a first launch, so the boot store is learned again from
        // production.
        if (!isFirstLaunch) {
            if (!bootIntegrityChecker!!.isIntegrityValid()) {
                bootKvStore.edit().clear().commit()
                bootIntegrityChecker!!.clearBootData()
                BootMetrics.instance.setFirstLaunch(true)
                trackEvent("config_boot_integrity_check_failed")
                Logger.logErrorWithTag(TAG, "BOOT\u6570\u636e\u5f02\u5e38\u5df2\u6e05\u7a7a\uff0c\u5c06\u91cd\u65b0\u5b66\u4e60")
            } else {
                Logger.logWarnWithTag(TAG, "BOOT\u6570\u636e\u5b8c\u6574\u6027\u9a8c\u8bc1\u901a\u8fc7")
            }
        }
    }


    private fun createKvStores(options: ConfigOptions) {
        // With boot optimization on, production stays null so getProductionKvStore creates it on
        // demand and the async preload loads it.
        if (!isBootOptimizationEnabled()) {
            productionKvStore =
                options.kvStoreFactory!!.createStore(XYConfigEnvironment.PRODUCTION)
        }

        developKvStore = options.kvStoreFactory!!.createStore(XYConfigEnvironment.DEVELOPMENT)

        versionKvStore = options.kvStoreFactory!!.createStore(XYConfigEnvironment.VERSION)
    }

    private fun initXhsKv(options: ConfigOptions) {
        // Skips the storage library's init when options report it was already done.
        if (!options.xhsKVInited) {
            XhsKV.init(options.context, false);
        }
    }

    /**
     * Changes only the in-progress flag; the type and boot-opt status keys stay set for
     * checkAbnormalConfigUpdateExit to find.
     */
    private fun markUpdateComplete() {
        getOptionsKvStore().edit().apply {
            putString(KEY_CONFIG_UPDATE_IN_PROGRESS, VALUE_UPDATE_COMPLETE)
        }.commit()
        Logger.logDebugWithTag(TAG, "\u6807\u8bb0\u914d\u7f6e\u66f4\u65b0\u5b8c\u6210")
    }

    /**
     * All three markers are written in one commit, before the update touches any data.
     */
    private fun markUpdateStarted(updateType: String) {
        getOptionsKvStore().edit().apply {
            putString(KEY_CONFIG_UPDATE_IN_PROGRESS, VALUE_UPDATE_IN_PROGRESS)
            putString(KEY_CONFIG_UPDATE_TYPE, updateType)
            putString(KEY_CONFIG_UPDATE_BOOT_OPT_STATUS, isBootOptimizationEnabled().toString())
        }.commit()
        Logger.logDebugWithTag(TAG, "\u6807\u8bb0\u914d\u7f6e\u66f4\u65b0\u5f00\u59cb: type=$updateType, bootOpt=${isBootOptimizationEnabled()}")
    }

    /**
     * V2 callbacks are notified before the original ones and also get the scene. Each call is
     * wrapped in try/catch so one failing callback does not skip the rest.
     */
    @WorkerThread
    @TryCatchReviewed
    @Synchronized
    private fun notifyCallbacks(e: Throwable?, scene: Int = 0) {
        configCallbacksV2.forEach { callback ->
            try {
                if (e == null) {
                    callback.onSuccess()
                } else {
                    callback.onError(e, scene)
                }
            } catch (e: Throwable) {
                Logger.logErrorWithException(
                    TAG,
                    "occur error:type:${e::class.java.simpleName},message:${e.message},scene:$scene,v2",
                    e
                )
            }
        }

        configCallbacks.forEach { callback ->
            try {
                if (e == null) {
                    callback.onSuccess()
                } else {
                    callback.onError(e)
                }
            } catch (e: Throwable) {
                Logger.logErrorWithTag(
                    TAG,
                    "occur error:type:${e::class.java.simpleName},message:${e.message}"
                )
            }
        }
    }

    /**
     * Seeds the boot store with the configured keyList after an update. An empty or missing list
     * returns before the flag is set, so a later call can still seed.
     */
    private fun preloadBootKeys() {
        if (!isBootOptimizationEnabled()) return
        if (bootMarkersWritten) return

        val keyList = configOptions?.keyList
        if (keyList.isNullOrEmpty()){
            return
        }

        bootMarkersWritten = true

        val editor = bootKvStore.edit()
        // Only keys the boot store lacks are filled, so values learned during the boot stage are
        // kept.
        keyList.forEach { key ->
            if (bootKvStore.getString(key, null) == null) {
                // Using BOOT_NULL_MARKER as the fallback stores keys absent from production as
                // known-null.
                val productionValue = getProductionKvStore().getString(key, BOOT_NULL_MARKER)
                editor.putString(key, productionValue!!)
            }
        }
        editor.commit()
    }

    @Synchronized
    override fun init3(options: ConfigOptions) {
        // The steps depend on each other in order: configOptions before applyOptions, the factory
        // before the stores, versionKvStore before initBootStore, and the stores before safe-mode
        // edits. sdkInitialized is set only after all of these, so reads in between are refused.
        val timer = InitializationTimer()

        initBasicInfrastructure(options)
        timer.recordStep("basic_infrastructure")

        initXhsKv(options)
        timer.recordStep("init_xhskv")

        applyOptions(options)
        timer.recordStep("components_and_factory")

        createKvStores(options)
        timer.recordStep("create_kv_stores")

        initBootStore(options)
        timer.recordStep("boot_optimization")

        applySafeModeChanges()
        timer.recordStep("safety_mode")

        initNativeApiWrapper(options)
        timer.recordStep("native_api_wrapper")

        preloadProductionKvStoreAsync()
        timer.recordStep("preload_production")

        sdkInitialized = true

        // The timing report and the abnormal-exit check only run when asyncEnabled is true; the
        // check runs on the background thread.
        if (options.asyncEnabled) {
            timer.logSummary()
            timer.report(isBootOptimizationEnabled())
        }

        if (options.asyncEnabled) {
            AsyncTaskHandler.post2 {
                checkAbnormalConfigUpdateExit()
            }
        }

        ConfigSafeModeController.verifyModifiedConfigs()
    }

    /**
     * 应用安全模式的配置变更
     */
    private fun applySafeModeChanges() {
        // Does nothing unless safe mode is active.
        val safeModeBean = ConfigSafeModeController.safeModeBean

        if (!ConfigSafeModeController.safeMode) {
            return
        }

        // Deletions are committed and, in debug mode, verified before any modify values are
        // written.
        val editor = getProductionKvStore().edit()
        safeModeBean.delete.let { ignoreList ->
            ignoreList.forEach {
                editor.remove(it)
            }
        }
        editor.commit()

        // Deleted keys are removed from the boot store rather than marked, so the next boot-stage
        // read learns them again from production.
        if (isBootOptimizationEnabled()) {
            val updateList = safeModeBean.delete
            val updateEditor = bootKvStore.edit()
            updateList.forEach { key ->
                updateEditor.remove(key)
            }
            updateEditor.commit()
            Logger.logDebugWithTag(TAG, "Deleted ${updateList.size} ignored keys from BOOT")
        }

        // In debug mode, any deleted key that still reads non-empty from production throws.
        if (isDebugMode) {
            safeModeBean.delete.let { ignoreList ->
                ignoreList.forEach { key ->
                    val ignoreString = getProductionKvStore().getString(key, "")
                    if (!TextUtils.isEmpty(ignoreString)) {
                        throw IllegalStateException("Configuration deletion failed key = $key")
                    }
                }
            }
        }

        // 然后应用modify配置
        val modifyEditor = getProductionKvStore().edit()
        // Values are stored through toString(), whatever their original type.
        safeModeBean.modify.forEach { (key, value) ->
            modifyEditor.putString(key, value.toString())
        }
        modifyEditor.commit()

        // 同时更新 modify 中的配置（只更新已存在于 boot 中的 key）
        if (isBootOptimizationEnabled()) {
            // Only keys the boot store already holds are updated, which keeps the learned key set
            // unchanged.
            var count = 0
            val updateEditor = bootKvStore.edit()
            safeModeBean.modify.forEach { (key, value) ->
                if (bootKvStore.getString(key, null) != null) {
                    updateEditor.putString(key, value.toString())
                    count++
                }
            }
            updateEditor.commit()
            Logger.logDebugWithTag(TAG, "UPDATE $count safe mode keys from BOOT")
        }

        // An empty version is saved, so the next loadFromServer sends "" as its version.
        saveVersion("")
    }


    /**
     * addToFront puts the callback at index 0, so it is notified before the others in its list;
     * the same callback can be added more than once.
     */
    override fun registerConfigCallback(block: ConfigCallback, addToFront: Boolean) {
        if (addToFront) {
            configCallbacks.add(0, block)
        } else {
            configCallbacks.add(block)
        }
    }

    /**
     * An empty trace section that just marks, by key name, the point where a default was forced.
     */
    private fun recordTrace(key: String){
        Trace.beginSection("config_record_$key")
        Trace.endSection()
    }

    /**
     * 将被删除的配置key同步到BOOT
     * @param deleteKeys 要删除的key列表
     */
    private fun syncDeletedKeysToBoot(deleteKeys: List<String>) {
        // Deleted keys become BOOT_NULL_MARKER rather than being removed, so boot-stage reads
        // return null without a production lookup. Keys the boot store never held are skipped, and
        // commit runs only if something changed.
        if (deleteKeys.isEmpty()) return

        var deletedCount = 0
        val updateEditor = bootKvStore.edit()
        deleteKeys.forEach { key ->
            if (bootKvStore.getString(key, null) != null) {
                Logger.logDebugWithTag("BootMetrics", "syncDeletedConfigsFromBoot deleted $key configs from BOOT")
                updateEditor.putString(key, BOOT_NULL_MARKER)
                deletedCount++
            }
        }

        if (deletedCount > 0) {
            updateEditor.commit()
            Logger.logDebugWithTag("BootMetrics","Batch deleted $deletedCount configs from BOOT")
        }
    }

    /**
     * 将更新的配置批量同步到BOOT
     * 只同步已在BOOT中存在的配置
     * @param updatedConfig 更新的配置
     */
    private fun syncUpdatedToBoot(updatedConfig: Map<String, String>) {
        // Only keys already in the boot store are overwritten, so an update never grows it; with
        // no matching keys nothing is committed.
        var syncedCount = 0
        val updateEditor = bootKvStore.edit()

        // 使用批量Editor，所有操作在一个事务中完成
        if (updatedConfig.isNotEmpty()) {
            updatedConfig.forEach { (key, value) ->
                if (bootKvStore.getString(key, null) != null) {
                    updateEditor.putString(key, value)
                    syncedCount++
                }
            }
        }

        // 批量提交所有修改
        if (syncedCount > 0) {
            updateEditor.commit()
            Logger.logDebugWithTag(TAG,"Batch synced $syncedCount configs to BOOT")
        }
    }

    /**
     * The mixed-access check runs before the read and can throw when networkEnabled is true.
     */
    override fun <T> getValue(key: String, type: Type, defaultValue: T?): T? {
        val func = {
            checkMixedAccess(key)
            getValueByTypeInternal(key, type, defaultValue)
        }

        bootFirstAccessLogger?.let { logger ->
            val startTime = System.currentTimeMillis()
            val result = func()
            logger.logIfFirstAccess(key, startTime, "getValueByType", Looper.myLooper() == Looper.getMainLooper())
            return result
        } ?: return func()
    }

    /**
     * "version" feeds the next fetch request, and "production_version" goes to the options store;
     * without a custom store, both land in versionKvStore.
     */
    private fun saveVersion(version:String) {
        versionKvStore.edit().putString("version", version).commit()
        getOptionsKvStore().edit().putString("production_version", version).commit()
    }

    /**
     * Before init, the debug build throws; otherwise an empty map is returned.
     */
    override fun getAll(): Map<String, String>{
        if(!sdkInitialized) {
            Logger.logWarn("SDK is not initialized, isDebugMode = $isDebugMode")
            val e = IllegalStateException("\"getAll\" method cannot be used before the Config SDK is initialized, please use ColdStartSp")
            if (isDebugMode) {
                throw e
            } else {
                Logger.logException("getAll", e)
                ConfigStatisticsManager.recordError(e)
                return mutableMapOf()
            }
        }
        return getProductionKvStore().getAll()
    }

    /**
     * Before init, only an error is logged and nothing is fetched or reported.
     */
    override fun loadFromServer(scene: Int) {
        if(!sdkInitialized) {
            Logger.logError("\"loadFromServer\" method cannot be used before the Config SDK is initialized.")
            return
        }
        
        trackEvent("config_load_from_server_process") {
            putString("process_name", ProcessUtils.getCurrentProcessName())
        }
        // A null stored version is sent as "".
        val version = versionKvStore.getString("version", "")

        getRemoteFetcher().fetch(
            Build.VERSION.SDK_INT.toString(),
            version ?: "",
            scene,
            object : XYRemoteConfigFetcher.Callback {
                // Errors go straight to the callbacks with the fetcher's scene; no store is
                // changed.
                override fun onError(e: Throwable, scene: Int) {
                    notifyCallbacks(e, scene)
                    Logger.logDebugWithTag(TAG,"loading config was fail. ${e.message} scene: $scene")
                }

                // isBatchUpdate selects a delta (configs plus delete list) or a full replacement;
                // configs.hash is stored as the version. After either, boot keys are seeded, safe
                // mode exits and success callbacks run.
                override fun onUpdated(configs: UpdatedConfigs) {
                    val asyncTask = {
                        if (configs.isBatchUpdate) {
                            Logger.logDebugWithTag(TAG,"batch configs")
                            applyBatchUpdate(configs.configs, configs.delete, configs.hash)
                        } else {
                            Logger.logDebugWithTag(TAG,"update all configs")
                            applyFullUpdate(configs.configs, configs.hash)
                        }
                        preloadBootKeys()

                        ConfigSafeModeController.exitSafeMode()

                        notifyCallbacks(null)
                    }

                    // 如果启动优化开启，在异步线程执行配置更新
                    if (isBootOptimizationEnabled()) {
                        // With boot optimization on, the update runs on the background thread;
                        // otherwise it runs on whatever thread the fetcher called back on.
                        AsyncTaskHandler.post2(asyncTask)
                    } else {
                        asyncTask()
                    }
                }
            }
        )
    }

    /**
     * 启动完成后建立BOOT容量管理、一致性检查并上报BOOT指标
     */
    fun notifyBootComplete() {
        // The boot stage is ended even when boot optimization is off, so getStringFromStore stops
        // consulting the boot store. The capacity limit, consistency check and metrics then run on
        // the background thread.
        BootStageManager.instance.markBootStageDone()
        if (!isBootOptimizationEnabled()) {
            return
        }

        AsyncTaskHandler.post2 {
            bootCapacityManager = BootCapacityManager(bootKvStore, getProductionKvStore(), isDebugMode)
            bootCapacityManager?.enforceCapacityLimit()

            BootConsistencyMonitor.instance.checkConsistency(
                bootKvStore,
                getProductionKvStore(),
                configOptions?.persistent == true
            ) {
                Logger.logErrorWithTag(TAG, "Consistency check failed, clearing BOOT store!!")
                // Clearing is posted again instead of run inside the failure callback, so it
                // happens after the current background task finishes.
                AsyncTaskHandler.post2 {
                    bootKvStore.edit().clear().commit()
                }
            }

            BootMetrics.instance.reportHitStatus(bootKvStore)
            BootMetrics.instance.reportKeyRecords(configOptions?.keyList.orEmpty())
            Logger.logDebugWithTag(TAG, "First screen show notification processed")
        }
    }

    private fun getRemoteFetcher(): XYRemoteConfigFetcher {
        return remoteConfigFetcherLazy.value
    }

    private fun initNativeApiWrapper(options: ConfigOptions) {
        ConfigNativeApiWrapper.getInstance().init(options.context)
    }

    /**
     * Debug behaviour (throwing instead of logging) applies when the debug util says so or when
     * networkEnabled is true.
     */
    private val isDebugMode: Boolean get() = ConfigDebugUtil.getDebugMode() || configOptions?.networkEnabled == true

    override fun registerConfigListener(key: String, listener: ConfigListener) {
        configListeners[key] = listener
    }

    override fun <T> getValueJustOnce(key: String, type: Type, defaultValue: T?): T? {
        return getValueJustOnceByType(key, type, defaultValue, null)
    }

    override fun <T : Any> getValueJustOnceNotNull(key: String, type: Type, default: T): T {
        // Falls back to the given default when the cached entry is NULL_VALUE_TAG.
        return getValueJustOnceByType(key, type, default, null) ?: default
    }

    /**
     * default is non-null and getValueByTypeInternal only replaces the value with a non-null
     * parse, so the assertion relies on getValue returning at least the default.
     */
    override fun <T : Any> getValueNotNull(key: String, type: Type, default: T): T {
        return getValue(key, type, default)!!
    }

    /**
     * 判断是否开启BOOT优化
     */
    private fun isBootOptimizationEnabled(): Boolean {
        // Needs both persistent and asyncEnabled; returns false until configOptions is set.
        return configOptions?.persistent == true && configOptions?.asyncEnabled == true
    }

    companion object {
        private const val TAG = "XYConfigCenterImpl"

        // 配置更新原子性保护
        private const val KEY_CONFIG_UPDATE_IN_PROGRESS = "config_update_in_progress"
        /**
         * These three options-store keys are written by markUpdateStarted, updated by
         * markUpdateComplete and cleared by checkAbnormalConfigUpdateExit.
         */
        private const val KEY_CONFIG_UPDATE_TYPE = "config_update_type"
        private const val KEY_CONFIG_UPDATE_BOOT_OPT_STATUS = "config_update_boot_opt_status"

        // 配置更新状态标记
        private const val VALUE_UPDATE_IN_PROGRESS = "true"
        /**
         * The in-progress flag holds "true" while an update runs and "false" once it has
         * completed.
         */
        private const val VALUE_UPDATE_COMPLETE = "false"

        /**
         * Any non-empty value means a previous launch has already initialized the boot store.
         */
        private const val KEY_BOOT_FIRST_LAUNCH = "boot_is_first_launch"

        // BOOT中表示配置值为null的标记
        private const val BOOT_NULL_MARKER = "##-boot-null-marker-##"

        // justOnce缓存中表示配置值为null的标记
        private const val NULL_VALUE_TAG = "##-config-null-value-tag-##"
    }

}
