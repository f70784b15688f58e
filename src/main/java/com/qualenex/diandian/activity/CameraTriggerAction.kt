/*
 * A no-argument callback that collapses the input panel, then triggers the activity's camera
 * dialog.
 */
package com.qualenex.diandian.activity

private class CameraTriggerAction(
    private val activity: MainActivity2,
) : () -> Unit {
    override fun invoke() {
        activity.binding.inputPanel.collapse()
        activity.triggerCameraDialog()
    }
}
