/*
 * Lives in Moshi's package so it can reach the package-private promoteNameToValue and
 * promoteValueToName of JsonReader and JsonWriter.
 */
package com.squareup.moshi

import java.io.IOException

object DslMoshiVisiter {
    @Throws(IOException::class)
    fun promoteNameToValue(reader: JsonReader) {
        reader.promoteNameToValue()
    }

    @Throws(IOException::class)
    fun promoteValueToName(writer: JsonWriter) {
        writer.promoteValueToName()
    }
}
