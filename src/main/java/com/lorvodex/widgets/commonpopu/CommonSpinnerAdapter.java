/*
 * Binds a list of CommonSpinnerBean entries to dropdown rows. getCount reports the list size, but
 * getItem and getItemId return null and 0 unless PatchProxy supplies a result, so callers work
 * with positions, not items. getView inflates a row once and caches its subviews in a ViewHolder
 * kept as the view's tag. On every call it then reapplies the layout params, divider, background,
 * margins, title, colour and icon from the bean at that position.
 */
package com.lorvodex.widgets.commonpopu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.widgets.R;

import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {
    /**
     * Must be non-null before getCount or getView runs; a null entry returns the row without
     * binding it.
     */
    public List<CommonSpinnerBean> beans;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Vertical margin in pixels placed above and below each row's content; zero or less leaves the
     * layout's own margins untouched.
     */
    public int itemMargin;

    /**
     * Holds the row's subviews, looked up once at inflation, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public View divider;
        public ImageView iconView;
        public ImageView chooseIcon;
        public RelativeLayout parentLayout;
        public LinearLayout contentLayout;
        public TextView titleView;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, CommonSpinnerAdapter.class, 58844);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return this.beans.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(position), this, CommonSpinnerAdapter.class, 58845);
        if (result.isSupported) {
            return result.result;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(position), this, CommonSpinnerAdapter.class, 58846);
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PatchProxyResult result = PatchProxy.proxy3Para(new Integer(position), convertView, parent, this, CommonSpinnerAdapter.class, 58847);
        if (result.isSupported) {
            return (View) result.result;
        }
        // With no view to recycle, a new row is inflated and its holder is attached as the tag; a
        // recycled row reuses that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.widgets_item_common_dropdown_listitem, null);
            holder.divider = convertView.findViewById(R.id.iv_spit);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.rl_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.iv_ischoose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height; they
        // are set on every call because inflating with a null root leaves the row without list
        // params.
        convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
        // The position must lie within the beans list, or get throws.
        CommonSpinnerBean bean = this.beans.get(position);
        if (bean != null) {
            // Only the first row hides its divider (8 is GONE, 0 is VISIBLE), so dividers appear
            // only between rows: rows 1, 2 and onward each show one above themselves.
            if (position == 0) {
                holder.divider.setVisibility(8);
            } else {
                holder.divider.setVisibility(0);
            }
            // Resource ids of 0 or less mean "not set". The background and title colour are only
            // ever applied, never reset, so a recycled row keeps whatever an earlier bean set.
            if (bean.backgroundResId > 0) {
                holder.parentLayout.setBackgroundResource(bean.backgroundResId);
            }
            if (this.itemMargin > 0) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                lp.setMargins(0, this.itemMargin, 0, this.itemMargin);
                holder.contentLayout.setLayoutParams(lp);
            }
            holder.titleView.setText(bean.title);
            if (bean.titleColorResId > 0) {
                holder.titleView.setTextColor(this.context.getResources().getColor(bean.titleColorResId));
            }
            // The icon, unlike the background, is hidden when absent, so a recycled row never
            // shows a stale icon.
            if (bean.iconResId > 0) {
                holder.iconView.setVisibility(0);
                holder.iconView.setBackgroundResource(bean.iconResId);
            } else {
                holder.iconView.setVisibility(8);
            }
        }
        return convertView;
    }
}
