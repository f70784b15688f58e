/*
 * Converts between JSON objects and CanvasNode values with Moshi, handing each property to a
 * sub-adapter fetched once from the given Moshi instance. fromJson first lets PatchProxy answer.
 * Otherwise it reads names in any order and matches them against a fixed option list. It keeps
 * values in local variables and clears one bit of an int mask for each defaultable property it
 * sees. At the end, the mask decides between the plain constructor and Kotlin's defaults
 * constructor, which is reached by reflection, looked up once and cached. toJson writes all eleven
 * properties back under the same keys.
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

@Suppress("UNCHECKED_CAST")
public class CanvasNodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CanvasNode>() {
  /**
   * The position of each name is the index selectName returns, so the when branches in fromJson
   * depend on this exact order; the last key is lowercase dyattrs while the property is dyAttrs.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "tag", "layout", "attributes",
      "animation", "event", "track", "children", "nid", "dyattrs")

  /**
   * One String adapter serves id, type, tag and nid in both directions.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val layoutAdapter: JsonAdapter<Layout> = moshi.adapter(Layout::class.java, emptySet(),
      "layout")

  private val nodeAttributesAdapter: JsonAdapter<NodeAttributes> =
      moshi.adapter(NodeAttributes::class.java, emptySet(), "attributes")

  private val animationAdapter: JsonAdapter<Animation> = moshi.adapter(Animation::class.java,
      emptySet(), "animation")

  private val mapOfEventTypeActionAdapter: JsonAdapter<Map<EventType, Action>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, EventType::class.java,
      Action::class.java), emptySet(), "event")

  private val mapOfEventTypeAnyAdapter: JsonAdapter<Map<EventType, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,EventType::class.java, Any::class.java), emptySet(),
      "track")

  /**
   * Children are read and written through this list adapter, so nested nodes go through Moshi's
   * lookup for the CanvasNode element type.
   */
  private val listOfCanvasNodeAdapter: JsonAdapter<List<CanvasNode>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CanvasNode::class.java), emptySet(), "children")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java,String::class.java, Any::class.java), emptySet(), "dyAttrs")

  /**
   * Caches the reflective defaults constructor after its first lookup; if two threads race on that
   * lookup, each finds an equivalent constructor, so either write works.
   */
  @Volatile
  private var constructorRef: Constructor<CanvasNode>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CanvasNode").append(')') }

  override fun fromJson(reader: JsonReader): CanvasNode{
      // If PatchProxy reports the call as supported, its result is returned and none of the
      // parsing below runs.
      val patch = PatchProxy.proxy1Para(reader, this, CanvasNodeJsonAdapter::class.java, 58717)
      if (patch.isSupported) {
          return patch.result as CanvasNode
      }
      var id: String? = null
      var type: String? = null
      var tag: String? = null
      var layout: Layout? = null
      var attributes: NodeAttributes? = null
      var animation: Animation? = null
      var event: Map<EventType, Action>? = null
      var track: Map<EventType, Any>? = null
      var children: List<CanvasNode>? = null
      var nid: String? = null
      var dyAttrs: Map<String, Any>? = null
      // Starts with all bits set; bit n stands for constructor parameter n, and a bit still set
      // tells the defaults constructor to use that parameter's default. type, at bit 1, never
      // clears its bit and is checked with missingProperty instead.
      var mask0 = -1

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown names yield -1, and both the name and its whole value are skipped, so
                  // extra keys are ignored.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  // An explicit JSON null is rejected for every property rather than falling back
                  // to a default; only an absent key leads to a default.
                  id = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("id", "id", reader)
                  // -2 is ~1, clearing bit 0 for id; later branches clear their own bits the same
                  // way, e.g. -5 is ~4 for tag at bit 2 and -1025 is ~1024 for dyAttrs at bit 10.
                  mask0 = mask0 and -2
              }
              // type touches no mask bit, so a missing type is caught only when the constructor
              // arguments are built.
              1 -> type = stringAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("type", "type", reader)
              2 -> {
                  tag = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("tag", "tag", reader)
                  mask0 = mask0 and -5
              }
              3 -> {
                  layout = layoutAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("layout", "layout", reader)
                  mask0 = mask0 and -9
              }
              4 -> {
                  attributes = nodeAttributesAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("attributes", "attributes", reader)
                  mask0 = mask0 and -17
              }
              5 -> {
                  animation = animationAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("animation", "animation", reader)
                  mask0 = mask0 and -33
              }
              6 -> {
                  event = mapOfEventTypeActionAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("event", "event", reader)
                  mask0 = mask0 and -65
              }
              7 -> {
                  track = mapOfEventTypeAnyAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("track", "track", reader)
                  mask0 = mask0 and -129
              }
              8 -> {
                  children = listOfCanvasNodeAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("children", "children", reader)
                  mask0 = mask0 and -257
              }
              9 -> {
                  nid = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("nid", "nid", reader)
                  mask0 = mask0 and -513
              }
              10 -> {
                  dyAttrs = mapOfStringAnyAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("dyAttrs", "dyattrs", reader)
                  mask0 = mask0 and -1025
              }
          }
      }
      reader.endObject()
      // -2046 is -1 with bits 0 and 2 through 10 cleared (-1 minus 2045), meaning every
      // defaultable property was read; the casts below hold because each of those variables was
      // then assigned. Any missing one leaves its bit set and sends the call down the reflective
      // path.
      if (mask0 == -2046) {
          // All parameters with defaults are set, invoke the constructor directly
          return CanvasNode(
              id = id as String,
              type = type ?: throw Util.missingProperty("type", "type", reader),
              tag = tag as String,
              layout = layout as Layout,
              attributes = attributes as NodeAttributes,
              animation = animation as Animation,
              event = event as Map<EventType, Action>,
              track = track as Map<EventType, Any>,
              children = children as List<CanvasNode>,
              nid = nid as String,
              dyAttrs = dyAttrs as Map<String, Any>
          )
      } else {
          // Some defaults are needed, so the synthetic defaults constructor is invoked reflectively with the mask
          val localConstructor: Constructor<CanvasNode> = constructorRef ?:
              CanvasNode::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, String::class.java, Layout::class.java,
              NodeAttributes::class.java, Animation::class.java, Map::class.java, Map::class.java,
              List::class.java, String::class.java, Map::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }

          // Absent properties are passed as null together with the mask; the defaults constructor
          // ignores the argument wherever its bit is still set and uses the default. The trailing
          // null fills Kotlin's marker parameter for that constructor.
          return localConstructor.newInstance(
              id,
              type ?: throw Util.missingProperty("type", "type", reader),
              tag,
              layout,
              attributes,
              animation,
              event,
              track,
              children,
              nid,
              dyAttrs,
              mask0,
              /* DefaultConstructorMarker */ null
          )
      }
  }

  /**
   * Writes every property, including those equal to their defaults, in constructor order.
   */
  override fun toJson(writer: JsonWriter, value_: CanvasNode?) {
      if (PatchProxy.proxyVoid2Para(writer, value_, this, CanvasNodeJsonAdapter::class.java, 58721)) {
          return
      }

      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)

      writer.name("type")
      stringAdapter.toJson(writer, value_.type)

      writer.name("tag")
      stringAdapter.toJson(writer, value_.tag)

      writer.name("layout")
      layoutAdapter.toJson(writer, value_.layout)

      writer.name("attributes")
      nodeAttributesAdapter.toJson(writer, value_.attributes)

      writer.name("animation")
      animationAdapter.toJson(writer, value_.animation)

      writer.name("event")
      mapOfEventTypeActionAdapter.toJson(writer, value_.event)

      writer.name("track")
      mapOfEventTypeAnyAdapter.toJson(writer, value_.track)

      writer.name("children")
      listOfCanvasNodeAdapter.toJson(writer, value_.children)

      writer.name("nid")
      stringAdapter.toJson(writer, value_.nid)

      // The key matches the lowercase dyattrs option that fromJson reads, so output parses back
      // through this adapter.
      writer.name("dyattrs")
      mapOfStringAnyAdapter.toJson(writer, value_.dyAttrs)

      writer.endObject()
  }
}
