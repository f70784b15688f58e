/*
 * Storage Issue whose text form shows the reason and water level but not the tag.
 */
package com.lorvodex.scalpel

class StorageIssue(tag: String, reason: Reason, waterLevel: WaterLevel) : Issue(tag, reason, waterLevel) {
    override fun toString(): String {
        return "StorageIssue(reason=$reason, waterLevel=$waterLevel)"
    }
}
