/*
 * Request to proxy, made of a URL, a type string and an optional JSON body.
 */
package com.lorvodex.rn.bridge.entities

import com.google.gson.JsonObject

class ProxyRequest(val url:String,val type:String,val data: JsonObject?)
