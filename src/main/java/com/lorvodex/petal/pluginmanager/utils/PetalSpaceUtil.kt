/*
 * Reports whether the data partition has more than 1 MiB of usable space, unless PatchProxy
 * supplies the answer first.
 */
package com.lorvodex.petal.pluginmanager.utils

import android.annotation.SuppressLint
import android.os.Environment
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.annotation.TryCatchReviewed

@SuppressLint("UsableSpace")
@TryCatchReviewed
fun hasFreeDisk(): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy0Para(
        null,
        Class.forName("com.lorvodex.petal.pluginmanager.utils.PetalSpaceUtilKt"),
        49568
    )
    // A supported proxy result replaces the whole check, and its value is cast straight to
    // Boolean.
    if (result.isSupported) {
        return result.result as Boolean
    }
    // Starts false, so an exception while querying space logs an error and still returns false.
    var hasFree = false
    try {
        // at least 1 MiB must be usable on the data partition
        if (Environment.getDataDirectory().usableSpace > 1024 * 1024) {
            hasFree = true
        }
    } catch (e: Throwable) {
        PetalLog.log {
            setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
            setMainTag(PetalLogTag.PetalLogMainTag.API)
            setTag("hasFreeDisk")
            setMessage("error when get available space!")
            setError(e)
        }
    }
    return hasFree
}
