/*
 * Describes an experience pack and links a few fixed pack IDs to bundled drawables. The flag
 * properties compare id with the companion's constants. The two lookup functions return 0 for any
 * ID that has no bundled drawable.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.R

data class ExperiencePack(
    val id: String,
    val name: String,
    val description: String = "",
    val category: String = "",
    val iconRes: Int= 0,
    val selectedIconRes: Int= 0,
    val iconUrl: String= "",
    val normalIconUrl: String= "",
    val darkIconUrl: String= "",
    val normalSelectedIconUrl: String= "",
    val darkSelectedIconUrl: String= "",
    val isOfficial: Boolean = true
){



    val isTravelPack: Boolean
        get() = id == PACK_ID_TRAVEL

    val isShoppingPack: Boolean
        get() = id == PACK_ID_SHOPPING
    val isGodCameraPack: Boolean
        get() = id == PACK_ID_GOD_CAMERA


    companion object {
        /**
         * Unlike the three pack IDs below, this ID is not UUID-shaped. It has a base icon but no
         * selected icon.
         */
        const val ID_MY_EXPERIENCE_PACK = "my_experience_pack"
        const val PACK_ID_TRAVEL = "1a7fde5b-2947-456c-9a9f-f22b15bb7128"
        const val PACK_ID_SHOPPING = "741d2fb0-75d3-4595-a45d-801fc9cbfcaf"
        const val PACK_ID_GOD_CAMERA = "e3f4b5d9-1c7a-4f92-90b1-2d3e4f56789a"

        private val ICON_MAP = mapOf(
            PACK_ID_SHOPPING to R.drawable.go_shopping,
            PACK_ID_TRAVEL to R.drawable.travel_icon,
            ID_MY_EXPERIENCE_PACK to R.drawable.my_skill
        )

        /**
         * Only shopping and travel have selected variants, so the other two IDs yield 0 here.
         */
        private val SELECTED_ICON_MAP = mapOf(
            PACK_ID_SHOPPING to R.drawable.select_go_shopping,
            PACK_ID_TRAVEL to R.drawable.select_travel_icon
        )

        /**
         * For example, getLocalIconRes(PACK_ID_GOD_CAMERA) returns 0, because ICON_MAP has no
         * entry for it.
         */
        fun getLocalIconRes(packId: String): Int {
            return ICON_MAP[packId] ?: 0
        }

        fun getLocalSelectedIconRes(packId: String): Int {
            return SELECTED_ICON_MAP[packId] ?: 0
        }

    }
}
