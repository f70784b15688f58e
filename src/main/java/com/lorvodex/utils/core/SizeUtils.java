/*
 * Holds the size callback interface that GetSizeRunnable invokes with its view. Constructing the
 * class throws.
 */
package com.lorvodex.utils.core;

import android.view.View;

public class SizeUtils {

    public SizeUtils(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 用来获取View的高度和宽度的回调
     */
    public interface onGetSizeListener {
        /**
         * 获取UI尺寸的回调
         * @param view 需要获取尺寸的view
         */
        void onGetSize(View view);
    }

}
