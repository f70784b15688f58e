package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.config.SingleThreadPoolTaskMonitorConfig

/**
 * SingleThreadPool配置的泛型类型
 */
internal class ApplySingleThreadPoolConfigTypeToken : TypeToken<SingleThreadPoolTaskMonitorConfig>()
