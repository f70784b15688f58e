/*
 * Three refresh sources; their ordinals follow declaration order: FIRST_NET 0, NET 1, COMMON 2.
 */
package com.qualenex.diandian.settlement.variants

enum class RefreshType {
    FIRST_NET, NET, COMMON
}
