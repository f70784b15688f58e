package com.lorvodex.widgets.dialog;

import android.text.Editable;

/**
 * Callbacks the base dialogs hand their buttons and input field to.
 */
public interface OnDialogListener {

    interface OnClickBtnListener {
        void onClick();
    }

    interface OnEditTextWatcherListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
