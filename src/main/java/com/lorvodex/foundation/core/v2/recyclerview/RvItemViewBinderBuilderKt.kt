package com.lorvodex.foundation.core.v2.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.lorvodex.foundation.core.v2.Linker

/**
 * An RvItemBinder under this linker whose holders inflate layoutId into parent (not attached) and
 * get a linker of class L.
 */
inline fun <T, reified L : Linker> Linker.rvItemBinder(
    @LayoutRes layoutId: Int,
    parent: ViewGroup,
    noinline dsl: RvItemViewLinkerBuilder<T>.() -> Unit
): RvItemBinder<T> = RvItemBinder(
    this,
    { LayoutInflater.from(parent.context).inflate(layoutId, parent, false) },
    L::class.java,
    dsl
)
