/*
 * Converts JarvisOnboardingLoginRecommendTopicTag to and from a JSON object with seven keys, using
 * Moshi. One String adapter handles six keys and a Boolean adapter handles followed. fromJson
 * collects values and a presence mask, then calls the reflected default-arguments constructor that
 * it caches in constructorRef. toJson writes every key in a fixed order. Both methods first defer
 * to PatchProxy.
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

class JarvisOnboardingLoginRecommendTopicTagJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisOnboardingLoginRecommendTopicTag>() {
    /**
     * The index order here (id=0 through background_color=6) must stay in step with the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options

    private val nullableStringAdapter: JsonAdapter<String?>

    private val nullableBooleanAdapter: JsonAdapter<Boolean?>

    /**
     * Looked up once and then reused. If threads race, each may look it up, but they store
     * equivalent constructors.
     */
    @Volatile
    private var constructorRef:
            Constructor<JarvisOnboardingLoginRecommendTopicTag>? = null

    init {
        val options = JsonReader.Options.of("id", "name", "image", "type", "emoji_url",
            "followed", "background_color")
        this.options = options

        val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")
        this.nullableStringAdapter = nullableStringAdapter

        // javaObjectType asks for boxed Boolean so that followed can hold null.
        val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "followed")
        this.nullableBooleanAdapter = nullableBooleanAdapter
    }

    override fun fromJson(reader: JsonReader): JarvisOnboardingLoginRecommendTopicTag {
        // If PatchProxy reports the call as supported, its result is returned and the reader is
        // left untouched here.
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            reader,
            this,
            JarvisOnboardingLoginRecommendTopicTagJsonAdapter::class.java,
            50656
        )
        if (result.isSupported) {
            return result.result as JarvisOnboardingLoginRecommendTopicTag
        } else {
            // Each bit still set tells the default constructor to use that property's default value
            var mask0 = -1
            var id: String? = null
            var name: String? = null
            var image: String? = null
            var type: String? = null
            var emojiUrl: String? = null
            var followed: Boolean? = null
            var backgroundColor: String? = null
            reader.beginObject()

            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    0 -> {
                        // A repeated key overwrites the earlier value.
                        id = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -2
                    }

                    1 -> {
                        name = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -3
                    }

                    2 -> {
                        image = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -5
                    }

                    3 -> {
                        type = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -9
                    }

                    4 -> {
                        emojiUrl = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -17
                    }

                    5 -> {
                        followed = this.nullableBooleanAdapter.fromJson(reader)
                        // -33 is ~32, so this clears bit 5. If only followed appears, the mask
                        // ends as -1 and -33 = -33, and every other property takes its default.
                        // Those defaults are null, so an absent key and a JSON null give the same
                        // result.
                        mask0 = mask0 and -33
                    }

                    6 -> {
                        backgroundColor = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and -65
                    }
                }
            }

            reader.endObject()
            // The seven property types come in declaration order, then the primitive Int mask and
            // the default-constructor marker; a mismatch throws NoSuchMethodException.
            val localConstructor: Constructor<JarvisOnboardingLoginRecommendTopicTag> = this.constructorRef
                ?: JarvisOnboardingLoginRecommendTopicTag::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }

            // The final null fills the marker parameter. Exceptions thrown inside the constructor
            // arrive wrapped in InvocationTargetException.
            val instance: Any = localConstructor.newInstance(*arrayOf<Any?>(id, name, image, type, emojiUrl, followed, backgroundColor, mask0, null))
            val tag: JarvisOnboardingLoginRecommendTopicTag =
                instance as JarvisOnboardingLoginRecommendTopicTag
            return tag
        }
    }

    override fun toJson(writer: JsonWriter, value: JarvisOnboardingLoginRecommendTopicTag?) {
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                JarvisOnboardingLoginRecommendTopicTagJsonAdapter::class.java,
                50657
            )
        ) {
            return
        }
        // Passing a null tag throws; nullSafe() is the way to write JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Null properties are still written as JSON null, and a writer with serializeNulls off
            // omits them.
            writer.beginObject()
            writer.name("id")
            this.nullableStringAdapter.toJson(writer, value.id)
            writer.name("name")
            this.nullableStringAdapter.toJson(writer, value.name)
            writer.name("image")
            this.nullableStringAdapter.toJson(writer, value.image)
            writer.name("type")
            this.nullableStringAdapter.toJson(writer, value.type)
            writer.name("emoji_url")
            this.nullableStringAdapter.toJson(writer, value.emojiUrl)
            writer.name("followed")
            this.nullableBooleanAdapter.toJson(writer, value.followed)
            writer.name("background_color")
            this.nullableStringAdapter.toJson(writer, value.backgroundColor)
            writer.endObject()
        }
    }

    public override fun toString(): String {
        // Capacity 60 equals the result length: 21 prefix characters, 38 of class name and ')'.
        return (StringBuilder(60)).append("GeneratedJsonAdapter(").append("JarvisOnboardingLoginRecommendTopicTag").append(')').toString()
    }
}
