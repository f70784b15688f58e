/*
 * A TypeToken subclass that captures the nested string ConcurrentHashMap type for typed Gson
 * reading.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class TaskMonitorTryMergeTaskCreateStackMapFromJson2: TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>()
