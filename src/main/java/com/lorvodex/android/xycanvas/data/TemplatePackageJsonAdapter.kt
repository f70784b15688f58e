/*
 * Converts TemplatePackage objects to and from JSON with Moshi. It maps each JSON key to a
 * property through one option table and a set of typed delegate adapters built from the Moshi
 * instance passed in. fromJson first offers the call to PatchProxy. Otherwise it streams the
 * object's keys into local variables and records in a bit mask which defaulted properties were
 * seen. It then builds the result through the plain constructor or through a cached reflective
 * constructor that fills in defaults. toJson makes the same PatchProxy check, then writes every
 * property back under the same keys.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [TemplatePackage].
 */
class TemplatePackageJsonAdapter(moshi: Moshi) : JsonAdapter<TemplatePackage>() {
    /**
     * The index of each name is what selectName returns in fromJson, so the when branches 0 to 15
     * depend on this exact order. Inserting a name shifts every later branch, and the names must
     * match the keys toJson writes.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "version",
        "min_android_version", "parse_type", "opts", "opts-2456", "canvasNodeOpt", "biz_components",
        "bizTeam", "bizName", "templateTags", "kitt_support_level", "js_config", "rpx_base",
        "logic_engine", "view_preload")

    /**
     * Shared by name, version, min_android_version and logic_engine; a JSON null still comes back
     * as null here, which fromJson turns into an error for these keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            setOf(), "parseType")

    /**
     * Elements are typed Any, so they come back in Moshi's default forms, for example numbers as
     * Double; js_config values below behave the same way.
     */
    private val nullableSetOfNullableAnyAdapter: JsonAdapter<Set<Any>?> = moshi.adapter(Types.newParameterizedType(MutableSet::class.java, Any::class.java), setOf(), "opts")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "opts2456")

    private val nullableSetOfStringAdapter: JsonAdapter<Set<String>?> = moshi.adapter(Types.newParameterizedType(MutableSet::class.java, String::class.java), setOf(), "bizComponents")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any>?> = moshi.adapter<Map<String, Any>?>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), setOf(), "jsConfig")

    private val nullableMapOfStringIntAdapter: JsonAdapter<Map<String, Int>?> = moshi.adapter<Map<String, Int>?>(Types.newParameterizedType(Map::class.java, String::class.java, Int::class.javaObjectType), setOf(), "viewPreload")

    @Volatile
    private var constructorRef: Constructor<TemplatePackage>? = null

    /**
     * The capacity is exactly the length of "GeneratedJsonAdapter(TemplatePackage)", 21 + 15 + 1 =
     * 37 characters, so the builder never grows.
     */
    override fun toString() = buildString(37) {
        append("GeneratedJsonAdapter(").append("TemplatePackage").append(')')
    }

    override fun fromJson(reader: JsonReader): TemplatePackage {
        // When the proxy result reports isSupported, that result is returned as the
        // TemplatePackage and this method never reads from the reader.
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, TemplatePackageJsonAdapter::class.java, 61366)
        if (patchResult.isSupported) {
            return patchResult.result as TemplatePackage
        }
        val result2456: Int
        // Starts with all 32 bits set. Bit 10 is cleared when templateTags is read and bit 14 when
        // logic_engine is read, matching those parameters' positions in the constructor argument
        // list. Example: input with only logic_engine gives ~0x4000 = 0xFFFFBFFF, so the defaults
        // path runs and templateTags takes its default.
        var result: Int = -1

        reader.beginObject()

        // Every local starts null so that absence can be detected after the loop; a key that
        // appears twice simply overwrites the earlier value.
        var name: String? = null
        var version: String? = null
        var minAndroidVersion: String? = null
        var parseType: String? = null
        var opts: Set<Any>? = null
        var opts2456: Int? = null
        var canvasNodeOpt: Int? = null
        var bizComponents: Set<String>? = null
        var bizTeam: String? = null
        var bizName: String? = null
        var templateTags: String? = null
        var kittLevel: Int? = null
        var jsConfig: Map<String, Any>? = null
        var rpxBase: Int? = null
        var logicEngine: String? = null
        var viewPreload: Map<String, Int>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required string fails at once with unexpectedNull,
                // while a missing key is reported only after the loop with missingProperty.
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    version = stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
                2 -> {
                    minAndroidVersion = stringAdapter.fromJson(reader)
                    if (minAndroidVersion == null) {
                        throw Util.unexpectedNull("minAndroidVersion", "min_android_version", reader)
                    }
                }
                3 -> parseType = nullableStringAdapter.fromJson(reader)
                4 -> opts = nullableSetOfNullableAnyAdapter.fromJson(reader)
                5 -> opts2456 = nullableIntAdapter.fromJson(reader)
                6 -> canvasNodeOpt = nullableIntAdapter.fromJson(reader)
                7 -> bizComponents = nullableSetOfStringAdapter.fromJson(reader)
                8 -> bizTeam = nullableStringAdapter.fromJson(reader)
                9 -> bizName = nullableStringAdapter.fromJson(reader)
                10 -> {
                    templateTags = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default instead of falling back to it.
                    result = result and 0x400.inv()
                }
                11 -> kittLevel = nullableIntAdapter.fromJson(reader)
                12 -> jsConfig = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                13 -> rpxBase = nullableIntAdapter.fromJson(reader)
                14 -> {
                    logicEngine = stringAdapter.fromJson(reader)
                    if (logicEngine == null) {
                        throw Util.unexpectedNull("logicEngine", "logic_engine", reader)
                    }
                    // The bit is cleared only after the null check, so reaching the all-present
                    // branch guarantees logicEngine is non-null and the cast there succeeds.
                    result = result and 0x4000.inv()
                }
                15 -> viewPreload = nullableMapOfStringIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values, including nested objects or arrays, are
                    // skipped, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // ~0x4400 is 0xFFFFBBFF, which is -1 with bits 10 and 14 cleared, so equality holds only
        // when both templateTags and logic_engine were seen.
        if (result == 0x4400.inv()) {
            // All parameters with reflection default values are present
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (version == null) {
                throw Util.missingProperty("version", "version", reader)
            }
            if (minAndroidVersion == null) {
                throw Util.missingProperty("minAndroidVersion", "min_android_version", reader)
            }
            return TemplatePackage(
                name = name,
                version = version,
                minAndroidVersion = minAndroidVersion,
                parseType = parseType,
                opts = opts,
                canvasNodeOpt = canvasNodeOpt,
                kittLevel = kittLevel,
                bizComponents = bizComponents,
                bizTeam = bizTeam,
                bizName = bizName,
                templateTags = templateTags,
                opts2456 = opts2456,
                jsConfig = jsConfig,
                rpxBase = rpxBase,
                logicEngine = logicEngine as String,
                viewPreload = viewPreload
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            result2456 = result
            // Sixteen property types, then the primitive int mask and Moshi's marker class. This
            // list must mirror TemplatePackage's declared constructor, or getDeclaredConstructor
            // throws NoSuchMethodException.
            val localConstructor: Constructor<TemplatePackage> = this.constructorRef ?:
            TemplatePackage::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Set::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Set::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Map::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            val localConstructor1: Constructor<TemplatePackage> = localConstructor
            // Arguments are positional and must line up with the types above. logicEngine may be
            // null here only when its mask bit is still set, telling the constructor to use the
            // default. The trailing null fills the marker slot.
            return localConstructor1.newInstance(
                name ?: throw Util.missingProperty("name", "name", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                minAndroidVersion ?: throw Util.missingProperty("minAndroidVersion", "min_android_version", reader),
                parseType,
                opts,
                opts2456,
                canvasNodeOpt,
                bizComponents,
                bizTeam,
                bizName,
                templateTags,
                kittLevel,
                jsConfig,
                rpxBase,
                logicEngine,
                viewPreload,
                result2456,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: TemplatePackage?) {
        // A true return means the proxy handled the value and nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value_, this, TemplatePackageJsonAdapter::class.java, 61388)) {
            return
        }
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 16 keys are written in the option table's order. Whether a null value appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()

        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("min_android_version")
        stringAdapter.toJson(writer, value_.minAndroidVersion)
        writer.name("parse_type")
        nullableStringAdapter.toJson(writer, value_.parseType)
        writer.name("opts")
        nullableSetOfNullableAnyAdapter.toJson(writer, value_.opts)
        writer.name("opts-2456")
        nullableIntAdapter.toJson(writer, value_.opts2456)
        writer.name("canvasNodeOpt")
        nullableIntAdapter.toJson(writer, value_.canvasNodeOpt)
        writer.name("biz_components")
        nullableSetOfStringAdapter.toJson(writer, value_.bizComponents)
        writer.name("bizTeam")
        nullableStringAdapter.toJson(writer, value_.bizTeam)
        writer.name("bizName")
        nullableStringAdapter.toJson(writer, value_.bizName)
        writer.name("templateTags")
        nullableStringAdapter.toJson(writer, value_.templateTags)
        writer.name("kitt_support_level")
        nullableIntAdapter.toJson(writer, value_.kittLevel)
        writer.name("js_config")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.jsConfig)
        writer.name("rpx_base")
        nullableIntAdapter.toJson(writer, value_.rpxBase)
        writer.name("logic_engine")
        stringAdapter.toJson(writer, value_.logicEngine)
        writer.name("view_preload")
        nullableMapOfStringIntAdapter.toJson(writer, value_.viewPreload)
        writer.endObject()
    }
}
