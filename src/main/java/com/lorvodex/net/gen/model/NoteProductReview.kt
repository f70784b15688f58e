/*
 * Maps ten optional JSON keys onto the properties that INoteProductReview declares; each defaults
 * to null, so any key may be absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteProductReview(

	@Json(name="title")
	override val title: String? = null,

	@Json(name="item_id")
	override val itemId: String? = null,

	@Json(name="main_item_id")
	override val mainItemId: String? = null,

	@Json(name="package_id")
	override val packageId: String? = null,

	@Json(name="image")
	override val image: String? = null,

	@Json(name="rating")
	override val rating: Int? = null,

	@Json(name="rating_desc")
	override val ratingDesc: String? = null,

	@Json(name="rating_icons")
	override val ratingIcons: Array<String>? = null,

	@Json(name="selected_desc")
	override val selectedDesc: String? = null,

	@Json(name="link")
	override val link: String? = null
) : INoteProductReview
