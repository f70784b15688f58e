/*
 * Exposes the shared interceptor manager as the top-level property intercept.
 */
package com.lorvodex.smarttracking.ubt

val intercept: TackerInterceptorManager = TackerInterceptorManager.instance
