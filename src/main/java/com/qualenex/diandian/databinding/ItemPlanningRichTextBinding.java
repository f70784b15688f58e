/*
 * Holds the root LinearLayout and the content and title text views of the item_planning_rich_text
 * layout. inflate creates the tree from the layout, optionally attaches it, and hands it to bind.
 * bind finds both text views by id and throws a NullPointerException naming the first id it cannot
 * find. Every public method defers to PatchProxy first and returns the proxy's result when it is
 * marked as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPlanningRichTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  public ItemPlanningRichTextBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPlanningRichTextBinding.class, 88374);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemPlanningRichTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemPlanningRichTextBinding.class, 88376);
    if (proxyResult.isSupported) {
      return (ItemPlanningRichTextBinding)proxyResult.result;
    }
    // parent is passed only for layout parameters, and attaching happens below so the flag decides
    // it; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_planning_rich_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanningRichTextBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemPlanningRichTextBinding.class, 88377);
    if (proxyResult.isSupported) {
      return (ItemPlanningRichTextBinding)proxyResult.result;
    }
    int id;
    // tv_content is checked before tv_title, so when both are missing the message names
    // tv_content.
    missingId: {
      id = R.id.tv_content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemPlanningRichTextBinding((LinearLayout) rootView, content, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
