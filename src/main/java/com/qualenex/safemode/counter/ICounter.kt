/*
 * The contract the file counters implement; delete removes the stored count entirely.
 */
package com.qualenex.safemode.counter

/**
 * 用于记录次数
 */
interface ICounter {

    /**
     * 读取计数器
     */
    fun readCounter(): Int


    /**
     * 写入计数器
     */
    fun writeCounter(count: Int)

    fun delete()
}
