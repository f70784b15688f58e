/*
 * Extension helpers that read a UserLiveState's live status, exposed to Java under the class name
 * set here.
 */
@file:JvmName("UserLiveStateKt")

package com.qualenex.diandian.bean

fun UserLiveState.getTrackType():String{
    // Red packet outranks goods and goods outranks draw, so live with goods and draw gives goods;
    // not live gives empty.
    return   if(this.liveState == LiveState.LIVE.value && this.hasRedPacket){
        "luckybag"
    }else if(this.liveState == LiveState.LIVE.value && this.hasGoods){
        "goods"
    }else if(this.liveState == LiveState.LIVE.value && this.hasDraw){
        "lucky_draw"
    }else{
        ""
    }
}

fun UserLiveState.isLive():Boolean{
    return this.liveState == LiveState.LIVE.value
}
