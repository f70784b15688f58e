/*
 * Image to save, given by URL or base64 string, along with a type.
 */
package com.lorvodex.rn.bridge.entities

class SaveImageContent(val url:String?,val type:String,val base64string:String?)
