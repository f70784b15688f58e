/*
 * Shows a list of string pairs in a RecyclerView, one row per pair, with the pair's first value in
 * the key view and its second value in the value view. The constructor takes the inflater from the
 * activity and installs a SkinInflaterFactory on it only if it has no Factory2 yet.
 * onCreateViewHolder inflates netdiagnose_item_dns rows through that inflater, the ViewHolder
 * looks up its two TextViews once, and onBindViewHolder fills them from items.
 */
package com.lorvodex.netdiagnose;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.skin.SkinInflaterFactory;

import java.util.List;

public class NetDiagnoseViewAdapter extends RecyclerView.Adapter<NetDiagnoseViewAdapter.ViewHolder> {

    public LayoutInflater inflater;
    public List<Pair<String, String>> items;

    public NetDiagnoseViewAdapter(AppCompatActivity activity, List<Pair<String, String>> list) {
        items = list;
        inflater = LayoutInflater.from(activity);
        // A LayoutInflater accepts a Factory2 only once and throws if one is already set, so the
        // skin factory is added only when the slot is empty.
        if (inflater.getFactory2() == null) {
            SkinInflaterFactory factory2 = new SkinInflaterFactory(activity, inflater);
            LayoutInflaterCompat.setFactory2(inflater, factory2);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // When PatchProxy reports the call as handled, binding is skipped and the row keeps
        // whatever text it had.
        if (PatchProxy.proxyVoid2Para(holder, new Integer(position), this, NetDiagnoseViewAdapter.class, 40861)) {
            return;
        }
        // The position must be below the size that getItemCount reported, or List.get throws.
        Pair<String, String> itemData = items.get(position);
        holder.getKeyView().setText(itemData.first);
        holder.getValueView().setText(itemData.second);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy2Para(parent, new Integer(viewType), this, NetDiagnoseViewAdapter.class, 40858);
        if (result.isSupported) {
            return (ViewHolder) result.result;
        }
        // attachToRoot is false because RecyclerView adds the row itself, and parent is passed
        // only to resolve the row's layout params.
        return new ViewHolder(inflater.inflate(R.layout.netdiagnose_item_dns, parent, false));
    }


    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, NetDiagnoseViewAdapter.class, 40863);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // A null list counts as empty, so no rows are created or bound.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView keyView, valueView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are found once per holder, so later rebinds reuse them without searching
            // the view tree again.
            keyView = itemView.findViewById(R.id.tv_key);
            valueView = itemView.findViewById(R.id.tv_value);
        }

        private TextView getKeyView() {
            return keyView;
        }

        private TextView getValueView() {
            return valueView;
        }
    }
}
