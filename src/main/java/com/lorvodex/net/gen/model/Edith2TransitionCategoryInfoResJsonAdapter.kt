/*
 * Maps Edith2TransitionCategoryInfoRes to and from a JSON object with the single key
 * transition_category_info_list. The array under that key is handled element by element by Moshi's
 * adapter for Edith2TransitionCategoryInfo, so the nested category objects are parsed through that
 * adapter. The response object is built through the reflected defaults constructor, like the other
 * models.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

public class
    Edith2TransitionCategoryInfoResJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2TransitionCategoryInfoRes>
            () {
	// Index 0 is the only match; any other key gives -1 and is skipped.
	private val options: JsonReader.Options = JsonReader.Options.of("transition_category_info_list")

	private val nullableArrayOfEdith2TransitionCategoryInfoAdapter:
	    JsonAdapter<Array<Edith2TransitionCategoryInfo>?> =
			moshi.adapter(Types.arrayOf(Edith2TransitionCategoryInfo::class.java), emptySet(),
			"transitionCategoryInfoList")

	@Volatile
	private var constructorRef: Constructor<Edith2TransitionCategoryInfoRes>? = null

	override fun fromJson(reader: JsonReader): Edith2TransitionCategoryInfoRes {
		// If the proxy reports the call as supported, its result replaces the parsing below.
		val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2TransitionCategoryInfoResJsonAdapter::class.java, 42046)
		if (result.isSupported) {
			return result.result as Edith2TransitionCategoryInfoRes
		}
		var transitionCategoryInfoList: Array<Edith2TransitionCategoryInfo>? = null
		// Only bit 0 matters here. An empty object leaves the mask at -1, so the list takes its
		// declared default of null.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					transitionCategoryInfoList =
					    nullableArrayOfEdith2TransitionCategoryInfoAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		var localConstructor: Constructor<Edith2TransitionCategoryInfoRes>? = constructorRef
		if (localConstructor == null) {
			// The constructor is the array parameter followed by the Int mask and the marker, and
			// it is cached after the first lookup.
			localConstructor =
			    Edith2TransitionCategoryInfoRes::class.java.getDeclaredConstructor(Array<Edith2TransitionCategoryInfo>::class.java,
				    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
			this.constructorRef = localConstructor
		}
		// A key that is present with a JSON null clears bit 0 but still passes null, which is the
		// same as the declared default.
		return localConstructor.newInstance(transitionCategoryInfoList, mask0, null)
	}

	override fun toJson(writer: JsonWriter, value: Edith2TransitionCategoryInfoRes?) {
		// If the proxy reports the call as handled, nothing is written here.
		if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2TransitionCategoryInfoResJsonAdapter::class.java, 42051)) {
			return
		}
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("transition_category_info_list")
		nullableArrayOfEdith2TransitionCategoryInfoAdapter.toJson(writer,
		    value.transitionCategoryInfoList)
		writer.endObject()
	}

	// The capacity of 53 is exactly the length of the resulting string.
	override fun toString(): String = buildString(53) {
			append("GeneratedJsonAdapter(").append("Edith2TransitionCategoryInfoRes").append(')')
	}
}
