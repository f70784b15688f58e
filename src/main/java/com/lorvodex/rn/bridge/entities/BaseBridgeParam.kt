/*
 * Bridge call payload holding a method name, a callback identifier and named arguments.
 */
package com.lorvodex.rn.bridge.entities

import java.util.HashMap

class BaseBridgeParam (
    val method:String?,
    val callback:String?,
    val args:HashMap<String,Any>?
)
