/*
 * Turns a loosely typed attribute map into a DotsVideoConfiguration. parseConfiguration first
 * normalizes the video_info entry into a Gson JsonObject through toJsonObject, then reads the
 * video id, the stream URL list from collectStreamUrls and the duration from parseDurationMs out
 * of that object, while the other fields come straight from the map with fixed defaults. The
 * private JsonObject extensions accept a null receiver and return empty values, so a missing or
 * malformed video_info gives a blank id, no URLs and zero duration instead of throwing. The only
 * shared state is one reused Gson instance.
 */
package com.qualenex.diandian.dsl.video

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import org.json.JSONObject

internal object DotsVideoConfigurationParser {

    private const val KEY_NOTE_ID = "note_id"
    private const val KEY_VIDEO_INFO = "video_info"
    private const val KEY_COVER_URL = "cover_url"
    private const val KEY_AUTO_PLAY = "auto_play"
    private const val KEY_LOOP = "loop"
    private const val KEY_MUTED = "muted"
    private const val KEY_SCALE_TYPE = "scale_type"

    private const val FIELD_VIDEO = "video"
    private const val FIELD_VIDEO_ID = "video_id"
    private const val FIELD_DURATION = "duration"

    private const val FIELD_URL = "url"
    private const val FIELD_MASTER_URL = "masterUrl"
    private const val FIELD_BACKUP_URLS = "backupUrls"
    private const val FIELD_BACKUP_URLS_SNAKE_CASE = "backup_urls"

    private val gson: Gson = Gson()
    /**
     * Codec keys read under "stream", in this order; the order decides both the order of the
     * returned URLs and which codec supplies the fallback duration.
     */
    private val supportedCodecs = listOf("h264", "h265", "h266")

    fun parseConfiguration(attributeMap: Map<String, Any?>): DotsVideoConfiguration {
        val videoInfo = toJsonObject(attributeMap[KEY_VIDEO_INFO])
        val streamUrls = collectStreamUrls(videoInfo)

        // When keys are absent, autoPlay defaults to false, loop and muted to true, and scaleType
        // to "crop" if blank after trimming; a noteId or coverUrl that is not a String becomes
        // empty.
        return DotsVideoConfiguration(
            noteId = toTrimmedString(attributeMap[KEY_NOTE_ID]),
            videoId = videoInfo.getString(FIELD_VIDEO_ID),
            urls = streamUrls,
            coverUrl = toTrimmedString(attributeMap[KEY_COVER_URL]),
            autoPlay = parseBoolean(attributeMap[KEY_AUTO_PLAY], defaultValue = false),
            loop = parseBoolean(attributeMap[KEY_LOOP], defaultValue = true),
            muted = parseBoolean(attributeMap[KEY_MUTED], defaultValue = true),
            scaleType = toTrimmedString(attributeMap[KEY_SCALE_TYPE]).ifBlank { "crop" },
            durationMs = parseDurationMs(videoInfo)
        )
    }

