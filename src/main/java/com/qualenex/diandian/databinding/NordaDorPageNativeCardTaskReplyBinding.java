/*
 * Binds the task-reply card layout, a LinearLayout root with five required children: an arrow
 * image, a title row, a content RecyclerView and preview and title texts. inflate creates the tree
 * from R.layout.dots_agent_page_native_card_task_reply, optionally attaches it, then calls bind.
 * bind resolves the five ids in a fixed order, builds the instance only when every one resolves,
 * and otherwise throws naming the first id it could not find. getRoot, inflate and bind each
 * return PatchProxy's result whenever isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageNativeCardTaskReplyBinding implements ViewBinding {
  /**
   * The root is the view passed to bind, cast to LinearLayout; the five fields below are children
   * found beneath it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView ivTaskArrow;

  @NonNull
  public final ConstraintLayout llTitleRow;

  @NonNull
  public final RecyclerView rvTaskContent;

  @NonNull
  public final TextView tvTaskPreview;

  @NonNull
  public final TextView tvTaskTitle;

  /**
   * The constructor copies references without validation, so the non-null guarantee comes only
   * from bind's checks.
   */
  public NordaDorPageNativeCardTaskReplyBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageView ivTaskArrow, @NonNull ConstraintLayout llTitleRow,
      @NonNull RecyclerView rvTaskContent, @NonNull TextView tvTaskPreview,
      @NonNull TextView tvTaskTitle) {
    this.rootLayout = rootLayout;
    this.ivTaskArrow = ivTaskArrow;
    this.llTitleRow = llTitleRow;
    this.rvTaskContent = rvTaskContent;
    this.tvTaskPreview = tvTaskPreview;
    this.tvTaskTitle = tvTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // When the proxy does not support the call, the stored rootLayout is returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageNativeCardTaskReplyBinding.class, 88693);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    } else {
      return this.rootLayout;
    }
  }

  @NonNull
  public static NordaDorPageNativeCardTaskReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed and the instance slot is null, because this is a static method.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorPageNativeCardTaskReplyBinding.class, 88696);
    if (proxyResult.isSupported) {
      return (NordaDorPageNativeCardTaskReplyBinding)proxyResult.result;
    } else {
      // The inflater uses parent only to build layout params here; the view is added to parent
      // below, and only when attachToParent is true, which then requires a non-null parent.
      View root = inflater.inflate(R.layout.dots_agent_page_native_card_task_reply, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }

      // All child resolution happens in bind, so inflate and bind fail in the same way on an
      // incomplete layout.
      return bind(root);
    }
  }

  @NonNull
  public static NordaDorPageNativeCardTaskReplyBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorPageNativeCardTaskReplyBinding.class, 88697);
    if (proxyResult.isSupported) {
      return (NordaDorPageNativeCardTaskReplyBinding)proxyResult.result;
    } else {
      // id is reassigned before every lookup and so always holds the most recent id tried, which
      // is the failing one once a lookup returns null.
      int id = R.id.iv_task_arrow;

      // findChildViewById searches beneath rootView and yields null on a miss; the cast assumes
      // that any match is an ImageView.
      ImageView ivTaskArrow = (ImageView)ViewBindings.findChildViewById(rootView, id);

      if (ivTaskArrow != null) {
        id = R.id.ll_title_row;
        ConstraintLayout llTitleRow = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);

        if (llTitleRow != null) {
          id = R.id.rv_task_content;
          RecyclerView rvTaskContent = (RecyclerView)ViewBindings.findChildViewById(rootView, id);

          if (rvTaskContent != null) {
            id = R.id.tv_task_preview;
            TextView tvTaskPreview = (TextView)ViewBindings.findChildViewById(rootView, id);

            if (tvTaskPreview != null) {
              id = R.id.tv_task_title;
              TextView tvTaskTitle = (TextView)ViewBindings.findChildViewById(rootView, id);

              if (tvTaskTitle != null) {
                // Reached only when all five lookups succeed; the root must be a LinearLayout or
                // the cast throws.
                return new NordaDorPageNativeCardTaskReplyBinding((LinearLayout)rootView,
                    ivTaskArrow, llTitleRow, rvTaskContent, tvTaskPreview, tvTaskTitle);
              }
            }
          }
        }
      }

      // Example: if iv_task_arrow and ll_title_row resolve but rv_task_content does not, the
      // remaining lookups are skipped, id equals R.id.rv_task_content, and that resource name is
      // appended to the message.
      String missingId = rootView.getResources().getResourceName(id);
      // The NullPointerException is the only failure signal, so no caller ever receives a partly
      // bound instance.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
