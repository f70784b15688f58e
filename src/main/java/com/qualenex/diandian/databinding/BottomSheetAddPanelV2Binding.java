/*
 * Wraps the inflated add-panel bottom sheet and exposes its LinearLayout root and eleven child
 * views as final fields. inflate creates the view tree from the layout resource and hands it to
 * bind, which finds each required child by id and builds the object through the constructor. Each
 * public method first asks PatchProxy for a replacement result and returns it when isSupported is
 * set; otherwise the normal path runs. Callers keep the returned instance and read views from its
 * fields instead of looking them up again.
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
import com.qualenex.diandian.ui.element.GestureGridContainer;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class BottomSheetAddPanelV2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final View dragIndicator;

  @NonNull
  public final GestureGridContainer gridContainer;

  @NonNull
  public final LinearLayout cameraButton;

  @NonNull
  public final LinearLayout noPermissionLayout;

  @NonNull
  public final LinearLayout photosButton;

  @NonNull
  public final RecyclerView gridAlbum;

  @NonNull
  public final TextView addPhotosText;

  @NonNull
  public final TextView noPermissionAction;

  @NonNull
  public final TextView noPermissionTip;

  @NonNull
  public final View bottomPlaceholder;

  @NonNull
  public final View gridFadeBottom;

  /**
   * Stores each reference unchanged; bind passes views it found under the root, so all fields
   * describe one view tree.
   */
  public BottomSheetAddPanelV2Binding(@NonNull LinearLayout root, @NonNull View dragIndicator,
      @NonNull GestureGridContainer gridContainer, @NonNull LinearLayout cameraButton,
      @NonNull LinearLayout noPermissionLayout, @NonNull LinearLayout photosButton,
      @NonNull RecyclerView gridAlbum, @NonNull TextView addPhotosText,
      @NonNull TextView noPermissionAction, @NonNull TextView noPermissionTip,
      @NonNull View bottomPlaceholder, @NonNull View gridFadeBottom) {
    this.root = root;
    this.dragIndicator = dragIndicator;
    this.gridContainer = gridContainer;
    this.cameraButton = cameraButton;
    this.noPermissionLayout = noPermissionLayout;
    this.photosButton = photosButton;
    this.gridAlbum = gridAlbum;
    this.addPhotosText = addPhotosText;
    this.noPermissionAction = noPermissionAction;
    this.noPermissionTip = noPermissionTip;
    this.bottomPlaceholder = bottomPlaceholder;
    this.gridFadeBottom = gridFadeBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // proxy0Para receives this and the class; when the returned result has isSupported set, its
    // result object is cast to LinearLayout and returned in place of the field.
    PatchProxyResult result = PatchProxy.proxy0Para(this, BottomSheetAddPanelV2Binding.class, 88098);
    if (result.isSupported) {
      return (LinearLayout) result.result;
    }
    return root;
  }

  @NonNull
  public static BottomSheetAddPanelV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed to fit proxy3Para's object parameters; a supported result skips
    // inflation entirely, so no views are created.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        BottomSheetAddPanelV2Binding.class, 88101);
    if (result.isSupported) {
      return (BottomSheetAddPanelV2Binding) result.result;
    }
    // Passing the parent with attach false lets it supply layout parameters for the root, while
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.bottom_sheet_add_panel_v2, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child id throws while the root is already added to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddPanelV2Binding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, BottomSheetAddPanelV2Binding.class, 88102);
    if (result.isSupported) {
      return (BottomSheetAddPanelV2Binding) result.result;
    }
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup breaks out of this block on the first null, so later ids are never checked and
    // only the first missing view in this order is named. For example, if both ll_camera_btn and
    // rv_grid_album are absent, id still equals R.id.ll_camera_btn at the break and that name is
    // reported.
    missingId: {
      id = R.id.drag_indicator;
      View dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      id = R.id.fl_grid_container;
      GestureGridContainer gridContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridContainer == null) {
        break missingId;
      }

      id = R.id.ll_camera_btn;
      LinearLayout cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.ll_no_permission;
      LinearLayout noPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionLayout == null) {
        break missingId;
      }

      id = R.id.ll_photos_btn;
      LinearLayout photosButton = ViewBindings.findChildViewById(rootView, id);
      if (photosButton == null) {
        break missingId;
      }

      id = R.id.rv_grid_album;
      RecyclerView gridAlbum = ViewBindings.findChildViewById(rootView, id);
      if (gridAlbum == null) {
        break missingId;
      }

      id = R.id.tv_add_photos_btn;
      TextView addPhotosText = ViewBindings.findChildViewById(rootView, id);
      if (addPhotosText == null) {
        break missingId;
      }

      id = R.id.tv_no_permission_action;
      TextView noPermissionAction = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionAction == null) {
        break missingId;
      }

      id = R.id.tv_no_permission_tip;
      TextView noPermissionTip = ViewBindings.findChildViewById(rootView, id);
      if (noPermissionTip == null) {
        break missingId;
      }

      id = R.id.view_bottom_placeholder;
      View bottomPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlaceholder == null) {
        break missingId;
      }

      id = R.id.view_grid_fade_bottom;
      View gridFadeBottom = ViewBindings.findChildViewById(rootView, id);
      if (gridFadeBottom == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new BottomSheetAddPanelV2Binding((LinearLayout) rootView, dragIndicator, gridContainer,
          cameraButton, noPermissionLayout, photosButton, gridAlbum, addPhotosText,
          noPermissionAction, noPermissionTip, bottomPlaceholder, gridFadeBottom);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of inflate as well as bind unless a caller catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
