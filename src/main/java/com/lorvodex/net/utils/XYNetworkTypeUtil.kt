/*
 * Classifies Android network types as 2G, 3G, 4G, 5G, mobile, Wi-Fi or VPN from a numeric type
 * code and its type name. On first use the object looks up hidden ConnectivityManager and
 * TelephonyManager methods and class constants by reflection, and keeps them in private fields.
 * Each reflective classifier tries the reflected call first. It falls back to comparing the
 * upper-cased name against a fixed list whenever a lookup is missing or the call throws. The 5G
 * and VPN checks use no reflection.
 */
package com.lorvodex.net.utils

import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale

internal object XYNetworkTypeUtil {

    /**
     * Each of these stays null when its lookup failed, which sends the classifiers that use it to
     * name matching.
     */
    private var isNetworkTypeMobileMethod: Method? = null
    private var isNetworkTypeWifiMethod: Method? = null
    private var getNetworkClassMethod: Method? = null


    /**
     * 2G、3G、4G各个网络类别对应的常量
     */
    private var const2G = -1
    /**
     * A value of -1 means the constant could not be read, so the matching generation check skips
     * the reflected call.
     */
    private var const3G = -1
    private var const4G = -1

    /**
     * Runs once when the object is first accessed, so the lookups are done before any classifier
     * runs.
     */
    init {
        tryGetMethodByReflection()
    }

    fun is2GNetworkType(subNetworkType: Int, subNetworkTypeName: String): Boolean {
        val networkTypeNames = arrayOf(
            "GPRS",
            "GSM",
            "EDGE",
            "CDMA",
            "1xRTT",
            "IDEN")
        // A missing method, a missing constant or a throwing call all end in name matching. Only a
        // found method with a known constant compares the returned class. For example, with
        // const2G at -1, a name of "edge" becomes "EDGE" and returns true.
        return getNetworkClassMethod?.let { method ->
            // 尝试在方法存在的情况下使用反射调用TelephonyManager的getNetworkClass方法
            if (const2G == -1) {
                return@let networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
            }
            return@let try {
                // Invoked with a null receiver as a static method. The boxed result is compared by
                // equality, so a different class value or a null result gives false.
                method.invoke(null, subNetworkType) == const2G
            } catch (e: Exception) {
                networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
            }
        } ?: networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
    }

    fun is3GNetworkType(subNetworkType: Int, subNetworkTypeName: String): Boolean {
        val networkTypeNames = arrayOf(
            "UMTS",
            "EVDO_0",
            "EVDO_A",
            "HSDPA",
            "HSUPA",
            "HSPA",
            "EVDO_B",
            "EHRPD",
            "HSPAP",
            "TD_SCDMA")
        return getNetworkClassMethod?.let { method ->
            // 尝试在方法存在的情况下使用反射调用TelephonyManager的getNetworkClass方法
            if (const3G == -1) {
                return@let networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
            }
            return@let try {
                method.invoke(null, subNetworkType) == const3G
            } catch (e: Exception) {
                networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
            }
        } ?: networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
    }

    fun is4GNetworkType(subNetworkType: Int, subNetworkTypeName: String): Boolean {
        val networkTypeNames = arrayOf(
            "LTE",
            "LTE_CA",
            "IWAN")
        return getNetworkClassMethod?.let { method ->
            // 尝试在方法存在的情况下使用反射调用TelephonyManager的getNetworkClass方法
            if (const4G == -1) {
                return@let networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
            }
            return@let try {
                method.invoke(null, subNetworkType) == const4G
            } catch (e: Exception) {
                networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
            }
        } ?: networkTypeNames.contains(subNetworkTypeName.uppercase(Locale.getDefault()))
    }

    /**
     * Needs no reflection. On API 29 and later only the numeric type is checked, and on older
     * versions the name must equal "NR" after upper-casing.
     */
    fun is5GNetworkType(subNetworkType: Int, subNetworkTypeName: String): Boolean {
        // API 29 起可直接按网络类型值 20 (NR) 判断
        return if (Build.VERSION.SDK_INT >= 29) {
            arrayOf<Int>(20).contains(subNetworkType)
        } else {
            "NR" == subNetworkTypeName.uppercase(Locale.getDefault())
        }
    }

    /**
     * 锁定是否为移动网络连接类型
     *
     * @param networkType 网络类型
     * @param networkTypeName 网络类型名称
     * @return 如果为移动网络，返回 `true`，否则返回 `false`
     */
    fun isMobileNetworkType(networkType: Int, networkTypeName: String): Boolean {
        return try {
            // If the lookup failed, the !! throws NullPointerException, which the catch below
            // turns into the name check. A non-Boolean result gives false.
            isNetworkTypeMobileMethod!!.invoke(null, networkType) == true
        } catch (e: Exception) {
            val networkTypeNames = arrayOf(
                "MOBILE",
                "MOBILE_MMS",
                "MOBILE_SUPL",
                "MOBILE_DUN",
                "MOBILE_HIPRI",
                "MOBILE_FOTA",
                "MOBILE_IMS",
                "MOBILE_CBS",
                "MOBILE_IA",
                "MOBILE_EMERGENCY")
            // The name is upper-cased with the default locale before matching, so "mobile_mms"
            // matches "MOBILE_MMS".
            networkTypeNames.contains(networkTypeName.uppercase(Locale.getDefault()))
        }
    }

