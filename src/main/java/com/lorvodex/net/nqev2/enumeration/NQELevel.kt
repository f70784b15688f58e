/*
 * Quality levels, each with a string alias and an integer, from GOOD at 6 down to UNKNOWN at 1.
 */
package com.lorvodex.net.nqev2.enumeration

enum class NQELevel(val alias: String, val aliasInt: Int) {
    GOOD("GOOD", 6),
    ACCEPTABLE("ACCEPTABLE", 4),
    WEAK("WEAK", 3),
    OFFLINE("OFFLINE", 2),
    UNKNOWN("UNKNOWN", 1);

    companion object
}
