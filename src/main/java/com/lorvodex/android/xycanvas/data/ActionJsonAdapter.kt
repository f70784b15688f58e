/*
 * Reads and writes Action as a JSON object keyed action, data and actionExt. fromJson walks the
 * object once, matching names by their index in options, and records in a bit mask which of the
 * two defaulted maps it saw. That mask then picks between the primary constructor and the defaults
 * constructor. toJson writes all three keys. The string and map adapters are built once in init
 * from the given Moshi.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class ActionJsonAdapter(moshi: Moshi) : JsonAdapter<Action>() {
	private val options: JsonReader.Options

	private val stringAdapter: JsonAdapter<String>

	private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>>

	/**
	 * Resolved on the first parse that needs defaults and reused afterward. It is volatile so that
	 * a value cached by one thread is seen by the others.
	 */
	@Volatile private var constructorRef: Constructor<Action>? = null

	public override fun toString(): String {
		return StringBuilder(28).append("GeneratedJsonAdapter(").append("Action")
			.append(')').toString()
	}

	public override fun fromJson(reader: JsonReader): Action {
		val patchResult = PatchProxy.proxy1Para(reader, this, ActionJsonAdapter::class.java, 58351)
		if (patchResult.isSupported) {
			return patchResult.result as Action
		} else {
			reader.beginObject()
			var actionName: String? = null
			var data: Map<String, Any>? = null
			var actionExt: Map<String, Any>? = null
			// All bits start set. A set bit tells the defaults constructor to use that parameter's
			// default: bit 1 stands for data and bit 2 for actionExt.
			var mask: Int = -1
			while (reader.hasNext()) {
				when (reader.selectName(this.options)) {
					-1 -> {
						// Names not in options, index -1, are skipped together with their value.
						reader.skipName()
						reader.skipValue()
					}

					0 -> {
						actionName = this.stringAdapter.fromJson(reader)
						if (actionName == null) {
							throw Util.unexpectedNull("actionName", "action", reader)
						}
					}

					1 -> {
						data = this.mapOfStringAnyAdapter.fromJson(reader)
						if (data == null) {
							throw Util.unexpectedNull("data_", "data", reader)
						}
						mask = mask and 2.inv()
					}

					2 -> {
						actionExt = this.mapOfStringAnyAdapter.fromJson(reader)
						if (actionExt == null) {
							throw Util.unexpectedNull("actionExt", "actionExt", reader)
						}
						mask = mask and 4.inv()
					}

					else -> {
					}
				}
			}
			reader.endObject()
			// When both maps were seen, -1 with bits 2 and 4 cleared equals -7, so every value is
			// present and the primary constructor is called directly.
			if (mask == -7) {
				if (actionName == null) {
					throw Util.missingProperty("actionName", "action", reader)
				}
				return Action(actionName, data as Map<String, Any>, actionExt as Map<String, Any>)
			} else {
				// Here at least one map is missing. For example, if only data is present the mask
				// is -3, and its remaining bit 2 makes actionExt default to an empty map.
				var localConstructor: Constructor<Action>? = this.constructorRef
				if (localConstructor == null) {
					localConstructor = Action::class.java.getDeclaredConstructor(
						String::class.java, Map::class.java, Map::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
					)
					this.constructorRef = localConstructor
				}
				val result: Array<Any?> = arrayOfNulls<Any>(5)
				if (actionName == null) {
					throw Util.missingProperty("actionName", "action", reader)
				}
				result[0] = actionName
				result[1] = data
				result[2] = actionExt
				result[3] = mask
				result[4] = null
				return localConstructor!!.newInstance(*result)
			}
		}
	}

	public override fun toJson(writer: JsonWriter, value_: Action?) {
		if (PatchProxy.proxyVoid2Para(writer, value_, this, ActionJsonAdapter::class.java, 58358)) {
			return
		} else {
			if (value_ == null) {
				throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
			} else {
				writer.beginObject()
				writer.name("action")
				this.stringAdapter.toJson(writer, value_.actionName)
				writer.name("data")
				this.mapOfStringAnyAdapter.toJson(writer, value_.data)
				writer.name("actionExt")
				this.mapOfStringAnyAdapter.toJson(writer, value_.actionExt)
				writer.endObject()
			}
		}
	}

	init {
		this.options = JsonReader.Options.of("action", "data", "actionExt")
		this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "actionName")
		val type: java.lang.reflect.Type = Types.newParameterizedType(
			Map::class.java, String::class.java, Any::class.java
		)
      this.mapOfStringAnyAdapter = moshi.adapter(type, emptySet(), "data")
	}
}
