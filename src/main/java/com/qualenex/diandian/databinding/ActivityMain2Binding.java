/*
 * Holds typed references to the views of the activity_main2 layout, whose root is a DrawerLayout,
 * so callers reach each view through a field instead of repeated id lookups. inflate builds the
 * view tree from the layout resource, attaches it to a parent when asked, and hands the root to
 * bind. bind looks up each required child by id, wraps included sub-layouts in their own binding
 * objects, and passes everything to the constructor. getRoot and each static entry point first ask
 * PatchProxy for a replacement result and, when it reports isSupported, return that result instead
 * of running the rest of the method. Once built, an instance does not change: every field is final
 * and set only by the constructor.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.StatusBarView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.godcamera.view.GodCameraSugView;
import com.qualenex.diandian.view.ChatRecyclerView;
import com.qualenex.diandian.view.ContentCollectBottomView;
import com.qualenex.diandian.view.ContentShareBottomView;
import com.qualenex.diandian.view.DRTopBarView;
import com.qualenex.diandian.view.InputSkillBarView;
import com.qualenex.diandian.view.PromptSugGroupView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

/**
 * Implements ViewBinding, whose getRoot contract is met by returning the DrawerLayout stored in
 * root.
 */
public class ActivityMain2Binding implements ViewBinding {
  /**
   * Root of the inflated tree. bind fills both this field and drawerLayout from the same rootView
   * object, so the two fields refer to one view.
   */
  @NonNull
  public final DrawerLayout root;

  /**
   * A ConstraintLayout Barrier positions itself from the views it references rather than drawing
   * content of its own.
   */
  @NonNull
  public final Barrier barrierBottomPanels;

  @NonNull
  public final Barrier barrierTitleStart;

  /**
   * Not a View but the binding of an included layout. bind creates it by calling
   * MainChatOperateLayoutBinding.bind on the view found under bottom_layout, and that layout's own
   * views are reached through its fields.
   */
  @NonNull
  public final MainChatOperateLayoutBinding bottomLayout;

  @NonNull
  public final ImageView btnNordaDorPage;

  @NonNull
  public final TextView btnQuickAnswer;

  @NonNull
  public final ImageView btnSubChatBack;

  @NonNull
  public final ImageView btnSubChatMore;

  @NonNull
  public final TextView btnTaskUnread;

  @NonNull
  public final ShadowLayout btnTaskUnreadShadow;

  @NonNull
  public final ConstraintLayout clSuggestionsContainer;

  /**
   * Another included-layout binding, created in bind from the view under clarify_supplement_input.
   */
  @NonNull
  public final ViewClarifySupplementInputBinding clarifySupplementInput;

  @NonNull
  public final DeleteMultipleSelectBottomLayoutBinding deleteMultipleSelectLayout;

  @NonNull
  public final DRTopBarView drTopBar;

  /**
   * Never searched for by id: bind casts rootView itself, so this is the same object as root.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final View drawerScrimOverlay;

  @NonNull
  public final GlideImageView givExitMulti;

  @NonNull
  public final GodCameraSugView godCameraSugView;

  @NonNull
  public final FrameLayout halfScreenContainer;

  @NonNull
  public final ImageView iconDrawer;

  @NonNull
  public final InputSkillBarView inputSkillBarView;

  @NonNull
  public final GlideImageView ivReturnToNewest;

  @NonNull
  public final ImageView ivVoicePackIcon;

  @NonNull
  public final ContentCollectBottomView multipleSelectCollectLayout;

  @NonNull
  public final ContentShareBottomView multipleSelectLayout;

  /**
   * Despite the name, this holds a DrawerHeaderBinding created from the view under
   * navigation_view, not that view itself.
   */
  @NonNull
  public final DrawerHeaderBinding navigationView;

  @NonNull
  public final ProgressBar pbSuggestionsLoading;

  @NonNull
  public final PromptSugGroupView promptSugGroupView;

