/*
 * Engine settings; timeoutMillis, 15000 by default, bounds each request's wait.
 */
package com.lorvodex.business_framework.dataengine.core.engine

open class RequestEngineBaseConfig(
         /**
          *
          * 超时的时间
          */
         val timeoutMillis: Long = 15000)
