/*
 * Binds a chip layout whose root is a RoundConstraintLayout holding one required TextView,
 * tv_suggestion, exposed as suggestionText. inflate builds R.layout.item_suggestion_chip and
 * passes the layout's own root to bind. bind either returns the binding or throws a
 * NullPointerException naming the missing id. PatchProxy is consulted first in each public method,
 * and its result is used when it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ItemSuggestionChipBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final TextView suggestionText;

  public ItemSuggestionChipBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull TextView suggestionText) {
    this.rootView = rootView;
    this.suggestionText = suggestionText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemSuggestionChipBinding.class, 88528);
    if (patchProxyResult.isSupported) return (RoundConstraintLayout) patchProxyResult.result;
    return rootView;
  }

  @NonNull
  public static ItemSuggestionChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent), null, ItemSuggestionChipBinding.class, 88530);
    if (patchProxyResult.isSupported) return (ItemSuggestionChipBinding) patchProxyResult.result;
    // With attachToRoot false, the returned view is the chip root rather than parent. Attaching is
    // done below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_suggestion_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionChipBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, ItemSuggestionChipBinding.class, 88531);
    if (patchProxyResult.isSupported) return (ItemSuggestionChipBinding) patchProxyResult.result;
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // There is a single lookup, so a break here always means tv_suggestion was absent, and the
    // message names that id.
    missingId: {
      id = R.id.tv_suggestion;
      TextView suggestionText = ViewBindings.findChildViewById(rootView, id);
      if (suggestionText == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds. A root of another type throws
      // ClassCastException instead of the missing-id error.
      return new ItemSuggestionChipBinding((RoundConstraintLayout) rootView, suggestionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
