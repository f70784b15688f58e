/*
 * Reporting hook for a named event's code, elapsed time, size and details.
 */
package com.lorvodex.longlink.utils

interface Monitor {
    public fun report(name:String,code:Int,elapsed:Int,size:Int,info:Map<String,String>)
}
