package com.lorvodex.net.statusv2.enumeration

import android.annotation.SuppressLint
import android.telephony.TelephonyManager
import com.lorvodex.robust.PatchProxy

/**
 * Aliases are not always the constant name in upper case: NETWORK_TYPE_1XRTT carries "1xRTT".
 * Ordinals equal the TelephonyManager codes from UNKNOWN through IWLAN (0..18), but NR has ordinal
 * 19 against code 20. Never convert by ordinal; go through fromCode.
 */
@Suppress("SpellCheckingInspection")
enum class NetSubDetailType(val alias: String) {
    /**
     * Network type is unknown
     */
    NETWORK_TYPE_UNKNOWN("UNKNOWN"),

    /**
     * Current network is GPRS
     */
    NETWORK_TYPE_GPRS("GPRS"),

    /**
     * Current network is EDGE
     */
    NETWORK_TYPE_EDGE("EDGE"),

    /**
     * Current network is UMTS
     */
    NETWORK_TYPE_UMTS("UMTS"),

    /**
     * Current network is CDMA
     */
    NETWORK_TYPE_CDMA("CDMA"),

    /**
     * Current network is EVDO revision 0
     */
    NETWORK_TYPE_EVDO_0("EVDO_0"),

    /**
     * Current network is EVDO revision A
     */
    NETWORK_TYPE_EVDO_A("EVDO_A"),

    /**
     * Current network is 1xRTT
     */
    NETWORK_TYPE_1XRTT("1xRTT"),

    /**
     * Current network is HSDPA
     */
    NETWORK_TYPE_HSDPA("HSDPA"),

    /**
     * Current network is HSUPA
     */
    NETWORK_TYPE_HSUPA("HSUPA"),

    /**
     * Current network is HSPA
     */
    NETWORK_TYPE_HSPA("HSPA"),

    /**
     * Current network is iDen
     */
    NETWORK_TYPE_IDEN("IDEN"),

    /**
     * Current network is EVDO revision B
     */
    NETWORK_TYPE_EVDO_B("EVDO_B"),

    /**
     * Current network is LTE
     */
    NETWORK_TYPE_LTE("LTE"),

    /**
     * Current network is eHRPD
     */
    NETWORK_TYPE_EHRPD("EHRPD"),

    /**
     * Current network is HSPA+
     */
    NETWORK_TYPE_HSPAP("HSPAP"),

    /**
     * Current network is GSM
     */
    NETWORK_TYPE_GSM("GSM"),

    /**
     * Current network is TD_SCDMA
     */
    NETWORK_TYPE_TD_SCDMA("TD_SCDMA"),

    /**
     * Current network is IWLAN
     */
    NETWORK_TYPE_IWLAN("IWLAN"),

    /**
     * Current network is NR
     */
    NETWORK_TYPE_NR("NR");

    companion object {
        /**
         * The TelephonyManager codes are compile-time int constants inlined into this when. Newer
         * ones such as NETWORK_TYPE_NR therefore read no field at runtime on older API levels.
         */
        @SuppressLint("NewApi")
        fun Int.fromCode(): NetSubDetailType? {
            val patchResult = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 49574)
            if (patchResult.isSupported) {
                return patchResult.result as NetSubDetailType?
            }

            return when (this) {
                TelephonyManager.NETWORK_TYPE_UNKNOWN -> NETWORK_TYPE_UNKNOWN
                TelephonyManager.NETWORK_TYPE_GPRS -> NETWORK_TYPE_GPRS
                TelephonyManager.NETWORK_TYPE_EDGE -> NETWORK_TYPE_EDGE
                TelephonyManager.NETWORK_TYPE_UMTS -> NETWORK_TYPE_UMTS
                TelephonyManager.NETWORK_TYPE_CDMA -> NETWORK_TYPE_CDMA
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> NETWORK_TYPE_EVDO_0
                TelephonyManager.NETWORK_TYPE_EVDO_A -> NETWORK_TYPE_EVDO_A
                TelephonyManager.NETWORK_TYPE_1xRTT -> NETWORK_TYPE_1XRTT
                TelephonyManager.NETWORK_TYPE_HSDPA -> NETWORK_TYPE_HSDPA
                TelephonyManager.NETWORK_TYPE_HSUPA -> NETWORK_TYPE_HSUPA
                TelephonyManager.NETWORK_TYPE_HSPA -> NETWORK_TYPE_HSPA
                TelephonyManager.NETWORK_TYPE_IDEN -> NETWORK_TYPE_IDEN
                TelephonyManager.NETWORK_TYPE_EVDO_B -> NETWORK_TYPE_EVDO_B
                TelephonyManager.NETWORK_TYPE_LTE -> NETWORK_TYPE_LTE
                TelephonyManager.NETWORK_TYPE_EHRPD -> NETWORK_TYPE_EHRPD
                TelephonyManager.NETWORK_TYPE_HSPAP -> NETWORK_TYPE_HSPAP
                TelephonyManager.NETWORK_TYPE_GSM -> NETWORK_TYPE_GSM
                TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NETWORK_TYPE_TD_SCDMA
                TelephonyManager.NETWORK_TYPE_IWLAN -> NETWORK_TYPE_IWLAN
                TelephonyManager.NETWORK_TYPE_NR -> NETWORK_TYPE_NR
                else -> null
            }
        }
    }
}
