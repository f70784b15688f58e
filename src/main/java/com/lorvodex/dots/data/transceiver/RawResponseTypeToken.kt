/*
 * Gson type token for Any, so a response decodes without a fixed model.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken

internal class RawResponseTypeToken : TypeToken<Any>() {

}
