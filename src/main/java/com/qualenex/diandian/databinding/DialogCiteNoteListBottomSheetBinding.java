/*
 * Binds the cite-note list bottom sheet: a LinearLayout root that holds a RecyclerView and an
 * included toolbar. The toolbar's own views are wrapped in a nested
 * LayoutBottomSheetToolbarBinding. inflate builds the tree from
 * R.layout.dialog_cite_note_list_bottom_sheet and passes the root to bind. Each public method
 * returns PatchProxy's result instead when that result is marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DialogCiteNoteListBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the included toolbar; the toolbar's child views are reached through this
   * object, not through fields of this class.
   */
  @NonNull
  public final LayoutBottomSheetToolbarBinding toolbarLayout;

  public DialogCiteNoteListBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView,
      @NonNull LayoutBottomSheetToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogCiteNoteListBottomSheetBinding.class, 87894);
    if (result.isSupported) {
      return (LinearLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogCiteNoteListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogCiteNoteListBottomSheetBinding.class, 87896);
    if (result.isSupported) {
      return (DialogCiteNoteListBottomSheetBinding) result.result;
    }
    // The parent is used only for layout parameters. When attachToParent is true the root is added
    // by hand, so a parent must be given.
    View root = inflater.inflate(R.layout.dialog_cite_note_list_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCiteNoteListBottomSheetBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogCiteNoteListBottomSheetBinding.class, 87897);
    if (result.isSupported) {
      return (DialogCiteNoteListBottomSheetBinding) result.result;
    }
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      // Fetched as a plain View because its children are bound by the nested binding built just
      // below.
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Runs only after the toolbar view was found, so the nested bind never receives null from
      // here.
      LayoutBottomSheetToolbarBinding binding_toolbarLayout = LayoutBottomSheetToolbarBinding.bind(toolbarLayout);

      // The root must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new DialogCiteNoteListBottomSheetBinding((LinearLayout) rootView, recyclerView,
          binding_toolbarLayout);
    }
    // id holds whichever of recycler_view or toolbar_layout failed first, and that id's resource
    // name is added to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
