/*
 * Subclass of CustomResponseEntity with a type parameter and no members of its own.
 */
package com.lorvodex.skynet.interceptors

class RetrofitAPICustomResponseEntity<T> : CustomResponseEntity()
