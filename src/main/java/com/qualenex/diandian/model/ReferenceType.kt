/*
 * Closed set of singleton reference kinds with fixed typeIds 0 through 3.
 */
package com.qualenex.diandian.model

sealed class ReferenceType(val typeId: Int) {
    object UnKnow : ReferenceType(0)

    object RedNote : ReferenceType(1)

    object Link : ReferenceType(2)

    object Music : ReferenceType(3)
}
