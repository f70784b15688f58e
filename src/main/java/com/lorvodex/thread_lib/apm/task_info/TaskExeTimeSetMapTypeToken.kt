package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * 任务信息Map的泛型类型
 */
internal class TaskExeTimeSetMapTypeToken : TypeToken<ConcurrentHashMap<String, HashSet<TaskExeTimeInfo>>>()
