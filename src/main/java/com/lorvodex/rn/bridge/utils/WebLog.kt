/*
 * Routes web log messages and throwables to XHSLog under the WEB_LOG business type.
 */
package com.lorvodex.rn.bridge.utils

import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.JvmStatic

object WebLog {
    @JvmStatic
    fun log(tag: String, msg: String){
        XHSLog.debug(BusinessType.WEB_LOG,tag,msg)
    }

    fun logThrowable(tr:Throwable){
        XHSLog.errorThrowable(BusinessType.WEB_LOG, "WebLog", tr)
    }
}
