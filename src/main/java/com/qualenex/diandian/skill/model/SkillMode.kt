/*
 * Holds an active skill's pack, its suggestions, whether suggestions are loading, and attached
 * images.
 */
package com.qualenex.diandian.skill.model

import com.qualenex.diandian.model.ExperiencePack
import com.qualenex.diandian.model.ImageModel

data class SkillMode(
    val pack: ExperiencePack,
    val sugList: List<SkillSug>,
    val isLoadingSug: Boolean,
    val attachedImages: List<ImageModel>,
)
