/*
 * Classifies a WebView URL as trusted, external or blocked by checking its host against allowed
 * and disabled host sets. updatePolicy validates a config's two host lists and then replaces the
 * whole immutable Snapshot held in a volatile field. evaluate reads that field once, parses the
 * URL, normalizes its host, and checks disabled hosts before allowed ones. Built-in root domains
 * sit in the default snapshot and are merged into each one that updatePolicy builds. Each method
 * first asks PatchProxy and, when it reports isSupported, returns its result instead of running
 * its own body.
 */
package com.qualenex.lib_webview.utils

import com.lorvodex.robust.PatchProxy
import java.net.IDN
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale

class WebViewPolicyEngine {

    enum class Action(val value: String) {
        TRUSTED("trusted"),
        EXTERNAL("external"),
        BLOCKED("blocked")
    }

    /**
     * The host is the normalized form and policyVersion comes from the snapshot that was read, so
     * a caller can tell which policy produced the decision.
     */
    data class Decision(
        val action: Action,
        val reason: String,
        val host: String,
        val scheme: String,
        val policyVersion: String
    )

    /**
     * Replaced as a whole and never changed in place, so a reader never sees allowed and disabled
     * sets from two different updates.
     */
    data class Snapshot(
        val allowed: Set<String> = trustedHosts,
        val disabled: Set<String> = emptySet(),
        val version: String = "local"
    )

    @Volatile
    private var snapshot: Snapshot = Snapshot()

    fun evaluate(rawUrl: String?): Decision {
        val escapeMe = PatchProxy.proxy1Para(rawUrl, this, WebViewPolicyEngine::class.java, 13641)
        if (escapeMe.isSupported) {
            return escapeMe.result as Decision
        } else {
            val uri = parseUri(rawUrl)
            val host = uri?.let { extractHost(it) }
            val state = snapshot // Single volatile read: use one immutable policy snapshot.

            // The host is null for a blank or unparsable URL, or one whose host fails
            // normalization; for example, "mailto:x@y" has no authority, so it is BLOCKED with
            // scheme "mailto".
            if (host == null) {
                return Decision(
                    action = Action.BLOCKED,
                    reason = "invalid_url",
                    host = "",
                    scheme = uri?.scheme ?: "",
                    policyVersion = state.version
                )
            }

            // Only an https URL can be TRUSTED; otherwise the scheme is only reported back.
            val scheme = uri?.scheme.orEmpty().lowercase(Locale.ROOT)
            return when {
                // Disabled hosts are checked first, so a host in both sets ends up EXTERNAL with
                // reason bridge_disabled even on https.
                matchesHost(host, state.disabled) -> Decision(
                    action = Action.EXTERNAL,
                    reason = "bridge_disabled",
                    host = host,
                    scheme = scheme,
                    policyVersion = state.version
                )
                scheme == "https" && matchesHost(host, state.allowed) -> Decision(
                    action = Action.TRUSTED,
                    reason = "allowed_host",
                    host = host,
                    scheme = scheme,
                    policyVersion = state.version
                )
                else -> Decision(
                    action = Action.EXTERNAL,
                    reason = "unknown_origin",
                    host = host,
                    scheme = scheme,
                    policyVersion = state.version
                )
            }
        }
    }

    // True if the host equals an entry or is a subdomain of one.
    private fun matchesHost(host: String, hosts: Set<String>): Boolean {
        val escapeMe = PatchProxy.proxy2Para(host, hosts, this, WebViewPolicyEngine::class.java, 13651)
        if (escapeMe.isSupported) {
            return escapeMe.result as Boolean
        } else {
            // The leading dot stops look-alikes: "evilapp-main.example" does not match
            // "app-main.example", but "x.app-main.example" does.
            return hosts.any { host == it || host.endsWith(".$it") }
        }
    }

    /**
     * Returns null, which rejects the whole list, when the list is null, has more than 500
     * entries, or has any invalid entry. Entries need a dot, so "localhost" is rejected.
     * Duplicates collapse in the ordered set.
     */
    private fun normalizeHosts(hosts: List<String>?): Set<String>? {
        val escapeMe = PatchProxy.proxy1Para(hosts, this, WebViewPolicyEngine::class.java, 13648)
        if (escapeMe.isSupported) {
            return escapeMe.result as Set<String>?
        } else {
            if (hosts == null || hosts.size > 500) {
                return null
            }

            val result = linkedSetOf<String>()
            hosts.forEach { host ->
                result += normalizeHost(host, allowSubdomains = false) ?: return null
            }
            return result
        }
    }

