/*
 * Binds a LinearLayout container holding two FrameLayout hosts, two RecyclerViews and an included
 * header. inflate builds the layout with parent only lending layout parameters, adds it to parent
 * on request, and passes the new root to bind. bind finds the five children by id in order. The
 * header is wrapped in its own ViewVoiceSkillCardHeaderBinding, so its three inner views must also
 * be present. Every method defers to PatchProxy when the proxy reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewSkillModeContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout imageHost;

  @NonNull
  public final FrameLayout sugHost;

  @NonNull
  public final RecyclerView images;

  @NonNull
  public final RecyclerView sug;

  /**
   * Nested binding for the header view, giving access to its close, icon and name views.
   */
  @NonNull
  public final ViewVoiceSkillCardHeaderBinding header;

  public ViewSkillModeContainerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout imageHost, @NonNull FrameLayout sugHost, @NonNull RecyclerView images,
      @NonNull RecyclerView sug, @NonNull ViewVoiceSkillCardHeaderBinding header) {
    this.rootView = rootView;
    this.imageHost = imageHost;
    this.sugHost = sugHost;
    this.images = images;
    this.sug = sug;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewSkillModeContainerBinding.class, 88107);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ViewSkillModeContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ViewSkillModeContainerBinding.class, 88109);
    if (proxyResult.isSupported) {
      return (ViewSkillModeContainerBinding) proxyResult.result;
    }
    // The inflater does not attach the view. When attachToParent is true it is added below, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.view_skill_mode_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSkillModeContainerBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewSkillModeContainerBinding.class, 88110);
    if (proxyResult.isSupported) {
      return (ViewSkillModeContainerBinding) proxyResult.result;
    }
    int id;
    missingId: {
      id = R.id.fl_skill_image_host;
      FrameLayout imageHost = ViewBindings.findChildViewById(rootView, id);
      if (imageHost == null) {
        break missingId;
      }

      id = R.id.fl_skill_sug_host;
      FrameLayout sugHost = ViewBindings.findChildViewById(rootView, id);
      if (sugHost == null) {
        break missingId;
      }

      id = R.id.rv_skill_images;
      RecyclerView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.rv_skill_sug;
      RecyclerView sug = ViewBindings.findChildViewById(rootView, id);
      if (sug == null) {
        break missingId;
      }

      // Found as a plain View and bound separately, only after the four outer lookups above have
      // succeeded.
      id = R.id.skill_header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This nested bind can throw on its own. A missing header child raises a
      // NullPointerException naming that child, and a header root that is not a LinearLayout
      // raises ClassCastException.
      ViewVoiceSkillCardHeaderBinding headerBinding = ViewVoiceSkillCardHeaderBinding.bind(header);

      // The cast requires the bound root to be a LinearLayout.
      return new ViewSkillModeContainerBinding((LinearLayout) rootView, imageHost, sugHost, images,
          sug, headerBinding);
    }
    // The message carries the full resource name of the first missing outer view; misses inside
    // the header are reported by the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
