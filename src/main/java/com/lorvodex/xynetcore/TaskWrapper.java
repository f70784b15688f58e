/*
 * Adapts a BaseTask to a StnLogic.Task by copying its properties. It turns the task's request
 * bytes into the outgoing buffer and incoming bytes back into a response. AES encryption and
 * decryption apply only when cmdId is 1 and XhsLogic reports cipher type 1; otherwise bytes pass
 * through unchanged.
 */
package com.lorvodex.xynetcore;

import com.tencent.mars.stn.StnLogic;
import com.lorvodex.xynetcore.client.slog;

import java.io.ByteArrayOutputStream;

class TaskWrapper {
    public BaseTask task;
    public StnLogic.Task stnTask;
    public String tag = "TaskWrapper";

    public TaskWrapper(BaseTask task) {
        this.task = task;
        // Only the command id comes from the task properties; the other constructor arguments are
        // fixed.
        this.stnTask = new StnLogic.Task(2, this.task.properties.cmdId, "", null);
        this.stnTask.sendOnly = this.task.properties.sendOnly;
        // The single timeout property sets both totalTimeout and serverProcessCost.
        this.stnTask.totalTimeout = this.stnTask.serverProcessCost = this.task.properties.timeout;
        this.stnTask.needAuthed = this.task.properties.needAuthed;
        this.stnTask.networkStatusSensitive = this.task.properties.networkStatusSensitive;
        this.stnTask.retryCount = this.task.properties.retryCount;
        this.stnTask.bizName = this.task.properties.bizName;
    }

    /**
     * Exceptions are caught so that building log text never breaks encoding or decoding; on
     * failure the partial text built so far is returned.
     */
    private String describeTask() {
        StringBuilder sb = new StringBuilder("");
        try {
            sb.append("buziId:");
            sb.append(this.task.properties.cmdId);
            sb.append(", taskid:");
            sb.append(this.task.taskId);
            sb.append(", type:");
            sb.append(this.task.properties.type);
            sb.append(", traceId:");
            sb.append(task.properties.getTraceId());
        } catch (Exception e) {
            slog.INSTANCE.debug(tag, "getBaseTaskInfo error: " + e);
        }
        return sb.toString();
    }

    public boolean encodeRequest(Object userContext, ByteArrayOutputStream reqBuffer, int[] error, int channelSelect) {
        byte[] req = this.task.getRequestData();
        // No request data fails the encoding without writing anything to reqBuffer.
        if (req == null) {
            return false;
        }

        try {
            // cipherType is read here for the log line, while the condition below calls
            // getCipherType again.
            int cipherType = XhsLogic.getCipherType();
            if (task.properties.cmdId == 1 && XhsLogic.getCipherType() == 1) {
                req = AESUtil.INSTANCE.encrypt(req);
                slog.INSTANCE.debug(tag, "req2Buf encrypt success, " + describeTask() + ", req:" + req.length);
            } else {
                slog.INSTANCE.debug(tag, "req2Buf no encrypt, " + describeTask() + ", cipherType:" + cipherType + ", req:" + req.length);
            }

            reqBuffer.write(req, 0, req.length);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            slog.INSTANCE.debug(tag, "req2Buf encrypt error, " + describeTask() + ", error:" + e);
            return false;
        }

    }

    public int decodeResponse(byte[] respBuffer) {
        byte[] resp = respBuffer;
        int cipherType = XhsLogic.getCipherType();
        // Same condition as encodeRequest, so a response is decrypted exactly when its request was
        // encrypted under the same cipher type.
        if (this.task.properties.cmdId == 1 && cipherType == 1) {
            try {
                resp = AESUtil.INSTANCE.decrypt(respBuffer);
                slog.INSTANCE.debug(tag, "buf2Resp decrypt success, " + describeTask() + ", resp:" + resp.length);
            } catch (Exception e) {
                e.printStackTrace();
                slog.INSTANCE.error(tag, "buf2Resp decrypt error, " + describeTask() + ", error:" + e);
                // On decrypt failure the task still gets one onResponse call, with null, and
                // StnLogic is told to end the task.
                this.task.onResponse(null);
                return StnLogic.RESP_FAIL_HANDLE_TASK_END;
            }
        } else {
            slog.INSTANCE.debug(tag, "buf2Resp no decrypt, " + describeTask() + ", cipherType:" + cipherType + ", resp:" + resp.length);
        }

        this.task.onResponse(resp);
        // A successful path always hands the bytes to the task before reporting normal handling.
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    public void reportProgress(Object userContext, int progress, int total) {
        // userContext is not used; only progress and total reach the task.
        this.task.onProgress(progress, total);
    }
}
