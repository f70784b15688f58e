/*
 * Task that, when invoked, asks XhsRNInstancePool to destroy its stale engines.
 */
package com.lorvodex.xhsreactnative.engine.task

import com.lorvodex.xhsreactnative.engine.XhsRNInstancePool

object ClearDirtyInstance : () -> Unit {

    override fun invoke() {
        XhsRNInstancePool.destroyStale();
    }
}
