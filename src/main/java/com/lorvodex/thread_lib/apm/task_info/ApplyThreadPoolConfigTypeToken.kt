package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.config.ThreadPoolConfig

/**
 * ThreadPool配置的泛型类型
 */
internal class ApplyThreadPoolConfigTypeToken : TypeToken<ThreadPoolConfig>()
