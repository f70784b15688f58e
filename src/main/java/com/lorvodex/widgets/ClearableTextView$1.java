/*
 * Click handler for a ClearableTextView's clear button: it empties owner's text view, then passes
 * the same click to owner's clear listener if one is set; owner must be assigned before a click
 * arrives.
 */
package com.lorvodex.widgets;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

// 清除按钮事件监听
public class ClearableTextView$1 implements View.OnClickListener {
    public ClearableTextView owner;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.proxyVoid1Para(view, this, ClearableTextView$1.class, 54566)) {
            return;
        }
        ClearableTextView.peekTextView(this.owner).setText("");
        if (ClearableTextView.peekClearListener(this.owner) != null) {
            ClearableTextView.peekClearListener(this.owner).onClick(view);
        }
    }
}
