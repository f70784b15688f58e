/*
 * Binds a voice skill card input layout rooted at a MaterialCardView. It holds an EditText, two
 * FrameLayouts, four ImageViews, a GlideImageView submit control, a SkillModeContainer, and a
 * header exposed as its own nested binding. Only bind is offered, so the caller supplies an
 * already built view tree. bind performs ten lookups in a fixed order and stops at the first
 * absent view, throwing a NullPointerException that names that id; otherwise it returns a binding
 * holding every view. A supported PatchProxy result replaces each public method's own result.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.skill.view.SkillModeContainer;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutBottomInputVoiceSkillCardBinding implements ViewBinding {
  @NonNull
  public final MaterialCardView rootView;

  @NonNull
  public final EditText editTextSkill;

  @NonNull
  public final FrameLayout flVoiceSkillCardField;

  @NonNull
  public final FrameLayout inputSlotSkill;

  @NonNull
  public final ImageView ivAiTipsVoiceSkillCard;

  @NonNull
  public final ImageView ivVoiceSkillCardAdd;

  @NonNull
  public final ImageView ivVoiceSkillCardImage;

  @NonNull
  public final ImageView ivVoiceSkillCardKeyboard;

  @NonNull
  public final GlideImageView rivSubmitSkill;

  /**
   * Stored as the binding built from the header view, not as the view itself.
   */
  @NonNull
  public final ViewVoiceSkillCardHeaderBinding voiceSkillCardHeader;

  @NonNull
  public final SkillModeContainer voiceSkillCardSkillModeContainer;

  /**
   * Takes every view already resolved. bind is the path that checks each one exists before calling
   * this.
   */
  public LayoutBottomInputVoiceSkillCardBinding(@NonNull MaterialCardView rootView,
      @NonNull EditText editTextSkill, @NonNull FrameLayout flVoiceSkillCardField,
      @NonNull FrameLayout inputSlotSkill, @NonNull ImageView ivAiTipsVoiceSkillCard,
      @NonNull ImageView ivVoiceSkillCardAdd, @NonNull ImageView ivVoiceSkillCardImage,
      @NonNull ImageView ivVoiceSkillCardKeyboard, @NonNull GlideImageView rivSubmitSkill,
      @NonNull ViewVoiceSkillCardHeaderBinding voiceSkillCardHeader,
      @NonNull SkillModeContainer voiceSkillCardSkillModeContainer) {
    this.rootView = rootView;
    this.editTextSkill = editTextSkill;
    this.flVoiceSkillCardField = flVoiceSkillCardField;
    this.inputSlotSkill = inputSlotSkill;
    this.ivAiTipsVoiceSkillCard = ivAiTipsVoiceSkillCard;
    this.ivVoiceSkillCardAdd = ivVoiceSkillCardAdd;
    this.ivVoiceSkillCardImage = ivVoiceSkillCardImage;
    this.ivVoiceSkillCardKeyboard = ivVoiceSkillCardKeyboard;
    this.rivSubmitSkill = rivSubmitSkill;
    this.voiceSkillCardHeader = voiceSkillCardHeader;
    this.voiceSkillCardSkillModeContainer = voiceSkillCardSkillModeContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  LayoutBottomInputVoiceSkillCardBinding.class, 87437);
    if (patchProxyResult.isSupported) return (MaterialCardView) patchProxyResult.result;
    return rootView;
  }

  /**
   * No inflate is defined here, so rootView must come from a layout inflated elsewhere that
   * contains all ten required ids.
   */
  @NonNull
  public static LayoutBottomInputVoiceSkillCardBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, LayoutBottomInputVoiceSkillCardBinding.class, 87440);
    if (patchProxyResult.isSupported) return (LayoutBottomInputVoiceSkillCardBinding) patchProxyResult.result;
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // id always holds the id of the lookup in progress. For example, if the first seven views are
    // found but riv_submit_skill is not, the message is built from R.id.riv_submit_skill.
    missingId: {
      id = R.id.edit_text_skill;
      EditText editTextSkill = ViewBindings.findChildViewById(rootView, id);
      if (editTextSkill == null) {
        break missingId;
      }

      id = R.id.fl_voice_skill_card_field;
      FrameLayout flVoiceSkillCardField = ViewBindings.findChildViewById(rootView, id);
      if (flVoiceSkillCardField == null) {
        break missingId;
      }

      id = R.id.input_slot_skill;
      FrameLayout inputSlotSkill = ViewBindings.findChildViewById(rootView, id);
      if (inputSlotSkill == null) {
        break missingId;
      }

      id = R.id.iv_ai_tips_voice_skill_card;
      ImageView ivAiTipsVoiceSkillCard = ViewBindings.findChildViewById(rootView, id);
      if (ivAiTipsVoiceSkillCard == null) {
        break missingId;
      }

      id = R.id.iv_voice_skill_card_add;
      ImageView ivVoiceSkillCardAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceSkillCardAdd == null) {
        break missingId;
      }

      id = R.id.iv_voice_skill_card_image;
      ImageView ivVoiceSkillCardImage = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceSkillCardImage == null) {
        break missingId;
      }

      id = R.id.iv_voice_skill_card_keyboard;
      ImageView ivVoiceSkillCardKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceSkillCardKeyboard == null) {
        break missingId;
      }

      id = R.id.riv_submit_skill;
      GlideImageView rivSubmitSkill = ViewBindings.findChildViewById(rootView, id);
      if (rivSubmitSkill == null) {
        break missingId;
      }

      id = R.id.voice_skill_card_header;
      // Looked up as a plain View because it is handed to the header binding's own bind next.
      View voiceSkillCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (voiceSkillCardHeader == null) {
        break missingId;
      }
      // Runs only after the header view is found. Any exception raised by this bind is not caught
      // here; it propagates to the caller before the skill mode container is checked.
      ViewVoiceSkillCardHeaderBinding binding_voiceSkillCardHeader = ViewVoiceSkillCardHeaderBinding.bind(voiceSkillCardHeader);

      id = R.id.voice_skill_card_skill_mode_container;
      // Checked last, so a missing container is reported only after the header has been bound.
      SkillModeContainer voiceSkillCardSkillModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceSkillCardSkillModeContainer == null) {
        break missingId;
      }

      // The cast to MaterialCardView happens only after all ten lookups. A root of another type
      // then throws ClassCastException instead of the missing-id error.
      return new LayoutBottomInputVoiceSkillCardBinding((MaterialCardView) rootView, editTextSkill,
          flVoiceSkillCardField, inputSlotSkill, ivAiTipsVoiceSkillCard, ivVoiceSkillCardAdd,
          ivVoiceSkillCardImage, ivVoiceSkillCardKeyboard, rivSubmitSkill,
          binding_voiceSkillCardHeader, voiceSkillCardSkillModeContainer);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
