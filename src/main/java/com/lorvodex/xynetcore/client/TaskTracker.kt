/*
 * Holds one task's start and end times, stage timings, lengths, error values, state text and
 * TaskProperties as mutable fields, and renders them all on one line through toString. Timing and
 * length fields start at -1 and error fields at 0 until a caller assigns them.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.xynetcore.common.TaskProperties

class TaskTracker {
    var start: Long = -1
    var end: Long = -1

    var req2bufTime: Long = -1
    var buf2respTime: Long = -1

    var errorType = 0
    var errorCode = 0

    var req2bufLength = -1
    var buf2respLength = -1
    
    /**
     * Callers may replace this object; toString reads its fields only when it is called.
     */
    var taskProperties = TaskProperties(-1)
    var state = ""


    


    /**
     * Fields are appended in a fixed order with the labels exactly as written here, including
     * buziId for bizId, which matters to anything that parses these lines.
     */
    override fun toString(): String {
        return StringBuilder("TaskTracker(")
                .append("start:").append(start)
                .append(", end:").append(end)
                .append(", req2bufTime:").append(req2bufTime)
                .append(", buf2respTime:").append(buf2respTime)
                .append(", errorType:").append(errorType)
                .append(", errorCode:").append(errorCode)
                .append(", req2bufLength:").append(req2bufLength)
                .append(", buf2respLength:").append(buf2respLength)
                .append(", buziId:").append(taskProperties.bizId)
                .append(", bizName:").append(taskProperties.bizName)
                .append(", taskid:").append(taskProperties.taskId)
                .append(", type:").append(taskProperties.type)
                .append(", traceId:").append(taskProperties.traceId)
                .append(", timeout:").append(taskProperties.timeout)
                .append(", sendOnly:").append(taskProperties.sendOnly)
                .append(", needAuthed:").append(taskProperties.needAuthed)
                .append(", retryCount:").append(taskProperties.retryCount)
                .append(", networkStatusSensitive:").append(taskProperties.networkStatusSensitive)
                .append(", state:").append(state)
                .append(")")
                .toString()
    }
}
