/*
 * Builds a log line with the attached awareness's enable flag, unless PatchProxy supplies the
 * string; awareness must be assigned before invoke.
 */
package com.lorvodex.net.awareness

import com.lorvodex.robust.PatchProxy

class EnableStateLog: Function0<String> {
    override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, EnableStateLog::class.java, 41730)
        if (result.isSupported) {
            return result.result as String
        }
        return "UserNetworkAwareness.enable:" + awareness.config.enable
    }

    lateinit var awareness: RealUserNetworkAwareness
}
