/*
 * Captures ConcurrentHashMap<String, ConcurrentHashMap<String, String>> through a TypeToken, so
 * Gson keeps both levels of nesting.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class TaskMonitorSaveTaskInfoToJson4 : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>()
