/*
 * Reads and writes Edith2ConfiglistnotExistFileIds as a JSON object with one required key,
 * notExistFileIds, which holds an array of strings handled by a Moshi adapter built once per
 * instance. Each direction first lets PatchProxy take over the call, and runs the plain Moshi
 * logic only when it declines.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

@Suppress("UNCHECKED_CAST")
class Edith2ConfiglistnotExistFileIdsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistnotExistFileIds>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("notExistFileIds")
    private val arrayOfStringAdapter: JsonAdapter<Array<String>> =
        moshi.adapter<Array<String>>(
        Types.arrayOf(String::class.java), emptySet(), "notExistFileIds")

    override fun fromJson(reader: JsonReader): Edith2ConfiglistnotExistFileIds {
        // When PatchProxy reports the call as supported, its result is returned as is and all the
        // parsing below is skipped.
        val proxyResult = PatchProxy.proxy1Para(reader,this,
       Edith2ConfiglistnotExistFileIdsJsonAdapter::class.java,38840)
        if (proxyResult.isSupported) {
            return proxyResult.result as com.lorvodex.net.gen.model.Edith2ConfiglistnotExistFileIds
        }
        var notExistFileIds: Array<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    notExistFileIds = arrayOfStringAdapter.fromJson(reader)
                    if (notExistFileIds == null) {
                        throw Util.unexpectedNull("notExistFileIds", "notExistFileIds", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An explicit null throws unexpectedNull as soon as it is read, while a key that never
        // appears throws missingProperty only after the object is closed.
        if (notExistFileIds == null) {
            throw Util.missingProperty("notExistFileIds", "notExistFileIds", reader)
        }
        return Edith2ConfiglistnotExistFileIds(notExistFileIds!!)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistnotExistFileIds?) {
        
        if (PatchProxy.proxyVoid2Para(writer, value,this,
        Edith2ConfiglistnotExistFileIdsJsonAdapter::class.java,38848)) {
            return
        }
        if (value == null) {
            // Null input is rejected; callers must wrap the adapter with nullSafe() to write JSON
            // null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notExistFileIds")
        arrayOfStringAdapter.toJson(writer, value.notExistFileIds)
        writer.endObject()
    }

    /**
     * 53 = 21 for the prefix + 31 for the type name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistnotExistFileIds")
        append(')')
    }
}
