/*
 * Callback that MorphingAnimation invokes once its combined animation set finishes.
 */
package com.lorvodex.widgets.progressbtn;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
