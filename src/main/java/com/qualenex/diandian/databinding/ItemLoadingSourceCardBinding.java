/*
 * Maps the item_loading_source_card layout, a CardView root holding a GlideImageView cover and a
 * title TextView, onto typed fields. inflate produces the view tree and delegates to bind. bind
 * looks up the two children by id and either returns a binding or throws for the first missing
 * one. getRoot, inflate and bind each return a PatchProxy result instead of running their body
 * when that result is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemLoadingSourceCardBinding implements ViewBinding {
@NonNull
    public final CardView root;

  /**
   * bind stores whatever view carries iv_cover here, so that view must be a GlideImageView or a
   * subclass of it.
   */
  @NonNull
    public final GlideImageView ivCover;

  @NonNull
    public final TextView tvSourceTitle;

  public ItemLoadingSourceCardBinding(@NonNull CardView rootView, @NonNull GlideImageView ivCover,
      @NonNull TextView tvSourceTitle) {
    this.root = rootView;
    this.ivCover = ivCover;
    this.tvSourceTitle = tvSourceTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemLoadingSourceCardBinding.class, 87573);
    if (proxy.isSupported) {
        return (CardView) proxy.result;
    }
        {
      return root;
    }
  }

  @NonNull
  public static ItemLoadingSourceCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemLoadingSourceCardBinding.class, 87575);
    if (proxy.isSupported) {
        return (ItemLoadingSourceCardBinding) proxy.result;
    }
        {
    // With attachToRoot false, the returned view is the CardView itself, which is what bind casts;
    // attaching to parent happens afterwards, only on request.
    View root = inflater.inflate(R.layout.item_loading_source_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
      }
  }

  @NonNull
  public static ItemLoadingSourceCardBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemLoadingSourceCardBinding.class, 87576);
    if (proxy.isSupported) {
        return (ItemLoadingSourceCardBinding) proxy.result;
    }
        {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // iv_cover is checked before tv_source_title, so if both are missing the exception names
    // iv_cover.
    missingId: {
          id = R.id.iv_cover;
      GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

          id = R.id.tv_source_title;
      TextView tvSourceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceTitle == null) {
        break missingId;
      }

      return new ItemLoadingSourceCardBinding((CardView) rootView, ivCover, tvSourceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
}
