/*
 * Background task that adds the patch to RobustCache if it is not already there and then applies
 * it through PatchManager with the optional callback. A null patch makes the task do nothing.
 */
package com.lorvodex.robust.task

import com.lorvodex.robust.PatchManager
import com.lorvodex.robust.RobustCache
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.external.RobustCallBack
import com.lorvodex.utils.async.run.task.XYRunnable

class LoadPatchTask(
    var patch: Patch?,
    private var robustCallBack: RobustCallBack?
) : XYRunnable("XYRobust-LoadPatch") {
    override fun execute() {
        patch?.let {
            RobustCache.addAPatchIfAbsent(it)
            PatchManager.applyPatch(it, robustCallBack)
        }
    }

}
