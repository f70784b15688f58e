/*
 * Click handler for a ClearableEditText's clear button: it empties owner's edit text, then passes
 * the same click to owner's clear listener if one is set; owner must be assigned before a click
 * arrives.
 */
package com.lorvodex.widgets;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

// 清除按钮事件监听
public class ClearableEditText$1 implements View.OnClickListener {
    public ClearableEditText owner;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.proxyVoid1Para(view, this, ClearableEditText$1.class, 54520)) {
            return;
        }
        ClearableEditText.peekEditText(this.owner).setText("");
        if (ClearableEditText.peekClearListener(this.owner) != null) {
            ClearableEditText.peekClearListener(this.owner).onClick(view);
        }
    }
}
