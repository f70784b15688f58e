/*
 * Converts JarvisCapaAuthoringDateRes to and from JSON with Moshi, matching the keys
 * task_level_info, idea_user_info and task_info to its three nested-object properties. fromJson
 * hands each value to a nested adapter and clears one mask bit per key seen. It then calls the
 * reflectively found default-argument constructor, which is looked up once and cached, so missing
 * keys take their defaults. toJson writes all three keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JarvisCapaAuthoringDateResJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaAuthoringDateRes>() {
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("JarvisCapaAuthoringDateRes").append(')')
  }

  /**
   * The position of each name here is the branch number that selectName returns in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("task_level_info", "idea_user_info", "task_info")

  /**
   * The nested adapters are fetched once at construction, so every fromJson and toJson call reuses
   * them.
   */
  private val nullableJarvisCapaTaskLevelInfoAdapter: JsonAdapter<JarvisCapaTaskLevelInfo?> =
      moshi.adapter(JarvisCapaTaskLevelInfo::class.java, emptySet(), "taskLevelInfo")

  private val nullableJarvisCapaIdeaUserInfoAdapter: JsonAdapter<JarvisCapaIdeaUserInfo?> =
      moshi.adapter(JarvisCapaIdeaUserInfo::class.java, emptySet(), "ideaUserInfo")

  private val nullableJarvisCapaTaskInfoListAdapter: JsonAdapter<JarvisCapaTaskInfoList?> =
      moshi.adapter(JarvisCapaTaskInfoList::class.java, emptySet(), "taskInfo")

  /**
   * Cached after the first lookup; volatile so the stored reference is visible across threads, and
   * a race only costs a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaAuthoringDateRes>? = null

  public override fun fromJson(reader: JsonReader): JarvisCapaAuthoringDateRes {
    var taskLevelInfo: JarvisCapaTaskLevelInfo? = null
    var ideaUserInfo: JarvisCapaIdeaUserInfo? = null
    var taskInfo: JarvisCapaTaskInfoList? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value, and its bit simply stays
      // cleared.
      when (reader.selectName(options)) {
        0 -> {
          taskLevelInfo = nullableJarvisCapaTaskLevelInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          ideaUserInfo = nullableJarvisCapaIdeaUserInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          taskInfo = nullableJarvisCapaTaskInfoListAdapter.fromJson(reader)
          // For example, with only task_info present the mask ends as 0xfffffffb, so bits 0 and 1
          // stay set and taskLevelInfo and ideaUserInfo take their null defaults.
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
    // The Int and marker parameter types match Kotlin's synthetic default-argument constructor,
    // which reads each set mask bit as "use the declared default".
    val localConstructor: Constructor<JarvisCapaAuthoringDateRes> = this.constructorRef ?:
        JarvisCapaAuthoringDateRes::class.java.getDeclaredConstructor(JarvisCapaTaskLevelInfo::class.java,
        JarvisCapaIdeaUserInfo::class.java, JarvisCapaTaskInfoList::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    // For an empty JSON object the mask is still -1, so every property defaults; the final null
    // fills the marker slot.
    return localConstructor.newInstance(
        taskLevelInfo,
        ideaUserInfo,
        taskInfo,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisCapaAuthoringDateRes?) {
    // Null is refused; use nullSafe() to write nullable values.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether a null is actually emitted depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("task_level_info")
    nullableJarvisCapaTaskLevelInfoAdapter.toJson(writer, value.taskLevelInfo)
    writer.name("idea_user_info")
    nullableJarvisCapaIdeaUserInfoAdapter.toJson(writer, value.ideaUserInfo)
    writer.name("task_info")
    nullableJarvisCapaTaskInfoListAdapter.toJson(writer, value.taskInfo)
    writer.endObject()
  }
}
