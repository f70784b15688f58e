/*
 * Declares the two calls that show and hide a loading indicator.
 */
package com.qualenex.diandian.settlement.variants.repo.inter

interface IVariantLoading {
    fun hideLoading()

    fun showLoading()
}
