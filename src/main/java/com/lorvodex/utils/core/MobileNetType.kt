/*
 * Source-only documented annotation with an empty companion; it is dropped after compilation.
 */
package com.lorvodex.utils.core

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class MobileNetType() {

    companion object
}
