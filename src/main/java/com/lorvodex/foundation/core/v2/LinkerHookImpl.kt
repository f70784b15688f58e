/*
 * Stores replacement builders keyed by linker class; removeReplacement takes one out, or returns
 * null when none exists.
 */
package com.lorvodex.foundation.core.v2

internal class LinkerHookImpl : ILinkerHook {
    val replacements = HashMap<Class<*>, ReplaceLinkerBuilder>()

    fun <L : Linker> removeReplacement(clazz: Class<L>): ReplaceLinkerBuilder? {
        return replacements.remove(clazz)
    }
}
