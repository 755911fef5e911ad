/*
 * Adapts a list of AreaInfo entries to a ListView, showing each entry's name in the text_view of
 * selectcity_list_item.
 */
package com.um.ushow.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.ushow.database.AreaInfo;
import com.ys.youshow.R;

import java.util.List;

class CityListAdapter extends BaseAdapter {
    final SelectCityActivity activity;
    private List items;

    public CityListAdapter(SelectCityActivity activity,
            List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        // The row position itself serves as the item id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item is cast to AreaInfo, so the list must hold only AreaInfo objects.
        AreaInfo areaInfo = (AreaInfo) items.get(position);
        if (convertView == null) {
            // A row is inflated only when no recycled view is given; a recycled row just gets its
            // text replaced.
            convertView = activity.inflater.inflate(R.layout.selectcity_list_item, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text_view);
        text.setText(areaInfo.getName());
        return convertView;
    }
}
