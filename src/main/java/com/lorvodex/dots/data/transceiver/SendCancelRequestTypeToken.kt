package com.lorvodex.dots.data.transceiver

import com.google.gson.reflect.TypeToken
import com.lorvodex.dots.entities.stream.DotsStreamResponse

// ── Cancel type token ────────────────────────────────────────────────
class SendCancelRequestTypeToken : TypeToken<DotsStreamResponse<Unit>>()
