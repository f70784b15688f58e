/*
 * Stores a CircularProgressBtn's progress value as it is when saveProgress is called, so it can be
 * read later from the public field.
 */
package com.lorvodex.widgets.progressbtn;

import com.lorvodex.robust.PatchProxy;

public class StateManager {

    public int progress;

    public void saveProgress(CircularProgressBtn progressButton) {
        if (PatchProxy.proxyVoid1Para(progressButton, this, StateManager.class, 65948)) {
            return;
        }

        this.progress = progressButton.getProgress();
    }

}
