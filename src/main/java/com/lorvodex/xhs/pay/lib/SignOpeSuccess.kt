/*
 * Single shared instance reporting a successful sign operation; carries no data.
 */
package com.lorvodex.xhs.pay.lib

object SignOpeSuccess : SignOpeResult()
