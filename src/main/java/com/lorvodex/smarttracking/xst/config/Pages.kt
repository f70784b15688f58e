/*
 * Holds configured page entries and matches a tracker PageInstance against them by its number;
 * Element is the JSON-mapped entry.
 */
package com.lorvodex.smarttracking.xst.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType
import red.data.platform.tracker.TrackerModel

@RedJsonType
@Keep
class Pages {
    var pages: ArrayList<Element> = arrayListOf()

    /**
     * Scans for an element whose pageInstanceTagIndex equals pageInstance.number; the pageInstance
     * string is not compared, and null or no match gives false.
     */
    fun test(pageInstance: TrackerModel.PageInstance?): Boolean {
        if (pageInstance == null) return false
        pages.forEach {
            if (it.pageInstanceTagIndex == pageInstance.number) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        return "Pages(pages=$pages)"
    }

    @RedJsonType
    @Keep
    class Element {
        var pageInstance: String = ""

        var pageInstanceTagIndex: Int = -1

        override fun toString(): String {
            return "Element(pageInstance='$pageInstance', pageInstanceTagIndex=$pageInstanceTagIndex)"
        }
    }
}
