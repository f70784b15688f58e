/*
 * Fallback task whose runProbe always returns a Result holding only an error message naming
 * subRequest.probeName.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.probe.task.IProbeTask

class ErrorProbeTask(subRequest: SubRequest): IProbeTask(subRequest){

    override fun runProbe(): Result {
        return Result(error_msg ="ErrorProbeTask(${subRequest.probeName})")
    }

}
