/*
 * Declares an empty MarketUtils object with no members.
 */
package com.qualenex.diandian.utils

object MarketUtils
