/*
 * Handles a tap in the city list of SelectCityActivity by storing the tapped position as
 * selectedCity and calling returnResult.
 */
package com.um.ushow.account;

import android.view.View;
import android.widget.AdapterView;

class DistrictItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCityActivity activity;

    DistrictItemClickListener(SelectCityActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.selectedCity = position;
        activity.returnResult();
    }
}
