package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken

import java.util.concurrent.ConcurrentHashMap

/**
 * 任务创建堆栈Map的泛型类型
 */
internal class NestedStringMapTypeToken : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>()
