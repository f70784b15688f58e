/*
 * Declares the producer of the list of probe jobs to run.
 */
package com.lorvodex.net.factory

import com.lorvodex.net.probe.entities.ProbeInfo

interface INetProbeJobFactory {

    /**
     * @Description 创建探测任务
     */
    fun createProbeJobs(): List<ProbeInfo>
}
