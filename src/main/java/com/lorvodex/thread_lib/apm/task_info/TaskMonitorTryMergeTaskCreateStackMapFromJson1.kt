/*
 * Keeps the two-level ConcurrentHashMap of strings as a TypeToken so Gson can read both levels.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class TaskMonitorTryMergeTaskCreateStackMapFromJson1: TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>()
