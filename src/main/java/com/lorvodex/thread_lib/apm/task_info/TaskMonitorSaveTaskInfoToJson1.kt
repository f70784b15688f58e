/*
 * Captures the generic HashMap<String, ThreadPoolCoreApmInfo> through a TypeToken, so Gson builds
 * typed values.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolCoreApmInfo

class TaskMonitorSaveTaskInfoToJson1 : TypeToken<HashMap<String, ThreadPoolCoreApmInfo>>()
