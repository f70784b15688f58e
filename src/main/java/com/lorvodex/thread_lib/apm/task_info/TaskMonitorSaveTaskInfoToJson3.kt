/*
 * Records the ConcurrentHashMap of ConcurrentHashSet<String> values as a TypeToken, so Gson sees
 * the concrete nested collection types.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import java.util.concurrent.ConcurrentHashMap

class TaskMonitorSaveTaskInfoToJson3 : TypeToken<ConcurrentHashMap<String, ConcurrentHashSet<String>>>()
