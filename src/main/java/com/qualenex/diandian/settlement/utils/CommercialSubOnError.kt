/*
 * Function value forwarding each error to CommercialErrorExt.logError, usable as an onError
 * consumer.
 */
package com.qualenex.diandian.settlement.utils

val CommercialSubOnError = fun(error: Throwable) {
    CommercialErrorExt.logError(error)
}
