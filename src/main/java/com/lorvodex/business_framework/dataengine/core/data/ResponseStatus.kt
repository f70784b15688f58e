/*
 * Three outcomes a response can end in: success, failure or cancellation.
 */
package com.lorvodex.business_framework.dataengine.core.data

/**
 * 响应状态
 */
enum class ResponseStatus {
    SUCCESS, FAIL, CANCEL
}
