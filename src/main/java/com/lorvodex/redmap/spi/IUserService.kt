/*
 * Contract for a service that returns a user name as a non-null String.
 */
package com.lorvodex.redmap.spi

interface IUserService {

    fun getUserName(): String

}
