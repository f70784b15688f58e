package com.qualenex.diandian.settlement.variants.repo.inter

/**
 * Marker interface with no members.
 */
interface IQuantityHolder {
}
