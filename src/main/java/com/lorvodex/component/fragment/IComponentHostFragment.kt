package com.lorvodex.component.fragment

/**
 * The fragments one host provides, by name.
 */
interface IComponentHostFragment {
    val supportedNames: Set<String>
}
