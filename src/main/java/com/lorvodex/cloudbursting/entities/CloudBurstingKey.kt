/*
 * Identifies an entry by host and path. Equality and hashing use both fields, and isSubKeyOf
 * matches by path prefix.
 */
package com.lorvodex.cloudbursting.entities

class CloudBurstingKey(var host: String, var path: String) {
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + host.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CloudBurstingKey) {
            return false
        }
        return other.host == host && other.path == path
    }

    /**
     * This is a plain string prefix test. For example, "/api/v1" is a sub key of "/api", and so is
     * "/apix".
     */
    fun isSubKeyOf(key: CloudBurstingKey): Boolean {
        return host == key.host && path.startsWith(key.path)
    }

    override fun toString(): String {
        return "CloudBurstingKey(host='$host', path='$path')"
    }
}
