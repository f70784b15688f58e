package com.lorvodex.abtest.localabtest

import java.lang.reflect.Type

/**
 * Forced values from putValue take precedence over computed buckets.
 */
interface LocalExp {

    /**
     * 获取本地实验值
     */
    fun <T : Any> getValue(flag: String, type: Type, defaultValue: T): T

    /**
     * @param key 实验对应的key
     * @param value 给key存入特定的value，用于对本地AB实验进行强制命中
     */
    fun putValue(key: String, value: String)

    /**
     * 获取所有可用的key，通过key在调用getValue，确定是否能够命中实验
     */
    fun getFlagKeys(): List<String>
}
