/*
 * Decides per activity whether system bar handling applies, keyed by the runtime class name.
 * Listed activities are governed only by their own business flag, which itself needs API 35 and
 * the manager flag. Any other activity needs both the chain flag and the manager flag, and must
 * not be in the disabled set.
 */
package com.lorvodex.systembar

import android.app.Activity
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.JvmStatic

internal object SystemBarsHelper {
    private val disabledActivityNames = emptySet<String>()

    /**
     * Keys are exact runtime class names, so a subclass of a listed activity is not matched and
     * takes the general path. Several activities share one flag, such as the three note detail
     * ones.
     */
    private val activityExpFlags = mapOf(
        "com.lorvodex.matrix.notedetail.NoteDetailActivity" to "notedetail_system_bars_enable",
        "com.lorvodex.matrix.detail.activity.DetailFeedActivity" to "notedetail_system_bars_enable",
        "com.lorvodex.matrix.v2.profile.newpage.NewOtherUserActivity" to "notedetail_system_bars_enable",
        "com.lorvodex.comment.input.ui.NoteCommentActivity" to "comment_system_bars_enable",
        "com.lorvodex.alioth.search.GlobalSearchActivity" to "search_system_bars_enable",
        "com.lorvodex.xhs.index.v2.IndexActivityV2" to "homepage_system_bars_enable",
        "com.lorvodex.capa.lib.newcapa.camerahub.CameraHubActivity" to "camera_hub_system_bars_enable",
        "com.lorvodex.commercial.goodsdetail.v2.activity.GoodsDetailActivityV2" to "goods_detail_v2_system_bars_enable",
        "com.lorvodex.im.ui.activity.ChatActivity" to "im_system_bars_enable"
    )

    @JvmStatic
    fun isSystemBarsEnabled(activity: Activity?): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(activity, null, SystemBarsHelper::class.java, 85566)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            if (activity == null) return false
            val name = activity.javaClass.name
            val bizExpFlag = activityExpFlags[name]
            if (bizExpFlag != null) {
                // E.g. ChatActivity returns the im_system_bars_enable result directly, skipping
                // the chain flag entirely.
                return SystemBarExp.isBusinessExpEnabled(bizExpFlag)
            } else if (!SystemBarExp.isSystemBarsInChainEnabled()) {
                return false
            } else if (!SystemBarExp.isSystemBarsManagerEnabled()) {
                return false
            } else return !disabledActivityNames.contains(name)
        }
    }
}
