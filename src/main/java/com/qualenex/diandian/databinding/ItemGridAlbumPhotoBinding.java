/*
 * Exposes the thumbnail, selection badge icon and selection badge text of
 * R.layout.item_grid_album_photo, with the FrameLayout root exposed twice. inflate builds the tree
 * and calls bind. bind casts the root, finds the three children by id in order, and returns a
 * holder or throws naming the first id missing. getRoot, inflate and bind each return PatchProxy's
 * result instead when it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemGridAlbumPhotoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Always the same object as rootView, since bind takes it from the root rather than from an id
   * lookup.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final GlideImageView thumbImage;

  @NonNull
  public final ImageView selectBadgeIcon;

  @NonNull
  public final TextView selectBadgeText;

  public ItemGridAlbumPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerLayout, @NonNull GlideImageView thumbImage,
      @NonNull ImageView selectBadgeIcon, @NonNull TextView selectBadgeText) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.thumbImage = thumbImage;
    this.selectBadgeIcon = selectBadgeIcon;
    this.selectBadgeText = selectBadgeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGridAlbumPhotoBinding.class, 88560);
    if(proxyResult.isSupported){
        return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemGridAlbumPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A supported PatchProxy result is returned as the binding and no layout is inflated.
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemGridAlbumPhotoBinding.class, 88565);
    if(proxyResult.isSupported){
        return (ItemGridAlbumPhotoBinding)proxyResult.result;
    }
    // Inflated with the parent for layout params but not attached; a true attachToParent adds it
    // next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_grid_album_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGridAlbumPhotoBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, ItemGridAlbumPhotoBinding.class, 88567);
    if(proxyResult.isSupported){
        return (ItemGridAlbumPhotoBinding)proxyResult.result;
    }
    int id;
    // This cast runs before any lookup, so a non-FrameLayout root throws ClassCastException before
    // any missing-id check.
    missingId: {
      // Assumed root view has class: android.widget.FrameLayout
      FrameLayout containerLayout = (FrameLayout) rootView;

      // Each lookup first stores its id, so leaving the block by break keeps the id of the first
      // absent view for the message below.
      id = R.id.iv_photo_thumb;
      GlideImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.iv_select_badge;
      ImageView selectBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectBadgeIcon == null) {
        break missingId;
      }

      id = R.id.tv_select_badge;
      TextView selectBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (selectBadgeText == null) {
        break missingId;
      }

      // rootView and containerLayout receive the same cast root, so the two fields hold one view.
      return new ItemGridAlbumPhotoBinding((FrameLayout) rootView, containerLayout, thumbImage,
          selectBadgeIcon, selectBadgeText);
    }
    // For a missing badge text this produces a name such as package:id/tv_select_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
