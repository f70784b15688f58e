/*
 * Pairs a required info string with an optional, nullable icon string.
 */
package com.lorvodex.redmap.basepoimap.model

data class AddressInfo(
        val icon: String?,
        val info: String)
