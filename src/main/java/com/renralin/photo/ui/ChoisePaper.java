/*
 * Lets the user pick a paper for one print size, then pick photos, and stores each photo as a cart
 * row before opening the cart screen. init() reads the SizeRegion from the intent, or builds a
 * default one, then builds the list and calls load(), which fetches the paper catalogue and keeps
 * only papers whose type equals that size. A list tap stores the chosen paper and size in static
 * fields and opens a multi-select gallery. The gallery callback then passes the paths either to
 * LomoManager.draw (size 4) or straight to updateForPicture. drawFinish supplies both edited and
 * original paths, so size-4 cart rows can record their original file.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.renralin.photo.CartManager;
import com.renralin.photo.LomoManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PaperPrice;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.my.MyCartActivity;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoisePaper extends Activity implements View.OnClickListener{
	/**
	 * Papers for the current size, refilled by load() and shown by mAdapter; item clicks index
	 * into it.
	 */
	private ArrayList<PaperPrice> mDataSource = new ArrayList<PaperPrice>();
	private AdapterPaperPrice mAdapter;
	private XListView mlistView;
	/**
	 * 用户点击的item的位置，-1表示未点击
	 */
	private int mClickPosition = -1;
	private Intent mIntent;
	private TextView size,region;
	private SizeRegion mSizeRegion;
	private LinearLayout llpapertip;
	/**
	 * When true, the next finish() opens the cart instead of closing; set from the "iscart" extra
	 * only in onNewIntent.
	 */
	private boolean iscart = false;
	private LoadingDialog loadingDialog;
	private LomoManager lm;
	/**
	 * Static so the delayed gallery callback and updateForPicture read the choice made at click
	 * time; both fields are set together on item click.
	 */
	public static PaperPrice CurrentPaperPrice;
	public static SizeRegion CurrentSizeRegion;
	protected static final int REQUEST_CODE_GALLERY = 2000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoApplication.getInstance().addActivity(this);
		init();
		// mkdirs also creates any missing parent folders of the lomo cache path.
		File f = new File("/sdcard/Android/data/com.renralin.photo/cache/lomo/");
        if(!f.exists()){
            f.mkdirs();
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// init() reads getIntent(), so setIntent must come first or the previous size region would
		// be reused.
		init(); 
		iscart = getIntent().getBooleanExtra("iscart", false);
	}
	
	/**
	 * Runs from onCreate, onNewIntent and onResume, so each call rebuilds the layout, views,
	 * listeners and adapter and sends a fresh catalogue request; mDataSource itself is kept, so
	 * old rows show until the response replaces them.
	 */
	private void init(){
		if(loadingDialog == null) loadingDialog = new LoadingDialog(this);
		lm = new LomoManager(this);
		mIntent = getIntent();
		// Without a size extra, a default region of size 5 measuring 8.9 by 12.7 is used, so
		// opening this screen directly still filters the catalogue.
		if(mIntent == null || mIntent.getSerializableExtra("sizeregion") == null){
			mIntent = new Intent();
			Bundle bundle = new Bundle();
			SizeRegion sRegion = new SizeRegion();
			sRegion.setSize(5);
			sRegion.setHeight(8.9f);
			sRegion.setWidth(12.7f);
			bundle.putSerializable("sizeregion", sRegion);
			mIntent.putExtras(bundle);
		}
		mSizeRegion = (SizeRegion) mIntent.getSerializableExtra("sizeregion");
		
		setContentView(R.layout.print_paper);
		size = (TextView) findViewById(R.id.size);
		region = (TextView) findViewById(R.id.region);
		
		findViewById(R.id.id_back).setOnClickListener(this);
		findViewById(R.id.imgtip).setOnClickListener(this);
		llpapertip = (LinearLayout) findViewById(R.id.llpapertip);
		llpapertip.setOnClickListener(this);
		mlistView = (XListView)findViewById(R.id.listview);

        mlistView.setPullRefreshEnable(true);//设为true则启用下拉刷新功能
        mlistView.setPullLoadEnable(false);//设为true则启用上拉自动加载功能
        //设置监听器
        mlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                load();
                onLoad();
            }
            @Override
            public void onLoadMore() {
            	load();
                onLoad();
            }
            /**
             * 通知Xlistview刷新/加载完毕
             */
            private void onLoad() {
                mlistView.stopRefresh();
                mlistView.stopLoadMore();
                String justInfo = getString(R.string.just);
                mlistView.setRefreshTime(justInfo); //设置刷新时间
            }
        });

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Taps do nothing unless Utils.hasLogin passes. The code treats list positions as
            	// one ahead of mDataSource indexes, so position 1 selects mDataSource.get(0).
            	if(position >= 0 && Utils.hasLogin(ChoisePaper.this)){
            		mClickPosition = position - 1;
            		CurrentSizeRegion = mSizeRegion;
            		CurrentPaperPrice = mDataSource.get(mClickPosition);
            		
                    //选择本地图片
                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY,getConfig(), mOnHanlderResultCallback);
            	}
            }
        });
		
		mAdapter = new AdapterPaperPrice(ChoisePaper.this, mDataSource);
		mlistView.setAdapter(mAdapter);
		load();
	}
	/**
	 * Gallery allows picking from 1 to 999 photos, with preview enabled.
	 */
	protected FunctionConfig getConfig(){
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(999)
                .setMutiSelectMinSize(1)
                .setEnablePreview(true).build();
        return functionConfig;
    }

	private void cropImg(List<String> mSelectedItems){
		lm.draw(mSelectedItems);
	}
	/**
	 * Adds one cart row per path using the static paper and size saved at click time, not the
	 * instance fields, then closes the loading dialog and opens the cart.
	 */
	public void updateForPicture(List<String> photoPaths){
		CartManager db = new CartManager(this);
		PaperPrice paper = CurrentPaperPrice;
		SizeRegion mSizeRegion = CurrentSizeRegion;
		for(String photoPath : photoPaths){
				Cart cart = new Cart();
				cart.setCount(1);
				cart.setImgPath(photoPath);
				// Only size 4 goes through cropping, so only those rows get an original path,
				// looked up in mSelectedOldItems filled by drawFinish.
				if(mSizeRegion.getSize() == 4)cart.setImgOldPath(getOldPath(photoPath));
				cart.setPaperName(paper.getmName());
				// The paper name fills both the name and the type field.
				cart.setPaperType(paper.getmName());
				cart.setPrice(paper.getmPrice());
				cart.setSize(mSizeRegion.getSize());
				cart.setReferWidth(mSizeRegion.getPixWidth());
				cart.setReferHeight(mSizeRegion.getPixHeight());
				//获取图片大小尺寸
				BitmapFactory.Options opts=new BitmapFactory.Options();
				// A bounds-only decode reads width and height without loading pixels; if the file
				// can't be decoded, outWidth and outHeight come back as -1.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(cart.getImgPath(), opts);
				cart.setImgWidth(opts.outWidth);
				cart.setImgHeight(opts.outHeight);
				//获取图片文件大小
				File file = new File(cart.getImgPath());
				try {
					FileInputStream fis = new FileInputStream(file);
					try {
						// On a freshly opened FileInputStream, available() gives the file's byte
						// count; integer division yields whole kilobytes, e.g. 2,500,000 bytes
						// gives 2441.
						cart.setFileSize(fis.available() / 1024);
						Utils.println("imgBitmap.getByteCount():"+(fis.available() / 1024));
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				db.addCart(cart);
		}
		if(loadingDialog != null && loadingDialog.isShowing())loadingDialog.dismiss();
		Intent intent = new Intent(ChoisePaper.this,MyCartActivity.class);
		startActivity(intent);
	}
	
	/**
	 * With iscart set, one finish() opens the cart and clears the flag; the following call closes
	 * the activity.
	 */
	@Override
	public void finish() {
		if(iscart){
			iscart = false;
			Intent intent = new Intent(ChoisePaper.this,MyCartActivity.class);
			startActivity(intent);
		}else
			super.finish();
	}
	/**
	 * Returns the first original path whose name, after Utils.getFileNameNoEx, equals that of
	 * imgPath; if none matches, oldPath is returned unchanged.
	 */
	private String getOldPath(String imgPath){
		String oldPath = "";
		String name = new File(imgPath).getName();
		name = Utils.getFileNameNoEx(name);
		for(String old : mSelectedOldItems){
			String oldname = new File(old).getName();
			oldname = Utils.getFileNameNoEx(oldname);
			if(name.equals(oldname))return old;
		}
		return oldPath;
	}
	
	/**
	 * Requests "item/list-new", adding the session key only when it is non-empty.
	 */
	private void load(){
		MyRequestParams params = new MyRequestParams();
		if(PhotoApplication.sessionKey.length()!=0)
			params.put("sessionKey", PhotoApplication.sessionKey);
		AsyncUtil.getInstance().get("item/list-new", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					Utils.println("paper:"+response.toString());
					int resultCode = response.getInt("resultCode");
					// Only resultCode 0 replaces the list; any other code leaves the previous rows
					// in place.
					if(resultCode == 0){
						mDataSource.clear();
						JSONArray data = response.getJSONArray("data");
						for(int i = 0; i< data.length(); i++){
							JSONObject jsonPost = data.getJSONObject(i);
							
							// Keeps entries whose type equals the chosen size; each item in its
							// "papers" array becomes one PaperPrice, so an entry with three papers
							// adds three rows.
							if(jsonPost.getInt("type") == mSizeRegion.getSize()){//只添加对应类型的纸
								
								String name = jsonPost.getString("name");
								// Here size is still the TextView field; the String declared on
								// the next line shadows it for the rest of this block.
								size.setText(name);
								String size = jsonPost.getString("size");
								region.setText(size);
								
								JSONArray prices = jsonPost.getJSONArray("papers");
								for(int j = 0; j< prices.length(); j++){
									PaperPrice paper = new PaperPrice();
									paper.setmPaperType(jsonPost.getInt("type"));
									paper.setmName(prices.getJSONObject(j).getString("paper"));
									// The price arrives as a JSON string and is parsed to float.
									paper.setmPrice(Float.parseFloat(prices.getJSONObject(j).getString("price")));
									mDataSource.add(paper);
								}
								
							}
						}
						
						// The adapter is notified once, after all matching entries are added.
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.imgtip:
			llpapertip.setVisibility(View.VISIBLE);
			break;
		case R.id.llpapertip:
			llpapertip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开购物车
	 * @param intent 剪切页面返回的intent
	 */
	public void updateForPicture(Intent intent){
		// The intent parameter is not read; this only opens the cart.
		Intent in = new Intent(ChoisePaper.this,MyCartActivity.class);
		startActivity(in);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-running init() here rebuilds the screen and reloads the catalogue each time the
		// activity returns to the foreground.
		init();
		
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public List<String> mSelectedItems = new ArrayList<String>();	//保存现在的图片路径
	public List<String> mSelectedOldItems = new ArrayList<String>();	//保存原来的图片路径
	/**
	 * Turns gallery picks into a list of file paths and hands them on after a short delay.
	 */
	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			List<String> files = new ArrayList<String>();
		    for(PhotoInfo photoInfo : resultList){
		    	files.add(photoInfo.getPhotoPath());
		    }
		    // Picking more than five photos, e.g. six, shows a toast warning that saving will take
		    // a while.
		    if(files.size() > 5)
		    	DialogUtil.ShowToast(ChoisePaper.this, "选择相片比较多，正在为你保存到购物车，稍后将为您打开购物车。。。");
	    	mSelectedItems = files;
	    	// The dialog can't be cancelled; it is dismissed at the end of updateForPicture(List).
	    	if(loadingDialog != null){
				loadingDialog.setCancelable(false);
				loadingDialog.setText("保存中……");
				loadingDialog.show();
			}
	    	// The runnable runs on this same thread, so the 500 ms delay gives the loading dialog
	    	// time to draw before the cart work begins.
	    	new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Size 4 photos go through lm.draw first; all other sizes are added to the
					// cart directly.
					if(CurrentSizeRegion.getSize()==4){
						//剪裁图片
						cropImg(mSelectedItems);
					}else{
						updateForPicture(mSelectedItems);
					}
				}
			}, 500);
			
		}
		
		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			// A failed pick only shows a toast; no state changes.
			ToastUtil.showToast(ChoisePaper.this, "照片获取失败");
		}
	};
	/**
	 * 
	 * @param mSelectednewItems 编辑后的数据
	 * @param mSelectedItems 原来的数据
	 */
	public void drawFinish(List<String> mSelectednewItems,List<String> mSelectedItems){
		// Copies rather than keeps the given lists; the old list is cleared first so entries from
		// an earlier batch can't match in getOldPath.
		mSelectedOldItems.clear();
		for(String string : mSelectedItems){
			mSelectedOldItems.add(string);
		}
		this.mSelectedItems.clear();
		for(String string : mSelectednewItems){
			this.mSelectedItems.add(string);
		}
		// The edited paths become cart rows, and getOldPath pairs each one with its original by
		// file name.
		updateForPicture(this.mSelectedItems);
	}
}
