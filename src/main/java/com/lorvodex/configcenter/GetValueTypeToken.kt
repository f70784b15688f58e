/*
 * Named Gson TypeToken for Any, exposing Object as its type.
 */
package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken

class GetValueTypeToken: TypeToken<Any>()
