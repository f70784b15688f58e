/*
 * Binds the activity_privacy_setting layout, whose LinearLayout root doubles as the content
 * container and which nests a separate binding for the top_bar view. inflate builds the tree and
 * calls bind. bind casts the root and looks up a TextView, a Switch and the top_bar view. It wraps
 * top_bar in ActivityTopBarBinding, or throws naming the first id not found. getRoot, both inflate
 * overloads and bind each let PatchProxy answer first when it reports the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityPrivacySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the one cast root for both.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView personalizedRecommendTitle;

  @NonNull
  public final Switch switchPersonalizedRecommend;

  /**
   * A nested binding rather than a view; bind creates it from the top_bar child.
   */
  @NonNull
  public final ActivityTopBarBinding topBar;

  public ActivityPrivacySettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView personalizedRecommendTitle,
      @NonNull Switch switchPersonalizedRecommend, @NonNull ActivityTopBarBinding topBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.personalizedRecommendTitle = personalizedRecommendTitle;
    this.switchPersonalizedRecommend = switchPersonalizedRecommend;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityPrivacySettingBinding.class, 88290);
    if (result.isSupported) {
      return (LinearLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityPrivacySettingBinding.class, 88291);
    if (result.isSupported) {
      return (ActivityPrivacySettingBinding) result.result;
    }
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityPrivacySettingBinding.class, 88292);
    if (result.isSupported) {
      return (ActivityPrivacySettingBinding) result.result;
    }
    // Inflated detached so the returned view is the layout root; parent, if given, only supplies
    // layout params until addView attaches it.
    View root = inflater.inflate(R.layout.activity_privacy_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacySettingBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityPrivacySettingBinding.class, 88293);
    if (result.isSupported) {
      return (ActivityPrivacySettingBinding) result.result;
    }
    // On the first missing child view, break out with its id and fail below.
    int id;
    missingId: {
      // The root serves as contentLayout with no id lookup. This cast therefore runs before any
      // check, and a non-LinearLayout root throws ClassCastException instead of the missing-id
      // error.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.personalized_recommend_title;
      TextView personalizedRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (personalizedRecommendTitle == null) {
        break missingId;
      }

      id = R.id.switch_personalized_recommend;
      Switch switchPersonalizedRecommend = ViewBindings.findChildViewById(rootView, id);
      if (switchPersonalizedRecommend == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // Kept as a plain View; only its presence is checked here before it is handed to
      // ActivityTopBarBinding.bind.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      ActivityTopBarBinding binding_topBar = ActivityTopBarBinding.bind(topBar);

      // contentLayout is passed twice, filling both the rootView and contentLayout parameters.
      return new ActivityPrivacySettingBinding(contentLayout, contentLayout,
          personalizedRecommendTitle, switchPersonalizedRecommend, binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
