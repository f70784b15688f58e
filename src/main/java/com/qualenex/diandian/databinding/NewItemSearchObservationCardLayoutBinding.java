/*
 * Binds a card layout that has like controls and a bottom info row alongside an image, an icon and
 * text views. inflate builds the layout from its resource, optionally adds it to a parent, and
 * passes the root to bind. bind looks up ten required child views by id and returns them, with the
 * root, in a holder whose fields are final. inflate, bind and getRoot each first ask PatchProxy
 * for a result, and return it instead when isSupported is true.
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

public class NewItemSearchObservationCardLayoutBinding implements ViewBinding {
  @NonNull
  public static NewItemSearchObservationCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When PatchProxy reports isSupported, its result is cast and returned, and inflation is
    // skipped entirely.
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NewItemSearchObservationCardLayoutBinding.class, 88451);
   if(proxy.isSupported){return (NewItemSearchObservationCardLayoutBinding)proxy.result;}


      // Inflating with attach false returns the new root instead of parent, which is what bind
      // must receive; a non-null parent still provides layout parameters.
      View root = inflater.inflate(R.layout.new_item_search_observation_card_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewItemSearchObservationCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, NewItemSearchObservationCardLayoutBinding.class, 88453);
   if(proxy.isSupported){return (NewItemSearchObservationCardLayoutBinding)proxy.result;}

    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child exists; layout and rootView hold the same object.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // Before each search, id is set to that view's id, so a break out of the block leaves id on
      // the first missing view. Views are checked in order from image_view to tv_title.
      id = R.id.image_view;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      GlideImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.ll_bottom_info;
      LinearLayout llBottomInfo = ViewBindings.findChildViewById(rootView, id);
      if (llBottomInfo == null) {
        break missingId;
      }

      id = R.id.ll_like;
      LinearLayout llLike = ViewBindings.findChildViewById(rootView, id);
      if (llLike == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null views.
      return new NewItemSearchObservationCardLayoutBinding((ConstraintLayout) rootView, layout,
          imageView, ivIcon, ivLike, llBottomInfo, llLike, tvDesc, tvLikeCount, tvName, tvTime,
          tvTitle);
    }
    // For instance, if ll_like is absent, the lookups stop there and the NullPointerException
    // message ends with the resource name of R.id.ll_like.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, NewItemSearchObservationCardLayoutBinding.class, 88447);
   if(proxy.isSupported){return (ConstraintLayout)proxy.result;}


      return rootView;
  }

  /**
   * Same instance as rootView, taken from the cast at the start of bind.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final GlideImageView imageView;

  @NonNull
  public final GlideImageView ivIcon;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final LinearLayout llBottomInfo;

  @NonNull
  public final LinearLayout llLike;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Assigns each view as given; no lookup or null check happens here, only in bind.
   */
  public NewItemSearchObservationCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull GlideImageView imageView,
      @NonNull GlideImageView ivIcon, @NonNull ImageView ivLike,
      @NonNull LinearLayout llBottomInfo, @NonNull LinearLayout llLike, @NonNull TextView tvDesc,
      @NonNull TextView tvLikeCount, @NonNull TextView tvName, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageView = imageView;
    this.ivIcon = ivIcon;
    this.ivLike = ivLike;
    this.llBottomInfo = llBottomInfo;
    this.llLike = llLike;
    this.tvDesc = tvDesc;
    this.tvLikeCount = tvLikeCount;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }
}
