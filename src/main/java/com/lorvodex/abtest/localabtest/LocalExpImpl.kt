/*
 * Decides local A/B experiment values on the device. getValue first honours a forced value that
 * putValue wrote into the exp_local_sp preferences. Otherwise it hashes the configured device ID
 * with a per-flag salt into a bucket and picks the override whose bucket ranges contain that
 * bucket. Flags come from two data sets, LoadUtils and LoadRacingUtils, and a flag present in the
 * racing set is always computed by the racing path. Results are cached as raw strings, with an
 * empty string marking a miss, and parseValue turns them into the caller's type. Both getValue and
 * getFlagKeys call init first, so data loads lazily on first use.
 */
package com.lorvodex.abtest.localabtest

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lorvodex.abtest.AB
import com.lorvodex.abtest.localabtest.racing.BucketHashUtil
import com.lorvodex.abtest.util.ABLog
import com.lorvodex.abtest.util.ExpDebugUtil
import com.lorvodex.abtest.util.JsonUtil
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.MD5Util
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

internal class LocalExpImpl : LocalExp {

    @Volatile
    private var loaded = false

    @Volatile
    private var initialized = false

    /**
     * 缓存已计算的Flag值
     */
    private val cache = ConcurrentHashMap<String, String>()

    /**
     * 初始化本地实验的SDK所需的配置
     */
    private var configuration: Configuration? = null

    /**
     * Evaluated once; if AB.context is null at that first access, the property stays null and
     * every preference lookup below yields null.
     */
    private val localExpSP: SharedPreferences? by lazy {
        AB.context?.getSharedPreferences("exp_local_sp", Context.MODE_PRIVATE)
    }

    /**
     * Synchronized so the cache check, resolution and cache write happen as one step per call.
     */
    @Synchronized
    override fun <T : Any> getValue(flag: String, type: Type, defaultValue: T): T {
        if (!initialized) {
            if (ExpDebugUtil.isDebugEnabled()) {
                throw IllegalStateException("local ab need init before using it")
            } else {
                ABLog.logErrorMessage("local ab need init before using it")
                return defaultValue
            }
        }
        //延迟加载，第一次调用时再进行加载
        init()
        // With no bucket in either data set, nothing can be resolved, so the default is returned
        // without touching the cache.
        if (LoadUtils.currentBucket.isNullOrEmpty() && LoadRacingUtils.currentBucket.isNullOrEmpty()) {
            return defaultValue
        }
        var value = cache[flag]
        if (value == null) {
            // A value forced through putValue takes precedence over any bucket calculation.
            value = if (getSharedPrefs()?.contains(flag) == true) {
                if (getSharedPrefs()?.getString(flag, null) != null) {
                    getSharedPrefs()?.getString(flag, "")
                } else {
                    resolveFlag(flag)
                }
            } else {
                resolveFlag(flag)
            }

            // A miss is cached as an empty string so the flag is not resolved again. On later
            // calls, a String default gets that empty string back as-is, while other types fall
            // back to the default in parseValue.
            return if (value == null) {
                //没有命中，存入一个空字符串
                cache[flag] = ""
                defaultValue
            } else {
                cache[flag] = value
                parseValue(value, type, defaultValue)
            }
        }
        return parseValue(value, type, defaultValue)
    }

    override fun getFlagKeys(): List<String> {
        //延迟加载，第一次调用时再进行加载
        init()
        // Local keys come first, then racing keys; a key present in both sets appears twice in the
        // list.
        return ArrayList<String>().apply {
            val stringValues = LoadUtils.stringValues
            if (!stringValues.isNullOrEmpty()) {
                stringValues.keys.forEach {
                    add(it)
                }
            }
            val racingStringValues = LoadRacingUtils.stringValues
            if (!racingStringValues.isNullOrEmpty()) {
                racingStringValues.keys.forEach {
                    add(it)
                }
            }
        }
    }

    private fun <T : Any> parseValue(value: String, type: Type, defaultValue: T): T {
        // For String defaults the raw value is returned unchanged; any other type is decoded as
        // JSON, and an empty value or a null decode result yields defaultValue.
        if (defaultValue is String) {
            return value as T
        } else {
            val targetValue: T? = if (value.isEmpty()) {
                null
            } else {
                JsonUtil.fromJson(value, type)
            }
            return targetValue ?: defaultValue
        }
    }

    private fun resolveFlag(flag: String): String? {
        // A flag found in the racing set never reaches calculateLocalFlag, even if LoadUtils also
        // has it.
        return if (hasRacingFlag(flag)) {
            calculateRacingFlag(flag)
        } else {
            calculateLocalFlag(flag)
        }
    }

    //判断是否是Racing类型的实验
    private fun hasRacingFlag(flag: String): Boolean {
        return LoadRacingUtils.stringValues.containsKey(flag)
    }

