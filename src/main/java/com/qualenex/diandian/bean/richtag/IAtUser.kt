/*
 * Exposes a user's ID and nickname as read-only properties.
 */
package com.qualenex.diandian.bean.richtag

interface IAtUser {
    val userId: String
    val userNickname: String
}
