/*
 * A function object that logs any throwable it is given at info level under the common log type.
 */
package com.lorvodex.redmap.utils

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

object ApkDeleteErrorLogger:(Throwable)->Unit {
    override fun invoke(p1: Throwable) {
        XHSLog.infoThrowable(BusinessType.COMMON_LOG, "XhsFileHelper", p1)
    }
}
