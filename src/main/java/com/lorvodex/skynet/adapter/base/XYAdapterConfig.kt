/*
 * Groups the settings an adapter needs into one mutable holder; the executor and Gson must be
 * given, while the error handler, hooks and priority config may be null.
 */
package com.lorvodex.skynet.adapter.base

import com.google.gson.Gson
import com.lorvodex.skynet.entities.RequestPriorityConfig
import com.lorvodex.skynet.error.ErrorHandler
import com.lorvodex.skynet.plugins.SkynetRxHooks
import java.util.concurrent.Executor

class XYAdapterConfig(
        var errorHandler: ErrorHandler?,
        var workExecutor: Executor,
        var gson: Gson,
        var hooks: SkynetRxHooks?,
        var requestPriorityConfig: RequestPriorityConfig?
)
