package com.lorvodex.xhstheme.skin.handler;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvodex.xhstheme.SkinManager;

/**
 * A RecyclerView item decoration that re-skins itself when its RecyclerView is skinned.
 */
public interface SkinHandlerDecoration {
    void applySkin(RecyclerView recyclerView, SkinManager manager, int theme, Resources.Theme t);
}
