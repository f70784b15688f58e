/*
 * A callback run when an ExperiencePack is chosen; it applies that pack to the activity.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.model.ExperiencePack
import com.lorvodex.robust.PatchProxy

/**
 * 技能包选中回调。
 */
internal class SkillPackSelectedHandler(
    private val activity: MainActivity2,
) : (ExperiencePack) -> Unit {
    override fun invoke(pack: ExperiencePack) {
        // When PatchProxy.proxyVoid1Para returns true, the pack is not applied.
        if (PatchProxy.proxyVoid1Para(pack, this, SkillPackSelectedHandler::class.java, 91563)) return
        // Selections through this handler always pass an empty list as the third argument.
        MainActivity2.applyExperiencePack(activity, pack, emptyList())
    }
}
