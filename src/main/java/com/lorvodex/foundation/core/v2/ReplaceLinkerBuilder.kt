/*
 * createLinker passes itself and the linker's view, which may be null, to factory; both lateinit
 * fields must be set first.
 */
package com.lorvodex.foundation.core.v2

import android.view.View

class ReplaceLinkerBuilder {

    lateinit var linker: Linker

    lateinit var factory: (replace: ReplaceLinkerBuilder, view: View?) -> Linker

    fun createLinker(): Linker {
        return factory(this, linker.view)
    }
}
