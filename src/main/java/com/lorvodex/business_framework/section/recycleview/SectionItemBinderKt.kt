/*
 * Gets a SectionViewHolder's dispatcher by casting sectionContext.actionDispatcher; a dispatcher
 * of any other type throws ClassCastException.
 */
@file:JvmName("SectionItemBinderKt")

package com.lorvodex.business_framework.section.recycleview

import com.lorvodex.business_framework.action_dispatcher.RecycleViewItemActionDispatcher

fun SectionViewHolder<*>.dispatcherOf(): RecycleViewItemActionDispatcher {
    return sectionContext.actionDispatcher as RecycleViewItemActionDispatcher
}
