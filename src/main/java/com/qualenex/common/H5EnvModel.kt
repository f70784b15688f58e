/*
 * Maps each web environment to a name and a URL prefix, looked up either by exact name or by the
 * prefix a URL starts with.
 */
package com.qualenex.common

enum class H5EnvModel(val modelStr: String, val linkSchema: String) {
    PROD("prod", "https://www.app.example/"),
    BETA("beta", "https://www.beta.app.example/"),
    SIT("sit", "https://www.sit.app.example/");

    companion object {
        fun fromModelStr(modelStr: String): H5EnvModel {
            // Unknown names fall back to PROD instead of null.
            return entries.firstOrNull { it.modelStr == modelStr } ?: PROD
        }

        fun fetchMatchedModel(url: String): H5EnvModel? {
            // Returns null when no prefix matches; entries are tried in declaration order and the
            // first match wins.
            return entries.firstOrNull { url.startsWith(it.linkSchema) }
        }
    }
}
