/*
 * Declares the user object nested in comment JSON, mapping snake_case keys to mutable properties
 * through @Json names and asking Moshi to generate its adapter. level is the only property without
 * a default, so the generated adapter rejects JSON that lacks it, while every other field falls
 * back to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentCommentUser(
	@Json(name = "level") var level : CommentCommentUserLevel,
	@Json(name = "id") var id : String? = null,
	@Json(name = "name") var name : String? = null,
	@Json(name = "desc") var desc : String? = null,
	@Json(name = "image") var image : String? = null,
	@Json(name = "image_size_large") var imageSizeLarge : String? = null,
	@Json(name = "followed") var followed : Boolean? = null,
	@Json(name = "group_id") var groupId : String? = null,
	@Json(name = "red_id") var redId : String? = null,
	@Json(name = "userid") var userid : String? = null,
	@Json(name = "nickname") var nickname : String? = null,
	@Json(name = "images") var images : String? = null,
	@Json(name = "red_official_verify_type") var redOfficialVerifyType : Int? = null,
	@Json(name = "show_red_official_verify_icon") var showRedOfficialVerifyIcon : Boolean? = null,
	@Json(name = "red_official_verified") var redOfficialVerified : Boolean? = null,
	@Json(name = "live") var live : CommentCommentUserLive? = null
)
