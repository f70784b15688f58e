/*
 * Fills one album row from an AlbumBean and sends taps on that row to the presenter. It is a plain
 * class that holds a row view, not a RecyclerView holder. It loads the cover from a local file
 * path into a SimpleDraweeView as a 50dp square with 4dp rounded corners. It also sets the title
 * and the item count text. Both sizes are converted with the system display metrics, not the
 * view's own context.
 */
package com.lorvodex.xhs.v2.album.ui.view.adapter.holder

import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.meltezo.bitmap_utils.loadUriImage
import com.meltezo.bitmap_utils.model.ImageExtensionInfo
import com.lorvodex.widgets.ImageStyle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.ui.view.XhsAlbumPresent
import java.io.File

class AlbumViewHolder(val itemView: View, val presenter: XhsAlbumPresent) {
    /**
     * 50dp converted to pixels and cut to an Int: at density 3.0 this is 150.
     */
    val COVER_SIZE =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()

    fun bind(album: AlbumBean) {
        if (PatchProxy.proxyVoid1Para(album, this, AlbumViewHolder::class.java, 6867)) {
            return
        }
        val coverPath = album.coverPath
        // coverPath is treated as a file system path and turned into a file URI.
        val uri = Uri.fromFile(File(coverPath))

        // The views are looked up again on every bind, not cached in fields.
        itemView.findViewById<SimpleDraweeView>(R.id.cover)
            .loadUriImage(
                uri = uri,
                requiredWidth = COVER_SIZE,
                requiredHeight = COVER_SIZE,
                extensionInfo = ImageExtensionInfo(
                    imageStyle = ImageStyle.ROUNDED_RECT,
                    cornerRadius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
                    ).toInt(),
                    autoPlayAnimations = true,
                    enableFadeAnimation = false
                )

            )

        itemView.findViewById<TextView>(R.id.albumTitle).text = album.displayName
        itemView.findViewById<TextView>(R.id.albumNum).text = album.count.toString()
        // Each bind replaces the click listener, so a reused row view always selects the album it
        // was last bound to.
        itemView.setOnClickListener {
            // Even the click handler checks PatchProxy first, passing the album and the clicked
            // view.
            if (PatchProxy.proxyVoid3Para(this, album, it, null, AlbumViewHolder::class.java, 6870)) {
                return@setOnClickListener
            }
            presenter.selectAlbum(album)
        }
    }


}
