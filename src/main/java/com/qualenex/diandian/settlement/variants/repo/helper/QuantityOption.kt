/*
 * Models a quantity change as a sealed choice: two singleton steps that carry an operation string,
 * and an Edit case whose operation is null.
 */
package com.qualenex.diandian.settlement.variants.repo.helper

sealed class QuantityOption(val operation: String?) {

    data object Increase : QuantityOption("add") // 新增
    data object Decrease : QuantityOption("minus")// 减少数量
    class Edit : QuantityOption(null) {
        /**
         * Mutable, and the only input to equals and hashCode.
         */
        internal var quantity: Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Edit) return false
            return quantity == other.quantity
        }

        override fun hashCode(): Int {
            return quantity
        }

        override fun toString(): String {
            return "Edit(quantity=$quantity)"
        }
    }

}
