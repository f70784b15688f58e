/*
 * Binds the views of the chat table list item layout to typed fields, so callers can reach them
 * without repeated lookups. inflate builds the view tree from the layout resource, optionally adds
 * it to a parent, and passes the root to bind. bind casts the root to ConstraintLayout, looks up
 * each required child by id, and builds the binding. If a required child is absent, bind stops at
 * the first missing one and throws an exception naming that view's resource.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.qualenex.diandian.view.WipeRevealTextView;

public final class ChatTableListItemLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same root view both here and as container.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final WipeRevealTextView rtvContent1;

  @NonNull
  public final WipeRevealTextView rtvContent2;

  @NonNull
  public final TextSelectionLayout selectionContent1;

  @NonNull
  public final TextSelectionLayout selectionContent2;

  @NonNull
  public final TextSelectionLayout selectionTitle;

  @NonNull
  public final TextView measureText;

  @NonNull
  public final TextView tableTitle;

  /**
   * Stores the views exactly as given, with no checks. bind is the path that confirms every view
   * exists before calling this.
   */
  public ChatTableListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull WipeRevealTextView rtvContent1,
      @NonNull WipeRevealTextView rtvContent2, @NonNull TextSelectionLayout selectionContent1,
      @NonNull TextSelectionLayout selectionContent2, @NonNull TextSelectionLayout selectionTitle,
      @NonNull TextView measureText, @NonNull TextView tableTitle) {
    this.rootView = rootView;
    this.container = container;
    this.rtvContent1 = rtvContent1;
    this.rtvContent2 = rtvContent2;
    this.selectionContent1 = selectionContent1;
    this.selectionContent2 = selectionContent2;
    this.selectionTitle = selectionTitle;
    this.measureText = measureText;
    this.tableTitle = tableTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTableListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root the parent's layout
    // params while still returning the inflated root itself, which bind needs. A non-null parent
    // is required when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.chat_table_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTableListItemLayoutBinding bind(@NonNull View rootView) {
    // The root is cast directly, so a layout whose root is not a ConstraintLayout fails here with
    // a ClassCastException before any child lookup.
    ConstraintLayout container = (ConstraintLayout) rootView;

    // id is set before every lookup. After a break out of the labeled block, it therefore holds
    // the id of the first child that was not found.
    int id;
    missingId:
    {
      id = R.id.rtv_content1;
      WipeRevealTextView rtvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (rtvContent1 == null) {
        break missingId;
      }

      id = R.id.rtv_content2;
      WipeRevealTextView rtvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (rtvContent2 == null) {
        break missingId;
      }

      id = R.id.text_selection_layout_content1;
      TextSelectionLayout selectionContent1 = ViewBindings.findChildViewById(rootView, id);
      if (selectionContent1 == null) {
        break missingId;
      }

      id = R.id.text_selection_layout_content2;
      TextSelectionLayout selectionContent2 = ViewBindings.findChildViewById(rootView, id);
      if (selectionContent2 == null) {
        break missingId;
      }

      id = R.id.text_selection_layout_title;
      TextSelectionLayout selectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_measure;
      TextView measureText = ViewBindings.findChildViewById(rootView, id);
      if (measureText == null) {
        break missingId;
      }

      id = R.id.tv_table_title;
      TextView tableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      // Reached only when all seven children were found.
      return new ChatTableListItemLayoutBinding((ConstraintLayout) rootView, container, rtvContent1,
          rtvContent2, selectionContent1, selectionContent2, selectionTitle, measureText, tableTitle);
    }
    // Turns the failing id into its resource name for the exception message. For example, if only
    // the tv_measure lookup failed, the name ends in id/tv_measure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
