/*
 * Binds a ChatAnswerLink item into a list row made of an optional text block with icon, title and
 * subtitle, an optional content line, and a tappable link that opens through ACTION_VIEW.
 * MultiType calls onCreateViewHolder to inflate the layout binding for each new holder and
 * onBindViewHolder for each item shown. Because holders are reused, each check sets visibility on
 * both its paths, so a previous item's views do not carry over. The link text may be shortened for
 * display, while a tap always opens the full link.
 */
package com.qualenex.diandian.viewholder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.setMarginStart
import com.qualenex.diandian.databinding.ChatAnswerLinkLayoutBinding
import com.qualenex.diandian.model.ChatAnswerLink

class ChatAnswerLinkViewBinder :
    ItemViewBinder<ChatAnswerLink, ChatAnswerLinkViewBinder.ChatAnswerLinkViewHolder>() {

    class ChatAnswerLinkViewHolder(
        val binding: ChatAnswerLinkLayoutBinding,
    ) : ChatBaseViewHolder<ChatAnswerLink>(binding.root) {
        override fun getSelectableViews(): List<View> {
            return listOf(itemView)
        }

        fun bindItem(itemData: ChatAnswerLink) {
            super.bind(itemData)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerLinkViewBinder.ChatAnswerLinkViewHolder {
        val binding: ChatAnswerLinkLayoutBinding =
            ChatAnswerLinkLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerLinkViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerLinkViewHolder, item: ChatAnswerLink) {
        holder.bindItem(item)
        val binding = holder.binding
        // When both title and subtitle are empty, the whole container is hidden, including the
        // icon even if iconUrl is set.
        if (item.title.isNullOrEmpty() && item.subTitle.isNullOrEmpty()) {
            binding.textContainer.visibility = View.GONE
        } else {
            binding.textContainer.visibility = View.VISIBLE
            if (item.title.isNullOrEmpty()) {
                binding.titleView.visibility = View.GONE
            } else {
                binding.titleView.visibility = View.VISIBLE
                binding.titleView.text = item.title
            }
            if (item.subTitle.isNullOrEmpty()) {
                binding.subTitleView.visibility = View.GONE
            } else {
                binding.subTitleView.visibility = View.VISIBLE
                binding.subTitleView.text = item.subTitle
            }
            // This check runs only when the container is shown.
            if (item.iconUrl.isNullOrEmpty()) {
                binding.iconView.visibility = View.GONE
                // With no icon, the text starts at the container's edge.
                binding.titleView.setMarginStart(0)
                binding.subTitleView.setMarginStart(0)
            } else {
                binding.iconView.visibility = View.VISIBLE
                binding.iconView.setImageURI(item.iconUrl.orEmpty())
                // The 12 dp is converted with the system display metrics, so at density 3.0 the
                // margin becomes 36 px.
                val iconMargin = 12f
                binding.titleView.setMarginStart(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, Resources.getSystem().displayMetrics).toInt()
                )
                binding.subTitleView.setMarginStart(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, Resources.getSystem().displayMetrics).toInt()
                )
            }
        }
        if (item.content.isNullOrEmpty()) {
            binding.contentView.visibility = View.GONE
        } else {
            binding.contentView.visibility = View.VISIBLE
            binding.contentView.text = item.content
        }
        // Links longer than 30 characters show their first 30 characters plus "...", so a
        // 45-character link is displayed as 33 characters.
        val shortText = if (item.link.length > 30) {
            item.link.substring(0, 30) + "..."
        } else {
            item.link
        }
        val spannable = SpannableString(shortText)
        spannable.setSpan(
            object: ClickableSpan() {
                override fun onClick(widget: View) {
                    // The click uses the full item.link, not the shortened display text.
                    val uri = Uri.parse(item.link)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        widget.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app can open this link; the tap is ignored.
                    }
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The span paints the link in a fixed light blue with no underline, whatever
                    // the TextView's own link styling.
                    ds.color = Color.parseColor("#8AB9FF")
                    ds.isUnderlineText = false
                }
            },
            0,
            spannable.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.linkView.text = spannable
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // link does nothing.
        binding.linkView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the colored background a tapped span would otherwise show.
        binding.linkView.highlightColor = Color.TRANSPARENT;
    }


}
