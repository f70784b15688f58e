/*
 * Adds the linker's view to the meta's group at its index; both fields must be set before invoke.
 */
package com.lorvodex.foundation.core.v2

private class BindLinkerAction : () -> Unit {

    lateinit var linker: Linker

    lateinit var linkerMeta : ChildLinkerBuilder.LinkerMeta

    override fun invoke() {
        linkerMeta.viewGroup.addView(linker.view, linkerMeta.index)
    }
}
