/*
 * Holds a mutable location result: coordinates, address parts, quality flags and a source tag.
 * copy() duplicates it field by field. toKV and fromKV save and restore it in XhsKV under keys
 * built from a prefix, and both lock on one object per prefix so a read and a write of the same
 * prefix never interleave. Both treat a latitude or longitude that truncates to zero as no
 * location, so such a result is never stored or restored. resultSource and resultSourceDetail are
 * never persisted, so a restored result reports the engine source.
 */
package com.lorvodex.lbs.entities

import com.lorvodex.xhs.xhsstorage.XhsKV
import java.util.concurrent.ConcurrentHashMap

open class LBSBaseResult {

    var latitude: Double = 0.0
    var longtitude: Double = 0.0
    var speed: Float = 0.0f
    var accuracy: Float = 0.0f
    var altitude: Double = 0.0
    var city: String = ""
    var cityCode: String = ""
    /**
     * Wall-clock milliseconds, which isTimeValid compares against System.currentTimeMillis().
     */
    var updateTimeMillis: Long = 0
    var country: String = ""
    var code: String = ""
    var countryCode: String = ""
    var province: String = ""
    var district: String = ""
    var town: String = ""
    var village: String = ""
    var street: String = ""
    var streetNum: String = ""
    var mockGps: Int = 0
    var provider: String = ""
    var gpsAccuracyStatus: Int = 0
    var isFake: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var cacheScore: Int = 0
    /**
     * Holds an LBSCoordinateType value; fromKV falls back to 0, which is COORDINATE_TYPE_UNKNOWN.
     */
    var coordinateType: Int = LBSCoordinateType.COORDINATE_TYPE_UNKNOWN.value

    /**
     * One of the SOURCE_* constants in the companion object.
     */
    var resultSource: Int = SOURCE_ENGINE
    var resultSourceDetail: String = ""

    /**
     * Always builds a plain LBSBaseResult, so fields added by a subclass are not carried over.
     */
    fun copy(): LBSBaseResult {
        val result: LBSBaseResult = LBSBaseResult()
        result.latitude = latitude
        result.longtitude = longtitude
        result.speed = speed
        result.accuracy = accuracy
        result.altitude = altitude
        result.city = city
        result.cityCode = cityCode
        result.updateTimeMillis = updateTimeMillis
        result.country = country
        result.code = code
        result.countryCode = countryCode
        result.province = province
        result.district = district
        result.town = town
        result.village = village
        result.street = street
        result.streetNum = streetNum
        result.mockGps = mockGps
        result.provider = provider
        result.gpsAccuracyStatus = gpsAccuracyStatus
        result.isFake = isFake
        result.cacheScore = cacheScore
        result.coordinateType = coordinateType
        result.resultSource = resultSource
        result.resultSourceDetail = resultSourceDetail
        return result
    }


    /**
     * toInt() truncates toward zero, so any coordinate with an absolute value below 1 counts as
     * invalid; for example, latitude 0.5 becomes 0 and the result is false.
     */
    fun isLocationValid(): Boolean {
        return latitude.toInt() != 0 && longtitude.toInt() != 0
    }

    /**
     * The age must be strictly between 0 and overTime: an update 1000 ms ago with overTime 5000
     * passes, while a future timestamp or an age equal to overTime fails.
     */
    fun isTimeValid(overTime: Long): Boolean {
        val curTime: Long = System.currentTimeMillis() - updateTimeMillis
        return curTime > 0 && curTime < overTime
    }

    fun toKV(kv: XhsKV, prefix: String) {
        synchronized(getLock(prefix)) {
            // This applies the same truncation rule as isLocationValid and skips the write without
            // signalling anything.
            if (latitude.toInt() == 0 || longtitude.toInt() == 0) {
                return
            }
            // The doubles and speed are written as decimal strings, while accuracy uses the float
            // slot, so each key's type must stay the same in fromKV.
            kv.putString(prefix + "_latitude", latitude.toString())
            kv.putString(prefix + "_longtitude", longtitude.toString())
            kv.putString(prefix + "_speed", speed.toString())
            kv.putFloat(prefix + "_accuracy", accuracy)
            kv.putString(prefix + "_altitude", altitude.toString())
            kv.putString(prefix + "_city_name", city)
            kv.putString(prefix + "_city_code", cityCode)
            kv.putLong(prefix + "_update_time", updateTimeMillis)
            kv.putString(prefix + "_country_name", country)
            kv.putString(prefix + "_code", code)
            kv.putString(prefix + "_country_code", countryCode)
            kv.putString(prefix + "_province", province)
            kv.putString(prefix + "_district", district)
            kv.putString(prefix + "_town", town)
            kv.putString(prefix + "_village", village)
            kv.putString(prefix + "_street", street)
            kv.putString(prefix + "_street_number", streetNum)
            kv.putInt(prefix + "_mock_gps", mockGps)
            kv.putString(prefix + "_provider", provider)
            kv.putInt(prefix + "_gpsStatus", gpsAccuracyStatus)
            kv.putBoolean(prefix + "_is_fake", isFake)
            kv.putInt(prefix + "_cache_score", cacheScore)
            kv.putInt(prefix + "_coordinate_type", coordinateType)
        }
    }

