/*
 * Builds the custom-products tab: a set of product tiles, each opening its own screen when tapped,
 * with a sold-count label on each filled from the order/paid-statistic request. onCreateView
 * stores the application object first because initView reads the express hint title from it, and
 * initView itself starts the first count request. The counts are fetched again whenever the
 * fragment becomes visible after being hidden, and analytics page start and end events bracket
 * resume and pause. The express and delivery hint rows show text or a web page chosen by values
 * held on the application object.
 */
package com.renralin.photo.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseResponse2;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.OrderNum;
import com.renralin.photo.data.SizeRegionArray;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessTab extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView before initView runs; the hint title and several click handlers read
	 * from it.
	 */
	PhotoApplication app; 
	
	/**
	 * Sold-count labels, one per product tile; written only by the statistics response.
	 */
	private TextView tPhotoBook;
	private TextView tPhoneShell;
	private TextView tPrintc;
	private TextView tPostcard;
	private TextView tCalendar;
	
	
	private TextView tPrintd;
	private TextView tLomo;//Lomo卡
	

	/**
	 * 初始化控件
	 */
	private View initView(LayoutInflater inflater, ViewGroup container) {
		View view=inflater.inflate(R.layout.tab_custom_made, container, false);
		// The r ids are the tappable tile containers, while the matching t ids found below are the
		// labels that show their counts.
		view.findViewById(R.id.rPhoneShell).setOnClickListener(this);//手机壳
		view.findViewById(R.id.rLomo).setOnClickListener(this);//LOMO卡
		view.findViewById(R.id.rPhotoBook).setOnClickListener(this);//相册
		
		view.findViewById(R.id.rPrintc).setOnClickListener(this);// 配送冲印
		view.findViewById(R.id.rPrintd).setOnClickListener(this);//自助打印
		view.findViewById(R.id.rPostcard).setOnClickListener(this);//明信片
		view.findViewById(R.id.rCalendar).setOnClickListener(this);//台历

		
		tLomo= (TextView)view.findViewById(R.id.tLomo);
		tPhotoBook= (TextView)view.findViewById(R.id.tPhotoBook);
		tPhoneShell= (TextView)view.findViewById(R.id.tPhoneShell);
		tPrintc = (TextView)view.findViewById(R.id.tPrintc);
		tPrintd = (TextView)view.findViewById(R.id.tPrintd);
		tPostcard = (TextView)view.findViewById(R.id.tPostcard);
		
		tCalendar = (TextView)view.findViewById(R.id.tCalendar);
		tCalendar = (TextView)view.findViewById(R.id.tCalendar);
		
		View expressHint3=view.findViewById(R.id.expressHint3);
		expressHint3.setOnClickListener(this);
		TextView tExpressHint3= (TextView)view.findViewById(R.id.tExpressHint3);
		// Requires app to be assigned already, which onCreateView does before calling here.
		tExpressHint3.setText(app.getExpressTitle());
		
		LinearLayout lProductIntroduction = (LinearLayout)view.findViewById(R.id.lProductIntroduction);
		lProductIntroduction.setOnClickListener(this);//产品介绍
		
		LinearLayout lDeliveryTime = (LinearLayout)view.findViewById(R.id.lDeliveryTime);
		lDeliveryTime.setOnClickListener(this);//交付时间
		// Started after every label field is bound, so the response can write to them.
		initpaidstatistic();
		
		return view;
	}
	
	
	//个性定制产品已售数量
	private void initpaidstatistic(){
		MyRequestParams params = new MyRequestParams();
		// Sends no extra parameters; the response's data object is parsed into OrderNum.
		AsyncUtil.getInstance().get("order/paid-statistic", params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				 try {
					 Log.d("iphoto", "order/paid-statistic:"+response.toString());
					int resultCode =response.getInt("resultCode");
					// Labels keep their previous text when resultCode is non-zero or the request
					// fails.
					if(resultCode==0){
						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse2<OrderNum>>() {}.getType();
						BaseResponse2<OrderNum> res= gson.fromJson(response.toString(),type);
						OrderNum info = res.getData();
						// Threshold for switching to the 万 (ten-thousand) format. For example, a
						// lomo count of 9999 shows as 已售 and 9999 on the next line, while 10000 or
						// more shows the value Utils.getExcept returns for the count and 10000,
						// followed by 万. The same rule is repeated for each of the seven products.
						int b=10000;
						if(info.lomo<b)
							tLomo.setText("已售\n"+info.lomo);//LOMO卡
						else
							tLomo.setText("已售\n"+Utils.getExcept(info.lomo, b)+"万");//LOMO卡
						
						if(info.album<b)
							tPhotoBook.setText("已售\n"+info.album);//相册
						else
							tPhotoBook.setText("已售\n"+Utils.getExcept(info.album, b)+"万");//相册
						
						if(info.photo<b)
							tPrintc.setText("已售\n"+info.photo);// 配送冲印
						else
							tPrintc.setText("已售\n"+Utils.getExcept(info.photo, b)+"万");// 配送冲印
						
						if(info.calendar<b)
							tCalendar.setText("已售\n"+info.calendar);//台历
						else
							tCalendar.setText("已售\n"+Utils.getExcept(info.calendar, b)+"万");//台历
						
						if(info.printing<b)
							tPrintd.setText("已售\n"+info.printing);//自助打印
						else 
							tPrintd.setText("已售\n"+Utils.getExcept(info.printing, b)+"万");//自助打印
						
						
						if(info.postcard<b)
							tPostcard.setText("已售\n"+info.postcard);//明信片
						else
							tPostcard.setText("已售\n"+Utils.getExcept(info.postcard, b)+"万");//明信片
						
						
						if(info.mobshell<b)
							tPhoneShell.setText("已售\n"+info.mobshell);//手机壳
						else
							tPhoneShell.setText("已售\n"+Utils.getExcept(info.mobshell, b)+"万");//手机壳
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			

			// Only logs and defers to the base handler; labels are left unchanged.
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				 Log.d("iphoto", "item/album-list:"+responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must come before initView, which reads the express title from app.
		app=(PhotoApplication)getActivity().getApplication();
		Log.d("ProcessTab","onCreateView");
		View view = initView(inflater,container);
		
		
		
		return view;
	}



	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the change to visible fetches again, so a tab switched back into view shows current
		// totals without rebuilding its view.
		if (hidden) {
			Log.d("ProcessTab","hidden");
		} else {
			Log.d("ProcessTab","hidden-no");
			initpaidstatistic();
		}
	}

	/**
	 * 设置页面名称
	 */
	public void onResume(){ 
		super.onResume();
		Log.d("ProcessTab","onResume");
		// Pairs with onPageEnd in onPause under the same page name, so analytics can time how long
		// this tab is shown.
		MobclickAgent.onPageStart("Process");
	}
	
	/**
	 * 页面名称
	 */
	public void onPause(){
		super.onPause();
		Log.d("ProcessTab","onPause");
		MobclickAgent.onPageEnd("Process");
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.expressHint3:
			// The express hint depends on the type string: URL opens a web view with the info as
			// its reference extra, STRING shows the title and info in an alert, and any other type
			// does nothing. The type must be non-null, since equals is called on it.
			if(app.getExpressType().equals("URL")){
				 intent=new Intent(getActivity(),H5ViewActivity.class);
				 intent.putExtra("reference", app.getExpressInfo());
				 getActivity().startActivity(intent);
			 }else if(app.getExpressType().equals("STRING")){
				 Photo.alert(getActivity(), app.getExpressTitle(), app.getExpressInfo());
			 }
			 break;
		case R.id.rPhotoBook://相册---------
			Photo.start(getActivity(),PhotoBookTabActivity.class);
			break;
		
		case R.id.rPhoneShell://手机壳-----------------
			// The phone-shell screen opens only when Utils.hasLogin returns true.
			if(Utils.hasLogin(getActivity())){
				Photo.start(getActivity(),PhoneShellListActivity.class);
			}
			break;
		case R.id.rCalendar://台历-----------------
			// The calendar, postcard and Lomo taps record an analytics event before starting their
			// screen.
			MobclickAgent.onEvent(getActivity(), "event_Calendar");
			Photo.start(getActivity(),CalendarChoisePagerActivity.class);
			break;
		case R.id.rPostcard://明信片-----------------
			MobclickAgent.onEvent(getActivity(), "event_Postcard");
			Photo.start(getActivity(),PostCardBgActivity.class);
			break;
		case R.id.rLomo://LOMO卡-----------------
			MobclickAgent.onEvent(getActivity(), "event_Print_Lomo_Inch");
			// Lomo goes straight to paper choice with the first size region from SizeRegionArray
			// passed under the sizeregion key; the list must hold at least one entry, or get(0)
			// throws.
			intent = new Intent(getActivity(),ChoisePaper.class);
			intent.putExtra("type", "sizeregion");
			Bundle bundle=new Bundle();   
			bundle.putSerializable("sizeregion",(Serializable) SizeRegionArray.getList().get(0));  
			intent.putExtras(bundle);
			
			this.startActivity(intent);
			break;
		case R.id.rPrintc://配送冲印
			Photo.start(getActivity(),PrintcTabActivity.class);
			break;
		case R.id.rPrintd://自助打印
			Photo.start(getActivity(),PrintdTabActivity.class);
			break;
			
		case R.id.lProductIntroduction://产品介绍
			Photo.start(getActivity(),IntroduceActivity.class);
			break;
		
		case R.id.lDeliveryTime://交付时间
			// Delivery time is shown as an alert built from the title and info kept on the
			// application object.
			Photo.alert(getActivity(),app.getDeliveryTitle(), app.getDeliveryInfo());
			break;
			
		default:
			break;
		}
		
	}


	
	
}
