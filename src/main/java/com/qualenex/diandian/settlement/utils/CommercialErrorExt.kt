/*
 * Sends any throwable to XHSLog under BusinessType.COML with the COMLLog tag, callable statically
 * from Java.
 */
package com.qualenex.diandian.settlement.utils

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object CommercialErrorExt {

    const val LOG_TAG = "COMLLog"

    @JvmStatic
    fun logError(error: Throwable) {
        XHSLog.errorThrowable(BusinessType.COML, LOG_TAG, error)
    }

}