    fun toDesc(): String {
        // The source suffix appears only for results that did not come from the engine.
        val resultSourceStr = if (resultSource == SOURCE_ENGINE) "" else ", source=$resultSource, detail=$resultSourceDetail"
        return "Loc(time=$updateTimeMillis, cacheScore=$cacheScore, latitude=$latitude, longtitude=$longtitude, accuracy=$accuracy, city='$city', town='$town', village='$village', street='$street', provider='$provider, coordinateType=$coordinateType'$resultSourceStr)"
    }

    companion object {

        /**
         * These are the values stored in resultSource, and resultSourceToString maps them to
         * labels.
         */
        const val SOURCE_ENGINE = 0 //  引擎
        const val SOURCE_FREQ_CACHE = 1 // 频繁使用水平转送缓存
        const val SOURCE_WIFI_CACHE = 2 // WIFI 水平转送缓存
        const val SOURCE_CELL_CACHE = 3 // 基站 水平转送缓存
        const val SOURCE_LIMIT = 4 // 频控

        /**
         * There is one entry for each distinct prefix ever used, and entries are never removed.
         */
        private val lockMap = ConcurrentHashMap<String, Any>()

        // One lock object per prefix, shared by readers and writers of that prefix
        private fun getLock(prefix: String): Any {
            val lock = Any()
            // putIfAbsent returns the lock another thread registered first, or null when this call
            // inserted its own, so all callers share one object per prefix.
            return lockMap.putIfAbsent(prefix, lock) ?: lock
        }

        fun fromKV(kv: XhsKV, prefix: String): LBSBaseResult? {
            synchronized(getLock(prefix)) {
                val result = LBSBaseResult()
                result.latitude = kv.getString(prefix + "_latitude", "0.0").toDouble()
                result.longtitude = kv.getString(prefix + "_longtitude", "0.0").toDouble()
                // The coordinates are checked before the remaining keys are read, so a rejected
                // entry costs only two lookups.
                if (result.latitude.toInt() == 0 || result.longtitude.toInt() == 0) {
                    return null
                }

                result.speed = kv.getString(prefix + "_speed", "0.0").toFloat()
                result.accuracy = kv.getFloat(prefix + "_accuracy", 0f)
                result.altitude = kv.getString(prefix + "_altitude", "0.0").toDouble()
                result.city = kv.getString(prefix + "_city_name", "")
                result.cityCode = kv.getString(prefix + "_city_code", "")
                result.updateTimeMillis = kv.getLong(prefix + "_update_time", 0)
                result.country = kv.getString(prefix + "_country_name", "")
                result.code = kv.getString(prefix + "_code", "")
                result.countryCode = kv.getString(prefix + "_country_code", "")
                result.province = kv.getString(prefix + "_province", "")
                result.district = kv.getString(prefix + "_district", "")
                result.town = kv.getString(prefix + "_town", "")
                result.village = kv.getString(prefix + "_village", "")
                result.street = kv.getString(prefix + "_street", "")
                result.streetNum = kv.getString(prefix + "_street_number", "")
                result.mockGps = kv.getInt(prefix + "_mock_gps", 0)
                result.provider = kv.getString(prefix + "_provider", "")
                result.gpsAccuracyStatus = kv.getInt(prefix + "_gpsStatus", 0)
                result.isFake = kv.getBoolean(prefix + "_is_fake", false)
                result.cacheScore = kv.getInt(prefix + "_cache_score", 0)
                result.coordinateType = kv.getInt(prefix + "_coordinate_type", 0)
                return result
            }
        }
    }

    /**
     * Any unknown value falls back to "engine", the same label as SOURCE_ENGINE.
     */
    fun resultSourceToString(): String {
        return when (resultSource) {
            SOURCE_ENGINE -> "engine"
            SOURCE_FREQ_CACHE -> "freq_cache"
            SOURCE_WIFI_CACHE -> "wifi_cache"
            SOURCE_CELL_CACHE -> "cell_cache"
            SOURCE_LIMIT -> "limit"
            else -> "engine"
        }
    }
}
