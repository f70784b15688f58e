/*
 * Binds a text-only topic item: a RoundConstraintLayout root that is also exposed as container,
 * with title and summary TextViews found by id. inflate builds
 * R.layout.item_topic_content_with_text and passes its root to bind. bind returns the binding or
 * throws a NullPointerException naming the missing id. A supported PatchProxy result replaces each
 * public method's own result.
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

public class ItemTopicContentWithTextBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RoundConstraintLayout container;

  @NonNull
  public final TextView tvTopicSummary;

  @NonNull
  public final TextView tvTopicTitle;

  public ItemTopicContentWithTextBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull RoundConstraintLayout container, @NonNull TextView tvTopicSummary,
      @NonNull TextView tvTopicTitle) {
    this.rootView = rootView;
    this.container = container;
    this.tvTopicSummary = tvTopicSummary;
    this.tvTopicTitle = tvTopicTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemTopicContentWithTextBinding.class, 88038);
    if (patchProxyResult.isSupported) return (RoundConstraintLayout) patchProxyResult.result;
    return rootView;
  }

  @NonNull
  public static ItemTopicContentWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent), null, ItemTopicContentWithTextBinding.class, 88040);
    if (patchProxyResult.isSupported) return (ItemTopicContentWithTextBinding) patchProxyResult.result;
    // With attachToRoot false, inflate returns the layout's root rather than parent. Attaching is
    // done afterwards only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_topic_content_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicContentWithTextBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, ItemTopicContentWithTextBinding.class, 88041);
    if (patchProxyResult.isSupported) return (ItemTopicContentWithTextBinding) patchProxyResult.result;
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The cast comes before any lookup. A root of another type throws ClassCastException before
      // id is assigned, so no missing-id message is built.
      RoundConstraintLayout container = (RoundConstraintLayout) rootView;

      // The summary is sought before the title, so if both are absent the message names
      // tv_topic_summary.
      id = R.id.tv_topic_summary;
      TextView tvTopicSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicSummary == null) {
        break missingId;
      }

      id = R.id.tv_topic_title;
      TextView tvTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTitle == null) {
        break missingId;
      }

      return new ItemTopicContentWithTextBinding((RoundConstraintLayout) rootView, container,
          tvTopicSummary, tvTopicTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
