/*
 * Converts JarvisOnboardingLoginRecommendTopicContent to and from a JSON object with eight
 * snake_case keys, using Moshi. The init block builds one key table and four delegate adapters,
 * and both directions share them. fromJson reads each known key into a local and records in a bit
 * mask which keys appeared. It then builds the object through Kotlin's default-arguments
 * constructor, which it finds by reflection and caches in constructorRef. Both methods first ask
 * PatchProxy and return early when it handles the call.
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
import java.math.BigDecimal

class JarvisOnboardingLoginRecommendTopicContentJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisOnboardingLoginRecommendTopicContent>() {
    /**
     * selectName returns an index into this table, and the when branches in fromJson follow the
     * same order, so adding or reordering a name needs the same change there.
     */
    private val options: JsonReader.Options

    private val nullableStringAdapter: JsonAdapter<String?>

    /**
     * BigDecimal is a platform class with no built-in Moshi adapter, so the Moshi passed in must
     * have one registered; otherwise the lookup in init throws.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?>

    private val nullableArrayOfJarvisOnboardingLoginRecommendTopicTagAdapter:
            JsonAdapter<Array<JarvisOnboardingLoginRecommendTopicTag>?>

    private val nullableIntAdapter: JsonAdapter<Int?>

    /**
     * Filled on the first fromJson and reused afterwards. If two threads race, both look the
     * constructor up, and the later write stores an equivalent one.
     */
    @Volatile
    private var constructorRef:
            Constructor<JarvisOnboardingLoginRecommendTopicContent>? = null

    init {
        val options = JsonReader.Options.of("title", "total", "ratio", "select_min", "sub_title", "tags",
            "flag", "style_flag")
        this.options = options

        // The last argument is only a field name that Moshi uses in error messages. This one
        // String adapter also reads and writes sub_title.
        val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
        this.nullableStringAdapter = nullableStringAdapter

        val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(),
            "total")
        this.nullableBigDecimalAdapter = nullableBigDecimalAdapter

        // Types.arrayOf gives an array type, so tags is read and written as a JSON array of tag
        // objects through their own adapter.
        val nullableArrayOfJarvisOnboardingLoginRecommendTopicTagAdapter =
                moshi.adapter<Array<JarvisOnboardingLoginRecommendTopicTag>?>(
            Types.arrayOf(JarvisOnboardingLoginRecommendTopicTag::class.java), emptySet(), "tags")
        this.nullableArrayOfJarvisOnboardingLoginRecommendTopicTagAdapter =
                nullableArrayOfJarvisOnboardingLoginRecommendTopicTagAdapter

        // javaObjectType asks for boxed Integer, which also serves style_flag.
        val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "flag")
        this.nullableIntAdapter = nullableIntAdapter
    }

    override fun fromJson(reader: JsonReader): JarvisOnboardingLoginRecommendTopicContent {
        // PatchProxy receives the reader, this adapter, its class and a fixed id. If the result is
        // supported, its value is returned and no JSON is read here.
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            reader,
            this,
            JarvisOnboardingLoginRecommendTopicContentJsonAdapter::class.java,
            50528
        )
        if (result.isSupported) {
            return result.result as JarvisOnboardingLoginRecommendTopicContent
        } else {
            // Each bit still set tells the default constructor to use that property's default value
            var mask0 = -1
            var title: String? = null
            var total: BigDecimal? = null
            var ratio: BigDecimal? = null
            var selectMin: BigDecimal? = null
            var subTitle: String? = null
            var tags: Array<JarvisOnboardingLoginRecommendTopicTag>? = null
            var flag: Int? = null
            var styleFlag: Int? = null
            reader.beginObject()

            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        // If a key appears twice, the later value overwrites the earlier one.
                        title = this.nullableStringAdapter.fromJson(reader)
                        // -2 is ~1, so this clears bit 0 to mark title as read. Each later branch
                        // clears the next bit, so reading only title and tags leaves -1 and -2 and
                        // -33 = -34. A JSON null still clears the bit, so null is passed instead
                        // of the default.
                        mask0 = mask0 and -2
                    }

                    1 -> {
                        total = this.nullableBigDecimalAdapter.fromJson(reader)
                        mask0 = mask0 and -3
                    }

                    2 -> {
                        ratio = this.nullableBigDecimalAdapter.fromJson(reader)
                        mask0 = mask0 and -5
                    }

                    3 -> {
                        selectMin = this.nullableBigDecimalAdapter.fromJson(reader)
                        mask0 = mask0 and -9
                    }

                    4 -> {
                        subTitle = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -17
                    }

                    5 -> {
                        tags = this.nullableArrayOfJarvisOnboardingLoginRecommendTopicTagAdapter.fromJson(reader)
                        mask0 = mask0 and -33
                    }

                    6 -> {
                        flag = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and -65
                    }

                    7 -> {
                        styleFlag = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and -129
                    }
                }
            }

            reader.endObject()
            // The types must match the primary constructor in order, followed by the Int mask and
            // the marker that Kotlin appends to its default-arguments constructor; any mismatch
            // makes getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<JarvisOnboardingLoginRecommendTopicContent> = this.constructorRef
                ?: JarvisOnboardingLoginRecommendTopicContent::class.java.getDeclaredConstructor(
                    String::class.java,
                    BigDecimal::class.java,
                    BigDecimal::class.java,
                    BigDecimal::class.java,
                    String::class.java,
                    Array<JarvisOnboardingLoginRecommendTopicTag>::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            // The arguments follow the types above, mask0 picks which slots take defaults, and the
            // marker slot is null.
            val instance: Any = localConstructor.newInstance(*arrayOf<Any?>(title, total, ratio, selectMin, subTitle, tags, flag, styleFlag, mask0, null))
            val content: JarvisOnboardingLoginRecommendTopicContent =
                instance as JarvisOnboardingLoginRecommendTopicContent
            return content
        }
    }

    override fun toJson(writer: JsonWriter, value: JarvisOnboardingLoginRecommendTopicContent?) {
        // This is the same check as in fromJson with its own id; true means nothing is written
        // here.
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                JarvisOnboardingLoginRecommendTopicContentJsonAdapter::class.java,
                50531
            )
        ) {
            return
        }
        // Null is rejected rather than written as JSON null; wrapping this adapter with nullSafe()
        // handles that case.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // All eight keys are written in this fixed order. A null property becomes JSON null,
            // which a writer with serializeNulls off drops together with its name.
            writer.beginObject()
            writer.name("title")
            this.nullableStringAdapter.toJson(writer, value.title)
            writer.name("total")
            this.nullableBigDecimalAdapter.toJson(writer, value.total)
            writer.name("ratio")
            this.nullableBigDecimalAdapter.toJson(writer, value.ratio)
            writer.name("select_min")
            this.nullableBigDecimalAdapter.toJson(writer,
                value.selectMin)
            writer.name("sub_title")
            this.nullableStringAdapter.toJson(writer, value.subTitle)
            writer.name("tags")
            this.nullableArrayOfJarvisOnboardingLoginRecommendTopicTagAdapter.toJson(writer,
                value.tags)
            writer.name("flag")
            this.nullableIntAdapter.toJson(writer, value.flag)
            writer.name("style_flag")
            this.nullableIntAdapter.toJson(writer, value.styleFlag)
            writer.endObject()
        }
    }

    public override fun toString(): String {
        // Capacity 64 is the exact length of the result: 21 prefix characters, a 42-character
        // class name and ')'.
        return (StringBuilder(64)).append("GeneratedJsonAdapter(").append("JarvisOnboardingLoginRecommendTopicContent").append(')').toString()
    }
}
