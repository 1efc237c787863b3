/*
 * Shows the detail of one phone-shell type passed in the launching intent and lets the user pick
 * one of up to four materials before moving on. onCreate reads the type, binds the views, then
 * requests the shells for that type; the response fills the option rows and selects the first one.
 * The pos field (-1 for none, 1 to 4 for a row) and ps (the shell of the chosen row) are shared by
 * the response handler, setSelect and onClick. The next button hands the chosen shell, filled with
 * fields from the type, to PhoneShellAcitivity.
 */
package com.renralin.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renralin.photo.PhotoApplication;
import com.renralin.photo.R;
import com.renralin.photo.base.BaseResponse;
import com.renralin.photo.common.PhoneShellUtils;
import com.renralin.photo.data.PhoneShell;
import com.renralin.photo.data.ShellType;
import com.renralin.photo.network.AsyncUtil;
import com.renralin.photo.network.MyRequestParams;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneShellDetailActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "PhoneShellDetailActivity";
	/**
	 * Shell type read from the intent extra "data"; its id drives the request, its detail URL the
	 * large image, and its mask, imageurl and type fields are copied into the chosen shell.
	 */
	private ShellType type;
	/**
	 * Shell behind the selected row; setSelect keeps it equal to phoneShells.get(pos - 1).
	 */
	private PhoneShell ps;
	
	private LargeImageView largeImageView;
	
	/**
	 * Shells returned for the type, in server order; only the first four are shown, as rows 1 to
	 * 4.
	 */
	private List<PhoneShell> phoneShells;
	
	private LinearLayout optionLayout1;
	private LinearLayout optionLayout2;
	private LinearLayout optionLayout3;
	private LinearLayout optionLayout4;
	
	private TextView materialText1;
	private TextView priceText1;
	
	private TextView materialText2;
	private TextView priceText2;
	
	private TextView materialText3;
	private TextView priceText3;
	
	private TextView materialText4;
	private TextView priceText4;
	
	/**
	 * Selected option row, 1 to 4, or -1 while nothing is selected; onClick blocks the next button
	 * while it is negative.
	 */
	private int pos=-1;
	
	/**
	 * Universal Image Loader options: cache in memory and on disk, show the blank_small drawable
	 * while loading, for an empty URI and on failure, and stretch to the exact target size.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
	.cacheOnDisk(true)
    .showImageOnLoading(R.drawable.blank_small) 
    .showImageForEmptyUri(R.drawable.blank_small) 
    .showImageOnFail(R.drawable.blank_small)
    .bitmapConfig(Bitmap.Config.ARGB_8888)
    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    .build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_shell_detail);
		PhotoApplication.getInstance().addActivity(this);
		// initData must run first because initView reads type.detail, and initView must run before
		// the request so its callback finds the option views already bound.
		initData();
		initView();
		
		getMobileShell();
	}

	
	private void getMobileShell() {

		MyRequestParams params = new MyRequestParams();
		// Only the type id is sent; the response lists the shells available for it.
		params.put("typeid", type.id);

		AsyncUtil.getInstance().get("item/mobile-shell", params,new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					int resultCode = response.getInt("resultCode");
					// Any other result code leaves the rows unfilled and pos at -1, so the next
					// button keeps showing the material prompt.
					if (resultCode == 0) {

						Gson gson = new GsonBuilder().create();
						Type type = new TypeToken<BaseResponse<PhoneShell>>() {}.getType();
						// The whole JSON object is parsed again with Gson into a typed response
						// whose data list holds the shells.
						BaseResponse<PhoneShell> res = gson.fromJson(response.toString(), type);
						phoneShells=res.getData();
						// Rows are filled in order for as many shells as exist, up to four; with
						// two shells rows 1 and 2 are filled and rows 3 and 4 are left untouched.
						// Only the first shell sets pos to 1, so the first row becomes the default
						// choice.
						if(phoneShells.size()>0){
							ps=phoneShells.get(0);
							optionLayout1.setVisibility(View.VISIBLE);
							pos=1;
							materialText1.setText(ps.getMaterial());
							priceText1.setText("￥"+ps.getPrice());
						}
						if(phoneShells.size()>1){
							ps=phoneShells.get(1);
							materialText2.setText(ps.getMaterial());
							priceText2.setText("￥"+ps.getPrice());
							optionLayout2.setVisibility(View.VISIBLE);
						}
						if(phoneShells.size()>2){
							ps=phoneShells.get(2);
							materialText3.setText(ps.getMaterial());
							priceText3.setText("￥"+ps.getPrice());
							optionLayout3.setVisibility(View.VISIBLE);
						}
						if(phoneShells.size()>3){
							ps=phoneShells.get(3);
							materialText4.setText(ps.getMaterial());
							priceText4.setText("￥"+ps.getPrice());
							optionLayout4.setVisibility(View.VISIBLE);
						}
						// nothing to select when the list is empty
						if(pos>0){
							// ps at this point is the last shell written into a row; setSelect
							// resets it to the shell of row pos.
							setSelect();
						}
					}

				} catch (JSONException e) {
					// A missing resultCode only prints the stack trace; nothing on screen changes.
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {	
				// Failures only reach the superclass handler; no row is filled and pos stays -1.
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});

	}
	
	/**
	 * Redraws the selection: all four rows first get the unselected background and c2 text color,
	 * then only the row matching pos gets the selected background and white text. It also points
	 * ps at the shell for pos, so pos must be between 1 and the number of loaded shells before
	 * this is called.
	 */
	private void setSelect(){
		ps=phoneShells.get(pos-1);
		optionLayout1.setBackground(PhoneShellUtils.creatGradientDrawable1("#aeaeae", false));
		optionLayout2.setBackground(PhoneShellUtils.creatGradientDrawable1("#aeaeae", false));
		optionLayout3.setBackground(PhoneShellUtils.creatGradientDrawable1("#aeaeae", false));
		optionLayout4.setBackground(PhoneShellUtils.creatGradientDrawable1("#aeaeae", false));
		
		materialText1.setTextColor(getResources().getColor(R.color.c2));
		priceText1.setTextColor(getResources().getColor(R.color.c2));
		
		materialText2.setTextColor(getResources().getColor(R.color.c2));
		priceText2.setTextColor(getResources().getColor(R.color.c2));
		
		materialText3.setTextColor(getResources().getColor(R.color.c2));
		priceText3.setTextColor(getResources().getColor(R.color.c2));
		
		materialText4.setTextColor(getResources().getColor(R.color.c2));
		priceText4.setTextColor(getResources().getColor(R.color.c2));

		if(pos==1){
			optionLayout1.setBackground(PhoneShellUtils.creatGradientDrawable1("#18a1d7", true));
			materialText1.setTextColor(getResources().getColor(R.color.white));
			priceText1.setTextColor(getResources().getColor(R.color.white));
		}else if(pos==2){
			optionLayout2.setBackground(PhoneShellUtils.creatGradientDrawable1("#18a1d7", true));
			materialText2.setTextColor(getResources().getColor(R.color.white));
			priceText2.setTextColor(getResources().getColor(R.color.white));
		}else if(pos==3){
			optionLayout3.setBackground(PhoneShellUtils.creatGradientDrawable1("#18a1d7", true));
			materialText3.setTextColor(getResources().getColor(R.color.white));
			priceText3.setTextColor(getResources().getColor(R.color.white));
		}
		else if(pos==4){
			optionLayout4.setBackground(PhoneShellUtils.creatGradientDrawable1("#18a1d7", true));
			materialText4.setTextColor(getResources().getColor(R.color.white));
			priceText4.setTextColor(getResources().getColor(R.color.white));

		}
	}
	
	private void initData() {
		Intent intent=getIntent();
		if(intent!=null){
			type=(ShellType) intent.getSerializableExtra("data");
		}
	}
	
	private void initView() {
		ImageView back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("商品详情");
				
		Button bNext=(Button) findViewById(R.id.bNext);
		bNext.setOnClickListener(this);
				
		largeImageView = (LargeImageView) findViewById(R.id.imageView);
		// Both hooks return 1, so the image is shown at scale 1 and cannot be zoomed in or out.
		largeImageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
			@Override
			public float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale) {
		        
				return 1;
		    }

			@Override
			public float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale) {
		        
				return 1;
		    }
	    });
                
        // Glide downloads the detail image to a file rather than a bitmap, and LargeImageView
        // decodes it from that file once the download is ready.
        Glide.with(this).load(type.detail).downloadOnly(new SimpleTarget<File>() {

	
			@Override
			public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
				largeImageView.setImage(new FileBitmapDecoderFactory(resource));
			}
        });
                        
        optionLayout1=(LinearLayout) findViewById(R.id.l1);
		materialText1=(TextView) findViewById(R.id.text1);
		priceText1=(TextView) findViewById(R.id.text11);
		
		optionLayout2=(LinearLayout) findViewById(R.id.l2);
		materialText2=(TextView) findViewById(R.id.text2);
		priceText2=(TextView) findViewById(R.id.text22);
		
		optionLayout3=(LinearLayout) findViewById(R.id.l3);
		materialText3=(TextView) findViewById(R.id.text3);
		priceText3=(TextView) findViewById(R.id.text33);
				
		optionLayout4=(LinearLayout) findViewById(R.id.l4);
		materialText4=(TextView) findViewById(R.id.text4);
		priceText4=(TextView) findViewById(R.id.text44);
		
		// All four rows share this activity as listener; onClick tells them apart by view id.
		optionLayout1.setOnClickListener(this);
		optionLayout2.setOnClickListener(this);
		optionLayout3.setOnClickListener(this);
		optionLayout4.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bNext:
			// No row has been selected yet, which also covers an empty or failed response.
			if(pos<0){
				ToastUtil.showToast(this, "请选择材质");
			}else{
				// The chosen shell takes the type's mask as its shell, the type's imageurl as its
				// mask and the type name as its name before it is sent on as the "data" extra.
				ps.setShell(type.mask);
				ps.setMask(type.imageurl);
				ps.setName(type.type);
				Intent intent=new Intent(PhoneShellDetailActivity.this,PhoneShellAcitivity.class);
				intent.putExtra("data", ps);
				startActivity(intent);
			}
			break;
		case R.id.l1:
			// Tapping the already selected row does nothing; any other row moves pos and redraws
			// the selection.
			if(pos!=1){
				pos=1;
				setSelect();
			}
			break;
		case R.id.l2:
			if(pos!=2){
				pos=2;
				setSelect();
			}
			break;
		case R.id.l3:
			if(pos!=3){
				pos=3;
				setSelect();
				}
			break;
		case R.id.l4:
			if(pos!=4){
				pos=4;
				setSelect();
				}
			break;
		default:
			break;
		}
	}	
}
