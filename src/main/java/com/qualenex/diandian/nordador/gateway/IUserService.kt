/*
 * Gives the current user's id as a string to its callers.
 */
package com.qualenex.diandian.nordador.gateway

interface IUserService {

    //获取用户id
    fun getUserId(): String

}
