/*
 * Gson adapter that stores a CashierBean as a JSON string whose text is the bean's own JSON, not
 * as a nested object. read unwraps that string and parses it with a new Gson, and write does the
 * reverse, so both sides must use this adapter.
 */
package com.qualenex.diandian.bean

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.qualenex.diandian.settlement.pay.entity.CashierBean

class CashierBeanStringAdapter : TypeAdapter<CashierBean>() {

    override fun read(reader: JsonReader): CashierBean? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        } else {
            // nextString needs a string or number token here; the try below covers only parsing
            // its content.
            val json: String = reader.nextString()
            return try {
                val gson = Gson()
                val fighter: CashierBean = gson.fromJson(json, CashierBean::class.java)
                fighter
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun write(out: JsonWriter, fighter: CashierBean?) {
        if (fighter == null) {
            out.nullValue()
        } else {
            val gson = Gson()
            val value = gson.toJson(fighter)
            // Writes the bean's JSON as one quoted, escaped string value.
            out.value(value)
        }
    }
}
