/*
 * Builds a string key for a cell from CellInfo. LTE cells give cell-mcc-mnc-tac-ci, and NR cells
 * on Android Q or later give cell-mcc-mnc-tac-nci. Other cell types, or any unset field, give
 * null.
 */
package com.lorvodex.lbs.utils

import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import com.lorvodex.robust.PatchProxy

internal fun CellInfo.toCellIdentifier(): String? {
    // Top-level functions live in the UtilsKt facade class, which Kotlin cannot reference directly
    val result = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.lbs.utils.UtilsKt"), 50613)
    if (result.isSupported) {
        return result.result as String?
    }
    if (this is CellInfoLte) {
        val cellIdentity = this.cellIdentity
        // A field equal to Int.MAX_VALUE counts as unset, so one missing part drops the whole key
        // instead of embedding the sentinel.
        if (cellIdentity.mcc == Int.MAX_VALUE || cellIdentity.mnc == Int.MAX_VALUE ||
            cellIdentity.tac == Int.MAX_VALUE || cellIdentity.ci == Int.MAX_VALUE
        ) {
            // Invalid cell identity
            return null
        }
        return "cell-${cellIdentity.mcc}-${cellIdentity.mnc}-${cellIdentity.tac}-${cellIdentity.ci}"
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this is CellInfoNr) {
        val cellIdentity = this.cellIdentity
        if (cellIdentity !is CellIdentityNr || cellIdentity.mccString == null ||
            cellIdentity.mncString == null || cellIdentity.tac == Int.MAX_VALUE ||
            cellIdentity.nci == Long.MAX_VALUE
        ) {
            // Invalid cell identity or non NR cell identity
            return null
        }
        return "cell-${cellIdentity.mccString}-${cellIdentity.mncString}-${cellIdentity.tac}-${cellIdentity.nci}"
    } else {
        return null
    }
}
