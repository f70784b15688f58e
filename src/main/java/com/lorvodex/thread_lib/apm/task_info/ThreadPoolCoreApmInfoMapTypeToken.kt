package com.lorvodex.thread_lib.apm.task_info

import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolCoreApmInfo

import java.util.HashMap

/**
 *  线程池信息Map的泛型类型
 */
internal class ThreadPoolCoreApmInfoMapTypeToken : TypeToken<HashMap<String, ThreadPoolCoreApmInfo>>()
