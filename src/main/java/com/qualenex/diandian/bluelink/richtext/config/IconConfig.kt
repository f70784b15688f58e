/*
 * Holds an icon's id, type and Android resource id, read from JSON and parcelable; isIconFont
 * tests the type.
 */
package com.qualenex.diandian.bluelink.richtext.config

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
public class IconConfig(
    @SerializedName("icon_id")
    public val iconId : String? = null,
    @SerializedName("icon_type")
    public val iconType : String,
    @SerializedName("android_resource_id")
    public val androidResourceId : String? = null,
) : Parcelable {
    /**
     * Exact, case-sensitive match: "Icon_Font" returns false.
     */
    public fun isIconFont():Boolean = iconType =="icon_font"
}
