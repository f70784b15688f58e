/*
 * Creates the client-side ids used by the page: session, conversation and message ids. It also
 * turns table and filter models into a Gson JsonObject with fixed snake_case field names.
 * generateDSLData composes the two builders below it; each public method first lets the patch
 * proxy replace its body.
 */
package com.lorvodex.dots.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lorvodex.dots.element.output.markdown.table.DotsTableCommonInfo
import com.lorvodex.dots.entities.offline.DotsFilterInfo
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.Locale
import java.util.Random
import java.util.UUID

/**
 * Dots页面数据生成器
 */
object DotsGenerator {
    /**
     * These three names are the top-level keys of the object built by generateDSLData.
     */
    private const val DOTS_TABLE_FILTER = "dqa_filter" // 表格筛选数据
    private const val DOTS_TABLE_SHOW_STATUS = "show_status"
    private const val DOTS_TABLE = "dqa_table" // 表格数据

    // 生成Session ID
    fun generateDotsSessionId(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsGenerator::class.java, 71800)
        if(result.isSupported) {
            return (result.result as String)
        } else {
            val uniqueID = UUID.randomUUID().toString()
            // The result is a random UUID's 32 hex digits, lowercase, with the dashes removed.
            val sessionId = uniqueID.lowercase(Locale.US)
                .replace("-", "")
            return sessionId
        }
    }

    fun generateConversationId(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsGenerator::class.java, 71799)
        if(result.isSupported) {
            return (result.result as String)
        } else {
            // The result is the fixed prefix followed by the time-plus-random id from
            // createSearchId.
            return "DOTS_PAGE_CLIENT_" + createSearchId()
        }
    }

    private fun createSearchId(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsGenerator::class.java, 71801)
        if(result.isSupported) {
            return (result.result as String)
        } else {
            // The current millis are written in base 36, then the first 8 hex digits of a random
            // UUID are appended.
            val time = System.currentTimeMillis().toString(36)
            val random = UUID.randomUUID().toString().replace("-", "").substring(0, 8)
            return time + random
        }
    }

    // 生成MessageId
    fun generateMessageId(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsGenerator::class.java, 71803)
        if(result.isSupported) {
            return (result.result as String)
        } else {
            // This is the decimal hash of a random UUID, which may start with '-' and is at most
            // 11 characters long.
            val first = UUID.randomUUID().hashCode().toString()
            var end = System.currentTimeMillis().toString()
            // A random value in [0, 99999999) is appended after the millis digits.
            end += Random().nextInt(99999999).toString()
            val length = 18 - first.length
            // The tail of end is kept so that first plus end is exactly 18 characters. Example: a
            // 10-character first keeps the last 8 characters of end.
            end = end.substring(end.length - length)
            return first + end
        }
    }

    fun generateDSLData(
        tableList: DotsTableCommonInfo,
        filterList: List<DotsFilterInfo>
    ): JsonObject {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            tableList,
            filterList, this, DotsGenerator::class.java, 71804
        )
        if(result.isSupported) {
            return (result.result as JsonObject)
        } else {
            val jsonObject = JsonObject()
            val dslTable = generateTableData(tableList)
            jsonObject.add(DOTS_TABLE, dslTable)
            // A null table, which happens when its array is empty, is stored under its key as JSON
            // null. The show status is always the string "0".
            jsonObject.add(DOTS_TABLE_FILTER, generateFilterData(filterList))
            jsonObject.addProperty(DOTS_TABLE_SHOW_STATUS, "0")
            return jsonObject
        }
    }

    /**
     * Builds {"double_dimension_array": [{"column_list": [cell, ...]}, ...]}, one entry per row in
     * input order. Each cell carries its content, row_index, column_index and alignment. It
     * returns null when the input array is empty.
     */
    fun generateTableData(tableList: DotsTableCommonInfo): JsonObject? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(tableList, this, DotsGenerator::class.java, 71805)
        if(result.isSupported) {
            return (result.result as JsonObject?)
        } else {
            if (tableList.array.isEmpty()) return null
            val doubleDimensionArray = JsonArray()
            for (data in tableList.array) {
                val dotsTableColumns = JsonObject()
                val columnListArr = JsonArray()
                for (columnItem in data.columnList) {
                    val columnItemJson = JsonObject()
                    columnItemJson.addProperty("content", columnItem.content)
                    columnItemJson.addProperty("row_index", columnItem.rowIndex)
                    columnItemJson.addProperty("column_index", columnItem.columnIndex)
                    columnItemJson.addProperty("alignment", columnItem.alignment)
                    columnListArr.add(columnItemJson)
                }
                dotsTableColumns.add("column_list", columnListArr)
                doubleDimensionArray.add(dotsTableColumns)
            }
            val doubleDimensionArrayObj = JsonObject()
            doubleDimensionArrayObj.add("double_dimension_array", doubleDimensionArray)
            return doubleDimensionArrayObj
        }
    }

    /**
     * Each filter becomes an object with type, select_title, float_title, arrow_status and a
     * list_data array of {title, desc, tag}. An empty list yields an empty array, not null.
     */
    fun generateFilterData(filterList: List<DotsFilterInfo>): JsonArray {
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(filterList, this, DotsGenerator::class.java, 71806)
        if(proxyResult.isSupported) {
            return (proxyResult.result as JsonArray)
        } else {
            val result = JsonArray()
            for (data in filterList) {
                val filterItem = JsonObject()
                filterItem.addProperty("type", data.type)
                filterItem.addProperty("select_title", data.title)
                filterItem.addProperty("float_title", data.floatTitle)
                filterItem.addProperty("arrow_status", data.arrowStatus)
                val listData = JsonArray()
                for (item in data.data) {
                    val jsonItem = JsonObject()
                    jsonItem.addProperty("title", item.title)
                    jsonItem.addProperty("desc", item.desc)
                    jsonItem.addProperty("tag", item.tag)
                    listData.add(jsonItem)
                }
                filterItem.add("list_data", listData)
                result.add(filterItem)
            }
            return result
        }
    }
}
