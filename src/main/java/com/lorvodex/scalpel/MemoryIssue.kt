/*
 * An Issue subtype that adds an optional extras string, empty by default, which toString leaves
 * out.
 */
package com.lorvodex.scalpel

class MemoryIssue(
        tag: String,
        reason: Reason,
        waterLevel: WaterLevel,
        val extras: String = ""
) : Issue(tag, reason, waterLevel) {
        override fun toString(): String {
                return "MemoryIssue(reason=$reason, waterLevel=$waterLevel)"
        }
}
