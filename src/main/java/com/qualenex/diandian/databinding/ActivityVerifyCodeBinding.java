/*
 * Binds the verification code layout: a ConstraintLayout root with a back button, six code input
 * fields, a loading image, a resend text and a message text. inflate builds the layout and passes
 * its root to bind, which finds the ten child views one by one and creates the holder only when
 * all exist. The first missing view makes bind throw a NullPointerException naming its id. The
 * fields are public and final, so callers read each view straight from the holder.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.activity_verify_code: six code boxes, the resend link and a loading spinner.
 */
public final class ActivityVerifyCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * The six code fields are declared in alphabetical order of their ids (five, four, one, six,
   * three, two), not in digit order; a caller walking them in sequence must list them itself, e.g.
   * one, two, three, four, five, six.
   */
  @NonNull
  public final EditText codeInputFive;

  @NonNull
  public final EditText codeInputFour;

  @NonNull
  public final EditText codeInputOne;

  @NonNull
  public final EditText codeInputSix;

  @NonNull
  public final EditText codeInputThree;

  @NonNull
  public final EditText codeInputTwo;

  @NonNull
  public final ImageView loading;

  @NonNull
  public final TextView resendCode;

  @NonNull
  public final TextView verifyCodeMessage;

  /**
   * Parameters follow that same alphabetical order, so codeInputOne is the fourth EditText
   * argument, not the first; swapping two of them would bind the wrong boxes without any error,
   * since all are EditText.
   */
  public ActivityVerifyCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back, @NonNull EditText codeInputFive, @NonNull EditText codeInputFour, @NonNull EditText codeInputOne, @NonNull EditText codeInputSix, @NonNull EditText codeInputThree, @NonNull EditText codeInputTwo, @NonNull ImageView loading, @NonNull TextView resendCode, @NonNull TextView verifyCodeMessage) {
    this.rootView = rootView;
    this.back = back;
    this.codeInputFive = codeInputFive;
    this.codeInputFour = codeInputFour;
    this.codeInputOne = codeInputOne;
    this.codeInputSix = codeInputSix;
    this.codeInputThree = codeInputThree;
    this.codeInputTwo = codeInputTwo;
    this.loading = loading;
    this.resendCode = resendCode;
    this.verifyCodeMessage = verifyCodeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params; the
    // addView that follows when attachToParent is true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyCodeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so the break leaves it at the failing view; if only
    // code_input_one is missing, back, code_input_five and code_input_four are found first and the
    // message names code_input_one.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.code_input_five;
      EditText codeInputFive = ViewBindings.findChildViewById(rootView, id);
      if (codeInputFive == null) {
        break missingId;
      }

      id = R.id.code_input_four;
      EditText codeInputFour = ViewBindings.findChildViewById(rootView, id);
      if (codeInputFour == null) {
        break missingId;
      }

      id = R.id.code_input_one;
      EditText codeInputOne = ViewBindings.findChildViewById(rootView, id);
      if (codeInputOne == null) {
        break missingId;
      }

      id = R.id.code_input_six;
      EditText codeInputSix = ViewBindings.findChildViewById(rootView, id);
      if (codeInputSix == null) {
        break missingId;
      }

      id = R.id.code_input_three;
      EditText codeInputThree = ViewBindings.findChildViewById(rootView, id);
      if (codeInputThree == null) {
        break missingId;
      }

      id = R.id.code_input_two;
      EditText codeInputTwo = ViewBindings.findChildViewById(rootView, id);
      if (codeInputTwo == null) {
        break missingId;
      }

      id = R.id.loading;
      // loading is held as a plain ImageView; any spinning is up to the code that uses it.
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.resend_code;
      TextView resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) {
        break missingId;
      }

      id = R.id.verify_code_message;
      TextView verifyCodeMessage = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityVerifyCodeBinding((ConstraintLayout) rootView, back, codeInputFive, codeInputFour, codeInputOne, codeInputSix, codeInputThree, codeInputTwo, loading, resendCode, verifyCodeMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
