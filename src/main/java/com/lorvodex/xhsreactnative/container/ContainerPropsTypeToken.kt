/*
 * Gson type token capturing Boolean, for deserializing container props values.
 */
package com.lorvodex.xhsreactnative.container

import com.google.gson.reflect.TypeToken

class ContainerPropsTypeToken : TypeToken<Boolean>()
