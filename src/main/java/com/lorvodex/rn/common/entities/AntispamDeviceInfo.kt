/*
 * Declares read access to three device identifiers as non-null strings: a local fingerprint id, a
 * remote fingerprint id and a fid.
 */
package com.lorvodex.rn.common.entities

interface AntispamDeviceInfo {
    fun getLocalFingerprintId(): String
    fun getRemoteFingerprintId(): String
    fun getFid(): String
}
