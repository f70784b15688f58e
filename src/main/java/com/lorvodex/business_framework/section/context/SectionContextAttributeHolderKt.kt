/*
 * Typed accessors over SectionContext's attribute holder for the fragment-level and activity-level
 * action dispatchers, each get and set pair sharing one CommonKey. SectionContext's init calls the
 * setters when lookups succeed. The getters return null otherwise.
 */
@file:JvmName("SectionContextAttributeHolderKt")

package com.lorvodex.business_framework.section.context

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

fun SectionContext.getFragmentActionDispatcher(): ActionDispatcher? {
    // T is inferred as ActionDispatcher from the return type.
    return attributeHolder.get(SectionContextAttributeHolder.CommonKey.FRAGMENT_ACTION_DISPATCHER)
}


fun SectionContext.setFragmentActionDispatcher(actionDispatcher: ActionDispatcher) {
    attributeHolder.put(
        SectionContextAttributeHolder.CommonKey.FRAGMENT_ACTION_DISPATCHER,
        actionDispatcher
    )
}


fun SectionContext.getActivityActionDispatcher(): ActionDispatcher? {
    return attributeHolder.get(SectionContextAttributeHolder.CommonKey.ACTIVITY_ACTION_DISPATCHER)
}


/**
 * Setting again replaces the earlier dispatcher for this key.
 */
fun SectionContext.setActivityActionDispatcher(actionDispatcher: ActionDispatcher) {
    attributeHolder.put(
        SectionContextAttributeHolder.CommonKey.ACTIVITY_ACTION_DISPATCHER,
        actionDispatcher
    )
}
