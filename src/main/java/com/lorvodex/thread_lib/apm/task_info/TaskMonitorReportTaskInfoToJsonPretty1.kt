/*
 * Subclassing Gson's TypeToken keeps TaskExeTimeInfo available as a reflectable type for Gson.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo

class TaskMonitorReportTaskInfoToJsonPretty1 : TypeToken<TaskExeTimeInfo>()
