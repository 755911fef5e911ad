/*
 * Reacts to a tap in the province list of SelectCityActivity. It stores the position and loads
 * that province's cities from the region database by its code. With exactly one city it returns
 * the result at once; otherwise it swaps the province list for a city list.
 */
package com.um.ushow.account;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.database.AreaInfo;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCityActivity activity;

    CityItemClickListener(SelectCityActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.selectedProvince = position;
        activity.cities = activity.regionDb.getCities(
                ((AreaInfo) activity.provinces.get(activity.selectedProvince))
                        .getCode());
        // A null list from getCities leaves the screen unchanged, although selectedProvince has
        // already been updated.
        if (activity.cities == null) {
            return;
        }
        int count = activity.cities.size();
        // With a single city, selectedCity becomes -1 before returnResult, so no city index is
        // chosen. Zero cities, or two or more, take the else branch and show the city list.
        if (count == 1) {
            activity.selectedCity = -1;
            activity.returnResult();
        } else {
            activity.provinceListView.setVisibility(View.GONE);
            activity.cityListView.setVisibility(View.VISIBLE);
            activity.cityListView.setAdapter(new CityListAdapter(
                    activity, activity.cities));
        }
    }
}
