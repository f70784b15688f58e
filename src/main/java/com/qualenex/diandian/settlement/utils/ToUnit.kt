/*
 * Function value that ignores its argument and returns Unit, so passing it to map yields Unit
 * items.
 */
package com.qualenex.diandian.settlement.utils

val ToUnit = fun(_: Any) {
}
