/*
 * Captures a history list element, an item's key, title and type, and a dialog when it is built.
 * On each click it forwards all of them, plus the clicked view, to a static handler on the element
 * class.
 */
package app.nordador.history;

import android.app.Dialog;
import android.view.View;

import com.lorvodex.dot_agent_page.history.element.list.NordaDorHistoryListElement;

public final class DotsHistoryClickListener implements View.OnClickListener {
    public final NordaDorHistoryListElement element;
    public final String itemKey;
    public final String itemTitle;
    public final String itemType;
    public final Dialog dialog;

    public DotsHistoryClickListener(NordaDorHistoryListElement element, String itemKey, String itemTitle, String itemType, Dialog dialog) {
        this.element = element;
        this.itemKey = itemKey;
        this.itemTitle = itemTitle;
        this.itemType = itemType;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The arguments must follow the handler's parameter order. The three strings share a type,
        // so swapping them would still compile but would pass wrong values.
        NordaDorHistoryListElement.onDeleteCancelClick(this.element, this.itemKey, this.itemTitle, this.itemType, this.dialog, v);
    }
}
