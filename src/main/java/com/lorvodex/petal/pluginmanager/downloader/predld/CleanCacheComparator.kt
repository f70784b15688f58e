/*
 * Sorts File elements by their file name.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import java.io.File

/**
 * 按文件名排序的比较器
 */
class CleanCacheComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // Non-File arguments throw ClassCastException at the cast.
        return compareValues((left as File).name, (right as File).name)
    }
}
