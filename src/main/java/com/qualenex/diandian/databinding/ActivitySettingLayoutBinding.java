/*
 * Binds the settings screen layout to a holder of typed view references, reached either through
 * the inflate overloads, which inflate the layout and pass the new tree on, or by calling bind on
 * a tree inflated elsewhere. bind looks up each child by ID in a fixed order, stops at the first
 * absent one and reports its resource name in a NullPointerException, so bind never builds a
 * holder with a view missing. The top bar is not kept as a raw view but wrapped by
 * ActivityTopBarBinding.bind, which gives nested typed access. The root view appears twice, as
 * rootLayout for getRoot and as rootContainer. Each public method first consults PatchProxy with a
 * fixed number and returns the proxy's result instead of its own when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.SettingItemView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ActivitySettingLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the very same object it also passes as rootContainer.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SettingItemView aboutDiandianItem;

  @NonNull
  public final SettingItemView accountItem;

  @NonNull
  public final SettingItemView accountSettingItem;

  @NonNull
  public final ConstraintLayout avatarRow;

  @NonNull
  public final RoundConstraintLayout cardGroup1;

  @NonNull
  public final RoundConstraintLayout cardGroup2;

  @NonNull
  public final RoundConstraintLayout cardGroup3;

  /**
   * Divider fields are typed as plain View, so whatever view class the layout uses under these IDs
   * is accepted without a cast.
   */
  @NonNull
  public final View dividerAboutDiandian;

  @NonNull
  public final View dividerAccount;

  @NonNull
  public final View dividerAccountSetting;

  @NonNull
  public final View dividerAvatar;

  @NonNull
  public final View dividerHistoryRecord;

  @NonNull
  public final View dividerPrivacySetting;

  @NonNull
  public final View dividerThemeSetting;

  @NonNull
  public final View dividerUpdate;

  @NonNull
  public final SettingItemView feedbackItem;

  @NonNull
  public final SettingItemView historyRecordItem;

  /**
   * Bound from the is_feature ID; a Switch, so callers can read or set its checked state directly.
   */
  @NonNull
  public final Switch featureSwitch;

  @NonNull
  public final GlideImageView avatarImage;

  /**
   * Bound from iv_avatar_arrow and typed as GlideImageView like avatarImage, although it sits
   * under its own ID.
   */
  @NonNull
  public final GlideImageView avatarArrowImage;

  @NonNull
  public final SettingItemView logoutItem;

  /**
   * Not looked up by ID: bind fills it with the root view cast to ConstraintLayout, so it is the
   * same object as rootLayout.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final SettingItemView memoryFeatureSettingItem;

  @NonNull
  public final SettingItemView privacySettingItem;

  @NonNull
  public final SettingItemView themeSettingItem;

  /**
   * Holds a nested binding built from the view under the top_bar ID, not that view itself; its own
   * fields give access to the top bar's children.
   */
  @NonNull
  public final ActivityTopBarBinding topBar;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final SettingItemView updateItem;

  /**
   * Parameter order must match the argument order in bind. Many neighbours share a type
   * (SettingItemView, View, RoundConstraintLayout), so swapping two of them still compiles but
   * binds the wrong views to the fields.
   */
  public ActivitySettingLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SettingItemView aboutDiandianItem, @NonNull SettingItemView accountItem,
      @NonNull SettingItemView accountSettingItem, @NonNull ConstraintLayout avatarRow,
      @NonNull RoundConstraintLayout cardGroup1, @NonNull RoundConstraintLayout cardGroup2,
      @NonNull RoundConstraintLayout cardGroup3, @NonNull View dividerAboutDiandian,
      @NonNull View dividerAccount, @NonNull View dividerAccountSetting,
      @NonNull View dividerAvatar, @NonNull View dividerHistoryRecord,
      @NonNull View dividerPrivacySetting, @NonNull View dividerThemeSetting,
      @NonNull View dividerUpdate, @NonNull SettingItemView feedbackItem,
      @NonNull SettingItemView historyRecordItem, @NonNull Switch featureSwitch,
      @NonNull GlideImageView avatarImage, @NonNull GlideImageView avatarArrowImage,
      @NonNull SettingItemView logoutItem, @NonNull ConstraintLayout rootContainer,
      @NonNull SettingItemView memoryFeatureSettingItem,
      @NonNull SettingItemView privacySettingItem, @NonNull SettingItemView themeSettingItem,
      @NonNull ActivityTopBarBinding topBar, @NonNull TextView nicknameText,
      @NonNull SettingItemView updateItem) {
    this.rootLayout = rootLayout;
    this.aboutDiandianItem = aboutDiandianItem;
    this.accountItem = accountItem;
    this.accountSettingItem = accountSettingItem;
    this.avatarRow = avatarRow;
    this.cardGroup1 = cardGroup1;
    this.cardGroup2 = cardGroup2;
    this.cardGroup3 = cardGroup3;
    this.dividerAboutDiandian = dividerAboutDiandian;
    this.dividerAccount = dividerAccount;
    this.dividerAccountSetting = dividerAccountSetting;
    this.dividerAvatar = dividerAvatar;
    this.dividerHistoryRecord = dividerHistoryRecord;
    this.dividerPrivacySetting = dividerPrivacySetting;
    this.dividerThemeSetting = dividerThemeSetting;
    this.dividerUpdate = dividerUpdate;
    this.feedbackItem = feedbackItem;
    this.historyRecordItem = historyRecordItem;
    this.featureSwitch = featureSwitch;
    this.avatarImage = avatarImage;
    this.avatarArrowImage = avatarArrowImage;
    this.logoutItem = logoutItem;
    this.rootContainer = rootContainer;
    this.memoryFeatureSettingItem = memoryFeatureSettingItem;
    this.privacySettingItem = privacySettingItem;
    this.themeSettingItem = themeSettingItem;
    this.topBar = topBar;
    this.nicknameText = nicknameText;
    this.updateItem = updateItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A result with isSupported set replaces rootLayout as the return value; otherwise the stored
    // root is returned.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivitySettingLayoutBinding.class, 88267);
    if(proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ActivitySettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivitySettingLayoutBinding.class, 88268);
    if(proxy.isSupported) {
      return (ActivitySettingLayoutBinding)proxy.result;
    }
    // Delegates with a null parent and attachToParent false, so the root is returned detached and
    // without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ActivitySettingLayoutBinding.class, 88269);
    if(proxy.isSupported) {
      return (ActivitySettingLayoutBinding)proxy.result;
    }
    // attachToRoot is always false here, so a given parent only supplies layout params. Attaching
    // is done separately by addView, and with attachToParent true a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent was true, the root is already inside parent before bind runs, so a
    // failed bind leaves it attached.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivitySettingLayoutBinding.class, 88270);
    if(proxy.isSupported) {
      return (ActivitySettingLayoutBinding)proxy.result;
    }
    // Tracks the ID currently being looked up; after a break it names the view that was missing.
    int id;
    // Lookups run in declaration order of the IDs below, and the first null breaks out. With both
    // feedback and update absent, only feedback is reported, because it is checked first.
    missingId: {
      id = R.id.about_diandian;
      SettingItemView aboutDiandianItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutDiandianItem == null) {
        break missingId;
      }

      id = R.id.account;
      SettingItemView accountItem = ViewBindings.findChildViewById(rootView, id);
      if (accountItem == null) {
        break missingId;
      }

      id = R.id.account_setting;
      SettingItemView accountSettingItem = ViewBindings.findChildViewById(rootView, id);
      if (accountSettingItem == null) {
        break missingId;
      }

      id = R.id.avatar_row;
      ConstraintLayout avatarRow = ViewBindings.findChildViewById(rootView, id);
      if (avatarRow == null) {
        break missingId;
      }

      id = R.id.card_group_1;
      RoundConstraintLayout cardGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (cardGroup1 == null) {
        break missingId;
      }

      id = R.id.card_group_2;
      RoundConstraintLayout cardGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (cardGroup2 == null) {
        break missingId;
      }

      id = R.id.card_group_3;
      RoundConstraintLayout cardGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (cardGroup3 == null) {
        break missingId;
      }

      id = R.id.divider_about_diandian;
      View dividerAboutDiandian = ViewBindings.findChildViewById(rootView, id);
      if (dividerAboutDiandian == null) {
        break missingId;
      }

      id = R.id.divider_account;
      View dividerAccount = ViewBindings.findChildViewById(rootView, id);
      if (dividerAccount == null) {
        break missingId;
      }

      id = R.id.divider_account_setting;
      View dividerAccountSetting = ViewBindings.findChildViewById(rootView, id);
      if (dividerAccountSetting == null) {
        break missingId;
      }

      id = R.id.divider_avatar;
      View dividerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (dividerAvatar == null) {
        break missingId;
      }

      id = R.id.divider_history_record;
      View dividerHistoryRecord = ViewBindings.findChildViewById(rootView, id);
      if (dividerHistoryRecord == null) {
        break missingId;
      }

      id = R.id.divider_privacy_setting;
      View dividerPrivacySetting = ViewBindings.findChildViewById(rootView, id);
      if (dividerPrivacySetting == null) {
        break missingId;
      }

      id = R.id.divider_theme_setting;
      View dividerThemeSetting = ViewBindings.findChildViewById(rootView, id);
      if (dividerThemeSetting == null) {
        break missingId;
      }

      id = R.id.divider_update;
      View dividerUpdate = ViewBindings.findChildViewById(rootView, id);
      if (dividerUpdate == null) {
        break missingId;
      }

      id = R.id.feedback;
      SettingItemView feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = R.id.history_record;
      SettingItemView historyRecordItem = ViewBindings.findChildViewById(rootView, id);
      if (historyRecordItem == null) {
        break missingId;
      }

      id = R.id.is_feature;
      Switch featureSwitch = ViewBindings.findChildViewById(rootView, id);
      if (featureSwitch == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      GlideImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_avatar_arrow;
      GlideImageView avatarArrowImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarArrowImage == null) {
        break missingId;
      }

      id = R.id.logout;
      SettingItemView logoutItem = ViewBindings.findChildViewById(rootView, id);
      if (logoutItem == null) {
        break missingId;
      }

      // The root cast happens in the middle of the lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException before the later IDs are checked.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.memory_feature_setting;
      SettingItemView memoryFeatureSettingItem = ViewBindings.findChildViewById(rootView, id);
      if (memoryFeatureSettingItem == null) {
        break missingId;
      }

      id = R.id.privacy_setting;
      SettingItemView privacySettingItem = ViewBindings.findChildViewById(rootView, id);
      if (privacySettingItem == null) {
        break missingId;
      }

      id = R.id.theme_setting;
      SettingItemView themeSettingItem = ViewBindings.findChildViewById(rootView, id);
      if (themeSettingItem == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // Fetched as a plain View because it is only handed on to the nested binding below.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Any failure inside the nested bind propagates from here; the remaining lookups are then
      // not reached.
      ActivityTopBarBinding binding_topBar = ActivityTopBarBinding.bind(topBar);

      id = R.id.tv_nickname;
      TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
      if (nicknameText == null) {
        break missingId;
      }

      id = R.id.update;
      SettingItemView updateItem = ViewBindings.findChildViewById(rootView, id);
      if (updateItem == null) {
        break missingId;
      }

      // rootView is cast again for rootLayout, giving the same object as rootContainer.
      return new ActivitySettingLayoutBinding((ConstraintLayout) rootView, aboutDiandianItem,
          accountItem, accountSettingItem, avatarRow, cardGroup1, cardGroup2, cardGroup3,
          dividerAboutDiandian, dividerAccount, dividerAccountSetting, dividerAvatar,
          dividerHistoryRecord, dividerPrivacySetting, dividerThemeSetting, dividerUpdate,
          feedbackItem, historyRecordItem, featureSwitch, avatarImage, avatarArrowImage, logoutItem,
          rootContainer, memoryFeatureSettingItem, privacySettingItem, themeSettingItem,
          binding_topBar, nicknameText, updateItem);
    }
    // id still holds the value set just before the failing lookup, so the message names exactly
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
