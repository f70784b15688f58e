/*
 * Models one search autocomplete suggestion mapped from JSON: its text, description, link, day and
 * night icons, an optional suggested user, highlight flags, tracking ids and activity badges.
 * Equals and hashCode compare all fifteen constructor fields. The nested User class does the same
 * over its twelve fields, one of which points back to a whole suggestion. The nested ArrowInfo
 * data class holds a string with a position, and ActivityIcon holds an icon's two image URLs with
 * a size.
 */
package com.qualenex.diandian.nordador.entry

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class SearchAutoCompleteInfo(
    @SerializedName("search_type")
    private val searchType: String = "",
    val text: String = "",
    val desc: String = "",
    @SerializedName("link")
    private val link: String = "",
    val type: String = "",
    val icon: String = "",
    @SerializedName("icon_night")
    private val iconDark: String = "",
    val user: User? = null,
    @SerializedName("highlight_flags")
    private val highlightFlags: MutableList<Boolean>? = null,
    @SerializedName("keyword")
    var searchKey: String = "",
    @SerializedName("search_cpl_id")
    var searchCplId: String = "",
    @SerializedName("word_request_id")
    var wordRequestId: String = "",
    @SerializedName("icon_after_text")
    var iconAfterText: ActivityIcon? = null,
    @SerializedName("activity_icon")
    var activityIcon: ActivityIcon? = null,
    @SerializedName("activity_tag")
    var activityTag: String? = null
) {
    /**
     * An empty companion object still lets extension functions be declared on
     * SearchAutoCompleteInfo.Companion and called through the class name.
     */
    companion object {}

    /**
     * Prints every field, with activityTag shown under the label tag.
     */
    override fun toString(): String {
        return "SearchAutoCompleteInfo(searchType=$searchType, text=$text, desc=$desc, link=$link, type=$type, icon=$icon, iconDark=$iconDark, user=$user, highlightFlags=$highlightFlags, searchKey=$searchKey, searchCplId=$searchCplId, wordRequestId=$wordRequestId, iconAfterText=$iconAfterText, activityIcon=$activityIcon, tag=$activityTag)"
    }

    /**
     * Returns the PatchProxy result when isSupported. Otherwise it compares each field in turn and
     * stops at the first difference, comparing highlightFlags element by element as lists.
     */
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, SearchAutoCompleteInfo::class.java, 89593)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true
        if (other !is SearchAutoCompleteInfo) return false
        
        if (searchType != other.searchType) return false
        if (text != other.text) return false
        if (desc != other.desc) return false
        if (link != other.link) return false
        if (type != other.type) return false
        if (icon != other.icon) return false
        if (iconDark != other.iconDark) return false
        if (user != other.user) return false
        if (highlightFlags != other.highlightFlags) return false
        if (searchKey != other.searchKey) return false
        if (searchCplId != other.searchCplId) return false
        if (wordRequestId != other.wordRequestId) return false
        if (iconAfterText != other.iconAfterText) return false
        if (activityIcon != other.activityIcon) return false
        if (activityTag != other.activityTag) return false
        
        return true
    }

    override fun hashCode(): Int {
        var result = searchType.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + iconDark.hashCode()
        // Null nested values contribute 0, so a null user and a user whose hash is 0 mix in the
        // same way.
        result = 31 * result + (user?.hashCode() ?: 0)
        result = 31 * result + (highlightFlags?.hashCode() ?: 0)
        result = 31 * result + searchKey.hashCode()
        result = 31 * result + searchCplId.hashCode()
        result = 31 * result + wordRequestId.hashCode()
        result = 31 * result + (iconAfterText?.hashCode() ?: 0)
        result = 31 * result + (activityIcon?.hashCode() ?: 0)
        result = 31 * result + (activityTag?.hashCode() ?: 0)
        return result
    }

    /**
     * Has no constructor parameters, so its fields are set after creation. toString, equals and
     * hashCode read every lateinit field and throw UninitializedPropertyAccessException if one was
     * never assigned, for example when its JSON key was absent.
     */
    class User {
        lateinit var id: String
        lateinit var name: String
        lateinit var image: String
        lateinit var desc: String

        @SerializedName("fstatus")
        private lateinit var fStatus: String

        @SerializedName("track_duration")
        private var trackDuration = 0

        @SerializedName("red_official_verified")
        private var redOfficialVerified = false

        @SerializedName("red_official_verify_type")
        private var redOfficialVerifyType = 0
        lateinit var cplId: String
        lateinit var wordRequestId: String
        @SerializedName("link")
        private lateinit var link: String
        /**
         * Points back to a whole suggestion. If that suggestion's user is this same User, equals,
         * hashCode and toString call each other without end.
         */
        var entireAcInfo: SearchAutoCompleteInfo? = null

        override fun toString(): String {
            return "User(id=$id, name=$name, image=$image, desc=$desc, fstatus=$fStatus, trackDuration=$trackDuration, redOfficialVerified=$redOfficialVerified, redOfficialVerifiedType=$redOfficialVerifyType, cplId=$cplId, wordRequestId=$wordRequestId, link=$link, entireAcInfo=$entireAcInfo)"
        }

        override fun equals(other: Any?): Boolean {
            val proxy = PatchProxy.proxy1Para(other, this, User::class.java, 89625)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            if (this === other) return true
            if (other !is User) return false
            
            if (id != other.id) return false
            if (name != other.name) return false
            if (image != other.image) return false
            if (desc != other.desc) return false
            if (fStatus != other.fStatus) return false
            if (trackDuration != other.trackDuration) return false
            if (redOfficialVerified != other.redOfficialVerified) return false
            if (redOfficialVerifyType != other.redOfficialVerifyType) return false
            if (cplId != other.cplId) return false
            if (wordRequestId != other.wordRequestId) return false
            if (link != other.link) return false
            if (entireAcInfo != other.entireAcInfo) return false
            
            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + image.hashCode()
            result = 31 * result + desc.hashCode()
            result = 31 * result + fStatus.hashCode()
            // Int fields are added directly. Booleans use Boolean.hashCode, which is 1231 for true
            // and 1237 for false.
            result = 31 * result + trackDuration
            result = 31 * result + redOfficialVerified.hashCode()
            result = 31 * result + redOfficialVerifyType
            result = 31 * result + cplId.hashCode()
            result = 31 * result + wordRequestId.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + (entireAcInfo?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Pairs a suggestion string with an Int position, defaulting to an empty string and 0. The
     * data class supplies equals, hashCode and copy.
     */
    data class ArrowInfo(
        val sugString: String = "",
        val position: Int = 0
    )

    /**
     * As this is a data class, its generated equals, hashCode and toString include the private
     * image URLs too.
     */
    data class ActivityIcon(
        @SerializedName("image_url")
        private val imageUrl: String = "",
        @SerializedName("image_url_dark")
        private val imageDarkUrl: String = "",
        val width: Int = 0,
        val height: Int = 0
    )
}
