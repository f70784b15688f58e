/*
 * A Throwable subtype that carries only a constant sample key.
 */
package com.lorvodex.android.page.monitor.model

open class WhiteScreenEvent: Throwable(){
    companion object{
        const val SAMPLE_KEY = "hybrid_white_screen"
    }
}
