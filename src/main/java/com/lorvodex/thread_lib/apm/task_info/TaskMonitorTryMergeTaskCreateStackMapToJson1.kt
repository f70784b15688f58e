/*
 * Captures the nested ConcurrentHashMap<String, ConcurrentHashMap<String, String>> type so Gson
 * writes it with full generics.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import java.util.concurrent.ConcurrentHashMap

class TaskMonitorTryMergeTaskCreateStackMapToJson1 : TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>()
