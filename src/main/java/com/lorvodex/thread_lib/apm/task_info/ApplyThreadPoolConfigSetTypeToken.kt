package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken

/**
 * ThreadPool配置中String集合的泛型类型
 */
internal class ApplyThreadPoolConfigSetTypeToken : TypeToken<Set<String>>()