    /**
     * Nonzero numbers count as true after toInt truncation, so 0.5 gives false; strings match
     * "true", "1", "false" or "0" ignoring case but not surrounding spaces, so " true" falls back
     * to defaultValue.
     */
    private fun parseBoolean(value: Any?, defaultValue: Boolean): Boolean {
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> when (value.lowercase()) {
                "true", "1" -> true
                "false", "0" -> false
                else -> defaultValue
            }
            else -> defaultValue
        }
    }

    private fun parseDurationMs(videoInfo: JsonObject?): Long {
        if (videoInfo == null) return 0L

        val durationSeconds = videoInfo.getJsonObject(FIELD_VIDEO)?.let { videoObject ->
            videoObject.getLongField(FIELD_DURATION)
        } ?: 0L
        // The video.duration field is read as seconds, so a duration of 15 (number or numeric
        // string) gives 15000.
        if (durationSeconds > 0L) return durationSeconds * 1000L

        // Fall back to the first positive duration among the codec streams
        val streamObject = videoInfo.getJsonObject("stream") ?: return 0L
        // Only the first entry of each codec array is checked, and the sequence stops at the first
        // positive value; with h264 missing, h265's first duration 0 and h266's first duration 8,
        // the result is 8.
        return supportedCodecs.asSequence().mapNotNull { codec ->
            streamObject.get(codec)
                ?.takeIf { it.isJsonArray }
                ?.asJsonArray
                ?.firstOrNull()
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
                ?.getLongField(FIELD_DURATION)
                ?.takeIf { it > 0 }
        }.firstOrNull() ?: 0L
    }

    /**
     * Blank text, malformed JSON or a non-object top level such as an array all give null; only
     * JsonSyntaxException is caught here.
     */
    private fun parseJsonObject(rawValue: String): JsonObject? {
        if (rawValue.isBlank()) return null
        val parsed = try {
            JsonParser.parseString(rawValue)
        } catch (e: JsonSyntaxException) {
            return null
        }
        return parsed.takeIf { it.isJsonObject }?.asJsonObject
    }

    /**
     * An org.json JSONObject is round-tripped through its string form; any other value is
     * serialized by Gson and kept only if it becomes a JSON object.
     */
    private fun toJsonObject(value: Any?): JsonObject? {
        return when (value) {
            null -> null
            is JsonObject -> value
            is JSONObject -> parseJsonObject(value.toString())
            is String -> parseJsonObject(value)
            else -> gson.toJsonTree(value).takeIf { it.isJsonObject }?.asJsonObject
        }
    }

    /**
     * Each object in a codec array contributes masterUrl, url, backupUrls and backup_urls in that
     * order; blanks are dropped but duplicates are kept, so [{masterUrl:"a", url:"a"}] yields
     * ["a","a"].
     */
    private fun collectStreamUrls(videoInfo: JsonObject?): List<String> {
        val streamObject = videoInfo.getJsonObject("stream") ?: return emptyList()
        return supportedCodecs.flatMap { codec ->
            streamObject.get(codec)
                ?.takeIf { it.isJsonArray }
                ?.asJsonArray
                ?.mapNotNull { element ->
                    element.takeIf { it.isJsonObject }?.asJsonObject?.let { source ->
                        listOf(
                            source.getString(FIELD_MASTER_URL),
                            source.getString(FIELD_URL)
                        ) + source.getNonBlankStrings(FIELD_BACKUP_URLS) + source.getNonBlankStrings(FIELD_BACKUP_URLS_SNAKE_CASE)
                    }
                }
                ?.flatMap { urls -> urls.filter { it.isNotBlank() } }
                .orEmpty()
        }.toList()
    }

    /**
     * Only String values survive; a number or boolean becomes "".
     */
    private fun toTrimmedString(value: Any?): String = (value as? String)?.trim().orEmpty()

    /**
     * Numeric primitives come back in their string form; booleans, arrays, objects and JSON null
     * give "".
     */
    private fun JsonObject?.getString(key: String): String {
        return this?.get(key)
            ?.takeIf { it.isJsonPrimitive && (it.asJsonPrimitive.isString || it.asJsonPrimitive.isNumber) }
            ?.asString
            ?.trim()
            .orEmpty()
    }

    /**
     * Text that is not a whole number, such as "12.5", fails toLongOrNull and gives 0.
     */
    private fun JsonObject.getLongField(key: String): Long = getString(key).toLongOrNull() ?: 0L

    private fun JsonObject?.getJsonObject(key: String): JsonObject? {
        return this?.get(key)
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
    }

    /**
     * A non-array value gives an empty list; array entries that are not strings or numbers, or are
     * blank after trimming, are skipped.
     */
    private fun JsonObject?.getNonBlankStrings(key: String): List<String> {
        return this?.get(key)
            ?.takeIf { it.isJsonArray }
            ?.asJsonArray
            ?.mapNotNull { element ->
                element.takeIf { it.isJsonPrimitive && (it.asJsonPrimitive.isString || it.asJsonPrimitive.isNumber) }
                    ?.asString
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
            }
            .orEmpty()
    }
}
