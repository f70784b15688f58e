/*
 * Holds the icon, root layout and question text of the welcome question item and builds the
 * binding by inflating item_welcome_question_view_layout through ViewDataBinding.inflateInternal.
 * Here the root ConstraintLayout is a base-class field, so code that holds only this abstract type
 * can reach it, unlike the bindings whose root is kept in the subclass.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

public abstract class ItemWelcomeQuestionViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final GlideImageView ivIcon;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvQuestion;

  /**
   * Takes rootLayout alongside the two id-mapped views; the subclass supplies it from slot 0 of
   * its bindings array.
   */
  public ItemWelcomeQuestionViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GlideImageView ivIcon, ConstraintLayout rootLayout,
      TextView tvQuestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.rootLayout = rootLayout;
    this.tvQuestion = tvQuestion;
  }

  /**
   * Supplies DataBindingUtil's default component; a null parent means the root is neither attached
   * nor given parent layout parameters.
   */
  @NonNull
  public static ItemWelcomeQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemWelcomeQuestionViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemWelcomeQuestionViewLayoutBinding>inflateInternal(inflater, R.layout.item_welcome_question_view_layout, parent, attachToParent, component);
  }
}
