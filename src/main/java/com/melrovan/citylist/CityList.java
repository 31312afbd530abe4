/*
 * Screen for choosing a city. It reads a tab-separated region file from assets, keeps the regions
 * whose parent is a top-level region, and shows them as a grid of hot cities and a list of all
 * cities. Tapping an entry in either stores the chosen name and code on the application object,
 * flags the home screen for refresh, and closes the screen.
 */
package com.melrovan.citylist;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.melrovan.adapter.HotCityGridAdapter;
import com.melrovan.model.ChengShiBean;
import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.BaseActivity;
import com.privito.taojiankang.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择城市: 热门城市与全部城市, 数据来自 assets/region.txt (编码 名称 上级编码 热门)
 */
public class CityList extends BaseActivity {
	private List<ChengShiBean> hotCities = new ArrayList<ChengShiBean>();
	private List<ChengShiBean> cities = new ArrayList<ChengShiBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_list_activity);
		// Fills hotCities and cities before the adapters and click listeners are given those
		// lists.
		loadCities();
		GridView hotGrid = (GridView) findViewById(R.id.hot_city_grid);
		hotGrid.setAdapter(new HotCityGridAdapter(this, hotCities));
		hotGrid.setOnItemClickListener(new CityClick(hotCities));
		ListView cityList = (ListView) findViewById(R.id.city_list);
		cityList.setAdapter(new HotCityGridAdapter(this, cities));
		cityList.setOnItemClickListener(new CityClick(cities));
		findViewById(R.id.fanhui_linear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 读出城市: 上级是省的地区
	 */
	private void loadCities() {
		Set<String> provinces = new HashSet<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("region.txt"), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					// A limit of -1 keeps trailing empty columns, so a line ending in tabs still
					// counts four columns; comment lines and short lines are skipped.
					String[] columns = line.split("\t", -1);
					if (line.startsWith("#") || columns.length < 4) {
						continue;
					}
					// An empty parent code marks a province. A parent must appear before its
					// children in the file, because a row whose parent code is not yet known as a
					// province is dropped.
					if ("".equals(columns[2])) {
						provinces.add(columns[0]);
					} else if (provinces.contains(columns[2])) {
						ChengShiBean city = new ChengShiBean();
						city.setCode(columns[0]);
						city.setName(columns[1]);
						cities.add(city);
						// Hot cities are the same objects as in cities, selected by a fourth
						// column of exactly 1.
						if ("1".equals(columns[3])) {
							hotCities.add(city);
						}
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each listener holds the list its view shows, so position indexes the right list.
	 */
	private class CityClick implements OnItemClickListener {
		private final List<ChengShiBean> list;

		CityClick(List<ChengShiBean> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChengShiBean city = list.get(position);
			MyApplication.getInstance().setcityname(city.getName());
			MyApplication.getInstance().setcitycode(city.getCode());
			MyApplication.isshouyeshuaxin = true;
			finish();
		}
	}
}