    @TryCatchReviewed
    private fun calculateLocalFlag(flag: String): String? {
        try {
            val stringValues = LoadUtils.stringValues
            if (!stringValues.containsKey(flag)) {
                ABLog.logInfo("本地实验数据中不存在该flag：$flag")
                return null
            }
            val stringGroups = LoadUtils.stringGroups
            //分桶类型，目前只支持根据device_id分桶类型
            val groupName = stringGroups[flag]
            // Any grouping other than device_id, including a missing entry, gives null and so the
            // caller's default.
            if (groupName != "device_id") {
                ABLog.logErrorMessage("目前本地实验仅支持device_id维度分桶，当前实验【$flag】的分桶维度为: $groupName")
                return null
            }
            val deviceId = getDeviceId()
            if (TextUtils.isEmpty(deviceId)) {
                ABLog.logErrorMessage("device_id为空，无法进行分桶计算")
                return null
            }
            val salt = stringValues[flag]
            if (salt == null) {
                return null
            }
            val totalBuckets = LoadUtils.intValues[flag]
            if (totalBuckets == null) {
                return null
            }
            var flagValue: String? = LoadUtils.stringDefaults[flag]
            //取MD5十六进制串的一段计算分桶序号(1..totalBuckets)
            val hexSource = MD5Util.getStringMd5(deviceId + salt)
            // Takes the 15 hex digits ending one character before the end of the digest. Fifteen
            // hex digits fit well inside a Long, so the parsed number is never negative.
            val hashHex = hexSource.substring(hexSource.length - 16, hexSource.length - 1)
            // Maps the hash into 1..totalBuckets; for example, a hash value of 12345 with 100
            // buckets gives 12345 % 100 + 1 = 46.
            val bucketIndex = Math.abs(hashHex.toLong(16)) % totalBuckets + 1L
            //替换覆盖
            LoadUtils.stringOverrides?.forEach {
                // The separator after the flag name stops a flag from matching overrides of a
                // longer flag that shares its prefix. The value is the text after the first
                // separator in the key; when several overrides cover the bucket, the last one
                // iterated wins.
                if (it.key.startsWith(flag + LoadUtils.flagValueSeparator)) {
                    parseBucketRanges(it.value).forEach { range ->
                        if (range.contains(bucketIndex)) {
                            flagValue = it.key.split(LoadUtils.flagValueSeparator).getOrNull(1)
                        }
                    }
                }
            }
            return flagValue
        } catch (e: Exception) {
            ABLog.logErrorMessage("calculateFlagValue error: ${e.message}")
            return null
        }
    }

    //计算Racing类实验
    @TryCatchReviewed
    private fun calculateRacingFlag(flag: String): String? {
        try {
            val stringValues = LoadRacingUtils.stringValues
            if (stringValues.containsKey(flag).not()) {
                ABLog.logInfo("本地实验数据中不存在该flag：$flag")
                return null
            }
            val intDefaults = LoadRacingUtils.intDefaults[flag]
            // Only flags whose intDefaults entry equals 3 are bucketed; any other value, or none,
            // returns null.
            if (intDefaults != 3) {
                ABLog.logErrorMessage("目前本地实验仅支持device_id维度分桶，当前实验【$flag】的分桶维度为: $intDefaults")
                return null
            }
            val deviceId = getDeviceId()
            // Unlike the local path, an empty device ID throws in debug builds. The surrounding
            // catch turns that into a logged error and null.
            if (deviceId.isNullOrEmpty()) {
                if (ExpDebugUtil.isDebugEnabled()) {
                    throw IllegalArgumentException("device_id为空，无法进行本地实验分流计算")
                } else {
                    ABLog.logErrorMessage("device_id为空，无法进行本地实验分流计算")
                }
                return null
            }
            val salt = stringValues[flag]
            if (salt == null) {
                return null
            }
            val totalBuckets = LoadRacingUtils.intValues[flag]
            if (totalBuckets == null) {
                return null
            }
            val groupName = LoadRacingUtils.stringGroups[flag] ?: return null
            var flagValue: String? = LoadRacingUtils.stringDefaults[flag]
            // The bucket index comes from BucketHashUtil, which also takes the group name, instead
            // of the inline MD5 slicing used for local flags.
            val bucketIndex = BucketHashUtil.computeBucket(totalBuckets, deviceId, salt, groupName)
            //替换覆盖
            LoadRacingUtils.stringOverrides?.forEach {
                if (it.key.startsWith(flag + LoadRacingUtils.dataSeparator)) {
                    parseBucketRanges(it.value).forEach { range ->
                        if (range.contains(bucketIndex)) {
                            flagValue = it.key.split(LoadRacingUtils.dataSeparator).getOrNull(1)
                        }
                    }
                }
            }
            return flagValue
        } catch (e: Exception) {
            ABLog.logErrorMessage("calculateFlagValueForRacing error: ${e.message}")
            return null
        }
    }

    //解析形如[[1,10],[20,30]]的分桶区间
    private fun parseBucketRanges(bucketString: String): List<IntRange> {
        val ranges = ArrayList<IntRange>()
        // For example, "[[1,10],[20,30]]" becomes "1,10],[20,30", which splits into 1..10 and
        // 20..30. Pieces without exactly two numbers are skipped. A non-numeric bound throws
        // NumberFormatException, which the calling calculate method catches.
        bucketString.replace("[[", "").replace("]]", "").split("],[").forEach {
            val bounds = it.split(",")
            if (bounds.size == 2) {
                ranges.add(IntRange(bounds[0].toInt(), bounds[1].toInt()))
            }
        }
        return ranges
    }

    private fun getDeviceId(): String? {
        return configuration?.deviceId
    }

    private fun getSharedPrefs(): SharedPreferences? {
        return localExpSP
    }

    private fun init() {
        // loaded is set before loading starts, so later calls skip loading even if this load
        // throws.
        if (loaded) {
            return
        }
        loaded = true
        loadLocalData()
        loadRacingData()
    }

    @SuppressLint("ApplySharedPref")
    override fun putValue(key: String, value: String) {
        // commit writes synchronously, so the stored value is in place before the cached entry is
        // dropped and the next getValue reads it again.
        getSharedPrefs()?.edit()?.putString(key, value)?.commit()
        cache.remove(key)
    }

    private fun loadLocalData() {
    }

    private fun loadRacingData() {
    }
}
