/*
 * Lazily supplies the fixed log text reporting that component diffing has finished.
 */
package com.lorvodex.android.xycanvas.internal

/**
* diff 执行完成
*/
internal object ComponentDiffDoneMessage : () -> String {
    override fun invoke(): String {
        return "ComponentDiffManager.diff执行～～完成"
    }
}
