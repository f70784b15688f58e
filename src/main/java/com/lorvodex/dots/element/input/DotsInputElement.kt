/*
 * Base input element that wraps DotsInputParams, takes its type and info from them and tracks a
 * load status. Content equality requires the same exact class, status and params.
 */
package com.lorvodex.dots.element.input

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import java.util.Locale

open class DotsInputElement(
    val params: DotsInputParams,
) : DotsElement() {

    enum class Status {
        NORMAL,
        LOADING,
        FAILED
    }

    var status: Status = Status.NORMAL
    var hasReportedRetryImpression = false

    /**
     * A null type gives "dots_agent_input_"; type "Image" gives "dots_agent_input_image".
     */
    override fun name(): String = "dots_agent_input_${(type ?: "").lowercase(Locale.ROOT)}"

    val type: String?
        get() = params.type

    val info: JsonElement?
        get() = params.info

    val paramsJson: JsonObject
        get() = params.toJson()

    override fun isSameContent(other: ChatAgentElement): Boolean {
        if (other !is DotsInputElement) {
            return false
        }
        // Classes must match exactly, so a subclass instance never counts as the same content as
        // its base type.
        if (this::class.java != other::class.java) {
            return false
        }
        return status == other.status && params == other.params
    }
}
