/*
 * Lets callers read a queue's historical peak size without knowing its concrete type.
 */
package com.lorvodex.thread_lib.data_structure

/** 提供队列历史峰值大小的接口 */
interface IBlockingQueue {
    fun getPeakSize(): Int
}
