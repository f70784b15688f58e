/*
 * Keeps the experiment SDK's process-wide state. init wires the application context, the fetcher
 * factory and three ExpStoreMixImpl stores into XYExperimentImpl, then applies and verifies
 * safe-mode overrides. loadFromServer fetches values; on success it clears safe mode, writes
 * hybrid JSON flags and native flags under timestamp checks, then dispatches and notifies update
 * callbacks, and on failure reports the error the same way. Safe-mode delete and modify lists come
 * from ABSafeModeController and rewrite what is stored. init must run first, since fetching and
 * native storing read the fields it sets.
 */
package com.lorvodex.abtest

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.entities.ABSafeModeBean
import com.lorvodex.abtest.entities.FetchParams
import com.lorvodex.abtest.extensions.getGson
import com.lorvodex.abtest.http.XYExperimentFetcher
import com.lorvodex.abtest.http.XYExperimentFetcherFactory
import com.lorvodex.abtest.http.XYExperimentValue
import com.lorvodex.abtest.http.XYExperimentValues
import com.lorvodex.abtest.impl.ExpStoreMixImpl
import com.lorvodex.abtest.impl.XYExperimentImpl
import com.lorvodex.abtest.impl.dispatch
import com.lorvodex.abtest.impl.notifyError
import com.lorvodex.abtest.nativeapi.ABNativeApiWrapper
import com.lorvodex.abtest.util.ABLog
import com.lorvodex.abtest.util.ABStatisticsManager
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

@SuppressLint("StaticFieldLeak") //application context
object AB {

    private var options: ABOptions? = null
    var context: Context? = null
    private var fetcherFactory: XYExperimentFetcherFactory? = null

    /**
     * Set to true near the end of init, before verifyExperiments runs; the top-level experiment
     * factories only log a warning while it is false.
     */
    var inited = false
    /**
     * 加载AB配置，请求服务端，请求成功后进行刷新
     */
    @JvmOverloads
    fun loadFromServer(fetchParams: FetchParams? = null) {
        // Without a prior init the factory is null, so nothing is fetched and no callback fires.
        fetcherFactory?.create()?.fetchExperimentValues(fetchParams, object :
                XYExperimentFetcher.ExperimentCallback {
            override fun onSuccess(data: XYExperimentValues) {
                // Safe mode is cleared first, and values are stored before dispatch and callbacks
                // run, so listeners read the newly written values.
                ABSafeModeController.resetSafeMode()
                //存储通用配置
                storeExpValues(data)
                //通知监听方拉取成功
                dispatch(1)
                //通知业务方进行刷新的回调
                notifyCallbacks(null)
            }

            override fun onFailure(e: Throwable) {
                //通知业务方进行刷新失败的错误回调
                notifyError(1, e)
                //通知业务方进行刷新失败回调
                notifyCallbacks(e)
                ABLog.logException(e)
            }
        })
    }

    /**
     * A null e selects onSuccess, otherwise onError; each callback runs in its own try, so one
     * that throws is logged and the rest still run.
     */
    @TryCatchReviewed
    private fun notifyCallbacks(e: Throwable?) {
        val callbacks = XYExperimentImpl.updateCallbacks
        for (cb in callbacks) {
            try {
                when (e) {
                    null -> cb.onSuccess()
                    else -> cb.onError(e)
                }
            } catch (t: Throwable) {
                XHSLog.error(
                    BusinessType.COMMON_LOG,
                    "AB",
                    "occur error:type:" + t.javaClass.simpleName + ",message:" + t.message
                )
                ABLog.logException(t)
            }
        }
    }

    // 处理json实验降级
    private fun processJsonSafeMode(flagKey: String, elementBean: ABSafeModeBean) {
        // Returns without change when the store is missing or holds no JSON for this key.
        val json = XYExperimentImpl.hybridStore?.getString(flagKey, null)
        if (json.isNullOrEmpty()) return

        // The stored blob must parse as a JSON object; delete keys are removed, then each modify
        // entry is added as a Gson tree, replacing any member of the same name, and the result is
        // written back with commit.
        val jsonArray = JsonParser().parse(json).asJsonObject
        val editor = XYExperimentImpl.hybridStore?.edit()
        for (item in elementBean.delete) {
            jsonArray.remove(item)
        }

        for (entry in elementBean.modify) {
            val type = object : TypeToken<Any>() {}.type
            jsonArray.add(entry.key, Gson().toJsonTree(entry.value, type))
        }
        editor?.putString(flagKey, jsonArray.toString())
        editor?.commit()
    }

