/*
 * Reads and writes Edith2TransitionCategoryInfo as a JSON object with the keys name, category_id
 * and transition_info_list, mapped to the properties name, categoryId and transitionInfoList.
 * fromJson collects the values and a presence mask, then builds the object through the synthetic
 * defaults constructor cached in constructorRef. toJson writes all three keys in the same order,
 * and each value goes through the adapter that matches its type.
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
    Edith2TransitionCategoryInfoJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2TransitionCategoryInfo>
            () {
	private val options: JsonReader.Options = JsonReader.Options.of("name", "category_id",
	    "transition_info_list")

	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
	    emptySet(), "name")

	// The boxed Integer type lets a JSON null or a missing value be held as a null Int.
	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
	    emptySet(), "categoryId")

	// Moshi supplies the adapter for the array type, and that adapter handles each element.
	private val nullableArrayOfEdith2ConfiglistTransitionAdapter:
	    JsonAdapter<Array<Edith2ConfiglistTransition>?> =
			moshi.adapter(Types.arrayOf(Edith2ConfiglistTransition::class.java), emptySet(),
			"transitionInfoList")

	@Volatile
	private var constructorRef: Constructor<Edith2TransitionCategoryInfo>? = null

	override fun fromJson(reader: JsonReader): Edith2TransitionCategoryInfo {
		// If the proxy reports the call as supported, its result is returned and nothing here is
		// parsed.
		val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2TransitionCategoryInfoJsonAdapter::class.java, 42014)
		if (result.isSupported) {
			return result.result as Edith2TransitionCategoryInfo
		}
		var name: String? = null
		var categoryId: Int? = null
		var transitionInfoList: Array<Edith2ConfiglistTransition>? = null
		// Bits 0 to 2 stand for name, categoryId and transitionInfoList. For {"category_id":5},
		// the mask ends as 0xfffffffd, so name and transitionInfoList keep their null defaults.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					name = nullableStringAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffe.toInt()
				}
				1 -> {
					categoryId = nullableIntAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffd.toInt()
				}
				2 -> {
					transitionInfoList =
					    nullableArrayOfEdith2ConfiglistTransitionAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffb.toInt()
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// The first call does the reflective lookup. A race between threads only repeats that
		// lookup, and @Volatile publishes the stored reference.
		var localConstructor: Constructor<Edith2TransitionCategoryInfo>? = constructorRef
		if (localConstructor == null) {
			localConstructor =
			    Edith2TransitionCategoryInfo::class.java.getDeclaredConstructor(String::class.java,
				    Int::class.javaObjectType, Array<Edith2ConfiglistTransition>::class.java,
				    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
			this.constructorRef = localConstructor
		}
		// The Int slot carries the mask, and the final null fills the DefaultConstructorMarker
		// parameter that the constructor signature requires.
		return localConstructor.newInstance(name, categoryId, transitionInfoList, mask0, null)
	}

	override fun toJson(writer: JsonWriter, value: Edith2TransitionCategoryInfo?) {
		if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2TransitionCategoryInfoJsonAdapter::class.java, 42015)) {
			return
		}
		// Only a non-null value is written here; a nullable field has to go through the nullSafe
		// wrapper.
		if (value == null) {
			throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("name")
		nullableStringAdapter.toJson(writer, value.name)
		writer.name("category_id")
		nullableIntAdapter.toJson(writer, value.categoryId)
		writer.name("transition_info_list")
		nullableArrayOfEdith2ConfiglistTransitionAdapter.toJson(writer, value.transitionInfoList)
		writer.endObject()
	}

	// The capacity of 50 is exactly the length of the resulting string.
	override fun toString(): String = buildString(50) {
			append("GeneratedJsonAdapter(").append("Edith2TransitionCategoryInfo").append(')')
	}
}
