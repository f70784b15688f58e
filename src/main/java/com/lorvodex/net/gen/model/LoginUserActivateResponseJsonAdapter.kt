/*
 * Converts LoginUserActivateResponse to and from a JSON object with Moshi. fromJson reads each key
 * and looks up its position in options. It decodes the value with one of the cached per-type
 * adapters and clears that property's bit in a mask. It then calls the class's synthetic defaults
 * constructor by reflection, so properties that were never read get their declared defaults.
 * toJson writes all twelve keys in a fixed order. The position of a name in options, its when
 * branch and its mask bit must stay aligned.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginUserActivateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginUserActivateResponse>() {
  /**
   * selectName returns a name's position in this list. For example, "userid" at index 2 drives
   * branch 2 and bit 2, so reordering names without changing both breaks the mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session", "secure_session",
      "userid", "user_token", "need_show_tag_guide", "register_time", "app_first_time",
      "last_login_type", "last_login_user", "after_register", "onboarding_flow",
      "after_register_strategy")

  /**
   * This one adapter is shared by all seven String properties, even though it is looked up under
   * the name session.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "session")

  /**
   * javaObjectType requests java.lang.Boolean, so a JSON null decodes to null instead of failing
   * as a primitive boolean would.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "needShowTagGuide")

  private val nullableLoginLastLoginUserAdapter: JsonAdapter<LoginLastLoginUser?> =
      moshi.adapter(LoginLastLoginUser::class.java, emptySet(), "lastLoginUser")

  /**
   * Types.arrayOf builds the Integer[] type, so each element of the array may itself be null.
   */
  private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int?>?> = moshi.adapter(Types.arrayOf(Int::class.javaObjectType),
      emptySet(), "onboardingFlow")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "afterRegisterStrategy")

  @Volatile
  private var constructorRef: Constructor<LoginUserActivateResponse>? = null

  override fun fromJson(reader: JsonReader): LoginUserActivateResponse {
    // Each bit cleared in mask0 marks a property read from the JSON; set bits take the default.
    var mask0 = -1
    var session: String? = null
    var secureSession: String? = null
    var userid: String? = null
    var userToken: String? = null
    var needShowTagGuide: Boolean? = null
    var registerTime: String? = null
    var appFirstTime: String? = null
    var lastLoginType: String? = null
    var lastLoginUser: LoginLastLoginUser? = null
    var afterRegister: Boolean? = null
    var onboardingFlow: Array<Int?>? = null
    var afterRegisterStrategy: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matching index in options, or -1 when the name is not listed.
      when (reader.selectName(options)) {
        0 -> {
          session = nullableStringAdapter.fromJson(reader)
          // Clearing a bit marks the property as read, even when the JSON value is null. For
          // example, reading only "session" and "userid" leaves the low bits of mask0 as 1010, so
          // the constructor fills the other ten properties from their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          secureSession = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          userToken = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          needShowTagGuide = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          registerTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          appFirstTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          lastLoginType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          lastLoginUser = nullableLoginLastLoginUserAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          afterRegister = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          onboardingFlow = nullableArrayOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          afterRegisterStrategy = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue discard both halves of an unknown entry, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature lists the twelve property types, then a primitive int mask
    // (Int::class.javaPrimitiveType), then the marker class. This matches the constructor Kotlin
    // generates for classes with default parameter values.
    val localConstructor: Constructor<LoginUserActivateResponse> = this.constructorRef
        ?: LoginUserActivateResponse::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java,
            Boolean::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, LoginLastLoginUser::class.java, Boolean::class.javaObjectType,
            Array<Int>::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // mask0 tells the constructor which arguments to replace with defaults, and the trailing null
    // fills the marker parameter.
    return localConstructor.newInstance(
        session,
        secureSession,
        userid,
        userToken,
        needShowTagGuide,
        registerTime,
        appFirstTime,
        lastLoginType,
        lastLoginUser,
        afterRegister,
        onboardingFlow,
        afterRegisterStrategy,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: LoginUserActivateResponse?) {
    // A null value throws here instead of producing JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property goes through its nullable adapter even when it is null. The writer then drops
    // the name together with the null value unless it is set to serialize nulls.
    writer.beginObject()
    writer.name("session")
    nullableStringAdapter.toJson(writer, value.session)
    writer.name("secure_session")
    nullableStringAdapter.toJson(writer, value.secureSession)
    writer.name("userid")
    nullableStringAdapter.toJson(writer, value.userid)
    writer.name("user_token")
    nullableStringAdapter.toJson(writer, value.userToken)
    writer.name("need_show_tag_guide")
    nullableBooleanAdapter.toJson(writer, value.needShowTagGuide)
    writer.name("register_time")
    nullableStringAdapter.toJson(writer, value.registerTime)
    writer.name("app_first_time")
    nullableStringAdapter.toJson(writer, value.appFirstTime)
    writer.name("last_login_type")
    nullableStringAdapter.toJson(writer, value.lastLoginType)
    writer.name("last_login_user")
    nullableLoginLastLoginUserAdapter.toJson(writer, value.lastLoginUser)
    writer.name("after_register")
    nullableBooleanAdapter.toJson(writer, value.afterRegister)
    writer.name("onboarding_flow")
    nullableArrayOfIntAdapter.toJson(writer, value.onboardingFlow)
    writer.name("after_register_strategy")
    nullableIntAdapter.toJson(writer, value.afterRegisterStrategy)
    writer.endObject()
  }

  /**
   * The capacity of 47 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 25
   * for the class name and 1 for ')'.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LoginUserActivateResponse").append(')')
    }
}
