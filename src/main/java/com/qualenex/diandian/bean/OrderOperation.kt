/*
 * String constants for the two order operations: create and checkout.
 */
package com.qualenex.diandian.bean

object OrderOperation {
    const val CREATE = "create"
    const val CHECKOUT = "checkout"
}
