/*
 * Exposes the current user's id to the SDK through one property.
 */
package com.lorvodex.dots.api

interface DotsAccountModule {
    val userId: String
}
