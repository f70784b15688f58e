package com.lorvodex.dots.data.request

/**
 * @property query //搜索问题或搜索词
 */
data class DotsLoadOfflineRequest(
    val answerId :String,
    val query :String ,
    val source:String,
    val pageSearchId: String,
    val businessType: String,
    val version:Int,
    val resultVersion:Int,
    val scene:String ="",
    val anchorId :String ="",
    val anchorType:String="",
    val useFusionAnchor:Boolean=false,
    val roundReplyTo : String =      "",
    val clientSessionId:String="",
    val isAgentSpark:Boolean =false,
):DotsRequest
