/*
 * A TypeToken subclass keeps the LinkedHashMap<String, ArrayList<TaskExeTimeInfo>> generics at
 * runtime, so Gson produces typed lists.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo

class TaskMonitorSaveTaskInfoToJson2 : TypeToken<LinkedHashMap<String, ArrayList<TaskExeTimeInfo>>>()
