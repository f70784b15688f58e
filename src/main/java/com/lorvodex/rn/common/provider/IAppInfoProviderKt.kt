/*
 * Reads the scheme from the registered provider, or falls back to the same default literal when no
 * provider is set.
 */
@file:JvmName("IAppInfoProviderKt")

package com.lorvodex.rn.common.provider

fun getAppSchemeOrDefault(): String {
    return AppProviderManager.getInstance().appInfoProvider?.getScheme()
        ?: "xhsdiscover"
}
