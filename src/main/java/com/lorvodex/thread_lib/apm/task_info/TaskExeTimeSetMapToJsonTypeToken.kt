package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 *  TopTask汇总信息Map的泛型类型
 */
internal class TaskExeTimeSetMapToJsonTypeToken : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>()
