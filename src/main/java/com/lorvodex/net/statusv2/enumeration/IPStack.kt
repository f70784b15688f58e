/*
 * Maps the IP stack kinds to the int aliases 1, 2 and 3 and back again.
 */
package com.lorvodex.net.statusv2.enumeration

import com.lorvodex.robust.PatchProxy

enum class IPStack(val alias: Int) {
    IPv4(1),
    IPv6(2),
    Dual(3);

    companion object {
        const val alias_IPv4 = 1
        const val alias_IPv6 = 2
        const val alias_Dual = 3
        /**
         * Matches against the constants above, which must stay equal to each entry's alias, and
         * any other value, such as 0 or 4, returns null.
         */
        fun fromAlias(value: Int): IPStack? {
            val patchResult = PatchProxy.proxy1Para(value, this@Companion, Companion::class.java, 49541)
            if (patchResult.isSupported) {
                return patchResult.result as IPStack?
            }
            return when (value) {
                alias_IPv4 -> IPv4
                alias_IPv6 -> IPv6
                alias_Dual -> Dual
                else -> null
            }
        }
    }
}
