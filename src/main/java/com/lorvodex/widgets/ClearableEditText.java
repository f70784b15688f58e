/*
 * An input box that groups an EditText, a clear icon and a left text view in a FrameLayout, with
 * setters that forward hint, text, cursor, IME and editor-action settings to the EditText.
 * SearchTextWatcher reacts to edits by showing the clear icon while there is text, hiding it when
 * empty, and relaying each change to the registered onTextChangedListener. ClearableEditText$1
 * handles the clear click by emptying the text and then calling the clear listener. The static
 * peek methods give those helper classes direct access to the fields.
 */
package com.lorvodex.widgets;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 带清空按钮的输入框
 */

public class ClearableEditText extends FrameLayout {

    /**
     * Target of all text operations here; the methods below dereference it without a null check.
     */
    public EditText editText;
    public ImageView clearIcon;
    /**
     * Called after the clear button has emptied the text; may be null.
     */
    public View.OnClickListener clearTextListener;
    /**
     * Receives each onTextChanged relayed by SearchTextWatcher; may be null.
     */
    public onTextChangedListener textChangedListener;
    /**
     * Only stored and returned by getLeftTextView in this class.
     */
    public TextView leftTextView;

    protected ClearableEditText() {
        super(null);
    }

    /**
     * Static field readers used by ClearableEditText$1 and SearchTextWatcher; unlike the getters,
     * they skip the PatchProxy check.
     */
    public static EditText peekEditText(ClearableEditText view) {
        return view.editText;
    }

    public static View.OnClickListener peekClearListener(ClearableEditText view) {
        return view.clearTextListener;
    }

    public static onTextChangedListener peekTextChangedListener(ClearableEditText view) {
        return view.textChangedListener;
    }

    public static ImageView peekClearIcon(ClearableEditText view) {
        return view.clearIcon;
    }

    public EditText getEditText() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableEditText.class, 54542);
        if (proxy.isSupported) {
            return (EditText) proxy.result;
        }
        return editText;
    }

    /**
     * Returns the same field as getEditText.
     */
    public EditText getEditTextView() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableEditText.class, 54548);
        if (proxy.isSupported) {
            return (EditText) proxy.result;
        }
        return editText;
    }

    public TextView getLeftTextView() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableEditText.class, 54547);
        if (proxy.isSupported) {
            return (TextView) proxy.result;
        }
        return leftTextView;
    }

    /**
     * 获取输入框内容
     */
    public String getText() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableEditText.class, 54545);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Copies the current content into a new String, so later edits do not change the returned
        // value.
        return editText.getText().toString();
    }


    public void setSelection(int selection) {
        if (PatchProxy.proxyVoid1Para(selection, this, ClearableEditText.class, 54544)) {
            return;
        }
        // The index must lie within the current text length, or EditText throws.
        editText.setSelection(selection);
    }


    /**
     * 设置输入框hint文字
     */
    public void setHintText(String hint) {
        if (PatchProxy.proxyVoid1Para(hint, this, ClearableEditText.class, 54554)) {
            return;
        }
        editText.setHint(hint);
    }

    /**
     * 设置输入框hint文字
     */
    public void setHintText(int hint) {
        if (PatchProxy.proxyVoid1Para(hint, this, ClearableEditText.class, 54553)) {
            return;
        }
        // This overload takes a string resource id rather than the text itself.
        editText.setHint(hint);
    }


    /**
     * 设置输入框文字，并把光标移到末尾
     */
    public void setText(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ClearableEditText.class, 54546)) {
            return;
        }
        editText.setText(text);
        // Puts the cursor after the last character, e.g. "abc" places it at index 3; skipped for
        // null or empty text, where there is nothing to move past.
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }


    /**
     * 设置清空按钮的点击监听
     */
    public void setOnClearTextListener(View.OnClickListener clearTextListener) {
        if (PatchProxy.proxyVoid1Para(clearTextListener, this, ClearableEditText.class, 54541)) {
            return;
        }
        // Only stored here; ClearableEditText$1 reads it when the clear button is clicked.
        this.clearTextListener = clearTextListener;
    }


    /**
     * 设置键盘点击事件
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        if (PatchProxy.proxyVoid1Para(l, this, ClearableEditText.class, 54555)) {
            return;
        }
        editText.setOnEditorActionListener(l);
    }


    /**
     * 设置搜索按钮
     *
     * @param imeOptions EditorInfo.IME_ACTION_SEND  EditorInfo.IME_ACTION_SEARCH
     */
    public void setImeOptions(int imeOptions) {
        if (PatchProxy.proxyVoid1Para(imeOptions, this, ClearableEditText.class, 54551)) {
            return;
        }
        editText.setImeOptions(imeOptions);
    }

    public void setOnTextChangedListener(onTextChangedListener textChangedListener) {
        if (PatchProxy.proxyVoid1Para(textChangedListener, this, ClearableEditText.class, 54550)) {
            return;
        }
        // Replaces any earlier listener; null stops the relaying in SearchTextWatcher.
        this.textChangedListener = textChangedListener;
    }

    /**
     * 文本输入监听。
     *
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (PatchProxy.proxyVoid1Para(editable, this, SearchTextWatcher.class, 54530)) {
                return;
            }
            // The icon follows emptiness: visible for one or more characters, GONE (taking no
            // layout space) for none.
            if (editable.length() > 0) {
                peekClearIcon(ClearableEditText.this).setVisibility(View.VISIBLE);
            } else {
                peekClearIcon(ClearableEditText.this).setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxyVoid4Para(s, start, before, count, this, SearchTextWatcher.class, 54526)) {
                return;
            }
            // The listener is looked up on each change, so one set later applies from the next
            // edit.
            if (peekTextChangedListener(ClearableEditText.this) != null) {
                peekTextChangedListener(ClearableEditText.this).onTextChanged(s, start, before, count);
            }
        }
    }

    /**
     * 文本变化回调
     *
     */
    public interface onTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

    }


}