  @NonNull
  public final RoundConstraintLayout rclSelectRound;

  /**
   * Declared as MaterialCardView and looked up under rcl_select_ShadowLayout, a mixed-case id that
   * must match the layout resource exactly.
   */
  @NonNull
  public final MaterialCardView rclSelectShadowLayout;

  @NonNull
  public final ConstraintLayout rclTopDrawerLayout;

  @NonNull
  public final RoundConstraintLayout rclTopMultiLayout;

  /**
   * Included-layout binding built from the view under recording_overlay.
   */
  @NonNull
  public final VoiceRecordingOverlayBinding recordingOverlay;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final MaterialCardView returnToNewest;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ShadowLayout rootLayoutShadow;

  @NonNull
  public final ChatRecyclerView rvChat;

  @NonNull
  public final RecyclerView rvSuggestions;

  @NonNull
  public final StatusBarView statusBarPlaceholder;

  @NonNull
  public final StatusBarView statusBarView;

  /**
   * A ViewStub placeholder. Calling inflate on a ViewStub replaces the stub in the hierarchy,
   * after which this field still points to the detached stub, so the inflated view has to be taken
   * from inflate's return value.
   */
  @NonNull
  public final ViewStub stubBottomLayoutV2;

  /**
   * The same ViewStub rules as stubBottomLayoutV2 apply here.
   */
  @NonNull
  public final ViewStub stubGodCameraScene;

  @NonNull
  public final TextView tvSelectRound;

  @NonNull
  public final TextView tvSubChatTitle;

  /**
   * Included-layout binding built from the view under voice_layout.
   */
  @NonNull
  public final MainInputVoiceLayoutBinding voiceLayout;

  /**
   * Built from the view under voice_skill_card. bind looks this up separately from
   * voiceSkillCardWrapper, each by its own id.
   */
  @NonNull
  public final LayoutBottomInputVoiceSkillCardBinding voiceSkillCard;

  @NonNull
  public final FrameLayout voiceSkillCardWrapper;

