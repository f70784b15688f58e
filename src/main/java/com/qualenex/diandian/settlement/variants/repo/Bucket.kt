/*
 * Mutable set of TemplateStockStatus values offering add, union (absorb), intersection
 * (retainAllFrom) and independent copies.
 */
package com.qualenex.diandian.settlement.variants.repo

internal data class Bucket(private val _referSet: HashSet<TemplateStockStatus> = hashSetOf()) {
    fun addStatus(status: TemplateStockStatus) = _referSet.add(status)
    fun absorb(bucket: Bucket) = _referSet.addAll(bucket._referSet)
    fun retainAllFrom(bucket: Bucket) = _referSet.retainAll(bucket._referSet)
    /**
     * This passes in a fresh HashSet because a plain copy() would share one set between both
     * buckets.
     */
    fun deepCopy(): Bucket = copy(_referSet.toHashSet())
    // 所有状态值按位或合并，空集合为 0
    fun combinedState() = _referSet.map { it.stockStatus.stateValue }.reduceOrNull { x, y -> x or y } ?: 0
}
