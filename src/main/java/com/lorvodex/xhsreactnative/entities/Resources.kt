/*
 * Describes a resource with nullable fields, pairing source with md5 and patch with patchMd5;
 * isHermes defaults to false.
 */
package com.lorvodex.xhsreactnative.entities

data class Resources(
        val name: String?,
        val updateWhen: String?,
        val force: Boolean?,
        val version: String?,
        val source: String?,
        val md5: String?,
        val buildType: String?,
        val isHermes: Boolean? = false,
        val patch: String?,
        val patchMd5: String?
)