  public ActivityMain2Binding(@NonNull DrawerLayout root, @NonNull Barrier barrierBottomPanels,
      @NonNull Barrier barrierTitleStart, @NonNull MainChatOperateLayoutBinding bottomLayout,
      @NonNull ImageView btnNordaDorPage, @NonNull TextView btnQuickAnswer,
      @NonNull ImageView btnSubChatBack, @NonNull ImageView btnSubChatMore,
      @NonNull TextView btnTaskUnread, @NonNull ShadowLayout btnTaskUnreadShadow,
      @NonNull ConstraintLayout clSuggestionsContainer,
      @NonNull ViewClarifySupplementInputBinding clarifySupplementInput,
      @NonNull DeleteMultipleSelectBottomLayoutBinding deleteMultipleSelectLayout,
      @NonNull DRTopBarView drTopBar, @NonNull DrawerLayout drawerLayout,
      @NonNull View drawerScrimOverlay, @NonNull GlideImageView givExitMulti,
      @NonNull GodCameraSugView godCameraSugView, @NonNull FrameLayout halfScreenContainer,
      @NonNull ImageView iconDrawer, @NonNull InputSkillBarView inputSkillBarView,
      @NonNull GlideImageView ivReturnToNewest, @NonNull ImageView ivVoicePackIcon,
      @NonNull ContentCollectBottomView multipleSelectCollectLayout,
      @NonNull ContentShareBottomView multipleSelectLayout,
      @NonNull DrawerHeaderBinding navigationView, @NonNull ProgressBar pbSuggestionsLoading,
      @NonNull PromptSugGroupView promptSugGroupView, @NonNull RoundConstraintLayout rclSelectRound,
      @NonNull MaterialCardView rclSelectShadowLayout, @NonNull ConstraintLayout rclTopDrawerLayout,
      @NonNull RoundConstraintLayout rclTopMultiLayout,
      @NonNull VoiceRecordingOverlayBinding recordingOverlay,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull MaterialCardView returnToNewest,
      @NonNull ConstraintLayout rootLayout, @NonNull ShadowLayout rootLayoutShadow,
      @NonNull ChatRecyclerView rvChat, @NonNull RecyclerView rvSuggestions,
      @NonNull StatusBarView statusBarPlaceholder, @NonNull StatusBarView statusBarView,
      @NonNull ViewStub stubBottomLayoutV2, @NonNull ViewStub stubGodCameraScene,
      @NonNull TextView tvSelectRound, @NonNull TextView tvSubChatTitle,
      @NonNull MainInputVoiceLayoutBinding voiceLayout,
      @NonNull LayoutBottomInputVoiceSkillCardBinding voiceSkillCard,
      @NonNull FrameLayout voiceSkillCardWrapper) {
    this.root = root;
    this.barrierBottomPanels = barrierBottomPanels;
    this.barrierTitleStart = barrierTitleStart;
    this.bottomLayout = bottomLayout;
    this.btnNordaDorPage = btnNordaDorPage;
    this.btnQuickAnswer = btnQuickAnswer;
    this.btnSubChatBack = btnSubChatBack;
    this.btnSubChatMore = btnSubChatMore;
    this.btnTaskUnread = btnTaskUnread;
    this.btnTaskUnreadShadow = btnTaskUnreadShadow;
    this.clSuggestionsContainer = clSuggestionsContainer;
    this.clarifySupplementInput = clarifySupplementInput;
    this.deleteMultipleSelectLayout = deleteMultipleSelectLayout;
    this.drTopBar = drTopBar;
    this.drawerLayout = drawerLayout;
    this.drawerScrimOverlay = drawerScrimOverlay;
    this.givExitMulti = givExitMulti;
    this.godCameraSugView = godCameraSugView;
    this.halfScreenContainer = halfScreenContainer;
    this.iconDrawer = iconDrawer;
    this.inputSkillBarView = inputSkillBarView;
    this.ivReturnToNewest = ivReturnToNewest;
    this.ivVoicePackIcon = ivVoicePackIcon;
    this.multipleSelectCollectLayout = multipleSelectCollectLayout;
    this.multipleSelectLayout = multipleSelectLayout;
    this.navigationView = navigationView;
    this.pbSuggestionsLoading = pbSuggestionsLoading;
    this.promptSugGroupView = promptSugGroupView;
    this.rclSelectRound = rclSelectRound;
    this.rclSelectShadowLayout = rclSelectShadowLayout;
    this.rclTopDrawerLayout = rclTopDrawerLayout;
    this.rclTopMultiLayout = rclTopMultiLayout;
    this.recordingOverlay = recordingOverlay;
    this.refreshLayout = refreshLayout;
    this.returnToNewest = returnToNewest;
    this.rootLayout = rootLayout;
    this.rootLayoutShadow = rootLayoutShadow;
    this.rvChat = rvChat;
    this.rvSuggestions = rvSuggestions;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.statusBarView = statusBarView;
    this.stubBottomLayoutV2 = stubBottomLayoutV2;
    this.stubGodCameraScene = stubGodCameraScene;
    this.tvSelectRound = tvSelectRound;
    this.tvSubChatTitle = tvSubChatTitle;
    this.voiceLayout = voiceLayout;
    this.voiceSkillCard = voiceSkillCard;
    this.voiceSkillCardWrapper = voiceSkillCardWrapper;
  }

