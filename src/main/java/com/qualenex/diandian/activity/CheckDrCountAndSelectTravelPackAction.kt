/*
 * Checks the remaining count before a travel pack is chosen. With no count left it tracks and
 * shows a used-up toast, when few remain it warns, and otherwise it handles and selects the pack.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.model.ExperiencePack

/**
 * 检查次数后执行旅行包选择
 */
internal class CheckDrCountAndSelectTravelPackAction(
    private val activity: MainActivity2,
    private val pack: ExperiencePack
) : (Int) -> Unit {
    override fun invoke(count: Int) {
        // Zero or negative counts stop here, so a count of 0 never reaches selectTravelPack.
        if (count < 1) {
            UBATrackerUtils.drRunOutToastImp(activity.sessionTypeName())
            CommonToast.showToast(activity.getString(R.string.dr_quota_used_up))
            return
        }
        // 剩余次数不多时提示剩余次数
        if (count <= 2) {
            // Counts of 1 and 2 show the warning and still go on to select the pack.
            CommonToast.showToast(activity.getString(R.string.dr_quota_remaining, count))
        }
        activity.handleExperiencePack(pack)
        activity.selectTravelPack(pack)
    }
}
