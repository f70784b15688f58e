/*
 * Base of sign-operation outcomes such as SignOpeSuccess and SignOpeFailure.
 */
package com.lorvodex.xhs.pay.lib

sealed class SignOpeResult
