/*
 * Keeps a size×size grid of Buckets plus one diagonal Bucket per index. markStatus records a
 * status in a pair's cell and in both indices' diagonal buckets. link then merges each index's
 * diagonal set into the pair's cell, so it only sees statuses marked before it runs. applyFilter
 * narrows an array of buckets, such as the result of copyDiagonal, index by index.
 */
package com.qualenex.diandian.settlement.variants.repo

/**
 * 矩阵邻接表示法
 */
internal data class GoodsVariantMatrix(val size: Int) {
    val buckets: Array<Array<Bucket>>
    val diagonal: Array<Bucket>

    init {
        // Cells (i,j) and (j,i) receive the same Bucket object, so a change made through either
        // index order shows through the other.
        var buckets: Array<Array<Bucket?>> = Array(size) { arrayOfNulls(size) }
        for (i in 0 until size) {
            for (j in i until size) {
                val bucket = Bucket()
                buckets[i][j] = bucket
                buckets[j][i] = bucket
            }
        }

        // The loops fill every cell, so filterNotNull drops nothing and only turns the rows into
        // Array<Bucket>.
        this.buckets = buckets.map { it.filterNotNull().toTypedArray() }.toTypedArray()
        this.diagonal = Array(size) { Bucket() }
    }

    /**
     * 复制每个索引对应的 Bucket
     */
    fun copyDiagonal(): Array<Bucket> {
        return diagonal.map { bucket -> bucket.deepCopy() }.toTypedArray()
    }

    fun link(i: Int, j: Int) {
        // Both cells are one object, so after link(0,1) that bucket holds the statuses of
        // diagonal[0] and diagonal[1].
        buckets[i][j].absorb(diagonal[j])
        buckets[j][i].absorb(diagonal[i])
    }

    fun markStatus(i: Int, j: Int, templateStockStatus: TemplateStockStatus) {
        buckets[i][j].addStatus(templateStockStatus)
        buckets[j][i].addStatus(templateStockStatus)
        diagonal[i].addStatus(templateStockStatus)
        diagonal[j].addStatus(templateStockStatus)
    }

    /**
     * Returns null instead of throwing for an out-of-range index.
     */
    fun row(index: Int) = buckets.getOrNull(index)
}

internal fun Array<Bucket>.applyFilter(filterBuckets: Array<Bucket>) {
    // Arrays of different lengths are left unchanged.
    if (size != filterBuckets.size) return
    indices.forEach { index ->
        this[index].retainAllFrom(filterBuckets[index])
    }
}
