/*
 * Converts JarvisPageSearchRes to and from a JSON object with five known array keys, delegating
 * each array to a nested adapter from Moshi. fromJson returns PatchProxy's result when it reports
 * isSupported. Otherwise it reads each key into a local and clears that key's bit in a mask, then
 * passes values and mask to a reflective constructor cached in constructorRef. toJson checks
 * PatchProxy, then writes all five keys in declaration order.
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

public class JarvisPageSearchResJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisPageSearchRes>() {
    /**
     * The index of each name equals the property's position and the mask bit it clears:
     * "goods_order" is index 3 and clears bit 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("locations", "users", "goods",
        "goods_order", "goods_seller")

    private val nullableArrayOfJarvisLocationDescInfoAdapter:
            JsonAdapter<Array<JarvisLocationDescInfo>?> =
        moshi.adapter(Types.arrayOf(JarvisLocationDescInfo::class.java), emptySet(),
        "locations")

    private val nullableArrayOfJarvisCapaUserInfoAdapter: JsonAdapter<Array<JarvisCapaUserInfo>?> =
        moshi.adapter(Types.arrayOf(JarvisCapaUserInfo::class.java), emptySet(), "users")

    /**
     * One adapter serves all three JarvisCapaGoodInfo arrays, so goods, goods_order and
     * goods_seller are read and written identically.
     */
    private val nullableArrayOfJarvisCapaGoodInfoAdapter: JsonAdapter<Array<JarvisCapaGoodInfo>?> =
        moshi.adapter(Types.arrayOf(JarvisCapaGoodInfo::class.java), emptySet(), "goods")

    @Volatile
    private var constructorRef: Constructor<JarvisPageSearchRes>? = null

    @kotlin.Suppress(names = arrayOf("unchecked"))
    override fun fromJson(reader: JsonReader): JarvisPageSearchRes {
        val patchProxy1Para1 =
            PatchProxy.proxy1Para(reader,this, JarvisPageSearchResJsonAdapter::class.java, 51568)
        if (patchProxy1Para1.isSupported) return patchProxy1Para1.result as JarvisPageSearchRes
        reader.beginObject()
        var locations: Array<JarvisLocationDescInfo>?= null
        var users: Array<JarvisCapaUserInfo>?= null
        var goods: Array<JarvisCapaGoodInfo>?= null
        var goodsOrder: Array<JarvisCapaGoodInfo>?= null
        var goodsSeller1: Array<JarvisCapaGoodInfo>?= null
        // Starts with every bit set. For JSON holding only "users", the mask ends as 0xfffffffd,
        // and bits 0, 2, 3 and 4 stay set, so those four properties take their null defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped whole, name and value, keeping the reader on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    locations = nullableArrayOfJarvisLocationDescInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    users = nullableArrayOfJarvisCapaUserInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    goods = nullableArrayOfJarvisCapaGoodInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    goodsOrder = nullableArrayOfJarvisCapaGoodInfoAdapter.fromJson(reader)
                    // 0xfffffff7 has only bit 3 clear, marking goodsOrder as present.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A repeated key overwrites the earlier value; its bit is already clear.
                    goodsSeller1 = nullableArrayOfJarvisCapaGoodInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic defaults constructor takes the bit mask of absent fields.
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // The parameter types must match the five arrays, then the Int mask and the marker, in
            // the same order as the values passed below.
            localConstructor = JarvisPageSearchRes::class.java.getDeclaredConstructor(
                Array<JarvisLocationDescInfo>::class.java, Array<JarvisCapaUserInfo>::class.java,
                Array<JarvisCapaGoodInfo>::class.java, Array<JarvisCapaGoodInfo>::class.java,
                Array<JarvisCapaGoodInfo>::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The values follow the Options order, and the trailing null fills the marker parameter.
        return localConstructor!!.newInstance(locations, users, goods, goodsOrder, goodsSeller1,
            mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisPageSearchRes?) {
        if (PatchProxy.proxyVoid2Para(writer, value,
                this@JarvisPageSearchResJsonAdapter, JarvisPageSearchResJsonAdapter::class.java,
                51571)) return
        // Null is rejected because an object is always written; nullSafe must handle null before
        // this point.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written even for null arrays; whether a null then appears depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("locations")
        nullableArrayOfJarvisLocationDescInfoAdapter.toJson(writer, value.locations)
        writer.name("users")
        nullableArrayOfJarvisCapaUserInfoAdapter.toJson(writer, value.users)
        writer.name("goods")
        nullableArrayOfJarvisCapaGoodInfoAdapter.toJson(writer, value.goods)
        writer.name("goods_order")
        nullableArrayOfJarvisCapaGoodInfoAdapter.toJson(writer, value.goodsOrder)
        writer.name("goods_seller")
        nullableArrayOfJarvisCapaGoodInfoAdapter.toJson(writer, value.goodsSeller)
        writer.endObject()
    }

    /**
     * Capacity 41 is exactly the length of "GeneratedJsonAdapter(JarvisPageSearchRes)": 21 + 19 +
     * 1.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("JarvisPageSearchRes").append(')') }
}
