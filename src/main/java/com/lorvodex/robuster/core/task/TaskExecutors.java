/*
 * Builds three shared executor services when the class loads, one for each of the high, normal and
 * low lanes named by their thread prefixes. Each is backed by a queue bounded at 128 entries. The
 * two upper pools are created with the values 2 and 2, and the low pool with 1 and 1, all through
 * XYExecutors.newThreadPool. Each pool gets a rejection callback that passes its fourth argument
 * to logRejectedTasks, which forwards to logThreadNames to write the task names to Logger as one
 * line. The pools are static finals, so every caller shares the same three instances.
 */
package com.lorvodex.robuster.core.task;

import com.lorvodex.robuster.core.logger.Logger;
import com.lorvodex.utils.async.conts.PolicyType;
import com.lorvodex.utils.async.run.XYExecutors;
import com.lorvodex.utils.async.run.XYThreadPriority;
import com.lorvodex.utils.async.run.task.RunnableElement;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * 高、普通、低优先级任务的线程池
 * 任务被拒绝时打印被拒绝任务的线程名
 */
public class TaskExecutors {


    /**
     * Returns without logging when the list is null or empty. Otherwise each element's name is
     * appended straight after the "ThreadName:" prefix with nothing between them, so the names "a"
     * and "b" log as "ThreadName:ab".
     */
    public static void logThreadNames(List<RunnableElement> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("ThreadName:");
        for (RunnableElement runnableElement : list) {
            sb.append(runnableElement.getName());
        }
        Logger.INSTANCE.info(sb.toString());
    }

    /**
     * Delegates to logThreadNames, so rejected tasks are reported by name only.
     */
    public static void logRejectedTasks(List<RunnableElement> list) {
        logThreadNames(list);
    }

    public static final ExecutorService highPriorityExecutor = XYExecutors.newThreadPool(
            2,
            2, new LinkedBlockingQueue<>(128),
            10, "Robus-HIGH",
            false, XYThreadPriority.HIGH,
            false, PolicyType.ABORT, new Function4<Runnable, ThreadPoolExecutor, List<RunnableElement>, List<RunnableElement>, Unit>() {

                // Only the list in the fourth parameter is logged. The rejected runnable, the
                // executor and the coreRejectedTasks list are ignored, and the Unit result is
                // returned as null.
                @Override
                public Unit invoke(Runnable runnable, ThreadPoolExecutor threadPoolExecutor, List<RunnableElement> coreRejectedTasks,
                                   List<RunnableElement> otherRejectedTasks) {
                    logRejectedTasks(otherRejectedTasks);
                    return null;
                }
            });

    public static final ExecutorService normalPriorityExecutor = XYExecutors.newThreadPool(
            2,
            2, new LinkedBlockingQueue<>(128),
            10, "Robus-NORMAL",
            false, XYThreadPriority.HIGH,
            false, PolicyType.ABORT, new Function4<Runnable, ThreadPoolExecutor, List<RunnableElement>, List<RunnableElement>, Unit>() {

                @Override
                public Unit invoke(Runnable runnable, ThreadPoolExecutor threadPoolExecutor, List<RunnableElement> coreRejectedTasks,
                                   List<RunnableElement> otherRejectedTasks) {

                    logRejectedTasks(otherRejectedTasks);
                    return null;
                }
            });

    /**
     * Passes 1 and 1 where the other two pools pass 2 and 2; its queue bound and rejection logging
     * are the same as theirs.
     */
    public static final ExecutorService lowPriorityExecutor = XYExecutors.newThreadPool(
            1,
            1, new LinkedBlockingQueue<>(128),
            10, "Robus-LOW",
            false, XYThreadPriority.HIGH,
            false, PolicyType.ABORT, new Function4<Runnable, ThreadPoolExecutor, List<RunnableElement>, List<RunnableElement>, Unit>() {

                @Override
                public Unit invoke(Runnable runnable, ThreadPoolExecutor threadPoolExecutor, List<RunnableElement> coreRejectedTasks,
                                   List<RunnableElement> otherRejectedTasks) {
                    logRejectedTasks(otherRejectedTasks);
                    return null;
                }
            });
}
