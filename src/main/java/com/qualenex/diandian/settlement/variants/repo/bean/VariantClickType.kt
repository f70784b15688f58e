/*
 * Runtime-retained annotation with no members and an empty companion.
 */
package com.qualenex.diandian.settlement.variants.repo.bean

@Retention(AnnotationRetention.RUNTIME)
annotation class VariantClickType {
    companion object
}
