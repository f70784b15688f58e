/*
 * Defines the user-location marker styles, each exposing a UserLocStyleInfo that pairs one layout
 * with one image set per character. NORMAL, RUNNING and CYCLING build their info inside a run
 * block once, when the object is first initialised, and reuse it afterwards. CUSTOM wraps an info
 * supplied by the caller. The built-in layouts take their anchors and sizes from the top-level
 * values in CharacterStyleKt. Every built-in list holds one entry per CharacterType, keyed by the
 * type's desc string.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.redmap.R

sealed class CharacterStyle {

    /**
     * Each subclass supplies this info: the singletons return the value they computed at
     * initialisation, and CUSTOM returns its constructor argument.
     */
    abstract val styleInfo: UserLocStyleInfo

    object NORMAL : CharacterStyle() {
        /**
         * The run result is stored in the property, so the list and layout are created only once
         * and then shared by every reader of NORMAL.
         */
        override val styleInfo: UserLocStyleInfo = run {
            // Of the built-in layouts, only NORMAL passes true as the last argument; RUNNING and
            // CYCLING pass false with the same anchors.
            val layoutInfo = UserLocLayoutInfo(
                    bottomAnchor, centerAnchor, normalSize, dotSize, true)
            val imageInfoList = arrayListOf<LocationImageInfo>()
            // Entries go in BOY, GIRL, GOOSE, DINOSAUR order; the first is keyed "boy", taken from
            // CharacterType.BOY.desc.
            imageInfoList.add(LocationImageInfo(CharacterType.BOY.desc).apply {
                // These fields hold drawable resource ids; NORMAL is the only style that also sets
                // a back image.
                frontSize = R.drawable.red_map_user_boy
                backSize = R.drawable.red_map_user_boy_back
                waveSize = R.drawable.red_map_ripple
            })

            imageInfoList.add(LocationImageInfo(CharacterType.GIRL.desc).apply {
                frontSize = R.drawable.red_map_user_girl
                backSize = R.drawable.red_map_user_girl_back
                waveSize = R.drawable.red_map_ripple
            })

            imageInfoList.add(LocationImageInfo(CharacterType.GOOSE.desc).apply {
                frontSize = R.drawable.red_map_user_goose
                backSize = R.drawable.red_map_user_goose_back
                // In all three built-in styles, goose uses its own ripple drawable, while the
                // other characters share red_map_ripple.
                waveSize = R.drawable.red_map_ripple_goose
            })

            imageInfoList.add(LocationImageInfo(CharacterType.DINOSAUR.desc).apply {
                frontSize = R.drawable.red_map_user_dinosaur
                backSize = R.drawable.red_map_user_dinosaur_back
                waveSize = R.drawable.red_map_ripple
            })
            UserLocStyleInfo(layoutInfo, imageInfoList)
        }
    }

    object RUNNING : CharacterStyle() {
        override val styleInfo: UserLocStyleInfo = run {
            val layoutInfo = UserLocLayoutInfo(
                    bottomAnchor, centerAnchor, normalSize, dotSize, false)
            val imageInfoList = arrayListOf<LocationImageInfo>()
            // No backSize is assigned here, so it keeps whatever default LocationImageInfo gives
            // it.
            imageInfoList.add(LocationImageInfo(CharacterType.BOY.desc).apply {
                frontSize = R.drawable.red_map_sport_running_boy
                waveSize = R.drawable.red_map_ripple
            })

            imageInfoList.add(LocationImageInfo(CharacterType.GIRL.desc).apply {
                frontSize = R.drawable.red_map_sport_running_girl
                waveSize = R.drawable.red_map_ripple
            })

            imageInfoList.add(LocationImageInfo(CharacterType.GOOSE.desc).apply {
                frontSize = R.drawable.red_map_sport_running_goose
                waveSize = R.drawable.red_map_ripple_goose
            })

            imageInfoList.add(LocationImageInfo(CharacterType.DINOSAUR.desc).apply {
                frontSize = R.drawable.red_map_sport_running_dinosaur
                waveSize = R.drawable.red_map_ripple
            })
            UserLocStyleInfo(layoutInfo, imageInfoList)
        }
    }

    object CYCLING : CharacterStyle() {
        override val styleInfo: UserLocStyleInfo = run {
            val layoutInfo = UserLocLayoutInfo(
                    bottomAnchor, centerAnchor, Size(60f, 80f), dotSize, false)
            val imageInfoList = arrayListOf<LocationImageInfo>()
            imageInfoList.add(LocationImageInfo(CharacterType.BOY.desc).apply {
                frontSize = R.drawable.red_map_sport_cycling_boy
                waveSize = R.drawable.red_map_ripple
            })

            imageInfoList.add(LocationImageInfo(CharacterType.GIRL.desc).apply {
                frontSize = R.drawable.red_map_sport_cycling_girl
                waveSize = R.drawable.red_map_ripple
            })

            imageInfoList.add(LocationImageInfo(CharacterType.GOOSE.desc).apply {
                frontSize = R.drawable.red_map_sport_cycling_goose
                waveSize = R.drawable.red_map_ripple_goose
            })

            imageInfoList.add(LocationImageInfo(CharacterType.DINOSAUR.desc).apply {
                frontSize = R.drawable.red_map_sport_cycling_dinosaur
                waveSize = R.drawable.red_map_ripple
            })
            UserLocStyleInfo(layoutInfo, imageInfoList)
        }
    }

    /**
     * Being a class rather than an object, each CUSTOM instance carries its own info, returned as
     * given on every read.
     */
    class CUSTOM(private val style: UserLocStyleInfo) : CharacterStyle() {
        override val styleInfo: UserLocStyleInfo
            get() = style
    }
}
