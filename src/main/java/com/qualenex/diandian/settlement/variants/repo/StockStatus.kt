/*
 * Maps stock statuses between two integer encodings: a plain code matched by equality, and one bit
 * flag per status tested by masking. Input that matches neither falls back to UNDEFINE.
 */
package com.qualenex.diandian.settlement.variants.repo

enum class StockStatus(val value: Int, val stateValue: Int) {

    UNDEFINE(-1, 0),
    PURCHASABLE(1, 2),
    SOLD_OUT(2, 4),
    TRANSFORMING(3, 8),
    OFF(4, 16);

    companion object {
        fun fromValue(value: Int): StockStatus {
            // Any code not listed, including -1, yields UNDEFINE.
            return StockStatus.values().find { it.value == value } ?: UNDEFINE
        }

        fun isPurchasable(value: Int): Boolean = value == PURCHASABLE.value

        fun isOff(value: Int): Boolean = value == OFF.value

        fun isSoldOut(value: Int): Boolean = value == SOLD_OUT.value

        // Picks the first status whose state bits are all set in the code
        fun fromStateValue(code: Int): StockStatus {
            // Order decides overlaps: code 6 has bits 2 and 4 set, so it yields PURCHASABLE, not
            // SOLD_OUT.
            return when {
                matchesState(code, PURCHASABLE) -> PURCHASABLE
                matchesState(code, SOLD_OUT) -> SOLD_OUT
                matchesState(code, TRANSFORMING) -> TRANSFORMING
                matchesState(code, OFF) -> OFF
                else -> UNDEFINE
            }
        }

        fun matchesState(code: Int, status: StockStatus): Boolean {
            // UNDEFINE's stateValue is 0, so this is true for every code.
            return (code and status.stateValue) == status.stateValue
        }
    }
}
