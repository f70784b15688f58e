/*
 * Gives a list or card item typed access to the item_featured_note_card_layout views: two
 * GlideImageView images, a like icon with its count, name, title and description texts, and two
 * LinearLayout groups. Only the three-argument inflate is offered, which suits callers that
 * inflate into a parent such as a list container, and it routes the new root through bind. bind
 * resolves nine children by ID and throws at the first one absent, while the root itself fills
 * both rootLayout and containerLayout. A PatchProxy result with isSupported set replaces any
 * method body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemFeaturedNoteCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Not looked up by ID: bind casts the root view into this field, so it is the same object as
   * rootLayout.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Typed as GlideImageView, so the view with ID image_view must be of that class or a subclass
   * for the assignment to succeed.
   */
  @NonNull
  public final GlideImageView imageView;

  @NonNull
  public final GlideImageView iconView;

  @NonNull
  public final ImageView likeIcon;

  @NonNull
  public final LinearLayout bottomInfoLayout;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView likeCountText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView titleText;

  public ItemFeaturedNoteCardLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout containerLayout, @NonNull GlideImageView imageView,
      @NonNull GlideImageView iconView, @NonNull ImageView likeIcon,
      @NonNull LinearLayout bottomInfoLayout, @NonNull LinearLayout likeLayout,
      @NonNull TextView descText, @NonNull TextView likeCountText, @NonNull TextView nameText,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.containerLayout = containerLayout;
    this.imageView = imageView;
    this.iconView = iconView;
    this.likeIcon = likeIcon;
    this.bottomInfoLayout = bottomInfoLayout;
    this.likeLayout = likeLayout;
    this.descText = descText;
    this.likeCountText = likeCountText;
    this.nameText = nameText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemFeaturedNoteCardLayoutBinding.class, 87316);
    if (proxy.isSupported) {
      return (ConstraintLayout) proxy.result;
    }
    // Returns the root stored at construction, the same view passed to bind.
    return rootLayout;
  }

  @NonNull
  public static ItemFeaturedNoteCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemFeaturedNoteCardLayoutBinding.class, 87318);
    if (patchProxyResult.isSupported) {
      return (ItemFeaturedNoteCardLayoutBinding) patchProxyResult.result;
    }
    // Attach is false so that attaching follows attachToParent alone; a non-null parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_featured_note_card_layout, parent, false);
    // Items inflated for a list normally pass false and let the container add the view, and
    // passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeaturedNoteCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemFeaturedNoteCardLayoutBinding.class, 87319);
    if (proxy.isSupported) {
      return (ItemFeaturedNoteCardLayoutBinding) proxy.result;
    }
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // before any ID is checked.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // From here each lookup sets id first; a null sends control past the block with id naming
      // that view, in the order image_view, iv_icon, iv_like, ll_bottom_info, ll_like, tv_desc,
      // tv_like_count, tv_name, tv_title.
      id = R.id.image_view;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      GlideImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
      if (likeIcon == null) {
        break missingId;
      }

      id = R.id.ll_bottom_info;
      LinearLayout bottomInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomInfoLayout == null) {
        break missingId;
      }

      id = R.id.ll_like;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView likeCountText = ViewBindings.findChildViewById(rootView, id);
      if (likeCountText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root appears twice in this call: cast again for rootLayout and, as containerLayout,
      // already cast above.
      return new ItemFeaturedNoteCardLayoutBinding((ConstraintLayout) rootView, containerLayout,
          imageView, iconView, likeIcon, bottomInfoLayout, likeLayout, descText, likeCountText,
          nameText, titleText);
    }
    // For example, if only tv_like_count is absent, the eight earlier lookups succeed and id holds
    // R.id.tv_like_count, whose resource name ends the message.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
