/*
 * Builds a JSON array from up to two pages that come before a given container in the page path.
 * For each chosen page it adds the last PV's JSON, followed by that PV's click JSON when present.
 */
package com.lorvodex.smarttracking.ubt

import java.util.LinkedList
import org.json.JSONArray

/**
 * Example: for path A,B,C, lastContainerPage C gives 1, which selects A and B; lastContainerPage A
 * gives -1, which yields an empty array.
 */
private fun indexOfContainer(path: MutableList<PageBean>, lastContainerPage: String): Int {
    for (i in path.size - 1 downTo 0) {
        if (lastContainerPage == path[i].containerPage) {
            //找到lastContainer在list中的位置，返回其前一个的索引
            return i - 1
        }
    }
    //找不到则直接返回最后一个
    return path.size - 1
}

private fun lastTwoPages(path: MutableList<PageBean>, index: Int): List<PageBean> {
    val pageList = LinkedList<PageBean>()
    if (index < 0) return pageList
    for (i in index downTo 0) {
        val pageBean = path[i]
        pageList.addFirst(pageBean)
        if (pageList.size >= 2) break
    }

    return pageList
}

/**
 *  获取最后两个页面PV的json字符串
 */
 fun describePath(path: MutableList<PageBean>, lastContainerPage: String): String {
    return if (path.isEmpty()) {
        "[]"
    } else {
        val index = indexOfContainer(path, lastContainerPage)
        toPathJson(lastTwoPages(path, index))
    }
}

fun toPathJson(path: List<PageBean>): String {
    val jsonArray = JSONArray()
    path.forEach { pageBean ->
        val pvJsonPair = pageBean.getLastPvJsonPair()
        pvJsonPair?.let {
            jsonArray.put(it.first)
            if (it.second != null) {
                jsonArray.put(it.second)
            }
        }
    }
    return jsonArray.toString()
}
