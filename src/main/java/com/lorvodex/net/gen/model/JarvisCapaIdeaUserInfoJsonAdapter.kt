/*
 * Converts JarvisCapaIdeaUserInfo objects to and from JSON objects with Moshi. The per-type
 * adapters are obtained from Moshi once, at construction, and both directions share them. When
 * reading, fromJson records in a bit mask which of the fifteen keys it met. It then builds the
 * object through the defaults constructor that Kotlin generates, so absent keys fall back to
 * whatever defaults the class declares. When writing, toJson emits all fifteen keys in a fixed
 * order. Both methods first ask PatchProxy, and when it reports the call as supported they return
 * its outcome instead.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaIdeaUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaIdeaUserInfo>() {
    /**
     * Holds the reflective constructor lookup after the first fromJson. Volatile makes a reference
     * cached by one thread visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisCapaIdeaUserInfo>? = null

    /**
     * Key order here fixes the index that selectName returns, and index k is tied to bit k of
     * mask0 in fromJson. Inserting or reordering a name must therefore shift both the when
     * branches and the bit constants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("wallet", "creations", "use_count", "image_template_user_info", "total_creations", "total_use_count", "nickname", "image_b", "image_s", "level_img", "level_id", "rule_description_url", "attention_relation", "resume", "idea_creator_types")

    /**
     * One nullable String adapter serves all twelve string keys. The last argument is only the
     * name Moshi uses in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "wallet")

    private val nullableJarvisCapaIdeaUserInfoImageTemplateUserInfoAdapter: JsonAdapter<JarvisCapaIdeaUserInfoImageTemplateUserInfo?> = moshi.adapter(JarvisCapaIdeaUserInfoImageTemplateUserInfo::class.java, emptySet(), "imageTemplateUserInfo")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "attentionRelation")

    /**
     * Types.arrayOf builds the Integer[] type, so the elements are boxed and may be null.
     */
    private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int?>?> = moshi.adapter(Types.arrayOf(Int::class.javaObjectType), emptySet(), "ideaCreatorTypes")

    override fun fromJson(reader: JsonReader): JarvisCapaIdeaUserInfo {
        // When PatchProxy reports the call as supported, its result is cast and returned and no
        // JSON parsing happens.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaIdeaUserInfoJsonAdapter::class.java, 46520)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaIdeaUserInfo
        }
        // Each bit cleared in mask0 marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        // A key absent from the JSON leaves its local null, but the object does not receive that
        // null. The key's mask bit stays set, so the constructor substitutes the default.
        var wallet: String? = null
        var creations: String? = null
        var useCount: String? = null
        var imageTemplateUserInfo: JarvisCapaIdeaUserInfoImageTemplateUserInfo? = null
        var totalCreations: String? = null
        var totalUseCount: String? = null
        var nickname: String? = null
        var imageB: String? = null
        var imageS: String? = null
        var levelImg: String? = null
        var levelId: String? = null
        var ruleDescriptionUrl: String? = null
        var attentionRelation: Int? = null
        var resume: String? = null
        var ideaCreatorTypes: Array<Int?>? = null

        mainLoop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys give -1. Both the name and its whole value, nested or not, must
                    // be skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    wallet = nullableStringAdapter.fromJson(reader)
                    // With only wallet (bit 0) and nickname (bit 6) present, mask0 goes from -1 to
                    // 0xfffffffe to 0xffffffbe. A JSON null still clears the bit, so an explicit
                    // null overrides the default. A repeated key overwrites the earlier value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    creations = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    useCount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    imageTemplateUserInfo = nullableJarvisCapaIdeaUserInfoImageTemplateUserInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    totalCreations = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    totalUseCount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    imageB = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    imageS = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    levelImg = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    levelId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    ruleDescriptionUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    attentionRelation = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    resume = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    ideaCreatorTypes = nullableArrayOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
            }
        }
        reader.endObject()

        // The synthetic defaults constructor fills in the properties missing from the JSON
        val localConstructor: Constructor<JarvisCapaIdeaUserInfo> = this.constructorRef
            ?: JarvisCapaIdeaUserInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, JarvisCapaIdeaUserInfoImageTemplateUserInfo::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, String::class.java, Array<Int>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the constructor's declared order, then mask0 for the primitive int
        // slot, then null for the marker slot. Reflection wraps any exception the constructor
        // throws in InvocationTargetException.
        return localConstructor.newInstance(wallet, creations, useCount, imageTemplateUserInfo, totalCreations, totalUseCount, nickname, imageB, imageS, levelImg, levelId, ruleDescriptionUrl, attentionRelation, resume, ideaCreatorTypes, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaIdeaUserInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaIdeaUserInfoJsonAdapter::class.java, 46521)) {
            return
        }
        when {
            value != null -> {
                // Every property is written, null ones included. Whether a key whose value is null
                // appears in the output depends on the writer's serializeNulls setting.
                writer.beginObject()
                writer.name("wallet")
                nullableStringAdapter.toJson(writer, value.wallet)
                writer.name("creations")
                nullableStringAdapter.toJson(writer, value.creations)
                writer.name("use_count")
                nullableStringAdapter.toJson(writer, value.useCount)
                writer.name("image_template_user_info")
                nullableJarvisCapaIdeaUserInfoImageTemplateUserInfoAdapter.toJson(writer, value.imageTemplateUserInfo)
                writer.name("total_creations")
                nullableStringAdapter.toJson(writer, value.totalCreations)
                writer.name("total_use_count")
                nullableStringAdapter.toJson(writer, value.totalUseCount)
                writer.name("nickname")
                nullableStringAdapter.toJson(writer, value.nickname)
                writer.name("image_b")
                nullableStringAdapter.toJson(writer, value.imageB)
                writer.name("image_s")
                nullableStringAdapter.toJson(writer, value.imageS)
                writer.name("level_img")
                nullableStringAdapter.toJson(writer, value.levelImg)
                writer.name("level_id")
                nullableStringAdapter.toJson(writer, value.levelId)
                writer.name("rule_description_url")
                nullableStringAdapter.toJson(writer, value.ruleDescriptionUrl)
                writer.name("attention_relation")
                nullableIntAdapter.toJson(writer, value.attentionRelation)
                writer.name("resume")
                nullableStringAdapter.toJson(writer, value.resume)
                writer.name("idea_creator_types")
                nullableArrayOfIntAdapter.toJson(writer, value.ideaCreatorTypes)
                writer.endObject()
                return
            }
        }
        // Reached only when value is null. Wrapping the adapter with nullSafe() makes it write a
        // JSON null instead.
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String {
        // Capacity 44 is exactly the length of the built string: 21 characters for
        // "GeneratedJsonAdapter(", 22 for the class name and 1 for the closing parenthesis.
        return 44.let {
            StringBuilder(it).append("GeneratedJsonAdapter(").append("JarvisCapaIdeaUserInfo").append(')').toString()
        }
    }
}
