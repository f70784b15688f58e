package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

//背景音乐的结构
@JsonClass(generateAdapter = true)
data class Edith2ConfiglistBgm(
	@Json(name = "music_id") var musicId: String,//音乐 id
	@Json(name = "name") var name: String,//音乐名称
	@Json(name = "music_duration") var musicDuration: BigDecimal,//音乐时长
	@Json(name = "md5sum") var md5sum: String,//md5
	@Json(name = "url") var url: String,//播放链接
	@Json(name = "img") var img: String,//封面图
	@Json(name = "singer") var singer: String//歌手
)
