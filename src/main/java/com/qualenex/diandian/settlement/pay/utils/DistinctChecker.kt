/*
 * Null inputs leave lastValue untouched, so the sequence A, null, A fires the action only once.
 */
package com.qualenex.diandian.settlement.pay.utils

/**
 * 去重器：仅当传入值非空且与上一次不同时触发回调。
 */
class DistinctChecker<Data>(var lastValue: Data? = null) {
    fun setIfDistinct(value: Data?, action: (Data) -> Unit) {
        if (value != null && value != lastValue) {
            lastValue = value
            action(value)
        }
    }
}
