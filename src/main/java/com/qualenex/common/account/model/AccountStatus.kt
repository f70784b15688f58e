/*
 * Integer status codes that AccountManager emits on login and logout, plus a source-only marker
 * annotation.
 */
package com.qualenex.common.account.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

const val ACCOUNT_STATUS_LOGIN = 1
const val ACCOUNT_STATUS_LOGOUT = 2

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class AccountStatus