  /**
   * The no-argument proxy call receives this instance and the class. When the returned
   * PatchProxyResult reports isSupported, its result replaces the stored root; otherwise the field
   * set by the constructor is returned.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ActivityMain2Binding.class, 87684);
    if (proxyResult.isSupported) {
      // A supported result whose value is not a DrawerLayout fails this cast with
      // ClassCastException.
      return (DrawerLayout) proxyResult.result;
    }
    return root;
  }

  /**
   * Convenience form with no parent. The returned root is detached, so the caller must place it
   * somewhere, for example by passing getRoot to setContentView.
   */
  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    // Each method here passes a different integer literal to PatchProxy, and the value is passed
    // through as is.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, ActivityMain2Binding.class, 87685);
    if (proxyResult.isSupported) {
      return (ActivityMain2Binding) proxyResult.result;
    }
    // With a null parent and false, the method below neither resolves layout params against a
    // parent nor calls addView.
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done here, not by LayoutInflater. Passing true with a null parent fails with
   * NullPointerException at addView.
   */
  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed so it can travel to PatchProxy as an Object argument.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityMain2Binding.class, 87686);
    if (proxyResult.isSupported) {
      return (ActivityMain2Binding) proxyResult.result;
    }
    // A non-null parent lets the root's layout attributes be turned into layout params suited to
    // that parent. false stops the inflater from attaching, because the next lines do that
    // explicitly.
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id surfaces from bind as NullPointerException. When attachToParent was true, the
    // tree has already been added to parent at that point.
    return bind(root);
  }

  /**
   * Looks up the required ids in the order the constructor takes them and stops at the first one
   * absent. Included layouts are found as plain Views and wrapped by their own binding class
   * before construction.
   */
  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ActivityMain2Binding.class, 87687);
    if (proxyResult.isSupported) {
      return (ActivityMain2Binding) proxyResult.result;
    }
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, and the exception message can name that view.
    int id;
    // Each failed lookup breaks out of this block, skipping the return at its end and landing on
    // the throw below. That return is the only normal exit.
    missingId: {
      id = R.id.barrier_bottom_panels;
      // findChildViewById searches rootView's descendants and returns null when none has the id.
      // The result is cast to the declared type, so a view with the right id but another class
      // throws ClassCastException here instead of being reported as missing.
      Barrier barrierBottomPanels = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottomPanels == null) {
        break missingId;
      }

      id = R.id.barrier_title_start;
      Barrier barrierTitleStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierTitleStart == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      // Kept as a plain View because it is the root of an included layout, which is handed to the
      // nested binding's bind on the next step.
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Any failure inside the nested bind comes from that class and is not caught here.
      MainChatOperateLayoutBinding bindingBottomLayout = MainChatOperateLayoutBinding.bind(bottomLayout);

      // The id btn_dots_agent_page does not match the field name btnNordaDorPage. Renaming either
      // side must keep this pairing.
      id = R.id.btn_dots_agent_page;
      ImageView btnNordaDorPage = ViewBindings.findChildViewById(rootView, id);
      if (btnNordaDorPage == null) {
        break missingId;
      }

      id = R.id.btnQuickAnswer;
      TextView btnQuickAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAnswer == null) {
        break missingId;
      }

      id = R.id.btn_sub_chat_back;
      ImageView btnSubChatBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSubChatBack == null) {
        break missingId;
      }

      id = R.id.btn_sub_chat_more;
      ImageView btnSubChatMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSubChatMore == null) {
        break missingId;
      }

      id = R.id.btn_task_unread;
      TextView btnTaskUnread = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskUnread == null) {
        break missingId;
      }

      id = R.id.btn_task_unread_shadow;
      ShadowLayout btnTaskUnreadShadow = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskUnreadShadow == null) {
        break missingId;
      }

      id = R.id.cl_suggestions_container;
      ConstraintLayout clSuggestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSuggestionsContainer == null) {
        break missingId;
      }

      id = R.id.clarify_supplement_input;
      View clarifySupplementInput = ViewBindings.findChildViewById(rootView, id);
      if (clarifySupplementInput == null) {
        break missingId;
      }
      ViewClarifySupplementInputBinding bindingClarifySupplementInput = ViewClarifySupplementInputBinding.bind(clarifySupplementInput);

      id = R.id.delete_multiple_select_layout;
      View deleteMultipleSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteMultipleSelectLayout == null) {
        break missingId;
      }
      DeleteMultipleSelectBottomLayoutBinding bindingDeleteMultipleSelectLayout = DeleteMultipleSelectBottomLayoutBinding.bind(deleteMultipleSelectLayout);

      id = R.id.dr_top_bar;
      DRTopBarView drTopBar = ViewBindings.findChildViewById(rootView, id);
      if (drTopBar == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root of another type throws ClassCastException here,
      // but only after every earlier lookup has succeeded; a missing bottom_layout, for example,
      // is reported first as a missing id.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_scrim_overlay;
      View drawerScrimOverlay = ViewBindings.findChildViewById(rootView, id);
      if (drawerScrimOverlay == null) {
        break missingId;
      }

      id = R.id.giv_exit_multi;
      GlideImageView givExitMulti = ViewBindings.findChildViewById(rootView, id);
      if (givExitMulti == null) {
        break missingId;
      }

      id = R.id.god_camera_sug_view;
      GodCameraSugView godCameraSugView = ViewBindings.findChildViewById(rootView, id);
      if (godCameraSugView == null) {
        break missingId;
      }

      id = R.id.half_screen_container;
      FrameLayout halfScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (halfScreenContainer == null) {
        break missingId;
      }

      id = R.id.icon_drawer;
      ImageView iconDrawer = ViewBindings.findChildViewById(rootView, id);
      if (iconDrawer == null) {
        break missingId;
      }

      id = R.id.input_skill_bar_view;
      InputSkillBarView inputSkillBarView = ViewBindings.findChildViewById(rootView, id);
      if (inputSkillBarView == null) {
        break missingId;
      }

      id = R.id.iv_return_to_newest;
      GlideImageView ivReturnToNewest = ViewBindings.findChildViewById(rootView, id);
      if (ivReturnToNewest == null) {
        break missingId;
      }

      id = R.id.iv_voice_pack_icon;
      ImageView ivVoicePackIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoicePackIcon == null) {
        break missingId;
      }

      id = R.id.multiple_select_collect_layout;
      ContentCollectBottomView multipleSelectCollectLayout = ViewBindings.findChildViewById(rootView, id);
      if (multipleSelectCollectLayout == null) {
        break missingId;
      }

      id = R.id.multiple_select_layout;
      ContentShareBottomView multipleSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (multipleSelectLayout == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      // Looked up as a plain View, then wrapped as DrawerHeaderBinding below.
      View navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }
      DrawerHeaderBinding bindingNavigationView = DrawerHeaderBinding.bind(navigationView);

      id = R.id.pb_suggestions_loading;
      ProgressBar pbSuggestionsLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbSuggestionsLoading == null) {
        break missingId;
      }

      id = R.id.prompt_sug_group_view;
      PromptSugGroupView promptSugGroupView = ViewBindings.findChildViewById(rootView, id);
      if (promptSugGroupView == null) {
        break missingId;
      }

      id = R.id.rcl_select_round;
      RoundConstraintLayout rclSelectRound = ViewBindings.findChildViewById(rootView, id);
      if (rclSelectRound == null) {
        break missingId;
      }

      id = R.id.rcl_select_ShadowLayout;
      MaterialCardView rclSelectShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rclSelectShadowLayout == null) {
        break missingId;
      }

      id = R.id.rcl_top_drawer_layout;
      ConstraintLayout rclTopDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (rclTopDrawerLayout == null) {
        break missingId;
      }

      id = R.id.rcl_top_multi_layout;
      RoundConstraintLayout rclTopMultiLayout = ViewBindings.findChildViewById(rootView, id);
      if (rclTopMultiLayout == null) {
        break missingId;
      }

      id = R.id.recording_overlay;
      View recordingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (recordingOverlay == null) {
        break missingId;
      }
      VoiceRecordingOverlayBinding bindingRecordingOverlay = VoiceRecordingOverlayBinding.bind(recordingOverlay);

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.return_to_newest;
      MaterialCardView returnToNewest = ViewBindings.findChildViewById(rootView, id);
      if (returnToNewest == null) {
        break missingId;
      }

      id = R.id.root_layout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.root_layout_shadow;
      ShadowLayout rootLayoutShadow = ViewBindings.findChildViewById(rootView, id);
      if (rootLayoutShadow == null) {
        break missingId;
      }

      id = R.id.rvChat;
      ChatRecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.rv_suggestions;
      RecyclerView rvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestions == null) {
        break missingId;
      }

      id = R.id.status_bar_placeholder;
      StatusBarView statusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      // A ViewStub can be found by its id only while it has not been inflated, because inflating
      // removes it from the hierarchy. Binding a tree in which this stub was already inflated
      // therefore ends at the throw below.
      id = R.id.stub_bottom_layout_v2;
      ViewStub stubBottomLayoutV2 = ViewBindings.findChildViewById(rootView, id);
      if (stubBottomLayoutV2 == null) {
        break missingId;
      }

      id = R.id.stub_god_camera_scene;
      ViewStub stubGodCameraScene = ViewBindings.findChildViewById(rootView, id);
      if (stubGodCameraScene == null) {
        break missingId;
      }

      id = R.id.tv_select_round;
      TextView tvSelectRound = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectRound == null) {
        break missingId;
      }

      id = R.id.tv_sub_chat_title;
      TextView tvSubChatTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubChatTitle == null) {
        break missingId;
      }

      id = R.id.voice_layout;
      View voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }
      MainInputVoiceLayoutBinding bindingVoiceLayout = MainInputVoiceLayoutBinding.bind(voiceLayout);

      id = R.id.voice_skill_card;
      View voiceSkillCard = ViewBindings.findChildViewById(rootView, id);
      if (voiceSkillCard == null) {
        break missingId;
      }
      LayoutBottomInputVoiceSkillCardBinding bindingVoiceSkillCard = LayoutBottomInputVoiceSkillCardBinding.bind(voiceSkillCard);

      id = R.id.voice_skill_card_wrapper;
      FrameLayout voiceSkillCardWrapper = ViewBindings.findChildViewById(rootView, id);
      if (voiceSkillCardWrapper == null) {
        break missingId;
      }

      // rootView is cast again for the root parameter, which is why root and drawerLayout hold the
      // same object.
      return new ActivityMain2Binding((DrawerLayout) rootView, barrierBottomPanels,
          barrierTitleStart, bindingBottomLayout, btnNordaDorPage, btnQuickAnswer, btnSubChatBack,
          btnSubChatMore, btnTaskUnread, btnTaskUnreadShadow, clSuggestionsContainer,
          bindingClarifySupplementInput, bindingDeleteMultipleSelectLayout, drTopBar, drawerLayout,
          drawerScrimOverlay, givExitMulti, godCameraSugView, halfScreenContainer, iconDrawer,
          inputSkillBarView, ivReturnToNewest, ivVoicePackIcon, multipleSelectCollectLayout,
          multipleSelectLayout, bindingNavigationView, pbSuggestionsLoading, promptSugGroupView,
          rclSelectRound, rclSelectShadowLayout, rclTopDrawerLayout, rclTopMultiLayout,
          bindingRecordingOverlay, refreshLayout, returnToNewest, rootLayout, rootLayoutShadow,
          rvChat, rvSuggestions, statusBarPlaceholder, statusBarView, stubBottomLayoutV2,
          stubGodCameraScene, tvSelectRound, tvSubChatTitle, bindingVoiceLayout,
          bindingVoiceSkillCard, voiceSkillCardWrapper);
    }
    // getResourceName turns the numeric id into its full resource name. For example, if
    // status_bar_view were absent, id would still hold R.id.status_bar_view, and the message would
    // end with that view's package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers of inflate and bind need no throws
    // clause or catch to compile.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
