/*
 * Binds the task card layout: a LinearLayout root with two required text views, one for the
 * preview and one for the title. inflate builds the tree from
 * R.layout.dots_agent_page_native_card_task and delegates to bind, which finds both children by id
 * or throws for the first that is absent. getRoot, inflate and bind each return the PatchProxy
 * result instead whenever isSupported is set.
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

public class NordaDorPageNativeCardTaskBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvTaskPreview;

  @NonNull
  public final TextView tvTaskTitle;

  public NordaDorPageNativeCardTaskBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView tvTaskPreview, @NonNull TextView tvTaskTitle) {
    this.rootLayout = rootLayout;
    this.tvTaskPreview = tvTaskPreview;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageNativeCardTaskBinding.class, 87549);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    } else {
      return this.rootLayout;
    }
  }

  @NonNull
  public static NordaDorPageNativeCardTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because inflate is static, null fills the instance slot, and attachToParent is boxed for the
    // proxy call.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorPageNativeCardTaskBinding.class, 87551);
    if (proxyResult.isSupported) {
      return (NordaDorPageNativeCardTaskBinding)proxyResult.result;
    } else {
      // Inflating with the parent but without attaching takes layout params from parent; a
      // non-null parent is required only when attachToParent is true, since addView is then called
      // on it.
      View root = inflater.inflate(R.layout.dots_agent_page_native_card_task, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }

      return bind(root);
    }
  }

  @NonNull
  public static NordaDorPageNativeCardTaskBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorPageNativeCardTaskBinding.class, 87552);
    if (proxyResult.isSupported) {
      return (NordaDorPageNativeCardTaskBinding)proxyResult.result;
    } else {
      // The preview text is looked up first; if it is missing, id still names tv_task_preview when
      // the exception is built.
      int id = R.id.tv_task_preview;

      TextView tvTaskPreview = (TextView)ViewBindings.findChildViewById(rootView, id);

      if (tvTaskPreview != null) {
        id = R.id.tv_task_title;
        TextView tvTaskTitle = (TextView)ViewBindings.findChildViewById(rootView, id);

        if (tvTaskTitle != null) {
          // Both texts were found, so the root is cast to LinearLayout; any other root type throws
          // ClassCastException here.
          return new NordaDorPageNativeCardTaskBinding((LinearLayout)rootView, tvTaskPreview, tvTaskTitle);
        }
      }

      // Example: tv_task_preview is found but tv_task_title is not, so id equals
      // R.id.tv_task_title and the message ends with that resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
