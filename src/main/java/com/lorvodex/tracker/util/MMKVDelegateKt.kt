package com.lorvodex.tracker.util

import android.annotation.SuppressLint
import com.lorvodex.xhs.xhsstorage.XhsKV
import kotlin.properties.ReadWriteProperty

/**
 * Single shared store backing every delegate from createDelegate, kept for the whole process.
 */
@SuppressLint("StaticFieldLeak")
val kvStore = XhsKV.getKV("")

/**
 * 属性代理辅助方法
 * @param key 键
 * @param defaultValue 若无法获取有效存储数据，则返回此值
 * @return 代理
 */
fun <T : Any> createDelegate(key: String, defaultValue: T): ReadWriteProperty<Any?, T> = MMKVDelegate(key, defaultValue)
