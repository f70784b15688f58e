/*
 * An Issue subtype whose toString prints the reason and water level, without the tag.
 */
package com.lorvodex.scalpel

class CpuUsageIssue(tag: String, reason: Reason, waterLevel: WaterLevel) :
    Issue(tag, reason, waterLevel) {
    override fun toString(): String {
        return "CpuUsageIssue(reason=$reason, waterLevel=$waterLevel)"
    }
}
