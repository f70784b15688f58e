/*
 * Binds the item_search_footer_card_layout layout, a ConstraintLayout root with one required title
 * text view, to typed fields. inflate creates the tree detached, optionally adds it to the parent,
 * and passes it to bind. bind finds tv_title or throws naming it. inflate, bind and getRoot each
 * defer to the patch hook when it reports isSupported.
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
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemSearchFooterCardLayoutBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public static ItemSearchFooterCardLayoutBinding bind(@NonNull View view) {
    PatchProxyResult result = PatchProxy.proxy1Para(view, null, ItemSearchFooterCardLayoutBinding.class, 87203);
    if (result.isSupported) return (ItemSearchFooterCardLayoutBinding) result.result;
    int id;

    // The break skips the return and falls through to the throw, with id still set to
    // R.id.tv_title.
    missingId: {
    id = R.id.tv_title;
    TextView title = ViewBindings.findChildViewById(view, id);
    if (title == null) {
      break missingId;
    }

    // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
    return new ItemSearchFooterCardLayoutBinding((ConstraintLayout) view, title);
    }
    // The message is built from the resource name, such as package:id/tv_title, rather than the
    // raw integer ID.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ItemSearchFooterCardLayoutBinding(@NonNull ConstraintLayout root, @NonNull TextView title) {
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemSearchFooterCardLayoutBinding.class, 87200);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return root;
  }

  @NonNull
  public static ItemSearchFooterCardLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSearchFooterCardLayoutBinding.class, 87202);
    if (result.isSupported) return (ItemSearchFooterCardLayoutBinding) result.result;
    // With attachToRoot false the inflater uses parent only for layout params. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_footer_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
