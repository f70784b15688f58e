/*
 * Creates a child builder and runs its DSL with a view once the linker's view trigger fires.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.lorvodex.foundation.core.v2

import android.view.View

fun Linker.buildChild(dsl: ChildLinkerBuilder.(view: View) -> Unit) = ChildLinkerBuilder(this).also {
    this.onViewTrigger {
        it.dsl(view)
    }
}
