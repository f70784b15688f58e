/*
 * Runs entrance tasks in list order on one shared DotsEntranceContext, either the whole list or
 * only the tasks of one phase. A task can be skipped by its condition, can end the run early by
 * returning false, or can fail the run by throwing. The Boolean result is false only when a task
 * threw.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.entry.task.ConditionalTask
import com.lorvodex.dots.entry.task.DotsEntranceTask
import com.lorvodex.dots.entry.task.EntrancePhase
import com.lorvodex.dots.util.dotsLogger
import java.util.concurrent.CancellationException

/**
 * 入口阶段任务流水线。
 *
 * 按 phase 分组执行入口阶段任务。
 */
class DDEntrancePipeline(
    private val tasks: List<DotsEntranceTask>
) {

    suspend fun run(context: DotsEntranceContext): Boolean {
        return runTasks(tasks, context)
    }

    suspend fun runPhase(context: DotsEntranceContext, phase: EntrancePhase): Boolean {
        val tasksForPhase = tasks.filter { it.phase == phase }
        return runTasks(tasksForPhase, context)
    }

    private suspend fun runTasks(taskList: List<DotsEntranceTask>, context: DotsEntranceContext): Boolean {
        for (task in taskList) {
            // This check runs before each task, so a cancelled context stops at the next task and
            // still counts as success.
            if (context.isCancelled()) {
                return true
            }
            if (task is ConditionalTask && !task.test(context)) {
                dotsLogger.d("DDEntrancePipeline", "Skip task [${task.name}], condition not met")
                continue
            }
            try {
                // A task returning false stops the pipeline without failing it
                if (!task.execute(context)) {
                    return true
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                dotsLogger.e(
                    "DDEntrancePipeline",
                    "Pipeline task [${task::class.simpleName}] failed, source=${context.params.source}",
                    e
                )
                // Any other exception skips the remaining tasks and reports failure.
                return false
            }
        }
        return true
    }
}
