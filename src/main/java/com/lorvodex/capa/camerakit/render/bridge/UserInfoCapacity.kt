/*
 * Supplies user name, avatar path and friend lists; the bridge requests at least ten friends.
 */
package com.lorvodex.capa.camerakit.render.bridge

interface UserInfoCapacity {
    fun getUserName(): String
    fun getAvatarPath(): String
    fun getFriendNames(count: Int): List<String>
    fun getFriendAvatars(count: Int): List<String>

    companion object
}
