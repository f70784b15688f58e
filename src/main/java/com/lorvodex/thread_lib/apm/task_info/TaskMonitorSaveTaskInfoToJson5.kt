/*
 * Holds the two-level ConcurrentHashMap of strings as a Gson TypeToken for typed JSON conversion.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class TaskMonitorSaveTaskInfoToJson5 : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>()
