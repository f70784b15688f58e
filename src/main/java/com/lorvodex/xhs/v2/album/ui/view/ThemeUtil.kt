/*
 * Picks the album's drawable and color resources by theme name and shows a blocking tip dialog. A
 * theme is an AlbumTheme bundle of five resource ids for the select badge, confirm button and
 * thumbnail. Names map to fixed bundles, and unknown names fall back to the default. The tip
 * dialog inflates its own layout, fills in the message, and can only be closed by its button.
 */
package com.lorvodex.xhs.v2.album.ui.view

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.lorvodex.xhs.album.R

object ThemeUtil {
    /**
     * Each field has a default, so AlbumTheme() gives the default theme. The preset themes pass
     * ids by position, so reordering these parameters would swap resources.
     */
    data class AlbumTheme(
        @DrawableRes val album_v2_image_select_bg: Int = R.drawable.album_v2_image_select_bg,
        @ColorRes val album_v2_image_select_text_color: Int = R.color.album_v2_confirm_text_color,
        @DrawableRes val album_v2_confirm_bg: Int = R.drawable.album_v2_confirm_bg,
        @ColorRes val album_v2_confirm_text_color: Int = R.color.album_v2_confirm_text_color,
        @DrawableRes val album_v2_thumbnail_bg: Int = R.drawable.album_v2_thumbnail_bg
    )

    val DEFAULT_THEME = AlbumTheme()
    private val CLUB_THEME = AlbumTheme(
        R.drawable.album_v2_image_select_bg_club,
        R.color.xhsTheme_colorGrayLevel1,
        R.drawable.album_v2_confirm_bg_club,
        R.color.xhsTheme_colorGrayLevel1,
        R.drawable.album_v2_thumbnail_bg_club
    )
    private val HEY_THEME = AlbumTheme(
        R.drawable.album_v2_image_select_bg_club,
        R.color.xhsTheme_colorGrayLevel1,
        R.drawable.album_v2_confirm_bg_hey,
        R.color.xhsTheme_colorGrayLevel1,
        R.drawable.album_v2_thumbnail_bg_hey
    )

    /**
     * Matching is exact and case-sensitive; "Club", an empty string or any other name gets
     * DEFAULT_THEME.
     */
    fun getThemeByName(themeName: String): AlbumTheme {
        return when (themeName) {
            "club" -> CLUB_THEME
            "hey" -> HEY_THEME
            else -> DEFAULT_THEME
        }
    }

    fun showIllegalVideoTip(baseActivity: Activity, tip: String) {
        val dialog = Dialog(baseActivity)
        // The message TextView and button are looked up in this layout, so it must contain both
        // ids.
        dialog.setContentView(R.layout.album_illegal_video_tip_layout)
        (dialog.findViewById(R.id.albumIllegalVideoTipMsg) as TextView).text = tip
        (dialog.findViewById(R.id.albumIllegalVideoTipBtn) as Button).setOnClickListener { v ->
            dismissDialog(
                dialog,
                v
            )
        }
        // Touching outside does not close the dialog; the button is the intended way out.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun dismissDialog(dialog: Dialog, v: View) {
        dialog.dismiss()
    }
}
