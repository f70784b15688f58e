/*
 * Binds the item_search_result layout, a ConstraintLayout holding an icon and three text views, to
 * typed fields. inflate builds the tree detached, adds it to the parent on request, and delegates
 * to bind. bind casts the root, then looks up four required children in order and throws on the
 * first one missing. inflate, bind and getRoot each return the patch hook's result instead when it
 * reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemSearchResultBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout root;

  /**
   * bind stores the root itself here, so in bindings it creates content and root are the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View view) {
    PatchProxyResult result = PatchProxy.proxy1Para(view, null, ItemSearchResultBinding.class, 87678);
    if (result.isSupported) return (ItemSearchResultBinding) result.result;

    // This cast runs before any lookup, so a root of the wrong type fails with ClassCastException
    // even when children are also missing.
    ConstraintLayout content = (ConstraintLayout) view;
    int id;

    // The lookup order is icon, date, summary, title. id tracks the current step so the throw
    // below names the first missing view.
    missingId: {
    id = R.id.iv_search_icon;
    ImageView contentIcon = ViewBindings.findChildViewById(view, id);
    if (contentIcon == null) {
      break missingId;
    }

    id = R.id.tv_search_date;
    TextView date = ViewBindings.findChildViewById(view, id);
    if (date == null) {
      break missingId;
    }

    id = R.id.tv_search_summary;
    TextView summary = ViewBindings.findChildViewById(view, id);
    if (summary == null) {
      break missingId;
    }

    id = R.id.tv_search_title;
    TextView title = ViewBindings.findChildViewById(view, id);
    if (title == null) {
      break missingId;
    }

    // The view is passed both as root and, through content, as the content field, so both refer to
    // one object.
    return new ItemSearchResultBinding((ConstraintLayout) view, content, contentIcon, date,
        summary, title);
    }
    // For example, if tv_search_date is missing, id stays R.id.tv_search_date and the message ends
    // with package:id/tv_search_date.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ItemSearchResultBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout content, @NonNull ImageView icon, @NonNull TextView date,
      @NonNull TextView summary, @NonNull TextView title) {
    this.root = root;
    this.content = content;
    this.icon = icon;
    this.date = date;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemSearchResultBinding.class, 87672);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return root;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSearchResultBinding.class, 87676);
    if (result.isSupported) return (ItemSearchResultBinding) result.result;
    // Inflation does not attach. The addView below runs only when attachToParent is true, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
