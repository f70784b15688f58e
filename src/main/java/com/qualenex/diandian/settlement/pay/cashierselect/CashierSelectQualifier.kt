/*
 * Single-constant enum whose only value is CASHIER_SELECT.
 */
package com.qualenex.diandian.settlement.pay.cashierselect

enum class CashierSelectQualifier {
    CASHIER_SELECT,
}
