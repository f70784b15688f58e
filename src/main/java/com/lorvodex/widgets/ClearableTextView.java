/*
 * A text box that pairs a TextView with a clear icon in a LinearLayout and mirrors
 * ClearableEditText: setters forward hint, text, IME and editor-action settings to the TextView.
 * SearchTextWatcher shows the clear icon while there is text, hides it when empty and relays each
 * change to the registered onTextChangedListener. ClearableTextView$1 handles the clear click by
 * emptying the text and calling the clear listener, reading the fields through the static peek
 * methods.
 */
package com.lorvodex.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 带清空按钮的文本框
 *
 */

public class ClearableTextView extends LinearLayout {

    /**
     * Target of all text operations here; the methods below dereference it without a null check.
     */
    public TextView textView;
    public ImageView clearIcon;
    /**
     * Called after the clear button has emptied the text; may be null, and getOnClearTextListener
     * returns it.
     */
    public View.OnClickListener clearTextListener;
    /**
     * Receives each onTextChanged relayed by SearchTextWatcher; may be null.
     */
    public onTextChangedListener textChangedListener;

    protected ClearableTextView() {
        super(null);
    }

    /**
     * Static field readers used by ClearableTextView$1 and SearchTextWatcher; unlike the getters,
     * they skip the PatchProxy check.
     */
    public static TextView peekTextView(ClearableTextView view) {
        return view.textView;
    }

    public static View.OnClickListener peekClearListener(ClearableTextView view) {
        return view.clearTextListener;
    }

    public static onTextChangedListener peekTextChangedListener(ClearableTextView view) {
        return view.textChangedListener;
    }

    public static ImageView peekClearIcon(ClearableTextView view) {
        return view.clearIcon;
    }

    public TextView getTextView() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableTextView.class, 54597);
        if (proxy.isSupported) {
            return (TextView) proxy.result;
        }
        return textView;
    }


    public String getText() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableTextView.class, 54595);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Copies the current content into a new String, so later changes do not alter the returned
        // value.
        return textView.getText().toString();
    }


    /**
     * 设置hint文字
     */
    public void setHintText(String hint) {
        if (PatchProxy.proxyVoid1Para(hint, this, ClearableTextView.class, 54605)) {
            return;
        }
        textView.setHint(hint);
    }

    /**
     * 设置hint文字
     */
    public void setHintText(int hint) {
        if (PatchProxy.proxyVoid1Para(hint, this, ClearableTextView.class, 54604)) {
            return;
        }
        // This overload takes a string resource id rather than the text itself.
        textView.setHint(hint);
    }


    /**
     * 设置清空按钮的点击监听
     */
    public void setOnClearTextListener(View.OnClickListener clearTextListener) {
        if (PatchProxy.proxyVoid1Para(clearTextListener, this, ClearableTextView.class, 54594)) {
            return;
        }
        // Only stored here; ClearableTextView$1 reads it when the clear button is clicked.
        this.clearTextListener = clearTextListener;
    }

    public View.OnClickListener getOnClearTextListener() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableTextView.class, 54593);
        if (proxy.isSupported) {
            return (View.OnClickListener) proxy.result;
        }
        return clearTextListener;
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        if (PatchProxy.proxyVoid1Para(text, this, ClearableTextView.class, 54596)) {
            return;
        }
        // Unlike ClearableEditText.setText, the cursor is not moved.
        textView.setText(text);
    }


    /**
     * 设置键盘点击事件
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        if (PatchProxy.proxyVoid1Para(l, this, ClearableTextView.class, 54606)) {
            return;
        }
        textView.setOnEditorActionListener(l);
    }


    /**
     * 布局资源id
     */
    public int getResId() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ClearableTextView.class, 54598);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // A fixed layout resource id; nothing else in this class reads it.
        return R.layout.widgets_view_clearable_textview;
    }


    /**
     * 设置搜索按钮
     *
     * @param imeOptions EditorInfo.IME_ACTION_SEND  EditorInfo.IME_ACTION_SEARCH
     */
    public void setImeOptions(int imeOptions) {
        if (PatchProxy.proxyVoid1Para(imeOptions, this, ClearableTextView.class, 54601)) {
            return;
        }
        textView.setImeOptions(imeOptions);
    }

    public void setOnTextChangedListener(onTextChangedListener textChangedListener) {
        if (PatchProxy.proxyVoid1Para(textChangedListener, this, ClearableTextView.class, 54600)) {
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
            if (PatchProxy.proxyVoid1Para(editable, this, SearchTextWatcher.class, 54582)) {
                return;
            }
            // The icon follows emptiness: visible for one or more characters, GONE (taking no
            // layout space) for none.
            if (editable.length() > 0) {
                peekClearIcon(ClearableTextView.this).setVisibility(View.VISIBLE);
            } else {
                peekClearIcon(ClearableTextView.this).setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxyVoid4Para(s, start, before, count, this, SearchTextWatcher.class, 54578)) {
                return;
            }
            // The listener is looked up on each change, so one set later applies from the next
            // edit.
            if (peekTextChangedListener(ClearableTextView.this) != null) {
                peekTextChangedListener(ClearableTextView.this).onTextChanged(s, start, before, count);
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
