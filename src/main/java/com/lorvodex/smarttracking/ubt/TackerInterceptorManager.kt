/*
 * Gives one shared manager instance, created when the companion object is first used.
 */
package com.lorvodex.smarttracking.ubt

class TackerInterceptorManager : TackerInterceptorManagerOut() {

    companion object {
        val instance = TackerInterceptorManager()
    }
}
