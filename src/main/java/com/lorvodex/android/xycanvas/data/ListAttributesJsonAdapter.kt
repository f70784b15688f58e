/*
 * Reads and writes ListAttributes as a JSON object with snake_case keys, using one nested Moshi
 * adapter per property type. fromJson matches each key by its index in options and stores the
 * value in a local. It records in a bitmask which of the twelve constructor parameters were
 * present, builds the object through either the primary or the defaults constructor, and then
 * assigns the body properties that were read. toJson writes all twenty-one keys in one fixed
 * order. Both methods first ask PatchProxy and return early when it reports that it handled the
 * call.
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

class ListAttributesJsonAdapter(moshi: Moshi) :
    JsonAdapter<ListAttributes>() {
    /**
     * selectName returns the position of the key in this list, and the when branches 0 to 20 in
     * fromJson depend on that exact order, so a new key must be appended or every branch
     * renumbered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list_item",
      "separator", "item_data", "column", "direction", "line_spacing", "item_spacing",
      "waterfall", "inset", "scroll_enable", "forbid_dup_exposed", "nested_scroll_enable",
      "background_color", "border_color", "corners", "background_color_dark",
      "border_color_dark", "gradient_color", "radius", "border_width", "visibility")

  private val nullableItemInfoAdapter: JsonAdapter<ItemInfo?> =
      moshi.adapter(ItemInfo::class.java, emptySet(), "itemInfo")

  private val nullableDecorationInfoAdapter: JsonAdapter<DecorationInfo?> =
      moshi.adapter(DecorationInfo::class.java, emptySet(), "decorationInfo")

  private val listOfMapOfAnyAnyAdapter: JsonAdapter<List<Map<Any, Any>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, Any::class.java, Any::class.java)), emptySet(), "containerData")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "column")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "lineSpacing")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "edgeInsets")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "scrollEnable")

  /**
   * javaObjectType yields an adapter for boxed Boolean, so nested_scroll_enable can hold JSON
   * null, unlike scroll_enable.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "nestedScrollingEnabled")

  private val nullableGradientAdapter: JsonAdapter<Gradient?> =
      moshi.adapter(Gradient::class.java, emptySet(), "gradient")

  private val dimensionAdapter: JsonAdapter<Dimension> =
      moshi.adapter(Dimension::class.java, emptySet(), "radius")

  private val viewVisibilityAdapter: JsonAdapter<ViewVisibility> =
      moshi.adapter(ViewVisibility::class.java, emptySet(), "visibility")

  /**
   * The reflective defaults constructor is looked up on first use and cached here; two threads may
   * both look it up, and each finds the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ListAttributes>? = null

  /**
   * The capacity 36 equals the length of the result, GeneratedJsonAdapter(ListAttributes).
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ListAttributes").append(')')
  }

  override fun fromJson(reader: JsonReader): ListAttributes {
    // If the proxy reports support, its result is returned and no JSON is consumed by this method.
    val proxy =
      PatchProxy.proxy1Para(reader, this, ListAttributesJsonAdapter::class.java, 59760)
    if (proxy.isSupported) {
      return (proxy.result as ListAttributes)
    }
    var itemInfo: ItemInfo? = null
    var decorationInfo: DecorationInfo? = null
    var containerData: List<Map<Any, Any>>? = null
    // These starting values of 0 and false are placeholders; when a key is absent its mask bit
    // stays set, and the defaults constructor replaces the placeholder with the declared default.
    var column: Int? = 0
    var direction: Int? = 0
    var lineSpacing: String? = null
    var itemSpacing: String? = null
    var waterfall: Int? = 0
    var edgeInsets: List<String>? = null
    var scrollEnable: Boolean? = false
    var enableExposedForbidDup: Boolean? = false
    var nestedScrollingEnabled: Boolean? = null
    var backgroundColor: String? = null
    var borderColor: String? = null
    var corners: List<String>? = null
    var darkBackgroundColor: String? = null
    var darkBorderColor: String? = null
    var gradient: Gradient? = null
    // Tells an explicit "gradient_color": null apart from a missing key, because gradient accepts
    // null and so cannot be checked the way the other body properties are.
    var setFlag_gradient: Boolean = false

    var radius: Dimension? = null
    var strokeWidth: Dimension? = null
    var visibility: ViewVisibility? = null
    // A cleared bit marks a constructor parameter that was present in the JSON.
    var mask0: Int = -1
    // Parameter n of the constructor owns bit 1 shl n, so itemInfo owns bit 1 and
    // nestedScrollingEnabled owns bit 2048.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The name and its value are both skipped, so that the reader stays aligned on the next
          // key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          itemInfo = nullableItemInfoAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          decorationInfo = nullableDecorationInfoAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          containerData = listOfMapOfAnyAnyAdapter.fromJson(reader)
          if (containerData == null) {
            // A JSON null for a non-null property fails with a message that names both the Kotlin
            // property and the JSON key.
            throw Util.unexpectedNull("containerData", "item_data", reader)
          }
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          column = intAdapter.fromJson(reader)
          if (column == null) {
            throw Util.unexpectedNull("column", "column", reader)
          }
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          direction = intAdapter.fromJson(reader)
          if (direction == null) {
            throw Util.unexpectedNull("direction", "direction", reader)
          }
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          lineSpacing = stringAdapter.fromJson(reader)
          if (lineSpacing == null) {
            throw Util.unexpectedNull("lineSpacing", "line_spacing", reader)
          }
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          itemSpacing = stringAdapter.fromJson(reader)
          if (itemSpacing == null) {
            throw Util.unexpectedNull("itemSpacing", "item_spacing", reader)
          }
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          waterfall = intAdapter.fromJson(reader)
          if (waterfall == null) {
            throw Util.unexpectedNull("waterfall", "waterfall", reader)
          }
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          edgeInsets = listOfStringAdapter.fromJson(reader)
          if (edgeInsets == null) {
            throw Util.unexpectedNull("edgeInsets", "inset", reader)
          }
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          scrollEnable = booleanAdapter.fromJson(reader)
          if (scrollEnable == null) {
            throw Util.unexpectedNull("scrollEnable", "scroll_enable", reader)
          }
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          enableExposedForbidDup = booleanAdapter.fromJson(reader)
          if (enableExposedForbidDup == null) {
            throw Util.unexpectedNull("enableExposedForbidDup", "forbid_dup_exposed", reader)
          }
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          // Null is accepted here, and the bit is still cleared, so an explicit null overrides any
          // declared default.
          nestedScrollingEnabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        // Keys 12 to 20 are body properties rather than constructor parameters, so they clear no
        // mask bit; a null is rejected, and absence leaves them unset.
        12 -> backgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor", "background_color", reader)
        13 -> borderColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("borderColor", "border_color", reader)
        14 -> corners = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("corners", "corners", reader)
        15 -> darkBackgroundColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("darkBackgroundColor", "background_color_dark", reader)
        16 -> darkBorderColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("darkBorderColor", "border_color_dark", reader)
        17 -> {
          gradient = nullableGradientAdapter.fromJson(reader)
          setFlag_gradient = true
        }
        18 -> radius = dimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("radius", "radius", reader)
        19 -> strokeWidth = dimensionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeWidth", "border_width", reader)
        20 -> visibility = viewVisibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility", "visibility", reader)
      }
    }
    reader.endObject()
    val localResult: ListAttributes
    // -4096 is -1 with its low twelve bits cleared, which means every constructor key was seen;
    // for example, with only list_item missing the mask is -4095 and the reflective path is taken.
    if (mask0 == -4096) {
      // The !! operators hold because each non-null value was checked for null when it was read,
      // and every key was present.
      localResult = ListAttributes(
        itemInfo = itemInfo,
        decorationInfo = decorationInfo,
        containerData = containerData!!,
        column = column!!,
        direction = direction!!,
        lineSpacing = lineSpacing!!,
        itemSpacing = itemSpacing!!,
        waterfall = waterfall!!,
        edgeInsets = edgeInsets!!,
        scrollEnable = scrollEnable!!,
        enableExposedForbidDup = enableExposedForbidDup!!,
        nestedScrollingEnabled = nestedScrollingEnabled
     )
    } else {
      var localConstructor: Constructor<ListAttributes>? = this.constructorRef
      if (localConstructor == null) {
        // This is the Kotlin defaults constructor: the twelve parameter types, then an Int mask,
        // then the marker type; it must track ListAttributes' parameter list exactly, together
        // with the arguments to newInstance below.
        localConstructor = ListAttributes::class.java.getDeclaredConstructor(
          ItemInfo::class.java,
          DecorationInfo::class.java,
          List::class.java,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          List::class.java,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaObjectType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)

        this.constructorRef = localConstructor
      }

      // The trailing mask tells the constructor which arguments to replace with defaults, and the
      // marker argument is passed as null.
      localResult = localConstructor!!.newInstance(
        itemInfo,
        decorationInfo,
        containerData,
        column,
        direction,
        lineSpacing,
        itemSpacing,
        waterfall,
        edgeInsets,
        scrollEnable,
        enableExposedForbidDup,
        nestedScrollingEnabled,
        mask0,
        null
     )
    }
    // Body properties are assigned after construction, and only when their key was read, so an
    // absent key keeps the class's own initial value.
    backgroundColor?.let { localResult.backgroundColor = it }
    borderColor?.let { localResult.borderColor = it }
    corners?.let { localResult.corners = it }
    darkBackgroundColor?.let { localResult.darkBackgroundColor = it }
    darkBorderColor?.let { localResult.darkBorderColor = it }
    // The flag lets a JSON null overwrite gradient, while a missing key leaves it untouched.
    if (setFlag_gradient) {
      localResult.gradient = gradient
    }
    radius?.let { localResult.radius = it }
    strokeWidth?.let { localResult.strokeWidth = it }
    visibility?.let { localResult.visibility = it }
    return localResult
  }

  override fun toJson(writer: JsonWriter, value_: ListAttributes?) {
      // A true result means the call was handled elsewhere, and nothing is written.
      val isOverride: Boolean =
        PatchProxy.proxyVoid2Para(writer, value_, this, ListAttributesJsonAdapter::class.java, 59769)
      if (isOverride) {
        return
      }
      // A null value is rejected; a nullSafe wrapper is needed to write JSON null for the whole
      // object.
      val value_2: ListAttributes =
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

      // Every key is written in a fixed order, including nullable ones; whether a null value
      // appears in the output depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("list_item")
      nullableItemInfoAdapter.toJson(writer, value_2.itemInfo)
      writer.name("separator")
      nullableDecorationInfoAdapter.toJson(writer, value_2.decorationInfo)
      writer.name("item_data")
      listOfMapOfAnyAnyAdapter.toJson(writer, value_2.containerData)
      writer.name("column")
      intAdapter.toJson(writer, value_2.column)
      writer.name("direction")
      intAdapter.toJson(writer, value_2.direction)
      writer.name("line_spacing")
      stringAdapter.toJson(writer, value_2.lineSpacing)
      writer.name("item_spacing")
      stringAdapter.toJson(writer, value_2.itemSpacing)
      writer.name("waterfall")
      intAdapter.toJson(writer, value_2.waterfall)
      writer.name("inset")
      listOfStringAdapter.toJson(writer, value_2.edgeInsets)
      writer.name("scroll_enable")
      booleanAdapter.toJson(writer, value_2.scrollEnable)
      writer.name("forbid_dup_exposed")
      booleanAdapter.toJson(writer, value_2.enableExposedForbidDup)
      writer.name("nested_scroll_enable")
      nullableBooleanAdapter.toJson(writer, value_2.nestedScrollingEnabled)
      writer.name("background_color")
      stringAdapter.toJson(writer, value_2.backgroundColor)
      writer.name("border_color")
      stringAdapter.toJson(writer, value_2.borderColor)
      writer.name("corners")
      listOfStringAdapter.toJson(writer, value_2.corners)
      writer.name("background_color_dark")
      stringAdapter.toJson(writer, value_2.darkBackgroundColor)
      writer.name("border_color_dark")
      stringAdapter.toJson(writer, value_2.darkBorderColor)
      writer.name("gradient_color")
      nullableGradientAdapter.toJson(writer, value_2.gradient)
      writer.name("radius")
      dimensionAdapter.toJson(writer, value_2.radius)
      writer.name("border_width")
      dimensionAdapter.toJson(writer, value_2.strokeWidth)
      writer.name("visibility")
      viewVisibilityAdapter.toJson(writer, value_2.visibility)
      writer.endObject()
  }
}
