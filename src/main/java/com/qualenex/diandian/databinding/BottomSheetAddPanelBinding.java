/*
 * Binds the add-panel bottom sheet, whose root is a LinearLayout holding a drag indicator, a
 * divider, two RecyclerViews for album photos and experience packs, and an add-photos text button.
 * Only the three-argument inflate exists, so callers always state the parent and whether to
 * attach. It inflates R.layout.bottom_sheet_add_panel and passes the root to bind, which checks
 * the five children in order and throws, naming the first missing id. PatchProxy is consulted
 * first in every method, and its result is returned when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class BottomSheetAddPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * These are plain View fields, so bind only requires that the ids exist, and any view class
   * satisfies the assignment.
   */
  @NonNull
  public final View dividerAlbum;

  @NonNull
  public final View dragIndicator;

  /**
   * This class assigns no adapter or layout manager to either RecyclerView; it only holds the
   * references.
   */
  @NonNull
  public final RecyclerView rvAlbumPhotos;

  @NonNull
  public final RecyclerView rvExperiencePacks;

  @NonNull
  public final TextView tvAddPhotosBtn;

  public BottomSheetAddPanelBinding(@NonNull LinearLayout rootView, @NonNull View dividerAlbum,
      @NonNull View dragIndicator, @NonNull RecyclerView rvAlbumPhotos,
      @NonNull RecyclerView rvExperiencePacks, @NonNull TextView tvAddPhotosBtn) {
    this.rootView = rootView;
    this.dividerAlbum = dividerAlbum;
    this.dragIndicator = dragIndicator;
    this.rvAlbumPhotos = rvAlbumPhotos;
    this.rvExperiencePacks = rvExperiencePacks;
    this.tvAddPhotosBtn = tvAddPhotosBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult ctrl=PatchProxy.proxy0Para(this,BottomSheetAddPanelBinding.class,88115);
    if(ctrl.isSupported)
      return ((LinearLayout)ctrl.result);
    return rootView;
  }

  @NonNull
  public static BottomSheetAddPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed into a Boolean so that PatchProxy receives all three arguments as
    // objects; when isSupported is set, its result is returned uncast to any other type.
    PatchProxyResult ctrl=PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent),null,BottomSheetAddPanelBinding.class,88117);
    if(ctrl.isSupported)
      return (BottomSheetAddPanelBinding)ctrl.result;
    // attachToRoot stays false so that inflate returns the panel's own LinearLayout for bind; a
    // true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.bottom_sheet_add_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddPanelBinding bind(@NonNull View rootView) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(rootView,null,BottomSheetAddPanelBinding.class,88118);
    if(ctrl.isSupported)
      return (BottomSheetAddPanelBinding)ctrl.result;
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of checks decides which id is reported: if drag_indicator and tv_add_photos_btn
    // are both missing, drag_indicator is named.
    missingId: {
      View dividerAlbum = ViewBindings.findChildViewById(rootView, R.id.divider_album);
      if (dividerAlbum == null) {
        id = R.id.divider_album;
        break missingId;
      }

      View dragIndicator = ViewBindings.findChildViewById(rootView, R.id.drag_indicator);
      if (dragIndicator == null) {
        id = R.id.drag_indicator;
        break missingId;
      }

      RecyclerView rvAlbumPhotos = ViewBindings.findChildViewById(rootView, R.id.rv_album_photos);
      if (rvAlbumPhotos == null) {
        id = R.id.rv_album_photos;
        break missingId;
      }

      RecyclerView rvExperiencePacks = ViewBindings.findChildViewById(rootView, R.id.rv_experience_packs);
      if (rvExperiencePacks == null) {
        id = R.id.rv_experience_packs;
        break missingId;
      }

      TextView tvAddPhotosBtn = ViewBindings.findChildViewById(rootView, R.id.tv_add_photos_btn);
      if (tvAddPhotosBtn == null) {
        id = R.id.tv_add_photos_btn;
        break missingId;
      }

      // The cast requires the layout's outermost element to be a LinearLayout; any other root
      // throws ClassCastException even though all five children were found.
      return new BottomSheetAddPanelBinding((LinearLayout) rootView, dividerAlbum, dragIndicator,
          rvAlbumPhotos, rvExperiencePacks, tvAddPhotosBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
