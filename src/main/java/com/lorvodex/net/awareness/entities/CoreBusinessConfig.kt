/*
 * Gson-mapped per-business URL rules. After data is filled, initDataSets must run to build two
 * lookup maps from URL fragment to Value. One map holds entries with a positive timeout, the other
 * entries with a positive errorCount. Each lookup tries an exact key, then the first stored
 * fragment contained in the key, ignoring case. The getFix methods replace unset values with
 * defaults.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.net.probe.entities.Content

class CoreBusinessConfig {

    @SerializedName("enable")
    var enable: Boolean = false

    @SerializedName("delay")
    var delay: Long = 60

    @SerializedName("data")
    var data: MutableMap<String, KV> = mutableMapOf()

    /**
     * Transient, so Gson neither writes nor fills it; it stays empty until initDataSets runs, and
     * lookups before that return null.
     */
    @Transient
    private var timeoutMap = mutableMapOf<String, Value>()

    @Transient
    private var errorMap = mutableMapOf<String, Value>()

    internal fun getTimeoutIfAbsent(key:String): Value? {
        if(timeoutMap.containsKey(key)){
            return timeoutMap[key]
        }else{
            timeoutMap.forEach {
                if (key.contains(it.key, ignoreCase = true)) {
                    // The labelled return leaves the whole function from inside the forEach
                    // lambda, not just the current iteration.
                    return@getTimeoutIfAbsent timeoutMap[it.key]
                }
            }
            return null
        }
    }

    internal fun getErrorCountValueIfAbsent(key:String): Value? {
        if(errorMap.containsKey(key)){
            return errorMap[key]
        }else{
            errorMap.forEach {
                if (key.contains(it.key, ignoreCase = true)) {
                    return@getErrorCountValueIfAbsent errorMap[it.key]
                }
            }
            // The key was already found absent, so this yields null, as in the timeout lookup.
            return errorMap[key]
        }
    }

    /**
     * Fills new maps and assigns them only at the end, so calling this again replaces earlier
     * results instead of merging. A fragment listed under two entries keeps the later entry's
     * Value.
     */
    internal fun initDataSets(){
        var tmpTimeoutMap = mutableMapOf<String, Value>()
        var tmpErrorMap = mutableMapOf<String, Value>()
        data.forEach {
            // An entry with both timeout and errorCount at 0 or below is put in neither map.
            var needTimeout = it.value.value.timeout > 0
            var needCountError = it.value.value.errorCount > 0
            it.value.key.urlList.forEach { key ->
                if (needTimeout) {
                    tmpTimeoutMap[key] = it.value.value
                }
                if (needCountError) {
                    tmpErrorMap[key] = it.value.value
                }
            }
        }
        timeoutMap = tmpTimeoutMap
        errorMap = tmpErrorMap
    }

    /**
     * Only a negative delay falls back to 60; zero is returned as is.
     */
    fun getFixDelayTime():Long{
        if(delay < 0){
            return 60
        }else{
            return delay
        }
    }

    class KV {
        @SerializedName("key")
        var key: Key = Key()

        @SerializedName("value")
        var value: Value = Value()
    }

    class Key {
        @SerializedName("urlList")
        var urlList: MutableList<String> = mutableListOf()
    }

    class Value {
        // 超时s
        @SerializedName("timeout")
        var timeout: Int = 0

        // 状态码失败次数
        @SerializedName("errorCount")
        var errorCount: Int = 0

        // 状态码失败次数周期
        @SerializedName("errorPeriod")
        var errorPeriod: Int = 0

        @SerializedName("addLocalJob")
        var addLocalJob: Boolean = false

        @SerializedName("businessInfo")
        var businessInfo: String = ""

        @SerializedName("probeContent")
        var probeContent:Content? = null

        /**
         * Zero or negative timeout gives 5.
         */
        fun getFixTimeout():Long{
            return if(timeout <= 0) 5 else timeout.toLong()
        }

        /**
         * Zero or negative errorPeriod gives 60.
         */
        fun getFixErrorPeriod():Long{
            return if(errorPeriod <= 0) (1 * 60).toLong() else errorPeriod.toLong()
        }

        /**
         * Zero or negative errorCount gives 30.
         */
        fun getFixErrorCount():Int{
            return if(errorCount <= 0) 30 else errorCount
        }
    }

}