    private fun applySafeMode(options: ABOptions) {
        // While safe mode is off, stored values are left untouched.
        if(!ABSafeModeController.isSafeModeOn())
        {
            return
        }
        //安全实验配置降级
        val editor = XYExperimentImpl.expStore?.edit()
        for (item in ABSafeModeController.safeModeBean().delete) {
            editor?.remove(item)
        }
        // Modify values are stored in their toString form, so an Integer 1 becomes "1".
        for (jsonObjectName in ABSafeModeController.safeModeBean().modify) {
            editor?.putString((jsonObjectName.key), jsonObjectName.value.toString())
        }
        editor?.commit()
        //混合杀手锏降级
        processJsonSafeMode("hybrid_flags_shequ", ABSafeModeController.safeModeBean())
        processJsonSafeMode("hybrid_flags_fulishe", ABSafeModeController.safeModeBean())
    }

    /**
     * 批量储存AB数据
     * @param data 新请求到的数据
     */
    @Synchronized
    private fun storeExpValues(data: XYExperimentValues) {
        // Runs under the object lock, so two successful fetches cannot interleave their writes; a
        // missing expTrace becomes an empty tag, and the options callback fires only after both
        // stores are written.
        val nativeExps = data.values
        val shequExps = data.shequ
        val fulisheExps = data.fulishe
        val timeStamp = data.timeStamp.toString()

        XYExperimentImpl.experimentTag = data.expTrace ?: ""

        storeHybridFlags(timeStamp, shequExps, fulisheExps)
        storeNativeFlags(timeStamp, nativeExps)
        options?.callback?.invoke()
    }

    private fun storeHybridFlags(
        timeStamp: String,
        shequExps: JsonObject?,
        fulisheExps: JsonObject?
    ) {

        val editor = XYExperimentImpl.hybridStore?.edit()
        //获取老时间戳
        val oldTimeStamp = XYExperimentImpl.hybridStore?.getString("time_stamp", "") ?: ""
        // Hybrid data are written only when the new timestamp is strictly greater, compared as
        // strings; an empty old stamp lets any non-empty new one through. A rejected update
        // changes neither memory nor disk.
        if(XYExperimentImpl.hybridStore != null) {
            //新数据储存
            if (timeStamp > (oldTimeStamp)) {
                XYExperimentImpl.fulisheHybridFlags = fulisheExps
                XYExperimentImpl.shequHybridFlags = shequExps
                shequExps?.let { editor?.putString("hybrid_flags_shequ", getGson().toJson(it)) }
                fulisheExps?.let {
                    editor?.putString(
                        "hybrid_flags_fulishe",
                        getGson().toJson(it)
                    )
                }
                editor?.putString("time_stamp", timeStamp)
                editor?.commit()
                ABLog.logInfoWithTag(
                    "abpush_", "storeHybridFlags suc , oldTs : " + oldTimeStamp+
                            ", newTs : " + timeStamp + " ,shequ : " +
                            shequExps + ", \n fulishe : " + fulisheExps
                )
            } else {
                ABLog.logInfoWithTag("abpush_", "storeHybridFlags invalid, oldTs : " + oldTimeStamp+
                        ", newTs : " + timeStamp)
            }
        } else {
            //没有存储时只更新内存中的数据
            XYExperimentImpl.fulisheHybridFlags = fulisheExps
            XYExperimentImpl.shequHybridFlags = shequExps
            XHSLog.infoAppLog("AB", "storeHybridFlags failed, XYExperimentImpl.hybridFlagsStore is null}")
        }
    }

