/*
 * Declares maxByExt, which returns the element with the largest selector value. The call is
 * offered to PatchProxy first; when PatchProxy does not handle it, the code scans the elements
 * once.
 */
@file:JvmName("ExtKt")

package com.lorvodex.uploader.api

import com.lorvodex.robust.PatchProxy

inline fun <T, R : Comparable<R>> Iterable<T>.maxByExt(noinline selector: (T) -> R): T? {
    // 文件门面类 ExtKt 无法以 ::class 引用，按名称获取
    val result = PatchProxy.proxy2Para(
        this,
        selector,
        null,
        Class.forName("com.lorvodex.uploader.api.ExtKt"),
        47025
    )
    if (result.isSupported) {
        return result.result as T?
    } else {
        // An empty iterable gives null, and a single element is returned without calling selector.
        // The comparison is strict, so ties keep the earliest element: selector values 3, 5, 5
        // return the second element.
        val iterator = iterator()
        if (!iterator.hasNext()) return null
        var maxElem = iterator.next()
        if (!iterator.hasNext()) return maxElem
        var maxValue = selector(maxElem)
        do {
            val e = iterator.next()
            val v = selector(e)
            if (maxValue < v) {
                maxElem = e
                maxValue = v
            }
        } while (iterator.hasNext())
        return maxElem
    }
}