    @Synchronized
    fun updatePolicy(config: WebViewSecurityConfig, version: String): Boolean {
        val escapeMe = PatchProxy.proxy2Para(config, version, this, WebViewPolicyEngine::class.java, 13637)
        if (escapeMe.isSupported) {
            return escapeMe.result as Boolean
        } else {
            val hosts = normalizeHosts(config.hostWhitelist) ?: return false
            val disabled = normalizeHosts(config.bridgeDisabledHosts) ?: return false

            // A single reference write publishes allowed, disabled and version together.
            snapshot = Snapshot(
                allowed = trustedHosts + hosts,
                disabled = disabled,
                version = version
            )
            return true
        }
    }

    private companion object {
        // Root domains that are always trusted, together with their subdomains.
        val trustedHosts: Set<String> = setOf(
            "app-main.example",
            "app-global.example",
            "assistant.example",
            "assistant-home.example",
            "media-static.example"
        )
        /**
         * Matches one label of 1 to 63 letters, digits or hyphens that does not start or end with
         * a hyphen: "a-b" passes, while "-ab" and the empty label in "a..b" fail.
         */
        val labelPattern = Regex("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?")

        // Returns the lowercase ASCII form of the host, or null if it is not a valid hostname.
        private fun normalizeHost(rawHost: String?, allowSubdomains: Boolean): String? {
            val escapeMe = PatchProxy.proxy2Para(rawHost, allowSubdomains, this, Companion::class.java, 13600)
            if (escapeMe.isSupported) {
                return escapeMe.result as String?
            } else {
                if (rawHost == null) {
                    return null
                }

                // Only one trailing root dot is removed, so "Example.COM." becomes "example.com"
                // after the lowercasing below.
                val value = rawHost.trim().removeSuffix(".")
                if (value.isEmpty()) {
                    return null
                }

                val ascii = try {
                    // IDN converts Unicode labels to their ASCII form, and the STD3 flag makes
                    // disallowed characters throw. Locale.ROOT avoids locale-specific case
                    // mapping.
                    IDN.toASCII(value, IDN.USE_STD3_ASCII_RULES).lowercase(Locale.ROOT)
                } catch (e: IllegalArgumentException) {
                    return null
                }

                // Hosts without a dot are only accepted when allowSubdomains is set.
                if (ascii.length > 253 || (!allowSubdomains && !ascii.contains('.'))) {
                    return null
                }

                val labels = ascii.split('.')
                if (labels.all { label -> labelPattern.matches(label) }) {
                    return ascii
                }

                return null
            }
        }

        /**
         * Returns null instead of throwing. A string without a scheme, such as "example.com/path",
         * still parses but has no host, so evaluate blocks it.
         */
        private fun parseUri(rawUrl: String?): URI? {
            val escapeMe = PatchProxy.proxy1Para(rawUrl, this, Companion::class.java, 13602)
            if (escapeMe.isSupported) {
                return escapeMe.result as URI?
            } else {
                if (rawUrl.isNullOrBlank()) {
                    return null
                }
                return try {
                    URI(rawUrl.trim())
                } catch (e: URISyntaxException) {
                    null
                }
            }
        }

        /**
         * URI.host is null when java.net.URI cannot read the authority as server-based, so the
         * fallback below parses rawAuthority by hand. Bracketed IPv6 literals are only lowercased.
         */
        private fun extractHost(uri: URI): String? {
            val escapeMe = PatchProxy.proxy1Para(uri, this, Companion::class.java, 13601)
            if (escapeMe.isSupported) {
                return escapeMe.result as String?
            } else {
                uri.host?.let { host ->
                    return if (host.startsWith("[") && host.endsWith("]")) {
                        host.lowercase(Locale.ROOT)
                    } else {
                        normalizeHost(host, allowSubdomains = true)
                    }
                }

                val authority = uri.rawAuthority ?: return null
                val withoutUserInfo = authority.substringAfterLast('@')
                // A percent-encoded authority is rejected rather than decoded.
                if (withoutUserInfo.contains('%')) {
                    return null
                }

                val hostPort = if (withoutUserInfo.contains(':')) {
                    // "host:8080" gives "host", while "host:abc", "host:" or "host:70000" give
                    // null.
                    val port = withoutUserInfo.substringAfterLast(':').toIntOrNull() ?: return null
                    if (port !in 0..65535) {
                        return null
                    }
                    withoutUserInfo.substringBeforeLast(':')
                } else {
                    withoutUserInfo
                }
                // allowSubdomains is true here, so a single-label host such as "localhost" is
                // returned instead of being blocked.
                return normalizeHost(hostPort, allowSubdomains = true)
            }
        }
    }
}
