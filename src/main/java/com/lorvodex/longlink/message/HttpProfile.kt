/*
 * Tracks timings, sizes, codes and report flags for one message's delivery, with a status that
 * ends at Finished once finish is called.
 */
package com.lorvodex.longlink.message

class HttpProfile {

    enum class Status {
        Idle,
        Pending,
        Finished,
    }

    var bodySize: Int = -1
    var longlinkCode: Int? = null
    var httpStartTime: Long = 0
    var httpEndTime: Long = 0
    var messageSendTime: Long = 0
    var nativeSendSize: Int = 0
    var nativeSendInfo: Map<String, String>? = null
    var httpCode: Int = 0
    var httpSuccess: Boolean = false
    var fromHttp: Boolean = false
    var networkErrorCode: Int = 0
    var httpTriggerReason: String = ""
    var status: Status = Status.Idle
    var nativeSendReported: Boolean = false
    var finalSendReported: Boolean = false
    var pendingFinalSendReport: ((() -> Unit))? = null
    var sendReportName: String = ""

    /**
     * @return return true if success finish
     */
    fun finish(endTime: Long,
               code: Int = httpCode,
               success: Boolean = false,
               fromHttp: Boolean = this.fromHttp
    ): Boolean {
        // Finishing happens once, so a second call changes nothing and returns false. For example,
        // finish(100) on an Idle profile stores end time 100, keeps the current code and fromHttp,
        // sets success to false and returns true.
        if (status == Status.Finished) {
            return false
        }
        httpEndTime = endTime
        httpCode = code
        httpSuccess = success
        this.fromHttp = fromHttp
        status = Status.Finished
        return true
    }
}
