/*
 * An Issue subclass whose toString prints its reason and water level.
 */
package com.lorvodex.scalpel

class NetworkIssue protected constructor() : Issue(null!!, null!!, null!!) {
    override fun toString(): String {
        return "NetworkIssue(reason=$reason, waterLevel=$waterLevel)"

    }
}
