/*
 * Binds the item_search_sug_layout layout, a ConstraintLayout root with an entry image and a text
 * view, to typed fields. inflate creates the tree detached, adds it to the parent when requested,
 * and calls bind. bind finds both children by ID or throws naming the first absent one. inflate,
 * bind and getRoot each return the patch hook's result when it claims the call.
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

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemSearchSugLayoutBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final GlideImageView entryImage;

  @NonNull
  public final TextView sugText;

  @NonNull
  public static ItemSearchSugLayoutBinding bind(@NonNull View view) {
    PatchProxyResult result = PatchProxy.proxy1Para(view, null, ItemSearchSugLayoutBinding.class, 88130);
    if (result.isSupported) return (ItemSearchSugLayoutBinding) result.result;
    int id;

    // iv_entry is checked before tv_sug. If iv_entry is missing, tv_sug is never searched and the
    // error names iv_entry even if both are absent.
    missingId: {
    id = R.id.iv_entry;
    GlideImageView entryImage = ViewBindings.findChildViewById(view, id);
    if (entryImage == null) {
      break missingId;
    }

    id = R.id.tv_sug;
    TextView sugText = ViewBindings.findChildViewById(view, id);
    if (sugText == null) {
      break missingId;
    }

    // The cast requires a ConstraintLayout root; any other type throws ClassCastException.
    return new ItemSearchSugLayoutBinding((ConstraintLayout) view, entryImage, sugText);
    }
    // The resource name, such as package:id/tv_sug, makes the failure readable without mapping the
    // integer ID by hand.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ItemSearchSugLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull GlideImageView entryImage, @NonNull TextView sugText) {
    this.root = root;
    this.entryImage = entryImage;
    this.sugText = sugText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemSearchSugLayoutBinding.class, 88127);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return root;
  }

  @NonNull
  public static ItemSearchSugLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSearchSugLayoutBinding.class, 88129);
    if (result.isSupported) return (ItemSearchSugLayoutBinding) result.result;
    // parent only supplies layout params during inflation. It must be non-null here when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_sug_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
