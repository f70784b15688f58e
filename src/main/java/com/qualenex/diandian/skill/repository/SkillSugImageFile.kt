/*
 * Holds one image's file id and signed URL for a sug request.
 */
package com.qualenex.diandian.skill.repository

data class SkillSugImageFile(val fileId: String, val signedUrl: String)
