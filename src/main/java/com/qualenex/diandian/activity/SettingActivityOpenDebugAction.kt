/*
 * A function object that starts the debug activity through MainService when invoked.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.MainService

internal class SettingActivityOpenDebugAction(
    private val activity: SettingActivity,
) : () -> Unit {
    override fun invoke() {
        MainService.startDebugActivity(activity)
    }
}