    private fun storeNativeFlags(timeStamp: String , nativeFlags: Map<String, XYExperimentValue>) {
        // An empty native map leaves the stored flags and timestamp unchanged.
        if (nativeFlags.isEmpty()) {
            ABLog.logErrorWithTag("storeNativeFlags", "exp list is empty")
            return
        }
        // Requires init to have created expStore, otherwise this throws NullPointerException.
        // Unlike the hybrid check, an equal timestamp is accepted and only a strictly smaller one
        // is rejected.
        val oldTimeStamp = XYExperimentImpl.expStore!!.getString("time_stamp", "") ?: ""
        ABLog.logErrorMessage("storeNativeFlags,  oldTimeStamp: " + oldTimeStamp + " , curTimeStamp :" + timeStamp + " ")
        if (timeStamp < oldTimeStamp) {
            ABLog.logErrorMessage("storeNativeFlags invalid,  curTimeStamp < oldTimeStamp")
            return
        }
        // oldData maps each stored key to its decoded value; keys missing from the new map are
        // queued for removal.
        val oldData = readLocalExpData()
        //收集需要删除的key
        val editor = XYExperimentImpl.expStore!!.edit()
        val deleteList: MutableList<String> = mutableListOf()
        collectDeletedKeys(deleteList, oldData, nativeFlags)
        for ((key, value) in nativeFlags) {
            // Example: code -10500 for a key that already has a stored value keeps the old value;
            // the same code for a key never stored writes the new value.
            if (isExpErrorCode(value.code) && oldData.containsKey(key)) {
                //如果实验服务当前返回错误码，那么我们继续使用老的实验结果
                editor.putString(key, oldData[key] ?: "", value.exp ?: "")
                ABLog.logInfoWithTag(
                    "storeNativeFlags",
                    "the exp flag [" + key + "] code is [" + value.code + "], new value is [" + value.value + "], but we still save it's old value [" + oldData[key] + "]"
                )
            } else {
                editor.putString(key, value.value ?: "", value.exp ?: "")
            }
        }
        //再删除掉这上面不应适用的key
        for (key in deleteList) editor.remove(key)
        // The timestamp is written after the removals, so it survives even if a stored
        // "time_stamp" entry landed in the delete list; commit then persists everything at once.
        editor.putString("time_stamp", timeStamp)
        editor.commit()
    }
    /**
     * code在[-11000, -10000]区间内视为错误码，此时继续使用之前的值
     */
    private fun isExpErrorCode(code: Int): Boolean {
        // Inclusive range: -11000 and -10000 count as error codes, -9999 and -11001 do not.
        return  ((code >= -11000) && (code <= -10000))
    }

    /**
     * 读取本地已存储的实验数据
     */
    @TryCatchReviewed
    private fun readLocalExpData(): MutableMap<String, String> {
        // A failure while reading is logged and the entries gathered so far are returned, so a bad
        // store yields a partial or empty map.
        val data = mutableMapOf<String, String>()
        try {
            XYExperimentImpl.expStore?.getAll()?.forEach {
                // Each raw stored value is decoded by toExperimentPair, and only its value part is
                // kept.
                data[it.key as String] = XYExperimentImpl.expStore!!.toExperimentPair(
                    it.value?.toString()
                ).value
            }

        } catch (e: Exception) {
            ABLog.logException(e)
        }
        return data
    }

    fun init(
        context: Context,
        experimentFetcherFactory: XYExperimentFetcherFactory,
        options: ABOptions
    ) {
        ABStatisticsManager.applyOptions(options)
        ABStatisticsManager.recordInitStart(System.currentTimeMillis())

        // Only the application context is kept, which the static-field lint suppression above
        // relies on.
        this.context = context.applicationContext
        this.options = options
        fetcherFactory = experimentFetcherFactory

        // XhsKV is set up here unless the options say the caller already did, before the stores
        // below are created.
        if (!options.xhsKvInitedFlag()) XhsKV.init(context, false)

        // Three separate stores: experiment_flags_dev as baseStore, experiment_flags for the
        // native flags written by storeNativeFlags, and hybrid_flags for the hybrid JSON blobs and
        // their timestamp.
        XYExperimentImpl.apply {
            baseStore = ExpStoreMixImpl().apply {
                init(context, options, "experiment_flags_dev")
            }

            expStore = ExpStoreMixImpl().apply {
                init(context, options, "experiment_flags")
            }

            hybridStore = ExpStoreMixImpl().apply {
                init(context, options, "hybrid_flags")
            }

        }

        // The stores must exist before this call, since safe mode edits them in place.
        AB.applySafeMode(options)
        ABNativeApiWrapper.getInstance().init(context)
        inited = true

        ABStatisticsManager.recordInitEnd(System.currentTimeMillis())

        // Runs last and throws IllegalStateException if a forced safe-mode value does not read
        // back as expected.
        ABSafeModeController.verifyExperiments()
    }
    fun currentContext(): Context? { return context }

    /**
     * 为了清理，找到所有旧数据中必要被删除的key
     */
    private fun collectDeletedKeys(deleteList: MutableList<String>, oldData: MutableMap<String, String>, newExpData: Map<String, XYExperimentValue>) {
        // Keys present in oldData but absent from newExpData are appended to the caller's list in
        // place.
        for (v in oldData) {
            if (!newExpData.containsKey(v.key)) {
                deleteList.add(v.key)
            }
        }
        ABLog.logInfo("old data count is ${oldData.size}, new data count is ${newExpData.size}, delete list is $deleteList")
    }
}
