/*
 * Converts Edith2ConfiglistUserResumeRes to and from JSON with Moshi's BigDecimal and String
 * adapters. fromJson reads the keys in any order and skips unknown ones. It calls the primary
 * constructor directly because no field has a default. Both methods return early when PatchProxy
 * reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.math.BigDecimal
import java.util.Objects

class Edith2ConfiglistUserResumeResJsonAdapter(moshi: Moshi) :
	JsonAdapter<Edith2ConfiglistUserResumeRes>() {
	private val options: JsonReader.Options = JsonReader.Options.of("status", "review_resume_message")

	private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
		emptySet(), "status")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
		"reviewResumeMessage")

	override fun fromJson(reader: JsonReader): Edith2ConfiglistUserResumeRes {
		// A supported proxy result is returned as is, skipping all the parsing below.
		val proxy:PatchProxyResult = PatchProxy.proxy1Para(reader, this , Edith2ConfiglistUserResumeResJsonAdapter::class.java, 38732)
		if (proxy.isSupported) {
		    return proxy.result as  Edith2ConfiglistUserResumeRes
		}
		reader.beginObject()
		var status: BigDecimal? = null
		var reviewResumeMessage: String? = null
		// A JSON null fails at once through unexpectedNull, while an absent key fails after
		// endObject through missingProperty.
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					status = bigDecimalAdapter.fromJson(reader) ?: throw
							Util.unexpectedNull("status", "status", reader)
				}
				1 -> {
					reviewResumeMessage = stringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("reviewResumeMessage", "review_resume_message",
								reader)
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// skipValue also skips a nested object or array, so the reader stays aligned
					// on the next key.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return Edith2ConfiglistUserResumeRes(
				status ?: throw Util.missingProperty("status", "status", reader),
				reviewResumeMessage ?: throw Util.missingProperty("reviewResumeMessage",
						"review_resume_message", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value: Edith2ConfiglistUserResumeRes?) {
		if (PatchProxy.proxyVoid2Para(writer, value , this , Edith2ConfiglistUserResumeResJsonAdapter::class.java, 38736)) {
			return
		}
		// A null value throws NullPointerException with this message instead of writing JSON null.
		val value_ = Objects.requireNonNull<Edith2ConfiglistUserResumeRes>(value, "value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("status")
		bigDecimalAdapter.toJson(writer, value_.status)

		writer.name("review_resume_message")
		stringAdapter.toJson(writer, value_.reviewResumeMessage)

		writer.endObject()
	}

	/**
	 * The capacity of 51 is the 21-char prefix, plus 29 chars of class name, plus 1 for the
	 * parenthesis.
	 */
	override fun toString(): String = buildString(51) {
		append("GeneratedJsonAdapter(").append("Edith2ConfiglistUserResumeRes").append(')')
	}
}
