package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renralin.photo.adapter.MapSearchListAdapter;

import java.util.ArrayList;

/**
 * 所在位置: offers the address of the device's last known location for a post. Row 0 is "不显示位置".
 * A pick returns result code 5 with "location" (the place's title), "longitude" and "latitude".
 */
public class AddressMainActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener {
	private MapSearchListAdapter adapter;
	private LatLonPoint point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("所在位置");
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 20, 0, 20);
		root.addView(title);
		ListView list = new ListView(this);
		root.addView(list);
		setContentView(root);

		adapter = new MapSearchListAdapter(this);
		list.setAdapter(adapter);
		adapter.upDateList(new ArrayList<PoiItem>());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.upDateChoice(position);
				PoiItem poi = (PoiItem) adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("location", poi.getTitle());
				// Every row after "不显示位置" is a place at the device's point.
				if (position > 0) {
					intent.putExtra("longitude", point.getLongitude());
					intent.putExtra("latitude", point.getLatitude());
				}
				setResult(5, intent);
				finish();
			}
		});

		Location location = lastLocation();
		if (location != null) {
			point = new LatLonPoint(location.getLatitude(), location.getLongitude());
			GeocodeSearch search = new GeocodeSearch(this);
			search.setOnGeocodeSearchListener(this);
			search.getFromLocationAsyn(new RegeocodeQuery(point, 200, "gps"));
		}
	}

	/**
	 * The newest fix of any enabled provider; null without one or without the location permission.
	 */
	private Location lastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	/**
	 * 1000 is the search's success code. The address found for the point becomes the row after
	 * "不显示位置".
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
			pois.add(new PoiItem(null, point, result.getRegeocodeAddress().getFormatAddress(), ""));
			adapter.upDateList(pois);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
}
