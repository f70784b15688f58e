/*
 * Maps task ids issued by StnLogic to the TaskWrapper that owns each task, so StnLogic callbacks
 * that carry only an id reach the right BaseTask. sendTask starts a task and stores its wrapper.
 * buildRequest, handleResponse and reportProgress look that wrapper up to encode, decode or report
 * progress, and cancelTask removes it and stops the task. The map is guarded by its own monitor,
 * while wrapper work runs outside the lock.
 */
package com.lorvodex.xynetcore;

import android.util.SparseArray;

import com.tencent.mars.stn.StnLogic;
import com.lorvodex.xynetcore.client.slog;

import java.io.ByteArrayOutputStream;

class TaskManager {

    private final SparseArray<TaskWrapper> wrappers = new SparseArray<>();

    TaskManager() {
    }

    int sendTask(final BaseTask task) {
        TaskWrapper wrapper;
        synchronized (wrappers) {
            wrapper = new TaskWrapper(task);
            // The id comes from StnLogic.startTask and is stored before put under the same lock,
            // so a lookup for that id waits until the wrapper is in the map.
            wrapper.task.taskId = StnLogic.startTask(wrapper.stnTask);
            wrappers.put(wrapper.task.taskId, wrapper);
            slog.INSTANCE.verbose("TaskManager", "sendTask: " + wrapper.task.taskId + ", bizName: " + wrapper.stnTask.bizName);
        }
        return wrapper.task.taskId;
    }

    int cancelTask(final int taskId) {
        TaskWrapper wrapper;
        synchronized (wrappers) {
            wrapper = wrappers.get(taskId);
            if (wrapper == null) {
                // An unknown or already cancelled id returns 0 and skips stopTask.
                return 0;
            }
            wrappers.remove(taskId);
        }

        // stopTask runs outside the lock, after the wrapper is gone, so later callbacks for this
        // id find nothing.
        StnLogic.stopTask(wrapper.task.taskId);
        return wrapper.task.taskId;
    }

    boolean buildRequest(int taskID, Object userContext, ByteArrayOutputStream reqBuffer, int[] error, int channelSelect) {
        TaskWrapper wrapper;
        synchronized (wrappers) {
            wrapper = wrappers.get(taskID);
        }
        slog.INSTANCE.verbose("TaskManager", "req2Buf: task id " + taskID);
        if (wrapper == null) {
            slog.INSTANCE.error("TaskManager", "req2Buf: no taskWrapper found for task id " + taskID);
            return false;
        } else {
            return wrapper.encodeRequest(userContext, reqBuffer, error, channelSelect);
        }
    }

    int handleResponse(int taskID, Object userContext, byte[] respBuffer, int[] error, int channelSelect) {
        slog.INSTANCE.verbose("TaskManager", "buf2Resp: taskid " + taskID);

        TaskWrapper wrapper;
        synchronized (wrappers) {
            wrapper = wrappers.get(taskID);
        }

        if (wrapper == null) {
            slog.INSTANCE.error("TaskManager", "buf2Resp: unknown taskid " + taskID);
            // An unknown id ends the task in StnLogic instead of delivering a response.
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        } else {
            return wrapper.decodeResponse(respBuffer);
        }
    }

    int reportProgress(int taskID, Object userContext, int progress, int total) {
        TaskWrapper wrapper;
        synchronized (wrappers) {
            wrapper = wrappers.get(taskID);
        }

        if (wrapper != null) {
            wrapper.reportProgress(userContext, progress, total);
        }

        // Always 0, whether or not a wrapper was found.
        return 0;
    }
}
