/*
 * Converts Edith2ConfiglistUserInfo to and from a JSON object using Moshi's String and nullable
 * Int adapters. fromJson matches each key against a fixed options table and gathers the values
 * into locals. It then builds the object through the Kotlin default-argument constructor, which it
 * looks up by reflection once and caches. toJson writes all five keys in a fixed order. Both
 * methods return early when PatchProxy reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.util.Objects

class Edith2ConfiglistUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistUserInfo>() {
	/**
	 * Indices 0 to 4 follow this order and must match the branches in fromJson; a key not listed
	 * here gives -1.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_image",
		"nickname", "use_button", "attention_relation")

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
		"userId")

	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
		emptySet(), "attentionRelation")

	/**
	 * Volatile, so a constructor found by one thread is seen by the others; a race only repeats
	 * the lookup.
	 */
	@Volatile
	private var constructorRef: Constructor<Edith2ConfiglistUserInfo>? = null

	override fun fromJson(reader: JsonReader): Edith2ConfiglistUserInfo {
		val proxy:PatchProxyResult = PatchProxy.proxy1Para(reader, this , Edith2ConfiglistUserInfoJsonAdapter::class.java, 38656)
		if (proxy.isSupported) {
		    return proxy.result as  Edith2ConfiglistUserInfo
		}
		reader.beginObject()
		var userId: String? = null
		var userImage: String? = null
		var nickname: String? = null
		var useButton: String? = null
		var attentionRelation: Int? = null
		// Bit i set means constructor parameter i takes its default; all bits start set.
		var mask0 = -1
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
						"user_id", reader)
				}
				1 -> {
					userImage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userImage",
						"user_image", reader)
				}
				2 -> {
					nickname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nickname",
						"nickname", reader)
				}
				3 -> {
					useButton = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("useButton",
						"use_button", reader)
				}
				4 -> {
					attentionRelation = nullableIntAdapter.fromJson(reader)
					// Clears bit 4 so the value read, even a null, replaces the default; mask0
					// goes from -1 to -17.
					mask0 = mask0 and 0xffffffef.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// The synthetic constructor takes the five fields, then the mask, then a marker that is
		// passed as null below.
		val localConstructor = constructorRef ?:
				Edith2ConfiglistUserInfo::class.java.getDeclaredConstructor(String::class.java,
						String::class.java, String::class.java, String::class.java,
						Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
				.also { constructorRef = it }
		// Keys absent from the input are detected only here, after the whole object has been read.
		return localConstructor.newInstance(
				userId ?: throw Util.missingProperty("userId", "user_id", reader),
				userImage ?: throw Util.missingProperty("userImage", "user_image", reader),
				nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
				useButton ?: throw Util.missingProperty("useButton", "use_button", reader),
				attentionRelation,
				mask0,
				null
		)
	}

	override fun toJson(writer: JsonWriter, value: Edith2ConfiglistUserInfo?) {
		if (PatchProxy.proxyVoid2Para(writer, value , this , Edith2ConfiglistUserInfoJsonAdapter::class.java, 38668)) {
			return
		}
		val value_ = Objects.requireNonNull<Edith2ConfiglistUserInfo>(value, "value was null! Wrap in .nullSafe() to write nullable values.")
		writer.beginObject()
		writer.name("user_id")
		stringAdapter.toJson(writer, value_.userId)

		writer.name("user_image")
		stringAdapter.toJson(writer, value_.userImage)

		writer.name("nickname")
		stringAdapter.toJson(writer, value_.nickname)

		writer.name("use_button")
		stringAdapter.toJson(writer, value_.useButton)

		writer.name("attention_relation")
		nullableIntAdapter.toJson(writer, value_.attentionRelation)

		writer.endObject()
	}

	/**
	 * The capacity of 46 is the 21-char prefix, plus 24 chars of class name, plus 1 for the
	 * closing parenthesis.
	 */
	override fun toString(): String = buildString(46) {
		append("GeneratedJsonAdapter(").append("Edith2ConfiglistUserInfo").append(')')
	}
}
