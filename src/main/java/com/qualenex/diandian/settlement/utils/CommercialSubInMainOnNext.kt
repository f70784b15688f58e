/*
 * Function value that ignores its argument, usable as a no-op onNext consumer.
 */
package com.qualenex.diandian.settlement.utils

val CommercialSubInMainOnNext = fun (_: Any) {
}
