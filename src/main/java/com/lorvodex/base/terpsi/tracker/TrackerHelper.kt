package com.lorvodex.base.terpsi.tracker

import com.lorvodex.base.terpsi.DIScope
import com.lorvodex.robust.PatchProxy

fun DIScope.initElementTrackerList() {
    // The enclosing class of a local object is this file's facade class
    if (PatchProxy.proxyVoid1Para(this, null, object {}.javaClass.enclosingClass, 67687)) {
        return
    }
    // Registers an empty HashSet under this key, so added providers are unique by equals.
    register("element_tracker_list", HashSet<ITrackerProvider>())
}
