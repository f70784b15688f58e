/*
 * Base for host fragments that support no names unless a subclass overrides supportedNames.
 */
package com.lorvodex.component.impl.fragment

import com.lorvodex.component.fragment.IComponentHostFragment

abstract class ModuleFragmentImpl : IComponentHostFragment {
    override val supportedNames: Set<String> = setOf()
}
