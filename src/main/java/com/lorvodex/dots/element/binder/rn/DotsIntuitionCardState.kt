/*
 * Parses tarot card state-change events from JSON, applies them to a card's string parameters,
 * marks unfinished cards expired and removes runtime keys to give a card a stable identity. parse
 * turns a raw event into a Change. merge accepts a Change only for the matching draw_id and only
 * when its state is no earlier in the order pending, revealed, interpreted, expired.
 */
package com.lorvodex.dots.element.binder.rn

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object DotsIntuitionCardState {
  const val MODULE = "diandian/diandian-tarot-card"
  const val EVENT = "diandian_intuition_card_state_change"
  const val USER_MESSAGE_EVENT = "dots_user_message_sent"

  data class Change(
    val sessionId: String,
    val drawId: String,
    val state: String,
    val cardCount: Int?,
    val cards: String?,
    val aspectRatio: Float?,
  )

  fun parse(raw: String): Change? {
    return try {
      // The payload must sit in a nested "value" object, otherwise the event is ignored.
      val value = JSONObject(raw).optJSONObject("value") ?: return null
      if (value.optString("eventKey") != EVENT) return null
      // data may be an object or a JSON-encoded string; a malformed string throws and parse
      // returns null through the catch.
      val data = when (val value = value.opt("data")) {
        is JSONObject -> value
        is String -> JSONObject(value)
        else -> null
      }
      // dots_session_id wins, and session_id is used when it is blank or absent.
      val sessionId =
        data
          ?.optString("dots_session_id")
          ?.ifBlank { data.optString("session_id") }
          .orEmpty()
      val drawId = data?.optString("draw_id").orEmpty()
      val state = data?.optString("flow_state").orEmpty()
      if (sessionId.isBlank() || drawId.isBlank() || state !in states) return null
      val cards =
        when (val value = data?.opt("cards")) {
          is JSONArray -> value
          is String -> JSONArray(value)
          else -> null
        }
          ?.takeIf { it.length() > 0 }
          ?.toString()
      // optInt gives 0 when the key is missing, so a missing count or a count such as 2 becomes
      // null.
      val count = data?.optInt("card_count")?.takeIf { it in listOf(1, 3, 5) }
      // optDouble gives NaN when the key is missing, which the filter turns into null.
      val ratio =
        data?.optDouble("aspect_ratio")?.toFloat()?.takeIf {
          !it.isInfinite() && !it.isNaN() && it > 0
        }
      Change(sessionId, drawId, state, count, cards, ratio)
    } catch (_: JSONException) {
      null
    }
  }

  // Applies the change only to the same draw and never moves the state backwards.
  fun merge(params: Map<String, String>, change: Change): Map<String, String>? {
    if (params["draw_id"] != change.drawId) return null
    // The current state is the furthest valid state of the two keys. With flow_state "pending" and
    // card_state "interpreted" it is "interpreted", so a "revealed" change (index 1 < 2) is
    // rejected.
    val current = listOfNotNull(params["flow_state"], params["card_state"]).filter { it in states }.maxByOrNull { states.indexOf(it) }
      ?: if (params["card_state"] == "drawn") "revealed" else "pending"
    // An equal index passes, so repeating the same state is applied again.
    if (states.indexOf(change.state) < states.indexOf(current)) return null
    val merged = params.toMutableMap()
    merged["flow_state"] = change.state
    merged["card_state"] = change.state
    change.cards?.let { merged["cards"] = it }
    change.cardCount?.let { merged["card_count"] = it.toString() }
    return merged
  }

  fun expire(params: Map<String, String>): Map<String, String> {
    // Interpreted or already expired cards come back unchanged.
    if (params["flow_state"] == "interpreted" || params["card_state"] in listOf("interpreted", "expired")) return params
    return params + mapOf("card_state" to "expired", "flow_state" to "expired")
  }

  // Drops the runtime state keys so a tarot card with a draw id keeps a stable identity.
  internal fun containerIdentityParams(
    moduleName: String,
    params: Map<String, String>,
  ): Map<String, String> {
    // Other modules, and cards without a draw id, keep all their keys.
    if (moduleName != MODULE || params["draw_id"].isNullOrBlank()) return params.toMap()
    return params.filterKeys { it !in runtimeStateKeys }
  }

  private val states = listOf("pending", "revealed", "interpreted", "expired")
  private val runtimeStateKeys = setOf("flow_state", "card_state", "cards", "card_count")
}
