/*
 * An Issue subtype whose toString shows the reason and water level, omitting the tag.
 */
package com.lorvodex.scalpel

class ColdStartIssue(tag: String, reason: Reason, waterLevel: WaterLevel) : Issue(tag, reason, waterLevel) {
    override fun toString(): String {
        return "ColdStartIssue(reason=$reason, waterLevel=$waterLevel)"
    }
}
