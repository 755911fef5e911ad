/*
 * Shows the provinces of the country named "中国" from the area database and returns the chosen
 * province and city names under provinceKey and cityKey with result code 1001, which
 * PersonEditActivity checks. onCreate must open the database and load the province list before
 * initViews builds the adapter from it. returnResult reads selectedProvince and selectedCity,
 * which start at -1. The database is closed when the activity is destroyed.
 */
package com.um.ushow.account;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.um.ushow.base.BaseActivity;
import com.um.ushow.database.AreaDatabase;
import com.um.ushow.database.AreaInfo;
import com.ys.youshow.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 修改地域的Activity.
 */
public class SelectCityActivity extends BaseActivity {

	public static String provinceKey = "province";
	public static String cityKey = "city";
	public static int resultCode = 1001;

	private ArrayList countries;
	private int chinaIndex = -1;
	ArrayList provinces;
	ArrayList cities;
	ListView provinceListView;
	ListView cityListView;
	LayoutInflater inflater;
	AreaDatabase regionDb;

	int selectedProvince = -1;
	int selectedCity = -1;

	/**
	 * Reuses the starting intent as the result; an index of -1 leaves that extra out, so a caller
	 * can receive a province without a city.
	 */
	final void returnResult() {
		Intent intent = getIntent();

		if (selectedProvince != -1) {
			AreaInfo province = (AreaInfo) provinces.get(selectedProvince);
			intent.putExtra(provinceKey, province.getName());
		}
		if (selectedCity != -1) {
			AreaInfo city = (AreaInfo) cities.get(selectedCity);
			intent.putExtra(cityKey, city.getName());
		}
		setResult(resultCode, intent);
		finish();
	}

	/**
	 * prepare runs before open2; an IOException is only printed, leaving regionDb unopened.
	 */
	private void loadRegionData() {
		regionDb = new AreaDatabase(this);
		try {
			regionDb.prepare();
			regionDb.open2();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Searches the countries for an exact name match; if none matches, chinaIndex stays -1 and
	 * provinces stays null.
	 */
	private void loadChinaRegions() {
		String chinaName = "中国";
		if (chinaName != null && chinaName.length() > 0) {
			countries = regionDb.getCountries();
			// 查找中国的索引
			int count = countries.size();
			for (int i = 0; i < count; ++i) {
				AreaInfo item = (AreaInfo) countries.get(i);
				if (item.getName().equals(chinaName)) {
					chinaIndex = i;
					break;
				}
			}
		}

		if (chinaIndex != -1) {
			AreaInfo item = (AreaInfo) countries.get(chinaIndex);
			provinces = regionDb.getProvinces(item.getCode());
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		titleView.setText(getString(R.string.location));
		provinceListView = (ListView) findViewById(R.id.province_list_view);
		cityListView = (ListView) findViewById(R.id.city_list_view);
		cityListView.setVisibility(View.GONE);
		provinceListView.setAdapter(new CityListAdapter(this, provinces));

		provinceListView.setOnItemClickListener(new CityItemClickListener(this));
		cityListView.setOnItemClickListener(new DistrictItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back from the city list returns to the province list. Only back from the province
			// list closes the screen, and it sets no result.
			if (cityListView.getVisibility() == View.GONE) {
				finish();
			} else {
				cityListView.setVisibility(View.GONE);
				provinceListView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loadRegionData();

		loadChinaRegions();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Errors while closing are ignored.
		try {
			regionDb.close();
		} catch (Exception e) {
		}
	}
}
