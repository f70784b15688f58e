/*
 * Picks the map character image to draw for a bearing. It takes the character name given or else
 * the stored one, reduces the angle to one of four orientations, and finds the style's image entry
 * whose styleId matches that name. Bitmaps the user supplied win over decoding the entry's
 * resource ids. Left-facing orientations are mirrored copies. The lazily loaded dependency proxy
 * is shared state: it only picks the default character when none is stored.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy
import com.lorvodex.redmap.basepoimap.model.CharacterOrientation
import com.lorvodex.redmap.basepoimap.model.CharacterStyle
import com.lorvodex.redmap.basepoimap.model.CharacterType
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.xhs.xhsstorage.XhsKV

/**
 * Resolved through ServiceLoader on first access and cached for all later calls; the nullable cast
 * means callers must cope with a missing service.
 */
private val iDependencyProxy by lazy {
    ServiceLoader.create(IDependencyProxy::class.java).getService() as IDependencyProxy?
}

/**
 * @param context Context
 * @param angle Float
 * @param characterStyle CharacterStyle
 * @param characterName String?
 * @return Bitmap? 表现层根据角度获取图片
 */
fun getCharacterBitmap(
    context: Context,
    angle: Float = 0f,
    characterStyle: CharacterStyle = CharacterStyle.NORMAL,
    characterName: String? = null
): Bitmap? {
    // A null name falls back to the stored choice, so callers may omit it.
    val curCharacterName = characterName ?: getSelectedCharacterName()
    val orientation = orientationForAngle(angle)

    // If no entry matches the name, imageInfo is null and every branch below yields null.
    val imageInfo = characterStyle.styleInfo.imageInfo.find { it.styleId == curCharacterName }

    // Front and back are resolved separately, so one side can come from a user bitmap and the
    // other from a decoded resource.
    val front = imageInfo?.userFrontBitmap
        ?: imageInfo?.frontSize?.let { BitmapFactory.decodeResource(context.resources, it) }
    val back = imageInfo?.userBackBitmap
        ?: imageInfo?.backSize?.let { BitmapFactory.decodeResource(context.resources, it) }

    return when (orientation) {
        CharacterOrientation.RIGHT_UP -> back ?: front
        // Left-facing poses reuse the right-facing art mirrored; each call allocates a new bitmap.
        CharacterOrientation.LEFT_UP -> back?.let { flipHorizontally(it) } ?: front?.let { flipHorizontally(it) }
        CharacterOrientation.RIGHT_DOWN -> front
        CharacterOrientation.LEFT_DOWN -> front?.let { flipHorizontally(it) }
    }
}

fun getSelectedCharacterName(): String {
    return XhsKV.getKV("red_map")
        .getString(
            "selected_character_name_key",
            when (getDependencyProxy()?.permissionRequestCode) {
                0 -> CharacterType.BOY.desc
                1 -> CharacterType.GIRL.desc
                else -> CharacterType.GOOSE.desc
            }
        )
}

fun flipHorizontally(bitmap: Bitmap): Bitmap {
    val matrix = Matrix()
    // preScale(-1, 1) mirrors across the vertical axis; createBitmap applies it with filtering
    // into a new bitmap of the same size.
    matrix.preScale(-1f, 1f)
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

/**
 * Examples: 45 gives RIGHT_UP, -45 gives LEFT_UP and -120 gives LEFT_DOWN; 0, 90, 135, -90, -200
 * and null all fall to RIGHT_DOWN.
 */
fun orientationForAngle(angle: Float?): CharacterOrientation {
    val bearing = angle ?: 0f
    return when {
        bearing > 0 && bearing < 90 -> CharacterOrientation.RIGHT_UP
        bearing >= -180 && bearing < -90 -> CharacterOrientation.LEFT_DOWN
        bearing < 0 && bearing > -90 -> CharacterOrientation.LEFT_UP
        else -> CharacterOrientation.RIGHT_DOWN
    }
}

fun getCharacterType(): CharacterType {
    // Names that match no known type, including an empty string, map to BOY.
    return when (getSelectedCharacterName()) {
        CharacterType.GIRL.desc -> CharacterType.GIRL
        CharacterType.GOOSE.desc -> CharacterType.GOOSE
        CharacterType.DINOSAUR.desc -> CharacterType.DINOSAUR
        else -> CharacterType.BOY
    }
}

fun getDependencyProxy(): IDependencyProxy? = iDependencyProxy
fun getCharacterThumbnail(
    context: Context,
    characterStyle: CharacterStyle,
    characterName: String?
): Bitmap? {
    val curCharacterName = characterName ?: getSelectedCharacterName()

    val imageInfo = characterStyle.styleInfo.imageInfo.find { it.styleId == curCharacterName }
    // The thumbnail uses the wave image, again preferring a supplied bitmap over decoding its
    // resource id.
    return imageInfo?.waveBitmap
        ?: imageInfo?.waveSize?.let {
            BitmapFactory.decodeResource(
                context.resources,
                it
            )
        }
}
