/*
 * Background task that reports previously saved task data and then resets it. It first merges
 * task-create-stack data through TaskMonitor. It then loads the saved previous create-stack map
 * and the top-task info from files, and passes the stack map to reportTaskInfo. Finally it deletes
 * the files and clears both the local map and TaskMonitor's in-memory maps, in that fixed order.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileIOUtils

import java.util.concurrent.ConcurrentHashMap

/**
 * 从存储加载之前保存下来的ApmInfo并上报，再删除所有上报过的文件。
 */
private class LoadSavedThreadPoolApmInfoTask : XYRunnable("report_top_task") {

    override fun execute() {
        with(TaskMonitor) {
            //尝试合并任务创建堆栈数据
            tryMergeTaskCreateStackMap()
            //任务创建堆栈Map
            val taskCreateStackMap: ConcurrentHashMap<String, ConcurrentHashMap<String, String>> = ConcurrentHashMap()

            // A missing file leaves the stack map empty, and the safe call skips a null parse
            // result.
            if (getPreviousTaskCreateStackMapFile().exists()) {
                //读取previousTaskCreateStackMap中的数据，转换并放入taskCreateStackMap
                GsonUtils.gson.fromJson<Map<String, ConcurrentHashMap<String, String>>?>(
                    FileIOUtils.readFileToString(getPreviousTaskCreateStackMapFile()),
                    NestedStringMapTypeToken().type
                )?.let { taskCreateStackMap.putAll(it) }
            }
            //读取TopTask数据并设置进来
            FileIOUtils.readFileToString(topTaskInfoFile).let { topTaskExeTimeMapStr ->
                if (!topTaskExeTimeMapStr.isNullOrEmpty()) {
                    // Only a non-empty file replaces topTaskInfoMap; otherwise its current
                    // contents are reported unchanged.
                    topTaskInfoMap = GsonUtils.gson.fromJson(
                        topTaskExeTimeMapStr,
                        TaskExeTimeSetMapExecuteTypeToken().type
                    )
                }
            }

            //进行上报
            reportTaskInfo(taskCreateStackMap)

            //删除上报过的文件信息
            deleteAllFile()

            //清理Map相关内容
            taskCreateStackMap.clear()
            // These maps are cleared after reporting, so the same entries are not reported again
            // from memory.
            topTaskInfoMap.clear()
            monitorTaskExeTimeMap.clear()
            currentProcessTaskCreateStackMap.clear()
            needRecordCreateStackTaskMap.clear()
        }
    }
}
