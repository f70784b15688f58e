/*
 * Captures List<MessageSource> as a Gson TypeToken, keeping the element type that erasure would
 * otherwise drop.
 */
package com.qualenex.diandian.bridge

import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.MessageSource

class DotsHorizonBridgeMessageSourceListType :
  TypeToken<List<MessageSource>>()
