/*
 * Shows a map of printers. Once the map finishes loading, it centres on the position held by the
 * application object, places one marker there, then requests the printer list and draws one marker
 * per printer, titled with its location. The MapView is created in onCreate and each lifecycle
 * call is forwarded to it. The locationMarker and printerMarkers fields keep the markers now on
 * the map, so re-centring or refreshing removes the earlier ones before adding new ones instead of
 * stacking duplicates.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseObject;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.base.StringUtil;
import com.renralin.photo.network.AsyncUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打印机分布图
 */
public class PrinterMapActivity extends Activity implements AMap.OnMapLoadedListener,  android.view.View.OnClickListener  {
	private MapView mapView;
	private AMap aMap;
	private PhotoApplication app;
	/**
	 * The single position marker; null until a position is first shown.
	 */
	private Marker locationMarker;
	/**
	 * Markers from the most recent successful printer-list response, kept so the next response can
	 * remove them from the map.
	 */
	private List<Marker> printerMarkers = new ArrayList<Marker>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_map);
		
		((TextView)findViewById(R.id.title)).setText("打印机位置");
		View vBack=findViewById(R.id.back);
		vBack.setOnClickListener(this);
		View iLocate=findViewById(R.id.iLocate);
		View iRefresh=findViewById(R.id.iRefresh);
		iLocate.setOnClickListener(this);
		iRefresh.setOnClickListener(this);
		
		app=(PhotoApplication)getApplication();
		mapView = (MapView) this.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mapView.getMap();
		// Registering here makes onMapLoaded run once the map is ready, and that call does the
		// first centring and printer fetch.
		aMap.setOnMapLoadedListener(this);
		
	}
	 /**
     * 方法必须重写
     */
	@Override
	protected void onResume() {
		super.onResume();
		  mapView.onResume();
	}
	
	 @Override
     protected void onPause() {
           super.onPause();
           // The map view is paused together with the activity, matching the onResume forwarding
           // above.
           mapView.onPause();
     }
	 /**
     * 方法必须重写
     */
     @Override
     protected void onSaveInstanceState(Bundle outState) {
           super.onSaveInstanceState(outState);
           mapView.onSaveInstanceState(outState);
     }
     /**
     * 方法必须重写
     */
     @Override
     protected void onDestroy() {
           super.onDestroy();
           mapView.onDestroy();
     }

	@Override
	public void onMapLoaded() {
		// Only the longitude is tested for emptiness; when it is set, both the latitude and
		// longitude strings must parse as decimal numbers. Without a stored position the camera
		// stays put, but printers are still fetched below.
		if(StringUtil.isNotEmpty(app.getLng())){
			LatLng center = new LatLng(Double.valueOf(app.getLat()), Double.valueOf(app.getLng()));
			Log.d("iphoto", "center lng:"+app.getLng()+" lat:"+app.getLat());
			// Centre first, then set zoom level 12 as a separate camera step.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(center));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
			// 在当前位置添加标记
			if(locationMarker != null){
				locationMarker.remove();
			}
			locationMarker = aMap.addMarker(new MarkerOptions()  
			.position(center)
			.icon(BitmapDescriptorFactory
			.fromResource(R.drawable.location2)));
		}
		
		// Runs whether or not a position was known.
		updatePrinter();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}else if(v.getId() == R.id.iLocate){
			// Each press re-centres the map and replaces the position marker and printer set.
			onMapLoaded();
		}else if(v.getId() == R.id.iRefresh){
			// Each refresh replaces the printer markers already shown.
			updatePrinter();
		}
		
	}
	
	
	public void updatePrinter(){
	    AsyncUtil.getInstance().get("printing/printer-list", new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Log.d("iphoto", "printing/printer-list "+response.toString());
					int resultCode =response.getInt("resultCode");
					// Any non-zero resultCode leaves the markers from the last successful load on
					// the map.
					if(resultCode==0){
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse<BaseObject>>() {}.getType();
						BaseResponse res= gson.fromJson(response.toString(),type);
						List<BaseObject> items=res.getData();
						// Old markers are taken off the map and the list is cleared before the new
						// set is added, so each response replaces rather than appends; an empty
						// data list leaves no printer markers.
						for(Marker m:printerMarkers){
							m.remove();
						}
						printerMarkers.clear();
						for(BaseObject bo:items){
							LatLng latlng = new LatLng(bo.getLatitude(), bo.getLongitude());
							Log.d("iphoto", "point lng:"+bo.getLongitude()+" lat:"+bo.getLatitude());
							printerMarkers.add(aMap.addMarker(new MarkerOptions()  
							.position(latlng)
							.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.location3))
							.title(bo.getLocation())));
						}
					}else{
						response.getString("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	    });
	}
}
