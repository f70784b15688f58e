package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet

import java.util.concurrent.ConcurrentHashMap

/**
 * 用于存储的任务信息Map的泛型类型
 */
internal class StringSetMapToJsonTypeToken : TypeToken<ConcurrentHashMap<String, ConcurrentHashSet<String>>>()
