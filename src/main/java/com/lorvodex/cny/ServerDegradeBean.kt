/*
 * Pairs an endpoint path with its degrade start time, defaulting to Long.MAX_VALUE.
 */
package com.lorvodex.cny

data class ServerDegradeBean(
        val path: String = "",                // 接口key
        val degradeStartTime: Long =  Long.MAX_VALUE          // 降级时间
)
