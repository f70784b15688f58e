/*
 * Converts JarvisVideoTemplateBannerModel to and from a JSON object with one key,
 * videoTemplateBanners, whose array is handled by an adapter taken from the given Moshi instance.
 * Reading records in a bit mask whether the key appeared, then builds the model through a cached
 * reflective constructor that receives the mask. Writing emits the key from the model's property.
 * Both directions first offer the call to PatchProxy.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor

internal class JarvisVideoTemplateBannerModelJsonAdapter(moshi: Moshi) :

        JsonAdapter<JarvisVideoTemplateBannerModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("videoTemplateBanners")

    private val nullableArrayOfJarvisVideoTemplateBannerAdapter: JsonAdapter<Array<JarvisVideoTemplateBanner>?> =

            moshi.adapter(Types.arrayOf(JarvisVideoTemplateBanner::class.java), emptySet(),

                    "videoTemplateBanners")

    @Throws(IOException::class)

    override fun fromJson(reader: JsonReader): JarvisVideoTemplateBannerModel {

        // When PatchProxy reports the call as supported, its result is returned as the model and
        // nothing is read here.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisVideoTemplateBannerModelJsonAdapter::class.java, 52237);

        if (patchProxyResult.isSupported) {

            return patchProxyResult.result as JarvisVideoTemplateBannerModel

        } else {

            reader.beginObject()

            var videoTemplateBanners: Array<JarvisVideoTemplateBanner>? = null

            // Bit 0 stays set while the key is absent, which tells the constructor to use the
            // property's default; any other key leaves the mask unchanged.
            var mask0 = -1

            while (reader.hasNext()) {

                when (reader.selectName(options)) {

                    0 -> {

                        videoTemplateBanners = nullableArrayOfJarvisVideoTemplateBannerAdapter.fromJson(reader)

                        // The bit is cleared even when the JSON value is null, so that null is
                        // passed on rather than replaced by the default.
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

            // Looked up once and cached in constructorRef; two threads racing on first use only
            // repeat the same lookup.
            val localConstructor: Constructor<JarvisVideoTemplateBannerModel> = this.constructorRef
                    ?: JarvisVideoTemplateBannerModel::class.java.getDeclaredConstructor(
                            Array<JarvisVideoTemplateBanner>::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }

            return localConstructor.newInstance(

                    videoTemplateBanners,

                    mask0,

                    null

            )

        }

    }

    @Throws(IOException::class)

    override fun toJson(writer: JsonWriter, value: JarvisVideoTemplateBannerModel?) {

        if (!PatchProxy.proxyVoid2Para(

                        writer,

                        value,

                        this,

                        JarvisVideoTemplateBannerModelJsonAdapter::class.java,

                        52239

                )) {

            if (value == null) {

                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

            }

            writer.beginObject()

            writer.name("videoTemplateBanners")

            nullableArrayOfJarvisVideoTemplateBannerAdapter.toJson(writer, value.videoTemplateBanners)

            writer.endObject()

        }

    }

    /**
     * Capacity 52 is the exact length of the result: 21 characters for the prefix, 30 for the
     * model name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {

        append("GeneratedJsonAdapter(").append("JarvisVideoTemplateBannerModel").append(')')

    }

    @Volatile

    private var constructorRef:

            Constructor<JarvisVideoTemplateBannerModel>? =

                    null

}
