/*
 * Shows the locally stored cart, totals its price, and runs a crop-then-edit flow for one cart
 * photo. load() reads items from CartManager, sets group id 0 on each item whose size equals the
 * previous item's, copies the items into the adapter's list and recomputes the total, which
 * enables or disables the next button. Re-cropping starts from an activity result with request
 * code 99 carrying the item's position as "tag". The photo goes through the system crop action
 * into one fixed temp file and is rescaled to 970×1160 when its width differs. It then goes to
 * LomoEditActivity, whose result updates the item's image and reloads the cart.
 */
package com.renralin.photo.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralin.photo.CartManager;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.adapter.AdapterCart;
import com.renralin.photo.base.Photo;
import com.renralin.photo.common.DialogUtil;
import com.renralin.photo.common.Utils;
import com.renralin.photo.data.Cart;
import com.renralin.photo.data.PaperPrice;
import com.renralin.photo.data.SizeRegion;
import com.renralin.photo.data.SizeRegionArray;
import com.renralin.photo.data.User;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.renralin.photo.ui.ChoisePrintSize;
import com.renralin.photo.ui.ConfirmBill;
import com.renralin.photo.ui.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCartActivity extends Activity implements View.OnClickListener {
	private List<Cart> mDataSource = new ArrayList<Cart>();
    private AdapterCart mAdapter;
    private XListView mlistView;
	public SizeRegion mSizeRegion;
	private TextView txtcaculmoney;
	private Button btnnext;
	private LinearLayout llother;
	private TextView tvnofee;
	public PaperPrice mPaperPrice;
	/**
	 * Starts true so the first onResume loads the cart, and is set true again before the size
	 * chooser opens so the cart reloads on return. onResume clears it, so returning from the crop
	 * or edit screens does not reload there.
	 */
	private boolean isLeave = true;
	/**
	 * en is the cart item being re-cropped; enTag is its position as a string and is saved in
	 * onSaveInstanceState, while en is not.
	 */
	private Cart en;
	private String enTag;

	/**
	 * Request codes for the crop and editor steps; code 99 is the result that starts the flow.
	 */
	public final static int CROP_PHOTO = 18;
	public final static int EDIT_PHOTO = 19;

	String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			enTag = savedInstanceState.getString("enTag");
		}
		setContentView(R.layout.my_cart);
		PhotoApplication.getInstance().addActivity(this);
		// The image loader's disk and memory caches are cleared every time this screen is created.
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		// Every crop and edit uses this one path, so each run overwrites the previous temp image.
		fileName = "/sdcard/Android/data/com.renralin.photo/cache/lomo/temp.png"; 
		
		txtcaculmoney=(TextView)findViewById(R.id.txtcaculmoney);
		btnnext=(Button)findViewById(R.id.btnnext);
		findViewById(R.id.id_back).setOnClickListener(this);
		findViewById(R.id.btnnext).setOnClickListener(this);
		tvnofee=(TextView)findViewById(R.id.tvnofee);
		llother=(LinearLayout)findViewById(R.id.llother);
		mlistView = (XListView) findViewById(R.id.listview);
		mlistView.setPullRefreshEnable(false);
		mlistView.setPullLoadEnable(false);
		llother.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				isLeave = true;
				Intent itent = new Intent(MyCartActivity.this,ChoisePrintSize.class);
				startActivity(itent);
			}
		});
		mAdapter=new AdapterCart(this,mDataSource);
		mlistView.setAdapter(mAdapter);
		loadNoPostage();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled result of any request code does nothing.
        if(resultCode == RESULT_OK){
		      if(requestCode==99)
		      {
		    	  String tag = data.getStringExtra("tag");
		    	  enTag = tag;
		    	  // The tag is parsed as an index into mDataSource and must be a valid position.
		    	  en=mDataSource.get(Integer.valueOf(tag));

		    	  File cameraFile=null;
		    	  cameraFile = new File(en.getImgOldPath());

		    	  Intent intent1 = new Intent("com.android.camera.action.CROP");    
		    	  intent1.setDataAndType(Uri.fromFile(cameraFile), "image/*");    
		    	  intent1.putExtra("crop", "true");    
		    	  // Asks for a crop in the ratio 970:1160, the same size the rescale below
		    	  // produces, with scaling by the crop app turned off.
		    	  intent1.putExtra("aspectX",970);   
		    	  intent1.putExtra("aspectY",1160);   
		    	  intent1.putExtra("scale", false);
		    	  intent1.putExtra("scaleUpIfNeeded", false); 
		    	  // The crop is written to the temp file rather than returned as bitmap data.
		    	  intent1.putExtra("output",Uri.parse(Utils.genLocalUrl(fileName)) );    
		    	  intent1.putExtra("return-data", false);    
		    	  intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		    	  intent1.putExtra("noFaceDetection", false);
		    	  startActivityForResult(intent1, CROP_PHOTO);
		      }
              // The three request codes differ, so at most one of these branches runs for a
              // result.
              if (requestCode == CROP_PHOTO) {
                 	 if (resultCode != RESULT_OK) {
                   	  return;
                 	 }
                  try {
                      // Only the width is checked: a 485×580 crop is stretched to exactly
                      // 970×1160, while a crop already 970 wide is kept whatever its height.
                      if(Photo.getImageWidth(fileName)!=970)
                      {
                          Bitmap bm = android.graphics.BitmapFactory.decodeFile(fileName);
                          Bitmap btm=Bitmap.createScaledBitmap(bm, 970, 1160, true); 
                          Photo.saveFile(btm, fileName);
                          btm.recycle();
                      }
   					Intent intent = new Intent(this,LomoEditActivity.class);
   					intent.putExtra("fileName", fileName);
   					startActivityForResult(intent, EDIT_PHOTO);
                  } catch (Exception e) {
                	   e.printStackTrace();
                	   DialogUtil.ShowToast(this, "照片裁剪失败");
                 }
              }
      		// en comes from the earlier request-99 step; if the screen was recreated meanwhile, it is
      		// read back from the cart by the saved position. Stores the edited file and reloads.
      		if(requestCode == EDIT_PHOTO){
    			// The editor returns the path of the edited image under "fileName", and it is
    			// stored against the item's id.
    			String fileNew = data.getStringExtra("fileName");
    			CartManager m = new CartManager(this);
    			if (en == null && enTag != null) {
    				en = m.getCartList("").get(Integer.valueOf(enTag));
    			}
    			m.upDateImg(en.getId(), fileNew);
    			load();
    		}
        }
    }
 public void load()
 {
	CartManager m=new CartManager(this);
	List<Cart> list=m.getCartList("");
	// Compares each item with the one before it, from last to second. With sizes [5,5,6,6,6],
	// items 1, 3 and 4 get group id 0, so only the first item of each run of equal sizes keeps its
	// group id. Equal sizes that are not adjacent are not grouped.
	for(int i=list.size()-1; i>0; i--){
		if (list.get(i).getSize() == list.get(i-1).getSize()){
			 list.get(i).setGroupId(0);
		}
	}
	mDataSource.clear();
	for (Cart en : list) {
		mDataSource.add(en);
	}
	mAdapter.notifyDataSetChanged();
	getTatolMoney();
	// An empty cart shows the norecord view instead.
	if (mDataSource==null||mDataSource.size() == 0)
		findViewById(R.id.norecord).setVisibility(View.VISIBLE);
	else
		findViewById(R.id.norecord).setVisibility(View.GONE);
     
 }
 /**
  * Sums price × count for each item. A level discount is applied only when it is strictly between
  * 0 and 1, and each discounted line is rounded to two decimals before it is added. For example,
  * price 2.5, count 3 and discount 0.8 give 6.00.
  */
 public void getTatolMoney()
 {
	 
	 float total=0;
	 User u = Utils.getUserInfo(this);
	 for (Cart en : mDataSource) {
		 if(u!=null){
			 if(u.getLevelDiscount()>0.0 && u.getLevelDiscount() < 1.0){
				 total=total+Float.parseFloat(Utils.get2Decimal(en.getPrice()*en.getCount() * (float)u.getLevelDiscount()));
			 }else{
				 total=total+en.getPrice()*en.getCount();
			 }
		 }else{
			 total=total+en.getPrice()*en.getCount();
		 }
	}
	 txtcaculmoney.setText(Utils.get2Decimal(total));
	 // A total of zero or less, such as an empty cart, greys out and disables the next button.
	 if(total<=0)
	 {
		 btnnext.setBackgroundColor(getResources().getColor(R.color.btn_disabled_bg)); 
		 btnnext.setEnabled(false);
	 }
	 else
	 {	
		 btnnext.setBackgroundColor(getResources().getColor(R.color.btn_normal_bg));  
		 btnnext.setEnabled(true);
	 }
     
 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.btnnext:
			startActivity(new Intent(this,ConfirmBill.class));
			break;
		default:
			break;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("enTag", enTag);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After a reload, each item is checked against its reference width, height and size
		// region's minimum file size. The first item that falls short shows a single warning and
		// stops the check.
		if (isLeave) {
			isLeave = false;
			load();
			for (Cart en : mDataSource) {
				if (en.getImgWidth() < en.getReferWidth()||en.getImgHeight() < en.getReferHeight()||
						en.getFileSize() < SizeRegionArray.getRegion(en.getSize()).getReferMinFileSize()) {
					DialogUtil.ShowToast(this, getResources().getString(R.string.cart_toosmall_tip));
					return;
				}
			}
		}
	}		
	
	private void loadNoPostage()
	  {
	      MyRequestParams params = new MyRequestParams();
	      AsyncUtil.getInstance().get("item/no-postage", params, new JsonHttpResponseHandler(){
	          @Override
	          public void onSuccess(int statusCode, Header[] headers, JSONObject response) { 
	          	try {
	            		int resultCode = response.getInt("resultCode");
	            		String result = response.getString("result");
	            		if(resultCode==0){
	            		JSONObject jsonPrice = response.getJSONObject("data");
	            		// Puts the server's price in place of the "49" in the freetip text; text
	            		// without "49" is shown unchanged.
	            		tvnofee.setText(getResources().getString(R.string.freetip).replace("49",""+jsonPrice.getInt("price")));
	            		}
	            		else{
	            			DialogUtil.ShowToast(MyCartActivity.this, result);	
	            		}
	          	} catch (JSONException e) {
	            		e.printStackTrace();
	          	}
	          }
	      });
	}
}
