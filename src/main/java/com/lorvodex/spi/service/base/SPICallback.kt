/*
 * Callback contract for service lookups: one method receives a successful result, one an error
 * result, and two report registration changes.
 */
package com.lorvodex.spi.service.base

import com.lorvodex.spi.service.data.ServiceErrorResult
import com.lorvodex.spi.service.data.ServiceResult

interface SPICallback {
    fun onSuccess(result: ServiceResult)

    fun onError(result: ServiceErrorResult)

    fun onServiceRegistered(interfaceName: String?, alias: String?)

    fun onServiceUnregistered(interfaceName: String?, alias: String?)
}
