/*
 * Binds the item_session layout, a FrameLayout root with a red point view and a title text view,
 * to typed fields. inflate builds the tree detached, adds it to the parent on request, and
 * delegates to bind. bind looks up both children and casts the root, throwing on the first missing
 * ID. inflate, bind and getRoot each return the patch hook's result instead when it reports
 * isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemSessionBinding implements ViewBinding {

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final View redPoint;

  /**
   * bind passes the root here as well, so in bindings it creates content and root are the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView title;

  @NonNull
  public static ItemSessionBinding bind(@NonNull View view) {
    PatchProxyResult result = PatchProxy.proxy1Para(view, null, ItemSessionBinding.class, 88222);
    if (result.isSupported) return (ItemSessionBinding) result.result;
    int id;

    missingId: {
    id = R.id.session_red_point;
    View redPoint = ViewBindings.findChildViewById(view, id);
    if (redPoint == null) {
      break missingId;
    }
    // The cast happens after the red point lookup. A wrong root type is reported as a
    // ClassCastException only when session_red_point exists.
    FrameLayout content = (FrameLayout) view;

    id = R.id.tv_session_title;
    TextView title = ViewBindings.findChildViewById(view, id);
    if (title == null) {
      break missingId;
    }

    // The view appears both as root and, via content, as the content field, so the two fields
    // share one object.
    return new ItemSessionBinding((FrameLayout) view, redPoint, content, title);
    }
    // For example, if tv_session_title is missing, id remains R.id.tv_session_title and the
    // message ends with package:id/tv_session_title.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ItemSessionBinding(@NonNull FrameLayout root, @NonNull View redPoint,
      @NonNull FrameLayout content, @NonNull TextView title) {
    this.root = root;
    this.redPoint = redPoint;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemSessionBinding.class, 88219);
    if (result.isSupported) return (FrameLayout) result.result;
    return root;
  }

  @NonNull
  public static ItemSessionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSessionBinding.class, 88221);
    if (result.isSupported) return (ItemSessionBinding) result.result;
    // Inflated detached so the parent only gives layout params. When attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
