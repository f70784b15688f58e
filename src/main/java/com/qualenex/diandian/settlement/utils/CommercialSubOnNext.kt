/*
 * No-op function value accepting any item, for subscriptions that only need side effects.
 */
package com.qualenex.diandian.settlement.utils

val CommercialSubOnNext = fun(_: Any) {
}
