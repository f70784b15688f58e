/*
 * Host contract that builds a service instance for either gateway, used by ApiManager.
 */
package com.lorvodex.devicekit.net

interface IApiManager {
    fun <T> createJarvisService(serviceClazz: Class<T>): T
    fun <T> createEdithService(serviceClazz: Class<T>): T
}
