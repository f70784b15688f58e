/*
 * A function object that forwards a clicked ExperiencePack to MainActivity2.openExperiencePack,
 * after a PatchProxy check that can stop the call.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.model.ExperiencePack
import com.lorvodex.robust.PatchProxy

class ExperiencePackClickHandler(
    private val activity: MainActivity2
) : (ExperiencePack) -> Unit {
    override fun invoke(pack: ExperiencePack) {
        onExperiencePackClick(pack)
    }

    fun onExperiencePackClick(pack: ExperiencePack) {
        if (PatchProxy.proxyVoid1Para(pack, this, ExperiencePackClickHandler::class.java, 92270)) {
            return
        }
        activity.openExperiencePack(pack)
    }
}
