/*
 * Converts JSON objects to and from CommentCommentInfo with Moshi. fromJson reads each name
 * through a fixed options table and hands the value to a per-type delegate adapter. It keeps each
 * value in a local variable and clears one bit in an int mask for each optional property it sees.
 * After the object ends, it builds the instance through a reflectively found constructor that
 * takes the 25 values plus that mask, so properties never seen keep their declared defaults.
 * toJson writes the same 25 names in a fixed order, and the delegate adapters and cached
 * constructor are created once and shared by every call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier")
public class CommentCommentInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentCommentInfo>() {
  /**
   * selectName returns the position of a name in this list, so the when branches in fromJson
   * depend on this exact order; inserting a name in the middle would shift every later index and
   * its mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "friend_liked_msg",
      "show_tags", "at_users", "id", "hash_tags", "like_count", "liked", "note_id",
      "priority_sub_comment_user", "priority_sub_comments", "score", "status", "sub_comment_count",
      "sub_comments", "time", "user", "target_comment", "track_id", "show_type", "tags_type",
      "ip_location", "comment_extra_info", "comment_type", "pictures")

  /**
   * Used for content and friend_liked_msg, which must not be null, and fromJson turns a JSON null
   * from it into an error; the trailing string argument here and in the other lookups only names
   * the property in Moshi's messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  private val arrayOfStringAdapter: JsonAdapter<Array<String>> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "showTags")

  private val nullableArrayOfCommentCommentUserAdapter: JsonAdapter<Array<CommentCommentUser>?> =
      moshi.adapter(Types.arrayOf(CommentCommentUser::class.java), emptySet(), "atUsers")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableArrayOfCommentHashTagAdapter: JsonAdapter<Array<CommentHashTag>?> =
      moshi.adapter(Types.arrayOf(CommentHashTag::class.java), emptySet(), "hashTags")

  /**
   * This adapter uses the boxed Integer type so that a JSON null can be held as null, and the same
   * instance serves like_count, score, status and sub_comment_count.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "likeCount")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "liked")

  /**
   * Shared by priority_sub_comments and sub_comments, whose elements are this same type, so nested
   * replies are decoded recursively through an adapter for CommentCommentInfo.
   */
  private val nullableArrayOfCommentCommentInfoAdapter: JsonAdapter<Array<CommentCommentInfo>?> =
      moshi.adapter(Types.arrayOf(CommentCommentInfo::class.java), emptySet(),
      "prioritySubComments")

  private val nullableCommentCommentUserAdapter: JsonAdapter<CommentCommentUser?> =
      moshi.adapter(CommentCommentUser::class.java, emptySet(), "user")

  private val nullableCommentCommentInfoTargetCommentAdapter:
      JsonAdapter<CommentCommentInfoTargetComment?> =
      moshi.adapter(CommentCommentInfoTargetComment::class.java, emptySet(), "targetComment")

  private val nullableArrayOfCommentCommentInfoTagsTypeAdapter:
      JsonAdapter<Array<CommentCommentInfoTagsType>?> =
      moshi.adapter(Types.arrayOf(CommentCommentInfoTagsType::class.java), emptySet(), "tagsType")

  private val nullableCommentCommentInfoCommentExtraInfoAdapter:
      JsonAdapter<CommentCommentInfoCommentExtraInfo?> =
      moshi.adapter(CommentCommentInfoCommentExtraInfo::class.java, emptySet(), "commentExtraInfo")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "commentType")

  private val nullableArrayOfCommentCommentInfoPicturesAdapter:
      JsonAdapter<Array<CommentCommentInfoPictures>?> =
      moshi.adapter(Types.arrayOf(CommentCommentInfoPictures::class.java), emptySet(), "pictures")

  @Volatile
  private var constructorRef: Constructor<CommentCommentInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CommentCommentInfo)"

  /**
   * Throws through Util.unexpectedNull when a required name holds JSON null and through
   * Util.missingProperty when it never appears; a repeated name simply overwrites the earlier
   * value.
   */
  public override fun fromJson(reader: JsonReader): CommentCommentInfo {
    // Every slot starts as null so fromJson can tell afterwards which required values never
    // arrived.
    var content: String? = null
    var friendLikedMsg: String? = null
    var showTags: Array<String>? = null
    var atUsers: Array<CommentCommentUser>? = null
    var id: String? = null
    var hashTags: Array<CommentHashTag>? = null
    var likeCount: Int? = null
    var liked: Boolean? = null
    var noteId: String? = null
    var prioritySubCommentUser: String? = null
    var prioritySubComments: Array<CommentCommentInfo>? = null
    var score: Int? = null
    var status: Int? = null
    var subCommentCount: Int? = null
    var subComments: Array<CommentCommentInfo>? = null
    var time: String? = null
    var user: CommentCommentUser? = null
    var targetComment: CommentCommentInfoTargetComment? = null
    var trackId: String? = null
    var showType: String? = null
    var tagsType: Array<CommentCommentInfoTagsType>? = null
    var ipLocation: String? = null
    var commentExtraInfo: CommentCommentInfoCommentExtraInfo? = null
    var commentType: BigDecimal? = null
    var pictures: Array<CommentCommentInfoPictures>? = null
    // A cleared bit marks a property that was read, so the constructor does not apply its default.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Bits 0 to 2, for content, friend_liked_msg and show_tags, are never cleared, because
        // these three have no default and are passed as checked non-null values.
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)

        1 -> friendLikedMsg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("friendLikedMsg",
            "friend_liked_msg", reader)

        2 -> showTags = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showTags",
            "show_tags", reader)

        3 -> {
          atUsers = nullableArrayOfCommentCommentUserAdapter.fromJson(reader)
          // Clearing bit 3 even when the value is JSON null makes the constructor use the explicit
          // null instead of the property's default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          hashTags = nullableArrayOfCommentHashTagAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          likeCount = nullableIntAdapter.fromJson(reader)
          // Example: an object with only like_count and pictures clears bits 6 and 24, so mask0
          // goes from 0xffffffff to 0xfeffffbf; every other optional property then keeps its
          // default.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          liked = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          noteId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          prioritySubCommentUser = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          prioritySubComments = nullableArrayOfCommentCommentInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          score = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          status = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          subCommentCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          subComments = nullableArrayOfCommentCommentInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          time = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          user = nullableCommentCommentUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          targetComment = nullableCommentCommentInfoTargetCommentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          trackId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          showType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          tagsType = nullableArrayOfCommentCommentInfoTagsTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          ipLocation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          commentExtraInfo = nullableCommentCommentInfoCommentExtraInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          commentType = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          pictures = nullableArrayOfCommentCommentInfoPicturesAdapter.fromJson(reader)
          // Bit 24 is the highest one used; bits 25 to 31 stay set whatever the input holds.
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be consumed before its value; skipValue then discards a whole nested
          // object or array, so unknown keys are ignored rather than rejected, unless the reader
          // itself is set to fail on unknown names.
          reader.skipValue()
        }
      }
    }
    // endObject must follow the loop so the reader is positioned past this object for whatever
    // reads next, such as the enclosing array of sub-comments.
    reader.endObject()
    // The parameter list mirrors the properties, then an int for the mask and
    // Util.DEFAULT_CONSTRUCTOR_MARKER; this is the synthetic constructor Kotlin emits for a class
    // with default arguments, which applies the default to each parameter whose mask bit is set.
    val localConstructor: Constructor<CommentCommentInfo> = this.constructorRef
        ?: CommentCommentInfo::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Array<String>::class.java, Array<CommentCommentUser>::class.java,
        String::class.java, Array<CommentHashTag>::class.java, Int::class.javaObjectType,
        Boolean::class.javaObjectType, String::class.java, String::class.java,
        Array<CommentCommentInfo>::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, Array<CommentCommentInfo>::class.java, String::class.java,
        CommentCommentUser::class.java, CommentCommentInfoTargetComment::class.java,
        String::class.java, String::class.java, Array<CommentCommentInfoTagsType>::class.java,
        String::class.java, CommentCommentInfoCommentExtraInfo::class.java, BigDecimal::class.java,
        Array<CommentCommentInfoPictures>::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments go in declaration order, with the mask second to last and null for the marker
    // slot; the three required values are checked here, after the whole object has been read, so
    // missingProperty can only fire once the object is complete.
    return localConstructor.newInstance(
        content ?: throw Util.missingProperty("content", "content", reader),
        friendLikedMsg ?: throw Util.missingProperty("friendLikedMsg", "friend_liked_msg", reader),
        showTags ?: throw Util.missingProperty("showTags", "show_tags", reader),
        atUsers,
        id,
        hashTags,
        likeCount,
        liked,
        noteId,
        prioritySubCommentUser,
        prioritySubComments,
        score,
        status,
        subCommentCount,
        subComments,
        time,
        user,
        targetComment,
        trackId,
        showType,
        tagsType,
        ipLocation,
        commentExtraInfo,
        commentType,
        pictures,
        mask0,
        null
    )
  }

  /**
   * Every property is written with its own adapter; the writer, not this method, decides whether a
   * null optional value appears as null or is left out, according to its serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: CommentCommentInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in the order of the options table regardless of the order they were read
    // in.
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("friend_liked_msg")
    stringAdapter.toJson(writer, value.friendLikedMsg)
    writer.name("show_tags")
    arrayOfStringAdapter.toJson(writer, value.showTags)
    writer.name("at_users")
    nullableArrayOfCommentCommentUserAdapter.toJson(writer, value.atUsers)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("hash_tags")
    nullableArrayOfCommentHashTagAdapter.toJson(writer, value.hashTags)
    writer.name("like_count")
    nullableIntAdapter.toJson(writer, value.likeCount)
    writer.name("liked")
    nullableBooleanAdapter.toJson(writer, value.liked)
    writer.name("note_id")
    nullableStringAdapter.toJson(writer, value.noteId)
    writer.name("priority_sub_comment_user")
    nullableStringAdapter.toJson(writer, value.prioritySubCommentUser)
    writer.name("priority_sub_comments")
    nullableArrayOfCommentCommentInfoAdapter.toJson(writer, value.prioritySubComments)
    writer.name("score")
    nullableIntAdapter.toJson(writer, value.score)
    writer.name("status")
    nullableIntAdapter.toJson(writer, value.status)
    writer.name("sub_comment_count")
    nullableIntAdapter.toJson(writer, value.subCommentCount)
    writer.name("sub_comments")
    nullableArrayOfCommentCommentInfoAdapter.toJson(writer, value.subComments)
    writer.name("time")
    nullableStringAdapter.toJson(writer, value.time)
    writer.name("user")
    nullableCommentCommentUserAdapter.toJson(writer, value.user)
    writer.name("target_comment")
    nullableCommentCommentInfoTargetCommentAdapter.toJson(writer, value.targetComment)
    writer.name("track_id")
    nullableStringAdapter.toJson(writer, value.trackId)
    writer.name("show_type")
    nullableStringAdapter.toJson(writer, value.showType)
    writer.name("tags_type")
    nullableArrayOfCommentCommentInfoTagsTypeAdapter.toJson(writer, value.tagsType)
    writer.name("ip_location")
    nullableStringAdapter.toJson(writer, value.ipLocation)
    writer.name("comment_extra_info")
    nullableCommentCommentInfoCommentExtraInfoAdapter.toJson(writer, value.commentExtraInfo)
    writer.name("comment_type")
    nullableBigDecimalAdapter.toJson(writer, value.commentType)
    writer.name("pictures")
    nullableArrayOfCommentCommentInfoPicturesAdapter.toJson(writer, value.pictures)
    writer.endObject()
  }
}
