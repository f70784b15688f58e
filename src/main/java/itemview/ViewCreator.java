package itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvodex.widgets.adapter.AdapterItemView;

/**
 * Creates a list item's view in code for HolderAdapterItem.createView: inflates the item's layout
 * resource into the parent without attaching it.
 */
public class ViewCreator {

    public static View createCustomListItemView(AdapterItemView<?> item, Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(item.getLayoutRes(), parent, false);
    }
}
