package com.lorvodex.net.statusv2.enumeration

import com.lorvodex.robust.PatchProxy

enum class IPStack(val alias: Int) {
    IPv4(alias_IPv4),
    IPv6(alias_IPv6),
    Dual(alias_Dual);

    companion object {
        const val alias_IPv4 = 1
        const val alias_IPv6 = 2
        const val alias_Dual = 3
        /**
         * Maps a stored alias back to its entry. Any other Int, such as 0 or 4, gives null.
         */
        fun Int.fromAlias(): IPStack? {
            val patchResult = PatchProxy.proxy1Para(this, this@Companion, Companion::class.java, 49541)
            if (patchResult.isSupported) {
                return patchResult.result as IPStack?
            }
            return when (this) {
                alias_IPv4 -> IPv4
                alias_IPv6 -> IPv6
                alias_Dual -> Dual
                else -> null
            }
        }
    }
}
