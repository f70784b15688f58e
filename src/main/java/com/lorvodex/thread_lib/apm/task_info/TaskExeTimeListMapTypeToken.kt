package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 *  任务执行信息Map的泛型类型
 */
internal class TaskExeTimeListMapTypeToken : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>()
