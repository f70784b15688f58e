/*
 * Describes one thread by name, HandlerThread and main-thread flags and an occurrence count, with
 * value equality over all four fields.
 */
package com.lorvodex.utils.async.analysis

import com.lorvodex.robust.PatchProxy

class ThreadAttr {
    /**
     * 线程名
     */
    internal var name = ""

    /**
     * 是否是android HandlerThread
     */
    internal var isHandlerThread = false

    /**
     * 出现次数
     */
    internal var count = 0

    /**
     * 是否是主线程
     */
    internal var isMainThread = false

    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its result replaces the whole comparison
        // below; otherwise the fields are compared one by one.
        val patchProxyResult = PatchProxy.proxy1Para(other, this, ThreadAttr::class.java, 33649)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Boolean
        } else {
            if (this === other) return true
            if (other !is ThreadAttr) return false

            if (name != other.name) return false
            if (isHandlerThread != other.isHandlerThread) return false
            if (count != other.count) return false
            if (isMainThread != other.isMainThread) return false

            return true
        }
    }

    /**
     * Mixes the same four fields as equals with multiplier 31, so equal objects share a hash;
     * since the fields are var, changing count changes the hash.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (if (isHandlerThread) 1 else 0)
        result = 31 * result + count
        result = 31 * result + (if (isMainThread) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ThreadAttr(name=$name, isHandlerThread=$isHandlerThread, count=$count, isMainThread=$isMainThread)"
    }


}
