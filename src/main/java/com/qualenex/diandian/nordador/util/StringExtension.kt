/*
 * Parses a nullable string to Int, returning default for null, empty or unparsable input such as
 * "12a".
 */
package com.qualenex.diandian.nordador.util

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

@TryCatchReviewed
fun String?.safeToInt(default: Int = 0): Int{
    if(this.isNullOrEmpty()){
        return default
    }
    try {
        return this.toInt()
    }catch (e: Exception){
        // Only parse failures are logged; null or empty input returns silently.
        XHSLog.errorAppLogWithThrowable("StringExtension", "safeToInt error: $this", e)
    }
    return default
}
