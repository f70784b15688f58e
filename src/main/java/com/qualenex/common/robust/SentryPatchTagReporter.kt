/*
 * Reads the current hot-patch state from XYRobust and writes it as three Sentry tags: patch_valid,
 * patch_v and live_ship. applyToEvent, applyToOptions and syncScope each call getPatchTags afresh
 * and differ only in their target: a single event, the options or the global scope. Each target
 * therefore holds the values read at its own call time. When the read throws a RuntimeException or
 * LinkageError, fixed defaults are written instead.
 */
package com.qualenex.common.robust

import com.lorvodex.robust.XYRobust
import com.lorvodex.xhs.log.XHSLog

import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryOptions

/**
 * 补丁标签只从 Robust SDK 现成数据读取。
 */
object SentryPatchTagReporter {

    private const val TAG_PATCH_VALID = "patch_valid"
    private const val TAG_PATCH_VERSION = "patch_v"
    private const val TAG_LIVE_SHIP = "live_ship"
    private const val DEFAULT_PATCH_VERSION = "-1"

    fun applyToEvent(event: SentryEvent) {
        val tags = getPatchTags()
        event.setTag(TAG_PATCH_VALID, tags.patchValid)
        event.setTag(TAG_PATCH_VERSION, tags.patchVersion)
        event.setTag(TAG_LIVE_SHIP, tags.liveShip)
    }

    fun applyToOptions(options: SentryOptions) {
        val tags = getPatchTags()
        options.setTag(TAG_PATCH_VALID, tags.patchValid)
        options.setTag(TAG_PATCH_VERSION, tags.patchVersion)
        options.setTag(TAG_LIVE_SHIP, tags.liveShip)
    }

    fun syncScope() {
        val tags = getPatchTags()
        Sentry.setTag(TAG_PATCH_VALID, tags.patchValid)
        Sentry.setTag(TAG_PATCH_VERSION, tags.patchVersion)
        Sentry.setTag(TAG_LIVE_SHIP, tags.liveShip)
    }

    private fun getPatchTags(): PatchTags {
        // A null or blank version string becomes "-1", and the live tags are joined with commas,
        // so ["a","b"] gives "a,b" and an empty list gives an empty string.
        return try {
            PatchTags(
                patchValid = XYRobust.hasValidPatch().toString(),
                patchVersion = XYRobust.getValidPatchVersions()?.takeIf { it.isNotBlank() } ?: DEFAULT_PATCH_VERSION,
                liveShip = XYRobust.getLiveTags().joinToString(","),
            )
        } catch (throwable: RuntimeException) {
            // Both catch branches log and fall back to the same defaults ("false", "-1", empty
            // live tags); any other Throwable propagates to the caller.
            logReadTagsFail(throwable)
            defaultPatchTags()
        } catch (throwable: LinkageError) {
            logReadTagsFail(throwable)
            defaultPatchTags()
        }
    }

    private fun defaultPatchTags(): PatchTags {
        return PatchTags(
            patchValid = false.toString(),
            patchVersion = DEFAULT_PATCH_VERSION,
            liveShip = "",
        )
    }

    private fun logReadTagsFail(throwable: Throwable) {
        XHSLog.errorAppLogWithThrowable("dian-RobustHotfix", "read sentry patch tags fail", throwable)
    }

    data class PatchTags(
        val patchValid: String,
        val patchVersion: String,
        val liveShip: String,
    )
}
