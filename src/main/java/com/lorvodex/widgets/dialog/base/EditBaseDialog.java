/*
 * Styles a dialog with an optional icon, a title, a text input and up to three buttons by copying
 * the public configuration fields onto the view fields in setupViews. Callers set the fields
 * first: setupViews reads them once, so later changes reach the views only through another
 * setupViews call. The exceptions are the listener fields, which are read each time an event
 * arrives. Text edits are forwarded to editTextWatcherListener, and each button click goes to its
 * listener or, when that is null, dismisses the dialog.
 */
package com.lorvodex.widgets.dialog.base;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.utils.ext.ResourceExtensionKt;
import com.lorvodex.widgets.dialog.OnDialogListener;
import com.lorvodex.xhstheme.utils.TypefaceUtils;

/**
 * T must be the subclass itself and is passed on unchanged to BaseDialog.
 */
public abstract class EditBaseDialog<T extends EditBaseDialog<T>> extends BaseDialog<T> {
    public LinearLayout rootLayout, contentLayout;
    public ImageView iconView;
    /** 标题 */
    public TextView titleView;
    /**
     * A null or empty value falls back to the text "Dialog Base" when setupViews runs.
     */
    public String titleText;
    public int titleColor;
    /**
     * Size in sp, because setupViews applies it with COMPLEX_UNIT_SP, as it does for the input and
     * button text sizes.
     */
    public float titleTextSize;
    public boolean titleVisible;
    /** 输入框 */
    public EditText inputEditText;
    public String inputHint;
    public int inputHintColor;
    public float inputTextSize;
    public int inputTextColor;
    public int inputGravity;
    /**
     * Height in dp, converted to pixels for the input's layout params, which also carry a 10 dp
     * margin on every side.
     */
    public int inputHeight;
    /**
     * Read on every text change, so it can be set or replaced after setupViews; while it is null,
     * edits are not forwarded.
     */
    public OnDialogListener.OnEditTextWatcherListener editTextWatcherListener;
    /** 图标 */
    public int iconWidth, iconHeight;
    public boolean iconVisible;
    public int iconPadding;
    public int iconGravity;
    /**
     * 1 hides the first and second buttons, 2 hides the third, and any other value leaves all
     * three visibilities untouched.
     */
    public int buttonMode;
    public LinearLayout buttonLayout;
    /**
     * A non-null listener is called instead of the default dismiss, so it must close the dialog
     * itself if that is wanted.
     */
    public OnDialogListener.OnClickBtnListener firstButtonListener;
    public OnDialogListener.OnClickBtnListener secondButtonListener;
    public OnDialogListener.OnClickBtnListener thirdButtonListener;
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;
    public String firstButtonText;
    public int firstButtonColor;
    public float firstButtonTextSize;

    public String secondButtonText;
    public int secondButtonColor;
    public float secondButtonTextSize;

    public String thirdButtonText;
    public int thirdButtonColor;
    public float thirdButtonTextSize;
    public int buttonGravity;

    public int minHeight;
    public int bottomMargin;
    public float topMargin;
    public float buttonTextSize;

    public View topDivider, bottomDivider;
    public float spacing;


    @Override
    public void setupViews() {
        // When the proxy reports the call as handled, none of the views below are configured here.
        if (PatchProxy.proxyVoid0Para(this, EditBaseDialog.class, 60653)) {
            return;
        }
        rootLayout.setGravity(Gravity.CENTER);
        // A 10 dp inset on all four sides, with each value converted to pixels separately.
        contentLayout.setPadding(ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10));
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // an icon wider than the available width fills the row
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth < iconWidth ? MATCH_PARENT : ResourceExtensionKt.getDpToPxInt(iconWidth), ResourceExtensionKt.getDpToPxInt(iconHeight));
        iconView.setLayoutParams(layoutParams);

        titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        TypefaceUtils.applyTypeface(titleView);
        titleView.setText(TextUtils.isEmpty(titleText) ? "Dialog Base" : titleText);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Top padding is 20 dp against 10 dp on the other sides, which leaves more room above the
        // title than below it.
        titleView.setPadding(ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(20), ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10));
        titleView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);

        TypefaceUtils.applyTypeface(inputEditText);
        inputEditText.setGravity(inputGravity);
        inputEditText.setTextColor(inputTextColor);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, inputTextSize);

        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(MATCH_PARENT, ResourceExtensionKt.getDpToPxInt(inputHeight));
        mlp.setMargins(ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10), ResourceExtensionKt.getDpToPxInt(10));
        inputEditText.setLayoutParams(mlp);
        inputEditText.setHint(inputHint);
        inputEditText.setHintTextColor(inputHintColor);
        // Each callback checks the proxy first; if the proxy reports the call as handled,
        // forwarding is skipped for that event.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (PatchProxy.proxyVoid4Para(s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after), this, getClass(), 60538)) {
                    return;
                }
                if (editTextWatcherListener != null) {
                    editTextWatcherListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxyVoid4Para(s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count), this, getClass(), 60542)) {
                    return;
                }
                if (editTextWatcherListener != null) {
                    editTextWatcherListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxyVoid1Para(s, this, getClass(), 60545)) {
                    return;
                }
                if (editTextWatcherListener != null) {
                    editTextWatcherListener.afterTextChanged(s);
                }
            }

        });

        TypefaceUtils.applyTypeface(firstButton);
        TypefaceUtils.applyTypeface(secondButton);
        TypefaceUtils.applyTypeface(thirdButton);

        firstButton.setText(firstButtonText);
        secondButton.setText(secondButtonText);
        thirdButton.setText(thirdButtonText);

        firstButton.setTextColor(firstButtonColor);
        secondButton.setTextColor(secondButtonColor);
        thirdButton.setTextColor(thirdButtonColor);
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, firstButtonTextSize);
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, secondButtonTextSize);
        thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, thirdButtonTextSize);


        // Buttons are only hidden here and never made visible, so switching modes after a first
        // setupViews call cannot bring a hidden button back.
        if (buttonMode == 1) {//only the third button
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else if (buttonMode == 2) {//first and second buttons only
            thirdButton.setVisibility(View.GONE);
        }

        // Each click handler reads its listener field at click time, so listeners assigned after
        // setupViews still take effect.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxyVoid1Para(v, this, getClass(), 60561)) {
                    return;
                }
                if (null != firstButtonListener) {
                    firstButtonListener.onClick();
                } else {
                    dismiss();
                }
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxyVoid1Para(v, this, getClass(), 60590)) {
                    return;
                }
                if (null != secondButtonListener) {
                    secondButtonListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxyVoid1Para(v, this, getClass(), 60595)) {
                    return;
                }
                if (null != thirdButtonListener) {
                    thirdButtonListener.onClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    protected EditBaseDialog() {
        super(null);
    }
}