    /**
     * 锁定是否为VPN网络
     *
     * @param networkTypeName 网络类型名称
     * @return 如果为VPN网络，返回 `true`，否则返回 `false`
     */
    fun isVpnNetworkType(networkTypeName: String): Boolean {
        // 锁定VPN网络
        val networkTypeNames = arrayOf("VPN")

        return networkTypeNames.contains(networkTypeName.uppercase(Locale.getDefault()))
    }

    /**
     * 锁定是否为WiFi网络
     *
     * @param networkType 网络类型
     * @param networkTypeName 网络类型名称
     * @return 如果为WiFi网络，返回 `true`，否则返回 `false`
     */
    fun isWifiNetworkType(networkType: Int, networkTypeName: String): Boolean {
        return try {
            // Same pattern as the mobile check: a missing method or a failing call falls back to
            // the "WIFI" and "WIFI_P2P" names.
            isNetworkTypeWifiMethod!!.invoke(null, networkType) == true
        } catch (e: Exception) {
            val networkTypeNames = arrayOf("WIFI", "WIFI_P2P")
            networkTypeNames.contains(networkTypeName.uppercase(Locale.getDefault()))
        }
    }

    /**
     * 尝试通过反射获取信息
     */
    fun tryGetMethodByReflection() {
        // 尝试反射获取ConnectivityManager的isNetworkTypeMobile、isNetworkTypeWifi方法，获取结果可能为空
        isNetworkTypeMobileMethod = getOrDefault {
            // Each lookup is wrapped separately, so one missing member leaves the others intact.
            ConnectivityManager::class.java.getDeclaredMethod("isNetworkTypeMobile", Int::class.javaPrimitiveType)
        }
        isNetworkTypeWifiMethod = getOrDefault {
            ConnectivityManager::class.java.getDeclaredMethod("isNetworkTypeWifi", Int::class.javaPrimitiveType)
        }
        // 尝试反射获取TelephonyManager的getNetworkclass方法、NETWORK_CLASS_2_G、NETWORK_CLASS_3G、NETWORK_CLASS_4G，获取结果可能为空
        getNetworkClassMethod = getOrDefault {
            TelephonyManager::class.java.getDeclaredMethod("getNetworkClass", Int::class.javaPrimitiveType)
        }

        val telNetworkClass2GField: Field? = getOrDefault {
            TelephonyManager::class.java.getDeclaredField("NETWORK_CLASS_2_G")
        }

        val telNetworkClass3GField: Field? = getOrDefault {
            TelephonyManager::class.java.getDeclaredField("NETWORK_CLASS_3_G")
        }

        val telNetworkClass4GField: Field? = getOrDefault {
            TelephonyManager::class.java.getDeclaredField("NETWORK_CLASS_4_G")
        }
        // getInt(null) reads a static field. A null field makes the provider return null, a
        // failing read returns null from getOrDefault, and both become -1.
        const2G = getOrDefault {
            telNetworkClass2GField?.getInt(null)
        } ?: -1
        const3G = getOrDefault {
            telNetworkClass3GField?.getInt(null)
        } ?: -1
        const4G = getOrDefault {
            telNetworkClass4GField?.getInt(null)
        } ?: -1

        // Logs which members were found and the constant values, so a fallback to name matching
        // shows in debug output.
        XYNTLogger.logDebug(
                "XYNetworkTypeUtil",
                "Found `isNetworkTypeMobile` is ${isNetworkTypeMobileMethod != null}\n" +
                    "Found `isNetworkTypeWifi` is ${isNetworkTypeWifiMethod != null}\n" +
                    "Found `getNetworkClass` is ${getNetworkClassMethod != null}\n" +
                    "Found `NETWORK_CLASS_2_G` is ${telNetworkClass2GField != null} \n" +
                    "Found `NETWORK_CLASS_3_G` is ${telNetworkClass3GField != null} \n" +
                    "Found `NETWORK_CLASS_4_G` is ${telNetworkClass4GField != null} \n" +
                    "Found `CONST_2G is $const2G \n" +
                    "Found `CONST_3G is $const3G \n" +
                    "Found `CONST_4G is $const4G \n")
    }

    /**
     * 尝试获取，获取失败返回null
     */
    fun <T> getOrDefault(defaultValue: T? = null, provider: () -> T?): T? =
        try {
            // Returns whatever the provider yields, including null. Any Exception is logged and
            // turned into null, so callers only need null checks.
            provider()
        } catch (e: Exception) {
            XYNTLogger.logError("XYNetworkTypeUtil",
                    "getOrDefault() failed, " + "exception:$e")
            null
        }
}
