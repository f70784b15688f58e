/*
 * Places a transparent marker on the map and builds the animated card view shown as its info
 * window. initAndShow adds the marker at latLng with the info window enabled, an alpha of 0 and a
 * bottom-centre anchor. generateInfoWindowView inflates and fills the card from the resolved
 * SuperMarkerStyle, starts chained entrance animations, and stores the view in infoWindowView.
 * refreshSelectAlpha only acts once that view exists, and destroy clears it. The marker gets no
 * view of its own from createMarkerView, and updateMarkerLayout does nothing.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.animation.Animator
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.SuperMarkerStyle
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.redmap.utils.setViewScale
import com.lorvodex.widgets.ImageInfo
import com.lorvodex.widgets.ImageStyle
import com.lorvodex.widgets.XYImageView
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYMarkerOptions

class MapSuperMarkerComponent(context: Context, map: XYMapView, info: MarkerInfo) : BaseMarkerComponent<SuperMarkerStyle>(context, map, info) {

    /**
     * Both branches add the same marker: position latLng, alpha 0, anchor (0.5, 1.0), title set to
     * the marker id, and the same info window offset. The config flag only decides whether a 1x1
     * FrameLayout is passed as the icon view.
     */
    override fun initAndShow() {
        if (RedMapConfigManager.isSuperMarkerUseEmptyView) {
            val view = FrameLayout(context)
            view.layoutParams = ViewGroup.LayoutParams(1, 1)
            // Measures and lays the placeholder out at exactly 1x1 px so it already has a size
            // when handed to the map.
            view.measure(View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            markerRef = map.addMarker(
                XYMarkerOptions()
                    .withInfoWindowEnable(true)
                    .withPosition(latLng)
                    .withAlpha(0F)
                    .withIconView(view)
                    .setAnchor(0.5f, 1.0f)
                    .withTitle(markerInfo.id)
                    .withInfoWindowOffset(
                        Pair(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -20f, Resources.getSystem().displayMetrics).toInt(),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
                        )
                    )
            )
        } else {
            markerRef = map.addMarker(
                XYMarkerOptions()
                    .withInfoWindowEnable(true)
                    .withPosition(latLng)
                    .withAlpha(0F)
                    .setAnchor(0.5f, 1.0f)
                    .withTitle(markerInfo.id)
                    .withInfoWindowOffset(
                        Pair(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -20f, Resources.getSystem().displayMetrics).toInt(),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
                        )
                    )
            )
        }
        // The safe call skips the refresh if addMarker returned null.
        markerRef?.refresh()
    }

    override fun getStyle(): SuperMarkerStyle? {
        // The as? cast yields null for any other resolved style type, which makes
        // generateInfoWindowView return null.
        return markerInfo.mapMarkerStyle.resolveStyle() as? SuperMarkerStyle
    }

    /**
     * Holds the view from the latest generateInfoWindowView call. It is null before that call and
     * after destroy.
     */
    private var infoWindowView: View? = null

    /**
     * With isUpdateIcon set, fades the card down to 0.76 only when it is currently brighter.
     * Otherwise it fades the card to getTargetAlpha when the alpha differs. Both fades take 150
     * ms, and nothing happens while no card exists.
     */
    override fun refreshSelectAlpha() {
        infoWindowView?.let {
            if (refreshParams.isUpdateIcon && it.alpha > 0.76f) {
                it.animate().alpha(0.76f).setDuration(150).start()
            }
            if (!refreshParams.isUpdateIcon && it.alpha != getTargetAlpha()) {
                it.animate().alpha(getTargetAlpha()).setDuration(150).start()
            }
        }
    }

    /**
     * Returns null when no SuperMarkerStyle resolves or mainImage is null or empty. In that case
     * no card is built and infoWindowView is left as it was.
     */
    fun generateInfoWindowView(): View? {
        val style = getStyle() ?: return null
        if (style.mainImage.isNullOrEmpty()) return null

        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied.
        val view = LayoutInflater.from(context).inflate(R.layout.redmap_super_marker_note, null)
        val textView = view.findViewById<TextView>(R.id.title)
        val bgView = view.findViewById<ConstraintLayout>(R.id.bg)
        val bgForAnim = view.findViewById<FrameLayout>(R.id.bgForAnim)
        val noteLocationIcon = view.findViewById<XYImageView>(R.id.locationIcon)
        val noteLocation = view.findViewById<TextView>(R.id.locationText)
        val noteContainer = view.findViewById<CardView>(R.id.noteImageTopContainer)
        val noteImage = view.findViewById<XYImageView>(R.id.noteImageTop)
        val noteImageBottom = view.findViewById<XYImageView>(R.id.noteImageBottom)
        val noteImageBottomMask = view.findViewById<View>(R.id.noteImageBottomMask)

        // The background resource is cleared and bgView is hidden, then shown again after 100 ms.
        bgView.setBackgroundResource(0)
        bgView.visibility = View.INVISIBLE
        // Entrance starts at 0.8 scale, 24dp lower, fully transparent. Three 150 ms steps follow
        // (450 ms total): fade in while overshooting to -6dp and 1.04, dip to 2dp and 0.98, then
        // settle at 0 and 1.
        bgForAnim.setViewScale(0.8f)
        bgForAnim.translationY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics)
        bgForAnim.alpha = 0f

        bgForAnim.animate().alpha(1.0f).translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -6f, Resources.getSystem().displayMetrics)).scaleX(1.04f).scaleY(1.04f).setDuration(150).doOnEnd {
            bgForAnim.animate().translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)).scaleX(0.98f).scaleY(0.98f).setDuration(150).doOnEnd {
                // A view's ViewPropertyAnimator keeps its listener across animate() calls.
                // Clearing it on the last step stops the previous doOnEnd action from firing again
                // and restarting the chain. The same applies to each chain below.
                bgForAnim.animate().translationY(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics)).scaleX(1f).scaleY(1f).setDuration(150).setListener(null).start()
            }.start()
        }.start()
        // No property is animated here, so the animator acts as a 100 ms timer before bgView
        // becomes visible.
        bgView.animate().setDuration(100).doOnEnd { bgView.visibility = View.VISIBLE }.start()

        // The top image card starts transparent and waits 210 ms through an empty animation. It
        // then fades in while tilting to -12°, wobbles through -5°, -9° and -7°, and settles at
        // -8°, about 1530 ms in all.
        noteContainer.alpha = 0f
        noteContainer.animate().setDuration(210).doOnEnd {
            noteContainer.animate().alpha(1.0f).rotation(-12f).setDuration(310).doOnEnd {
                noteContainer.animate().rotation(-5f).setDuration(230).doOnEnd {
                    noteContainer.animate().rotation(-9f).setDuration(210).doOnEnd {
                        noteContainer.animate().rotation(-7f).setDuration(260).doOnEnd {
                            noteContainer.animate().rotation(-8f).setDuration(310).setListener(null).start()
                        }.start()
                    }.start()
                }.start()
            }.start()
        }.start()
        noteImage.applyImageInfo(ImageInfo(url = style.mainImage, imageStyle = ImageStyle.DEFAULT))

        // Without a decorative image, both the bottom image and its mask are made INVISIBLE, so
        // they keep their layout space.
        if (style.decorativeImage.isNullOrEmpty()) {
            noteImageBottom.visibility = View.INVISIBLE
            noteImageBottomMask.visibility = View.INVISIBLE
        } else {
            // The 12dp corner radius is converted to px and truncated, e.g. 24 px at a density of
            // 2.0.
            noteImageBottom.applyImageInfo(ImageInfo(url = style.decorativeImage, imageStyle = ImageStyle.ROUNDED_RECT, cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()))
            // The bottom image and its mask run identical chains with identical timings so they
            // stay aligned. Each waits 50 ms, fades in to -22°, swings through -6°, -14° and -12°,
            // and settles at -13°, 1290 ms in all.
            noteImageBottom.alpha = 0f
            noteImageBottom.animate().setDuration(50).doOnEnd {
                noteImageBottom.animate().alpha(1.0f).rotation(-22f).setDuration(330).doOnEnd {
                    noteImageBottom.animate().rotation(-6f).setDuration(180).doOnEnd {
                        noteImageBottom.animate().rotation(-14f).setDuration(200).doOnEnd {
                            noteImageBottom.animate().rotation(-12f).setDuration(230).doOnEnd {
                                noteImageBottom.animate().rotation(-13f).setDuration(300).setListener(null).start()
                            }.start()
                        }.start()
                    }.start()
                }.start()
            }.start()

            noteImageBottomMask.alpha = 0f
            noteImageBottomMask.animate().setDuration(50).doOnEnd {
                noteImageBottomMask.animate().alpha(1.0f).rotation(-22f).setDuration(330).doOnEnd {
                    noteImageBottomMask.animate().rotation(-6f).setDuration(180).doOnEnd {
                        noteImageBottomMask.animate().rotation(-14f).setDuration(200).doOnEnd {
                            noteImageBottomMask.animate().rotation(-12f).setDuration(230).doOnEnd {
                                noteImageBottomMask.animate().rotation(-13f).setDuration(300).setListener(null).start()
                            }.start()
                        }.start()
                    }.start()
                }.start()
            }.start()
        }
        // The location icon always loads the same fixed image, whatever the style.
        noteLocationIcon.applyImageInfo(
            ImageInfo(
                "https://cdn.example/104101l031ctu8o1e1606b94i0htg0000000000b2794m2"
            )
        )
        // A null address or null info leaves the location text empty.
        noteLocation.text = style.address?.info ?: ""
        val text: String = style.title ?: ""
        val desc: String = style.subTitle ?: ""
        // boldLen and textLen are both 0 because the builder starts empty. The title gets bold and
        // the title colour, and the subtitle follows with no separator in the subtitle colour. For
        // title "Cafe" and subtitle "Open", the text is "CafeOpen": bold and title colour span
        // 0..4, subtitle colour spans 4..8. An empty title leaves zero-length spans at 0.
        val builder = SpannableStringBuilder().apply {
            val fontSpan = StyleSpan(Typeface.BOLD)
            val boldLen = length
            val textColor = SkinResourcesUtils.getSkinColor(R.color.redmap_super_marker_title_color)
            val titleColor = ForegroundColorSpan(textColor)
            val textLen = length
            append(text)
            setSpan(titleColor, textLen, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(fontSpan, boldLen, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val descColor = SkinResourcesUtils.getSkinColor(R.color.redmap_super_marker_subtitle_color)
            val descColorSpan = ForegroundColorSpan(descColor)
            val titleLen = length
            append(desc)
            setSpan(descColorSpan, titleLen, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Copies the builder into an immutable SpannedString before display.
        textView.text = SpannedString(builder)

        // Each call replaces the stored reference, so refreshSelectAlpha only affects the newest
        // card. The card starts at getTargetAlpha.
        infoWindowView = view
        view.alpha = getTargetAlpha()
        return view
    }

    /**
     * Runs the base cleanup first, then drops the card so later refreshSelectAlpha calls do
     * nothing.
     */
    override fun destroy() {
        super.destroy()
        infoWindowView = null
    }

    /**
     * Returns null, so this marker supplies no view of its own.
     */
    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        return null
    }

    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, width: Int, height: Int) {
    }
}

// Sets a listener on the animator that runs [action] when the animation ends.
private inline fun ViewPropertyAnimator.doOnEnd(crossinline action: () -> Unit): ViewPropertyAnimator =
    setListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}

        // Only the end callback runs the action, so a cancelled step stops the rest of its chain.
        override fun onAnimationEnd(animator: Animator) {
            action()
        }

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationRepeat(animator: Animator) {}
    })
