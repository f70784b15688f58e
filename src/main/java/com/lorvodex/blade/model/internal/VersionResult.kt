/*
 * Holds the outcome of choosing a model version: Success carries the chosen ModelVersionInfo and
 * the config key to use with it, and Error carries a message and an optional exception. Both
 * subclasses hand-write equals, hashCode and toString over all of their constructor fields, so two
 * results with the same field values compare equal.
 */
package com.lorvodex.blade.model.internal

import com.lorvodex.blade.model.data.ModelVersionInfo

sealed class VersionResult {
    class Success(
        val version: ModelVersionInfo,
        val configKey: String
    ) : VersionResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success) return false

            if (version != other.version) return false
            if (configKey != other.configKey) return false

            return true
        }

        override fun hashCode(): Int {
            var result = version.hashCode()
            // Combines the two field hashes with the multiplier 31, so equal Success objects
            // always produce equal hash codes.
            result = 31 * result + configKey.hashCode()
            return result
        }

        override fun toString(): String {
            return "Success(version=$version, configKey=$configKey)"
        }
    }

    class Error(
        val errorMessage: String,
        val exception: Exception? = null
    ) : VersionResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Error) return false

            if (errorMessage != other.errorMessage) return false
            // Exception does not override equals, so two Errors with distinct exception instances
            // are unequal even when their messages match.
            if (exception != other.exception) return false

            return true
        }

        override fun hashCode(): Int {
            var result = errorMessage.hashCode()
            // A null exception contributes 0 to the hash.
            result = 31 * result + (exception?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Error(errorMessage=$errorMessage, exception=$exception)"
        }
    }
}
